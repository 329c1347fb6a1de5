package es.dorvolio.tools;

import java.util.List;

/**
 * Each public method opens its own connection, runs one operation and closes the connection again,
 * so no connection outlives a call. Every call first sets lastError to 0, and every call writes
 * both lastError and conexion, so calls on one instance must not overlap.
 */
public final class JDorvolioBlue {
    /**
     * Dir IP.
     */
    private String dirIP = "192.168.0.1";
    /**
     * Puerto.
     */
    private int port = 12025;
    /**
     * Nombre del usuario.
     */
    private String userName = "INVITADO";
    /**
     * Clave del usuario.
     */
    private String password = "";
    /**
     * Identificador que se pasa al abrir la conexión.
     */
    private String cuid = null;
    /**
     * Tiempo de conexión.
     */
    private int iTimer = 0;
    /**
     * Referencia de conexión.
     */
    private KnoRemote conexion = null;
    /**
     * Último error.
     */
    private int lastError = 0;

    /**
     * keys is cast from short to char, which keeps the same 16 bits. For example, 65 becomes 'A',
     * and a negative value such as -1 becomes char 65535.
     */
    public byte[] getXMLKeyTerms(
            final String base,
            final String field,
            final short keys,
            final String value,
            final boolean ddx,
            final boolean asc
    ) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        // All three locals start null so that the finally block closes only what is still open.
        byte[] terms = null;
        KnoRemote conn = null;
        KnoDataBase db = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            // openConexion can return null without throwing. In that case the reason comes from
            // KnoRemote's own error code rather than from an exception.
            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //------> Abre la base de datos
                db = KnoDataBase.openDataBase(conn, base);

