/*
 * Reads knoweb.xml configurations with KnoWeb.CreateConfig, against one StandIn started for the
 * class. Before parsing, port="12025" is rewritten to the StandIn's port so the configured server
 * is reachable. One case reads the shipped catalog. The other gives only a server element, so the
 * bases and their names come from what the server lists.
 */
package net.dorvolio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIn;

/** Configuration: knoweb.xml read with its bases listed, by name only, or with no catalog. */
class KnoWebTest {

    static StandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        standIn = new StandIn(0, Paths.get("../stubs/data.xml"));
    }

    @AfterAll
    static void stop() throws Exception {
        standIn.close();
    }

    /**
     * Only the literal text port="12025" is rewritten, so every XML given here must carry it
     * exactly like that.
     */
    static KnoWeb config(String xml) throws Exception {
        xml = xml.replace("port=\"12025\"", "port=\"" + standIn.port() + "\"");
        return KnoWeb.CreateConfig(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void shippedCatalogListsBasesAndAsksTheAliasOfABaseGivenByName() throws Exception {
        KnoWeb web = config(new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/knoweb.xml")), StandardCharsets.UTF_8));
        LinkedHashMap<?, ?> bases = web.getServer().getCatalog().getAllBases();
        // keySet of a LinkedHashMap keeps insertion order, so the order of the bases is checked as
        // well.
        assertEquals(Arrays.asList("LIBROS", "NOTICIAS", "FOTOS"), Arrays.asList(bases.keySet().toArray()));
        // With a catalog the name comes from the file, Noticias. Without one it is the server's
        // description, Archivo de noticias, as the next case shows.
        assertEquals("Noticias", web.getServer().getCatalog().getBase("NOTICIAS").getName());
        assertEquals(3, web.getServer().getCatalog().getBase("LIBROS").getMaxResultQuery());
        assertEquals(Base.TYPE_COLLECTION, web.getServer().getCatalog().getBase("FOTOS").getType());
        assertEquals("xsl/document.xsl", web.getTemplate().getPath());
    }

    @Test
    void withoutCatalogTheServerListsTheBases() throws Exception {
        KnoWeb web = config("<knoweb><server host=\"127.0.0.1\" port=\"12025\" user=\"INVITADO\"/></knoweb>");
        Catalog catalog = web.getServer().getCatalog();
        assertEquals(Arrays.asList("LIBROS", "NOTICIAS", "FOTOS"), Arrays.asList(catalog.getAllBases().keySet().toArray()));
        assertEquals("Archivo de noticias", catalog.getBase("NOTICIAS").getName());
        assertEquals(Base.TYPE_COLLECTION, catalog.getBase("FOTOS").getType());
    }
}
