package standin;

import java.io.IOException;

/**
 * Stand-in for the document server: the orders of KnoDataBase on an open database or
 * collection, answered from the data file.
 */
public class DataBaseOrders implements Orders {

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0xFA:   // open a database: alias, user, password
            case 0x147: { // open an object collection
                Data.Base b = s.data.base(s.readString());
                s.readString();
                s.readString();
                if (b == null) {
                    s.writeChar(ERR_ALIAS_NOTFOUND);
                } else {
                    s.writeChar(0);
                    s.writeChar(s.open(b));
                }
                return true;
            }
            case 0xFC: // close
                s.writeChar(s.close(Data.Base.class) ? 0 : 8);
                return true;
            default:
                return false;
        }
    }

    /** The open database of the handle that comes next in the request. */
    static Data.Base base(Session s) throws IOException {
        return s.get(s.readChar(), Data.Base.class);
    }
}
