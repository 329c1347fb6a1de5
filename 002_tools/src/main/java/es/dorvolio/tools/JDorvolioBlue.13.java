package es.dorvolio.tools;

/**
 * Biblioteca que plasma toda la funcionalidad de JDorvolio en una sola clase.<br>
 * Para el trabajo con esta biblioteca es necesario declarar, mediante el método new, un objeto de tipo JDorvolioBlue
 *
 */

public final class JDorvolioBlue {

	/**
	 * Dirección IP del servidor de bases de datos
	 */

	private String dirIP = "192.168.0.1";

	/**
	 * Puerto de conexión remota del servidor de bases de datos
	 */

	private int port = 12025;

	/**
	 * Nombre de usuario de la sesión en el servidor de bases de datos. Por defecto "INVITADO"
	 */

	private String userName = "INVITADO";

	/**
	 * Contraseña del usuario
	 */

	private String password = "";

	/**
	 * CUID código de usuario
	 */

	private String cuid = null;

	/**
	 * Temporizador de la sesión del usuario
	 */

	private int iTimer = 0;

	/**
	 * Conexión remota con la máquina del servidor de bases de datos
	 */

	@SuppressWarnings("unused")
	private KnoRemote conexion = null;

	/**
	 * Último error de gestión del sistema
	 */

	private int lastError = 0;

	/**
	 * Obtiene un array de bytes con las cadenas de términos alfabéticamente relacionados para componer el XML de respuesta
	 *
	 * @param term - cadena del término a expandir
	 *
	 * @param page - página donde comienza la expansión
	 *
	 * @param terms - número de términos por página
	 *
	 * @param thesauro - tesauro de la base de datos
	 *
	 * @return xmlTerms - array de bytes con los términos expandidos en un XML
	 */

