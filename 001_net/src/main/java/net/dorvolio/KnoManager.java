package net.dorvolio;

import es.dorvolio.tools.JDorvolioBlue;
import es.dorvolio.tools.KnoDBInfo;

import java.util.Vector;

/**
 * Conexión de la aplicación web con el servidor Dorvolio. Cada llamada pasa por JDorvolioBlue;
 * si falla (una excepción, o un último error distinto de 0) lanza KnoException con ese código.
 */
public class KnoManager {

    private final String host;
    private final int port;
    private final String user;
    private final String password;

    private interface Call<T> {
        T run(JDorvolioBlue api) throws Exception;
    }

    public KnoManager(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    private <T> T call(Call<T> call) throws KnoException {
        JDorvolioBlue api = new JDorvolioBlue(host, port, user, password);
        T result;
        try {
            result = call.run(api);
        } catch (Exception e) {
            throw new KnoException(api.getLastError());
        }
        if (api.getLastError() != 0) {
            throw new KnoException(api.getLastError());
        }
        return result;
    }

    /** Alias de la base de datos de nombre dado. */
    public String getAlias(String name) throws KnoException {
        return call(api -> api.getAliasByDBName(name));
    }

    @SuppressWarnings("unchecked")
    public Vector<String> getAvailableDDBB() throws KnoException {
        return call(api -> api.getAvailableDDBB());
    }

    @SuppressWarnings("unchecked")
    public Vector<String> getAvailableObjCol() throws KnoException {
        return call(api -> api.getAvailableObjCol());
    }

    public KnoDBInfo getDatabaseInfo(String alias) throws KnoException {
        return call(api -> api.getDatabaseInfo(alias));
    }

    public Vector getQueryFields(String alias) throws KnoException {
        return call(api -> api.getQueryFields(alias));
    }

    public String getFieldMask(String alias, String field) throws KnoException {
        return call(api -> api.getFieldMask(alias, field));
    }

    public Vector getLegalTerms(String alias, String field, String query) throws KnoException {
        return call(api -> api.getLegalTerms(alias, field, query));
    }

    /** XML de una página del resultado de la consulta. */
    public byte[] getQueryResult(String alias, String query, short page, short lines) throws KnoException {
        return call(api -> api.getQueryResult(alias, query, page, lines, ""));
    }

    /** XML de una página del resultado de la consulta, ordenado por el vector order ("CAMPO|dirección"). */
    public byte[] getQueryResult(String alias, String query, int domain, Vector order, short page, short lines) throws KnoException {
        return call(api -> api.getQueryResult4(alias, query, domain, order, page, lines, true, true, false, ""));
    }

    /** XML del documento: la página page de pars párrafos (pars -1, todo el documento). */
    public byte[] viewDocument(String alias, int doc, int page, int pars) throws KnoException {
        return call(api -> api.viewDocument(alias, doc, page, pars, "", ""));
    }
}
