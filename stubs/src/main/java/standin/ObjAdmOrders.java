package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.w3c.dom.Element;

/**
 * Stand-in for the document server: the orders of KnoObjAdm on an object collection. The
 * collection's objects are the &lt;object id name&gt; elements of its &lt;collection&gt; in the
 * data file (changed in memory), each the file of that name under objects/&lt;alias&gt;/. An
 * object is asked for by name, or by key: its id after a char 1.
 */
public class ObjAdmOrders implements Orders {

    /** An open collection. */
    static class Collection {
        Data.Base base;
    }

    /** The object element of that name, or of that id for a key, or null. */
    static Element object(Data.Base base, String nameOrKey) {
        boolean key = nameOrKey.startsWith("\u0001");
        String wanted = key ? nameOrKey.substring(1) : nameOrKey;
        for (Element e : Data.children(base.element, "object")) {
            if (e.getAttribute(key ? "id" : "name").equals(wanted)) return e;
        }
        return null;
    }

    /** The bytes of an object of the open collection, or null when it is not there. */
    static byte[] read(Session s, Collection c, String nameOrKey) throws IOException {
        if (c == null) return null;
        Element e = object(c.base, nameOrKey);
        return e == null ? null : ObjectOrders.read(ObjectOrders.file(s, c.base, e.getAttribute("name")));
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x2BC: { // open: alias, user, password
                Data.Base base = s.data.base(s.readString());
                s.readString();
                s.readString();
                if (base == null || base.type != 2) {
                    s.writeChar(base == null ? ERR_ALIAS_NOTFOUND : ERR_UNAVAILABLE_OBJCOL);
                    return true;
                }
                Collection c = new Collection();
                c.base = base;
                s.writeChar(0);
                s.writeChar(s.open(c));
                s.writeInt(base.alias.length());
                s.writeRaw(Session.bytes(base.alias));
                return true;
            }
            case 0x2BD: // close
                s.writeChar(s.close(Collection.class) ? 0 : ERR_UNAVAILABLE_OBJADM);
                return true;
            case 0x2C4:   // an object by key: key [, transformation, page]
            case 0x2C5:   // an object by name
            case 0x2D1:   // an object's size by key
            case 0x2D2: { // an object's size by name
                Collection c = s.get(s.readChar(), Collection.class);
                boolean key = order == 0x2C4 || order == 0x2D1;
                String id = key ? s.readShortString() : s.readString();
                // KnoObjAdm's deprecated getObjectByKey(key) ends its request after the key; the
                // other forms send a transformation and a page, which come with the same flush.
                if (order == 0x2C4 && s.in.available() >= 3) {
                    s.in.readByte();
                    s.readChar();
                }
                byte[] object = read(s, c, id);
                if (object == null) {
                    s.writeChar(c == null ? ERR_UNAVAILABLE_OBJADM : ERR_FILENOTFOUND);
                    return true;
                }
                s.writeChar(0);
                s.writeInt(object.length);
                if (order == 0x2C4 || order == 0x2C5) s.writeRaw(object); // read raw
                return true;
            }
            case 0x2D3:   // a part of an object by key: key, position, length
            case 0x2D4: { // ... by name
                Collection c = s.get(s.readChar(), Collection.class);
                String id = order == 0x2D3 ? s.readShortString() : s.readString();
                int pos = s.readInt();
                int len = s.readInt();
                byte[] object = read(s, c, id);
                if (object == null) {
                    s.writeChar(c == null ? ERR_UNAVAILABLE_OBJADM : ERR_FILENOTFOUND);
                    return true;
                }
                byte[] part = ObjectOrders.part(object, pos, len);
                s.writeChar(0);
                s.writeInt(part.length);
                s.writeRaw(part); // KnoSupport.readInput reads raw
                return true;
            }
            case 0x2D5: { // write a part of an object: name, position, length, bytes, force (create it if new)
                Collection c = s.get(s.readChar(), Collection.class);
                String name = s.readString();
                int pos = s.readInt();
                byte[] bytes = s.readBytes(s.readInt());
                boolean force = s.readInt() != 0;
                Path file = c == null ? null : ObjectOrders.file(s, c.base, name);
                Element e = c == null ? null : object(c.base, name);
                if (c == null || file == null || (e == null && !force)) {
                    s.writeChar(c == null ? ERR_UNAVAILABLE_OBJADM : ERR_FILENOTFOUND);
                    return true;
                }
                if (e == null) {
                    int id = 0;
                    for (Element o : Data.children(c.base.element, "object")) id = Math.max(id, Integer.parseInt(o.getAttribute("id")));
                    e = c.base.element.getOwnerDocument().createElement("object");
                    e.setAttribute("id", String.valueOf(id + 1));
                    e.setAttribute("name", name);
                    c.base.element.appendChild(e);
                }
                int size = ObjectOrders.write(file, pos, bytes);
                s.writeChar(0);
                s.writeInt(size);
                return true;
            }
            case 0x2C9:   // remove an object by name
            case 0x2C8: { // ... by id: id, 1
                Collection c = s.get(s.readChar(), Collection.class);
                String id = order == 0x2C9 ? s.readString() : "\u0001" + s.readInt();
                if (order == 0x2C8) s.readInt();
                Element e = c == null ? null : object(c.base, id);
                if (e == null) {
                    s.writeChar(c == null ? ERR_UNAVAILABLE_OBJADM : ERR_FILENOTFOUND);
                    return true;
                }
                Path file = ObjectOrders.file(s, c.base, e.getAttribute("name"));
                if (file != null) Files.deleteIfExists(file);
                e.getParentNode().removeChild(e);
                s.writeChar(0);
                return true;
            }
            default:
                return false;
        }
    }
}
