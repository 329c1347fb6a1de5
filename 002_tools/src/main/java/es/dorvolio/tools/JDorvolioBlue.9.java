package es.dorvolio.tools;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Each public method opens its own connection and database, performs one operation, and closes
 * everything before returning. The instance keeps only the connection settings, the session
 * identity and the outcome of the last call.
 */
public final class JDorvolioBlue {

    private String dirIP = "192.168.0.1"; // dirección IP del Dorvolio Server
    private int port = 12025;             // Puerto para la conexión
    private String userName = "INVITADO"; // Usuario de la base de datos
    private String password = "";         // Palabra de paso para la base de datos
    private String cuid = null;           // Identidad de la sesión de cliente
    private String hostClient = null;     // Identidad del cliente
    private int iTimer = 0;               // Duración máxima de la sesión

    private KnoRemote conexion = null;    // Se mantiene una conexión para 
    //   poder cerrarla en caso de un aborto

    private int lastError = 0; // Ultimo error lanzado por DorvoLio


//------------------------------------------------------------------------------
// Visionar un documento 
// numDoc: documento a ver
// numPage: número de página de ese documento (página inicial para paginación)
// numPars: número de párrafos por página
// bHead: true si se envía la cabecera
// bCamposVacios: true si se quieren enviar párrafos de campos vacíos
// query: Consulta (select) con las condiciones
// ord:   Vector con objetos KnoOrder
// fmtName: Nombre del formato de vista (si es "" se usa el del defecto)
// physicalId: true si queremos tratar con Id. físicos
// RETURNS: documento XML en un array de bytes
//------------------------------------------------------------------------------
    public byte[] viewDocument4(String dbName, int numDoc, int numPage, int numPars,
            boolean bHead, boolean bCamposVacios,
            String query, Vector ord, int domain, int status,
            String fmtName, boolean physicalId)
            throws ExceptionKnoFullDoc, ExceptionKnoQuery, ExceptionKnoDocView,
            ExceptionKnoDocument, ExceptionKnoFormat,
            ExceptionKnoDataBase, ExceptionKnoRemote {

        byte[] docXML = null;

        // Reset on every call, so lastError always describes the most recent operation on this
        // instance.
        lastError = 0;

        KnoRemote remote = null;
        KnoDataBase db = null;
        KnoFormat fmtVw = null;
        KnoDocument document = null;
        KnoDocView docView = null;
        KnoFullDoc fullDoc = null;
        KnoFormat fmtQry = null;
        KnoQuery qryOrg = null;
        KnoQuery qry = null;
        byte[] fmt = null;

        // Both paging values must be positive, or null is returned at once with lastError still 0.
        // Callers cannot tell this case apart from an empty success by lastError alone.
        if (numPage <= 0 || numPars <= 0 || query == "") {
            return null;
        }

        // The outer catch of Throwable absorbs every exception raised inside, including the ones
        // the inner handlers rethrow. Execution therefore always reaches the cleanup below, and
        // the declared exceptions never leave this try. Callers learn of a failure from a null
        // result and lastError.
        try {
            try {
                // abrir una conexión
                remote = KnoRemote.openConexion(dirIP, port, userName, password,
                        cuid, iTimer);
                if (remote == null) {
                    lastError = KnoRemote.getLastError();
                } else {
                    // conexion refers to the open connection only while a call runs, and it is
                    // cleared again before returning. Concurrent calls on one instance share this
                    // field and lastError.
                    conexion = remote;

                    // abrir la base de datos
                    db = KnoDataBase.openDataBase(remote, dbName);
                    if (db == null) {
                        lastError = KnoDataBase.getLastError();
                    } else {
                        // openDataBase can return a database and still leave a non-zero code. In
                        // that case the document work is skipped, but the database and connection
                        // are still closed below.
                        lastError = KnoDataBase.getLastError();
                        // recoger los campos a "ver" 
                        if (lastError == 0 && numDoc != -1) {
                            // analizar si se recibe el nombre del formato a usar
                            if (fmtName != "") {
                                // getBytes and the new String at line 92 both use the platform
                                // default charset, so the name comes back unchanged.
                                fmt = fmtName.getBytes();
                            } else {
                                // obtener el nombre del formato por defecto
                                fmt = db.getViewFormat();
                            }
                            // cargar el formato de vista
                            lastError = KnoDataBase.getLastError();
                            if (lastError == 0) {
                                if (fmt != null) {
                                    // fmtName is overwritten with the resolved name, so a default
                                    // format replaces the empty string before openFormat.
                                    fmtName = new String(fmt);
                                }
                                fmtVw = KnoFormat.openFormat(db, fmtName, 1);

                                // obtener los campos/régimenes del formato
                                short[] formatFields = null;
                                // fmt is tested first, so getFormatFields is called only when a
                                // format name was resolved. lastError is assigned inside the
                                // condition, and a non-zero value takes the else branch at the
                                // end.
                                if (fmt != null && (formatFields = fmtVw.getFormatFields()) != null
                                        && (lastError = KnoFormat.getLastError()) == 0) {
                                    // grabar los campos/régimenes
                                    String fields = "";
                                    // Each field code is followed by a comma, so codes 3 and 7
                                    // give "3,7,", with the trailing comma included. An empty
                                    // array leaves fields as "".
                                    for (int i = 0; i < formatFields.length; i++) {
                                        fields += new Short(formatFields[i]).toString();
                                        fields += ",";
                                    }

                                    // abrir el documento
                                    document = KnoDocument.getDocument(db,
                                            numDoc, physicalId);
                                    if (document == null) {
                                        lastError = KnoDocument.getLastError();
                                    } else {
                                        // abrir la vista de documento
                                        docView = KnoDocView.createDocView(document,
                                                fmtVw);
                                        if (docView == null) {
                                            lastError = KnoDocView.getLastError();
                                        } else {
                                            // abrir el documento completo
                                            fullDoc = KnoFullDoc.getFullDoc(docView);
                                            if (fullDoc == null) {
                                                lastError = KnoFullDoc.getLastError();
                                            } else {
                                                // obtener el documento (con paginación)
                                                String head = "";
                                                int fromPar = 1;
                                                // Pages are 1-based and paragraphs are numbered from
                                                // 1. For example, numPage 3 with numPars 10 gives
                                                // fromPar 21. The product uses int arithmetic and
                                                // wraps for very large inputs.
                                                Integer from = new Integer((numPage - 1) * numPars + 1);
                                                fromPar = from.intValue();

                                                // cargar el formato de consulta
                                                fmt = db.getQueryFormat();
                                                lastError = KnoDataBase.getLastError();
                                                if (lastError == 0) {
                                                    if (fmt != null) {
                                                        fmtName = new String(fmt);
                                                    }
                                                    fmtQry = KnoFormat.openFormat(db,
                                                            fmtName, 3);
                                                    if (fmtQry != null) {
                                                        // ejecutar la consulta
                                                        if (ord != null) {
                                                            qryOrg = KnoQuery.prepareQuery(
                                                                    fmtQry, query,
                                                                    domain, status);
                                                            if (qryOrg != null) {
                                                                lastError = qryOrg.executeQuery();
                                                                if (lastError == 0) {
                                                                    qry = KnoQuery.prepareQuery(
                                                                            qryOrg, ord,
                                                                            dbName, userName, password);

                                                                }
                                                            }
                                                        } else {
                                                            qry = KnoQuery.prepareQuery(
                                                                    fmtQry, query,
                                                                    domain, status);
                                                        }
                                                        // qry stays null when preparation failed or when the
                                                        // base query returned a non-zero code. In that case
                                                        // the static KnoQuery code replaces lastError.
                                                        if (qry != null) {
                                                            lastError = qry.executeQuery();
                                                        } else {
                                                            lastError = KnoQuery.getLastError();
                                                        }
                                                    } else {
                                                        lastError = KnoFormat.getLastError();
                                                    }
                                                }
                                                // A failure in the query stage skips the XML.
                                                // fullDoc then stays non-null and is closed by the
                                                // final cleanup instead.
                                                if (lastError == 0) {
                                                    String path = "";
                                                    // qry is passed even when it could still be null
                                                    // here. This happens only on the ord path with
                                                    // lastError left at 0.
                                                    docXML = fullDoc.getXMLDocumentByPars(
                                                            head, fields, numPars,
                                                            fromPar, path, bHead,
                                                            bCamposVacios, qry);
                                                    if (docXML == null) {
                                                        // documento con problemas...
                                                        lastError = KnoFullDoc.getLastError();
                                                    }

                                                    // liberar y cerrar el documento completo
                                                    fullDoc.closeFullDoc();
                                                    // Each object is set to null right after it is
                                                    // closed, so the cleanup after the catch blocks does
                                                    // not close it a second time.
                                                    fullDoc = null;

                                                }
                                                // The queries and the query format are released
                                                // whether or not the XML was produced.
                                                if (qryOrg != null) {
                                                    qryOrg.freeQuery();
                                                    qryOrg = null;
                                                }
                                                if (qry != null) {
                                                    qry.freeQuery();
                                                    qry = null;
                                                }
                                                if (fmtQry != null) {
                                                    fmtQry.closeFormat();
                                                    fmtQry = null;
                                                }
                                            }

                                            // liberar y cerrar la vista de documento 
                                            docView.closeDocView();
                                            docView = null;
                                        }

                                        // liberar y cerrar el documento
                                        document.closeDocument();
                                        document = null;
                                    }

                                    // liberar y cerrar el formato de vista
                                    fmtVw.closeFormat();
                                    fmtVw = null;
                                } else {
                                    lastError = KnoFormat.getLastError();
                                }
                            }
                        }
                        // Only a call that ends with lastError 0 is logged. A numDoc of -1 skips
                        // the view but can still reach this log.
                        if (lastError == 0) {
                            int iOrder = 4;  // Código para ver documentos
                            db.InfoDBLog(iOrder, hostClient, "", numDoc, lastError);
                        }
                        // cerrar la base de datos
                        db.closeDataBase();
                        db = null;
                    }

                    // cerrar la conexión
                    remote.closeConexion();
                    remote = null;
                }
            } catch (ExceptionKnoRemote e) {
                docXML = null;
                // Each handler keeps a code already reported by the server. It stores its own
                // fixed code only when lastError is still 0.
                if (lastError == 0) {
                    lastError = 2;
                }

                // The date is concatenated directly in front of the message text, with no
                // separator.
                long millis = System.currentTimeMillis();
                Date date = new Date(millis);
                System.out.println(date + "viewDocument3. Error de conexión: "
                        + lastError + ". " + e.getMessage());
                // Only the message of the caught exception is carried into the new one; its stack
                // trace is not chained.
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                docXML = null;
                if (lastError == 0) {
                    lastError = 8;
                }

                long millis = System.currentTimeMillis();
                Date date = new Date(millis);
                System.out.println(date + "viewDocument3. Error de base de datos: "
                        + lastError + ". " + e.getMessage());
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());
            } catch (ExceptionKnoFormat e) {
                docXML = null;
                if (lastError == 0) {
                    lastError = 9;
                }

                long millis = System.currentTimeMillis();
                Date date = new Date(millis);
                System.out.println(date + "viewDocument3. Error de formato: "
                        + lastError + ". " + e.getMessage());
                throw new ExceptionKnoFormat("Error de formato: "
                        + e.getMessage());
            } catch (ExceptionKnoDocument e) {
                docXML = null;
                if (lastError == 0) {
                    lastError = 10;
                }

                long millis = System.currentTimeMillis();
                Date date = new Date(millis);
                System.out.println(date + "viewDocument3. Error de documento: "
                        + lastError + ". " + e.getMessage());
                throw new ExceptionKnoDocument("Error de documento: "
                        + e.getMessage());
            } catch (ExceptionKnoDocView e) {
                docXML = null;
                if (lastError == 0) {
                    lastError = 11;
                }

                long millis = System.currentTimeMillis();
                Date date = new Date(millis);
                System.out.println(date + "viewDocument3. Error de documento completo: "
                        + lastError + ". " + e.getMessage());
                throw new ExceptionKnoDocView("Error de vista de documento: "
                        + e.getMessage());
            } catch (ExceptionKnoFullDoc e) {
                docXML = null;
                if (lastError == 0) {
                    lastError = 12;
                }

                long millis = System.currentTimeMillis();
                Date date = new Date(millis);
                System.out.println(date + "viewDocument3. Error de documento completo: "
                        + lastError + ". " + e.getMessage());
                throw new ExceptionKnoFullDoc("Error de documento completo: "
                        + e.getMessage());
            } catch (ExceptionKnoQuery e) {
                docXML = null;
                // Unlike the other handlers, this one always overwrites lastError, writes no log
                // line, and puts the code into the message.
                lastError = 13;
                throw new ExceptionKnoQuery("Error de consulta: "
                        + lastError + ". " + e.getMessage());

            }
        } catch (Throwable e) {
            // se descarta cualquier error y se devuelve lo obtenido
        }

