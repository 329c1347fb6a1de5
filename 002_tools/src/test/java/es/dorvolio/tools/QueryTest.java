/*
 * Tests queries on LIBROS and NOTICIAS: counts, document lists with and without sort keys, and XML
 * result lists whose DOCUMENTO elements docs reads back. Further tests check the list's header
 * figures and fields by format, the view format's XSL and CSS, and the server's error codes. They
 * also check that a query error is kept per thread and that failures reach the caller as
 * ExceptionKnoDataBase. Tests that change the class-wide server's data, by setting a deleted flag
 * or removing a format, put it back in finally, since the other tests in the class share the
 * server in no fixed order.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.Data;

/** Queries, their result lists and the view format's styles, against the stand-in. */
class QueryTest extends OnStandIn {

    /**
     * Builds a one-key sort order, written as a field name or tag, a bar and a flag, as in "AN|1"
     * or "TITULO|0".
     */
    static Vector<String> order(String key) {
        return new Vector<>(Arrays.asList(key));
    }

    static Element root(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    /** The NumDoc of each DOCUMENTO of a result list. */
    static List<Integer> docs(byte[] xml) throws Exception {
        List<Integer> list = new ArrayList<>();
        NodeList nodes = root(xml).getElementsByTagName("DOCUMENTO");
        // Reads the NumDoc attributes in element order, so the list keeps the server's sorting and
        // paging.
        for (int i = 0; i < nodes.getLength(); i++) list.add(Integer.valueOf(((Element) nodes.item(i)).getAttribute("NumDoc")));
        return list;
    }

    @Test
    void queriesCountListAndSort() throws Exception {
        assertEquals(2, api.getQueryNumDocs("LIBROS", "(cervantes)"));
        // The accented uppercase spelling finds two documents, while the unaccented one, with a
        // further 0, finds none.
        assertEquals(2, api.getQueryNumDocs("LIBROS", "(GALDÓS)", 2));
        assertEquals(0, api.getQueryNumDocs("LIBROS", "(galdos)", 2, 0));
        List<Integer> madrid = Arrays.asList(3, 7), either = Arrays.asList(3, 5, 7), byYear = Arrays.asList(7, 3, 4, 6);
        // Without a sort key the results come in document-number order, such as 3, 5, 7; with
        // "AN|1" the galicia-or-madrid union comes back as 7, 3, 4, 6.
        String galdosOrCastilla = ".EN AU (galdós) .O .EN TITULO (castilla)", galiciaOrMadrid = "(galicia) .O (madrid)";
        assertEquals(madrid, api.getQueryResultDocs("LIBROS", ".EN MA (NOVE) .Y (madrid)"));
        assertEquals(either, api.getQueryResultDocs("LIBROS", galdosOrCastilla, 2));
        assertEquals(either, api.getQueryResultDocs("LIBROS", galdosOrCastilla, 2, 0));
        assertEquals(byYear, api.getQueryResultDocs("LIBROS", galiciaOrMadrid, order("AN|1")));
        assertEquals(byYear, api.getQueryResultDocs("LIBROS", galiciaOrMadrid, order("AN|1"), 2));
        assertEquals(byYear, api.getQueryResultDocs("LIBROS", galiciaOrMadrid, order("AN|1"), 2, 0));
        // the result lists of every query call
        assertEquals(Arrays.asList(1, 2), docs(api.doQuery("LIBROS", "(cervantes)", (char) 1, (char) 10)));
        assertEquals(Arrays.asList(1, 2), docs(api.getQueryResult("LIBROS", "(cervantes)", (short) 1, (short) 10, "")));
        // Page 1 with one line per page holds only document 1 of the two.
        assertEquals(Arrays.asList(1), docs(api.getQueryResult2("LIBROS", "(cervantes)", (short) 1, (short) 1, true)));
        assertEquals(madrid, docs(api.getQueryResult3("LIBROS", "(madrid)", (short) 1, (short) 10, true, false)));
        assertEquals(madrid, docs(api.getKNBQueryResult("LIBROS", "(madrid)", 2, (short) 1, (short) 10, true, false, false, "")));
        assertEquals(Arrays.asList(2), docs(api.getQueryResultOrd("LIBROS", "(cervantes)", 2, (short) 10, true, false)));
        // sorted: by title ascending, by year descending (as KnoManager asks)
        List<Integer> novels = Arrays.asList(1, 3, 4, 7, 2);
        // A page size of 0 lists all five novels on one page, sorted by title to 1, 3, 4, 7, 2.
        assertEquals(novels, docs(api.getQueryResultGroup("LIBROS", "(nove)", 2, order("TI|0"), (short) 1, (short) 0, true, true, false)));
        assertEquals(novels, docs(api.getQueryResult4("LIBROS", "(nove)", order("TITULO|0"), (short) 1, (short) 0, true, true, false, "VISTA")));
        // Two lines per page split the year-sorted novels: page 1 holds 7 and 3, and page 2 holds
        // 4 and 2.
        assertEquals(Arrays.asList(7, 3), docs(api.getQueryResult4("LIBROS", "(nove)", 2, order("AN|1"), (short) 1, (short) 2, true, true, false, "")));
        assertEquals(Arrays.asList(4, 2), docs(api.getQueryResult4("LIBROS", "(nove)", 2, 0, order("AN|1"), (short) 2, (short) 2, true, true, false, "LISTA")));
        // deleted documents never match
        Data.Doc misericordia = server.data.base("LIBROS").doc(7);
        // The flag is set on the shared server's data and cleared in finally, so the other tests
        // see document 7 again whatever order they run in.
        misericordia.deleted = true;
        try {
            assertEquals(Arrays.asList(3), api.getQueryResultDocs("LIBROS", "(madrid)"));
        } finally {
            misericordia.deleted = false;
        }
    }

    @Test
    void resultListCarriesFiguresAndViewFields() throws Exception {
        // Page 2 with one line per page: two documents make two pages, and the one line on page 2
        // is document 2.
        byte[] xml = api.getQueryResult("LIBROS", "(cervantes)", (short) 2, (short) 1, "");
        assertTrue(new String(xml, StandardCharsets.ISO_8859_1).startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
        Element root = root(xml);
        assertEquals(Arrays.asList("2", "2", "2", "1"), Arrays.asList(root.getAttribute("NumDocs"),
                root.getAttribute("NumPages"), root.getAttribute("Page"), root.getAttribute("Lines")));
        Element doc = (Element) root.getFirstChild();
        assertEquals("2", doc.getAttribute("NumDoc"));
        Element title = (Element) doc.getFirstChild();
        assertEquals(Arrays.asList("TI", "Título", "Novelas ejemplares"),
                Arrays.asList(title.getTagName(), title.getAttribute("description"), title.getTextContent()));
        assertEquals(3, doc.getChildNodes().getLength()); // LISTA: TI AU AN
        // no header; empty fields of the VISTA format shown or left out
        root = root(api.getQueryResult4("LIBROS", "(novelas)", (short) 1, (short) 0, false, true, false, "VISTA"));
        // Without a header the root carries no attributes. With the second flag true an empty PO
        // field is sent as an empty element; with it false, the first document has seven children.
        assertEquals(0, root.getAttributes().getLength());
        assertEquals("", root.getElementsByTagName("PO").item(0).getTextContent());
        root = root(api.getQueryResult4("LIBROS", "(novelas)", (short) 1, (short) 0, false, false, false, "VISTA"));
        assertEquals(7, root.getFirstChild().getChildNodes().getLength());
        // a database with no query view format: all its fields
        Data.Format list = server.data.base("NOTICIAS").formats.remove("queryview");
        try {
            root = root(api.getQueryResult("NOTICIAS", "(libro)", (short) 1, (short) 10, ""));
            assertEquals(4, root.getFirstChild().getChildNodes().getLength());
        } finally {
            server.data.base("NOTICIAS").formats.put("queryview", list);
        }
    }

    @Test
    void viewFormatStyles() throws Exception {
        // The XSL from the server turns a result list into HTML, pairing each field's description
        // with its value.
        byte[] xsl = api.getFormatViewXSLStyles("LIBROS");
        StringWriter html = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new ByteArrayInputStream(xsl))).transform(
                new StreamSource(new ByteArrayInputStream(api.getQueryResult("LIBROS", "(quijote)", (short) 1, (short) 1, ""))),
                new StreamResult(html));
        assertTrue(html.toString().contains("<span class=\"description\">Autor</span><span class=\"value\">Cervantes, Miguel de</span>"), html.toString());
        String css = new String(api.getFormatViewCSSStyles("LIBROS"), StandardCharsets.ISO_8859_1);
        // The CSS has a rule per field, with the field's description in a comment, as for PO.
        assertTrue(css.contains(".PO { display: block; } /* Portada */"), css);
    }

