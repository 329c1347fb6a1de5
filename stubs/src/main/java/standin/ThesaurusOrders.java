package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Stand-in for the document server: the orders of KnoThesaurus, answered from the &lt;thesaurus&gt;
 * elements of the data file. Each term names its broader, narrower and related terms ('|'
 * separated); a relation given on one side only counts on both (broader and narrower are each
 * other's inverse). Terms are looked up with no regard to case and answered as XML.
 */
public class ThesaurusOrders implements Orders {

    /** A term and its relations, each list in alphabetical order. */
    public static class Term {
        public String name;
        public final List<String> broader = new ArrayList<>(), narrower = new ArrayList<>(), related = new ArrayList<>();
    }

    /** An open thesaurus: its name and its terms by name in upper case, in alphabetical order. */
    public static class Thesaurus {
        public String name;
        public final Map<String, Term> terms = new TreeMap<>();

        /** The term of that name, or null. */
        public Term term(String name) {
            return terms.get(name.trim().toUpperCase(Locale.ROOT));
        }
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 1200: { // open: file name (alias.TES), create and read-only flags, a short
                String file = s.readString();
                s.readInt();
                s.readInt();
                s.readChar();
                String name = file.toUpperCase(Locale.ROOT).endsWith(".TES") ? file.substring(0, file.length() - 4) : file;
                Thesaurus thesaurus = load(s, name);
                if (thesaurus == null) {
                    s.writeChar(ERR_ALIAS_NOTFOUND);
                    return true;
                }
                s.writeChar(0);
                s.writeChar(s.open(thesaurus));
                return true;
            }
            case 1201: // close
                s.writeChar(s.close(Thesaurus.class) ? 0 : ERR_UNAVAILABLE_THESAURUS);
                return true;
            case 1227: { // a page of terms in alphabetical order from a word on (one that some term begins with;
                         // empty for all): word, page (from 1), terms a page (0 all), alias
                Thesaurus th = thesaurus(s);
                String word = s.readString();
                int page = Math.max(s.readChar(), 1);
                int size = s.readChar();
                s.readString();
                if (th == null) {
                    s.writeChar(ERR_UNAVAILABLE_THESAURUS);
                    return true;
                }
                List<String> from = new ArrayList<>();
                boolean found = word.trim().isEmpty();
                for (Term t : th.terms.values()) {
                    if (t.name.compareToIgnoreCase(word.trim()) >= 0) from.add(t.name);
                    found |= t.name.toUpperCase(Locale.ROOT).startsWith(word.trim().toUpperCase(Locale.ROOT));
                }
                if (!found) {
                    s.writeChar(ERR_UNAVAILABLE_THESAURUS);
                    return true;
                }
                byte[] xml = Session.bytes(alphabetical(th, word, from, page, size));
                s.writeChar(0);
                s.writeInt(Session.bytes(alphabetical(th, word, from, 1, 0)).length);
                s.writeBytes(xml);
                return true;
            }
            case 1228:   // a term with its broader, narrower and related terms: term, alias
            case 1229:   // ... its narrower terms, each with its relations
            case 1230:   // ... the tree from its top term down to it and below it: term, full, alias
            case 1231: { // ... its development: it and all the terms below it, and its related terms
                Thesaurus th = thesaurus(s);
                String name = s.readString();
                boolean full = order == 1230 && s.in.readByte() != 0;
                s.readString();
                Term term = th == null ? null : th.term(name);
                if (term == null) {
                    s.writeChar(ERR_UNAVAILABLE_THESAURUS);
                    return true;
                }
                StringBuilder xml = new StringBuilder(HEADER);
                if (order == 1228) {
                    entry(xml, term, "");
                } else if (order == 1229) {
                    xml.append("<narrower name=\"").append(Session.escape(term.name)).append("\">\n");
                    for (String n : term.narrower) entry(xml, th.term(n), "  ");
                    xml.append("</narrower>\n");
                } else if (order == 1230) {
                    xml.append("<hierarchy name=\"").append(Session.escape(term.name)).append("\">\n");
                    path(xml, th, term, full ? Integer.MAX_VALUE : 1, "  ");
                    xml.append("</hierarchy>\n");
                } else {
                    xml.append("<development name=\"").append(Session.escape(term.name)).append("\">\n");
                    List<String> below = new ArrayList<>();
                    below(th, term, below);
                    for (String b : below) xml.append("  <term>").append(Session.escape(b)).append("</term>\n");
                    for (String r : term.related) xml.append("  <related>").append(Session.escape(r)).append("</related>\n");
                    xml.append("</development>\n");
                }
                s.writeChar(0);
                s.writeBytes(Session.bytes(xml.toString()));
                return true;
            }
            case 1232: { // every top term with all the terms below it: alias
                Thesaurus th = thesaurus(s);
                s.readString();
                if (th == null) {
                    s.writeChar(ERR_UNAVAILABLE_THESAURUS);
                    return true;
                }
                StringBuilder xml = new StringBuilder(HEADER);
                xml.append("<tree name=\"").append(Session.escape(th.name)).append("\">\n");
                for (Term t : th.terms.values()) {
                    if (t.broader.isEmpty()) tree(xml, th, t, Integer.MAX_VALUE, "  ", new ArrayList<>());
                }
                xml.append("</tree>\n");
                s.writeChar(0);
                s.writeBytes(Session.bytes(xml.toString()));
                return true;
            }
            default:
                return false;
        }
    }

    static final String HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n";

    private static Thesaurus thesaurus(Session s) throws IOException {
        return s.get(s.readChar(), Thesaurus.class);
    }

    /** The thesaurus of that name from the data file, or null. */
    static Thesaurus load(Session s, String name) {
        for (Element e : Data.children(s.data.root, "thesaurus")) {
            if (!e.getAttribute("name").equalsIgnoreCase(name)) continue;
            Thesaurus th = new Thesaurus();
            th.name = e.getAttribute("name");
            for (Element t : Data.children(e, "term")) {
                Term term = new Term();
                term.name = t.getAttribute("name");
                th.terms.put(term.name.toUpperCase(Locale.ROOT), term);
            }
            for (Element t : Data.children(e, "term")) {
                Term term = th.term(t.getAttribute("name"));
                for (String b : names(t, "broader")) relate(th, term, b, true);
                for (String n : names(t, "narrower")) relate(th, th.term(n), term.name, true);
                for (String r : names(t, "related")) relate(th, term, r, false);
            }
            for (Term t : th.terms.values()) {
                t.broader.sort(String.CASE_INSENSITIVE_ORDER);
                t.narrower.sort(String.CASE_INSENSITIVE_ORDER);
                t.related.sort(String.CASE_INSENSITIVE_ORDER);
            }
            return th;
        }
        return null;
    }

    private static List<String> names(Element term, String relation) {
        List<String> list = new ArrayList<>();
        for (String n : term.getAttribute(relation).split("\\|")) {
            if (!n.trim().isEmpty()) list.add(n.trim());
        }
        return list;
    }

    /** Records a relation of two terms both ways: broader and narrower, or related and related. */
    private static void relate(Thesaurus th, Term term, String other, boolean broader) {
        Term o = th.term(other);
        if (term == null || o == null) return;
        List<String> mine = broader ? term.broader : term.related;
        List<String> theirs = broader ? o.narrower : o.related;
        if (!mine.contains(o.name)) mine.add(o.name);
        if (!theirs.contains(term.name)) theirs.add(term.name);
    }

    private static String alphabetical(Thesaurus th, String word, List<String> from, int page, int size) {
        int per = size == 0 ? Math.max(from.size(), 1) : size;
        StringBuilder xml = new StringBuilder(HEADER);
        xml.append("<alphabetical name=\"").append(Session.escape(th.name)).append("\" from=\"").append(Session.escape(word))
                .append("\" page=\"").append(page).append("\" pages=\"").append((from.size() + per - 1) / per)
                .append("\" total=\"").append(from.size()).append("\">\n");
        for (String t : from.subList(Math.min((page - 1) * per, from.size()), Math.min(page * per, from.size()))) {
            xml.append("  <term>").append(Session.escape(t)).append("</term>\n");
        }
        return xml.append("</alphabetical>\n").toString();
    }

    /** A term with its relations. */
    private static void entry(StringBuilder xml, Term term, String indent) {
        xml.append(indent).append("<term name=\"").append(Session.escape(term.name)).append("\">\n");
        for (String b : term.broader) xml.append(indent).append("  <broader>").append(Session.escape(b)).append("</broader>\n");
        for (String n : term.narrower) xml.append(indent).append("  <narrower>").append(Session.escape(n)).append("</narrower>\n");
        for (String r : term.related) xml.append(indent).append("  <related>").append(Session.escape(r)).append("</related>\n");
        xml.append(indent).append("</term>\n");
    }

    /**
     * The tree from the top term above a term (through the first of its broader terms, at each
     * level) down to it, and the terms below it to a depth.
     */
    private static void path(StringBuilder xml, Thesaurus th, Term term, int depth, String indent) {
        List<Term> chain = new ArrayList<>();
        for (Term t = term; t != null && !chain.contains(t); t = t.broader.isEmpty() ? null : th.term(t.broader.get(0))) {
            chain.add(0, t);
        }
        String in = indent;
        for (Term t : chain.subList(0, chain.size() - 1)) {
            xml.append(in).append("<term name=\"").append(Session.escape(t.name)).append("\">\n");
            in += "  ";
        }
        tree(xml, th, term, depth, in, new ArrayList<>());
        for (int i = chain.size() - 2; i >= 0; i--) {
            in = in.substring(2);
            xml.append(in).append("</term>\n");
        }
    }

    /** A term and the terms below it to a depth, nested; a term is not repeated below itself. */
    private static void tree(StringBuilder xml, Thesaurus th, Term term, int depth, String indent, List<String> seen) {
        xml.append(indent).append("<term name=\"").append(Session.escape(term.name)).append("\"");
        seen.add(term.name);
        List<Term> below = new ArrayList<>();
        if (depth > 0) {
            for (String n : term.narrower) {
                Term t = th.term(n);
                if (t != null && !seen.contains(t.name)) below.add(t);
            }
        }
        if (below.isEmpty()) {
            xml.append("/>\n");
        } else {
            xml.append(">\n");
            for (Term t : below) tree(xml, th, t, depth - 1, indent + "  ", new ArrayList<>(seen));
            xml.append(indent).append("</term>\n");
        }
    }

    /** A term and all the terms below it, each once. */
    private static void below(Thesaurus th, Term term, List<String> list) {
        if (list.contains(term.name)) return;
        list.add(term.name);
        for (String n : term.narrower) {
            Term t = th.term(n);
            if (t != null) below(th, t, list);
        }
    }
}
