/*
 * Starts one WebApp for all the tests in the class and closes it after the last one. Each test
 * sends GET requests to the .do actions or the object servlet and checks the HTML, JSON, status or
 * Content-Disposition against the data the StandIn loads. Assertions that search the page pass the
 * whole page as their message, so a failure shows what was rendered.
 */
package net.dorvolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The web jobs over HTTP, with the web application and the stand-in started by the test. */
class WebJobsTest {

    static WebApp web;

    @BeforeAll
    static void start() throws Exception {
        web = new WebApp();
    }

    @AfterAll
    static void stop() throws Exception {
        web.close();
    }

    @Test
    void searchFormListsTheBaseQueryFields() throws Exception {
        WebApp.Page page = web.get("/form.do?BBDD_alias=LIBROS");
        assertEquals(200, page.status);
        String html = page.text();
        // The free-text input must be rendered before the input of the first field, TI.
        assertTrue(html.indexOf("fieldValueFreeText") < html.indexOf("fieldValueTI"), html);
        assertTrue(html.contains("fieldValueAU") && html.contains("fieldValueMA") && html.contains("fieldValueAN"), html);
        // The placeholder repeats the AAAA mask of MA, the mask DocumentEditTest finds in the
        // document template.
        assertTrue(html.contains("placeholder=\"AAAA\""), html);
        // A terms link is expected for AU but not for TI, so only fields that admit terms get one.
        // In HTML the ampersand appears as &amp;.
        assertTrue(html.contains("terms.do?BBDD_alias=LIBROS&amp;f=AU") && !html.contains("f=TI"), html);
    }

    @Test
    void searchShowsPagesAndSortsTheMatchingDocuments() throws Exception {
        String first = web.get("/search.do?BBDD_alias=LIBROS&page=1&domain=2&fieldValueMA=NOVE").text();
        // Five documents match NOVE, and page 1 still has a link to a next page.
        assertTrue(first.contains("<span id=\"numdocs\">5</span>"), first);
        assertTrue(first.contains("Don Quijote de la Mancha") && first.contains("doc=1") && first.contains("class=\"next\""), first);
        assertTrue(first.contains("<th>Título"), first);
        // The second page is sorted on AN with order_dir 1. Novelas ejemplares must come before
        // Don Quijote, and Misericordia must fall on page 1.
        String last = web.get("/search.do?BBDD_alias=LIBROS&page=2&domain=2&fieldValueMA=NOVE&order_cmp=AN&order_dir=1").text();
        assertTrue(!last.contains("Misericordia") && last.indexOf("Novelas ejemplares") < last.indexOf("Don Quijote de la Mancha"), last);
        assertTrue(last.contains("Novelas ejemplares"), last);
        // The last page has a previous link but no next link.
        assertTrue(!last.contains("class=\"next\"") && last.contains("class=\"previous\""), last);
    }

    @Test
    void emptyAndMalformedSearchesShowTheirMessages() throws Exception {
        assertTrue(web.get("/search.do?BBDD_alias=LIBROS&page=1&domain=2").text().contains("Fill in at least one field to search."));
        assertTrue(web.get("/search.do?BBDD_alias=LIBROS&page=1&domain=2&fieldValueTI=quijote)").text().contains("The query is malformed."));
        assertTrue(web.get("/search.do?BBDD_alias=LIBROS&page=9&domain=2&fieldValueMA=NOVE").text().contains("There is no page 9 in the result."));
        // Setting a sort field on a search that matches nothing still gives the no-match message.
        assertTrue(web.get("/search.do?BBDD_alias=LIBROS&page=1&domain=2&fieldValueTI=nada&order_cmp=AN").text().contains("No document matches the search."));
    }

    @Test
    void searchWithoutPageOrDomainShowsTheFirstPage() throws Exception {
        // Without page and domain, the search shows page 1 of 2, with a sort field and without
        // one.
        assertTrue(web.get("/search.do?BBDD_alias=LIBROS&fieldValueMA=NOVE").text().contains("page 1 of 2"));
        assertTrue(web.get("/search.do?BBDD_alias=LIBROS&fieldValueMA=NOVE&order_cmp=AN").text().contains("page 1 of 2"));
    }

    @Test
    void printShowsTheDocumentThroughTheXslWithItsObjectLinked() throws Exception {
        // The print page is rendered through the XSL. Its header comes out as the entity
        // T&iacute;tulo, while the search page writes Título in plain text.
        String html = web.get("/print.do?BBDD_alias=LIBROS&doc=1").text();
        assertTrue(html.contains("<table class=\"document\">") && html.contains("<td>Don Quijote de la Mancha</td>"), html);
        assertTrue(html.contains("<th>T&iacute;tulo</th>") && html.contains("<td>1605</td>"), html);
        // The object linked from the document points to the object servlet with the base in bd,
        // t=0 and the object's file name.
        assertTrue(html.contains("href=\"object?bd=LIBROS&amp;t=0&amp;obj=quijote.txt\""), html);
    }

    @Test
    void termsAnswersTheAdmittedTermsThatMatchAsJson() throws Exception {
        // admq narrows the AU terms to those that match gal. Without admq, every MA term comes
        // back as a JSON array.
        assertEquals("[\"Galdós, Benito Pérez\"]", web.get("/terms.do?BBDD_alias=LIBROS&f=AU&admq=gal").text());
        assertEquals("[\"NOVE\", \"POES\", \"TEAT\", \"ENSA\"]", web.get("/terms.do?BBDD_alias=LIBROS&f=MA").text());
    }

    @Test
    void objectServletSendsLinkedAndCollectionObjectsAsAttachments() throws Exception {
        // With t=0 the object is named by its file. With t=1 it comes from the collection FOTOS
        // and is picked by id.
        WebApp.Page linked = web.get("/object?bd=LIBROS&t=0&obj=quijote.txt");
        assertEquals("attachment; filename=\"quijote.txt\"", linked.disposition);
        assertEquals("Portada de Don Quijote de la Mancha.\n", linked.text());
        WebApp.Page collected = web.get("/object?bd=FOTOS&t=1&id=2&obj=biblioteca.txt");
        assertEquals("attachment; filename=\"biblioteca.txt\"", collected.disposition);
        assertTrue(collected.text().startsWith("Fotografía de la sala de lectura"), collected.text());
    }

    @Test
    void objectServletAnswersAnErrorForAnUnknownBaseOrObject() throws Exception {
        // An unknown base gives 500, and an unknown object in a known base gives 404.
        assertEquals(500, web.get("/object?bd=NADA&t=0&obj=quijote.txt").status);
        assertEquals(404, web.get("/object?bd=LIBROS&t=0&obj=nada.txt").status);
    }
}