    @Test
    void queryErrorsCarryServerCodes() throws Exception {
        // An unclosed parenthesis gives a count of 0 and sets ERR_QRY_SYNTAX instead of throwing.
        assertEquals(0, api.getQueryNumDocs("LIBROS", "(quijote"));
        assertEquals(KnoError.ERR_QRY_SYNTAX, api.getLastError());
        assertNull(api.getQueryResult("LIBROS", ".EN EDITOR (quijote)", (short) 1, (short) 10, ""));
        assertEquals(KnoError.ERR_QRY_CMP_NOEXIST, api.getLastError());
        // An unknown field fails the same way whether it appears in the query or as a sort key.
        assertNull(api.getQueryResult4("LIBROS", "(quijote)", 2, order("EDITOR|0"), (short) 1, (short) 10, true, true, false, ""));
        assertEquals(KnoError.ERR_QRY_CMP_NOEXIST, api.getLastError());
        // Page 3 of one-line pages lies past the two documents found, so the list is null and the
        // last error is 33052.
        assertNull(api.getQueryResult("LIBROS", "(cervantes)", (short) 3, (short) 1, ""));
        assertEquals(33052, api.getLastError());
        // a query that fails on another thread leaves this thread's query error alone
        assertEquals(2, api.getQueryNumDocs("LIBROS", "(cervantes)"));
        FutureTask<Integer> other = new FutureTask<>(() -> client("SYSADM", "sysadm").getQueryNumDocs("LIBROS", "(quijote"));
        new Thread(other).start();
        assertEquals(0, (int) other.get());
        // KnoQuery.getLastError is static, yet it reads 0 here after the other thread's syntax
        // error, so the code is held per thread; the successful count just before leaves this
        // thread at 0.
        assertEquals(0, KnoQuery.getLastError());
    }

    /** A call that fails with an exception hands it to the caller, and the code is kept. */
    @Test
    void failuresReachTheCallerAsExceptions() {
        // An empty database name makes a count, a query and a term insert each throw
        // ExceptionKnoDataBase, and afterwards the last error is 8.
        assertThrows(ExceptionKnoDataBase.class, () -> api.getDBNumDocs(""));
        assertThrows(ExceptionKnoDataBase.class, () -> api.doQuery("", "(cervantes)", (char) 1, (char) 10));
        assertThrows(ExceptionKnoDataBase.class, () -> api.insertLegalTerm("", "AU", "Galdós".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(8, api.getLastError());
    }
}
