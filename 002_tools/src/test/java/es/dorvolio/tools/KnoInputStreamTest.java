/*
 * Tests how KnoInputStream reads a payload from a buffered stream. A read into an array longer
 * than 1024 bytes takes deflated blocks, each a two-byte char length followed by that many bytes,
 * and inflates them until the array is full. A read of up to 1024 bytes copies the bytes as sent.
 * Reads keep going until the array is full even when the source hands over a few bytes at a time,
 * and readFully throws IOException when the stream ends first.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;

class KnoInputStreamTest {

    /** A payload of more than 1024 bytes comes as deflated blocks, each a char length and its bytes. */
    @Test
    void inflatesALargePayloadSentInBlocks() throws Exception {
        byte[] payload = new byte[5000];
        // Each byte is one of the first seven letters of "documento N", picked by i % 7: for i = 8
        // it is 'o'. The payload therefore repeats "documen" and deflates well.
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) ("documento " + i).charAt(i % 7);
        Deflater deflater = new Deflater();
        deflater.setInput(payload);
        deflater.finish();
        byte[] packed = new byte[8000];
        int size = deflater.deflate(packed);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(wire);
        // The packed bytes go out in blocks of at most 100, each preceded by its length written as
        // a char; a size of 250 would give blocks of 100, 100 and 50.
        for (int off = 0; off < size; off += 100) {
            int len = Math.min(100, size - off);
            out.writeChar(len);
            out.write(packed, off, len);
        }
        // The int after the last block shows that the reader stops right after the blocks it
        // needs, leaving the stream at the next value.
        out.writeInt(77);
        KnoInputStream in = new KnoInputStream(new BufferedInputStream(new ByteArrayInputStream(wire.toByteArray())));
        byte[] read = new byte[payload.length];
        assertEquals(payload.length, in.read(read));
        assertArrayEquals(payload, read);
        assertEquals(77, in.readInt());
    }

    /** Up to 1024 bytes are read as they come, uncompressed. */
    @Test
    void readsASmallPayloadAsItIs() throws Exception {
        byte[] payload = new byte[1024];
        Arrays.fill(payload, (byte) 'k');
        KnoInputStream in = new KnoInputStream(new BufferedInputStream(new ByteArrayInputStream(payload)));
        byte[] read = new byte[1024];
        assertEquals(1024, in.read(read));
        assertArrayEquals(payload, read);
    }

    /** Data that comes a few bytes at a time, as from a socket, still fills the whole array. */
    @Test
    void readsASmallPayloadThatComesInPieces() throws Exception {
        byte[] payload = "nombre y clave".getBytes();
        ByteArrayInputStream pieces = new ByteArrayInputStream(payload) {
            // Each read gives at most three bytes and available() reports nothing, so the 14 bytes
            // arrive as 3, 3, 3, 3 and 2 and the reader has to keep reading.
            @Override public synchronized int read(byte[] b, int off, int len) { return super.read(b, off, Math.min(len, 3)); }
            @Override public synchronized int available() { return 0; }
        };
        KnoInputStream in = new KnoInputStream(new BufferedInputStream(pieces));
        byte[] read = new byte[payload.length];
        assertEquals(payload.length, in.read(read));
        assertArrayEquals(payload, read);
    }

    /** readFully fills only the part asked for and fails when the stream ends first. */
    @Test
    void readsFullyIntoThePartAskedForOrFails() throws Exception {
        KnoInputStream in = new KnoInputStream(new BufferedInputStream(new ByteArrayInputStream("abcdef".getBytes())));
        byte[] read = new byte[6];
        // Three bytes go into positions 2 to 4, and the other positions keep their zeros.
        in.readFully(read, 2, 3);
        assertArrayEquals(new byte[] {0, 0, 'a', 'b', 'c', 0}, read);
        // Only "def" is left, so asking for four bytes runs past the end.
        assertThrows(IOException.class, () -> in.readFully(new byte[4]));
    }
}
