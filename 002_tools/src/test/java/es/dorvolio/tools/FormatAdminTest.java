/*
 * Administers the formats of LIBROS and NOTICIAS. A new format is built in memory with fields, a
 * sort order, a column width and design settings, then inserted, read back, extended and updated.
 * Each kind of format is then pointed at a named format, and a format no longer named for a kind
 * is deleted. The second test checks that naming an unknown format, or deleting one that a kind
 * still uses, is refused with the same code and leaves the view format as it was. It works on
 * NOTICIAS, so it does not depend on whether the first test has changed LIBROS on the class-wide
 * server.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The formats of a database: listing, reading, inserting, updating, deleting and the format of each kind. */
class FormatAdminTest extends OnStandIn {

    /**
     * Builds a format field whose number comes back as its hash code, with the given font and a
     * fixed background colour.
     */
    static KnoDBField field(int number, String font) {
        KnoDBField f = new KnoDBField(number);
        f.getStyle().setFontName(font);
        f.getStyle().setBackColor(new Color(200, 220, 255));
        return f;
    }

    @Test
    void formatsAreListedReadInsertedUpdatedDeletedAndNamedByKind() throws Exception {
        assertEquals(Arrays.asList("CONSULTA", "LISTA", "VISTA", "ALTA", "MODIFICA", "NUEVO"), api.getFormats("LIBROS"));
        KnoDBFormat lista = api.getFormat("LIBROS", "LISTA");
        assertEquals(3, lista.getNumFields());
        // The field list and the tag list carry separate codes: the third LISTA field has hash
        // code 4, and its tag has 260.
        assertEquals(4, lista.getFields().get(2).getHashCode());
        assertEquals(260, lista.getTags().get(2).getHashCode());

        KnoDBFormat ficha = new KnoDBFormat("FICHA");
        ficha.addField(field(1, "Verdana"));
        ficha.addField(field(7, "Georgia"));
        // The counts are set apart from the lists and must match what was added: two fields here,
        // then one sort key and one column width.
        ficha.setNumFields(2);
        KnoDBFormat.FieldOrder byTitle = ficha.new FieldOrder();
        byTitle.setHashCode(257);
        byTitle.setNumChars(40);
        byTitle.setDirection(1);
        ficha.getListConfig().addFieldOrder(byTitle);
        ficha.getListConfig().setNumOrdFields(1);
        ficha.getListConfig().addColWidth(300);
        ficha.getListConfig().setNumColWidth(1);
        ficha.getDesignConfig().setFontName("Tahoma");
        ficha.getDesignConfig().setPictWidth(640);
        ficha.getDesignConfig().setMode(1);
        api.insertFormat("LIBROS", ficha);
        assertEquals(0, api.getLastError());

        KnoDBFormat back = api.getFormat("LIBROS", "FICHA");
        assertEquals(2, back.getNumFields());
        assertEquals(7, back.getFields().get(1).getHashCode());
        assertEquals("Georgia", back.getFields().get(1).getStyle().getFontName());
        // The background colour comes back as hex: 200, 220 and 255 become C8, DC and FF.
        assertEquals("#C8DCFF", back.getFields().get(1).getStyle().getBackColorHex());
        assertEquals(40, back.getListConfig().getOrdFieldsList().get(0).getNumChars());
        assertEquals(Arrays.asList(300), back.getListConfig().getColWidthList());
        assertEquals("Tahoma", back.getDesignConfig().getFontName());
        assertEquals(640, back.getDesignConfig().getPictWidth());

        // The format that was read back is changed and sent whole, so the design mode 1 set before
        // the insert is still there after the update.
        back.addField(field(2, "Courier"));
        back.setNumFields(3);
        api.updateFormat("LIBROS", back);
        assertEquals(0, api.getLastError());
        back = api.getFormat("LIBROS", "FICHA");
        assertEquals("Courier", back.getFields().get(2).getStyle().getFontName());
        assertEquals(1, back.getDesignConfig().getMode());
        Vector fields = api.getFormatFields("LIBROS", "FICHA");
        // The third field, number 2, comes back by name as AUTOR, the name of the second field of
        // LIBROS.
        assertEquals("AUTOR", ((KnoFieldInfo) fields.get(2)).getFieldName());

        api.setViewFormat("LIBROS", "FICHA");
        api.setCreateFormat("LIBROS", "FICHA");
        api.setModifyFormat("LIBROS", "LISTA");
        api.setQueryFormat("LIBROS", "NUEVO");
        api.setQueryVwFormat("LIBROS", "VISTA");
        api.setNewFmtFormat("LIBROS", "ALTA");
        assertEquals(0, api.getLastError());
        assertEquals("FICHA", new String(api.getViewFormat("LIBROS")));
        assertEquals("FICHA", new String(api.getCreateFormat("LIBROS")));
        assertEquals("LISTA", new String(api.getModifyFormat("LIBROS")));
        assertEquals("NUEVO", new String(api.getQueryFormat("LIBROS")));
        assertEquals("VISTA", new String(api.getQueryVwFormat("LIBROS")));
        assertEquals("ALTA", new String(api.getNewFmtFormat("LIBROS")));

        // MODIFICA is deleted only after setModifyFormat has moved the modify kind to LISTA; the
        // second test shows that deleting a format still named for a kind is refused.
        api.deleteFormat("LIBROS", "MODIFICA");
        assertEquals(0, api.getLastError());
        List<?> names = api.getFormats("LIBROS");
        // containsAll does not fix the order of the list after the insert and the delete.
        assertTrue(names.containsAll(Arrays.asList("FICHA", "CONSULTA", "LISTA", "VISTA", "ALTA", "NUEVO")), names.toString());
        assertFalse(names.contains("MODIFICA"));
    }

    @Test
    void onlyAKnownFormatIsNamedAndAFormatInUseStays() throws Exception {
        // An unknown name and a format still in use give the same code 9, and the view format
        // stays VISTA.
        api.setViewFormat("NOTICIAS", "NOEXISTE");
        assertEquals(9, api.getLastError());
        api.deleteFormat("NOTICIAS", "VISTA");
        assertEquals(9, api.getLastError());
        assertEquals("VISTA", new String(api.getViewFormat("NOTICIAS")));
    }
}
