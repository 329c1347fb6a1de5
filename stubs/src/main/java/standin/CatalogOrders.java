package standin;

import java.io.IOException;

/**
 * Stand-in for the document server: the catalog orders of KnoCatalog, answered from the
 * databases and collections of the data file. The lists give only the bases on which the user
 * holds a grant (the data file's &lt;grants&gt;).
 */
public class CatalogOrders implements Orders {

    /** KnoCatalog reads a string in pieces of this many bytes. */
    static final int PIECE = 8192;
    /** The open catalog's handle value. */
    static final String CATALOG = "catalog";

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x96: // open: user and password
                s.readString();
                s.readString();
                s.writeChar(0);
                s.writeChar(s.open(CATALOG));
                return true;
            case 0x97: // close
                s.writeChar(s.close(String.class) ? 0 : 7);
                return true;
            case 0xA9: { // a database's info by alias
                s.readChar();
                Data.Base b = s.data.base(s.readString());
                if (b == null) {
                    s.writeChar(ERR_ALIAS_NOTFOUND);
                    return true;
                }
                s.writeChar(0);
                s.writeByte(0);            // icon
                s.writeInt(0);             // local
                s.writeInt(b.type);
                s.writeInt(0);             // port
                s.writeString(b.description, PIECE);
                s.writeString("127.0.0.1", PIECE);
                s.writeString(b.alias + ".kdb", PIECE);
                s.writeString(b.alias, PIECE);
                s.writeString(b.alias, PIECE);
                return true;
            }
            case 0xA4: { // list of databases (type 0) or collections (type 2)
                s.readChar();
                int type = s.readInt();
                s.writeChar(0);
                int n = 0;
                for (Data.Base b : s.data.bases) if (b.type == type && granted(s, b)) n++;
                s.writeChar(n);
                for (Data.Base b : s.data.bases) if (b.type == type && granted(s, b)) s.writeString(b.alias, PIECE);
                return true;
            }
            case 0xBE:   // an alias by the database's name
            case 0xBF: { // ... by its id
                s.readChar();
                String key = s.readString();
                Data.Base found = null;
                for (Data.Base b : s.data.bases) {
                    if ((order == 0xBE ? b.name : b.id).equalsIgnoreCase(key)) found = b;
                }
                if (found == null) {
                    s.writeChar(ERR_ALIAS_NOTFOUND);
                    return true;
                }
                s.writeChar(0);
                s.writeString(found.alias, PIECE);
                return true;
            }
            default:
                return false;
        }
    }

    /** Whether the session's user holds some right on the base. */
    static boolean granted(Session s, Data.Base b) {
        return SecureOrders.rights(s, s.user, b.alias) != 0;
    }
}
