/*
 * Checks what the client reads about a database's fields, through the StandIn server that
 * OnStandIn starts. It reads plain name lists, KnoFieldInfo vectors for all, index, query and view
 * fields, and a field's mask. It also reads document counts and the mapping between document
 * numbers and ids. The second test starts its own server on the same data file, so marking a
 * document deleted there changes nothing that the shared server answers to the other tests.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import standin.StandIn;

/** A database's fields, formats' field lists, masks and document counts, against the stand-in. */
class FieldsTest extends OnStandIn {

    /**
     * Reduces a vector of KnoFieldInfo to their field names in order, so a vector reply can be
     * compared to a plain list; any other element type fails with a ClassCastException.
     */
    static List<String> names(Vector infos) {
        List<String> names = new ArrayList<>();
        for (Object o : infos) names.add(((KnoFieldInfo) o).getFieldName());
        return names;
    }

    @Test
    void readsFieldsFormatsMasksAndCounts() throws Exception {
        assertEquals(Arrays.asList("TITULAR", "SECCION", "FECHA", "TEXTO"), api.getFields("NOTICIAS"));
        assertEquals(Arrays.asList("TITULO", "AUTOR", "MATERIA", "ANYO", "RESUMEN"), api.getIndexFields("LIBROS"));
        Vector all = api.getDBFields("LIBROS");
        // LIBROS has eight fields in all, more than its five index fields; the second entry, AU,
        // reports 1 from hasAdmTerms.
        assertEquals(8, all.size());
        assertEquals("Título", ((KnoFieldInfo) all.get(0)).getFieldDescription());
        KnoFieldInfo autor = (KnoFieldInfo) all.get(1);
        assertEquals("AU", autor.getFieldTag());
        assertEquals("Autor", autor.getFieldDescription());
        assertEquals(1, autor.hasAdmTerms());
        assertEquals(api.getIndexFields("LIBROS"), names(api.getDBIndexFields("LIBROS")));
        Vector query = api.getQueryFields("LIBROS");
        assertEquals(Arrays.asList("TITULO", "AUTOR", "MATERIA", "ANYO"), names(query));
        assertEquals(2, ((KnoFieldInfo) query.get(3)).getType());
        assertEquals(Arrays.asList("TITULO", "AUTOR", "ANYO"), names(api.getQueryViewFields("LIBROS")));
        assertTrue(new HashSet<Object>(query).containsAll(api.getQueryViewFields("LIBROS"))); // equal names, equal hashes
        assertEquals(Arrays.asList("TITULAR", "SECCION", "FECHA", "TEXTO"), names(api.getDocumentViewFields("NOTICIAS")));
        assertEquals("AAAA", api.getFieldMask("LIBROS", "MATERIA"));
        assertEquals(7, api.getDBNumDocs("LIBROS"));
        // Ids and numbers map both ways: L-3 is document 3 of LIBROS, and document 4 of NOTICIAS
        // has the id N-4.
        assertEquals(3, api.getNumDocById("LIBROS", "L-3"));
        assertEquals("N-4", api.getIdByNumDoc("NOTICIAS", 4));
    }

    /** A deleted document is neither counted nor found; an unknown id or number gives the client's code. */
    @Test
    void deletedAndUnknownDocumentsAreNotFound() throws Exception {
        // Port 0 lets the server take any free port, which port() reads back; try-with-resources
        // closes the server when the test ends.
        try (StandIn own = new StandIn(0, Paths.get("../stubs/data.xml"))) {
            own.data.base("NOTICIAS").doc(2).deleted = true;
            JDorvolioBlue client = new JDorvolioBlue("127.0.0.1", own.port(), "SYSADM", "sysadm");
            // With document 2 deleted only three documents are counted, and its id N-2 gives -1
            // and sets ERR_BAD_DOKNUM.
            assertEquals(3, client.getDBNumDocs("NOTICIAS"));
            assertEquals(-1, client.getNumDocById("NOTICIAS", "N-2"));
            assertEquals(KnoError.ERR_BAD_DOKNUM, client.getLastError());
            assertNull(client.getIdByNumDoc("NOTICIAS", 99));
            assertEquals(KnoError.ERR_BAD_DOKNUM, client.getLastError());
        }
    }
}