        // asegurarse de que todo queda cerrado
        conexion = null;
        // Objects are closed in reverse order of opening, so each one is closed before the object
        // it was created from.
        if (fullDoc != null) {
            fullDoc.closeFullDoc();
        }
        if (docView != null) {
            docView.closeDocView();
        }
        if (document != null) {
            document.closeDocument();
        }
        if (fmtVw != null) {
            fmtVw.closeFormat();
        }
        if (db != null) {
            db.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }

        return docXML;
    }

// fin de método viewDocument4
//------------------------------------------------------------------------------
// Ruta de acceso a los textos navegables mediante CSS. 
// El número de página inicial es del 1 al n
// Si numPage o numPars es 0 no se obtiene el texto
// Si numPars = -1    se niega la paginación
// numDoc: documento a ver
// numPage: número de página de ese documento
// numPars: número de párrafos por página (-1: negar paginación)
// bHead: true si se envía la cabecera
// bCamposVacios: true si se quieren enviar párrafos de campos vacíos
// query: Consulta (select) con las condiciones
// fmtName: Nombre del formato de vista (si es "" se usa el del defecto)
// physicalId: true si queremos tratar con Id. físicos
// RETURNS: lista de páginas del documento XML
//------------------------------------------------------------------------------
    public List viewDocumentCSS(String dbName, int numDoc, int numPage, int numPars,
            boolean bHead, boolean bCamposVacios,
            String query, String fmtName, boolean physicalId)
            throws ExceptionKnoFullDoc, ExceptionKnoDocView,
            ExceptionKnoDocument, ExceptionKnoFormat,
            ExceptionKnoDataBase, ExceptionKnoRemote {

        List list = null;
        lastError = 0;

        KnoRemote remote = null;
        KnoDataBase db = null;
        KnoFormat fmtVw = null;
        KnoDocument document = null;
        KnoDocView docView = null;
        KnoFullDoc fullDoc = null;
        byte[] fmt = null;

        try {
            // The outer catch of Throwable also absorbs the exceptions rethrown by the inner
            // handlers. The method then returns list, which a handler has set to null, and
            // lastError keeps the handler's code.
            try {
                // abrir una conexión
                remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
                if (remote == null) {
                    lastError = KnoRemote.getLastError();
                } else {
                    conexion = remote;

                    // abrir la base de datos
                    db = KnoDataBase.openDataBase(remote, dbName);
                    if (db == null) {
                        lastError = KnoDataBase.getLastError();
                    } else {
                        // recoger los campos a "ver" 
                        // analizar si se recibe el nombre del formato a usar
                        if (fmtName != "") {
                            fmt = fmtName.getBytes();
                        } else // obtener el nombre del formato por defecto
                        {
                            fmt = db.getViewFormat();
                        }
                        // cargar el formato de vista
                        lastError = KnoDataBase.getLastError();
                        // Unlike the other methods, a successful openDataBase is not followed by a
                        // re-read of the code. A supplied fmtName therefore reads it here.
                        if (lastError == 0) {
                            if (fmt != null) {
                                fmtName = new String(fmt);
                            }
                            fmtVw = KnoFormat.openFormat(db, fmtName, 1);

                            // obtener los campos/régimenes del formato
                            short[] formatFields = null;
                            // Same guard as in viewDocument4: fields are read only when a format
                            // name was resolved, and lastError is set inside the condition.
                            if (fmt != null && (formatFields = fmtVw.getFormatFields()) != null
                                    && (lastError = KnoFormat.getLastError()) == 0) {
                                // grabar los campos/régimenes
                                String fields = "";
                                // Produces the same comma-terminated list, for example "3,7," for
                                // two codes.
                                for (int i = 0; i < formatFields.length; i++) {
                                    fields += new Short(formatFields[i]).toString();
                                    fields += ",";
                                }

                                // abrir el documento
                                document = KnoDocument.getDocument(db,
                                        numDoc, physicalId);
                                if (document == null) {
                                    lastError = KnoDocument.getLastError();
                                } else {
                                    // With numPage or numPars at 0 the document is still opened,
                                    // so its existence is checked, but no text is built. list then
                                    // stays null while lastError can remain 0.
                                    if (numPage != 0 && numPars != 0) {
                                        // abrir la vista de documento
                                        docView = KnoDocView.createDocView(document, fmtVw);
                                        if (docView == null) {
                                            lastError = KnoDocView.getLastError();
                                        } else {
                                            // abrir el documento completo
                                            fullDoc = KnoFullDoc.getFullDoc(docView);
                                            if (fullDoc == null) {
                                                lastError = KnoFullDoc.getLastError();
                                            } else {
                                                // obtener el documento (con paginación)
                                                String head = "";
                                                int fromPar = 1;
                                                // A numPars of -1 turns paging off. fromPar stays 1,
                                                // and -1 is passed through unchanged as the
                                                // paragraph count.
                                                if (numPars != -1) {
                                                    // With paging on, numPage 2 and numPars 5 start at
                                                    // paragraph 6.
                                                    Integer from = new Integer((numPage - 1) * numPars + 1);
                                                    fromPar = from.intValue();
                                                }

                                                String path = "";
                                                // Here the query text is passed as a string rather
                                                // than executed as a KnoQuery, and no query format
                                                // is opened.
                                                list = fullDoc.getXMLCSSDocumentByPars(head, fields, numPars,
                                                        fromPar, path, bHead, bCamposVacios, query);
                                                if (list == null) {
                                                    // documento con problemas...
                                                    lastError = KnoFullDoc.getLastError();
                                                }

                                                // liberar y cerrar el documento completo
                                                fullDoc.closeFullDoc();
                                                fullDoc = null;

                                            }

                                            // liberar y cerrar la vista de documento 
                                            docView.closeDocView();
                                            docView = null;
                                        }
                                    }
                                    // liberar y cerrar el documento
                                    document.closeDocument();
                                    document = null;
                                }

                                // liberar y cerrar el formato de vista
                                fmtVw.closeFormat();
                                fmtVw = null;
                            } else {
                                lastError = KnoFormat.getLastError();
                            }
                        }

                        // cerrar la base de datos
                        db.closeDataBase();
                        db = null;

                    }

                    // cerrar la conexión
                    remote.closeConexion();
                    remote = null;
                }
            } catch (ExceptionKnoRemote e) {
                list = null;
                if (lastError == 0) {
                    lastError = 2;
                }
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());

            } catch (ExceptionKnoDataBase e) {
                list = null;
                if (lastError == 0) {
                    lastError = 8;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());

            } catch (ExceptionKnoFormat e) {
                list = null;
                if (lastError == 0) {
                    lastError = 9;
                }
                throw new ExceptionKnoFormat("Error de formato: "
                        + e.getMessage());

            } catch (ExceptionKnoDocument e) {
                list = null;
                if (lastError == 0) {
                    lastError = 10;
                }
                throw new ExceptionKnoDocument("Error de documento: "
                        + e.getMessage());

            } catch (ExceptionKnoDocView e) {
                list = null;
                if (lastError == 0) {
                    lastError = 11;
                }
                throw new ExceptionKnoDocView("Error de vista de documento: "
                        + e.getMessage());

            } catch (ExceptionKnoFullDoc e) {
                list = null;
                if (lastError == 0) {
                    lastError = 12;
                }
                throw new ExceptionKnoFullDoc("Error de documento completo: "
                        + e.getMessage());

            }
        } catch (Throwable e) {
            // se descarta cualquier error y se devuelve lo obtenido
        }

        // asegurarse de que todo queda cerrado
        conexion = null;
        // Reverse order of opening, as in viewDocument4. Fields are set to null after each close
        // so nothing is closed twice.
        if (fullDoc != null) {
            fullDoc.closeFullDoc();
            fullDoc = null;
        }
        if (docView != null) {
            docView.closeDocView();
            docView = null;
        }
        if (document != null) {
            document.closeDocument();
            document = null;
        }
        if (fmtVw != null) {
            fmtVw.closeFormat();
            fmtVw = null;
        }
        if (db != null) {
            db.closeDataBase();
            db = null;
        }
        if (remote != null) {
            remote.closeConexion();
            remote = null;
        }
        return list;
    }


