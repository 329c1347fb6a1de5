package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Stand-in for the document server: the session orders of KnoRemote. A cloud connection (one that
 * gave a uid in its handshake) starts a session under that uid, or under a new one when the uid is
 * empty, and is answered the session's CUID; a session of the same CUID may not be started twice
 * until it ends. Other connections only learn that the server listens. The server's figures come
 * from the &lt;server&gt; element of the data file.
 */
public class SessionOrders implements Orders {

    /** Open sessions: CUID to user name. Guarded by the data's lock. */
    private final Map<String, String> sessions = new HashMap<>();

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 4:    // start a session
            case 10: { // ... from a client host: host
                String host = order == 10 ? s.readString() : null;
                if (s.uid == null) {
                    s.writeChar(0);
                    return true;
                }
                String cuid = s.uid.isEmpty() ? UUID.randomUUID().toString().toUpperCase() : s.uid;
                if (sessions.containsKey(cuid)) {
                    s.writeChar(ERR_SESSION_IN_USE);
                    return true;
                }
                sessions.put(cuid, s.user.name);
                System.out.println("session: " + s.user.name + " starts " + cuid + (host == null ? "" : " from " + host));
                s.writeChar(0);
                s.writeString(cuid, StandIn.PIECE);
                return true;
            }
            case 5:    // end the session of the connection's CUID (none to end on other connections)
            case 11: { // ... from a client host: host
                String host = order == 11 ? s.readString() : null;
                if (s.uid != null) {
                    boolean ended;
                    ended = sessions.remove(s.uid) != null;
                    if (ended) System.out.println("session: " + s.user.name + " ends " + s.uid + (host == null ? "" : " from " + host));
                }
                s.writeChar(0);
                return true;
            }
            case 7: { // the server's version, licences, web licences and date (seconds)
                int[] figures = new int[4];
                Element server = s.data.server;
                String[] names = {"version", "license", "web", "date"};
                for (int i = 0; i < names.length; i++) figures[i] = (int) Long.parseLong(server.getAttribute(names[i]));
                s.writeChar(0);
                for (int f : figures) s.writeInt(f);
                return true;
            }
            default:
                return false;
        }
    }
}
