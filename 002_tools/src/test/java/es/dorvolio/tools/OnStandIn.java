package es.dorvolio.tools;

import java.nio.file.Paths;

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

    static JDorvolioBlue client(String user, String password) {
        return new JDorvolioBlue("127.0.0.1", server.port(), user, password);
    }
}
