/*
 * Edits LIBROS documents through the api client from OnStandIn and a second client, editor.
 * Documents are read back with DocumentViewTest.fields as "TAG=value" strings. Failures show up as
 * null or false results with the code in getLastError, and validation failures add per-field
 * errors in getFieldsError. The numbers 8 to 11 expected when creating assume the next
 * registration number in LIBROS is 8 when that test runs.
 */
package es.dorvolio.tools;

import static es.dorvolio.tools.DocumentViewTest.fields;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Document editing: creating, modifying, deleting and locking documents, against the stand-in. */
class DocumentEditTest extends OnStandIn {

    /** A second user who may edit LIBROS, to meet the first one's locks. */
    static JDorvolioBlue editor;

    @BeforeAll
    static void editor() {
        // client comes from OnStandIn and logs in as EDITOR.
        editor = client("EDITOR", "editor");
    }

    /**
     * Arguments alternate tag and value; a repeated tag keeps its last value, and an odd count
     * throws on the last index.
     */
    static Hashtable<String, String> values(String... tagsAndValues) {
        Hashtable<String, String> table = new Hashtable<>();
        for (int i = 0; i < tagsAndValues.length; i += 2) table.put(tagsAndValues[i], tagsAndValues[i + 1]);
        return table;
    }

    static List<String> view(int numDoc) throws Exception {
        // Page 1 with -1 paragraphs, which is the whole document.
        return fields(api.viewDocument2("LIBROS", numDoc, 1, -1, false));
    }

    @Test
    void createsModifiesAndDeletesDocuments() throws Exception {
        // The template is decoded as ISO-8859-1, so the í in Título is expected as one byte.
        String template = new String(api.createDocument("LIBROS"), StandardCharsets.ISO_8859_1);
        assertTrue(template.contains("<KNO_DOC DBName='LIBROS'><TI name='TITULO' description='Título'"));
        assertTrue(template.contains("<MA name='MATERIA' description='Materia' type='4' hashCode='3'><MASK length='4'>AAAA</MASK></MA>"));

        // new documents in every form; each takes the next registration number
        assertEquals(8, api.newDocument("LIBROS", values("TI", "La Regenta", "AU", "Alas, Leopoldo (Clarín)")));
        // NR is filled by the server as L- followed by the registration number.
        assertEquals(List.of("TI=La Regenta", "AU=Alas, Leopoldo (Clarín)", "NR=L-8"), view(8));
        assertEquals(9, api.newDocument("LIBROS", "<KNO_DOC><TI>Doña Perfecta</TI><AN>1876</AN></KNO_DOC>"));
        assertEquals(10, api.newDocument2("LIBROS", "<KNO_DOC><TI>Cañas y barro</TI></KNO_DOC>".getBytes(StandardCharsets.UTF_8), 0));
        assertEquals(11, api.saveDocument("LIBROS", -1, "<KNO_DOC><TI>Tristana</TI></KNO_DOC>", false));
        assertEquals(List.of("TI=Cañas y barro", "NR=L-10"), view(10));

        // modify: the modify format's fields, empty ones too, then writes in the Hashtable and XML forms
        assertEquals(List.of("TI=La Regenta", "AU=Alas, Leopoldo (Clarín)", "MA=", "AN=", "FE=", "RE=", "PO="),
                fields(api.modifyDocument("LIBROS", 8, 1, -1)));
        // Saving only AN keeps the other fields.
        assertTrue(api.saveDocument("LIBROS", 8, values("AN", "1884"), false));
        // An empty AU element clears AU, which the view below no longer shows.
        assertEquals(8, api.saveDocument("LIBROS", 8, "<KNO_DOC><AU></AU><RE>Oviedo</RE></KNO_DOC>", false, true));
        assertEquals(List.of("TI=La Regenta", "AN=1884", "NR=L-8", "RE=Oviedo"), view(8));

        // delete and undelete: a deleted document is not shown
        assertEquals(0, api.removeDocument("LIBROS", 9));
        assertTrue(api.isDocumentDeleted("LIBROS", 9));
        // A deleted document cannot be viewed: the call gives null and ERR_BAD_DOKNUM.
        assertNull(api.viewDocument("LIBROS", 9, 1, -1, "", ""));
        assertEquals(KnoError.ERR_BAD_DOKNUM, api.getLastError());
        assertEquals(0, api.undeleteDocument("LIBROS", 9));
        assertFalse(api.isDocumentDeleted("LIBROS", 9));
        assertEquals(List.of("TI=Doña Perfecta", "AN=1876", "NR=L-9"), view(9));
    }

