package standin;

import java.io.IOException;

/**
 * Stand-in for the document server: the log orders of KnoDataBase (InfoDBLog), written to the
 * stand-in's standard output as the server's log.
 */
public class LogOrders implements Orders {

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x08:   // a client opens a session on a database: client, database handle
            case 0x09: { // ... and closes it
                String client = s.readString();
                Data.Base base = DataBaseOrders.base(s);
                System.out.println("log: " + client + (order == 0x08 ? " opens " : " closes ")
                        + (base == null ? "?" : base.alias));
                s.writeChar(base == null ? 8 : 0);
                return true;
            }
            case 0x15B:   // a log line: database handle, client, text, result, level
            case 0x15C: { // ... with a document number after the text
                Data.Base base = DataBaseOrders.base(s);
                String client = s.readString();
                String text = s.readString();
                int numDoc = order == 0x15C ? s.readInt() : 0;
                int result = s.readChar();
                int level = s.readInt();
                System.out.println("log " + level + ": " + (base == null ? "?" : base.alias) + " " + client + " "
                        + text + (numDoc > 0 ? " doc " + numDoc : "") + " result " + result);
                s.writeChar(base == null ? 8 : 0);
                return true;
            }
            default:
                return false;
        }
    }
}
