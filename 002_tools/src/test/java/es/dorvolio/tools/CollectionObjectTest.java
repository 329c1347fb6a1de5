/*
 * Works on a copy of the data that onCopy makes in a temporary directory before any test runs. The
 * Files checks on dir show that objects are written to and removed from that copy. Collection
 * objects are named either by file name or by "#" and their number, and both names reach the same
 * bytes through every read form.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The objects of the collection FOTOS, against the stand-in on a copy of its data. */
class CollectionObjectTest extends OnStandIn {

    @TempDir
    static Path dir;
    @BeforeAll
    static void onACopy() throws Exception {
        onCopy(dir);
    }

    @Test
    void readsWritesAndRemovesCollectionObjects() throws Exception {
        byte[] plaza = Files.readAllBytes(dir.resolve("objects/FOTOS/plaza.txt"));
        assertArrayEquals(plaza, api.getObject("FOTOS", "#1"));
        assertArrayEquals(plaza, api.getObject("FOTOS", "plaza.txt"));
        assertArrayEquals(plaza, api.getObject("FOTOS", "#1", (byte) 0, (char) 1));

        // 1000 × 1024 + 7 = 1024007 bytes, seeded with 3 so every run writes the same content.
        byte[] big = new byte[1000 * 1024 + 7];
        new Random(3).nextBytes(big);
        // The call returns the number of bytes written. The last argument, true, is what allows a
        // new object, as missingObjectGivesFileNotFound shows.
        assertEquals(big.length, api.setCollectionObject("FOTOS", "grande.bin", 0, big.length, big, true));
        assertTrue(api.existsCollectionObject("FOTOS", "grande.bin"));
        assertArrayEquals(big, api.getObject("FOTOS", "grande.bin"));
        // The new object is also reachable as #3.
        assertArrayEquals(big, api.getObject("FOTOS", "#3", (byte) 0, (char) 1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        api.getObject(out, "FOTOS", "#3", (byte) 0, (char) 1); // the web part's form
        assertArrayEquals(big, out.toByteArray());
        out.reset();
        api.getObject(out, "FOTOS", "grande.bin", (byte) 0, (char) 1);
        assertArrayEquals(big, out.toByteArray());

        // The handle is closed in finally, so it is released even when an assertion fails.
        KnoObjAdm objAdm = api.openObjAdm("FOTOS");
        try {
            assertEquals(big.length, api.getCollectObjSize(objAdm, "#3"));
            assertEquals(plaza.length, api.getCollectObjSize(objAdm, "plaza.txt"));
            assertArrayEquals(Arrays.copyOfRange(big, 50000, 60000), api.getCollectObjBlock(objAdm, "grande.bin", 50000, 10000));
            // Asking for 100 bytes starting 7 before the end returns only those 7 bytes.
            assertArrayEquals(Arrays.copyOfRange(big, big.length - 7, big.length), api.getCollectObjBlock(objAdm, "#3", big.length - 7, 100));
        } finally {
            api.closeObjAdm(objAdm);
        }

        assertEquals(0, api.removeCollectionObject("FOTOS", "grande.bin"));
        assertFalse(api.existsCollectionObject("FOTOS", "grande.bin"));
        // Removing by number 2 deletes biblioteca.txt from the copy.
        assertEquals(0, api.removeCollectionObject("FOTOS", 2));
        assertFalse(Files.exists(dir.resolve("objects/FOTOS/biblioteca.txt")));
    }

    @Test
    void missingObjectGivesFileNotFound() throws Exception {
        assertNull(api.getObject("FOTOS", "#9"));
        assertEquals(KnoError.ERR_FILENOTFOUND, api.getLastError());
        // Without force, a new object is refused with ERR_FILENOTFOUND, given as the return value,
        // and nothing is created.
        assertEquals(KnoError.ERR_FILENOTFOUND, api.setCollectionObject("FOTOS", "nuevo.txt", 0, 2, "no".getBytes(), false)); // a new object needs force
        assertFalse(api.existsCollectionObject("FOTOS", "nuevo.txt"));
        assertEquals(KnoError.ERR_FILENOTFOUND, api.removeCollectionObject("FOTOS", "nuevo.txt"));
    }
}
