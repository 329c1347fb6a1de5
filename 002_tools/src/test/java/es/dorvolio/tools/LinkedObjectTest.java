/*
 * Tests how the client reads, writes, finds, lists and removes the object files of LIBROS, both
 * through calls by database name and through an open KnoDataBase handle. Before the tests, onCopy
 * moves the class onto a copy of the data and objects in a temporary directory, so writes and
 * removals touch only that copy. The field objects points at the copied LIBROS folder. The first
 * test ends with that folder reduced to fotos and quijote.txt; the second checks that an unknown
 * name gives ERR_FILENOTFOUND and creates no file.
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
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The objects of a database, linked from its documents, against the stand-in on a copy of its data. */
class LinkedObjectTest extends OnStandIn {

    @TempDir
    static Path dir;
    static Path objects;
    @BeforeAll
    static void onACopy() throws Exception {
        onCopy(dir);
        // Made absolute and normalized so that its strings match the full names returned by
        // getDocObjects, getFullNameObject and findObject2.
        objects = dir.resolve("objects/LIBROS").toAbsolutePath().normalize();
    }

    @Test
    void readsWritesFindsAndRemovesObjects() throws Exception {
        byte[] quijote = Files.readAllBytes(objects.resolve("quijote.txt"));
        assertArrayEquals(quijote, api.getLinkedObject("LIBROS", "quijote.txt", (char) 0xFFFF, (byte) 0));
        assertArrayEquals(quijote, api.getObjectText("LIBROS", "quijote.txt"));

        // Holds 1,024,007 bytes of seeded random data: more than a whole number of 1024-byte
        // units, and the same bytes on every run.
        byte[] big = new byte[1000 * 1024 + 7];
        new Random(7).nextBytes(big);
        assertEquals(big.length, api.setObject("LIBROS", "fotos/grande.bin", big.length, big));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every read form must give back the same bytes: into a stream, as text, through the
        // second call and by blocks.
        api.getLinkedObject(out, "LIBROS", "fotos/grande.bin", (char) 0xFFFF, (byte) 0); // the web part's form
        assertArrayEquals(big, out.toByteArray());
        assertArrayEquals(big, api.getObjectText("LIBROS", "fotos/grande.bin"));
        assertArrayEquals(big, api.getLinkedObject2("LIBROS", "fotos/grande.bin", (char) 0xFFFF, (byte) 0));
        out.reset();
        api.getLinkedObjectByBlocks(out, "LIBROS", "fotos/grande.bin", (char) 0xFFFF, (byte) 0);
        assertArrayEquals(big, out.toByteArray());

        // The calls that take the handle run between openDatabase and closeDatabase, and the
        // finally block closes the handle even when an assertion fails.
        KnoDataBase db = api.openDatabase("LIBROS");
        try {
            assertEquals(big.length, api.getLinkedObject3(db, "fotos/grande.bin", (char) 0xFFFF, (byte) 0));
            // Reads ten bytes from offset 40000, the same as big[40000] to big[40009].
            assertArrayEquals(Arrays.copyOfRange(big, 40000, 40010), api.getLinkedObjectPar(db, "fotos/grande.bin", 40000, 10));
            // setLinkedObject creates nota.txt empty, and the partial write then puts "Nota" in
            // its first four bytes.
            assertEquals(0, api.setLinkedObject(db, "nota.txt"));
            assertEquals(4, api.setLinkedObjectPar(db, "nota.txt", 0, 4, "Nota".getBytes()));
        } finally {
            api.closeDatabase(db);
        }
        // Five more bytes at offset 4 give the total length of 9 that the call returns (4 + 5),
        // which reads back as "Nota leda".
        assertEquals(9, api.setObject("LIBROS", "nota.txt", 4, 5, " leda".getBytes()));
        assertEquals("Nota leda", new String(Files.readAllBytes(objects.resolve("nota.txt"))));
        assertEquals(KnoError.ERR_FILENOTFOUND, api.setObject("LIBROS", "", 0, 2, "no".getBytes())); // no name, no object
        assertEquals(0, api.setObject("LIBROS", "corta.txt", 10, "corta".getBytes())); // fewer bytes than the length given
        assertEquals(KnoError.ERR_FILENOTFOUND, api.setObject("LIBROS", "", 2, "no".getBytes()));

        List<KnoDBObject> linked = api.getDocObjects("LIBROS", 1, (byte) 0);
        assertEquals("quijote.txt", linked.get(0).getObjName());
        KnoDBObject.KnoDBOcur ocur = linked.get(0).getOcurs().get(0);
        // quijote.txt occurs in document 1 at field 8, paragraph 1, position 1; with 1 instead of
        // 0 as the byte argument, nothing is listed.
        assertEquals(Arrays.asList(8, 1, 1), Arrays.asList(ocur.getField(), (int) ocur.getPar(), (int) ocur.getPos()));
        assertTrue(api.getDocObjects("LIBROS", 1, (byte) 1).isEmpty());
        String full = objects.resolve("quijote.txt").toString();
        // With true the name comes back as the full path in the copied folder; with false only the
        // names come back.
        assertEquals(full, api.getDocObjects("LIBROS", 1, (byte) 0, true).get(0).getObjName());
        assertEquals(Arrays.asList("quijote.txt"), api.getDocObjects("LIBROS", 1, false));
        assertEquals(full, new String(api.getFullNameObject("LIBROS", "", "quijote.txt")));
        // findObject gives the path relative to the LIBROS folder, while findObject2 gives the
        // full path under the given subfolder.
        assertEquals("fotos/grande.bin", api.findObject("LIBROS", "grande.bin", ""));
        assertEquals(objects.resolve("fotos/grande.bin").toString(), api.findObject2("LIBROS", "grande.bin", "fotos"));
        String page = new String(api.exploreXMLDir("LIBROS", "", (short) 1, (short) 2));
        // Page 1 with a page size of 2 holds the first two of the four entries: files with their
        // size in bytes, folders without a size.
        assertEquals("<dir name=\"\" page=\"1\" total=\"4\"><file name=\"fortunata.txt\" size=\"32\"/><folder name=\"fotos\"/></dir>", page);

        assertEquals(0, api.removeObject("LIBROS", "nota.txt"));
        // quijote.txt is still linked from document 1, so the call returns 80 instead of 0 and the
        // file stays, as the final listing shows.
        assertEquals(80, api.removeUnlinkedObject("LIBROS", "quijote.txt"));
        // grande.bin is removed, but its fotos folder remains in the final listing.
        assertEquals(0, api.removeUnlinkedObject("LIBROS", "fotos/grande.bin"));
        // While the PO field of document 3 still links fortunata.txt, the file is kept; once that
        // value is taken out of the server's data, the same call removes it.
        assertEquals(0, api.removeUnlinkedObjectsDoc("LIBROS", 3, 0));
        assertTrue(Files.exists(objects.resolve("fortunata.txt")));
        server.data.base("LIBROS").doc(3).values.remove("PO"); // document 3 no longer links fortunata.txt
        assertEquals(0, api.removeUnlinkedObjectsDoc("LIBROS", 3, 0));
        try (Stream<Path> left = Files.list(objects)) {
            assertEquals(Arrays.asList("fotos", "quijote.txt"), left.map(p -> p.getFileName().toString()).sorted().toList());
        }
    }

    @Test
    void missingObjectGivesFileNotFound() throws Exception {
        assertNull(api.getLinkedObject("LIBROS", "nada.txt", (char) 0xFFFF, (byte) 0));
        assertEquals(KnoError.ERR_FILENOTFOUND, api.getLastError());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        api.getLinkedObjectByBlocks(out, "LIBROS", "nada.txt", (char) 0xFFFF, (byte) 0);
        assertEquals(KnoError.ERR_FILENOTFOUND, api.getLastError());
        assertEquals(KnoError.ERR_FILENOTFOUND, api.removeObject("LIBROS", "nada.txt"));
        assertNull(api.findObject("LIBROS", "nada.txt", ""));
        assertFalse(Files.exists(objects.resolve("nada.txt")));
    }
}