// fin de método viewDocumentCSS
//------------------------------------------------------------------------------
// Bloqueo de trabajo en un documento
// numDoc: documento a mirar su estado
// RETURNS: true si el documento está bloqueado
//------------------------------------------------------------------------------
    public boolean isLockDocument(String dbName, int numDoc)
            throws ExceptionKnoDocument,
            ExceptionKnoDataBase,
            ExceptionKnoRemote {
        lastError = 0;

        KnoRemote remote = null;
        KnoDataBase db = null;
        KnoDocument document = null;

        boolean bIsLock = false;

        try {
            // The outer catch of Throwable absorbs the rethrown exceptions, so on failure this
            // returns false. Only lastError tells a failure apart from an unlocked document.
            try {
                // abrir una conexión
                remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
                if (remote == null) {
                    lastError = KnoRemote.getLastError();
                } else {
                    conexion = remote;

                    // abrir la base de datos
                    db = KnoDataBase.openDataBase(remote, dbName);
                    if (db == null) {
                        lastError = KnoDataBase.getLastError();
                    } else {
                        // A non-zero code after opening skips the lock query, but the database is
                        // still closed.
                        lastError = KnoDataBase.getLastError();
                        // consultar el bloqueo del documento
                        if (lastError == 0) {
                            document = KnoDocument.getDocument(db, numDoc);
                            if (document == null) {
                                lastError = KnoDocument.getLastError();
                            } else {
                                // The lock state is read once, and the document is closed straight
                                // away. The value reflects only that moment.
                                bIsLock = document.islockDocument();

                                document.closeDocument();
                                document = null;
                            }
                        }

                        // cerrar la base de datos
                        db.closeDataBase();
                        db = null;
                    }

                    // cerrar la conexión
                    remote.closeConexion();
                    remote = null;
                }
            } catch (ExceptionKnoRemote e) {
                if (lastError == 0) {
                    lastError = 2;
                }
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());

            } catch (ExceptionKnoDataBase e) {
                if (lastError == 0) {
                    lastError = 8;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());

            } catch (ExceptionKnoDocument e) {
                if (lastError == 0) {
                    lastError = 10;
                }
                throw new ExceptionKnoDocument("Error de documento: "
                        + e.getMessage());

            }
        } catch (Throwable e) {
            // se descarta cualquier error y se devuelve lo obtenido
        }

        // asegurarse de que todo queda cerrado
        conexion = null;
        // Cleanup in reverse order of opening. Only objects left open by an interrupted path
        // remain non-null here.
        if (document != null) {
            document.closeDocument();
        }
        if (db != null) {
            db.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }

        return bIsLock;
    }


