package es.dorvolio.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The user's rights: its kind, groups and grants, told apart for users of different rights. */
class RightsTest extends OnStandIn {

    static JDorvolioBlue admin, guest, reader;

    /**
     * Runs once before the test; the administrator reuses the inherited client and the guest logs
     * in with an empty password.
     */
    @BeforeAll
    static void clients() {
        admin = api;
        guest = client("INVITADO", "");
        reader = client("LECTOR", "lector");
    }

    @Test
    void usersOfDifferentRightsGetDifferentAnswers() throws Exception {
        // Each user answers true to exactly one kind question; the guest counts as standard, not
        // restricted.
        assertEquals(Arrays.asList(true, false, false), Arrays.asList(admin.AmIAdministrator(), admin.AmIStandard(), admin.AmIRestringed()));
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(guest.AmIAdministrator(), guest.AmIStandard(), guest.AmIRestringed()));
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(reader.AmIAdministrator(), reader.AmIStandard(), reader.AmIRestringed()));
        assertEquals(Arrays.asList("ADMINISTRADORES"), admin.getUserGroups());
        assertEquals(Arrays.asList("LECTORES"), reader.getUserGroups());

        assertTrue(admin.isDBPrivileged("NOTICIAS", 32));
        assertTrue(guest.isDBPrivileged("NOTICIAS", 2));
        assertFalse(guest.isDBPrivileged("NOTICIAS", 32));
        assertFalse(reader.isDBPrivileged("NOTICIAS", 1));
        assertTrue(reader.isDBPrivileged("LIBROS", 1));

        KnoDBGrant grant = guest.getDatabaseGrant("LIBROS");
        assertEquals(Arrays.asList("LIBROS", "INVITADO", 1, "VISTA", "ALTA", "MODIFICA", "CONSULTA", "LISTA", "NUEVO"),
                Arrays.asList(grant.getAlias(), grant.getUser(), grant.getGrants(), grant.getFmtView(), grant.getFmtCreate(),
                        grant.getFmtModify(), grant.getFmtQuery(), grant.getFmtResult(), grant.getFmtNewFmt()));
        assertEquals(255, admin.getDatabaseGrant("LIBROS").getGrants());
        // Without a grant on NOTICIAS the reader still gets a grant object, only with a null
        // alias, so the getter is called without a null check.
        assertNull(reader.getDatabaseGrant("NOTICIAS").getAlias());

        assertEquals(0, reader.checkAccess());
        // A new client on the same port with a wrong password is refused with the password error.
        assertEquals(KnoError.ERR_INVALID_PASSWORD, new JDorvolioBlue("127.0.0.1", server.port(), "LECTOR", "x").checkAccess());
    }
}
