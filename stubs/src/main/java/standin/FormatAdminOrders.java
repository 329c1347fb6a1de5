package standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the document server: the format orders of KnoDataBase and KnoFormat that list,
 * read, insert, update and delete the formats of a database and name the format of each kind
 * (query, queryview, view, create, modify, new). Formats without a kind are kept in
 * Data.Base.formats under their own name. The full records that insertFormat and updateFormat
 * send are kept while the stand-in runs; other formats are read from the data file.
 */
public class FormatAdminOrders implements Orders {
    static final int FMT_DOC = 1;
    static final int TAM_FIELD = 172, TAM_TAG = 172, TAM_FIELD_ORDER = 7, TAM_DESIGN_CONFIG = 280;
    /** The kinds read by orders 0x103..0x108 and set by 0x109..0x10E, in the order of the codes. */
    static final String[] KINDS = {"view", "create", "modify", "query", "queryview", "new"};

    /** A format in the client's layout of KnoDBFormat. */
    static class Record {
        String name;
        int mode, designMode, adjustPict, pictWidth, pictHeight;
        final List<byte[]> fields = new ArrayList<>();
        final List<byte[]> tags = new ArrayList<>();
        final List<byte[]> orders = new ArrayList<>();
        byte[] list = new byte[6];
        byte[] widths = new byte[0];
        byte[] design;
    }

    /** The records sent by insertFormat and updateFormat. */
    private final Map<Data.Format, Record> records = new HashMap<>();
    /** The formats listed so far on each connection, for the next page. */
    private final Map<Session, Integer> listed = new WeakHashMap<>();

