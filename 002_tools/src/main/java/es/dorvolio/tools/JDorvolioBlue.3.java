package es.dorvolio.tools;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * <p>Title: Dorvolio Blue </p>
 *
 * <p>Description: Cliente Java para conexiones TCP/IP con Dorvolio a través de Blue </p>
 */


public final class JDorvolioBlue {
	/**
	 * These fields supply the parameters for every call. Each method that takes a database name
	 * opens its own connection and database, runs one operation and closes both, so no session
	 * survives between calls.
	 */
	private String dirIP = "192.168.0.1";
	private int port = 12025;
	private String userName = "INVITADO";
  private String password = "";
  private String cuid = null;
  private int iTimer = 0;
  /**
   * This points at a connection only while a call is running, and every method clears it before
   * returning.
   */
  private KnoRemote conexion = null;
  /**
   * This is reset to 0 at the start of each call. All calls on one instance share it, so
   * concurrent calls overwrite each other's code.
   */
  private int lastError = 0;


    /**
     * Recupera los términos admitidos de un campo tokenizador de una base de datos.
     *
     * @param dbName Nombre de la base de datos
     * @param cmpName Nombre del campo tokenizador de estudio
     * @param query Query
     * @return Vector de términos admitidos
     * @throws ExceptionKnoLegTermsVw Excepción vista términos admitidos
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public Vector getLegalTerms (String dbName, String cmpName, String query)
        throws ExceptionKnoLegTermsVw, ExceptionKnoDataBase, ExceptionKnoRemote {
        Vector legalTerms = null;
        // This local handle shadows the field. The field refers to it only during this call.
        KnoRemote conexion = null;
        KnoDataBase dataBase = null;
        KnoLegTermsVw legalTerms2 = null;

        this.lastError = 0;
        try {
            try {
                conexion = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
                // A null connection, database or view is not an exception. The library's last
                // error code is recorded, and the method returns null.
                if (conexion != null) {
                    this.conexion = conexion;
                    dataBase = KnoDataBase.openDataBase(conexion, dbName);
                    if (dataBase != null) {
                        legalTerms2 = KnoLegTermsVw.openLegTermsVw(dataBase, cmpName, query);
                        if (legalTerms2 != null) {
                            legalTerms = legalTerms2.getLegalTermsList();
                            // A null list is reported as null together with the view's error code,
                            // and the view is still closed.
                            if (legalTerms == null)
                                this.lastError = KnoLegTermsVw.getLastError();
                            legalTerms2.closeLegTermsVw();
                            // Setting the handle to null after a normal close keeps the cleanup
                            // from closing it a second time.
                            legalTerms2 = null;
                        }
                        else
                            this.lastError = KnoLegTermsVw.getLastError();
                        dataBase.closeDataBase();
                        dataBase = null;
                    }
                    else
                        this.lastError = KnoDataBase.getLastError();
                    conexion.closeConexion();
                    conexion = null;
                }
                else
                    this.lastError = KnoRemote.getLastError();
            }
            catch (ExceptionKnoRemote e) {
                legalTerms = null;
                // A code already recorded from the library is kept. The fixed value is used only
                // when none was set.
                if (this.lastError == 0)
                    this.lastError = 2;
                // The outer handler catches this rethrown exception. The method therefore returns
                // null on any failure and never throws, and only lastError keeps the cause.
                throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
            }
            catch (ExceptionKnoDataBase e) {
                legalTerms = null;
                if (this.lastError == 0)
                    this.lastError = 8;
                throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
            }
            catch (ExceptionKnoLegTermsVw e) {
                legalTerms = null;
                if (this.lastError == 0)
                    this.lastError = 15;
                throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
            }
        }
        catch (Throwable e) {
            // Cualquier error se descarta; el código queda en lastError
        }
        // Nothing escapes the outer try, so this cleanup runs on every path. Any handle that is
        // still non-null was left open by an exception.
        this.conexion = null;
        if (legalTerms2 != null)
            legalTerms2.closeLegTermsVw();
        if (dataBase != null)
            dataBase.closeDataBase();
        if (conexion != null)
            conexion.closeConexion();
        return legalTerms;
    }

    /**
     * Recupera el contenido de un objeto referenciado en un documento.
     *
     * @param dbName Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @param page Página
     * @param typeTrans Tipo de transformación del objeto
     * @return Contenido del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
    public byte[] getLinkedObject (String dbName, String objectName, char page, byte typeTrans)
        throws ExceptionKnoDataBase, ExceptionKnoRemote {
        byte[] object = null;
        KnoRemote conexion = null;
        KnoDataBase dataBase = null;

        this.lastError = 0;
        try {
            conexion = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
            // Without a connection nothing else is attempted. The method returns null and leaves
            // the connection error in lastError.
            if (conexion != null) {
                this.conexion = conexion;
                dataBase = KnoDataBase.openDataBase(conexion, dbName);
                if (dataBase != null) {
                    object = dataBase.getLinkedObject(objectName, page, typeTrans);
                    if (object == null)
                        this.lastError = KnoDataBase.getLastError();
                    dataBase.closeDataBase();
                    dataBase = null;
                }
                else
                    this.lastError = KnoDataBase.getLastError();
                conexion.closeConexion();
                conexion = null;
            }
            else
                this.lastError = KnoRemote.getLastError();
        }
        catch (ExceptionKnoRemote e) {
            object = null;
            if (this.lastError == 0)
                this.lastError = 2;
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            object = null;
            if (this.lastError == 0)
                this.lastError = 8;
            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
        }
        finally {
            // This runs on success and on failure. It closes only the handles that were not
            // already closed and set to null.
            this.conexion = null;
            if (dataBase != null)
                dataBase.closeDataBase();
            if (conexion != null)
                conexion.closeConexion();
        }
        return object;
    }

	public void getLinkedObject (OutputStream out, String dbName, String objectName)
		throws ExceptionKnoDataBase, ExceptionKnoRemote {

		// By default, page is (char)65535, the largest char value, and typeTrans is 0.
		getLinkedObject (out, dbName, objectName, (char)65535, (byte)0);
	}

    /**
     * Recupera el contenido de un objeto referenciado en un documento.
     *
     * @param out Flujo de salida
     * @param dbName Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @param page Página
     * @param typeTrans Tipo de transformación del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
    public void getLinkedObject (OutputStream out, String dbName, String objectName, char page, byte typeTrans)
        throws ExceptionKnoDataBase, ExceptionKnoRemote {
        KnoRemote conexion = null;
        KnoDataBase dataBase = null;

        this.lastError = 0;
        try {
            conexion = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
            if (conexion != null) {
                this.conexion = conexion;
                dataBase = KnoDataBase.openDataBase(conexion, dbName);
                if (dataBase != null) {
                    // The content is written straight to out, and the stream is not closed here.
                    dataBase.getLinkedObject(out, objectName, page, typeTrans);
                    // Streaming returns nothing that can be tested, so the library code is read
                    // after every transfer, even a successful one.
                    this.lastError = KnoDataBase.getLastError();
                    dataBase.closeDataBase();
                    dataBase = null;
                }
                else
                    this.lastError = KnoDataBase.getLastError();
                conexion.closeConexion();
                conexion = null;
            }
            else
                this.lastError = KnoRemote.getLastError();
        }
        catch (ExceptionKnoRemote e) {
            if (this.lastError == 0)
                this.lastError = 2;
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            if (this.lastError == 0)
                this.lastError = 8;
            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
        }
        finally {
            this.conexion = null;
            if (dataBase != null)
                dataBase.closeDataBase();
            if (conexion != null)
                conexion.closeConexion();
        }
    }

    /**
     * Recupera el contenido de un objeto referenciado en un documento.
     *
     * @param dbName Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @param page Página
     * @param typeTrans Tipo de transformación del objeto
     * @return Contenido del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
    public byte[] getLinkedObject2 (String dbName, String objectName, char page, byte typeTrans)
        throws ExceptionKnoDataBase, ExceptionKnoRemote {
        byte[] object = null;
        this.lastError = 0;
        KnoRemote conexion = null;
        KnoDataBase dataBase = null;

        try {
            conexion = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
            if (conexion != null) {
                this.conexion = conexion;
                dataBase = KnoDataBase.openDataBase(conexion, dbName);
                if (dataBase != null) {
                    object = dataBase.getLinkedObject2(objectName, page, typeTrans);
                    if (object == null)
                        this.lastError = KnoDataBase.getLastError();
                    dataBase.closeDataBase();
                    dataBase = null;
                }
                else
                    this.lastError = KnoDataBase.getLastError();
                conexion.closeConexion();
                conexion = null;
            }
            else
                this.lastError = KnoRemote.getLastError();
        }
        catch (ExceptionKnoRemote e) {
            object = null;
            if (this.lastError == 0)
                this.lastError = 2;
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            object = null;
            if (this.lastError == 0)
                this.lastError = 8;
            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
        }
        finally {
            this.conexion = null;
            if (dataBase != null)
                dataBase.closeDataBase();
            if (conexion != null)
                conexion.closeConexion();
        }
        return object;
    }

    /**
    * Recupera el tamaño del objeto referenciado en el documento.
    *
     * @param dataBase Base de datos
     * @param objectName Nombre del objeto
     * @param page Página
     * @param typeTrans Tipo de transformación del objeto
     * @return Longitud del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public int getLinkedObject3 (KnoDataBase dataBase, String objectName, char page, byte typeTrans)
		throws ExceptionKnoDataBase, ExceptionKnoRemote {
		int nTam = 0;

		this.lastError = 0;
		try {
			// This works on a database the caller opened and neither opens nor closes it. Only
			// ExceptionKnoDataBase is wrapped here.
			nTam = dataBase.getLinkedObject3(objectName, page, typeTrans);
		}
		catch (ExceptionKnoDataBase e) {
			if (this.lastError == 0)
				this.lastError = 8;
			throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		return nTam;
	}

    /**
     * Recupera el contenido de un objeto por bloques.
     *
     * @param out Flujo de salida
     * @param dbName Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @param page Página
     * @param typeTrans Tipo de transformación del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
    public void getLinkedObjectByBlocks (OutputStream out, String dbName, String objectName, char page, byte typeTrans)
            throws ExceptionKnoDataBase, ExceptionKnoRemote {
        KnoRemote conexion = null;
        KnoDataBase dataBase = null;
        int nPos, nTam, nBlock, nTimes, i;

        nTam = 0;
        this.lastError = 0;
        try {
            conexion = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
            if (conexion != null) {
                this.conexion = conexion;
                dataBase = KnoDataBase.openDataBase(conexion, dbName);
                if (dataBase != null) {
                    // The size is read first, so the number of chunks is known before any transfer
                    // starts.
                    nTam = dataBase.getLinkedObject3(objectName, page, typeTrans);
                    nBlock = 32768;
                    nTimes = nTam / nBlock;
                    nPos = 0;
                    // The loop runs nTimes + 1 times, and the last pass carries the remainder. For
                    // nTam = 70000 the passes read 32768, 32768 and 4464 bytes at offsets 0, 32768
                    // and 65536. When nTam is an exact multiple of 32768, such as 65536, or is
                    // zero, the last pass requests zero bytes.
                    for (i=0; i <= nTimes; i++) {
                        if (i == nTimes)
                            nBlock = nTam % nBlock;
                        byte[] block = dataBase.getLinkedObjectPar(objectName, nPos, nBlock);
                        // Exactly nBlock bytes are written, so the returned block must hold at
                        // least that many.
                        out.write(block, 0, nBlock);
                        nPos += nBlock;
                    }
                    dataBase.closeDataBase();
                    dataBase = null;
                }
                else
                    this.lastError = KnoDataBase.getLastError();
                conexion.closeConexion();
                conexion = null;
            }
            else
                this.lastError = KnoRemote.getLastError();
        }
        catch (ExceptionKnoRemote e) {
            if (this.lastError == 0)
                this.lastError = 2;
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            if (this.lastError == 0)
                this.lastError = 8;
            throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
        }
        catch(IOException e2) {
            // An I/O failure on out is rethrown as ExceptionKnoDataBase, and lastError stays 0.
            e2.printStackTrace();
            throw new ExceptionKnoDataBase("Error en la recuperación del objeto " + objectName + ": " + e2.getMessage());
        }
        finally {
            this.conexion = null;
            if (dataBase != null)
                dataBase.closeDataBase();
            if (conexion != null)
                conexion.closeConexion();
        }
    }

    /**
    * Establece el contenido de un objeto referenciado en un documento.
    *
     * @param dataBase Base de datos
     * @param objectName Nombre del objeto
     * @return Longitud del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public int setLinkedObject (KnoDataBase dataBase, String objectName)
		throws ExceptionKnoDataBase, ExceptionKnoRemote {

		this.lastError = 0;
		try {
			try {
				// lastError takes the code returned by the call. An exception leaves it at 0, so
				// it becomes 8. The outer handler then drops the rethrown exception, and 8 is
				// returned.
				this.lastError = dataBase.setLinkedObject(objectName);
			}
			catch (ExceptionKnoDataBase e) {
				if (this.lastError == 0)
					this.lastError = 8;
				throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
			}
		}
		catch (Throwable e) {
			// Cualquier error se descarta; el código queda en lastError
		}
		return this.lastError;
	}

    /**
     * Establece el contenido de un objeto referenciado en un documento.
     *
     * @param db Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @param iTam Longitud del objeto
     * @param ba Contenido del objeto
     * @return Longitud del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public int setObject (String db, String objectName, int iTam, byte[] ba)
	    throws ExceptionKnoDataBase, ExceptionKnoRemote {
		KnoRemote conexion = null;
		KnoDataBase database = null;
		int nLength = 0;
		int i;
		byte[] blq;
		int nBlock, nTimes, nPos;
		ByteBuffer bytes = null;
		int nTam = iTam;

		this.lastError = 0;
		try {
			conexion = KnoRemote.openConexion (this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (conexion != null) {
				this.conexion = conexion;
				database = KnoDataBase.openDataBase (conexion, db);
				if (database != null) {
					nBlock = 32768;
					// The view is limited to the first iTam bytes of ba, so no chunk can read past
					// iTam.
					bytes = ByteBuffer.wrap (ba, 0, iTam);
					// blq is reused for every chunk. On the last chunk only its first nBlock bytes
					// are new, and the rest still hold the previous chunk.
					blq = new byte[nBlock];
					nTimes = iTam / nBlock;
					nPos = 0;
					// The write side uses the same chunking. For iTam = 70000 the chunks are
					// 32768, 32768 and 4464 bytes at offsets 0, 32768 and 65536. An exact multiple
					// of 32768 ends with a zero-length chunk.
					for (i=0; i <= nTimes; i++) {
						if (i == nTimes)
							nBlock = iTam % nBlock;
						// get advances the position, so it is moved back to the chunk offset
						// before each read.
						bytes.position (nPos);
						bytes.mark ();
						bytes.get (blq, 0, nBlock);
						nLength = database.setLinkedObjectPar (objectName, nPos, nBlock, blq);
						nPos += nBlock;
					}
					database.closeDataBase();
					database = null;
				}
				else
					this.lastError = KnoDataBase.getLastError();
				conexion.closeConexion();
				conexion = null;
			}
			else
				this.lastError = KnoRemote.getLastError();
		}
		catch (ExceptionKnoRemote e) {
			database = null;
			if (this.lastError == 0)
				this.lastError = 2;
			throw new ExceptionKnoRemote ("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e) {
			// Write and remove operations use 16 as their default database code, while reads use
			// 8.
			if (this.lastError == 0)
				this.lastError = 16;
			throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (Exception ex) {
			System.out.println (ex.getMessage());
			ex.printStackTrace();
			return iTam;
		}
		finally {
			this.conexion = null;
			if (database != null)
				database.closeDataBase();
			if (conexion != null)
				conexion.closeConexion();
		}
		// This returns the requested length iTam, not the value reported by setLinkedObjectPar.
		return nTam;
	}

    /**
     * Establece el contenido de un objeto referenciado en un documento.
     *
     * @param db Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @param iPos Posición de escritura
     * @param iTam Longitud del objeto
     * @param ba Contenido del objeto
     * @return Longitud del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public int setObject (String db, String objectName, int iPos, int iTam, byte[] ba)
	  throws ExceptionKnoDataBase, ExceptionKnoRemote {
		KnoRemote conexion = null;
		KnoDataBase database = null;
		int nLength = 0;

		this.lastError = 0;
		try {
			conexion = KnoRemote.openConexion (this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (conexion != null) {
				this.conexion = conexion;
				database = KnoDataBase.openDataBase (conexion, db);
				if (database != null) {
					// The whole buffer is sent in a single call, with no chunking.
					nLength = database.setLinkedObjectPar (objectName, iPos, iTam, ba);
					database.closeDataBase();
					database = null;
				}
				else
					this.lastError = KnoDataBase.getLastError();
				conexion.closeConexion();
				conexion = null;
			}
			else
				this.lastError = KnoRemote.getLastError();
		}
		catch (ExceptionKnoRemote e) {
			database = null;
			if (this.lastError == 0)
				this.lastError = 2;
			throw new ExceptionKnoRemote ("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e) {
			if (this.lastError == 0)
				this.lastError = 16;
			throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		finally {
			this.conexion = null;
			if (database != null)
				database.closeDataBase();
			if (conexion != null)
				conexion.closeConexion();
		}
		return nLength;
	}

    /**
     * Establece el contenido de un objeto referenciado en un documento.
     *
     * @param dataBase Base de datos
     * @param objectName Nombre del objeto
     * @param iPos Posición de escritura
     * @param iTam Longitud del objeto
     * @param ba Contenido del objeto
     * @return Longitud del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public int setLinkedObjectPar(KnoDataBase dataBase, String objectName, int iPos, int iTam, byte[] ba)
		throws ExceptionKnoDataBase, ExceptionKnoRemote {

		this.lastError = 0;
		try {
			// The caller keeps ownership of the open database. The result is the value the library
			// reports, or an exception after lastError is set.
			iTam = dataBase.setLinkedObjectPar(objectName, iPos, iTam, ba);
		}
		catch (ExceptionKnoDataBase e) {
			iTam = 0;
			if (this.lastError == 0)
				this.lastError = 8;
			throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		return iTam;
	}

    /**
     * Borra un objeto de un documento.
     *
     * @param db Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @return Longitud del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public int removeObject(String db, String objectName)
	  throws ExceptionKnoDataBase, ExceptionKnoRemote {
		KnoRemote conexion = null;
		KnoDataBase database = null;
		int nLength = 0;

		this.lastError = 0;
		try {
			conexion = KnoRemote.openConexion (this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (conexion != null) {
				this.conexion = conexion;
				database = KnoDataBase.openDataBase (conexion, db);
				if (database != null) {
					// The result is the value removeObject reports. A failed open leaves it at 0,
					// with the cause in lastError.
					nLength = database.removeObject(objectName);
					database.closeDataBase();
					database = null;
				}
				else
					this.lastError = KnoDataBase.getLastError();
				conexion.closeConexion();
				conexion = null;
			}
			else
				this.lastError = KnoRemote.getLastError();
		}
		catch (ExceptionKnoRemote e) {
			database = null;
			if (this.lastError == 0)
				this.lastError = 2;
			throw new ExceptionKnoRemote ("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e) {
			if (this.lastError == 0)
				this.lastError = 16;
			throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		finally {
			this.conexion = null;
			if (database != null)
				database.closeDataBase();
			if (conexion != null)
				conexion.closeConexion();
		}
		return nLength;
	}

    /**
     * Borra un objeto no referenciado de un documento.
     *
     * @param db Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @return Código de error
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public int removeUnlinkedObject(String db, String objectName)
	  throws ExceptionKnoDataBase, ExceptionKnoRemote {
		KnoRemote conexion = null;
		KnoDataBase database = null;

		this.lastError = 0;
		try {
			conexion = KnoRemote.openConexion (this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (conexion != null) {
				this.conexion = conexion;
				database = KnoDataBase.openDataBase (conexion, db);
				if (database != null) {
					// The code returned by the removal becomes both lastError and the method
					// result. When opening fails, it is the library's last error instead.
					this.lastError = database.removeUnlinkedObject(objectName);
					database.closeDataBase();
					database = null;
				}
				else
					this.lastError = KnoDataBase.getLastError();
				conexion.closeConexion();
				conexion = null;
			}
			else
				this.lastError = KnoRemote.getLastError();
		}
		catch (ExceptionKnoRemote e) {
			database = null;
			if (this.lastError == 0)
				this.lastError = 2;
			throw new ExceptionKnoRemote ("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e) {
			if (this.lastError == 0)
				this.lastError = 16;
			throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		finally {
			this.conexion = null;
			if (database != null)
				database.closeDataBase();
			if (conexion != null)
				conexion.closeConexion();
		}
		return this.lastError;
	}

    /**
     * Borra los objetos no referenciados de un documento.
     *
     * @param db Nombre de la base de datos
     * @param numdoc Número de documento
     * @param isLog Flag de log
     * @return Código de error
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public int removeUnlinkedObjectsDoc (String db, int numdoc, int isLog)
	  throws ExceptionKnoDataBase, ExceptionKnoRemote {
		KnoRemote conexion = null;
		KnoDataBase database = null;

		this.lastError = 0;
		try {
			conexion = KnoRemote.openConexion (this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (conexion != null) {
				this.conexion = conexion;
				database = KnoDataBase.openDataBase (conexion, db);
				if (database != null) {
					// The return code of the library call becomes both lastError and the method
					// result.
					this.lastError = database.removeUnlinkedObjectsDoc(numdoc, isLog);
					database.closeDataBase();
					database = null;
				}
				else
					this.lastError = KnoDataBase.getLastError();
				conexion.closeConexion();
				conexion = null;
			}
			else
				this.lastError = KnoRemote.getLastError();
		}
		catch (ExceptionKnoRemote e) {
			database = null;
			if (this.lastError == 0)
				this.lastError = 2;
			throw new ExceptionKnoRemote ("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e) {
			if (this.lastError == 0)
				this.lastError = 16;
			throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		finally {
			this.conexion = null;
			if (database != null)
				database.closeDataBase();
			if (conexion != null)
				conexion.closeConexion();
		}
		return this.lastError;
	}

    /**
     * Recupera el contenido de un objeto de un documento.
     *
     * @param dataBase Base de datos
     * @param objectName Nombre del objeto
     * @param iPos Posición de lectura
     * @param iTam Longitud del objeto
     * @return Objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public byte[] getLinkedObjectPar (KnoDataBase dataBase, String objectName, int iPos, int iTam)
		throws ExceptionKnoDataBase, ExceptionKnoRemote {
		byte[] object = null;

		this.lastError = 0;
		try {
			// A null result records the library code and is returned without throwing.
			object = dataBase.getLinkedObjectPar(objectName, iPos, iTam);
			if (object == null)
				this.lastError = KnoDataBase.getLastError();
		}
		catch (ExceptionKnoDataBase e) {
			object = null;
			if (this.lastError == 0)
				this.lastError = 8;
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		return object;
	}

    /**
     * Recupera el contenido de un texto referenciado en un documento.
     *
     * @param dbName Nombre de la base de datos
     * @param objectName Nombre del objeto
     * @return Contenido del objeto
     * @throws ExceptionKnoDataBase Excepción base de datos
     * @throws ExceptionKnoRemote Excepción conexión
     */
	public byte[] getObjectText (String dbName, String objectName)
	    throws ExceptionKnoDataBase, ExceptionKnoRemote {
		KnoRemote conexion = null;
        KnoDataBase dataBase = null;
        byte[] text = null;

		this.lastError = 0;
        try {
            conexion = KnoRemote.openConexion (this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
            if (conexion != null) {
                this.conexion = conexion;
                dataBase = KnoDataBase.openDataBase (conexion, dbName);
                if (dataBase != null) {
                    // The object content is requested with a transformation type of 0.
                    text =  dataBase.getObjectContent(objectName, (byte)0);
                    if (text == null)
                        this.lastError = KnoDataBase.getLastError();
                    dataBase.closeDataBase();
                    dataBase = null;
                }
                else
                    this.lastError = KnoDataBase.getLastError();
                conexion.closeConexion();
                conexion = null;
            }
            else
                this.lastError = KnoRemote.getLastError();
        }
        catch (ExceptionKnoRemote e) {
            dataBase = null;
            if (this.lastError == 0)
                this.lastError = 2;
            throw new ExceptionKnoRemote ("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            if (this.lastError == 0)
                this.lastError = 8;
            throw new ExceptionKnoDataBase ("Error de base de datos: " + this.lastError + ". " + e.getMessage());
        }
        finally {
            this.conexion = null;
            if (dataBase != null)
                dataBase.closeDataBase();
            if (conexion != null)
                conexion.closeConexion();
        }
        return text;
    }
}
