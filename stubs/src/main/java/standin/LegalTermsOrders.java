package standin;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the document server: the admitted terms of a database's fields, through the orders
 * of KnoLegTermsVw (a view of one field's terms that match a text) and KnoLegTerms (the terms
 * table: find, insert, modify, remove), and KnoDataBase's field hash, which names a field in them.
 *
 * The terms table numbers its records from 1 across the fields, in the order of the data file:
 * the number of a term is what getTotalLegalTerm, findLegalTerm and removeLegalTerm speak of.
 * A field's hash is its number in the database, as in the field lists of FormatOrders.
 */
public class LegalTermsOrders implements Orders {

    /** An open view: the database, the field's tag and the terms that match the text asked. */
    public static class View {
        public Data.Base base;
        public String tag;
        public List<String> terms = new ArrayList<>();
    }

    /** The open terms table of a database. */
    public static class Table {
        public Data.Base base;
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x17B: { // a field's hash: database handle, field name or tag
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                Data.Field field = base == null ? null : base.field(name);
                if (field == null) {
                    s.writeChar(base == null ? 8 : ERR_QRY_CMP_NOEXIST);
                    return true;
                }
                s.writeChar(0);
                s.writeByte(FormatOrders.number(base, field));
                return true;
            }
            case 0x321: { // open a view: database handle, field, text, two more values
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                String text = s.readString();
                s.readChar();
                s.readInt();
                if (base == null) {
                    s.writeChar(8);
                    return true;
                }
                Data.Field field = base.field(name);
                if (field == null) {
                    s.writeChar(ERR_QRY_CMP_NOEXIST);
                    return true;
                }
                View view = new View();
                view.base = base;
                view.tag = field.tag;
                List<String> terms = base.terms.get(field.tag);
                if (terms == null) {
                    s.writeChar(ERR_UNAVAILABLE_LEGTERMSVW);
                    return true;
                }
                for (String t : terms) if (matches(t, text)) view.terms.add(t);
                s.writeChar(0);
                s.writeChar(s.open(view));
                return true;
            }
            case 0x322: // close a view
                s.writeChar(s.close(View.class) ? 0 : ERR_UNAVAILABLE_LEGTERMSVW);
                return true;
            case 0x327: { // the view's terms
                View view = s.get(s.readChar(), View.class);
                if (view == null) {
                    s.writeChar(ERR_UNAVAILABLE_LEGTERMSVW);
                    return true;
                }
                s.writeChar(0);
                s.writeInt(view.terms.size());
                for (String t : view.terms) s.writeString(t);
                return true;
            }
            case 0x328: { // a page of the view's terms in XML: handle, page (from 1), terms a page (0 all)
                View view = s.get(s.readChar(), View.class);
                int page = Math.max(s.readChar(), 1);
                int size = s.readChar();
                if (view == null) {
                    s.writeChar(ERR_UNAVAILABLE_LEGTERMSVW);
                    return true;
                }
                s.writeChar(0);
                String xml;
                xml = xml(view, page, size);
                s.writeBytes(Session.bytes(xml));
                return true;
            }
            case 0x32C: { // the term of a record number, if the view has it
                View view = s.get(s.readChar(), View.class);
                int numDoc = s.readInt();
                if (view == null) {
                    s.writeChar(ERR_UNAVAILABLE_LEGTERMSVW);
                    return true;
                }
                String term;
                String[] record = record(view.base, numDoc);
                term = record != null && record[0].equals(view.tag) && view.terms.contains(record[1]) ? record[1] : null;
                if (term == null) {
                    s.writeChar(ERR_BAD_DOKNUM);
                    return true;
                }
                s.writeChar(0);
                s.writeBytes(Session.bytes(term));
                return true;
            }
            case 0x2EE: { // open the terms table of a database
                Data.Base base = DataBaseOrders.base(s);
                if (base == null) {
                    s.writeChar(8);
                    return true;
                }
                Table table = new Table();
                table.base = base;
                s.writeChar(0);
                s.writeChar(s.open(table));
                return true;
            }
            case 0x2EF: // close it
                s.writeChar(s.close(Table.class) ? 0 : ERR_UNAVAILABLE_LEGTERMS);
                return true;
            case 0x2F0: { // insert: handle, field hash, term, index flag
                Table table = table(s);
                int hash = s.in.readByte();
                String term = s.readString();
                s.readInt();
                if (table == null) {
                    s.writeChar(ERR_UNAVAILABLE_LEGTERMS);
                    return true;
                }
                List<String> terms = terms(table.base, hash);
                int error = terms == null ? ERR_UNAVAILABLE_LEGTERMS : terms.contains(term) ? ERR_VALIDATE_DESCDUP : 0;
                if (error == 0) terms.add(term);
                s.writeChar(error);
                return true;
            }
            case 0x2F1: { // remove: handle, record number, term, force flag
                Table table = table(s);
                int numDoc = s.readInt();
                String term = s.readString();
                s.readInt();
                if (table == null) {
                    s.writeChar(ERR_UNAVAILABLE_LEGTERMS);
                    return true;
                }
                String[] record = record(table.base, numDoc);
                if (record == null || !record[1].equals(term)) {
                    s.writeChar(ERR_BAD_DOKNUM);
                } else {
                    table.base.terms.get(record[0]).remove(term);
                    s.writeChar(0);
                }
                return true;
            }
            case 0x2F2: { // modify: handle, field hash, record number, new term, old term, force and index flags
                Table table = table(s);
                int hash = s.in.readByte();
                int numDoc = s.readInt();
                String term = s.readString();
                String old = s.readString();
                s.readInt();
                s.readInt();
                List<String> terms = table == null ? null : terms(table.base, hash);
                String[] record = table == null ? null : record(table.base, numDoc);
                int error;
                if (terms == null) {
                    error = ERR_UNAVAILABLE_LEGTERMS;
                } else if (record == null || !record[1].equals(old) || terms != table.base.terms.get(record[0])) {
                    error = ERR_BAD_DOKNUM;
                } else if (!term.equals(old) && terms.contains(term)) {
                    error = ERR_VALIDATE_DESCDUP;
                } else {
                    terms.set(terms.indexOf(old), term);
                    error = 0;
                }
                s.writeChar(error);
                return true;
            }
            case 0x2F7: { // find: handle, field hash, term; gives its record number
                Table table = table(s);
                int hash = s.in.readByte();
                String term = s.readString();
                List<String> terms = table == null ? null : terms(table.base, hash);
                if (terms == null) {
                    s.writeChar(ERR_UNAVAILABLE_LEGTERMS);
                } else if (!terms.contains(term)) {
                    s.writeChar(ERR_BAD_DOKNUM);
                } else {
                    s.writeChar(0);
                    s.writeInt(number(table.base, hash(table.base, hash), terms.indexOf(term)));
                }
                return true;
            }
            default:
                return false;
        }
    }

    private static Table table(Session s) throws IOException {
        return s.get(s.readChar(), Table.class);
    }

    /** The tag of the field of that hash (its number in the database), or null. */
    private static String hash(Data.Base base, int hash) {
        return base.field(hash) == null ? null : base.field(hash).tag;
    }

    /** The admitted terms of the field of that hash, or null if it has none. */
    private static List<String> terms(Data.Base base, int hash) {
        String tag = hash(base, hash);
        return tag == null ? null : base.terms.get(tag);
    }

    /** The record number of a field's term: its place in the terms table, from 1. */
    static int number(Data.Base base, String tag, int index) {
        int number = index + 1;
        for (Map.Entry<String, List<String>> e : base.terms.entrySet()) {
            if (e.getKey().equals(tag)) return number;
            number += e.getValue().size();
        }
        return 0;
    }

    /** The tag and the term of a record number, or null. */
    static String[] record(Data.Base base, int number) {
        int n = number - 1;
        for (Map.Entry<String, List<String>> e : base.terms.entrySet()) {
            if (n >= 0 && n < e.getValue().size()) return new String[] {e.getKey(), e.getValue().get(n)};
            n -= e.getValue().size();
        }
        return null;
    }

    /**
     * Whether a term matches what the user typed: it begins with the text (a final '*' is the same),
     * with no regard to case or accents. An empty text matches every term.
     */
    static boolean matches(String term, String text) {
        String prefix = text == null ? "" : text.trim();
        if (prefix.endsWith("*")) prefix = prefix.substring(0, prefix.length() - 1);
        return plain(term).startsWith(plain(prefix));
    }

    /** A text in upper case without accents. */
    static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
    }

    /** A page of the view's terms, each with its record number (0 if it was removed since). */
    private static String xml(View view, int page, int size) {
        List<String> all = view.terms;
        int per = size == 0 ? Math.max(all.size(), 1) : size;
        int pages = (all.size() + per - 1) / per;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        xml.append("<legalterms field=\"").append(view.tag).append("\" page=\"").append(page)
                .append("\" pages=\"").append(pages).append("\" total=\"").append(all.size()).append("\">\n");
        for (String t : all.subList(Math.min((page - 1) * per, all.size()), Math.min(page * per, all.size()))) {
            int index = view.base.terms.get(view.tag).indexOf(t);
            xml.append("  <term doc=\"").append(index < 0 ? 0 : number(view.base, view.tag, index)).append("\">")
                    .append(Session.escape(t)).append("</term>\n");
        }
        return xml.append("</legalterms>\n").toString();
    }
}
