package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the document server: the queries of KnoQuery and their views of KnoQryVw.
 *
 * The query language is the one the web part writes: words in parentheses match the documents
 * whose text holds them all (whole words, case-insensitive, accents as they are); ".EN FIELD (...)"
 * limits a part to one field (tag or name); ".Y" joins two parts, ".O" gives either (".Y" binds
 * first). Deleted documents never match. An order vector sorts by fields, 0 ascending, 1 descending.
 *
 * The result list (the view's lines) is ISO-8859-1 XML with no blank text between elements:
 * &lt;RESULTADO NumDocs NumPages Page Lines&gt; (figures only with the header flag), then one
 * &lt;DOCUMENTO NumDoc Line&gt; per document of the page, holding one element per field of the
 * view format, named by its tag, with a description attribute and the field's text.
 */
public class QueryOrders implements Orders {

    /** A prepared query: its database, what it asks, and once executed the documents it found. */
    public static class Query {
        public Data.Base base;
        /** The condition of a query from a text, or null for an ordered query. */
        Predicate<Data.Doc> condition;
        /** The executed query an ordered query sorts, and its keys. */
        Query source;
        List<Data.Field> keys = new ArrayList<>();
        List<Boolean> descending = new ArrayList<>();
        /** The documents found, in order, after the query is executed. */
        public List<Data.Doc> docs = new ArrayList<>();
    }

    /** A view of a query through a format. */
    public static class View {
        public Query query;
        public FormatOrders.OpenFormat format;
    }

    /** A query that cannot be run, with its server code. */
    static class QueryError extends Exception {
        final int code;

        QueryError(int code) {
            this.code = code;
        }
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x1C2:   // prepare a query: format handle, text, domain
            case 0x1E7: { // ... and the status of the documents
                FormatOrders.OpenFormat format = FormatOrders.open(s);
                String text = s.readString();
                s.readInt(); // the domain and the status select nothing here: no document has a state but deleted
                if (order == 0x1E7) s.readInt();
                if (format == null) {
                    s.writeChar(ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                Query q = new Query();
                q.base = format.base;
                try {
                    q.condition = new Parser(format.base, text).parse();
                } catch (QueryError e) {
                    s.writeChar(e.code);
                    return true;
                }
                s.writeChar(0);
                s.writeChar(s.open(q));
                return true;
            }
            case 0x1DF: { // prepare an ordered query: executed query, domain, database, user, password, keys
                Query source = s.get(s.readChar(), Query.class);
                s.readInt();
                s.readString();
                s.readString();
                s.readString();
                int count = s.readInt();
                Query q = new Query();
                q.source = source;
                int error = source == null ? ERR_UNAVAILABLE_QUERY : 0;
                for (int i = 0; i < count; i++) {
                    String name = s.readString();
                    int direction = s.in.readUnsignedByte();
                    if (error != 0 || name.isEmpty()) continue;
                    Data.Field field = source.base.field(name);
                    if (field == null) {
                        error = ERR_QRY_CMP_NOEXIST;
                    } else {
                        q.keys.add(field);
                        q.descending.add(direction == 1);
                    }
                }
                if (error != 0) {
                    s.writeChar(error);
                    return true;
                }
                q.base = source.base;
                s.writeChar(0);
                s.writeChar(s.open(q));
                return true;
            }
            case 0x1C8: { // execute: handle, a byte; the result is computed at once (status 1)
                Query q = s.get(s.readChar(), Query.class);
                s.in.readUnsignedByte();
                if (q == null) {
                    s.writeChar(ERR_UNAVAILABLE_QUERY);
                    return true;
                }
                execute(q);
                s.writeChar(0);
                s.writeInt(1);
                s.writeInt(q.docs.size());
                return true;
            }
            case 0x1CC: // free a query
                s.writeChar(s.close(Query.class) ? 0 : ERR_UNAVAILABLE_QUERY);
                return true;
            case 0x227: { // create a view: query handle, format handle, a char
                Query q = s.get(s.readChar(), Query.class);
                FormatOrders.OpenFormat format = FormatOrders.open(s);
                s.readChar();
                if (q == null || format == null) {
                    s.writeChar(ERR_UNAVAILABLE_QRYVW);
                    return true;
                }
                View view = new View();
                view.query = q;
                view.format = format;
                s.writeChar(0);
                s.writeChar(s.open(view));
                return true;
            }
            case 0x229: // free a view
                s.writeChar(s.close(View.class) ? 0 : ERR_UNAVAILABLE_QRYVW);
                return true;
            case 0x1D8:   // the numbers of the documents found: query handle
            case 0x23C: { // ... view handle
                int handle = s.readChar();
                Query q = order == 0x1D8 ? s.get(handle, Query.class) : query(s.get(handle, View.class));
                if (q == null) {
                    s.writeChar(order == 0x1D8 ? ERR_UNAVAILABLE_QUERY : ERR_UNAVAILABLE_QRYVW);
                    return true;
                }
                s.writeChar(0);
                s.writeInt(q.docs.size());
                for (Data.Doc d : q.docs) s.writeInt(d.numDoc);
                return true;
            }
            case 0x22E: { // the lines of a page: view handle, page, lines
                View view = s.get(s.readChar(), View.class);
                int page = s.readChar();
                int lines = s.readChar();
                lines(s, view, page, 0, lines, true, false);
                return true;
            }
            case 0x235:   // the lines of a page: view handle, page, lines, header, empty fields, marks
            case 0x23D:   // ... the same
            case 0x23B: { // ... from a line: view handle, first line, lines, header, empty fields, a byte
                View view = s.get(s.readChar(), View.class);
                int page = order == 0x23B ? 0 : s.readChar();
                int first = order == 0x23B ? s.readInt() : 0;
                int lines = s.readChar();
                boolean head = s.in.readUnsignedByte() == 1;
                boolean empty = s.in.readUnsignedByte() == 1;
                s.in.readUnsignedByte();
                lines(s, view, page, first, lines, head, empty);
                return true;
            }
            default:
                return false;
        }
    }

    private static Query query(View view) {
        return view == null ? null : view.query;
    }

    /** Finds the documents: those the condition takes, or the source's sorted by the keys. */
    static void execute(Query q) {
        List<Data.Doc> found = new ArrayList<>();
        List<Data.Doc> from = q.condition != null ? q.base.docs : q.source.docs;
        for (Data.Doc d : from) {
            if (!d.deleted && (q.condition == null || q.condition.test(d))) found.add(d);
        }
        for (int k = q.keys.size() - 1; k >= 0; k--) {
            Data.Field field = q.keys.get(k);
            Comparator<Data.Doc> by = (a, b) -> compare(field, a.values.get(field.tag), b.values.get(field.tag));
            found.sort(q.descending.get(k) ? by.reversed() : by);
        }
        q.docs = found;
    }

    /** Numbers by value, anything else by its text without case; a missing value comes first. */
    private static int compare(Data.Field field, String a, String b) {
        a = a == null ? "" : a.trim();
        b = b == null ? "" : b.trim();
        if (field.type == 2) {
            try {
                return Double.compare(a.isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(a),
                        b.isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(b));
            } catch (NumberFormatException e) {
                // not numbers after all: by text
            }
        }
        return a.compareToIgnoreCase(b);
    }

    /**
     * Answers a page of the view's result list: pages count from 1 (0 is taken as 1), or the list
     * starts at a line (from 1) when page is 0 and first is given; lines 0 puts all on one page.
     */
    private static void lines(Session s, View view, int page, int first, int lines, boolean head, boolean empty)
            throws IOException {
        if (view == null) {
            s.writeChar(ERR_UNAVAILABLE_QRYVW);
            return;
        }
        List<Data.Doc> docs = view.query.docs;
        int start = first > 0 ? first - 1 : (Math.max(page, 1) - 1) * lines;
        if ((start > 0 && start >= docs.size()) || (lines == 0 && page > 1)) {
            s.writeChar(ERR_PAGE);
            return;
        }
        int end = lines == 0 ? docs.size() : Math.min(docs.size(), start + lines);
        int pages = lines == 0 ? 1 : (docs.size() + lines - 1) / lines;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<RESULTADO");
        if (head) {
            xml.append(" NumDocs=\"").append(docs.size()).append("\" NumPages=\"").append(pages)
                    .append("\" Page=\"").append(lines == 0 ? 1 : start / lines + 1)
                    .append("\" Lines=\"").append(lines).append('"');
        }
        xml.append('>');
        List<Data.Field> fields = view.format.fields();
        for (int i = start; i < end; i++) {
            Data.Doc d = docs.get(i);
            xml.append("<DOCUMENTO NumDoc=\"").append(d.numDoc).append("\" Line=\"").append(i + 1).append("\">");
            for (Data.Field f : fields) {
                String value = d.values.get(f.tag);
                if (value == null) value = "";
                if (value.isEmpty() && !empty) continue;
                xml.append('<').append(f.tag).append(" description=\"").append(Session.escape(f.description)).append("\">")
                        .append(Session.escape(value)).append("</").append(f.tag).append('>');
            }
            xml.append("</DOCUMENTO>");
        }
        xml.append("</RESULTADO>");
        s.writeChar(0);
        s.writeString(xml.toString());
    }

    /** The words of a text: runs of letters and digits, in lower case. */
    static List<String> words(String text) {
        List<String> list = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) list.add(w);
        }
        return list;
    }

    /**
     * Reads a query text into a condition: or := and {.O and}; and := part {.Y part};
     * part := .EN FIELD part | ( or ) | words.
     */
    static class Parser {
        private final Data.Base base;
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(Data.Base base, String text) {
            this.base = base;
            StringBuilder word = new StringBuilder();
            for (char c : (text + " ").toCharArray()) {
                if (Character.isWhitespace(c) || c == '(' || c == ')') {
                    if (word.length() > 0) tokens.add(word.toString());
                    word.setLength(0);
                    if (!Character.isWhitespace(c)) tokens.add(String.valueOf(c));
                } else {
                    word.append(c);
                }
            }
        }

        Predicate<Data.Doc> parse() throws QueryError {
            Predicate<Data.Doc> p = or(null);
            if (pos < tokens.size()) throw new QueryError(ERR_QRY_SYNTAX);
            return p;
        }

        private Predicate<Data.Doc> or(Data.Field field) throws QueryError {
            Predicate<Data.Doc> p = and(field);
            while (is(".O")) {
                pos++;
                p = p.or(and(field));
            }
            return p;
        }

        private Predicate<Data.Doc> and(Data.Field field) throws QueryError {
            Predicate<Data.Doc> p = part(field);
            while (is(".Y")) {
                pos++;
                p = p.and(part(field));
            }
            return p;
        }

        private Predicate<Data.Doc> part(Data.Field field) throws QueryError {
            if (pos >= tokens.size()) throw new QueryError(ERR_QRY_SYNTAX);
            String token = tokens.get(pos++);
            if (token.equalsIgnoreCase(".EN")) {
                if (pos >= tokens.size() || operator(tokens.get(pos))) throw new QueryError(ERR_QRY_SYNTAX);
                Data.Field named = base.field(tokens.get(pos++));
                if (named == null) throw new QueryError(ERR_QRY_CMP_NOEXIST);
                return part(named);
            }
            if (token.equals("(")) {
                Predicate<Data.Doc> p = or(field);
                if (!is(")")) throw new QueryError(ERR_QRY_SYNTAX);
                pos++;
                return p;
            }
            if (operator(token)) throw new QueryError(ERR_QRY_SYNTAX);
            Set<String> wanted = new HashSet<>(words(token));
            while (pos < tokens.size() && !operator(tokens.get(pos))) wanted.addAll(words(tokens.get(pos++)));
            if (wanted.isEmpty()) throw new QueryError(ERR_QRY_SYNTAX);
            return d -> {
                Set<String> held = new HashSet<>();
                for (Data.Field f : base.fields) {
                    String value = d.values.get(f.tag);
                    if (value != null && (field == null || field == f)) held.addAll(words(value));
                }
                return held.containsAll(wanted);
            };
        }

        private boolean is(String token) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token);
        }

        /** Parentheses and the dotted operators (a dot and letters); anything else is a word. */
        private static boolean operator(String token) {
            return token.equals("(") || token.equals(")") || token.matches("\\.\\p{L}+");
        }
    }
}
