/*
 * Checks that a wrong user or a wrong password ends within ten seconds in a null result and an
 * error code.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Connecting: a wrong user or password ends quickly in the client's error code. */
class ConnectTest extends OnStandIn {

    @Test
    void unknownUserAndBadPasswordAreRefused() {
        // The preemptive timeout runs the block in another thread and aborts it after ten seconds,
        // so a connection that hangs fails the test instead of blocking the run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            JDorvolioBlue nobody = new JDorvolioBlue("127.0.0.1", server.port(), "NADIE", "x");
            assertNull(nobody.getAvailableDDBB());
            // An unknown user gives code 4, and a wrong password for a known user gives 5.
            assertEquals(4, nobody.getLastError());
            JDorvolioBlue badPassword = new JDorvolioBlue("127.0.0.1", server.port(), "SYSADM", "mala");
            assertNull(badPassword.getAvailableDDBB());
            assertEquals(5, badPassword.getLastError());
        });
    }
}
