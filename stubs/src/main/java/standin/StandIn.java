package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the document server, which cannot be had here. It listens on 127.0.0.1, takes the
 * client's handshake and answers the client's orders from its data file, one thread a connection.
 * Written from the client library's own reads and writes: it makes no licence decision and holds
 * no key.
 *
 * Usage: StandIn [port [data file]]; the defaults are 12025 and stubs/data.xml.
 */
public class StandIn implements Closeable {

    static final String CLOUDVERSION = "KNOCLI CLOUD 2000 1.0";
    static final String NOUSER = "KNOSRV 2000 1.0: NO USER EXIST";
    static final String NOPASSWORD = "KNOSRV 2000 1.0: MAL PASSWORD";
    static final int REMOTE_CLOSE = 1;
    /** KnoRemote reads the greeting (and a CUID) in pieces of this many bytes. */
    static final int PIECE = 4096;

    public final Data data;
    private final ServerSocket server;
    /** The order groups, asked in turn for each order. */
    private final List<Orders> groups = new ArrayList<>();

    public StandIn(int port, Path dataFile) throws Exception {
        data = new Data(dataFile);
        groups.add(new CatalogOrders());
        groups.add(new DataBaseOrders());
        groups.add(new FormatOrders());
        groups.add(new LogOrders());
        groups.add(new FieldOrders());
        groups.add(new QueryOrders());
        groups.add(new StyleOrders());
        groups.add(new DocumentOrders());
        groups.add(new DocViewOrders());
        groups.add(new LegalTermsOrders());
        groups.add(new ThesaurusOrders());
        groups.add(new SecureOrders());
        groups.add(new SessionOrders());
        groups.add(new StructOrders());
        groups.add(new FormatAdminOrders());
        groups.add(new ObjectOrders());
        groups.add(new ObjAdmOrders());
        groups.add(new QueryObjectOrders());
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "standin-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 12025;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/data.xml");
        StandIn standIn = new StandIn(port, file);
        System.out.println("Stand-in document server on 127.0.0.1:" + standIn.port() + " with " + file);
        Thread.currentThread().join();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "standin-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            Session session = new Session(data,
                    new DataInputStream(new BufferedInputStream(s.getInputStream())),
                    new DataOutputStream(new BufferedOutputStream(s.getOutputStream(), 8192)));
            if (!handshake(session)) return;
            while (true) {
                int order = session.readChar();
                if (order == REMOTE_CLOSE) {
                    session.writeChar(0);
                    session.flush();
                    return;
                }
                synchronized (data) { // one order at a time, over all connections
                    if (!answer(order, session)) {
                        System.err.println("Stand-in: order " + order + " is not answered; connection closed");
                        return;
                    }
                }
                session.flush();
            }
        } catch (EOFException | SocketException e) {
            // the client went away
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean answer(int order, Session session) throws IOException {
        for (Orders group : groups) {
            if (group.answer(order, session)) return true;
        }
        return false;
    }

    /** Client version, user, task, password and, on cloud connections, the uid; then the greeting. */
    private boolean handshake(Session s) throws IOException {
        String version = s.readString();
        String user = s.readString();
        s.readString();
        String password = s.readString();
        if (version.equals(CLOUDVERSION)) s.uid = s.readString();
        Data.User known = data.users.get(user);
        if (known == null) {
            s.writeString(NOUSER, PIECE);
        } else if (!known.password.equals(password)) {
            s.writeString(NOPASSWORD, PIECE);
        } else {
            s.user = known;
            s.writeString(data.server.getAttribute("edition") + " 2000 1.0", PIECE);
        }
        s.flush();
        return s.user != null;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
