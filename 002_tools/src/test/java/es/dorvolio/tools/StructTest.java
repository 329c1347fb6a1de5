/*
 * Reads the LIBROS structure, changes a field and a tag, writes it back and reads it again. It
 * then checks automatic values, the last physical document, key terms, a new catalog entry and a
 * logged order. The client carries a host name, which the logged line must show.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The structure of a database, its change, automatic values, keys and a new catalog entry, against the stand-in. */
class StructTest extends OnStandIn {

    /**
     * Replaces the inherited client before any test so that orders carry the host name pc-prueba.
     */
    @BeforeAll
    static void fromAHost() {
        api = new JDorvolioBlue("127.0.0.1", server.port(), "SYSADM", "sysadm", null, "pc-prueba");
    }

    @Test
    void structureIsReadChangedAndKept() throws Exception {
        KnoDBStruct st = api.getDatabaseStruct("LIBROS");
        assertEquals("DB01", st.getDBId());
        assertEquals(8, st.getNumTags());
        assertEquals("AU", st.getTag(258).getTagName());
        assertEquals("Título", st.getTag(257).getDescription());
        assertEquals(8, st.getRootField().getChildNum());
        // The field list is indexed from 0, so index 5 is the sixth field, while tags such as 257
        // and 258 are looked up by number.
        KnoDBField numero = st.getFields().get(5);
        assertEquals("NUMERO", numero.getFieldName());
        KnoDBFieldInfoAutomatic auto = (KnoDBFieldInfoAutomatic) numero.getInfo();
        assertEquals("L-", auto.getPrefix());
        // A counter of 8 is the next value to hand out, as the first getAutoCmp below shows.
        assertEquals(8, auto.getCounter());
        assertEquals("AAAA", ((KnoDBFieldInfoMask) st.getFields().get(2).getInfo()).getMask());
        assertEquals(5, ((KnoDBFieldInfoText) st.getFields().get(1).getInfo()).getNumAdmitidos());

        // PORTADA becomes a URL field; a tag gets colours with bytes above 127
        KnoDBField portada = st.getFields().get(7);
        portada.setFieldType((byte) 6);
        KnoDBFieldInfoURL url = new KnoDBFieldInfoURL();
        url.setType(1);
        url.setUrl("http://127.0.0.1/portadas/");
        portada.setInfo(url);
        // The components 200 and 220 are above 127, so the write and read must keep them unsigned:
        // 200, 220 and 255 come back as C8, DC and FF.
        st.getTag(257).getStyle().setBackColor(new Color(200, 220, 255));
        st.getTag(257).setDescription("Título de la obra");
        api.modifyStruct("LIBROS", st);
        assertEquals(0, api.getLastError());

        KnoDBStruct back = api.getDatabaseStruct("LIBROS");
        assertEquals("#C8DCFF", back.getTag(257).getStyle().getBackColorHex());
        assertEquals("Título de la obra", back.getTag(257).getDescription());
        assertEquals("http://127.0.0.1/portadas/", ((KnoDBFieldInfoURL) back.getFields().get(7).getInfo()).getUrl());
        assertEquals(1, ((KnoDBFieldInfoURL) back.getFields().get(7).getInfo()).getType());

        // Each call takes the next value: the first gives L-8, and asking with NR then yields L-9,
        // one past it.
        assertEquals("L-8", new String(api.getAutoCmp("LIBROS", "NUMERO", 1)));
        assertEquals("L-9", new String(api.getAutoCmp("LIBROS", "NR", 1)));

        KnoDBLastDocFis last = api.getLastDocFis("NOTICIAS");
        assertEquals(4, last.getNumDocFis());
        assertEquals("20240320", last.getUpdatedDate());

        // The key list is decoded as ISO-8859-1 so that ó and é compare; the whole text is the
        // failure message.
        String keys = new String(api.getXMLKeyTerms("LIBROS", "AU", (short) 2, "D", false, false), StandardCharsets.ISO_8859_1);
        assertTrue(keys.contains("<KEY docs='2'>Galdós, Benito Pérez</KEY><KEY docs='1'>Machado, Antonio</KEY></KNO_KEYS>"), keys);
        assertFalse(keys.contains("Pardo"));

        assertEquals("DB03", api.insertBBDD("actas"));
        assertEquals(0, api.getLastError());
        assertTrue(api.getAvailableDDBB().contains("DB03"));

        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer so the line printed during the order can be
        // checked; the finally restores it even when the order throws.
        System.setOut(new PrintStream(log, true));
        try {
            api.DatabaseOrderSession("NOTICIAS", KnoDataBase.FDL_OPENDB, "", 0, 0);
        } finally {
            System.setOut(out);
        }
        assertEquals(0, api.getLastError());
        assertTrue(log.toString().contains("log: pc-prueba opens NOTICIAS"), log.toString());
    }

    @Test
    void onlyAnAutomaticFieldHasANextValue() throws Exception {
        // TITULO is not an automatic field, so no value comes back and the last error holds the
        // code asserted below.
        assertNull(api.getAutoCmp("LIBROS", "TITULO", 1));
        assertEquals(34777, api.getLastError());
    }
}
