package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the document server: the orders of KnoDataBase on a database's fields (names,
 * indexed fields, the fields of its query, query view and view formats, a field's info by its
 * number, masks and the value a new document's field starts with) and on its
 * documents' count, numbers and ids. Deleted documents are neither counted nor found.
 */
public class FieldOrders implements Orders {
    /** The client sends document ids after this char. */
    static final char ID_PREFIX = '\u0001';

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x156:   // the names of the fields
            case 0x157: { // ... of the indexed fields
                Data.Base base = DataBaseOrders.base(s);
                if (base == null) {
                    s.writeChar(ERR_UNAVAILABLE_DATABASE);
                    return true;
                }
                List<Data.Field> fields = order == 0x157 ? indexed(base) : base.fields;
                s.writeChar(0);
                s.writeInt(fields.size());
                for (Data.Field f : fields) s.writeString(f.name);
                return true;
            }
            case 0x183: { // the fields of a format, by name (all of them for the composite one)
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                if (base == null) {
                    s.writeChar(ERR_UNAVAILABLE_DATABASE);
                    return true;
                }
                Data.Format format = FormatOrders.format(base, name);
                if (format == null && !name.equals(FormatOrders.COMPOSITE)) {
                    s.writeChar(ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                writeFields(s, base, fields(base, format), false);
                return true;
            }
            case 0x170:   // the indexed fields
            case 0x15E:   // the fields of the query format, with their types
            case 0x171:   // ... of the query view format
            case 0x172: { // ... of the view format
                Data.Base base = DataBaseOrders.base(s);
                if (base == null) {
                    s.writeChar(ERR_UNAVAILABLE_DATABASE);
                    return true;
                }
                List<Data.Field> fields;
                if (order == 0x170) fields = indexed(base);
                else if (order == 0x15E) fields = fields(base, base.formats.get("query"));
                else if (order == 0x171) fields = fields(base, base.formats.get("queryview"));
                else fields = fields(base, base.formats.get("view"));
                writeFields(s, base, fields, order == 0x15E);
                return true;
            }
            case 0x181:   // a field's name, tag, description and whether it has admitted terms: its number
            case 0x182:   // the value a new document's field starts with, as XML text: its name
            case 0x187: { // a field's mask: its name
                Data.Base base = DataBaseOrders.base(s);
                Data.Field field;
                if (order == 0x181) {
                    int number = s.in.readByte();
                    field = base == null ? null : base.field(number);
                } else {
                    String name = s.readString();
                    field = base == null ? null : base.field(name);
                }
                if (field == null) {
                    s.writeChar(base == null ? ERR_UNAVAILABLE_DATABASE : ERR_QRY_CMP_NOEXIST);
                    return true;
                }
                s.writeChar(0);
                if (order == 0x181) {
                    s.writeString(field.name);
                    s.writeString(field.tag);
                    s.writeString(field.description);
                    s.writeByte(base.terms.containsKey(field.tag) ? 1 : 0);
                } else if (order == 0x182) {
                    s.writeString(field.type == 5 ? Session.escape(DocumentOrders.nextValue(field)) : "");
                } else {
                    s.writeString(field.mask);
                }
                return true;
            }
            case 0x10F: { // the number of documents
                Data.Base base = DataBaseOrders.base(s);
                if (base == null) {
                    s.writeChar(ERR_UNAVAILABLE_DATABASE);
                    return true;
                }
                int n = 0;
                for (Data.Doc d : base.docs) if (!d.deleted) n++;
                s.writeChar(0);
                s.writeInt(n);
                return true;
            }
            case 0x144: { // a document's number by its id
                Data.Base base = DataBaseOrders.base(s);
                String id = s.readShortString();
                if (!id.isEmpty() && id.charAt(0) == ID_PREFIX) id = id.substring(1);
                if (base == null) {
                    s.writeChar(ERR_UNAVAILABLE_DATABASE);
                    return true;
                }
                Data.Doc found = null;
                for (Data.Doc d : base.docs) if (!d.deleted && d.id.equals(id)) found = d;
                if (found == null) {
                    s.writeChar(ERR_BAD_DOKNUM);
                    return true;
                }
                s.writeChar(0);
                s.writeInt(found.numDoc);
                return true;
            }
            case 0x51E: { // a document's id by its number
                Data.Base base = DataBaseOrders.base(s);
                int numDoc = s.readInt();
                if (base == null) {
                    s.writeChar(ERR_UNAVAILABLE_DATABASE);
                    return true;
                }
                Data.Doc doc;
                doc = base.doc(numDoc);
                if (doc == null || doc.deleted) {
                    s.writeChar(ERR_BAD_DOKNUM);
                    return true;
                }
                byte[] id = Session.bytes(doc.id);
                s.writeChar(0);
                s.writeChar(id.length);
                s.writeBlock(id);
                return true;
            }
            default:
                return false;
        }
    }

    /** The base's indexed fields. */
    static List<Data.Field> indexed(Data.Base base) {
        List<Data.Field> list = new ArrayList<>();
        for (Data.Field f : base.fields) if (f.indexed) list.add(f);
        return list;
    }

    /** The fields of the format, all the base's fields when it has none. */
    static List<Data.Field> fields(Data.Base base, Data.Format format) {
        FormatOrders.OpenFormat open = new FormatOrders.OpenFormat();
        open.base = base;
        open.format = format;
        return open.fields();
    }

    /** Name, tag, description and whether it admits a list of terms; the query list adds the type. */
    static void writeFields(Session s, Data.Base base, List<Data.Field> fields, boolean withType) throws IOException {
        s.writeChar(0);
        s.writeInt(fields.size());
        for (Data.Field f : fields) {
            s.writeString(f.name);
            s.writeString(f.tag);
            s.writeString(f.description);
            s.writeByte(base.terms.containsKey(f.tag) ? 1 : 0);
            if (withType) s.writeInt(f.type);
        }
    }
}