                if (db != null) {
                    //**> Obtiene la lista de términos en XML
                    terms = db.getXmlKeyList((char) keys, value, field, ddx, asc);

                    // A null result is the library's failure signal. Its error code is copied
                    // right after the failing call, ahead of the close, which is another library
                    // call.
                    if (terms == null) {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                    // Clearing db after a normal close tells the finally block not to close it a
                    // second time. Clearing conn below does the same for the connection.
                    db = null;
                } else {
                    this.lastError = KnoDataBase.getLastError();
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            //*** Retorno vacío
            terms = null;

            // A code the library has already recorded is kept, and 2 is only the fallback for a
            // connection failure that left no code. The database path falls back to 8, the object
            // collection to 16 and the catalog to 7.
            if (this.lastError == 0) {
                this.lastError = 2;
            }

            // The new exception carries the code and the original message, but the caught
            // exception is not attached as its cause.
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            //*** Retorno vacío
            terms = null;

            if (this.lastError == 0) {
                this.lastError = 8;
            }

            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            // The field is cleared on every exit, so it refers to a connection only while a call
            // is running.
            this.conexion = null;

            if (db != null) {
                //**> Cierra la conexión con la base de datos
                db.closeDataBase();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna la tabla de términos
        return terms;
    }

    /**
     * Returns the length reported by setObjectPar. It returns 0 when the connection or the
     * collection could not be opened, and lastError then holds the reason. iPos, iTam, ba and
     * bForce are passed to setObjectPar unchanged.
     */
    public int setCollectionObject(
            final String db,
            final String objectName,
            final int iPos,
            final int iTam,
            final byte[] ba,
            final boolean bForce
    ) throws ExceptionKnoObjAdm, ExceptionKnoRemote {
        int nLength = 0;
        KnoRemote conn = null;
        KnoObjAdm objadm = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //---> Abre la colección de objetos
                objadm = KnoObjAdm.openObjAdm(conn, db, this.userName, this.password);

                if (objadm != null) {
                    //**> Escribe el elemento en la colección de objetos
                    nLength = objadm.setObjectPar(objectName, iPos, iTam, ba, bForce);

                    //**> Cierra la conexión con la colección de objetos
                    objadm.closeObjAdm();
                    objadm = null;
                } else {
                    this.lastError = KnoObjAdm.getLastError();
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            //*** Descarta la referencia
            objadm = null;

            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoObjAdm excn) {
            if (this.lastError == 0) {
                this.lastError = 16;
            }

            throw new ExceptionKnoObjAdm("Error de colección de objetos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            // The close is wrapped so that a failure while closing is only printed. An exception
            // thrown from a finally block would replace the one being rethrown from the catch
            // blocks, or discard the return value.
            try {
                if (objadm != null) {
                    //**> Cierra la conexión con la colección de objetos
                    objadm.closeObjAdm();
                }
            } catch (ExceptionKnoObjAdm excn) {
                //**> Imprime la excepción
                excn.printStackTrace();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna la longitud escrita
        return nLength;
    }

    /**
     * Returns lastError, which is 0 when no step recorded an error and otherwise the library's
     * code or the fallback code of the failing step.
     */
    public int removeCollectionObject(
            final String db,
            final String objectName
    ) throws ExceptionKnoObjAdm, ExceptionKnoRemote {
        int nRes = 0;
        KnoRemote conn = null;
        KnoObjAdm objadm = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //---> Abre la colección de objetos
                objadm = KnoObjAdm.openObjAdm(conn, db, this.userName, this.password);

                if (objadm != null) {
                    //**> Elimina un objeto de la colección
                    nRes = objadm.removeObject(objectName);

                    //**> Cierra la conexión con la colección de objetos
                    objadm.closeObjAdm();
                    objadm = null;
                } else {
                    this.lastError = KnoObjAdm.getLastError();
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            //*** Descarta la referencia
            objadm = null;

            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoObjAdm excn) {
            if (this.lastError == 0) {
                this.lastError = 16;
            }

            throw new ExceptionKnoObjAdm("Error de colección de objetos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            try {
                if (objadm != null) {
                    //**> Cierra la conexión con la colección de objetos
                    objadm.closeObjAdm();
                }
            } catch (ExceptionKnoObjAdm excn) {
                //**> Imprime la excepción
                excn.printStackTrace();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna el último error
        return this.lastError;
    }

    /**
     * This overload follows the same flow as the one above, but it chooses the object by document
     * number through removeObject2.
     */
    public int removeCollectionObject(
            final String db,
            final int doc
    ) throws ExceptionKnoObjAdm, ExceptionKnoRemote {
        int nRes = 0;
        KnoRemote conn = null;
        KnoObjAdm objadm = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //---> Abre la colección de objetos
                objadm = KnoObjAdm.openObjAdm(conn, db, this.userName, this.password);

                if (objadm != null) {
                    //**> Elimina un objeto de la colección
                    nRes = objadm.removeObject2(doc);

                    //**> Cierra la conexión con la colección de objetos
                    objadm.closeObjAdm();
                    objadm = null;
                } else {
                    this.lastError = KnoObjAdm.getLastError();
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            //*** Descarta la referencia
            objadm = null;

            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoObjAdm excn) {
            if (this.lastError == 0) {
                this.lastError = 16;
            }

            throw new ExceptionKnoObjAdm("Error de colección de objetos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            try {
                if (objadm != null) {
                    //**> Cierra la conexión con la colección de objetos
                    objadm.closeObjAdm();
                }
            } catch (ExceptionKnoObjAdm excn) {
                //**> Imprime la excepción
                excn.printStackTrace();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna el último error
        return this.lastError;
    }

    public boolean existsCollectionObject(
            final String db,
            final String objectName
    ) throws ExceptionKnoObjAdm, ExceptionKnoRemote {
        // exist stays false on every path except a successful lookup.
        boolean exist = false;
        KnoRemote conn = null;
        KnoObjAdm objadm = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //---> Abre la colección de objetos
                objadm = KnoObjAdm.openObjAdm(conn, db, this.userName, this.password);

                if (objadm != null) {
                    //**> Verifica si existe el objeto
                    if (objadm.getObjectByName3(objectName) > 0) {
                        this.lastError = KnoObjAdm.getLastError();

                        if (this.lastError == 0) {
                            exist = true;
                        }
                    }

                    //**> Cierra la conexión con la colección de objetos
                    objadm.closeObjAdm();
                    objadm = null;
                } else {
                    this.lastError = KnoObjAdm.getLastError();
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            //*** Descarta la referencia
            objadm = null;

            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoObjAdm excn) {
            if (this.lastError == 0) {
                this.lastError = 16;
            }

            throw new ExceptionKnoObjAdm("Error de colección de objetos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            try {
                if (objadm != null) {
                    //**> Cierra la conexión con la colección de objetos
                    objadm.closeObjAdm();
                }
            } catch (ExceptionKnoObjAdm excn) {
                //**> Imprime la excepción
                excn.printStackTrace();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna si existe el objeto
        return exist;
    }

    /**
     * Unlike the other methods, this one opens the connection without cuid and iTimer. A failure
     * comes back as a null result with its code in lastError rather than as an exception.
     */
    public byte[] getAutoCmp(
            final String database,
            final String fieldname,
            final int updatevalue
    ) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        byte[] number = null;
        KnoRemote conn = null;
        KnoDataBase db = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            try {
                //*** Abre la conexión
                conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password);

                if (conn != null) {
                    //*** Asigna la referencia para que pueda leer el error
                    this.conexion = conn;

                    //------> Abre la base de datos
                    db = KnoDataBase.openDataBase(conn, database);

                    if (db != null) {
                        //**> Busca el siguiente número
                        number = db.getAutoCmp(fieldname, updatevalue);

                        if (number == null) {
                            this.lastError = KnoDataBase.getLastError();
                        }

                        //**> Cierra la conexión con la base de datos
                        db.closeDataBase();
                        db = null;
                    } else {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    //*** Cierra la conexión
                    conn.closeConexion();
                    conn = null;
                } else {
                    this.lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote excn) {
                //*** Retorno vacío
                number = null;

                if (this.lastError == 0) {
                    this.lastError = 2;
                }

                throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
            } catch (ExceptionKnoDataBase excn) {
                //*** Retorno vacío
                number = null;

                if (this.lastError == 0) {
                    this.lastError = 8;
                }

                throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + excn.getMessage());
            }
        } catch (Throwable excn) {
            //*** Cualquier error se descarta; queda el código en lastError
        }

        // Cleanup runs here, after the outer catch, because the outer catch takes every throwable.
        // db and conn are still set at this point only when a step failed before they were closed.
        this.conexion = null;

        if (db != null) {
            //**> Cierra la conexión con la base de datos
            db.closeDataBase();
        }

        //------> Cierra la conexión
        if (conn != null) {
            conn.closeConexion();
        }

        //*** Retorna el siguiente número
        return number;
    }

    /**
     * dbName must not be null, since it is upper-cased. The alias is returned even when the insert
     * did not succeed, so the caller has to check lastError; the alias is null only when the
     * catalog could not supply one. For example, "actas" registers the entry "ACTAS" with the file
     * "ACTAS.DOK".
     */
    public String insertBBDD(final String dbName) throws ExceptionKnoCatalog, ExceptionKnoRemote {
        String alias = null;
        KnoRemote conn = null;
        KnoCatalog catalog = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //---> Abre el catálogo
                catalog = KnoCatalog.openCatalog(conn);

                if (catalog != null) {
                    //**> Obtener el identificador del alias
                    alias = catalog.getAliasId();

                    // Without an alias the insert is skipped, and the catalog's error code
                    // explains why.
                    if (alias != null) {
                        //**> La base de datos se almacenará en mayúsculas
                        final String dbNameUpper = dbName.toUpperCase();

                        //**> Inserta la base de datos (dbName).DOK
                        final String dbFile = dbNameUpper + ".DOK";
                        catalog.insertEntry2(alias, dbNameUpper, dbFile);

                        // The result of insertEntry2 is not used, so success or failure is read
                        // only from the catalog's error code.
                        this.lastError = KnoCatalog.getLastError();
                    } else {
                        this.lastError = KnoCatalog.getLastError();
                    }

                    //**> Cierra el catálogo
                    catalog.closeCatalog();
                    catalog = null;
                } else {
                    this.lastError = KnoCatalog.getLastError();
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoCatalog excn) {
            if (this.lastError == 0) {
                this.lastError = 7;
            }

            throw new ExceptionKnoCatalog("Error de catálogo: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            if (catalog != null) {
                //**> Cierra el catálogo
                catalog.closeCatalog();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna el alias de la base de datos
        return alias;
    }

    /**
     * dbName names both the database to open and the argument of getLastDocFis. Returns null when
     * the database could not be opened or gave no result, with the code in lastError.
     */
    public KnoDBLastDocFis getLastDocFis(final String dbName) throws ExceptionKnoRemote, ExceptionKnoDataBase {
        KnoRemote conn = null;
        KnoDataBase db = null;
        KnoDBLastDocFis knoDBLastDocFis = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //------> Abre la base de datos
                db = KnoDataBase.openDataBase(conn, dbName);

                if (db != null) {
                    //**> Obtiene el último documento físico
                    knoDBLastDocFis = db.getLastDocFis(dbName);

                    if (knoDBLastDocFis == null) {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                    db = null;
                } else {
                    this.lastError = KnoDataBase.getLastError();
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = 8;
            }

            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            if (db != null) {
                //**> Cierra la conexión con la base de datos
                db.closeDataBase();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna el último documento
        return knoDBLastDocFis;
    }

    /**
     * The mask bytes are turned into a String with the platform default charset. The database and
     * the connection stay open until the finally block closes them.
     */
    public String getFieldMask(
            final String dbName,
            final String field
    ) throws ExceptionKnoDataBase, ExceptionKnoRemote {
        //*** Número del último error
        this.lastError = 0;

        //*** Máscara retornada por el servidor
        byte[] arrMask = null;

        //*** Referencia del Servidor
        KnoRemote conexionRemote = null;

        //*** Referencia de la Base de Datos
        KnoDataBase dbConexion = null;

        try {
            //------ Abre la conexión remota
            conexionRemote = KnoRemote.openConexion(
                    this.dirIP, this.port, this.userName,
                    this.password, this.cuid, this.iTimer);

            if (conexionRemote != null) {
                //*** Borra la referencia de conexión
                this.conexion = null;

                //******* Abre la base de datos
                dbConexion = KnoDataBase.openDataBase(conexionRemote, dbName);

                if (dbConexion != null) {
                    //**> Obtiene la máscara del campo
                    arrMask = dbConexion.getFieldMask(field);
                }
            }
        } catch (ExceptionKnoRemote excn) {
            //*** Retorno vacío
            arrMask = null;

            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexi?n: " + this.lastError
                    + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            //*** Retorno vacío
            arrMask = null;

            if (this.lastError == 0) {
                this.lastError = 8;
            }

            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError
                    + ". " + excn.getMessage());
        } finally {
            //*** Borra referencias
            this.conexion = null;

            if (dbConexion != null) {
                //*** Cierra la base de datos
                dbConexion.closeDataBase();
            }

            if (conexionRemote != null) {
                //*** Cierra la conexión
                conexionRemote.closeConexion();
            }

            //*** Devuelve la mascara
            if(arrMask != null)
                return new String(arrMask);
        }

        //*** Sin máscara
        return null;
    }

    /**
     * Returns the path found for objectName under searchPath, or null when the lookup did not run
     * or found nothing.
     */
    public String findObject(
            final String database,
            final String objectName,
            final String searchPath
    ) throws ExceptionKnoRemote, ExceptionKnoDataBase {
        String path = null;
        KnoRemote conn = null;
        KnoDataBase db = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //------> Abre la base de datos
                db = KnoDataBase.openDataBase(conn, database);

                if (db != null) {
                    // openDataBase may return a database and still leave an error code behind.
                    // When that code is non-zero, the search is skipped, null is returned and the
                    // code stays in lastError.
                    this.lastError = KnoDataBase.getLastError();

                    if (this.lastError == 0) {
                        //**> Busca el objeto
                        path = db.getNameObject(objectName, searchPath);
                    }

                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                    db = null;
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = 8;
            }

            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            try {
                if (db != null) {
                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                }
            } catch (ExceptionKnoDataBase excn) {
                excn.printStackTrace();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna la ruta del objeto
        return path;
    }

    /**
     * This method follows the same flow as findObject, but the lookup goes through getNameObject2.
     */
    public String findObject2(
            final String database,
            final String objectName,
            final String searchPath
    ) throws ExceptionKnoRemote, ExceptionKnoDataBase {
        String path = null;
        KnoRemote conn = null;
        KnoDataBase db = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //------> Abre la base de datos
                db = KnoDataBase.openDataBase(conn, database);

                if (db != null) {
                    this.lastError = KnoDataBase.getLastError();

                    if (this.lastError == 0) {
                        //**> Busca el objeto
                        path = db.getNameObject2(objectName, searchPath);
                    }

                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                    db = null;
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = 8;
            }

            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            try {
                if (db != null) {
                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                }
            } catch (ExceptionKnoDataBase excn) {
                excn.printStackTrace();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna la ruta del objeto
        return path;
    }

    /**
     * Returns null when the connection, the database or the lookup fails. bHashCode is passed to
     * findDocObjects unchanged.
     */
    public List<KnoDBObject> getDocObjects(
            final String database,
            final int numDoc,
            final byte bHashCode
    ) throws ExceptionKnoRemote, ExceptionKnoDataBase {
        List<KnoDBObject> knoDBObjects = null;
        KnoRemote conn = null;
        KnoDataBase db = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //------> Abre la base de datos
                db = KnoDataBase.openDataBase(conn, database);

                if (db != null) {
                    this.lastError = KnoDataBase.getLastError();

                    // The search runs only when opening the database left no error code.
                    if (this.lastError == 0) {
                        //**> Busca los objetos del documento
                        knoDBObjects = db.findDocObjects(numDoc, bHashCode);
                    }

                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                    db = null;
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = 8;
            }

            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            try {
                if (db != null) {
                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                }
            } catch (ExceptionKnoDataBase excn) {
                excn.printStackTrace();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna la lista de objetos
        return knoDBObjects;
    }

    /**
     * This overload matches the three-argument one, and fullPath is passed on to findDocObjects.
     */
    public List<KnoDBObject> getDocObjects(
            final String database,
            final int numDoc,
            final byte bHashCode,
            final boolean fullPath
    ) throws ExceptionKnoRemote, ExceptionKnoDataBase {
        List<KnoDBObject> knoDBObjects = null;
        KnoRemote conn = null;
        KnoDataBase db = null;

        //*** Número del último error
        this.lastError = 0;

        try {
            //*** Abre la conexión
            conn = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

            if (conn != null) {
                //*** Asigna la referencia para que pueda leer el error
                this.conexion = conn;

                //------> Abre la base de datos
                db = KnoDataBase.openDataBase(conn, database);

                if (db != null) {
                    this.lastError = KnoDataBase.getLastError();

                    if (this.lastError == 0) {
                        //**> Busca los objetos del documento
                        knoDBObjects = db.findDocObjects(numDoc, bHashCode, fullPath);
                    }

                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                    db = null;
                }

                //*** Cierra la conexión
                conn.closeConexion();
                conn = null;
            } else {
                this.lastError = KnoRemote.getLastError();
            }
        } catch (ExceptionKnoRemote excn) {
            if (this.lastError == 0) {
                this.lastError = 2;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = 8;
            }

            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + excn.getMessage());
        } finally {
            this.conexion = null;

            try {
                if (db != null) {
                    //**> Cierra la conexión con la base de datos
                    db.closeDataBase();
                }
            } catch (ExceptionKnoDataBase excn) {
                excn.printStackTrace();
            }

            //------> Cierra la conexión
            if (conn != null) {
                conn.closeConexion();
            }
        }

        //*** Retorna la lista de objetos
        return knoDBObjects;
    }

}