// fin de método isLockDocument
//------------------------------------------------------------------------------
// Bloqueo de trabajo en un documento
// numDoc: documento a bloquear
// RETURNS: true si se ha logrado el bloqueo del documento
//------------------------------------------------------------------------------
    public boolean lockDocument(String dbName, int numDoc)
            throws ExceptionKnoDocument,
            ExceptionKnoDataBase,
            ExceptionKnoRemote {
        lastError = 0;

        KnoRemote remote = null;
        KnoDataBase db = null;
        KnoDocument document = null;


        try {
            try {
                // abrir una conexión
                remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
                if (remote == null) {
                    lastError = KnoRemote.getLastError();
                } else {
                    conexion = remote;

                    // abrir la base de datos
                    db = KnoDataBase.openDataBase(remote, dbName);
                    if (db == null) {
                        lastError = KnoDataBase.getLastError();
                    } else {
                        lastError = KnoDataBase.getLastError();
                        // bloquear el documento
                        if (lastError == 0) {
                            document = KnoDocument.getDocument(db, numDoc);
                            if (document == null) {
                                lastError = KnoDocument.getLastError();
                            } else {
                                // The code returned by lockDocument becomes the result through the
                                // check at the end.
                                lastError = document.lockDocument();
                                document.closeDocument();
                                document = null;
                            }
                        }

                        // cerrar la base de datos
                        db.closeDataBase();
                        db = null;
                    }

                    // cerrar la conexión
                    remote.closeConexion();
                    remote = null;
                }
            } catch (ExceptionKnoRemote e) {
                if (lastError == 0) {
                    lastError = 2;
                }
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());

            } catch (ExceptionKnoDataBase e) {
                if (lastError == 0) {
                    lastError = 8;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());

            } catch (ExceptionKnoDocument e) {
                if (lastError == 0) {
                    lastError = 10;
                }
                throw new ExceptionKnoDocument("Error de documento: "
                        + e.getMessage());

            }
        } catch (Throwable e) {
            // se descarta cualquier error; queda reflejado en lastError
        }

        // asegurarse de que todo queda cerrado
        conexion = null;
        if (document != null) {
            document.closeDocument();
        }
        if (db != null) {
            db.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }

        // Only a positive code counts as failure. Zero and any negative value from lockDocument or
        // getLastError make the method return true.
        if (lastError > 0) {
            return false;
        } else {
            return true;
        }
    }


