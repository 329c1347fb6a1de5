/*
 * Checks what the client reports about the objects linked from the documents a query selects. It
 * covers object names, the documents of each object, counts and names by position, and names
 * filled into KnoObjInfo entries. Every call uses the same query on LIBROS, whose novels link
 * quijote.txt and fortunata.txt; fortunata.txt is linked only from document 3.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The objects of the documents that a query selects, against the stand-in. */
class QueryObjectTest extends OnStandIn {

    static final String NOVELS = ".EN MATERIA (NOVE)"; // documents 1, 2, 3, 4 and 7

    @Test
    void listsTheObjectsOfTheSelectedDocuments() throws Exception {
        assertEquals(Arrays.asList("quijote.txt", "fortunata.txt"), api.getQueryResultObjs("LIBROS", NOVELS));
        assertEquals(Arrays.asList(3), api.getQueryOcursObj("LIBROS", NOVELS, "fortunata.txt"));
        Vector<KnoQuery.KnoObjOcur> ocurs = api.getQueryOcurObjs("LIBROS", NOVELS);
        assertEquals(Arrays.asList("fortunata.txt", Arrays.asList(3)), Arrays.asList(ocurs.get(1).getObjName(), ocurs.get(1).getDocsList()));
        assertEquals(2, api.getQueryNumObjs("LIBROS", NOVELS, 2, 0));
        assertEquals("fortunata.txt", api.getObjNameByOcur("LIBROS", NOVELS, 1, 2, 0));
        // getObjBlockNamesByOcurs fills in the name of each passed entry in place; the entries
        // built with 0 and 1 get the first and second objects of the list.
        Vector<KnoObjInfo> infos = new Vector<>(Arrays.asList(new KnoObjInfo("LIBROS", 0), new KnoObjInfo("LIBROS", 1)));
        assertTrue(api.getObjBlockNamesByOcurs("LIBROS", NOVELS, infos, 0, 1));
        assertEquals("quijote.txt", infos.get(0).getObjName());
        assertEquals("fortunata.txt", infos.get(1).getObjName());
    }
}