    @Override
    public boolean answer(int order, Session s) throws IOException {
        if (order >= 0x103 && order <= 0x108) { // the format of a kind: database handle
            Data.Base b = DataBaseOrders.base(s);
            if (b == null) {
                s.writeChar(8);
                return true;
            }
            Data.Format f;
            f = b.formats.get(KINDS[order - 0x103]);
            s.writeChar(0);
            // a database with no format of that kind names the composite one, all its fields
            s.writeString(f == null ? FormatOrders.COMPOSITE : f.name);
            return true;
        }
        if (order >= 0x109 && order <= 0x10E) { // name the format of a kind: database handle, name
            Data.Base b = DataBaseOrders.base(s);
            String name = s.readString();
            Data.Format f = b == null ? null : FormatOrders.format(b, name);
            if (f == null) {
                s.writeChar(b == null ? 8 : ERR_UNAVAILABLE_FORMAT);
                return true;
            }
            String kind = KINDS[order - 0x109];
            b.formats.remove(f.name, f);
            Data.Format old = b.formats.put(kind, f);
            f.kind = kind;
            if (old != null && old != f && !b.formats.containsValue(old)) {
                old.kind = "";
                b.formats.put(old.name, old);
            }
            s.writeChar(0);
            return true;
        }
        switch (order) {
            case 0x101:   // the first page of the format names: database handle, page size, type
            case 0x102: { // the next page
                Data.Base b = DataBaseOrders.base(s);
                int size = s.readInt();
                s.readInt();
                int from = order == 0x101 ? 0 : listed.getOrDefault(s, 0);
                List<String> names = new ArrayList<>();
                if (b != null) {
                    for (Data.Format f : b.formats.values()) if (!names.contains(f.name)) names.add(f.name);
                }
                List<String> page = names.subList(Math.min(from, names.size()), Math.min(from + size, names.size()));
                listed.put(s, from + page.size());
                s.writeChar(page.size());
                for (String name : page) s.writeString(name);
                return true;
            }
            case 0xFF: { // insert a format: database handle, the format
                Data.Base b = DataBaseOrders.base(s);
                Record r = read(s);
                if (b == null || r.name.isEmpty() || FormatOrders.format(b, r.name) != null) {
                    s.writeChar(b == null ? 8 : ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                Data.Format f = new Data.Format();
                f.kind = "";
                f.name = r.name;
                f.tags = tags(b, r);
                b.formats.put(f.name, f);
                records.put(f, r);
                s.writeChar(0);
                return true;
            }
            case 0x100: { // delete a format that names no kind: database handle, name, type
                Data.Base b = DataBaseOrders.base(s);
                String name = s.readString();
                s.readInt();
                Data.Format f = b == null ? null : FormatOrders.format(b, name);
                if (f == null || inUse(b, f)) {
                    s.writeChar(b == null ? 8 : ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                b.formats.values().remove(f);
                records.remove(f);
                s.writeChar(0);
                return true;
            }
            case 0x19C: { // update the open format: format handle, the format
                FormatOrders.OpenFormat open = FormatOrders.open(s);
                Record r = read(s);
                if (open == null || open.format == null) {
                    s.writeChar(ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                r.name = open.format.name;
                open.format.tags = tags(open.base, r);
                records.put(open.format, r);
                s.writeChar(0);
                return true;
            }
            case 0x19E: { // the open format: format handle
                FormatOrders.OpenFormat open = FormatOrders.open(s);
                if (open == null) {
                    s.writeInt(ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                Record r;
                r = open.format == null ? null : records.get(open.format);
                if (r == null) r = build(open);
                s.writeInt(0);
                write(s, r);
                return true;
            }
            default:
                return false;
        }
    }

    /** A format as sendFormat writes it. */
    private static Record read(Session s) throws IOException {
        Record r = new Record();
        r.name = s.readString();
        r.mode = s.readInt();
        int n = s.readChar();
        for (int i = 0; i < n; i++) r.fields.add(s.readBytes(TAM_FIELD));
        n = s.readChar();
        for (int i = 0; i < n; i++) r.tags.add(s.readBytes(TAM_TAG));
        r.list = s.readBytes(6);
        n = s.in.readShort();
        for (int i = 0; i < n; i++) r.orders.add(s.readBytes(TAM_FIELD_ORDER));
        r.widths = s.readBytes(s.in.readShort() * 4);
        r.designMode = s.readInt();
        r.design = s.readBytes(TAM_DESIGN_CONFIG);
        r.adjustPict = s.readInt();
        r.pictWidth = s.readInt();
        r.pictHeight = s.readInt();
        return r;
    }

    /** A format as KnoFormat.getFormat reads it. */
    private static void write(Session s, Record r) throws IOException {
        byte[] name = Session.bytes(r.name);
        s.writeChar(name.length);
        s.writeBlock(name);
        s.writeInt(r.mode);
        s.writeChar(r.fields.size());
        for (byte[] f : r.fields) s.writeBlock(f);
        s.writeChar(r.tags.size());
        for (byte[] t : r.tags) s.writeBlock(t);
        s.writeRaw(r.list);
        s.writeChar(r.orders.size());
        for (byte[] o : r.orders) s.writeBlock(o);
        s.writeChar(r.widths.length / 4);
        s.writeBlock(r.widths);
        s.writeInt(r.designMode);
        s.writeBlock(r.design);
        s.writeInt(r.adjustPict);
        s.writeInt(r.pictWidth);
        s.writeInt(r.pictHeight);
    }

    /** The record of a format of the data file (or of all fields): its fields, each with its tag, in the default style. */
    private static Record build(FormatOrders.OpenFormat open) {
        Record r = new Record();
        r.name = open.format == null ? FormatOrders.COMPOSITE : open.format.name;
        r.mode = FMT_DOC;
        r.designMode = FMT_DOC;
        for (Data.Field f : open.fields()) {
            int number = FormatOrders.number(open.base, f);
            ByteBuffer field = StructOrders.record(TAM_FIELD);
            field.put((byte) number);
            field.put((byte) 0);           // use in
            style(field);
            r.fields.add(field.array());
            ByteBuffer tag = StructOrders.record(TAM_TAG);
            tag.putShort((short) (StructOrders.TAG_BASE + number));
            style(tag);
            r.tags.add(tag.array());
        }
        ByteBuffer design = StructOrders.record(TAM_DESIGN_CONFIG);
        StructOrders.font(design);
        design.put((byte) 1);              // align
        design.putInt(0xFFFFFF);           // background
        r.design = design.array();
        return r;
    }

    /** The default style: no margins, aligned left, Arial 11, black on white. */
    private static void style(ByteBuffer r) {
        r.put(new byte[6 * 4]);
        r.put((byte) 1);
        StructOrders.font(r);
        r.putInt(0);                       // shading
    }

    /** Whether the format is the format of a kind. */
    private static boolean inUse(Data.Base b, Data.Format f) {
        for (String kind : KINDS) {
            if (b.formats.get(kind) == f) return true;
        }
        return false;
    }

    /** The tags of the fields of a format record, by their numbers. */
    private static List<String> tags(Data.Base b, Record r) {
        List<String> tags = new ArrayList<>();
        for (byte[] f : r.fields) {
            int number = f[0] & 0xFF;
            if (b.field(number) != null) tags.add(b.field(number).tag);
        }
        return tags;
    }
}