    @Test
    void aDocumentLockedByOneUserIsRefusedToAnother() throws Exception {
        // Once api holds the lock on document 2, editor sees it and is refused locking, saving,
        // removing and undeleting, each with ERR_LOCKED_DOCUMENT.
        assertTrue(api.lockDocument("LIBROS", 2));
        assertTrue(editor.isLockDocument("LIBROS", 2));
        assertFalse(editor.lockDocument("LIBROS", 2));
        assertEquals(KnoError.ERR_LOCKED_DOCUMENT, editor.getLastError());
        assertFalse(editor.saveDocument("LIBROS", 2, values("AN", "1614"), false));
        assertEquals(KnoError.ERR_LOCKED_DOCUMENT, editor.getLastError());
        assertEquals(KnoError.ERR_LOCKED_DOCUMENT, editor.removeDocument("LIBROS", 2));
        assertEquals(KnoError.ERR_LOCKED_DOCUMENT, editor.undeleteDocument("LIBROS", 2));
        // Editor's unlock returns true, but the lock held by api stays in place.
        assertTrue(editor.unlockDocument("LIBROS", 2));
        assertTrue(editor.isLockDocument("LIBROS", 2));

        assertTrue(api.unlockDocument("LIBROS", 2));
        assertFalse(editor.isLockDocument("LIBROS", 2));
        // Once api has unlocked it, editor's longer save form succeeds and leaves the document
        // unlocked.
        assertTrue(editor.saveDocument("LIBROS", 2, values("AN", "1614"), false, 0, true));
        assertFalse(editor.isLockDocument("LIBROS", 2));
        assertTrue(view(2).contains("AN=1614"));
    }

    @Test
    void refusesFieldsOutsideTheFormatAndEmptyObligatoryFields() throws Exception {
        // NR is outside the format. It is refused while the last flag is false, and accepted when
        // it is true, but NR still reads L-3.
        assertFalse(api.saveDocument("LIBROS", 3, values("NR", "X", "AN", "1888"), false));
        assertEquals(KnoError.ERR_UNAVAILABLE_FORMAT, api.getLastError());
        assertTrue(api.saveDocument("LIBROS", 3, values("NR", "X", "AN", "1888"), true));
        assertTrue(view(3).containsAll(List.of("AN=1888", "NR=L-3")));
        // In the XML form, NR makes the whole document invalid rather than giving
        // ERR_UNAVAILABLE_FORMAT.
        assertNull(api.newDocument("LIBROS", "<KNO_DOC><TI>Otra</TI><NR>X</NR></KNO_DOC>"));
        assertEquals(KnoError.ERR_INVALID_DOCUMENT, api.getLastError());

        // A new document without TI fails validation with exactly one field error: TI,
        // ERR_VALIDATE_NOTEXT.
        assertNull(api.newDocument("LIBROS", values("AU", "Anónimo")));
        assertEquals(KnoError.ERR_VALIDATE, api.getLastError());
        KnoFieldError error = (KnoFieldError) api.getFieldsError().get(0);
        assertEquals(1, api.getFieldsError().size());
        assertEquals("TI", error.getFieldTag());
        assertEquals(KnoError.ERR_VALIDATE_NOTEXT, error.getFieldError());
        assertNull(api.saveDocument("LIBROS", 4, "<KNO_DOC><TI/></KNO_DOC>", false));
        assertEquals(KnoError.ERR_VALIDATE, api.getLastError());
        // The field error also carries the field's name, TITULO. Document 4 keeps its title.
        assertEquals("TITULO", ((KnoFieldError) api.getFieldsError().get(0)).getFieldName());
        assertTrue(view(4).contains("TI=Los pazos de Ulloa"));
    }
}