// fin de método lockDocument
//------------------------------------------------------------------------------
// Desbloqueo de un documento
// numDoc: documento a desbloquear
// RETURNS: true si se ha logrado un desbloqueo
//------------------------------------------------------------------------------
    public boolean unlockDocument(String dbName, int numDoc)
            throws ExceptionKnoDocument,
            ExceptionKnoDataBase,
            ExceptionKnoRemote {
        lastError = 0;

        KnoRemote remote = null;
        KnoDataBase db = null;
        KnoDocument document = null;


        try {
            try {
                // abrir una conexión
                remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
                if (remote == null) {
                    lastError = KnoRemote.getLastError();
                } else {
                    conexion = remote;

                    // abrir la base de datos
                    db = KnoDataBase.openDataBase(remote, dbName);
                    if (db == null) {
                        lastError = KnoDataBase.getLastError();
                    } else {
                        lastError = KnoDataBase.getLastError();
                        // desbloquear el documento
                        if (lastError == 0) {
                            document = KnoDocument.getDocument(db, numDoc);
                            if (document == null) {
                                lastError = KnoDocument.getLastError();
                            } else {
                                // The code from unlockDocument decides the return value through
                                // the positive-only check below.
                                lastError = document.unlockDocument();

                                document.closeDocument();
                                document = null;
                            }
                        }

                        // cerrar la base de datos
                        db.closeDataBase();
                        db = null;
                    }

                    // cerrar la conexión
                    remote.closeConexion();
                    remote = null;
                }
            } catch (ExceptionKnoRemote e) {
                if (lastError == 0) {
                    lastError = 2;
                }
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());

            } catch (ExceptionKnoDataBase e) {
                if (lastError == 0) {
                    lastError = 8;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());

            } catch (ExceptionKnoDocument e) {
                if (lastError == 0) {
                    lastError = 10;
                }
                throw new ExceptionKnoDocument("Error de documento: "
                        + e.getMessage());

            }
        } catch (Throwable e) {
            // se descarta cualquier error; queda reflejado en lastError
        }

        // asegurarse de que todo queda cerrado
        conexion = null;
        if (document != null) {
            document.closeDocument();
        }
        if (db != null) {
            db.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }

        // Same rule as lockDocument: only a positive lastError yields false, so a negative code
        // still reports success.
        if (lastError > 0) {
            return false;
        } else {
            return true;
        }
    }

    public byte[] modifyDocument(String dbName, int numDoc, int numPage,
            int numPars, boolean bHead)
            throws ExceptionKnoFullDoc, ExceptionKnoDocView,
            ExceptionKnoDocument, ExceptionKnoFormat,
            ExceptionKnoSecure, ExceptionKnoDataBase,
            ExceptionKnoRemote {
        // Delegates with an empty format name, which the next overload's header describes as using
        // the default format.
        return modifyDocument(dbName, numDoc, numPage, numPars, bHead, "");
    }
// fin de método modifyDocument1

//------------------------------------------------------------------------------
// Modificar un documento con el formato indicado, usando Id. físicos
// fmtName: Nombre del formato de modificación (si es "" se usa el del defecto)
//------------------------------------------------------------------------------
    public byte[] modifyDocument(String dbName, int numDoc, int numPage,
            int numPars, boolean bHead, String fmtName)
            throws ExceptionKnoFullDoc, ExceptionKnoDocView,
            ExceptionKnoDocument, ExceptionKnoFormat,
            ExceptionKnoSecure, ExceptionKnoDataBase,
            ExceptionKnoRemote {
        // Passes true as the last argument, matching this overload's header, which speaks of
        // physical ids.
        return modifyDocument(dbName, numDoc, numPage, numPars, bHead, fmtName, true);
    }

}
