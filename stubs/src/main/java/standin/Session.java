package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Stand-in for the document server: one client connection, its user and its open handles, and
 * the reads and writes in the layout of the client's KnoInputStream and KnoOutputStream.
 */
public class Session {

    /** Above this size the client's KnoInputStream.read(byte[]) inflates what it reads. */
    private static final int SIZE_COMPRESS = 1024;
    /** A block's length is a char; the last block keeps enough bytes to end the stream, not only its checksum. */
    private static final int BLOCK = 60000;
    private static final int LAST_BLOCK = 64;

    public final Data data;
    public final DataInputStream in;
    public final DataOutputStream out;
    public Data.User user;
    /** The uid that a cloud connection gave in its handshake, or null on other connections. */
    public String uid;
    private final Map<Integer, Object> handles = new HashMap<>();
    private int nextHandle = 1;

    Session(Data data, DataInputStream in, DataOutputStream out) {
        this.data = data;
        this.in = in;
        this.out = out;
    }

    /** Registers an open object and gives its handle. */
    public int open(Object value) {
        int handle = nextHandle++;
        handles.put(handle, value);
        return handle;
    }

    /** The open object of that handle and class, or null. */
    public <T> T get(int handle, Class<T> type) {
        Object value = handles.get(handle);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Releases the handle that comes next in the request if it holds an object of that class. */
    public boolean close(Class<?> type) throws IOException {
        int handle = readChar();
        return get(handle, type) != null && handles.remove(handle) != null;
    }

    public int readChar() throws IOException {
        return in.readChar();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public byte[] readBytes(int count) throws IOException {
        byte[] bytes = new byte[Math.max(count, 0)];
        in.readFully(bytes);
        return bytes;
    }

    /** A text the client sends as an int length and its bytes. */
    public String readString() throws IOException {
        return text(readBytes(readInt()));
    }

    /** A text the client sends as a char length and its bytes. */
    public String readShortString() throws IOException {
        return text(readBytes(readChar()));
    }

    public static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** Text for XML: markup characters and quotes as entities, those beyond ISO-8859-1 as character references. */
    public static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"') sb.append("&quot;");
            else if (c == '\'') sb.append("&apos;");
            else if (c > 0xFF) sb.append("&#").append(c).append(';');
            else sb.append((char) c);
        });
        return sb.toString();
    }

    public static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    public void writeChar(int value) throws IOException {
        out.writeChar(value);
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }

    public void writeByte(int value) throws IOException {
        out.writeByte(value);
    }

    /** Bytes as they are, for what the client reads byte by byte or with readFully into small arrays. */
    public void writeRaw(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    /**
     * Bytes that the client reads with KnoInputStream.read(byte[]) into an array of exactly this
     * size: more than 1024 go out deflated, in blocks of a char length and its bytes.
     */
    public void writeBlock(byte[] bytes) throws IOException {
        if (bytes.length <= SIZE_COMPRESS) {
            out.write(bytes);
            return;
        }
        Deflater deflater = new Deflater();
        deflater.setInput(bytes);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        byte[] all = packed.toByteArray();
        for (int off = 0, len; off < all.length; off += len) {
            int rest = all.length - off;
            len = rest - BLOCK > 0 && rest - BLOCK < LAST_BLOCK ? rest - LAST_BLOCK : Math.min(BLOCK, rest);
            out.writeChar(len);
            out.write(all, off, len);
        }
    }

    /** An int length and the bytes, read by the client through KnoInputStream.read(byte[]). */
    public void writeString(String text) throws IOException {
        writeBytes(text == null ? new byte[0] : bytes(text));
    }

    /** An int length and the text, which the client reads in pieces of at most piece bytes. */
    public void writeString(String text, int piece) throws IOException {
        writeBytes(bytes(text), piece);
    }

    /** An int length and the bytes, read by the client through KnoInputStream.read(byte[]). */
    public void writeBytes(byte[] bytes) throws IOException {
        writeBytes(bytes, Math.max(bytes.length, 1));
    }

    /**
     * An int length and the bytes, which the client reads in pieces of at most piece bytes, each
     * through KnoInputStream.read(byte[]) (and so each deflated on its own above 1024 bytes).
     */
    public void writeBytes(byte[] bytes, int piece) throws IOException {
        out.writeInt(bytes.length);
        for (int off = 0; off < bytes.length; off += piece) {
            writeBlock(Arrays.copyOfRange(bytes, off, Math.min(bytes.length, off + piece)));
        }
    }

    public void flush() throws IOException {
        out.flush();
    }
}
