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
        assertTrue(html.indexOf("fieldValueFreeText") < html.indexOf("fieldValueTI"), html);
        assertTrue(html.contains("fieldValueAU") && html.contains("fieldValueMA") && html.contains("fieldValueAN"), html);
    }
}
