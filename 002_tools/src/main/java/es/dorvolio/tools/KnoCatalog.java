package es.dorvolio.tools;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * KnoCatalog es la clase que permite realizar las acciones que corresponden a
 * los Catálogos de KnoManager.
 * 
 */
public class KnoCatalog {

	/**
	 * Código interno del catálogo
	 */
	private char handle = (char) -1;

	/**
	 * Objeto KnoRemote que representa la conexión actual
	 */
	private KnoRemote remote = null;

	/**
	 * Código del último error de la clase KnoCatalog
	 */
	private static int lastError = 0;

	/**
	 * Constructor de la clase, mantenido como privado para forzar su creación
	 * mediante el método openCatalog
	 */
	private KnoCatalog() {
	}

	/**
	 * Sends the open order, then the user name and the password, each as a length followed by its
	 * bytes. On status 0 the next char read becomes the handle. Returns the status so openCatalog
	 * can test it.
	 */
	private int abreCatalogo(KnoRemote rem)
			throws ExceptionKnoCatalog, ExceptionKnoRemote {
		if (rem == null) {
			throw new ExceptionKnoCatalog(
					"Unspecified server (1) abreCatalog.");
		}
		// Set before the exchange because the calls below go through the field; every failure path
		// clears it again.
		remote = rem;

		try {
			char orden = KnoOrder.CATALOG_OPEN;
			int count = 0;

			remote.out.writeChar(orden);

			// The length is the char count and writeBytes sends one byte per char, so the two
			// agree, but chars above 0xFF lose their high byte.
			count = remote.getUserName().length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(remote.getUserName());
			}

			count = remote.getPassword().length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(remote.getPassword());
			}

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				handle = remote.in.readChar();
			} else {
				// With remote cleared, later calls on this instance fail with "Unavailable server
				// (1)".
				remote = null;
				handle = (char) -1;
			}
		} catch (IOException e) {
			remote = null;
			// Throughout this class, 2 marks an IOException and 7 any other exception.
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoCatalog("Unavailable server (2) abreCatalog: " + e.getMessage());
		} catch (Exception e) {
			remote = null;
			lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			throw new ExceptionKnoCatalog("Unavailable catalog (2) abreCatalog: " + e.getMessage());
		}

		return lastError;
	}

	/**
	 * Permite cerrar la conexión lógica, no la física, con el Catálogo
	 * 
	 * @throws ExceptionKnoCatalog
	 *             si existe algún error (la descripción se puede consultar
	 *             mediante el método {@link ExceptionKnoCatalog#getLocalizedMessage
	 *             getLocalizedMessage} de la clase Exception)
	 */
	protected void closeCatalog() throws ExceptionKnoCatalog {
		if (remote == null) {
			throw new ExceptionKnoCatalog("Unavailable server (1) closeCatalog.");
		}
		if (handle == (char) -1) {
			throw new ExceptionKnoCatalog("Unavailable catalog (1) closeCatalog.");
		}

		try {
			char orden = KnoOrder.CATALOG_CLOSE;

			remote.out.writeChar(orden);
			remote.out.writeChar(handle);

			remote.out.flush();

			// A nonzero server status is only left in lastError; nothing is thrown for it.
			lastError = remote.in.readChar();
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoCatalog("Unavailable server (2) closeCatalog: " + e.getMessage());
		} catch (Exception e) {
			lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			throw new ExceptionKnoCatalog("Unavailable catalog (2) closeCatalog: " + e.getMessage());
		}
	}

	/**
	 * Devuelve la información del catálogo asociada a una base de datos que
	 * puede estar dada de alta en el catálogo
	 * 
	 * @param dbAlias
	 *            alias local de la base de datos
	 * @return un objeto KnoDBInfo con los datos de la base de datos o null si
	 *         no existiera dicha base de datos en el Catálogo
	 * @throws ExceptionKnoCatalog
	 *             si existe algún error (la descripción se puede consultar
	 *             mediante el método {@link ExceptionKnoCatalog#getLocalizedMessage
	 *             getLocalizedMessage} de la clase Exception)
	 */
	protected KnoDBInfo getDBInfo(String dbAlias) throws ExceptionKnoCatalog {
		KnoDBInfo dbInfo = null;
		// After a refused open the field is null, so every request method throws here.
		KnoRemote remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoCatalog("Unavailable server (1) getDBInfo.");
		}
		try {
			char orden = KnoOrder.CATALOG_GETDBINFO;
			int count = 0;

			remote.out.writeChar(orden);

			remote.out.writeChar(getHandle());

			// dbAlias must not be null; as with every string sent here, its length goes out before
			// its bytes.
			count = dbAlias.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(dbAlias);
			}

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				dbInfo = new KnoDBInfo();

				// Reply fields must be read in the server's order: one byte, three ints, then five
				// length-prefixed strings.
				dbInfo.icon = remote.in.readByte();
				dbInfo.isLocal = remote.in.readInt();
				dbInfo.dbType = remote.in.readInt();
				dbInfo.port = remote.in.readInt();

				count = remote.in.readInt();
				byte[] description = readBytes(remote, count);
				// Only the description is decoded as ISO-8859-1; the other strings use the
				// platform default charset.
				dbInfo.description = new String(description, "ISO-8859-1");

				count = remote.in.readInt();
				byte[] dirIP = readBytes(remote, count);
				dbInfo.dirIP = new String(dirIP);

				// The local alias is not part of the reply; it is copied from the argument.
				dbInfo.localAlias = dbAlias;

				count = remote.in.readInt();
				byte[] localFile = readBytes(remote, count);
				dbInfo.localFile = new String(localFile);

				count = remote.in.readInt();
				byte[] remoteAlias = readBytes(remote, count);
				dbInfo.remoteAlias = new String(remoteAlias);

				count = remote.in.readInt();
				byte[] serverAlias = readBytes(remote, count);
				dbInfo.serverAlias = new String(serverAlias);
			}

			return dbInfo;
		} catch (IOException e) {
			dbInfo = null;
			// A nonzero code already present, from the server reply or an earlier call, is kept
			// instead of 2.
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoCatalog("Unavailable server (2) getDBInfo: " + e.getMessage());
		} catch (Exception e) {
			dbInfo = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			}
			throw new ExceptionKnoCatalog("Unavailable catalog getDBInfo: " + e.getMessage());
		}
	}

	/**
	 * Devuelve la lista de bases de datos que están dadas de alta en el
	 * Catálogo
	 * 
	 * @return un objeto Vector con la lista de bases de datos dadas de alta en
	 *         el Catálogo
	 * @throws ExceptionKnoCatalog
	 *             si existe algún error (la descripción se puede consultar
	 *             mediante el método {@link ExceptionKnoCatalog#getLocalizedMessage
	 *             getLocalizedMessage} de la clase Exception)
	 */
	protected Vector getDDBBList() throws ExceptionKnoCatalog {
		Vector dbNames = null;
		KnoRemote remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoCatalog("Unavailable server (1) getDDBBList.");
		}
		try {
			char orden = KnoOrder.CATALOG_GETDBALIASLIST;
			int dbType = 0;
			int count = 0;

			remote.out.writeChar(orden);

			remote.out.writeChar(getHandle());

			// Type 0 asks for the database list; getObjColList sends the same order with type 2.
			remote.out.writeInt(dbType);

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				// The entry count is a char, so at most 65535 entries.
				char numDB = remote.in.readChar();

				// No entries returns null rather than an empty Vector, the same as a nonzero
				// status.
				if (numDB != 0) {
					dbNames = new Vector(numDB);

					for (char n = 0; n < numDB; n++) {
						count = remote.in.readInt();
						// Zero-length names are skipped, so the Vector can hold fewer than numDB
						// elements.
						if (count > 0) {
							byte[] name = readBytes(remote, count);
							dbNames.addElement(new String(name));
						}
					}
				}
			}
			return dbNames;
		} catch (IOException e) {
			if (dbNames != null) {
				dbNames.removeAllElements();
			}
			dbNames = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoCatalog("Unavailable server (2) getDDBBList: " + e.getMessage());
		} catch (Exception e) {
			if (dbNames != null) {
				dbNames.removeAllElements();
			}
			dbNames = null;
			lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			throw new ExceptionKnoCatalog("Unavailable catalog getDDBBList: " + e.getMessage());
		}
	}

	/**
	 * Devuelve la lista de colecciones de objetos que están dadas de alta en el
	 * Catálogo
	 * 
	 * @return un objeto Vector con la lista de colecciones de objetos
	 * @throws ExceptionKnoCatalog
	 *             si existe algún error (la descripción se puede consultar
	 *             mediante el método {@link ExceptionKnoCatalog#getLocalizedMessage
	 *             getLocalizedMessage} de la clase Exception)
	 */
	protected Vector getObjColList() throws ExceptionKnoCatalog {
		Vector dbNames = null;
		KnoRemote remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoCatalog("Unavailable server (1) getObjColList.");
		}
		try {
			char orden = KnoOrder.CATALOG_GETDBALIASLIST;
			// Same request as getDDBBList apart from this type value.
			int dbType = 2;
			int count = 0;

			remote.out.writeChar(orden);

			remote.out.writeChar(getHandle());

			remote.out.writeInt(dbType);

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				char numDB = remote.in.readChar();

				if (numDB != 0) {
					dbNames = new Vector(numDB);

					for (char n = 0; n < numDB; n++) {
						count = remote.in.readInt();
						if (count > 0) {
							byte[] name = readBytes(remote, count);
							dbNames.addElement(new String(name));
						}
					}
				}
			}
			return dbNames;
		} catch (IOException e) {
			if (dbNames != null) {
				dbNames.removeAllElements();
			}
			dbNames = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoCatalog("Unavailable server (2) getObjColList: " + e.getMessage());
		} catch (Exception e) {
			if (dbNames != null) {
				dbNames.removeAllElements();
			}
			dbNames = null;
			lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			throw new ExceptionKnoCatalog("Unavailable catalog getObjColList: " + e.getMessage());
		}
	}

	/**
	 * Devuelve el código interno del catálogo.
	 * 
	 * @return un char con el código
	 */
	protected char getHandle() {
		return handle;
	}

	/**
	 * Devuelve el código del último error de KnoCatalog.
	 * 
	 * @return un int con el código
	 */
	protected static int getLastError() {
		// lastError is static, so this reports the last call made on any KnoCatalog instance, not
		// just this one.
		return lastError;
	}

	/**
	 * Devuelve el objeto KnoRemote que representa la conexión actual.
	 * 
	 * @return un objeto KnoRemote
	 */
	protected KnoRemote getRemote() {
		return remote;
	}

	/**
	 * Reads exactly count bytes, looping because one read may return fewer than asked. The last
	 * buffer is cut to the remaining size so no byte of the next field is consumed. Example: count
	 * 20000 reads into 8192, 8192, then a new 3616-byte buffer, barring short reads. Count 0
	 * returns an empty array without reading.
	 */
	private static byte[] readBytes(KnoRemote rem, int count) throws IOException {
		if (count < 0) {
			throw new IOException("Invalid length: " + count);
		}
		// Caps the first allocation at 8192 so a large declared length is not allocated up front.
		int chunkSize = Math.min(count, 8192);
		ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = count;
		while (remaining > 0) {
			byte[] buf = remaining < chunk.length ? new byte[remaining] : chunk;
			int n = rem.in.read(buf);
			// A negative result means the stream ended before count bytes arrived.
			if (n < 0) {
				throw new EOFException();
			}
			data.write(buf, 0, n);
			remaining -= n;
		}
		return data.toByteArray();
	}

	/**
	 * Método que se utiliza para obtener una instancia de un objeto KnoCatalog
	 * sobre el que realizar otras operaciones
	 * 
	 * @param rem
	 *            objeto {@link KnoRemote KnoRemote} con la información del
	 *            servidor
	 * @return un nuevo objeto KnoCatalog o null si no se pudo abrir
	 * @throws ExceptionKnoCatalog
	 *             si no se especifica el servidor
	 */
	protected static KnoCatalog openCatalog(KnoRemote rem)
			throws ExceptionKnoCatalog {
		// Only a null server is thrown; a refused open or any failure returns null, with the
		// reason in getLastError.
		KnoCatalog catalog = null;
		if (rem == null) {
			throw new ExceptionKnoCatalog("Unspecified server openCatalog.");
		}
		try {
			catalog = new KnoCatalog();
			// A zero status with handle (char) -1 still counts as failure, since -1 is the
			// not-open value closeCatalog checks.
			if (catalog.abreCatalogo(rem) != 0
					|| catalog.getHandle() == (char) -1) {
				catalog = null;
			}
		} catch (Exception e) {
			catalog = null;
			// abreCatalogo normally sets 2 or 7 before throwing; 7 covers a failure that left no
			// code.
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			}
		}

		return catalog;
	}

	/**
	 * Método que devuelve un identificador de la base de datos local que puede
	 * ser utilizada como identificador de clave principal
	 * 
	 * @return un alias para la base de datos
	 * @throws ExceptionKnoCatalog
	 *             si existe algún error (la descripción se puede consultar
	 *             mediante el método {@link ExceptionKnoCatalog#getLocalizedMessage
	 *             getLocalizedMessage} de la clase Exception)
	 */
	protected String getAliasId() throws ExceptionKnoCatalog {
		String alias = null;
		KnoRemote remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoCatalog("Unavailable server (1) getAliasId.");
		}

		try {
			char orden = KnoOrder.CATALOG_GETALIASID;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			remote.out.flush();
			lastError = remote.in.readChar();

			// Any nonzero status returns null; the code is available from getLastError.
			if (lastError == 0) {
				int count = remote.in.readInt();
				byte[] aliasId = readBytes(remote, count);
				alias = new String(aliasId);
			}

			return alias;
		} catch (IOException e) {
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoCatalog("Unavailable server (2) getAliasId: " + e.getMessage());
		} catch (Exception e) {
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			}
			throw new ExceptionKnoCatalog("Unavailable catalog getAliasId: " + e.getMessage());
		}
	}

	/**
	 * Obtiene el alias de una base de datos a partir de su nombre REAL en el SGBD
	 * 
	 * @param dbName
	 *            nombre real de la base de datos en el SGBD
	 * @return el alias de la base de datos o null si no existe
	 * @throws ExceptionKnoCatalog
	 *             si existe algún error (la descripción se puede consultar
	 *             mediante el método {@link ExceptionKnoCatalog#getLocalizedMessage
	 *             getLocalizedMessage} de la clase Exception)
	 */
	protected String getAliasByDBName(String dbName) throws ExceptionKnoCatalog {
		String alias = null;
		KnoRemote remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoCatalog("Unavailable server (1) getAliasByDBName.");
		}
		try {
			char orden = KnoOrder.CATALOG_GETALIASFORDBNAME;
			int count = 0;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			// dbName must not be null; a null ends in the generic catch as ExceptionKnoCatalog.
			count = dbName.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(dbName);
			}
			remote.out.flush();

			lastError = remote.in.readChar();

			if (lastError == 0) {
				count = remote.in.readInt();
				byte[] aliasId = readBytes(remote, count);
				alias = new String(aliasId);
			}

			return alias;
		} catch (IOException e) {
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoCatalog("Unavailable server (2) getAliasByDBName: " + e.getMessage());
		} catch (Exception e) {
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			}
			throw new ExceptionKnoCatalog("Unavailable catalog getAliasByDBName: " + e.getMessage());
		}
	}

	/**
	 * Obtiene el alias de una base de datos a partir de su identificador
	 * secundario
	 * 
	 * @param dbID
	 *            identificador secundario de la base de datos
	 * @return un alias para la base de datos
	 * @throws ExceptionKnoCatalog
	 *             si existe algún error (la descripción se puede consultar
	 *             mediante el método {@link ExceptionKnoCatalog#getLocalizedMessage
	 *             getLocalizedMessage} de la clase Exception)
	 */

	protected String getAliasByDBId(String dbID) throws ExceptionKnoCatalog {
		String alias = null;
		KnoRemote remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoCatalog("Unavailable server (1) getAliasByDBId.");
		}
		try {
			char orden = KnoOrder.CATALOG_GETALIASFORDBID;
			int count = 0;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			// dbID must not be null; a null ends in the generic catch as ExceptionKnoCatalog.
			count = dbID.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(dbID);
			}
			remote.out.flush();

			lastError = remote.in.readChar();

			if (lastError == 0) {
				count = remote.in.readInt();
				byte[] aliasId = readBytes(remote, count);
				alias = new String(aliasId);
			}

			return alias;
		} catch (IOException e) {
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoCatalog("Unavailable server (2) getAliasByDBId: " + e.getMessage());
		} catch (Exception e) {
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			}
			throw new ExceptionKnoCatalog("Unavailable catalog getAliasByDBId: " + e.getMessage());
		}
	}

	/**
	 * Inserta los datos de una base de datos en el catálogo propio del servidor
	 * remoto.
	 * 
	 * @param dbAlias
	 *            alias de la base de datos
	 * @param dbName
	 *            nombre de la base de datos
	 * @param dbFile
	 *            fichero de la base de datos
	 * @throws ExceptionKnoCatalog
	 *             si existe algún error (la descripción se puede consultar
	 *             mediante el método {@link ExceptionKnoCatalog#getLocalizedMessage
	 *             getLocalizedMessage} de la clase Exception)
	 */
	protected void insertEntry2(String dbAlias, String dbName, String dbFile)
			throws ExceptionKnoCatalog {
		KnoRemote remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoCatalog("Unavailable server (1) insertEntry2.");
		}
		// Fields go out as alias, file, name, which differs from the parameter order alias, name,
		// file.
		try {
			char orden = KnoOrder.CATALOG_INSERTENTRY2;
			// Type 0, the same value getDDBBList sends for its list.
			int dbType = 0;
			int count = 0;

			// writeOrden
			remote.out.writeChar(orden);

			// writeHandle
			remote.out.writeChar(getHandle());

			// writeDBType
			remote.out.writeInt(dbType);

			// writeDbAlias
			count = dbAlias.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(dbAlias);
			}

			// writeDbFile
			count = dbFile.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(dbFile);
			}

			// writeDbName
			count = dbName.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(dbName);
			}

			remote.out.writeByte(1);

			remote.out.writeByte(0);

			// writeCsClave
			String csClave = "";
			// An empty csClave goes out as length 0 with no bytes after it.
			count = csClave.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(csClave);
			}

			// writeMcsUserID
			String mcsUserID = "SYSADM";
			count = mcsUserID.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(mcsUserID);
			}

			remote.out.flush();
			// A nonzero status is not thrown; callers read it through getLastError.
			lastError = remote.in.readChar();
		} catch (IOException e) {
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoCatalog("Unavailable server (2) insertEntry2: " + e.getMessage());
		} catch (Exception e) {
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
			}
			throw new ExceptionKnoCatalog("Unavailable catalog insertEntry2: " + e.getMessage());
		}
	}
}