	public byte[] getXMLAlphabeticalTerms(String term, short page, short terms, String thesauro) throws ExceptionKnoThesaurus, ExceptionKnoRemote {

		// Every failure path leaves this null, so a null return is the only sign of failure the
		// caller gets; the cause is left in lastError.
		byte[] xmlTerms = null;
		// Narrowing short to char wraps negative values: a page of -1 becomes 65535, while 0 to
		// 32767 pass through unchanged.
		char pagina = (char)page;
		char terminos = (char)terms;

		KnoRemote remoteSrv = null;
		KnoThesaurus thesTerms = null;

		// Cleared first so a code from an earlier call is not reported for this one; later steps
		// only overwrite it on failure.
		lastError = 0;

		try {
			try {

				// Uses the instance cuid and iTimer, null and 0 unless changed, unlike
				// openDatabase and openObjAdm, which pass null and 1.
				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					// Held only for the length of the call; it is cleared again before returning
					// on every path.
					conexion = remoteSrv;

					thesTerms = KnoThesaurus.openThesaurus(remoteSrv, thesauro);
					if (thesTerms != null) {

						xmlTerms = thesTerms.getXMLAlphabeticalTerms(term, pagina, terminos, thesauro);
						// A null result is not an exception, so the thesaurus layer's own last
						// error code is copied to tell the caller why.
						if (xmlTerms == null) 
							lastError = KnoThesaurus.getLastError();
						// The thesaurus is closed before its connection, and the local is nulled
						// so the cleanup block below does not close it a second time.
						thesTerms.closeThesaurus();
						thesTerms = null;

					} else
						lastError = KnoThesaurus.getLastError();

					remoteSrv.closeConexion();
					remoteSrv = null;

				} else
					lastError = KnoRemote.getLastError();

			} catch (ExceptionKnoRemote dorvolioE) {

				xmlTerms = null;

				// A code already recorded by an earlier step wins; 2 is only the fallback when
				// none was set.
				if(lastError == 0) 
					lastError = 2;
				// This rethrow, like the one below, is caught by the outer Throwable handler and
				// never leaves the method; the caller just gets null with lastError set.
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				// 50 is the fallback code for thesaurus failures, again only when nothing more
				// specific was recorded.
				if(lastError == 0) 
					lastError = 50;
				throw new ExceptionKnoDataBase("Error de tesauro: " + lastError + ". " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		// Runs on every path, including after a swallowed exception.
		conexion = null;

		// Reached after an exception in the middle of the sequence: whatever is still non-null was
		// opened but not closed, and is released thesaurus first, then connection.
		if (thesTerms != null)
			thesTerms.closeThesaurus();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		return xmlTerms;
	}

	/**
	 * Obtiene un array de bytes con las cadenas de términos jerárquicos para componer el XML de respuesta
	 *
	 * @param term - término jerárquico a expandir
	 *
	 * @param thesauro - tesauro de la base de datos
	 *
	 * @return xmlTerms - array de bytes con los términos expandidos en un XML
	 */

	public byte[] getXMLHierarchicalTerms(String term, String thesauro) throws ExceptionKnoThesaurus, ExceptionKnoRemote {

		// Same open, query and close sequence and error handling as getXMLAlphabeticalTerms; a
		// null return means failure, with the code in lastError.
		byte[] xmlTerms = null;

		KnoRemote remoteSrv = null;
		KnoThesaurus thesTerms = null;

		lastError = 0;

		try {
			try {

				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					conexion = remoteSrv;

					thesTerms = KnoThesaurus.openThesaurus(remoteSrv, thesauro);
					if (thesTerms != null) {

						xmlTerms = thesTerms.getXMLHierarchicalTerms(term, thesauro);
						if (xmlTerms == null) 
							lastError = KnoThesaurus.getLastError();
						thesTerms.closeThesaurus();
						thesTerms = null;

					} else
						lastError = KnoThesaurus.getLastError();

					remoteSrv.closeConexion();
					remoteSrv = null;

				} else
					lastError = KnoRemote.getLastError();

			} catch (ExceptionKnoRemote dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = 2;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = 50;
				throw new ExceptionKnoDataBase("Error de tesauro: " + lastError + ". " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		conexion = null;

		if (thesTerms != null)
			thesTerms.closeThesaurus();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		return xmlTerms;
	}

	/**
	 * Obtiene un array de bytes con las cadenas de términos subordinados para componer el XML de respuesta
	 *
	 * @param term - término a expandir
	 *
	 * @param thesauro - tesauro de la base de datos
	 *
	 * @return xmlTerms - array de bytes con los términos expandidos en un XML
	 */

	public byte[] getXMLNarrowTerms(String term, String thesauro) throws ExceptionKnoThesaurus, ExceptionKnoRemote {

		// Same sequence and error handling as getXMLAlphabeticalTerms.
		byte[] xmlTerms = null;

		KnoRemote remoteSrv = null;
		KnoThesaurus thesTerms = null;

		lastError = 0;

		try {
			try {

				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					conexion = remoteSrv;

					thesTerms = KnoThesaurus.openThesaurus(remoteSrv, thesauro);
					if (thesTerms != null) {

						xmlTerms = thesTerms.getXMLNarrowTerms(term, thesauro);
						if (xmlTerms == null) 
							lastError = KnoThesaurus.getLastError();
						thesTerms.closeThesaurus();
						thesTerms = null;

					} else
						lastError = KnoThesaurus.getLastError();

					remoteSrv.closeConexion();
					remoteSrv = null;

				} else
					lastError = KnoRemote.getLastError();

			} catch (ExceptionKnoRemote dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = 2;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = 50;
				throw new ExceptionKnoDataBase("Error de tesauro: " + lastError + ". " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		conexion = null;

		if (thesTerms != null)
			thesTerms.closeThesaurus();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		return xmlTerms;
	}

	/**
	 * Obtiene un array de bytes con la jerarquía de términos del término indicado en un XML
	 *
	 * @param term - término del cual recoger su relación de términos
	 *
	 * @param full - modo completo de la jerarquía
	 *
	 * @param thesauro - tesauro de la base de datos
	 *
	 * @return xmlTerms - array de bytes con los términos encontrados en un XML
	 */

	public byte[] getXMLFullHierarchicalTerms(String term, boolean full, String thesauro) throws ExceptionKnoThesaurus, ExceptionKnoRemote {

		// Same sequence and error handling as getXMLAlphabeticalTerms; full is passed through
		// unchanged.
		byte[] xmlTerms = null;

		KnoRemote remoteSrv = null;
		KnoThesaurus thesTerms = null;

		lastError = 0;

		try {
			try {

				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					conexion = remoteSrv;

					thesTerms = KnoThesaurus.openThesaurus(remoteSrv, thesauro);
					if (thesTerms != null) {

						xmlTerms = thesTerms.getXMLFullHierarchicalTerms(term, full, thesauro);
						if (xmlTerms == null) 
							lastError = KnoThesaurus.getLastError();
						thesTerms.closeThesaurus();
						thesTerms = null;

					} else
						lastError = KnoThesaurus.getLastError();

					remoteSrv.closeConexion();
					remoteSrv = null;

				} else
					lastError = KnoRemote.getLastError();

			} catch (ExceptionKnoRemote dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = 2;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = 50;
				throw new ExceptionKnoDataBase("Error de tesauro: " + lastError + ". " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		conexion = null;

		if (thesTerms != null)
			thesTerms.closeThesaurus();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		return xmlTerms;
	}

	/**
	 * Obtiene un array de bytes con los términos de desarrollo del término indicado
	 *
	 * @param term - término del que se extraerán los términos relacionados
	 *
	 * @param thesauro - tesauro de la base de datos
	 *
	 * @return xmlTerms con los términos relacionados en XML 
	 */

	public byte[] getXMLDevelopmentTerms(String term, String thesauro) throws ExceptionKnoThesaurus, ExceptionKnoRemote {

		// Same sequence and error handling as getXMLAlphabeticalTerms.
		byte[] xmlTerms = null;

		KnoRemote remoteSrv = null;
		KnoThesaurus thesTerms = null;

		lastError = 0;

		try {
			try {

				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					conexion = remoteSrv;

					thesTerms = KnoThesaurus.openThesaurus(remoteSrv, thesauro);
					if (thesTerms != null) {

						xmlTerms = thesTerms.getXMLDevelopmentTerms(term, thesauro);
						if (xmlTerms == null) 
							lastError = KnoThesaurus.getLastError();
						thesTerms.closeThesaurus();
						thesTerms = null;

					} else
						lastError = KnoThesaurus.getLastError();

					remoteSrv.closeConexion();
					remoteSrv = null;

				} else
					lastError = KnoRemote.getLastError();

			} catch (ExceptionKnoRemote dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = 2;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = 50;
				throw new ExceptionKnoDataBase("Error de tesauro: " + lastError + ". " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		conexion = null;

		if (thesTerms != null)
			thesTerms.closeThesaurus();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		return xmlTerms;
	}

	/**
	 * Obtiene un objeto desde la base de datos
	 * 
	 * @param nameDB - nombre de la base de datos del servidor
	 * 
	 * @param localPath - ruta del objeto
	 * 
	 * @param idDocument - nombre del objeto
	 * 
	 * @return objeto recuperado de la base de datos del servidor en un array de bytes
	 */

	public byte[] getFullNameObject(String nameDB, String localPath, String idDocument) throws ExceptionKnoDataBase, ExceptionKnoRemote {

		// Same pattern over a database instead of a thesaurus; exceptions are swallowed and a null
		// return means failure.
		byte[] object = null;

		KnoRemote remoteSrv = null;
		KnoDataBase dataBase = null;

		lastError = 0;

		try {
			try {

				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					conexion = remoteSrv;

					dataBase = KnoDataBase.openDataBase(remoteSrv, nameDB);
					if (dataBase != null) {

						object = dataBase.getFullNameObject(nameDB, localPath, idDocument);
						if (object == null) 
							lastError = KnoDataBase.getLastError();
						dataBase.closeDataBase();
						dataBase = null;

					} else
						lastError = KnoDataBase.getLastError();

					remoteSrv.closeConexion();
					remoteSrv = null;

				} else
					lastError = KnoRemote.getLastError();

			} catch (ExceptionKnoRemote dorvolioE) {

				object = null;

				if(lastError == 0) 
					lastError = 2;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoDataBase dorvolioE) {

				object = null;

				// 8 is the fallback code for database failures.
				if(lastError == 0) 
					lastError = 8;
				throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		conexion = null;

		if (dataBase != null)
			dataBase.closeDataBase();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		return object;
	}

	/**
	 * Abre una conexión con la base de datos facilitada.
	 *
	 * @param dbName - nombre de la colección
	 *
	 * @return KnoDataBase - colección abierta
	 */

	public KnoDataBase openDatabase(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {

		KnoRemote remoteSrv = null;
		KnoDataBase dataBase = null;

		try {

			// Unlike the query methods, exceptions here reach the caller, and lastError is not
			// reset first, so a code left by an earlier call takes precedence over 2 or 8.
			remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, null, 1);
			conexion = remoteSrv;

			// The returned database keeps the connection open; the caller owns both and releases
			// them with closeDatabase.
			dataBase = KnoDataBase.openDataBase(remoteSrv, dbName);

		} catch (ExceptionKnoRemote dorvolioE) {

			if(lastError == 0) 
				lastError = 2;
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

		} catch (ExceptionKnoDataBase dorvolioE) {

			if(lastError == 0) 
				lastError = 8;
			throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + dorvolioE.getMessage());
		}
		return dataBase;
	}

	/**
	 * Cierra la conexión con la base de datos.
	 *
	 * @param dataBase - base de datos abierta
	 */

	public void closeDatabase(KnoDataBase dataBase) throws ExceptionKnoDataBase, ExceptionKnoRemote {

		try {

			// The connection is fetched before the database is closed so it can still be closed
			// afterwards; database first, then connection.
			KnoRemote remoteSrv = dataBase.getRemote();
			dataBase.closeDataBase();
			// Only the local parameter is cleared; the caller's reference still points at the
			// closed database.
			dataBase = null;
			remoteSrv.closeConexion();
			remoteSrv = null;

			// Cleared only when both closes succeed; after an exception conexion keeps its value.
			conexion = null;

		} catch (ExceptionKnoRemote dorvolioE) {

			if(lastError == 0) 
				lastError = 2;
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

		} catch (ExceptionKnoDataBase dorvolioE) {

			if(lastError == 0) 
				lastError = 8;
			throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + dorvolioE.getMessage());

		}
	}

	/**
	 * Abre los servicios administrativos de usuario y colección.
	 *
	 * @param dbName - nombre de la colección
	 *
	 * @return KnoObjAdm - servicios administrativos de la colección
	 */

	public KnoObjAdm openObjAdm(String dbName) throws ExceptionKnoObjAdm, ExceptionKnoRemote {

		KnoRemote remoteSrv = null;
		KnoObjAdm objAdm = null;

		try {

			// As in openDatabase: a fixed null cuid and 1, exceptions propagate, and the caller
			// releases the result with closeObjAdm.
			remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, null, 1);
			conexion = remoteSrv;

			// The admin services are opened with the session's user name and password.
			objAdm = KnoObjAdm.openObjAdm(remoteSrv, dbName, userName, password);

		} catch (ExceptionKnoRemote dorvolioE) {

			if(lastError == 0) 
				lastError = 2;
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

		} catch (ExceptionKnoObjAdm dorvolioE) {

			// 16 is the fallback code for admin service failures.
			if(lastError == 0) 
				lastError = 16;
			throw new ExceptionKnoObjAdm("Error de objeto de collección: " + lastError + ". " + dorvolioE.getMessage());
		}

		return objAdm;
	}

	/**
	 * Cierra los servicios administrativos de usuario y colección.
	 *
	 * @param objAdm - clase para poder acceder a los servicios de administración de la base de datos
	 */

	public void closeObjAdm(KnoObjAdm objAdm) throws ExceptionKnoObjAdm, ExceptionKnoRemote {

		try {

			// As in closeDatabase, the connection is taken before the admin object is closed.
			KnoRemote remoteSrv = objAdm.getRemote();
			objAdm.closeObjAdm();
			objAdm = null;
			remoteSrv.closeConexion();
			remoteSrv = null;

			conexion = null;

		} catch (ExceptionKnoRemote dorvolioE) {

			if(lastError == 0) 
				lastError = 2;
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

		} catch (ExceptionKnoObjAdm dorvolioE) {

			if(lastError == 0) 
				lastError = 16;
			throw new ExceptionKnoObjAdm("Error de objeto de colección: " + lastError + ". " + dorvolioE.getMessage());

		}
	}

	/**
	 * Obtiene los estilos XSL correspondientes al formato establecido para salida del servidor
	 *
	 * @param dataBase - nombre de la base de datos
	 *
	 * @return docXSL - array de bytes con los estilos XSL
	 */

	public byte[] getFormatViewXSLStyles(String dataBase) throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote {

		// Reset first, then overwritten by each step's own error code.
		lastError = 0;

		byte[] docXSL = null;

		KnoRemote remoteSrv = null;
		KnoDataBase db = null;
		KnoFormat fmtVw = null;
		// Name used when the database reports no view format.
		String fmtName = "__KN_COMP_FMT__";
		byte[] fmt = null;

		try {
			try {

				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					conexion = remoteSrv;

					db = KnoDataBase.openDataBase(remoteSrv, dataBase);
					if (db != null) {

						fmt = db.getViewFormat();
						// Read even after a successful call; any non-zero code skips opening the
						// format and is what the caller sees alongside the null result.
						lastError = KnoDataBase.getLastError();
						if (lastError == 0) {

							if (fmt != null)
								fmtName = new String(fmt);
							fmtVw = KnoFormat.openFormat(db, fmtName, 1);
							if (fmtVw != null) {

								docXSL = fmtVw.getFormatStylesXSL();
								if (docXSL == null) 
									lastError = KnoFormat.getLastError();
								fmtVw.closeFormat();
								fmtVw = null;

							} else
								lastError = KnoFormat.getLastError();
						}

						db.closeDataBase();
						db = null;

					} else 
						lastError = KnoDataBase.getLastError();

					remoteSrv.closeConexion();
					remoteSrv = null;

				} else
					lastError = KnoRemote.getLastError();

			} catch (ExceptionKnoRemote dorvolioE) {

				docXSL = null;

				if(lastError == 0) 
					lastError = 2;
				// These messages omit the code, which stays only in lastError; like the others,
				// the exception is swallowed by the outer handler.
				throw new ExceptionKnoRemote("Error de conexión: " + dorvolioE.getMessage());

			} catch (ExceptionKnoDataBase dorvolioE) {

				docXSL = null;

				if(lastError == 0) 
					lastError = 8;
				throw new ExceptionKnoDataBase("Error de base de datos: " + dorvolioE.getMessage());

			} catch (ExceptionKnoFormat dorvolioE) {

				docXSL = null;

				// 9 is the fallback code for format failures.
				if(lastError == 0) 
					lastError = 9;
				throw new ExceptionKnoFormat("Error de formato: " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		conexion = null; 

		// Cleanup runs innermost first: format, then database, then connection.
		if (fmtVw != null)
			fmtVw.closeFormat();
		if (db != null)
			db.closeDataBase();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		return docXSL;
	}

	/**
	 * Obtiene los estilos CSS correspondientes al formato establecido para salida del servidor
	 *
	 * @param dataBase - nombre de la base de datos
	 *
	 * @return array de bytes con los estilos CSS
	 */

	public byte[] getFormatViewCSSStyles(String dataBase) throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote {

		// Same sequence and error handling as getFormatViewXSLStyles, reading the CSS styles
		// instead.
		lastError = 0;

		byte[] docXSL = null;

		KnoRemote remoteSrv = null;
		KnoDataBase db = null;
		KnoFormat fmtVw = null;
		String fmtName = "__KN_COMP_FMT__";
		byte[] fmt = null;

		try {
			try {

				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					conexion = remoteSrv;

					db = KnoDataBase.openDataBase(remoteSrv, dataBase);
					if (db != null) {

						fmt = db.getViewFormat();
						lastError = KnoDataBase.getLastError();
						if (lastError == 0) {

							if (fmt != null)
								fmtName = new String(fmt);
							fmtVw = KnoFormat.openFormat(db, fmtName, 1);
							if (fmtVw != null) {

								docXSL = fmtVw.getFormatStylesCSS();
								if (docXSL == null) 
									lastError = KnoFormat.getLastError();
								fmtVw.closeFormat();
								fmtVw = null;

							} else
								lastError = KnoFormat.getLastError();
						}

						db.closeDataBase();
						db = null;

					} else 
						lastError = KnoDataBase.getLastError();

					remoteSrv.closeConexion();
					remoteSrv = null;

				} else
					lastError = KnoRemote.getLastError();

			} catch (ExceptionKnoRemote dorvolioE) {

				docXSL = null;

				if(lastError == 0) 
					lastError = 2;
				throw new ExceptionKnoRemote("Error de conexión: " + dorvolioE.getMessage());

			} catch (ExceptionKnoDataBase dorvolioE) {

				docXSL = null;

				if(lastError == 0) 
					lastError = 8;
				throw new ExceptionKnoDataBase("Error de base de datos: " + dorvolioE.getMessage());

			} catch (ExceptionKnoFormat dorvolioE) {

				docXSL = null;

				if(lastError == 0) 
					lastError = 9;
				throw new ExceptionKnoFormat("Error de formato: " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		conexion = null;

		if (fmtVw != null)
			fmtVw.closeFormat();
		if (db != null)
			db.closeDataBase();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		return docXSL;
	}

	/**
	 * Indica si el usuario actual tiene el privilegio solicitado sobre la base de datos indicada
	 *
	 * @param dbName - nombre de la base de datos
	 *
	 * @param ref - código del privilegio solicitado (1, 2, 8, 16, 32, 48 o 64)
	 *
	 * @return true si el usuario actual tiene el privilegio indicado en ref
	 */

	public boolean isDBPrivileged(String dbName, int ref) throws ExceptionKnoSecure, ExceptionKnoRemote {

		KnoRemote remoteSrv = null;
		KnoSecureUs secureUs = null;
		// Starts non-zero so the answer is false whenever no check runs: a null connection or
		// security object, an exception, or a ref other than 1, 2, 8, 16, 32, 48 or 64.
		int bPrv = 1;

		// lastError is not reset in this method, so the fallback codes 2 and 70 are set only if
		// nothing was left by a previous call.
		try {
			try {

				remoteSrv = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remoteSrv != null) {

					conexion = remoteSrv;

					secureUs = KnoSecureUs.openSecureUs(remoteSrv, userName, password);
					if (secureUs != null) {

						// Each ref selects exactly one check and is matched exactly, so 48 is its
						// own case and not 16 plus 32 combined.
						switch (ref) {
							case 1:
								bPrv = secureUs.haveITotalAccess(dbName);
								break;
							case 2:
								bPrv = secureUs.canIAccessDataBase(dbName);
								break;
							case 8:
								bPrv = secureUs.canICreateNewRecords(dbName);
								break;
							case 16:
								bPrv = secureUs.canIModifyRecords(dbName);
								break;
							case 32:
								bPrv = secureUs.canIDeleteRecords(dbName);
								break;
							case 48:
								bPrv = secureUs.canIUpdateFormats(dbName);
								break;
							case 64:
								bPrv = secureUs.canIUpdateLegalterms(dbName);
								break;
						}
						// Closed before the connection, and nulled so the cleanup block does not
						// close it again.
						secureUs.closeSecureUs();
						secureUs = null;
					}

					remoteSrv.closeConexion();
					remoteSrv = null;

				}

			} catch (ExceptionKnoRemote dorvolioE) {

				if(lastError == 0) 
					lastError = 2;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoSecure dorvolioE) {

				if(lastError == 0) 
					lastError = 70;
				throw new ExceptionKnoSecure("Error de seguridad: " + lastError + ". " + dorvolioE.getMessage());

			}
		} catch (Throwable e) {
			// Las excepciones no se propagan al llamante
		}

		conexion = null;

		if (secureUs != null)
			secureUs.closeSecureUs();
		if (remoteSrv != null)
			remoteSrv.closeConexion();

		// A check reports 0 when granted; any other value, including the initial 1, gives false.
		return bPrv == 0 ? true : false;
	}
}
