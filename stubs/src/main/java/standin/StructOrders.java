package standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Stand-in for the document server: the structure orders of KnoDataBase (the structure of a
 * database, its change, the next value of an automatic field, the last physical document, the key
 * list of a field) and the new catalog entry of insertBBDD, answered from the data file.
 * A structure sent by modifyStruct is kept as it came, per database, while the stand-in runs.
 */
public class StructOrders implements Orders {

    // Sizes of the client's KnoDataBase records.
    static final int TAM_VERSION = 10, TAM_BD_ID = 24, TAM_CLAVEDB = 16;
    static final int TAM_NOMCMP = 18, TAM_NOMTAG = 18, TAM_DESC_GEN = 80, TAM_FNTNAME = 128;
    static final int TAM_LIST_SEP = 32, TAM_KEYTARGET = 260, TAM_TEXTDEFVAL = 64;
    static final int TAM_MASK = 64, TAM_PREFIJO = 64, TAM_SUFIJO = 64;
    static final int TAM_HEAD = TAM_VERSION + TAM_BD_ID + 4 + TAM_CLAVEDB + 4 + 1 + 1 + 4 + 4 + 2 + 2;
    static final int TAM_TAG = 338 - 46;
    static final int TAM_FIELD = 46 + 1021 + 8;
    /** Place of a field record's child count. */
    static final int CHILDNUM = 1069;
    /** Tag codes follow this one. */
    static final int TAG_BASE = 256;

    /** A structure in the client's layout: the header, the tag records and the field records, root first. */
    static class Struct {
        byte[] head;
        final List<byte[]> tags = new ArrayList<>();
        final List<byte[]> fields = new ArrayList<>();
    }

