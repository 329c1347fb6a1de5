package standin;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Stand-in for the document server: the orders of KnoSecureUs that the library's document writes
 * ask first (JDorvolioBlue.isDBPrivileged): opening and closing the user's security session and
 * whether the user may create (8), modify (16) or delete (32) documents of a database, from the
 * bits of the user's grant on it in the data file.
 */
public class DocGrantOrders implements Orders {

    static final int ERR_INVALID_USER = 4;
    static final int ERR_INVALID_PASSWORD = 5;
    static final int ERR_UNAVAILABLE_SECURE = 70;
    static final int ERR_INVALID_USERGRANT = 32785;

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 'd': { // open: user and password; the user and password come back
                String name = s.readString();
                String password = s.readString();
                Data.User user = s.data.users.get(name);
                if (user == null || !user.password.equals(password)) {
                    s.writeChar(user == null ? ERR_INVALID_USER : ERR_INVALID_PASSWORD);
                    return true;
                }
                s.writeChar(0);
                s.writeChar(s.open(user));
                s.writeString(name);
                s.writeString(password);
                return true;
            }
            case 'e': // close
                s.writeChar(s.release(s.readChar()) == null ? ERR_UNAVAILABLE_SECURE : 0);
                return true;
            case 'n':   // may the user create documents: handle, alias
            case 'o':   // ... modify them
            case 'p': { // ... delete them
                Data.User user = s.get(s.readChar(), Data.User.class);
                String alias = s.readString();
                int bit = order == 'n' ? 8 : order == 'o' ? 16 : 32;
                s.writeChar(user != null && (rights(s.data, user.name, alias) & bit) != 0 ? 0 : ERR_INVALID_USERGRANT);
                return true;
            }
            default:
                return false;
        }
    }

    /** The rights of the user's grant on the database, 0 without one. */
    static int rights(Data data, String user, String alias) {
        for (Element grants : Data.children(data.root, "grants")) {
            for (Element g : Data.children(grants, "grant")) {
                if (g.getAttribute("user").equals(user) && g.getAttribute("base").equalsIgnoreCase(alias)) {
                    return Integer.parseInt(g.getAttribute("rights"));
                }
            }
        }
        return 0;
    }
}
