package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the document server: the object orders of KnoQuery, on the objects that the
 * documents of an open query link (see ObjectOrders). The query is run (QueryOrders) when it is
 * asked, since the client asks some of these of a query it only prepared.
 */
public class QueryObjectOrders implements Orders {
    /** The object query's status: calculated. */
    static final int CALCULATED = 1;

    /** The objects that the selected documents link, by name, with the numbers of those documents. */
    static Map<String, List<Integer>> objects(Session s, QueryOrders.Query q) {
        Map<String, List<Integer>> objects = new LinkedHashMap<>();
        for (Data.Doc d : q.docs) {
            if (d.deleted) continue;
            for (String name : ObjectOrders.links(s, q.base, d.values).keySet()) {
                objects.computeIfAbsent(name, k -> new ArrayList<>()).add(d.numDoc);
            }
        }
        return objects;
    }

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x1EC:   // the names of the objects
            case 0x1ED:   // the documents of an object: name
            case 0x1EE:   // the names and documents of all the objects
            case 0x1F2:   // calculate the objects: 1; the status and, calculated, their number
            case 0x1F3: { // the name of the object at a place, from 0
                int handle = s.readChar();
                String name = order == 0x1ED ? s.readString() : null;
                if (order == 0x1F2) s.in.readByte();
                int place = order == 0x1F3 ? s.readInt() : 0;
                QueryOrders.Query q = s.get(handle, QueryOrders.Query.class);
                if (q == null) {
                    s.writeChar(ERR_UNAVAILABLE_QUERY);
                    return true;
                }
                Map<String, List<Integer>> objects;
                QueryOrders.execute(q);
                objects = objects(s, q);
                List<String> names = new ArrayList<>(objects.keySet());
                if (order == 0x1F3 && (place < 0 || place >= names.size())) {
                    s.writeChar(ERR_FILENOTFOUND);
                    return true;
                }
                s.writeChar(0);
                switch (order) {
                    case 0x1EC:
                        s.writeInt(names.size());
                        for (String n : names) {
                            s.writeInt(n.length());
                            s.writeRaw(Session.bytes(n)); // read raw
                        }
                        break;
                    case 0x1ED: {
                        List<Integer> docs = objects.getOrDefault(name, new ArrayList<>());
                        s.writeInt(docs.size());
                        for (int d : docs) s.writeInt(d);
                        break;
                    }
                    case 0x1EE:
                        s.writeInt(names.size());
                        for (String n : names) {
                            s.writeInt(n.length());
                            s.writeRaw(Session.bytes(n));
                            s.writeInt(objects.get(n).size());
                            for (int d : objects.get(n)) s.writeInt(d);
                        }
                        break;
                    case 0x1F2:
                        s.writeInt(CALCULATED);
                        s.writeInt(names.size());
                        break;
                    default:
                        s.writeInt(names.get(place).length());
                        s.writeRaw(Session.bytes(names.get(place)));
                }
                return true;
            }
            default:
                return false;
        }
    }
}
