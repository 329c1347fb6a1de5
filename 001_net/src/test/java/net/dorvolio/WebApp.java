/*
 * Starts a StandIn server on a free port with the data of ../stubs/data.xml, then serves the web
 * application from Jetty on 127.0.0.1. The shipped knoweb.xml is copied into a temporary overlay
 * with its port rewritten to the StandIn's port, and the overlay is layered over src/main/webapp,
 * so the application talks to that server. get sends a plain HTTP GET to Jetty's bound port and
 * gathers the status, Content-Disposition and body into a Page. All paths are relative, so the
 * module directory must be the working directory.
 */
package net.dorvolio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.StandIn;

/** The web application in Jetty against the stand-in, both on free ports of this machine. */
public class WebApp implements AutoCloseable {

    public final StandIn standIn;
    private final Server jetty;

    /** A response: status, the Content-Disposition header and the body. */
    public static class Page {
        public int status;
        public String disposition;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public WebApp() throws Exception {
        standIn = new StandIn(0, Paths.get("../stubs/data.xml"));
        // the shipped knoweb.xml, pointed at the stand-in's port
        Path overlay = Files.createTempDirectory("webapp");
        Files.createDirectories(overlay.resolve("WEB-INF"));
        String knoweb = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/knoweb.xml")), StandardCharsets.UTF_8);
        // The replace matches only the exact text port="12025"; if the shipped file writes its
        // port differently, nothing is replaced and the application keeps the port written there.
        Files.write(overlay.resolve("WEB-INF/knoweb.xml"),
                knoweb.replace("port=\"12025\"", "port=\"" + standIn.port() + "\"").getBytes(StandardCharsets.UTF_8));
        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        // Only the loopback address is bound, so the server is reachable only from this machine.
        connector.setHost("127.0.0.1");
        jetty.addConnector(connector);
        WebAppContext context = new WebAppContext();
        context.setContextPath("/");
        // A ResourceCollection looks in its resources in order, so the overlay's
        // WEB-INF/knoweb.xml hides the shipped one, and every other file comes from
        // src/main/webapp.
        context.setBaseResource(new ResourceCollection(Resource.newResource(overlay.toFile()),
                Resource.newResource(Paths.get("src/main/webapp").toFile())));
        // Classes on the test classpath are loaded through the parent loader first, so the
        // application runs on the same classes as the test, not on copies under WEB-INF/lib.
        context.setParentLoaderPriority(true);
        // Container jars on the classpath are scanned only when their path matches this pattern,
        // here the JSTL and Struts taglib jars, so that their tag libraries are found.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                ".*/jstl-[^/]*\\.jar$|.*/struts-taglib-[^/]*\\.jar$");
        // Annotation scanning is inserted before the jetty-web.xml step, so annotated servlets and
        // listeners are registered when the context starts.
        Configuration.ClassList.setServerDefault(jetty).addBefore(
                "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
        jetty.setHandler(context);
        jetty.start();
    }

    public Page get(String path) throws IOException {
        // The connector was given no port, so Jetty chose one at start; getLocalPort returns the
        // port it is bound to.
        URL url = new URL("http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + path);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        Page page = new Page();
        page.status = http.getResponseCode();
        page.disposition = http.getHeaderField("Content-Disposition");
        // For a status of 400 or more, getInputStream throws, so the error stream is read instead.
        // It can be null when there is no body, which leaves an empty body.
        try (InputStream in = page.status < 400 ? http.getInputStream() : http.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) in.transferTo(body);
            page.body = body.toByteArray();
        }
        return page;
    }

    @Override
    public void close() throws Exception {
        // Jetty stops first, so no request reaches the StandIn after it is closed.
        jetty.stop();
        standIn.close();
    }
}
