/*
 * Calls the catalog methods of JDorvolioBlue through the api client and the server from OnStandIn.
 * Failures come back in two ways: a lookup gives null and leaves its code in getLastError, while
 * checkAccessUserDB returns the code itself, 0 when access is allowed.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Catalog: the databases, collections and their entries, against the stand-in. */
class CatalogTest extends OnStandIn {

    @Test
    void listsDatabasesCollectionsAndEntries() throws Exception {
        // Databases and object collections are listed apart: FOTOS is only in the collection list.
        assertEquals(Arrays.asList("LIBROS", "NOTICIAS"), api.getAvailableDDBB());
        assertEquals(Arrays.asList("FOTOS"), api.getAvailableObjCol());
        KnoDBInfo info = api.getDatabaseInfo("NOTICIAS");
        assertEquals("Archivo de noticias", info.getDescription());
        assertEquals(0, info.getType());
        assertEquals("NOTICIAS", api.getAliasByDBName("Noticias"));
        // An alias can be looked up by name or by the base's id.
        assertEquals("FOTOS", api.getAliasByDBId("OC01"));
        assertEquals(0, api.checkAccessUserDB("FOTOS"));
    }

    /** An unknown alias, name or id is not found; a user without a grant on a base is refused. */
    @Test
    void unknownEntriesAndBasesWithoutGrantAreRefused() throws Exception {
        assertNull(api.getDatabaseInfo("NADA"));
        assertEquals(KnoError.ERR_ALIAS_NOTFOUND, api.getLastError());
        assertNull(api.getAliasByDBName("Nada"));
        assertEquals(KnoError.ERR_ALIAS_NOTFOUND, api.getLastError());
        // A second client logs in as LECTOR, whose grants cover LIBROS only.
        JDorvolioBlue lector = new JDorvolioBlue("127.0.0.1", server.port(), "LECTOR", "lector");
        assertEquals(Arrays.asList("LIBROS"), lector.getAvailableDDBB());
        assertEquals(0, lector.checkAccessUserDB("LIBROS"));
        assertEquals(KnoError.ERR_UNAVAILABLE_DDBB, lector.checkAccessUserDB("NOTICIAS"));
    }
}
