/*
 * Runs one client through a session's life: a start without a workstation name, a start that
 * returns the server's figures, a refused second start under the same name, and ending and
 * restarting.
 */
package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Sessions: starting one with the server's figures, its CUID, and ending it, against the stand-in. */
class SessionTest extends OnStandIn {

    @Test
    void startsASessionWithTheServersFiguresAndEndsIt() throws Exception {
        JDorvolioBlue api = new JDorvolioBlue("127.0.0.1", server.port(), "SYSADM", "sysadm");
        assertEquals(0, api.initSession());
        assertNull(api.getCUID());

        KnoSessionInfo info = api.initSessionInfo("PUESTO-7");
        assertEquals(Arrays.asList(0, "PUESTO-7", 710, 25, 1, new Date(1767225600000L)),
                Arrays.asList(info.getLastError(), info.getCUID(), info.getVersion(), info.getLicense(), info.getWeb(), info.getDate()));
        assertEquals("PUESTO-7", api.getCUID());
        // While PUESTO-7 is open a second start with that name is refused, and the code is also
        // kept as the last error.
        assertEquals(KnoError.ERR_USER_IN_USE, api.initSession("PUESTO-7"));
        assertEquals(KnoError.ERR_USER_IN_USE, api.getLastError());

        assertEquals(0, api.endSession());
        assertEquals(0, api.initSession("PUESTO-7"));
        assertEquals(0, api.endSession());
    }
}
