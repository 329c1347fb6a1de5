package es.dorvolio.tools;
import java.util.Vector;

/**
 * Each public method opens its own remote connection with the stored address, port and
 * credentials, does one operation and closes it again, so no connection outlives a call. lastError
 * and conexion are instance fields rewritten by every call, so they describe only the latest call
 * on this instance.
 */
public final class JDorvolioBlue {
    private String dirIP = "192.168.0.1";
    private int port = 12025;
    private String userName = "INVITADO";
    private String password = "";
    /**
     * Null until initSessionInfo succeeds. It then holds the value from KnoRemote.getCUID() and is
     * passed to every later openConexion call except the one in initSession().
     */
    private String cuid = null;
    /**
     * Null or empty selects the library calls without a host argument in initSession,
     * initSessionInfo and endSession.
     */
    private String hostClient = null;
    private int iTimer = 0;
    private KnoRemote conexion = null;
    /**
     * Zero means success. Every public method resets it on entry and stores the code of the step
     * that failed.
     */
    private int lastError = 0;                      // Ãºltimo error

    /**
     * Abrir la conexi√≥n y mandar consultar sobre una base de datos a devolver un resultado XML.
     *
     * @param dbName nombre de la base de datos a consultar
     * @param query consulta a efectuar en la base de datos indicada
     * @param domain dominio de la consulta
     * @param ord orden de lectura de los documentos derivados de la consulta
     * @param page primer documento a devolver dentro de la consulta
     * @param lines l√≠neas del documento a devolver iniciales (cero para todas las l√≠neas)
     * @param head indica si se devuelve en el resultado la cabecera de documento (true)
     *             o la cola de documento (false)
     * @param camposVacios indica si se debe devolver en el resultado de la consulta los
     *                     campos sin contenido dentro del documento
     * @param showMarks indica si se est√°n solicitando las marcas en el resultado con el documento
     * @return devuelve un array de bytes con el resultado XML de la consulta, o null si
     *         ha habido alg√∫n error
     * @throws ExceptionKnoQryVw Errores en la vista de la consulta
     * @throws ExceptionKnoFormat Errores al abrir el formato de consulta o el de vista de consulta
     * @throws ExceptionKnoQuery Errores al ejecutar la consulta.
     * @throws ExceptionKnoDataBase Errores al estar abriendo la base de datos
     * @throws ExceptionKnoRemote Errores con la conexi√≥n.
     */
    public  byte[] getQueryResultGroup(String dbName, String query, int domain, Vector ord, short page, short lines, boolean head, boolean camposVacios, boolean showMarks)
                            throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {
        // Reset so a code left by an earlier call cannot be read as this call's outcome.
        lastError = 0;
        int numDocs = 0;
        byte[] resultXML = null;
        // Casting short to char reads the value as unsigned 16-bit, so a negative argument arrives
        // as a large count. A page of -1 becomes 65535, while lines of 0 stays 0.
        char pagina = (char) page, lineas = (char) lines;
        KnoRemote remoto = null;
        KnoDataBase db = null;
        KnoFormat fmtQry = null;
        KnoQuery qry = null;
        KnoQuery qryOrg = null;
        KnoFormat fmtQryVw = null;
        KnoQryVw qryVw = null;
        String fmtName = "__KN_COMP_FMT__";
        byte[] fmt = null;

        try {
            // A null connection is handled by reading KnoRemote.getLastError, and exceptions go to
            // the handlers below.
            remoto = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if ( remoto != null ) {
                conexion = remoto;
                db = KnoDataBase.openDataBase(remoto, dbName);
                if ( db != null ) {
                    fmt = db.getQueryFormat();
                    // getLastError is a static call, so the code is read straight after
                    // getQueryFormat, before any other library call on the class.
                    lastError = KnoDataBase.getLastError();
                    if ( lastError == 0 ) {
                        // A null format name from the database leaves the default
                        // "__KN_COMP_FMT__" in place. new String(byte[]) decodes with the platform
                        // default charset.
                        if ( fmt != null ) fmtName = new String(fmt);
                        fmtQry = KnoFormat.openFormat(db, fmtName, 3);
                        if ( fmtQry != null ) {
                            // First stage: the query text is prepared and run against the query
                            // format with the given domain.
                            qryOrg = KnoQuery.prepareQuery(fmtQry, query, domain);
                            if ( qryOrg != null ) {
                                // Preparar bÃºsqueda
                                lastError = qryOrg.executeQuery();
                                if ( lastError == 0 ) {
                                    // The ordered query is built from qryOrg, and only after
                                    // qryOrg has run without error. The ordering, database name
                                    // and credentials are applied in this second stage.
                                    qry = KnoQuery.prepareQuery(qryOrg, ord, dbName, userName, password);
                                    if ( qry != null ) {
                                        // Realizar la b˙squeda
                                        lastError = qry.executeQuery();
                                        if ( lastError == 0 ) {
                                            numDocs = qry.getNumDocs();
                                            if ( numDocs > 0 ) {
                                                fmt = db.getQueryVwFormat();
                                                lastError = KnoDataBase.getLastError();
                                                if ( lastError == 0 ) {
                                                    // When the database reports no view format, fmtName
                                                    // is not reset. It keeps the name from the
                                                    // query-format step: the database's query format
                                                    // name if one was read, otherwise "__KN_COMP_FMT__".
                                                    if ( fmt != null ) fmtName = new String(fmt);
                                                    fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);
                                                    if ( fmtQryVw != null ) {
                                                        qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                                                        if ( qryVw != null ) {
                                                            resultXML = qryVw.readDocsXML4(pagina, lineas, head, camposVacios, showMarks);
                                                            // A null read is the only failure signal checked for
                                                            // readDocsXML4. The view is freed whether or not the
                                                            // read worked.
                                                            if ( resultXML == null ) lastError = KnoQryVw.getLastError(); // error del readdocs
                                                            qryVw.freeQryVw();
                                                            qryVw = null;
                                                        } else {
                                                            lastError = KnoQryVw.getLastError();
                                                        }
                                                        fmtQryVw.closeFormat();
                                                        fmtQryVw = null;
                                                    } else {
                                                        lastError = KnoFormat.getLastError();
                                                    }
                                                }
                                            } else {
                                                // A query with no hits gets a nonzero code so it can
                                                // be told apart from success. No view format is
                                                // opened and the method returns null.
                                                lastError = 0x806C;
                                            }
                                        }
                                        // On the normal path each object is released and its
                                        // variable set to null. The finally block releases only
                                        // what is still non-null, so nothing is closed twice.
                                        qry.freeQuery();
                                        qry = null;
                                    } else {
                                        lastError = KnoQuery.getLastError();
                                    }
                                }
                                // qryOrg is freed after qry, the reverse of their creation order.
                                qryOrg.freeQuery();
                                qryOrg = null;
                            } else {
                                lastError = KnoQuery.getLastError();
                            }
                            fmtQry.closeFormat();
                            fmtQry = null;
                        } else {
                            lastError = KnoFormat.getLastError();
                        }
                    }
                    // The database is closed even when reading its query format failed, because
                    // the close sits outside the lastError check.
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                // The connection is closed last, after every object opened on it has been
                // released.
                remoto.closeConexion();
                remoto = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote knoRemoteException) {
            resultXML = null;
            // A code already set by a library call is kept. 2 is only the fallback when nothing
            // set lastError before the exception.
            if ( lastError == 0 ) lastError = 2;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } catch (ExceptionKnoDataBase knoDataBaseException) {
            resultXML = null;
            if ( lastError == 0 ) lastError = 8;

            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + knoDataBaseException.getMessage());
        } catch (ExceptionKnoFormat knoFormatException) {
            resultXML = null;
            if ( lastError == 0 ) lastError = 9;

            throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + knoFormatException.getMessage());
        } catch (ExceptionKnoQuery knoQueryException) {
            resultXML = null;
            // Unlike the other handlers, this one overwrites any earlier code, so a query
            // exception always leaves lastError at 13.
            lastError = 13;

            throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + knoQueryException.getMessage());
        } catch (ExceptionKnoQryVw knoViewException) {
            resultXML = null;
            if ( lastError == 0 ) lastError = 14;

            throw new ExceptionKnoQryVw("Error de vista de consulta: " + lastError + ". " + knoViewException.getMessage());
        } finally {
            // conexion points at the live connection only while a call runs, and this clears it on
            // every exit from the method.
            conexion = null;
            // Cleanup goes in reverse order of opening: view, view format, query, query format,
            // database, connection.
            if ( qryVw != null ) qryVw.freeQryVw();
            if ( fmtQryVw != null ) fmtQryVw.closeFormat();
            if ( qry != null ) qry.freeQuery();
            if ( fmtQry != null ) fmtQry.closeFormat();
            if ( db != null ) db.closeDataBase();
            if ( remoto != null ) remoto.closeConexion();
            // el return dentro de finally descarta las excepciones lanzadas en el try
            return resultXML;
        }
    }

    /**
     * Abrir la conexi√≥n y mandar consultar sobre una base de datos a devolver un vector
     * con los c√≥digos de los documentos devueltos con la b√∫squeda.
     *
     * @param dbName nombre de la base de datos a consultar
     * @param query consulta a efectuar en la base de datos indicada
     * @throws ExceptionKnoQryVw Errores en la vista de la consulta
     * @throws ExceptionKnoFormat Errores al abrir el formato de consulta o el de vista de consulta
     * @throws ExceptionKnoQuery Errores al ejecutar la consulta.
     * @throws ExceptionKnoDataBase Errores al estar abriendo la base de datos
     * @throws ExceptionKnoRemote Errores con la conexi√≥n.
     */
    public Vector getQueryResultDocs(String dbName, String query) throws ExceptionKnoQryVw, ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoDataBase, ExceptionKnoRemote {
        // Uses domain 2 by default, and the chain goes on to status 0.
        return getQueryResultDocs(dbName, query, 2);
    }
    
    /**
     * Abrir la conexi√≥n y mandar consultar sobre una base de datos a devolver un vector
     * con los c√≥digos de los documentos devueltos con la b√∫squeda.
     *
     * @param dbName nombre de la base de datos a consultar
     * @param query consulta a efectuar en la base de datos indicada
     * @param domain dominio de la consulta
     * @throws ExceptionKnoQryVw Errores en la vista de la consulta
     * @throws ExceptionKnoFormat Errores al abrir el formato de consulta o el de vista de consulta
     * @throws ExceptionKnoQuery Errores al ejecutar la consulta.
     * @throws ExceptionKnoDataBase Errores al estar abriendo la base de datos
     * @throws ExceptionKnoRemote Errores con la conexi√≥n.
     */
    public Vector getQueryResultDocs(String dbName, String query, int domain) throws ExceptionKnoQryVw, ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoDataBase, ExceptionKnoRemote {
        // Uses status 0 by default.
        return getQueryResultDocs(dbName, query, domain, 0);
    }

    /**
     * Abrir la conexi√≥n y mandar consultar sobre una base de datos a devolver un vector
     * con los c√≥digos de los documentos devueltos con la b√∫squeda.
     *
     * @param dbName nombre de la base de datos a consultar
     * @param query consulta a efectuar en la base de datos indicada
     * @param domain dominio de la consulta
     * @param status estado de los documentos a consultar
     * @return vector con los documentos de la consulta, o null si ha habido alg√∫n error
     * @throws ExceptionKnoQryVw Errores en la vista de la consulta
     * @throws ExceptionKnoFormat Errores al abrir el formato de consulta o el de vista de consulta
     * @throws ExceptionKnoQuery Errores al ejecutar la consulta.
     * @throws ExceptionKnoDataBase Errores al estar abriendo la base de datos
     * @throws ExceptionKnoRemote Errores con la conexi√≥n.
     */
    public Vector getQueryResultDocs(String dbName, String query, int domain, int status) throws ExceptionKnoQryVw, ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoDataBase, ExceptionKnoRemote {
        lastError = 0;
        Vector docsList = null;
        KnoRemote remoto = null;
        KnoDataBase db = null;
        KnoFormat fmtQry = null;
        KnoQuery qry = null;
        KnoFormat fmtQryVw = null;
        KnoQryVw qryVw = null;
        String fmtName = "__KN_COMP_FMT__";
        byte[] fmt = null;

        try {
            remoto = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if ( remoto != null ) {
                conexion = remoto;
                db = KnoDataBase.openDataBase(remoto, dbName);
                if ( db != null ) {
                    fmt = db.getQueryFormat();
                    lastError = KnoDataBase.getLastError();
                    if ( lastError == 0 ) {
                        if ( fmt != null ) fmtName = new String(fmt);
                        fmtQry = KnoFormat.openFormat(db, fmtName, 3);
                        if ( fmtQry != null ) {
                            // Single stage: no ordering is applied, so the view is built straight
                            // on this query.
                            qry = KnoQuery.prepareQuery(fmtQry, query, domain, status);
                            if ( qry != null ) {
                                // Realizar la b˙squeda
                                lastError = qry.executeQuery();
                                // Unlike getQueryResultGroup, zero hits are not turned into an
                                // error here. The list comes back as getNumDocsQueryList returns
                                // it.
                                if ( lastError == 0 ) {
                                    fmt = db.getQueryVwFormat();
                                    lastError = KnoDataBase.getLastError();
                                    if ( lastError == 0 ) {
                                        if ( fmt != null ) fmtName = new String(fmt);
                                        fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);
                                        if ( fmtQryVw != null ) {
                                            qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                                            if ( qryVw != null ) {
                                                docsList = qryVw.getNumDocsQueryList();
                                                lastError = KnoQuery.getLastError();
                                                qryVw.freeQryVw();
                                                qryVw = null;
                                            } else {
                                                lastError = KnoQryVw.getLastError();
                                            }
                                            fmtQryVw.closeFormat();
                                            fmtQryVw = null;
                                        } else {
                                            lastError = KnoFormat.getLastError();
                                        }
                                    }
                                }
                                qry.freeQuery();
                                qry = null;
                            } else {
                                lastError = KnoQuery.getLastError();
                            }
                            fmtQry.closeFormat();
                            fmtQry = null;
                        } else {
                            lastError = KnoFormat.getLastError();
                        }
                    }
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remoto.closeConexion();
                remoto = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote knoRemoteException) {
            docsList = null;
            if ( lastError == 0 ) lastError = 2;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } catch (ExceptionKnoDataBase knoDataBaseException) {
            docsList = null;
            if ( lastError == 0 ) lastError = 8;

            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + knoDataBaseException.getMessage());
        } catch (ExceptionKnoFormat knoFormatException) {
            docsList = null;
            if ( lastError == 0 ) lastError = 9;

            throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + knoFormatException.getMessage());
        } catch (ExceptionKnoQuery knoQueryException) {
            docsList = null;
            lastError = 13;

            throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + knoQueryException.getMessage());
        } finally {
            conexion = null;
            if ( qry != null ) qry.freeQuery();
            if ( fmtQry != null ) fmtQry.closeFormat();
            if ( db != null ) db.closeDataBase();
            if ( remoto != null ) remoto.closeConexion();
            // el return dentro de finally descarta las excepciones lanzadas en el try
            return docsList;
        }
    }
    
    /**
     * Abrir la conexi√≥n y mandar consultar sobre una base de datos a devolver un vector
     * con los c√≥digos de los documentos devueltos con la b√∫squeda.
     *
     * @param dbName nombre de la base de datos a consultar
     * @param query consulta a efectuar en la base de datos indicada
     * @param ord orden de lectura de los documentos derivados de la consulta
     * @throws ExceptionKnoQryVw Errores en la vista de la consulta
     * @throws ExceptionKnoFormat Errores al abrir el formato de consulta o el de vista de consulta
     * @throws ExceptionKnoQuery Errores al ejecutar la consulta.
     * @throws ExceptionKnoDataBase Errores al estar abriendo la base de datos
     * @throws ExceptionKnoRemote Errores con la conexi√≥n.
     */
    public Vector getQueryResultDocs(String dbName, String query, Vector ord) throws ExceptionKnoQryVw, ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoDataBase, ExceptionKnoRemote {
        // With no domain given, this uses domain 2 and status 0, the same defaults as the
        // unordered overload.
        return getQueryResultDocs(dbName, query, ord, 2, 0);
    }

    /**
     * Abrir la conexi√≥n y mandar consultar sobre una base de datos a devolver un vector
     * con los c√≥digos de los documentos devueltos con la b√∫squeda.
     *
     * @param dbName nombre de la base de datos a consultar
     * @param query consulta a efectuar en la base de datos indicada
     * @param ord orden de lectura de los documentos derivados de la consulta
     * @param domain dominio de la consulta
     * @throws ExceptionKnoQryVw Errores en la vista de la consulta
     * @throws ExceptionKnoFormat Errores al abrir el formato de consulta o el de vista de consulta
     * @throws ExceptionKnoQuery Errores al ejecutar la consulta.
     * @throws ExceptionKnoDataBase Errores al estar abriendo la base de datos
     * @throws ExceptionKnoRemote Errores con la conexi√≥n.
     */
    public Vector getQueryResultDocs(String dbName, String query, Vector ord, int domain) throws ExceptionKnoQryVw, ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoDataBase, ExceptionKnoRemote {
        return getQueryResultDocs(dbName, query, ord, domain, 0);
    }
    
    /**
     * Abrir la conexi√≥n y mandar consultar sobre una base de datos a devolver un vector
     * con los c√≥digos de los documentos devueltos con la b√∫squeda.
     *
     * @param dbName nombre de la base de datos a consultar
     * @param query consulta a efectuar en la base de datos indicada
     * @param ord orden de lectura de los documentos derivados de la consulta
     * @param domain dominio de la consulta
     * @param status estado de los documentos a consultar
     * @return vector con los documentos de la consulta, o null si ha habido alg√∫n error
     * @throws ExceptionKnoQryVw Errores en la vista de la consulta
     * @throws ExceptionKnoFormat Errores al abrir el formato de consulta o el de vista de consulta
     * @throws ExceptionKnoQuery Errores al ejecutar la consulta.
     * @throws ExceptionKnoDataBase Errores al estar abriendo la base de datos
     * @throws ExceptionKnoRemote Errores con la conexi√≥n.
     */
    public Vector getQueryResultDocs(String dbName, String query, Vector ord, int domain, int status) throws ExceptionKnoQryVw, ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoDataBase, ExceptionKnoRemote {
        lastError = 0;
        Vector docsList = null;
        KnoRemote remoto = null;
        KnoDataBase db = null;
        KnoFormat fmtQry = null;
        KnoQuery qryOrg = null, qry = null;
        KnoFormat fmtQryVw = null;
        KnoQryVw qryVw = null;
        String fmtName = "__KN_COMP_FMT__";
        byte[] fmt = null;

        try {
            remoto = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if ( remoto != null ) {
                conexion = remoto;
                db = KnoDataBase.openDataBase(remoto, dbName);
                if ( db != null ) {
                    fmt = db.getQueryFormat();
                    lastError = KnoDataBase.getLastError();
                    if ( lastError == 0 ) {
                        if ( fmt != null ) fmtName = new String(fmt);
                        fmtQry = KnoFormat.openFormat(db, fmtName, 3);
                        if ( fmtQry != null ) {
                            // The status filter is applied here in the first stage, before the
                            // ordering stage.
                            qryOrg = KnoQuery.prepareQuery(fmtQry, query, domain, status);
                            if ( qryOrg != null ) {
                                // preparar b˙squeda
                                lastError = qryOrg.executeQuery();
                                if ( lastError == 0 ) {
                                    qry = KnoQuery.prepareQuery(qryOrg, ord, dbName, userName, password);
                                    if ( qry != null ) {
                                        // realizar la b˙squeda
                                        lastError = qry.executeQuery();
                                        if ( lastError == 0 ) {
                                            fmt = db.getQueryVwFormat();
                                            lastError = KnoDataBase.getLastError();
                                            if ( lastError == 0 ) {
                                                if ( fmt != null ) fmtName = new String(fmt);
                                                fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);
                                                if ( fmtQryVw != null ) {
                                                    qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                                                    if ( qryVw != null ) {
                                                        docsList = qryVw.getNumDocsQueryList();
                                                        lastError = KnoQuery.getLastError();
                                                        qryVw.freeQryVw();
                                                        qryVw = null;
                                                    } else {
                                                        lastError = KnoQryVw.getLastError();
                                                    }
                                                    fmtQryVw.closeFormat();
                                                    fmtQryVw = null;
                                                } else {
                                                    lastError = KnoFormat.getLastError();
                                                }
                                            }
                                        }
                                        qry.freeQuery();
                                        qry = null;
                                    } else {
                                        lastError = KnoQuery.getLastError();
                                    }
                                }
                                qryOrg.freeQuery();
                                qryOrg = null;
                            } else {
                                lastError = KnoQuery.getLastError();
                            }
                            fmtQry.closeFormat();
                            fmtQry = null;
                        } else {
                            lastError = KnoFormat.getLastError();
                        }
                    }
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remoto.closeConexion();
                remoto = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote knoRemoteException) {
            docsList = null;
            if ( lastError == 0 ) lastError = 2;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } catch (ExceptionKnoDataBase knoDataBaseException) {
            docsList = null;
            if ( lastError == 0 ) lastError = 8;

            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + knoDataBaseException.getMessage());
        } catch (ExceptionKnoFormat knoFormatException) {
            docsList = null;
            if ( lastError == 0 ) lastError = 9;

            throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + knoFormatException.getMessage());
        } catch (ExceptionKnoQuery knoQueryException) {
            docsList = null;
            lastError = 13;

            throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + knoQueryException.getMessage());
        } finally {
            conexion = null;
            if ( qry != null ) qry.freeQuery();
            if ( fmtQry != null ) fmtQry.closeFormat();
            if ( db != null ) db.closeDataBase();
            if ( remoto != null ) remoto.closeConexion();
            // el return dentro de finally descarta las excepciones lanzadas en el try
            return docsList;
        }
    }

    /**
     * Abrir la conexi√≥n y obtener el XML con los t√©minos legales que puede utilizar
     * el usuario en la base de datos sobre un campo.
     *
     * @param dbName nombre de la base de datos a consultar
     * @param cmpName nombre del campo sobre el que se quieren conocer los t√©rminos
     *                legales
     * @param query consulta a efectuar en la base de datos indicada
     * @return XML con los términos legales, o null si ha habido algún error
     * @throws ExceptionKnoLegTermsVw Errores en la vista de la consulta
     * @throws ExceptionKnoDataBase Errores al estar abriendo la base de datos
     * @throws ExceptionKnoRemote Errores con la conexi√≥n.
     */
    public byte[] getXMLLegalTerms(String dbName, String cmpName, String query, short page, short terms) throws ExceptionKnoLegTermsVw, ExceptionKnoDataBase, ExceptionKnoRemote {
        byte[] legalTerms = null;
        KnoRemote remoto = null;
        KnoDataBase db = null;
        KnoLegTermsVw legTerms = null;
        // Same unsigned reading as in getQueryResultGroup: a negative short such as -1 arrives as
        // 65535.
        char pagina = (char) page, terminos = (char) terms;

        lastError = 0;
        try {
            remoto = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if ( remoto != null ) {
                conexion = remoto;

                db = KnoDataBase.openDataBase(remoto, dbName);
                if ( db != null ) {
                    // The legal-terms view is opened on the database directly, with no query
                    // format or query object involved.
                    legTerms = KnoLegTermsVw.openLegTermsVw(db, cmpName, query);
                    if ( legTerms != null ) {
                        legalTerms = legTerms.getLegalTermsXML(pagina, terminos);
                        // A null XML result is the failure signal, and the view is closed either
                        // way.
                        if ( legalTerms == null ) {
                            lastError = KnoLegTermsVw.getLastError();
                        }
                        legTerms.closeLegTermsVw();
                        legTerms = null;
                    } else {
                        lastError = KnoLegTermsVw.getLastError();
                    }
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remoto.closeConexion();
                remoto = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote knoRemoteException) {
            legalTerms = null;
            if ( lastError == 0 ) lastError = 2;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } catch (ExceptionKnoDataBase knoDataBaseException) {
            legalTerms = null;
            if ( lastError == 0 ) lastError = 8;

            throw new ExceptionKnoDataBase("Error de cbase de datos: " + lastError + ". " + knoDataBaseException.getMessage());
        } catch (ExceptionKnoLegTermsVw knoLegalTermsException) {
            legalTerms = null;
            if ( lastError == 0 ) lastError = 15;

            throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + lastError + ". " + knoLegalTermsException.getMessage());
        } finally {
            conexion = null;
            if ( legTerms != null ) legTerms.closeLegTermsVw();
            if ( db != null ) db.closeDataBase();
            if ( remoto != null ) remoto.closeConexion();
            // el return dentro de finally descarta las excepciones lanzadas en el try
            return legalTerms;
        }
    }

    /**
     * Inicia la sesión.
     *
     * @return código del último error (0 con éxito)
     * @throws ExceptionKnoRemote Excepción de Dorvolio Remoto
     */
    public int initSession() throws ExceptionKnoRemote {
        KnoRemote remoto = null;
        lastError = 0;

        try {   // Primero para controlar las excepciones
            // Conexi√≥n
            remoto = KnoRemote.openConexion(dirIP, port, userName, password);
            if ( remoto != null ) {
                conexion = remoto;
                // Mode 0 goes with the host variant. Without a host the no-argument initSession is
                // used.
                if ( hostClient != null && !hostClient.equals("") ) lastError = conexion.initSession(0, hostClient);
                else lastError = conexion.initSession();
                remoto.closeConexion();
                remoto = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote knoRemoteException) {
            remoto = null;
            if ( lastError == 0 ) lastError = 2;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        }
        conexion = null;
        if ( remoto != null ) remoto.closeConexion();

        return lastError;
    }

    /**
     * Inicia la sesión.
     *
     * @param uid Identificador de usuario
     * @return código del último error (0 con éxito)
     * @throws ExceptionKnoRemote Excepción de Dorvolio Remoto
     */
    public int initSession(String uid) throws ExceptionKnoRemote {
        // Only the code is returned and the session info is dropped. cuid on this instance is
        // still updated when the session starts.
        return initSessionInfo(uid).getLastError();
    }


    /**
     * Inicia la sesión.
     *
     * @param uid Identificador de usuario
     * @return Información de la sesión iniciada. Si ha habido un error hay que examinar el
     * último error en la clase de información
     * @throws ExceptionKnoRemote Excepción de Dorvolio Remoto
     */
    public KnoSessionInfo initSessionInfo(String uid) throws ExceptionKnoRemote {
        KnoRemote remoto = null;
        lastError = 0;
        KnoSessionInfo knoSessionInfo = new KnoSessionInfo();

        try {   // Primero para controlar las excepciones
            // Conexión
            remoto = KnoRemote.openConexion(dirIP, port, userName, password, uid);
            if (remoto != null) {
                // Days left are recorded before the session starts, so the info carries them even
                // if initSession then fails.
                knoSessionInfo.setDaysLeft(remoto.getDaysLeft());
                conexion = remoto;
                if ( hostClient != null && !hostClient.equals("") ) lastError = conexion.initSession(2, hostClient);
                else lastError = conexion.initSession(2);
                if (lastError == 0) {
                    // Stored on the instance so later data calls and endSession open their
                    // connections with this CUID.
                    cuid = KnoRemote.getCUID();
                    knoSessionInfo.setCUID(cuid);
                    // Chequear la versiÃ³n del servidor
                    knoSessionInfo = conexion.checkServerVersion(knoSessionInfo);
                }
                remoto.closeConexion();
                remoto = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote knoRemoteException) {
            remoto = null;
            if ( lastError == 0 ) lastError = 2;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        }
        conexion = null;
        if ( remoto != null ) remoto.closeConexion();
        // Guardar en informaciÃ³n de la sesiÃ³n el Ãºltimo error
        knoSessionInfo.setLastError(lastError);

        return knoSessionInfo;
    }

    /**
     * Finaliza la sesión que tenemos abierta.
     *
     * @return código del último error (0 con éxito)
     * @throws ExceptionKnoRemote Excepción de Dorvolio Remoto
     */
    public int endSession() throws ExceptionKnoRemote {
        KnoRemote remoto = null;
        lastError = 0;

        try {   // Primero para controlar las excepciones
            // Conexi√≥n
            remoto = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if ( remoto != null ) {
                conexion = remoto;
                // The host variant is chosen under the same non-empty hostClient test used when
                // the session was started.
                if ( hostClient != null && !hostClient.equals("") ) lastError = conexion.endSession(hostClient);
                else lastError = conexion.endSession();
                remoto.closeConexion();
                remoto = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote knoRemoteException) {
            remoto = null;
            if ( lastError == 0 ) lastError = 2;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } finally  {
            conexion = null;
            if ( remoto != null ) remoto.closeConexion();
            // el return dentro de finally descarta las excepciones lanzadas en el try
            return lastError;
        }
    }

    /**
     * Intenta conectarse para ver si tiene acceso
     *
     * @return error para saber si tiene o no permiso
     * @throws ExceptionKnoRemote Excepción de Dorvolio Remoto
     */
    public int checkAccess() throws ExceptionKnoRemote {
        KnoRemote remoto = null;
        lastError = 0;

        try {
            // Opening the connection is the whole test. A non-null connection leaves lastError at
            // 0, and a null one takes the library's code. An exception ends with 2 when no earlier
            // code was set.
            remoto = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if ( remoto != null ) {
                conexion = remoto;
                remoto.closeConexion();
                remoto = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote knoRemoteException) {
            remoto = null;
            if ( lastError == 0 ) lastError = 2;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } finally {
            conexion = null;
            if ( remoto != null ) remoto.closeConexion();
            // el return dentro de finally descarta las excepciones lanzadas en el try
            return lastError;
        }
    }
}
