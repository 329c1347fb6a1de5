package es.dorvolio.tools;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/**
 * Esta clase permite la comunicaci&oacute;n de una aplicaci&oacute;n cliente con
 * una base de DB Blue sin necesidad de establecer y terminar la conexi&oacute;n
 * expl&iacute;citamente. Por cada operaci&oacute;n est&aacute; interviniendo el
 * establecimiento y fin de la conexi&oacute;n.
 */
public final class JDorvolioBlue {

    private String dirIP = "192.168.0.1";
    private int port = 12025;
    private String userName = "INVITADO";
    private String password = "";
    private String cuid = null;
    private int iTimer = 0;

    /**
     * Points at the connection opened by the call in progress. Methods with a cleanup block set it
     * back to null before returning.
     */
    private KnoRemote conexion = null;
    /**
     * Code of the last failure seen by the most recent call, reset to 0 at the start of each one.
     * When an exception arrives without a library code, the defaults are 2 for connection errors,
     * 8 for database errors and 16 for object administration errors.
     */
    private int lastError = 0;


    /**
     * Devuelve el Objeto revisado con su estructura de Informaci&oacute;n.
     *
     * @param collection Colecci&oacute;n en la que el objeto se encuentra.
     * @param objectId Identificador del objeto, pudiendo ser por Key o por Name.
     * @return Array de bytes con el objeto revisado, o null si ocurre un error.
     * @throws es.dorvolio.tools.ExceptionKnoObjAdm si ocurre un error de
     * administraci&oacute;n de objetos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public byte[] getObject(final String collection, final String objectId) throws ExceptionKnoObjAdm, ExceptionKnoRemote {
        // Each call opens its own connection and object administrator and closes both before
        // returning. Every exception, including the ones rethrown below, is absorbed by the outer
        // catch. A failure therefore reaches the caller only as a null result, with the code left
        // in lastError.
        byte[] object = null;
        KnoRemote remote = null;
        KnoObjAdm objAdm = null;

        lastError = 0;
        try {
            try {
                remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
                if (remote != null) {
                    conexion = remote;
                    objAdm = KnoObjAdm.openObjAdm(remote, collection, userName, password);
                    if (objAdm != null) {
                        // An id starting with '#' is looked up by key with the '#' stripped:
                        // "#123" asks for key "123", and "ABC" asks for name "ABC". An empty or
                        // null id throws here; that is absorbed as well, and the method returns
                        // null.
                        if (objectId.charAt(0) == '#') {
                            object = objAdm.getObjectByKey(objectId.substring(1, objectId.length()));
                        } else {
                            object = objAdm.getObjectByName(objectId);
                        }
                        if (object == null) {
                            lastError = KnoObjAdm.getLastError();
                        }
                        // The administrator is closed before the connection it was opened on. Each
                        // local is set to null once closed, so the cleanup after the catch does
                        // not close it a second time.
                        objAdm.closeObjAdm();
                        objAdm = null;
                    } else {
                        lastError = KnoObjAdm.getLastError();
                    }
                    remote.closeConexion();
                    remote = null;
                } else {
                    lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                object = null;
                // Keeps a code already read from the library; 2 is used only when nothing more
                // specific was recorded.
                if (lastError == 0) {
                    lastError = 2;
                }
                throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
            } catch (ExceptionKnoObjAdm e) {
                object = null;
                // Same rule as above, with 16 as the default for administration errors.
                if (lastError == 0) {
                    lastError = 16;
                }
                throw new ExceptionKnoObjAdm("Error de administraci\u00f3n de objetos: " + lastError + ". " + e.getMessage());
            }
        } catch (Throwable e) {
            // cualquier error, incluidos los lanzados arriba, se descarta; el error queda en lastError
        }
        // Reached on every path because nothing escapes the outer catch. A resource still non-null
        // here is one an exception skipped before its normal close.
        conexion = null;
        if (objAdm != null) {
            objAdm.closeObjAdm();
        }
        if (remote != null) {
            remote.closeConexion();
        }
        return object;
    }


    /**
     * Devuelve el Objeto revisado con su estructura de Informaci&oacute;n.
     *
     * @param collection Colecci&oacute;n en la que el objeto se encuentra.
     * @param objectId Identificador del objeto, pudiendo ser por Key o por Name.
     * @param type Tipo de transformaci&oacute;n.
     * @param method M&eacute;todo de transformaci&oacute;n de la colecci&oacute;n
     * a aplicar.
     * @return Array de bytes con el objeto revisado, o null si ocurre un error.
     * @throws es.dorvolio.tools.ExceptionKnoObjAdm si ocurre un error de
     * administraci&oacute;n de objetos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public byte[] getObject(final String collection, final String objectId, final byte type, final char method) throws ExceptionKnoObjAdm, ExceptionKnoRemote {
        // Same flow as the two-argument getObject. type and method are passed on only when the
        // lookup is by key.
        byte[] object = null;
        KnoRemote remote = null;
        KnoObjAdm objAdm = null;

        lastError = 0;
        try {
            try {
                remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
                if (remote != null) {
                    conexion = remote;
                    objAdm = KnoObjAdm.openObjAdm(remote, collection, userName, password);
                    if (objAdm != null) {
                        if (objectId.charAt(0) == '#') {
                            object = objAdm.getObjectByKey(objectId.substring(1, objectId.length()), type, method);
                        } else {
                            object = objAdm.getObjectByName(objectId);
                        }
                        if (object == null) {
                            lastError = KnoObjAdm.getLastError();
                        }
                        objAdm.closeObjAdm();
                        objAdm = null;
                    } else {
                        lastError = KnoObjAdm.getLastError();
                    }
                    remote.closeConexion();
                    remote = null;
                } else {
                    lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                object = null;
                if (lastError == 0) {
                    lastError = 2;
                }
                throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
            } catch (ExceptionKnoObjAdm e) {
                object = null;
                if (lastError == 0) {
                    lastError = 16;
                }
                throw new ExceptionKnoObjAdm("Error de administraci\u00f3n de objetos: " + lastError + ". " + e.getMessage());
            }
        } catch (Throwable e) {
            // cualquier error, incluidos los lanzados arriba, se descarta; el error queda en lastError
        }
        conexion = null;
        if (objAdm != null) {
            objAdm.closeObjAdm();
        }
        if (remote != null) {
            remote.closeConexion();
        }
        return object;
    }


    /**
     * Devuelve el Objeto revisado con su estructura de Informaci&oacute;n.
     *
     * @param out Flujo de salida.
     * @param collection Colecci&oacute;n en la que el objeto se encuentra.
     * @param objectId Identificador del objeto, pudiendo ser por Key o por Name.
     * @param type Tipo de transformaci&oacute;n.
     * @param method M&eacute;todo de transformaci&oacute;n de la colecci&oacute;n
     * a aplicar.
     * @throws es.dorvolio.tools.ExceptionKnoObjAdm si ocurre un error de
     * administraci&oacute;n de objetos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public void getObject(final OutputStream out, final String collection, final String objectId, final byte type, final char method) throws ExceptionKnoObjAdm, ExceptionKnoRemote {
        // Streaming variant: the object is written to out instead of returned. Exceptions do
        // propagate here, after the finally block has closed whatever is still open.
        KnoRemote remote = null;
        KnoObjAdm objAdm = null;

        lastError = 0;
        try {
            remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if (remote != null) {
                conexion = remote;
                objAdm = KnoObjAdm.openObjAdm(remote, collection, userName, password);
                if (objAdm != null) {
                    if (objectId.charAt(0) == '#') {
                        objAdm.getObjectByKey(out, objectId.substring(1, objectId.length()), type, method);
                    } else {
                        objAdm.getObjectByName(out, objectId);
                    }
                    // There is no return value to test, so the code is read unconditionally.
                    // lastError holds whatever KnoObjAdm reports after the write, on success as
                    // well.
                    lastError = KnoObjAdm.getLastError();
                    objAdm.closeObjAdm();
                    objAdm = null;
                } else {
                    lastError = KnoObjAdm.getLastError();
                }
                remote.closeConexion();
                remote = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote e) {
            if (lastError == 0) {
                lastError = 2;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoObjAdm e) {
            if (lastError == 0) {
                lastError = 16;
            }
            throw new ExceptionKnoObjAdm("Error de administraci\u00f3n de objetos: " + lastError + ". " + e.getMessage());
        } finally {
            // On the normal path both locals are already null, so this block only closes resources
            // an exception left open.
            conexion = null;
            if (objAdm != null) {
                objAdm.closeObjAdm();
            }
            if (remote != null) {
                remote.closeConexion();
            }
        }
    }


    /**
     * Devuelve el Tama&ntilde;o de la estructura de informaci&oacute;n.
     *
     * @param objAdm Objeto ObjAdm.
     * @param objectId Identificador del objeto, pudiendo ser por Key o por Name.
     * @return Tama&ntilde;o de la estructura de informaci&oacute;n.
     * @throws es.dorvolio.tools.ExceptionKnoObjAdm si ocurre un error de
     * administraci&oacute;n de objetos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public int getCollectObjSize(final KnoObjAdm objAdm, final String objectId) throws ExceptionKnoObjAdm, ExceptionKnoRemote {
        // Works on an administrator the caller has opened and still owns. Nothing is opened or
        // closed here, and conexion is left untouched.
        int nTam = 0;

        lastError = 0;
        try {
            // Same '#' rule as getObject. An empty id throws StringIndexOutOfBoundsException,
            // which is not caught and reaches the caller unwrapped.
            if (objectId.charAt(0) == '#') {
                nTam = objAdm.getObjectByKey3(objectId.substring(1, objectId.length()));
            } else {
                nTam = objAdm.getObjectByName3(objectId);
            }

        } catch (ExceptionKnoObjAdm e) {
            // lastError was reset to 0 just above and nothing in the try block sets it, so this
            // message always carries the default 16.
            if (lastError == 0) {
                lastError = 16;
            }
            throw new ExceptionKnoObjAdm("Error de base de datos: " + lastError + ". " + e.getMessage());
        }
        return nTam;
    }


    /**
     * Devuelve un determinado Bloque de la estructura de informaci&oacute;n.
     *
     * @param objAdm Objeto ObjAdm.
     * @param objectId Identificador del objeto, pudiendo ser por Key o por Name.
     * @param PosBlock Posici&oacute;n del bloque deseado.
     * @param SizeBlock Tama&ntilde;o del bloque.
     * @return Array de bytes con el bloque de estructura de informaci&oacute;n,
     * o null si ocurre un error.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public byte[] getCollectObjBlock(final KnoObjAdm objAdm, final String objectId, final int PosBlock, final int SizeBlock) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Like getCollectObjSize, this uses the caller's open administrator and forwards PosBlock
        // and SizeBlock unchanged. The outer catch absorbs every error, so failure shows only as
        // null and lastError.
        byte[] object = null;

        lastError = 0;
        try {
            try {
                if (objectId.charAt(0) == '#') {
                    object = objAdm.getObjectByKeyPar(objectId.substring(1, objectId.length()), PosBlock, SizeBlock);
                } else {
                    object = objAdm.getObjectByNamePar(objectId, PosBlock, SizeBlock);
                }
                if (object == null) {
                    lastError = KnoObjAdm.getLastError();
                }
            } catch (ExceptionKnoObjAdm e) {
                object = null;
                if (lastError == 0) {
                    // An administration error is reported here as a database error, with 8 as the
                    // default code instead of 16.
                    lastError = 8;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
            }
        } catch (Throwable e) {
            // cualquier error, incluido el lanzado arriba, se descarta; el error queda en lastError
        }
        return object;
    }


    /**
     * Devuelve la lista de campos de una consulta.
     *
     * @param dbName Base de Datos.
     * @return Array de campos de la consulta, o null si ocurre un error.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public Vector getQueryFields(final String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Same open, use and close flow as getObject, with KnoDataBase in place of KnoObjAdm. 8 is
        // the default code for database errors.
        Vector qryFields = null;
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            try {
                remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
                if (remote != null) {
                    conexion = remote;
                    db = KnoDataBase.openDataBase(remote, dbName);
                    if (db != null) {
                        qryFields = db.getQueryFieldsList();
                        if (qryFields == null) {
                            lastError = KnoDataBase.getLastError();
                            // A null field list from an open database is logged here and again
                            // with a timestamp after the cleanup, so it produces two lines.
                            System.out.println("Error getQueryFieldsList. DbName: " + dbName + "User: " + userName + ". Error: " + lastError);
                        }
                        db.closeDataBase();
                        db = null;
                    } else {
                        lastError = KnoDataBase.getLastError();
                    }
                    remote.closeConexion();
                    remote = null;
                } else {
                    lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                qryFields = null;
                if (lastError == 0) {
                    lastError = 2;
                }
                throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                qryFields = null;
                if (lastError == 0) {
                    lastError = 8;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
            }
        } catch (Throwable e) {
            // cualquier error, incluidos los lanzados arriba, se descarta; el error queda en lastError
        }
        conexion = null;
        if (db != null) {
            db.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }

        // Reached for every null result, whether from a database error, a failed open or an
        // absorbed exception. The line is stamped with the current time.
        if (qryFields == null) {
            long millis = System.currentTimeMillis();
            Date d = new Date(millis);
            System.out.println(d + ". Error getQueryFields. lastError : " + lastError + " User: " + userName + "dbName: " + dbName);
        }

        return qryFields;
    }


    /**
     * Devuelve la lista de campos de la vista de una consulta.
     *
     * @param dbName Base de Datos.
     * @return Array con campos para la vista de consulta, o null si ocurre un error.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public Vector getQueryViewFields(final String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Same flow as getQueryFields without the diagnostic output. Any failure ends as a null
        // return with the code in lastError.
        Vector qryVwFields = null;
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            try {
                remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
                if (remote != null) {
                    conexion = remote;
                    db = KnoDataBase.openDataBase(remote, dbName);
                    if (db != null) {
                        qryVwFields = db.getQryVwFieldsList();
                        if (qryVwFields == null) {
                            lastError = KnoDataBase.getLastError();
                        }
                        db.closeDataBase();
                        db = null;
                    } else {
                        lastError = KnoDataBase.getLastError();
                    }
                    remote.closeConexion();
                    remote = null;
                } else {
                    lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                qryVwFields = null;
                if (lastError == 0) {
                    lastError = 2;
                }
                throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                qryVwFields = null;
                if (lastError == 0) {
                    lastError = 8;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
            }
        } catch (Throwable e) {
            // cualquier error, incluidos los lanzados arriba, se descarta; el error queda en lastError
        }
        conexion = null;
        if (db != null) {
            db.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }
        return qryVwFields;
    }


    /**
     * Devuelve la lista de campos de la vista de documento.
     *
     * @param dbName Base de Datos.
     * @return Array de campos.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public Vector getDocumentViewFields(final String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // This method has no outer catch, so the exceptions declared above reach the caller. The
        // finally block still clears conexion and closes anything left open.
        Vector docVwFields = null;
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if (remote != null) {
                conexion = remote;
                db = KnoDataBase.openDataBase(remote, dbName);
                if (db != null) {
                    docVwFields = db.getDocVwFieldsList();
                    if (docVwFields == null) {
                        lastError = KnoDataBase.getLastError();
                    }
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remote.closeConexion();
                remote = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote e) {
            docVwFields = null;
            if (lastError == 0) {
                lastError = 2;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            docVwFields = null;
            if (lastError == 0) {
                lastError = 8;
            }
            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
        } finally {
            conexion = null;
            if (db != null) {
                db.closeDataBase();
            }
            if (remote != null) {
                remote.closeConexion();
            }
        }
        // Runs only when no exception was thrown. A null here comes from a failed open or an empty
        // result, with the code in lastError.
        return docVwFields;
    }


    /**
     * Devuelve el formato de creaci&oacute;n de un documento.
     *
     * @param dbName Base de Datos.
     * @return Array de bytes con formato de creaci&oacute;n.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public byte[] getCreateFormat(final String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Same shape as getDocumentViewFields: exceptions propagate after the finally block has
        // cleaned up.
        byte[] fmtCreate = null;
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if (remote != null) {
                conexion = remote;
                db = KnoDataBase.openDataBase(remote, dbName);
                if (db != null) {
                    fmtCreate = db.getCreateFormat();
                    if (fmtCreate == null) {
                        lastError = KnoDataBase.getLastError();
                    }
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remote.closeConexion();
                remote = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote e) {
            fmtCreate = null;
            if (lastError == 0) {
                lastError = 2;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            fmtCreate = null;
            if (lastError == 0) {
                lastError = 8;
            }
            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
        } finally {
            conexion = null;
            if (db != null) {
                db.closeDataBase();
            }
            if (remote != null) {
                remote.closeConexion();
            }
        }
        return fmtCreate;
    }


    /**
     * Establece el formato de creaci&oacute;n de un documento.
     *
     * @param dbName Base de Datos.
     * @param fmtCreate formato de creaci&oacute;n.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public void setCreateFormat(final String dbName, final String fmtCreate) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Exceptions propagate to the caller with lastError embedded in the message.
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if (remote != null) {
                conexion = remote;
                db = KnoDataBase.openDataBase(remote, dbName);
                if (db != null) {
                    db.setCreateFormat(fmtCreate);
                    // The set call returns nothing, so this read is the only record of how it
                    // went. It is taken whatever the outcome.
                    lastError = KnoDataBase.getLastError();
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remote.closeConexion();
                remote = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote e) {
            if (lastError == 0) {
                lastError = 2;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            if (lastError == 0) {
                lastError = 8;
            }
            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
        }
    }


    /**
     * Devuelve el formato de modificaci&oacute;n de un documento.
     *
     * @param dbName Base de Datos.
     * @return Array de bytes con el formato de modificaci&oacute;n.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public byte[] getModifyFormat(final String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Same shape as getCreateFormat, reading the modification format instead.
        byte[] fmtModify = null;
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if (remote != null) {
                conexion = remote;
                db = KnoDataBase.openDataBase(remote, dbName);
                if (db != null) {
                    fmtModify = db.getModifyFormat();
                    if (fmtModify == null) {
                        lastError = KnoDataBase.getLastError();
                    }
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remote.closeConexion();
                remote = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote e) {
            fmtModify = null;
            if (lastError == 0) {
                lastError = 2;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            fmtModify = null;
            if (lastError == 0) {
                lastError = 8;
            }
            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
        } finally {
            conexion = null;
            if (db != null) {
                db.closeDataBase();
            }
            if (remote != null) {
                remote.closeConexion();
            }
        }
        return fmtModify;
    }


    /**
     * Establece el formato de modificaci&oacute;n de un documento.
     *
     * @param dbName Base de Datos.
     * @param fmtModify formato de modificaci&oacute;n.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public void setModifyFormat(final String dbName, final String fmtModify) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Same shape as setCreateFormat. lastError is read right after the set call as the only
        // record of its outcome.
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if (remote != null) {
                conexion = remote;
                db = KnoDataBase.openDataBase(remote, dbName);
                if (db != null) {
                    db.setModifyFormat(fmtModify);
                    lastError = KnoDataBase.getLastError();
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remote.closeConexion();
                remote = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote e) {
            if (lastError == 0) {
                lastError = 2;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            if (lastError == 0) {
                lastError = 8;
            }
            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
        }
    }


    /**
     * Devuelve el formato de la vista de una consulta.
     *
     * @param dbName Base de Datos.
     * @return Array de bytes con el formato de la vista de la consulta.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public byte[] getQueryFormat(final String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Exceptions propagate to the caller with lastError embedded in the message. A null result
        // with no exception comes from a failed open or an empty format.
        byte[] fmtView = null;
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if (remote != null) {
                conexion = remote;
                db = KnoDataBase.openDataBase(remote, dbName);
                if (db != null) {
                    fmtView = db.getQueryFormat();
                    if (fmtView == null) {
                        lastError = KnoDataBase.getLastError();
                    }
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remote.closeConexion();
                remote = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote e) {
            if (lastError == 0) {
                lastError = 2;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            if (lastError == 0) {
                lastError = 8;
            }
            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
        }
        return fmtView;
    }


    /**
     * Establece el formato de la vista de una consulta.
     *
     * @param dbName Base de Datos.
     * @param fmtView formato de la vista de la consulta.
     * @throws es.dorvolio.tools.ExceptionKnoDataBase si ocurre un error de base de
     * datos.
     * @throws es.dorvolio.tools.ExceptionKnoRemote si ocurre un error de conexi&oacute;n.
     */
    public void setQueryFormat(final String dbName, final String fmtView) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // Same shape as setCreateFormat. lastError is read right after the set call as the only
        // record of its outcome.
        KnoRemote remote = null;
        KnoDataBase db = null;

        lastError = 0;
        try {
            remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
            if (remote != null) {
                conexion = remote;
                db = KnoDataBase.openDataBase(remote, dbName);
                if (db != null) {
                    db.setQueryFormat(fmtView);
                    lastError = KnoDataBase.getLastError();
                    db.closeDataBase();
                    db = null;
                } else {
                    lastError = KnoDataBase.getLastError();
                }
                remote.closeConexion();
                remote = null;
            } else {
                lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote e) {
            if (lastError == 0) {
                lastError = 2;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            if (lastError == 0) {
                lastError = 8;
            }
            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
        }
    }
}
