package standin;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Stand-in for the document server: the object orders of KnoDataBase on an open database. The
 * objects of a database are the files under objects/&lt;alias&gt;/; a document links an object
 * when a word of one of its URL fields (type 6) is the object's name (the PO field of LIBROS). Every
 * object has one page and no transformation: it is given as it is stored.
 */
public class ObjectOrders implements Orders {
    /** A document still links the object. KnoError has no code of its own for it: the locked-document one. */
    static final int ERR_LINKED = 80;

    /** The objects directory of a database or collection. */
    static Path dir(Session s, Data.Base base) {
        return s.data.objects.resolve(base.alias).toAbsolutePath().normalize();
    }

    /** The file of an object's name (a path below the base's directory), or null for a name outside it. */
    static Path file(Session s, Data.Base base, String name) {
        Path dir = dir(s, base);
        if (name == null || name.isEmpty()) return null;
        try {
            Path file = dir.resolve(name).normalize();
            return file.startsWith(dir) && !file.equals(dir) ? file : null;
        } catch (InvalidPathException e) {
            return null; // a name that this machine cannot hold as a file holds no object
        }
    }

    /** The object's bytes, or null when there is no such object. */
    static byte[] read(Path file) throws IOException {
        return file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** Writes bytes at a position; writing from the start makes the object anew. Gives its size. */
    static int write(Path file, int pos, byte[] bytes) throws IOException {
        Files.createDirectories(file.getParent());
        try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "rw")) {
            if (pos == 0) f.setLength(0);
            f.seek(pos);
            f.write(bytes);
            return (int) f.length();
        }
    }

    /** Bytes from a position, at most len, cut at the end of the object. */
    static byte[] part(byte[] object, int pos, int len) {
        int from = Math.min(Math.max(pos, 0), object.length);
        return Arrays.copyOfRange(object, from, from + Math.max(0, Math.min(len, object.length - from)));
    }

    /** One place where a document links an object: field number, paragraph and word, from 1. */
    static class Link {
        int field, par, pos;
    }

    /** The objects that the values of URL fields (type 6) link, by name, with where they are linked. */
    static Map<String, List<Link>> links(Session s, Data.Base base, Map<String, String> values) {
        Map<String, List<Link>> links = new LinkedHashMap<>();
        for (Map.Entry<String, String> v : values.entrySet()) {
            Data.Field field = base.field(v.getKey());
            if (field == null || field.type != 6) continue;
            String[] pars = v.getValue().split("\n");
            for (int p = 0; p < pars.length; p++) {
                String[] words = pars[p].trim().split("\\s+");
                for (int w = 0; w < words.length; w++) {
                    Path file = file(s, base, words[w]);
                    if (file == null || !Files.isRegularFile(file)) continue;
                    Link link = new Link();
                    link.field = FormatOrders.number(base, field);
                    link.par = p + 1;
                    link.pos = w + 1;
                    links.computeIfAbsent(words[w], k -> new ArrayList<>()).add(link);
                }
            }
        }
        return links;
    }

    /** Whether a document of the database links the object. */
    static boolean linked(Session s, Data.Base base, String name) {
        for (Data.Doc d : base.docs) {
            if (!d.deleted && links(s, base, d.values).containsKey(name)) return true;
        }
        return false;
    }

    /** The values that a document had in the data file. */
    static Map<String, String> stored(Data.Base base, int numDoc) {
        Map<String, String> values = new LinkedHashMap<>();
        for (org.w3c.dom.Element d : Data.children(base.element, "document")) {
            if (!d.getAttribute("numdoc").equals(String.valueOf(numDoc))) continue;
            for (org.w3c.dom.Element v : Data.children(d, "value")) values.put(v.getAttribute("tag"), v.getTextContent());
        }
        return values;
    }

    /** The name the client reads: the object's name, or its full file name. */
    static String name(Session s, Data.Base base, String name, boolean full) {
        return full ? file(s, base, name).toString() : name;
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x159:   // an object's bytes: name, page, transformation
            case 0x17A:   // ... the same, read in larger pieces
            case 0x18D:   // an object's text: name, mode
            case 0x17E: { // an object's size: name, page, transformation
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                if (order != 0x18D) s.readChar();
                s.in.readByte();
                byte[] object = base == null ? null : read(file(s, base, name));
                if (object == null) {
                    s.writeChar(base == null ? 8 : ERR_FILENOTFOUND);
                    return true;
                }
                s.writeChar(0);
                s.writeInt(object.length);
                if (order != 0x17E) s.writeRaw(object); // read raw (KnoSupport.readInput, read(b, false))
                return true;
            }
            case 0x17F: { // a part of an object: name, position, length
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                int pos = s.readInt();
                int len = s.readInt();
                byte[] object = base == null ? null : read(file(s, base, name));
                if (object == null) {
                    s.writeChar(base == null ? 8 : ERR_FILENOTFOUND);
                    return true;
                }
                byte[] part = part(object, pos, len);
                s.writeChar(0);
                s.writeInt(object.length);
                s.writeInt(part.length);
                s.writeRaw(part); // read raw with read(b, false)
                return true;
            }
            case 0x15A:   // an object's whole content: name, length, bytes
            case 0x180: { // a part of an object: name, position, length, bytes
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                int pos = order == 0x180 ? s.readInt() : 0;
                byte[] bytes = s.readBytes(s.readInt());
                Path file = base == null ? null : file(s, base, name);
                if (file == null) {
                    s.writeChar(base == null ? 8 : ERR_FILENOTFOUND);
                    return true;
                }
                int size;
                size = write(file, pos, bytes);
                s.writeChar(0);
                if (order == 0x180) s.writeInt(size);
                return true;
            }
            case 0x514:   // remove an object: name
            case 0x534: { // remove an object that no document links: name
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                Path file = base == null ? null : file(s, base, name);
                if (base == null) {
                    s.writeChar(8);
                } else if (file == null || !Files.isRegularFile(file)) {
                    s.writeChar(ERR_FILENOTFOUND);
                } else if (order == 0x534 && linked(s, base, name)) {
                    s.writeChar(ERR_LINKED);
                } else {
                    Files.delete(file);
                    s.writeChar(0);
                }
                return true;
            }
            case 0x535: { // remove the objects that a document had and no document links now: number, log flag
                Data.Base base = DataBaseOrders.base(s);
                int numDoc = s.readInt();
                s.readInt();
                Data.Doc doc = base == null ? null : base.doc(numDoc);
                if (doc == null) {
                    s.writeChar(base == null ? 8 : ERR_BAD_DOKNUM);
                    return true;
                }
                Set<String> had = new LinkedHashSet<>(links(s, base, stored(base, numDoc)).keySet());
                had.addAll(links(s, base, doc.values).keySet());
                for (String name : had) {
                    if (!linked(s, base, name)) Files.deleteIfExists(file(s, base, name));
                }
                s.writeChar(0);
                return true;
            }
            case 0x179: { // an object's full file name: path, name
                Data.Base base = DataBaseOrders.base(s);
                String path = s.readString();
                String name = s.readShortString();
                Path file = base == null ? null : file(s, base, path.isEmpty() ? name : path + "/" + name);
                if (file == null || !Files.isRegularFile(file)) {
                    s.writeChar(base == null ? 8 : ERR_FILENOTFOUND);
                    return true;
                }
                s.writeChar(0);
                s.writeString(file.toString());
                return true;
            }
            case 0x516:   // find an object below a path: its name there
            case 0x533: { // ... its full file name
                Data.Base base = DataBaseOrders.base(s);
                String path = s.readString();
                String name = s.readShortString();
                Path found = null;
                Path from = base == null ? null : path.isEmpty() ? dir(s, base) : file(s, base, path);
                if (from != null && Files.isDirectory(from)) {
                    try (Stream<Path> files = Files.walk(from)) {
                        found = files.filter(f -> Files.isRegularFile(f) && f.getFileName().toString().equals(name))
                                .sorted().findFirst().orElse(null);
                    }
                }
                if (found == null) {
                    s.writeChar(base == null ? 8 : ERR_FILENOTFOUND);
                    return true;
                }
                s.writeChar(0);
                s.writeString(order == 0x516 ? dir(s, base).relativize(found).toString().replace('\\', '/') : found.toString());
                return true;
            }
            case 0x192:   // a document's objects and where it links them: number, 0, field (0 all)
            case 0x193:   // ... number, 0, full names, field
            case 0x18C: { // a document's object names: number, full names
                Data.Base base = DataBaseOrders.base(s);
                int numDoc = s.readInt();
                if (order != 0x18C) s.readInt();
                boolean full = order != 0x192 && s.readInt() != 0;
                int field = order != 0x18C ? s.in.readUnsignedByte() : 0;
                Data.Doc doc = base == null ? null : base.doc(numDoc);
                if (doc == null || doc.deleted) {
                    s.writeChar(base == null ? 8 : ERR_BAD_DOKNUM);
                    return true;
                }
                Map<String, List<Link>> links = links(s, base, doc.values);
                if (field != 0) {
                    links.values().forEach(l -> l.removeIf(link -> link.field != field));
                    links.values().removeIf(List::isEmpty);
                }
                s.writeChar(0);
                s.writeInt(links.size());
                for (Map.Entry<String, List<Link>> e : links.entrySet()) {
                    s.writeString(name(s, base, e.getKey(), full));
                    if (order == 0x18C) continue;
                    s.writeInt(e.getValue().size());
                    for (Link link : e.getValue()) {
                        s.writeRaw(new byte[] {0, 0, 0, (byte) link.field});
                        s.writeChar(link.par);
                        s.writeChar(link.pos);
                    }
                }
                return true;
            }
            case 0x17D: { // a page of a directory of objects: directory, page (from 1), entries a page
                Data.Base base = DataBaseOrders.base(s);
                String path = s.readString();
                int page = s.readChar();
                int count = s.readChar();
                Path dir = base == null ? null : path.isEmpty() ? dir(s, base) : file(s, base, path);
                if (dir == null || !Files.isDirectory(dir)) {
                    s.writeChar(base == null ? 8 : ERR_FILENOTFOUND);
                    return true;
                }
                List<Path> entries;
                try (Stream<Path> list = Files.list(dir)) {
                    entries = new ArrayList<>(list.sorted().toList());
                }
                int from = Math.min(Math.max(page - 1, 0) * count, entries.size());
                List<Path> shown = entries.subList(from, Math.min(from + count, entries.size()));
                StringBuilder xml = new StringBuilder("<dir name=\"" + Session.escape(path) + "\" page=\"" + page
                        + "\" total=\"" + entries.size() + "\">");
                for (Path e : shown) {
                    String name = Session.escape(e.getFileName().toString());
                    if (Files.isDirectory(e)) xml.append("<folder name=\"").append(name).append("\"/>");
                    else xml.append("<file name=\"").append(name).append("\" size=\"").append(Files.size(e)).append("\"/>");
                }
                xml.append("</dir>");
                s.writeChar(0);
                s.writeChar(shown.size());
                s.writeString(xml.toString());
                return true;
            }
            default:
                return false;
        }
    }
}