    /** The structures sent by modifyStruct, by database. */
    private final Map<Data.Base, Struct> stored = new HashMap<>();

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0xFD: { // the structure: database handle, 0
                Data.Base b = DataBaseOrders.base(s);
                s.readInt();
                if (b == null) {
                    s.writeChar(8);
                    return true;
                }
                Struct st;
                st = stored.containsKey(b) ? stored.get(b) : build(s.data, b);
                s.writeChar(0);
                ByteBuffer head = ByteBuffer.wrap(st.head);
                s.writeBlock(take(head, TAM_VERSION));
                s.writeBlock(take(head, TAM_BD_ID));
                s.writeRaw(take(head, 4));
                s.writeBlock(take(head, TAM_CLAVEDB));
                s.writeRaw(take(head, head.remaining()));
                for (byte[] tag : st.tags) s.writeBlock(tag);
                for (byte[] field : st.fields) s.writeBlock(field);
                return true;
            }
            case 0x120: { // a changed structure: database handle, 1, then the structure; no answer
                Data.Base b = DataBaseOrders.base(s);
                s.in.readByte();
                Struct st = new Struct();
                st.head = s.readBytes(TAM_HEAD);
                int numTags = ByteBuffer.wrap(st.head, TAM_HEAD - 2, 2).getChar();
                for (int i = 0; i < numTags; i++) st.tags.add(s.readBytes(TAM_TAG));
                byte[] root = s.readBytes(TAM_FIELD);
                st.fields.add(root);
                int children = ByteBuffer.wrap(root).order(ByteOrder.LITTLE_ENDIAN).getShort(CHILDNUM);
                for (int i = 0; i < children; i++) st.fields.add(s.readBytes(TAM_FIELD));
                if (b != null) {
                    stored.put(b, st);
                }
                return true;
            }
            case 0x175: { // the next value of an automatic field: database handle, field
                Data.Base b = DataBaseOrders.base(s);
                String name = s.readString();
                Data.Field f = b == null ? null : b.field(name);
                if (f == null || f.type != 5) {
                    s.writeChar(b == null ? 8 : ERR_VALIDATE_NOFIELD);
                    return true;
                }
                s.writeChar(0);
                s.writeString(DocumentOrders.takeValue(f));
                return true;
            }
            case 0x518: { // the last physical document: database handle, name (the client sends the database's)
                Data.Base b = DataBaseOrders.base(s);
                s.readString();
                if (b == null) {
                    s.writeChar(8);
                    return true;
                }
                Data.Doc last = null;
                for (Data.Doc d : b.docs) if (last == null || d.numDoc > last.numDoc) last = d;
                String date = "";
                for (Data.Field f : b.fields) {
                    if (f.type == 3 && last != null && last.values.containsKey(f.tag)) {
                        date = last.values.get(f.tag);
                        break;
                    }
                }
                s.writeChar(0);
                s.writeInt(last == null ? 0 : last.numDoc);
                s.writeString(date);
                return true;
            }
            case 0x18E: { // the keys of a field in XML: handle, how many, first key, field, existing only, case
                Data.Base b = DataBaseOrders.base(s);
                int count = s.readChar();
                String from = s.readString();
                String name = s.readString();
                boolean existing = s.readInt() != 0;
                boolean matchCase = s.readInt() != 0;
                Data.Field f = b == null ? null : b.field(name);
                if (f == null) {
                    s.writeChar(b == null ? 8 : ERR_QRY_CMP_NOEXIST);
                    return true;
                }
                TreeMap<String, Integer> keys = new TreeMap<>(matchCase ? null : String.CASE_INSENSITIVE_ORDER);
                for (Data.Doc d : b.docs) {
                    String v = d.values.get(f.tag);
                    if (v != null && !(existing && d.deleted)) keys.merge(v, 1, Integer::sum);
                }
                StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='ISO-8859-1'?>");
                xml.append("<KNO_KEYS field='").append(Session.escape(f.name)).append("'>");
                int n = 0;
                for (Map.Entry<String, Integer> k : keys.tailMap(from, true).entrySet()) {
                    if (count > 0 && n++ == count) break;
                    xml.append("<KEY docs='").append(k.getValue()).append("'>").append(Session.escape(k.getKey())).append("</KEY>");
                }
                xml.append("</KNO_KEYS>");
                s.writeChar(0);
                s.writeString(xml.toString());
                return true;
            }
            case 0xAD: { // a free alias for a new catalog entry: catalog handle
                s.readChar();
                s.writeChar(0);
                s.writeString(freeAlias(s.data), CatalogOrders.PIECE);
                return true;
            }
            case 0xA0: { // a new catalog entry: catalog handle, type, alias, file, name, 1, 0, key, user
                s.readChar();
                int type = s.readInt();
                String alias = s.readString();
                String file = s.readString();
                String name = s.readString();
                s.readBytes(2);
                s.readString();
                s.readString();
                if (alias.isEmpty() || s.data.base(alias) != null) {
                    s.writeChar(ERR_UNAVAILABLE_CATALOG);
                    return true;
                }
                Element e = s.data.root.getOwnerDocument().createElement("base");
                e.setAttribute("alias", alias);
                e.setAttribute("name", name);
                e.setAttribute("id", alias);
                e.setAttribute("type", String.valueOf(type));
                e.setAttribute("description", "");
                e.setAttribute("file", file);
                s.data.root.appendChild(e);
                Data.Base b = new Data.Base();
                b.element = e;
                b.alias = alias;
                b.name = name;
                b.id = alias;
                b.type = type;
                b.description = "";
                s.data.bases.add(b);
                s.writeChar(0);
                return true;
            }
            default:
                return false;
        }
    }

    /** The first alias DBnn that no database or collection has as alias or id. */
    private static String freeAlias(Data data) {
        for (int n = 1; ; n++) {
            String alias = String.format("DB%02d", n);
            boolean used = false;
            for (Data.Base b : data.bases) used |= b.alias.equalsIgnoreCase(alias) || b.id.equalsIgnoreCase(alias);
            if (!used) return alias;
        }
    }

    /** The structure of a database from the data file: one tag a field, a root field and its fields. */
    private static Struct build(Data data, Data.Base b) {
        Struct st = new Struct();
        Element server = data.server;
        ByteBuffer head = record(TAM_HEAD).order(ByteOrder.BIG_ENDIAN);
        text(head, server.getAttribute("version"), TAM_VERSION);
        text(head, b.id, TAM_BD_ID);
        head.putInt(b.type);
        head.put(new byte[TAM_CLAVEDB]);   // no key
        head.putInt(0);                    // no limit of documents
        head.put((byte) 0);                // index type
        head.put((byte) 0);                // index mode
        head.putInt(0);                    // minutes
        head.putInt(b.docs.size());
        head.putShort((short) 0);          // properties
        head.putShort((short) b.fields.size());
        st.head = head.array();
        for (Data.Field f : b.fields) {
            ByteBuffer tag = record(TAM_TAG);
            tag.putShort((short) (TAG_BASE + FormatOrders.number(b, f)));
            text(tag, f.name, TAM_NOMCMP + 1);
            text(tag, f.tag, TAM_NOMTAG + 1);
            text(tag, f.description, TAM_DESC_GEN + 1);
            tag.put((byte) f.type);
            tag.put(new byte[6 * 4]);      // indented, margins, spacing
            tag.put((byte) 1);             // align
            font(tag);
            tag.putInt(0);                 // shading
            st.tags.add(tag.array());
        }
        st.fields.add(field(b, null, 0, b.fields.size()));
        for (int i = 0; i < b.fields.size(); i++) st.fields.add(field(b, b.fields.get(i), i + 1, 0));
        return st;
    }

    /** A field record: the root (field null) or a field of the database, with its type's info. */
    private static byte[] field(Data.Base b, Data.Field f, int ordNum, int children) {
        ByteBuffer r = record(TAM_FIELD);
        r.putShort((short) ordNum);
        r.put((byte) ordNum);
        text(r, f == null ? "" : "(0)", TAM_NOMCMP * 2 + 1);
        text(r, f == null ? b.name : f.name, TAM_NOMCMP + 1);
        text(r, f == null ? "" : f.tag, TAM_NOMTAG + 1);
        text(r, f == null ? b.description : f.description, TAM_DESC_GEN + 1);
        r.put((byte) (f == null ? 0 : f.type));
        r.putInt(f != null && f.obligatory ? 1 : 0);
        font(r);
        r.putInt(0);                       // shading
        r.put((byte) 1);                   // align
        r.put(new byte[6 * 4]);            // indented, margins, spacing
        boolean indexed = f != null && f.indexed;
        r.put((byte) (indexed ? 1 : 0));   // a glossary of words
        text(r, indexed ? " ,.;:" : "", TAM_LIST_SEP + 1);
        r.putInt(0);                       // filter
        r.put(new byte[TAM_KEYTARGET + 1]);
        int info = r.position();
        Element e = f == null ? null : f.element;
        switch (f == null ? 0 : f.type) {
            case 1: { // text
                List<String> terms = b.terms.get(f.tag);
                r.putInt(0);
                text(r, "", TAM_TEXTDEFVAL + 1);
                r.putInt(terms == null ? 0 : 1);
                r.putInt(terms == null ? 0 : terms.size());
                text(r, "", TAM_LIST_SEP + 1);
                break;
            }
            case 2: // number
                r.putShort((short) number(e.getAttribute("digits"), 10));
                r.put((byte) 0);
                r.putShort((short) number(e.getAttribute("decimals"), 0));
                break;
            case 3: // date
                text(r, e.hasAttribute("format") ? e.getAttribute("format") : "dd/mm/aaaa", TAM_TEXTDEFVAL + 1);
                break;
            case 4: // mask
                text(r, f.mask, TAM_MASK + 1);
                break;
            case 5: // automatic
                text(r, e.getAttribute("prefix"), TAM_PREFIJO + 1);
                text(r, e.getAttribute("suffix"), TAM_SUFIJO + 1);
                r.putInt(0);               // type
                text(r, "", TAM_MASK + 1);
                r.putShort((short) 0);     // digits
                r.put((byte) 0);           // padding
                r.putInt(number(e.getAttribute("counter"), 1));
                r.putShort((short) 1);     // increment
                r.putInt(1);               // assigned by the server
                break;
            case 6: // URL
                r.putInt(0);
                text(r, e.getAttribute("url"), TAM_KEYTARGET + 1);
                break;
            default:
                break;
        }
        r.position(info + 406);
        r.put((byte) (f != null && ordNum == b.fields.size() ? 1 : 0)); // the last field
        r.put(new byte[21]);
        r.putInt(0);                       // text handle
        r.putInt(0);                       // size to compare
        r.putShort((short) children);
        return r.array();
    }

    /** The font part of a style: Arial 11, no attributes, black on white. */
    static void font(ByteBuffer r) {
        text(r, "Arial", TAM_FNTNAME + 1);
        r.putShort((short) 11);
        r.putShort((short) 0);
        r.putInt(0xFFFFFF);
        r.putInt(0);
    }

    /** A zeroed record in the client's byte order. */
    static ByteBuffer record(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A text in a place of that size, ended by zeros. */
    static void text(ByteBuffer r, String text, int size) {
        byte[] bytes = Session.bytes(text == null ? "" : text);
        int start = r.position();
        r.put(bytes, 0, Math.min(bytes.length, size - 1));
        r.position(start + size);
    }

    static byte[] take(ByteBuffer b, int count) {
        byte[] bytes = new byte[count];
        b.get(bytes);
        return bytes;
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
