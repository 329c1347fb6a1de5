/*
 * Runs the two programs that have a main. ZLIBCompressor deflates text and inflates it back, both
 * with its defaults and with a passed 16. Its main and KnoLanzador's main print to a captured
 * System.out, and the first two printed lines are checked.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The programs with a main: the compression demo and the launcher. */
class ProgramsTest {

    @Test
    void compressorDeflatesAndInflatesBackWhole() throws Exception {
        ZLIBCompressor compressor = new ZLIBCompressor();
        byte[] text = "Lorem ipsum dolor sit amet, Lorem ipsum dolor sit amet, Lorem ipsum.".getBytes();
        byte[] packed = compressor.deflate(text);
        // The repeated phrase makes the deflated bytes shorter than the text, and inflate restores
        // every byte.
        assertTrue(packed.length < text.length);
        assertArrayEquals(text, compressor.inflate(packed));
        assertArrayEquals(text, compressor.inflate(compressor.deflate(text, 16), 16));

        // System.out is swapped for a buffer and put back in finally, so a failing main does not
        // leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ZLIBCompressor.main(new String[0]);
            KnoLanzador.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so the comparison does not depend on the platform's line
        // ending.
        String[] lines = printed.toString().split("\\R");
        assertEquals("Original: 50", lines[0]);
        assertEquals("Comprimido: 55", lines[1]); // the bytes deflated, not their length as text
    }
}
