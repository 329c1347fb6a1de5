/*
 * Tests the admitted terms of a LIBROS field through the client. Terms are read by prefix, as a
 * page of XML and by number, then inserted, renamed, replaced and removed, and the resulting list
 * is read back. The second test covers refusals: the list getter returns null and sets the last
 * error, while insert and remove return the code directly.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Admitted terms: a field's terms read, matched to a typed text, and kept up, against the stand-in. */
class LegalTermsTest extends OnStandIn {

    /**
     * Terms go out as ISO-8859-1 bytes, one byte per accented letter, the same charset the XML
     * page is decoded with.
     */
    static byte[] iso(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    void readsAndKeepsUpAFieldsAdmittedTerms() throws Exception {
        // The prefix "c" finds "Cervantes" and "Castro", so the match here ignores case.
        assertEquals(Arrays.asList("Cervantes, Miguel de", "Castro, Rosalía de"), api.getLegalTerms("LIBROS", "AUTOR", "c"));
        String page = new String(api.getXMLLegalTerms("LIBROS", "AU", "", (short) 2, (short) 2), StandardCharsets.ISO_8859_1);
        assertTrue(page.contains("<term doc=\"3\">Pardo Bazán, Emilia</term>\n  <term doc=\"4\">Machado, Antonio</term>\n</legalterms>"), page);
        assertEquals("Machado, Antonio", new String(api.getTotalLegalTerm("LIBROS", "AU", "ma", 4), StandardCharsets.ISO_8859_1));

        assertEquals(0, api.insertLegalTerm("LIBROS", "AU", iso("Unamuno, Miguel de")));
        assertEquals(0, api.modifyLegalTerm("LIBROS", "AU", iso("Unamuno, Miguel de"), iso("Unamuno y Jugo, Miguel de")));
        // A term is named either by its text or, with an empty text, by its number. Number 4 is
        // Machado, as in the XML page, and removing number 1 takes out Cervantes, who is gone from
        // the final list.
        assertEquals(0, api.modifyLegalTerm("LIBROS", "AU", "", 4, iso("Machado Ruiz, Antonio")));
        assertEquals(0, api.removeLegalTerm("LIBROS", "AU", "", 1));
        assertEquals(0, api.removeLegalTerm("LIBROS", "AU", iso("Galdós, Benito Pérez")));
        // The renamed term stays at the end, where it was inserted.
        assertEquals(Arrays.asList("Pardo Bazán, Emilia", "Machado Ruiz, Antonio", "Castro, Rosalía de", "Unamuno y Jugo, Miguel de"),
                api.getLegalTerms("LIBROS", "AU", ""));
    }

    @Test
    void aFieldWithoutTermsADuplicateOrAMissingTermIsRefused() throws Exception {
        assertNull(api.getLegalTerms("LIBROS", "TI", ""));
        assertEquals(KnoError.ERR_UNAVAILABLE_LEGTERMSVW, api.getLastError());
        assertEquals(KnoError.ERR_UNAVAILABLE_LEGTERMS, api.insertLegalTerm("LIBROS", "TI", iso("Misericordia")));
        assertEquals(KnoError.ERR_VALIDATE_DESCDUP, api.insertLegalTerm("LIBROS", "MA", iso("POES")));
        assertEquals(KnoError.ERR_BAD_DOKNUM, api.removeLegalTerm("LIBROS", "MA", iso("HIST")));
    }
}
