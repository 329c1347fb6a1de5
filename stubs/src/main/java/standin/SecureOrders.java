package standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the document server: the orders of KnoSecureUs, the rights of the user who opens
 * it, from the users, groups and grants of the data file. A user's type (admin, standard or
 * restricted) answers the "am I" orders; an administrator holds every right. A grant gives a user
 * (or one of its groups) rights on a database, a bit set: 1 access and query, 2 create records,
 * 4 modify records, 8 delete records, 16 update formats, 32 update admitted terms.
 */
public class SecureOrders implements Orders {
    /** The size of the grant record that the client reads, and of its texts (with their 0). */
    static final int GRANT_SIZE = 1610, NAME_SIZE = 17;

    /** An open security object: its user and where the group iterator stands. */
    public static class Secure {
        public Data.User user;
        public int nextGroup;
    }

    /** A grant of the data file: the user or group it names, whether a group, and its rights. */
    static class Grant {
        String name;
        boolean group;
        int rights;
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 100: { // open: user, password; answers them back
                String name = s.readString();
                String password = s.readString();
                Data.User user = s.data.users.get(name);
                if (user == null || !user.password.equals(password)) {
                    s.writeChar(user == null ? ERR_INVALID_USER : ERR_INVALID_PASSWORD);
                    return true;
                }
                Secure secure = new Secure();
                secure.user = user;
                s.writeChar(0);
                s.writeChar(s.open(secure));
                s.writeString(user.name);
                s.writeString(user.password);
                return true;
            }
            case 101: // close
                s.writeChar(s.close(Secure.class) ? 0 : ERR_UNAVAILABLE_SECURE);
                return true;
            case 103:   // am I an administrator
            case 127:   // ... a standard user
            case 128: { // ... a restricted one
                Secure secure = secure(s);
                String type = order == 103 ? "admin" : order == 127 ? "standard" : "restricted";
                s.writeChar(secure == null ? ERR_UNAVAILABLE_SECURE : secure.user.type.equals(type) ? 0 : ERR_INVALID_USERGRANT);
                return true;
            }
            case 108:   // can I access the database: alias
            case 110:   // ... create records in it
            case 111:   // ... modify them
            case 112:   // ... delete them
            case 113:   // ... update its formats
            case 114:   // ... update its admitted terms
            case 126: { // have I any right on it
                Secure secure = secure(s);
                String alias = s.readString();
                if (secure == null || s.data.base(alias) == null) {
                    s.writeChar(secure == null ? ERR_UNAVAILABLE_SECURE : ERR_ALIAS_NOTFOUND);
                    return true;
                }
                int rights = rights(s, secure.user, alias);
                int bit = order == 108 ? 1 : order == 126 ? 0xFFFF : 2 << (order - 110);
                s.writeChar((rights & bit) != 0 ? 0 : ERR_INVALID_USERGRANT);
                return true;
            }
            case 115: { // the user's grant on a database: alias
                Secure secure = secure(s);
                Data.Base base = s.data.base(s.readString());
                Grant grant = secure == null || base == null ? null : grant(s, secure.user, base.alias);
                if (grant == null) {
                    s.writeChar(secure == null ? ERR_UNAVAILABLE_SECURE : base == null ? ERR_ALIAS_NOTFOUND : ERR_INVALID_USERGRANT);
                    return true;
                }
                ByteBuffer record = ByteBuffer.allocate(GRANT_SIZE).order(ByteOrder.LITTLE_ENDIAN);
                put(record, base.alias);
                record.put((byte) (grant.group ? 1 : 0));
                put(record, grant.name);
                record.putShort((short) grant.rights);
                for (String kind : FormatAdminOrders.KINDS) {
                    Data.Format format = base.formats.get(kind);
                    put(record, format == null ? "" : format.name);
                }
                put(record, ""); // no default document import
                s.writeChar(0);
                s.writeBlock(record.array());
                return true;
            }
            case 129:   // start the user's groups: handle, groups a batch; the count is the answer
            case 130: { // ... the next batch
                Secure secure = secure(s);
                int batch = s.readChar();
                if (secure == null) {
                    // the client reads a status below 0x8000 as the count: an error is a server code
                    s.writeChar(ERR_INVALID_USERGRANT);
                    return true;
                }
                if (order == 129) secure.nextGroup = 0;
                List<String> groups = new ArrayList<>();
                for (String g : secure.user.groups) if (!g.isEmpty()) groups.add(g);
                int from = Math.min(secure.nextGroup, groups.size());
                int to = Math.min(from + batch, groups.size());
                secure.nextGroup = to;
                s.writeChar(to - from);
                for (String g : groups.subList(from, to)) s.writeString(g);
                return true;
            }
            default:
                return false;
        }
    }

    private static Secure secure(Session s) throws IOException {
        return s.get(s.readChar(), Secure.class);
    }

    /** A user's rights on a database: all for an administrator, else those of its grant. */
    static int rights(Session s, Data.User user, String alias) {
        if (user.type.equals("admin")) return 0xFFFF;
        Grant grant = grant(s, user, alias);
        return grant == null ? 0 : grant.rights;
    }

    /** The grant of the user on a database, or else of the first of its groups that has one; or null. */
    static Grant grant(Session s, Data.User user, String alias) {
        Grant found = null;
        for (Element grants : Data.children(s.data.root, "grants")) {
            for (Element e : Data.children(grants, "grant")) {
                if (!e.getAttribute("base").equalsIgnoreCase(alias)) continue;
                String name = e.getAttribute("user").isEmpty() ? e.getAttribute("group") : e.getAttribute("user");
                boolean group = e.getAttribute("user").isEmpty();
                if (group ? !user.groups.contains(name) : !name.equals(user.name)) continue;
                if (found == null || (found.group && !group)) {
                    found = new Grant();
                    found.name = name;
                    found.group = group;
                    found.rights = Integer.parseInt(e.getAttribute("rights"));
                }
            }
        }
        return found;
    }

    /** A text in a field of the record: its bytes, a 0 and as many more to fill the field. */
    private static void put(ByteBuffer record, String text) {
        byte[] field = new byte[NAME_SIZE];
        byte[] bytes = Session.bytes(text);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, NAME_SIZE - 1));
        record.put(field);
    }
}
