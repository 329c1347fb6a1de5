package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the document server: the orders of KnoDocView and KnoFullDoc, which give an open
 * document's fields as XML, page by page, and write a modified document back.
 *
 * The XML, in ISO-8859-1:
 * <pre>
 * &lt;?xml version="1.0" encoding="ISO-8859-1"?&gt;
 * &lt;KNO_DOC Base="LIBROS" NumDoc="1" Pars="8"&gt;
 * &lt;TI description="Título" type="1"&gt;Don Quijote de la Mancha&lt;/TI&gt;
 * ...
 * &lt;/KNO_DOC&gt;
 * </pre>
 * Each line of a field's text is a paragraph, numbered from 1 through the fields asked, in their
 * order; Pars is their count. A page gives the paragraphs asked (all for -1) from the first asked;
 * the lines of one field on the page make one element. Empty fields are left out, unless asked
 * for: then each is one empty paragraph. The description attribute comes with the headers.
 */
public class DocViewOrders implements Orders {

    /** An open document view: the document and the format that it shows. */
    public static class DocView {
        public DocumentOrders.OpenDoc doc;
        public FormatOrders.OpenFormat format;
    }

    /** An open full document, on a document view. */
    public static class FullDoc {
        public DocView view;
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 500: { // open a view: document handle, format handle, 0
                DocumentOrders.OpenDoc doc = DocumentOrders.open(s);
                FormatOrders.OpenFormat format = FormatOrders.open(s);
                s.readInt();
                if (doc == null || format == null) {
                    s.writeChar(ERR_UNAVAILABLE_DOCVIEW);
                } else if (doc.doc.deleted) {
                    s.writeChar(ERR_BAD_DOKNUM);
                } else {
                    DocView view = new DocView();
                    view.doc = doc;
                    view.format = format;
                    s.writeChar(0);
                    s.writeChar(s.open(view));
                }
                return true;
            }
            case 501: // close a view
                s.writeChar(s.close(DocView.class) ? 0 : ERR_UNAVAILABLE_DOCVIEW);
                return true;
            case 0x258: { // open a full document: view handle
                DocView view = s.get(s.readChar(), DocView.class);
                if (view == null) {
                    s.writeChar(ERR_UNAVAILABLE_FULLDOC);
                } else {
                    FullDoc full = new FullDoc();
                    full.view = view;
                    s.writeChar(0);
                    s.writeChar(s.open(full));
                }
                return true;
            }
            case 0x259: // close a full document
                s.writeChar(s.close(FullDoc.class) ? 0 : ERR_UNAVAILABLE_FULLDOC);
                return true;
            case 0x25F:   // the XML: handle, headers, field numbers, paragraphs, first, path, headers?, empty fields?
            case 0x264:   // ... and a query text
            case 0x265:   // ... and a query text; the CSS before the XML
            case 0x266: { // ... and a query handle
                FullDoc full = s.get(s.readChar(), FullDoc.class);
                s.readString();
                String numbers = s.readString();
                int count = s.readInt();
                int first = s.readInt();
                s.readString();
                boolean head = s.in.readByte() != 0;
                boolean empty = s.in.readByte() != 0;
                if (order == 0x264 || order == 0x265) s.readString();
                if (order == 0x266) s.readChar();
                if (full == null) {
                    s.writeChar(ERR_UNAVAILABLE_FULLDOC);
                    return true;
                }
                Data.Base base = full.view.doc.base;
                List<Data.Field> fields = new ArrayList<>();
                for (String n : numbers.split(",")) {
                    if (n.isEmpty()) continue;
                    int i = Integer.parseInt(n.trim());
                    if (base.field(i) != null) fields.add(base.field(i));
                }
                byte[] xml;
                xml = xml(full.view.doc.base, full.view.doc.doc, fields, first, count, head, empty);
                s.writeChar(0);
                if (order == 0x265) s.writeBytes(css(fields, head));
                s.writeBytes(xml);
                return true;
            }
            case 0x262: { // write the document: handle, XML, number, force
                FullDoc full = s.get(s.readChar(), FullDoc.class);
                byte[] xml = s.readBytes(s.readInt());
                s.readInt();
                s.readInt();
                Data.Doc doc = full == null ? null : full.view.doc.doc;
                if (doc == null) {
                    s.writeChar(ERR_UNAVAILABLE_FULLDOC);
                } else if (doc.deleted) {
                    s.writeChar(ERR_BAD_DOKNUM);
                } else if (DocumentOrders.lockedByOther(doc, s)) {
                    s.writeChar(ERR_LOCKED_DOCUMENT);
                } else {
                    DocumentOrders.write(s, full.view.doc.base, full.view.format.fields(), doc, xml);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** The document's XML for those fields, count paragraphs (all for -1) from paragraph first. */
    static byte[] xml(Data.Base base, Data.Doc doc, List<Data.Field> fields, int first, int count, boolean head, boolean empty) {
        List<Data.Field> owners = new ArrayList<>();
        List<String> pars = new ArrayList<>();
        for (Data.Field f : fields) {
            String value = doc.values.get(f.tag);
            if (value == null || value.isEmpty()) {
                if (empty) {
                    owners.add(f);
                    pars.add("");
                }
                continue;
            }
            for (String line : value.split("\n", -1)) {
                owners.add(f);
                pars.add(line);
            }
        }
        int from = Math.max(first, 1) - 1;
        int to = count < 0 ? pars.size() : Math.min(pars.size(), from + count);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        sb.append("<KNO_DOC Base=\"").append(Session.escape(base.alias)).append("\" NumDoc=\"").append(doc.numDoc).append("\" Pars=\"").append(pars.size()).append("\">\n");
        for (int i = from; i < to; i++) {
            Data.Field f = owners.get(i);
            if (i == from || owners.get(i - 1) != f) {
                sb.append('<').append(f.tag);
                if (head) sb.append(" description=\"").append(Session.escape(f.description)).append("\" type=\"").append(f.type).append('"');
                sb.append('>');
            } else {
                sb.append('\n');
            }
            sb.append(Session.escape(pars.get(i)));
            if (i == to - 1 || owners.get(i + 1) != f) sb.append("</").append(f.tag).append(">\n");
        }
        sb.append("</KNO_DOC>\n");
        return Session.bytes(sb.toString());
    }

    /** A style sheet that shows each field as a block, headed by its description when asked. */
    static byte[] css(List<Data.Field> fields, boolean head) {
        StringBuilder sb = new StringBuilder("KNO_DOC { display: block; }\n");
        for (Data.Field f : fields) {
            sb.append(f.tag).append(" { display: block; }\n");
            if (head) {
                sb.append(f.tag).append(":before { content: \"").append(f.description.replace("\"", "\\\""))
                        .append(": \"; font-weight: bold; }\n");
            }
        }
        return Session.bytes(sb.toString());
    }
}
