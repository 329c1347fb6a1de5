package es.dorvolio.tools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.StandIn;

/** The library's tests run against the stand-in on the shipped data, started for each test class; api is SYSADM's. */
abstract class OnStandIn {

    static StandIn server;
    static JDorvolioBlue api;

    @BeforeAll
    static void start() throws Exception {
        server = new StandIn(0, Paths.get("../stubs/data.xml"));
        api = client("SYSADM", "sysadm");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /** Moves a test class onto a copy of the stand-in's data and objects in dir, so that what it writes leaves stubs/ as it is. */
    static void onCopy(Path dir) throws Exception {
        Path stubs = Paths.get("../stubs");
        try (Stream<Path> files = Files.walk(stubs.resolve("objects"))) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, dir.resolve(stubs.relativize(f).toString()));
        }
        Files.copy(stubs.resolve("data.xml"), dir.resolve("data.xml"));
        server.close();
        server = new StandIn(0, dir.resolve("data.xml"));
        api = client("SYSADM", "sysadm");
    }

    static JDorvolioBlue client(String user, String password) {
        return new JDorvolioBlue("127.0.0.1", server.port(), user, password);
    }
}
