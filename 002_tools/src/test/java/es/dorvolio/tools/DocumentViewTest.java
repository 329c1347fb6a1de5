package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Document view: a document's fields as XML, page by page, against the stand-in. */
class DocumentViewTest extends OnStandIn {

    /** The XML's root, parsed from the bytes as the XML declares them. */
    static Element root(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    /** The root's field elements, as "TAG=text". */
    static List<String> fields(byte[] xml) throws Exception {
        List<String> list = new ArrayList<>();
        for (Node n = root(xml).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add(n.getNodeName() + "=" + n.getTextContent());
        }
        return list;
    }

    @Test
    void viewsADocumentsFieldsByPageAndParagraph() throws Exception {
        // what the web part's PrintAction asks: every paragraph, in ISO-8859-1, with descriptions
        byte[] all = api.viewDocument("LIBROS", 1, 1, -1, "", "");
        assertTrue(new String(all, StandardCharsets.ISO_8859_1).startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
        Element doc = root(all);
        assertEquals("1", doc.getAttribute("NumDoc"));
        assertEquals("8", doc.getAttribute("Pars"));
        Element title = (Element) doc.getElementsByTagName("TI").item(0);
        assertEquals("Título", title.getAttribute("description"));
        assertEquals("Don Quijote de la Mancha", title.getTextContent());

        // page 2 of 3 paragraphs; without headers, no descriptions
        byte[] page = api.viewDocument2("LIBROS", 1, 2, 3, false);
        assertEquals(List.of("AN=1605", "FE=20240115", "NR=L-1"), fields(page));
        assertEquals("", ((Element) root(page).getElementsByTagName("AN").item(0)).getAttribute("description"));

        // by id, in a format named; empty fields only when asked for
        assertEquals(List.of("TI=Fortunata y Jacinta", "AU=Galdós, Benito Pérez", "AN=1887"),
                fields(api.viewDocument("LIBROS", "L-3", 1, -1, "", "LISTA")));
        assertTrue(fields(api.viewDocument3("LIBROS", 2, 1, -1, true, true, "", "")).contains("PO="));
        assertTrue(!fields(api.viewDocument3("LIBROS", 2, 1, -1, true, false, "", "", false)).contains("PO="));

        // the CSS way: the style sheet, then the XML
        List css = api.viewDocumentCSS("NOTICIAS", 2, 1, 2, true, false, "", "", false);
        assertTrue(new String((byte[]) css.get(0), StandardCharsets.ISO_8859_1).contains("TT:before { content: \"Titular: \""));
        assertEquals(List.of("TT=El equipo local gana la liga", "SE=Deportes"), fields((byte[]) css.get(1)));

        // a number that is no document
        assertNull(api.viewDocument("LIBROS", 99, 1, -1, "", ""));
        assertEquals(KnoError.ERR_BAD_DOKNUM, api.getLastError());
        assertNull(api.viewDocument("LIBROS", "L-99", 1, -1, "", ""));
        assertEquals(KnoError.ERR_BAD_DOKNUM, api.getLastError());
        // a view format that the base does not have
        assertNull(api.viewDocument("LIBROS", 1, 1, -1, "", "NINGUNO"));
        assertEquals(KnoError.ERR_UNAVAILABLE_FORMAT, api.getLastError());
    }

    @Test
    void viewsTheDocumentsOfAQuery() throws Exception {
        assertEquals("5", root(api.viewFirstQueryDocument("LIBROS", ".EN MA (POES)", 1, -1)).getAttribute("NumDoc"));
        byte[] page = api.viewDocument4("LIBROS", 6, 1, 2, true, false, ".EN MA (POES)", null, 0, 0, "");
        assertEquals(List.of("TI=En las orillas del Sar", "AU=Castro, Rosalía de"), fields(page));
    }
}
