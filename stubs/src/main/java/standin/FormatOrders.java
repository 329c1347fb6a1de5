package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the document server: opening and closing formats of KnoFormat and the field lists
 * of an open format, from the formats of the data file.
 */
public class FormatOrders implements Orders {
    /** The name the client opens when a database names no format of that kind: all its fields. */
    static final String COMPOSITE = "__KN_COMP_FMT__";

    /** An open format: the database and the format (null for the composite one). */
    public static class OpenFormat {
        public Data.Base base;
        public Data.Format format;

        /** The format's fields, in its order. */
        public List<Data.Field> fields() {
            if (format == null) return base.fields;
            List<Data.Field> list = new ArrayList<>();
            for (String tag : format.tags) {
                Data.Field f = base.field(tag);
                if (f != null) list.add(f);
            }
            return list;
        }
    }

    /** The format of that name in the database, or null. */
    static Data.Format format(Data.Base base, String name) {
        for (Data.Format f : base.formats.values()) {
            if (f.name.equalsIgnoreCase(name)) return f;
        }
        return null;
    }

    /** A field's number: its place in the database, from 1. */
    static int number(Data.Base base, Data.Field field) {
        return base.fields.indexOf(field) + 1;
    }

    /** The open format of the handle that comes next in the request. */
    static OpenFormat open(Session s) throws IOException {
        return s.get(s.readChar(), OpenFormat.class);
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x19A: { // open: database handle, name, type
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                s.readInt(); // the type of format asked
                Data.Format format = base == null ? null : format(base, name);
                if (base == null || (format == null && !name.equals(COMPOSITE))) {
                    s.writeChar(ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                OpenFormat open = new OpenFormat();
                open.base = base;
                open.format = format;
                s.writeChar(0);
                s.writeChar(s.open(open));
                return true;
            }
            case 0x19B: // close
                s.writeChar(s.close(OpenFormat.class) ? 0 : ERR_UNAVAILABLE_FORMAT);
                return true;
            case 0x1A1: { // the numbers of the format's fields
                OpenFormat open = open(s);
                if (open == null) {
                    s.writeChar(ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                s.writeChar(0);
                List<Data.Field> fields = open.fields();
                s.writeChar(fields.size());
                for (Data.Field f : fields) s.writeChar(number(open.base, f));
                return true;
            }
            case 0x1A5: { // the fields of a format of the database, by name
                OpenFormat open = open(s);
                String name = s.readString();
                OpenFormat listed = new OpenFormat();
                listed.base = open == null ? null : open.base;
                listed.format = open == null ? null : format(open.base, name);
                if (open == null || (listed.format == null && !name.equals(COMPOSITE))) {
                    s.writeChar(ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                s.writeChar(0);
                List<Data.Field> fields = listed.fields();
                s.writeInt(fields.size());
                for (Data.Field f : fields) {
                    s.writeString(f.name);
                    s.writeString(f.tag);
                    s.writeString(f.description);
                    s.writeInt(f.type);
                    s.writeByte(open.base.terms.containsKey(f.tag) ? 1 : 0);
                    s.writeByte(number(open.base, f));
                }
                return true;
            }
            default:
                return false;
        }
    }
}
