package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the document server: the orders of KnoDocument (open, close, lock) and the orders
 * of KnoDataBase that write, delete, undelete and find documents, on the documents of the data
 * file. A lock belongs to a user: the client sends the user's name when it locks, and each call of
 * the library opens a connection of its own, so the lock outlives the connection that took it.
 */
public class DocumentOrders implements Orders {
    /** An element that the client's saveDocument lets through besides the format's fields. */
    static final String TARGET_MEDIA = "TARGET_MEDIA_SRV";

    /** An open document: its database and the document. */
    public static class OpenDoc {
        public Data.Base base;
        public Data.Doc doc;
    }

    /** The open document of the handle that comes next in the request. */
    static OpenDoc open(Session s) throws IOException {
        return s.get(s.readChar(), OpenDoc.class);
    }

    /** Whether a user other than the session's holds the document's lock. */
    static boolean lockedByOther(Data.Doc doc, Session s) {
        return doc.lockedBy != null && !doc.lockedBy.equals(s.user.name);
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 425: { // open: database handle, number, lock (1), 1, id kind (0 physical, 1 logical)
                // a deleted document opens too: the client opens it to see its lock before undeleting it
                Data.Base base = DataBaseOrders.base(s);
                int numDoc = s.readInt();
                boolean lock = s.readInt() == 1;
                s.readInt();
                s.readInt();
                Data.Doc doc = base == null ? null : base.doc(numDoc);
                if (base == null) {
                    s.writeChar(ERR_UNAVAILABLE_DATABASE);
                } else if (doc == null) {
                    s.writeChar(ERR_BAD_DOKNUM);
                } else if (lock && lockedByOther(doc, s)) {
                    s.writeChar(ERR_LOCKED_DOCUMENT);
                } else {
                    if (lock) doc.lockedBy = s.user.name;
                    OpenDoc open = new OpenDoc();
                    open.base = base;
                    open.doc = doc;
                    s.writeChar(0);
                    s.writeChar(s.open(open));
                }
                return true;
            }
            case 428: // close; a lock stays until it is undone
                s.writeChar(s.close(OpenDoc.class) ? 0 : ERR_UNAVAILABLE_DOCUMENT);
                return true;
            case 432: { // is it locked: an int, positive when locked by anyone
                OpenDoc open = open(s);
                s.writeInt(open != null && open.doc.lockedBy != null ? 1 : 0);
                return true;
            }
            case 433: { // lock for the user named
                OpenDoc open = open(s);
                String user = s.readString();
                if (open == null) {
                    s.writeChar(ERR_UNAVAILABLE_DOCUMENT);
                } else if (open.doc.lockedBy != null && !open.doc.lockedBy.equals(user)) {
                    s.writeChar(ERR_LOCKED_DOCUMENT);
                } else {
                    open.doc.lockedBy = user;
                    s.writeChar(0);
                }
                return true;
            }
            case 434: { // unlock the session user's lock; the client reads no answer
                OpenDoc open = open(s);
                if (open != null && s.user.name.equals(open.doc.lockedBy)) open.doc.lockedBy = null;
                return true;
            }
            case 0xFE: { // delete: database handle, number, 1
                Data.Base base = DataBaseOrders.base(s);
                int numDoc = s.readInt();
                s.readInt();
                Data.Doc doc = base == null ? null : base.doc(numDoc);
                int status = status(base, doc, s);
                if (status == 0 && doc.deleted) status = ERR_BAD_DOKNUM;
                if (status == 0) doc.deleted = true;
                s.writeChar(status);
                return true;
            }
            case 0x141:   // undelete: database handle, number, 2 (logical id)
            case 0x167: { // ... 1 (physical id)
                Data.Base base = DataBaseOrders.base(s);
                int numDoc = s.readInt();
                s.readInt();
                Data.Doc doc = base == null ? null : base.doc(numDoc);
                int status = status(base, doc, s);
                if (status == 0) doc.deleted = false;
                s.writeChar(status);
                return true;
            }
            case 0x13D:   // is it deleted: database handle, number (logical id)
            case 0x166: { // ... (physical id)
                Data.Base base = DataBaseOrders.base(s);
                int numDoc = s.readInt();
                Data.Doc doc = base == null ? null : base.doc(numDoc);
                int status = base == null ? ERR_UNAVAILABLE_DATABASE : doc == null ? ERR_BAD_DOKNUM : 0;
                s.writeChar(status);
                if (status == 0) s.writeInt(doc.deleted ? 1 : 0);
                return true;
            }
            case 0x163: { // new document: database handle, XML, force
                Data.Base base = DataBaseOrders.base(s);
                byte[] xml = s.readBytes(s.readInt());
                s.readInt();
                if (base == null) {
                    s.writeChar(ERR_UNAVAILABLE_DATABASE);
                    return true;
                }
                FormatOrders.OpenFormat create = new FormatOrders.OpenFormat();
                create.base = base;
                create.format = base.formats.get("create");
                write(s, base, create.fields(), null, xml);
                return true;
            }
            default:
                return false;
        }
    }

    /** 0 when the session may delete or undelete the document, else the refusal. */
    private static int status(Data.Base base, Data.Doc doc, Session s) {
        if (base == null) return ERR_UNAVAILABLE_DATABASE;
        if (doc == null) return ERR_BAD_DOKNUM;
        return lockedByOther(doc, s) ? ERR_LOCKED_DOCUMENT : 0;
    }

    /**
     * Writes the fields of the client's XML into a document, a new one when doc is null, and
     * answers as the client reads: the status, then the new document's number or, on
     * ERR_VALIDATE, the field errors. The direct elements of the root are the fields, by tag; each
     * must be one of the allowed fields (the format's). An empty element empties its field. A new
     * document takes the next value of each automatic field. An obligatory field left empty fails
     * the whole write. The caller holds the data's lock.
     */
    static void write(Session s, Data.Base base, List<Data.Field> allowed, Data.Doc doc, byte[] xml) throws IOException {
        Element root = parse(new InputSource(new ByteArrayInputStream(xml)));
        if (root == null) {
            // the client's String forms send each character as one byte, whatever the XML declares
            root = parse(new InputSource(new StringReader(Session.text(xml))));
        }
        if (root == null) {
            s.writeChar(ERR_BAD_FORMED_XML);
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        if (doc != null) values.putAll(doc.values);
        for (Element e : Data.children(root, null)) {
            if (e.getTagName().equalsIgnoreCase(TARGET_MEDIA)) continue;
            Data.Field field = null;
            for (Data.Field f : allowed) {
                if (f.tag.equalsIgnoreCase(e.getTagName())) field = f;
            }
            if (field == null) {
                s.writeChar(ERR_INVALID_DOCUMENT);
                return;
            }
            if (e.getTextContent().isEmpty()) values.remove(field.tag);
            else values.put(field.tag, e.getTextContent());
        }
        if (doc == null) {
            for (Data.Field f : base.fields) {
                if (f.type == 5) values.put(f.tag, nextValue(f));
            }
        }
        List<Data.Field> empty = new ArrayList<>();
        for (Data.Field f : base.fields) {
            String value = values.get(f.tag);
            if (f.obligatory && (value == null || value.trim().isEmpty())) empty.add(f);
        }
        if (!empty.isEmpty()) {
            // per field: its number, ERR_VALIDATE_NOTEXT .. NOAUTO by its type 1 .. 5, a text
            s.writeChar(ERR_VALIDATE);
            s.writeInt(empty.size());
            for (Data.Field f : empty) {
                s.writeByte(FormatOrders.number(base, f));
                s.writeChar(ERR_VALIDATE + (f.type >= 1 && f.type <= 5 ? f.type : 1));
                s.writeString("Campo obligatorio");
            }
            return;
        }
        boolean created = doc == null;
        if (created) {
            doc = new Data.Doc();
            for (Data.Doc d : base.docs) doc.numDoc = Math.max(doc.numDoc, d.numDoc);
            doc.numDoc++;
            doc.id = String.valueOf(doc.numDoc);
            for (Data.Field f : base.fields) {
                if (f.type == 5) {
                    doc.id = values.get(f.tag);
                    takeValue(f);
                }
            }
            base.docs.add(doc);
        }
        doc.values.clear();
        for (Data.Field f : base.fields) {
            if (values.containsKey(f.tag)) doc.values.put(f.tag, values.get(f.tag));
        }
        s.writeChar(0);
        if (created) s.writeInt(doc.numDoc);
    }

    /** The XML's root element, or null when it is not well formed. */
    private static Element parse(InputSource source) {
        try {
            DocumentBuilder builder = Data.builder();
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(source).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /** The value an automatic field gives the next new document: prefix, counter, suffix. */
    static String nextValue(Data.Field f) {
        return f.element.getAttribute("prefix") + counter(f) + f.element.getAttribute("suffix");
    }

    /** The next value of an automatic field, which moves its counter on. */
    static String takeValue(Data.Field f) {
        String value = nextValue(f);
        f.element.setAttribute("counter", String.valueOf(counter(f) + 1));
        return value;
    }

    private static int counter(Data.Field f) {
        String counter = f.element.getAttribute("counter");
        return counter.isEmpty() ? 1 : Integer.parseInt(counter);
    }
}
