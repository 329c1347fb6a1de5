/*
 * Asks the TESAURO thesaurus, as the guest user, for its terms in five shapes and compares each
 * answer with the expected XML, which always starts with the same declaration. A second test
 * checks the errors for a missing term and a missing thesaurus.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Thesaurus: its terms alphabetically, by hierarchy and as trees, against the stand-in. */
class ThesaurusTest extends OnStandIn {

    static final String HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n";
    @BeforeAll
    static void guest() {
        api = client("INVITADO", "");
    }

    /**
     * Decodes as ISO-8859-1, matching the declared encoding, and passes null through so a missing
     * answer fails as a mismatch rather than a NullPointerException.
     */
    static String text(byte[] xml) {
        return xml == null ? null : new String(xml, StandardCharsets.ISO_8859_1);
    }

    @Test
    void answersTermsAlphabeticallyByHierarchyAndAsTrees() throws Exception {
        // From "nov" the matching terms are NOVELA, NOVELA HISTORICA, POESIA and TEATRO, so total
        // is 4; with two terms a page, page 2 holds POESIA and TEATRO.
        assertEquals(HEADER + "<alphabetical name=\"TESAURO\" from=\"nov\" page=\"2\" pages=\"2\" total=\"4\">\n"
                + "  <term>POESIA</term>\n  <term>TEATRO</term>\n</alphabetical>\n",
                text(api.getXMLAlphabeticalTerms("nov", (short) 2, (short) 2, "TESAURO")));
        // Asked in lower case, the term comes back as NOVELA, so the lookup ignores case.
        assertEquals(HEADER + "<term name=\"NOVELA\">\n  <broader>LITERATURA</broader>\n"
                + "  <narrower>NOVELA HISTORICA</narrower>\n  <related>CUENTO</related>\n</term>\n",
                text(api.getXMLHierarchicalTerms("novela", "TESAURO")));
        assertEquals(HEADER + "<narrower name=\"NOVELA\">\n  <term name=\"NOVELA HISTORICA\">\n"
                + "    <broader>NOVELA</broader>\n  </term>\n</narrower>\n",
                text(api.getXMLNarrowTerms("NOVELA", "TESAURO")));
        assertEquals(HEADER + "<hierarchy name=\"NOVELA\">\n  <term name=\"LITERATURA\">\n    <term name=\"NOVELA\">\n"
                + "      <term name=\"NOVELA HISTORICA\"/>\n    </term>\n  </term>\n</hierarchy>\n",
                text(api.getXMLFullHierarchicalTerms("NOVELA", false, "TESAURO")));
        assertEquals(HEADER + "<development name=\"LITERATURA\">\n  <term>LITERATURA</term>\n  <term>NOVELA</term>\n"
                + "  <term>NOVELA HISTORICA</term>\n  <term>POESIA</term>\n  <term>TEATRO</term>\n</development>\n",
                text(api.getXMLDevelopmentTerms("LITERATURA", "TESAURO")));
        assertEquals(HEADER + "<tree name=\"TESAURO\">\n  <term name=\"CUENTO\"/>\n  <term name=\"LITERATURA\">\n"
                + "    <term name=\"NOVELA\">\n      <term name=\"NOVELA HISTORICA\"/>\n    </term>\n"
                + "    <term name=\"POESIA\"/>\n    <term name=\"TEATRO\"/>\n  </term>\n</tree>\n",
                text(api.getXMLFullTopTerms("TESAURO")));
    }

    @Test
    void aTermOrAThesaurusThatIsNotThereIsRefused() throws Exception {
        // An unknown term inside a known thesaurus and an unknown thesaurus both give null, with
        // two different error codes.
        assertNull(api.getXMLNarrowTerms("ENSAYO", "TESAURO"));
        assertEquals(KnoError.ERR_UNAVAILABLE_THESAURUS, api.getLastError());
        assertNull(api.getXMLFullTopTerms("GLOSARIO"));
        assertEquals(KnoError.ERR_ALIAS_NOTFOUND, api.getLastError());
    }
}
