package es.dorvolio.tools;

import java.util.Vector;

/**
 * Each public method opens its own connection, uses it and closes it before returning, so no
 * connection survives between calls. Calls on one instance share lastError and conexion, so two
 * concurrent calls overwrite each other's values.
 */
public final class JDorvolioBlue
{

	private String dirIP = "192.168.0.1";
	private int port = 12025;
	private String userName = "INVITADO";
	private String password = "";
	private String cuid = null;
	private int iTimer = 0;
	/**
	 * Non-null only while a method is running. Every finally block sets it back to null.
	 */
	private KnoRemote conexion = null;
	/**
	 * Error code of the most recent call: 0 when nothing failed. Otherwise it holds a code from
	 * the failing component's getLastError or, inside a catch, a per-category default. The methods
	 * returning int hand this value back as their result.
	 */
	private int lastError = 0;

	/** Devuelve el Grant de una base de datos.<br>Return the Grant of a database.
	 * @param dbName Nombre de la base de datos.<br>Name of the database.
	 * @throws ExceptionKnoSecure Error de seguridad.<br>Security error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Grant de la base de datos.<br>Grant of the database.
	 */
	public KnoDBGrant getDatabaseGrant(String dbName) throws ExceptionKnoSecure,ExceptionKnoRemote
	{
		KnoRemote remote = null;
		KnoSecureUs secure = null;
		KnoDBGrant grant = null;
		try
		{
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				secure = KnoSecureUs.openSecureUs(remote, this.userName, this.password);
				if (secure != null)
				{
					grant = secure.getDatabaseGrant(dbName);
					secure.closeSecureUs();
					// Nulling each handle right after closing it stops the finally block from
					// closing it a second time. The finally block only closes what an exception
					// left open.
					secure = null;
				}
				remote.closeConexion();
				remote = null;
			}
		}
		catch (ExceptionKnoRemote e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoSecure e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 70;
			}
			throw new ExceptionKnoSecure("Error de seguridad: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			// Unlike the other methods, this finally block does not return, so the rethrown
			// exceptions do reach the caller.
			this.conexion = null;

			// Handles are closed in the reverse order they were opened: the security session
			// before the connection it runs on.
			if (secure != null)
			{
				secure.closeSecureUs();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
		}
		// The grant is null when the connection or the security session could not be opened. No
		// error code is recorded for those two cases.
		return grant;
	}

	/** Obtiene los términos admitidos de un registro de detalle.<br>Obtain accepted terms from a detail record.
	 * @param bbdd Nombre de la base de datos.<br>Name of the database.
	 * @param field Nombre del campo.<br>Name of the field.
	 * @param cons Constante binaria del Id del registro de detalle.<br>Constant binary of the Id of detail record
	 * @param documento Id del registro de documento.<br>Id of document record.
	 * @throws ExceptionKnoLegTermsVw Error de términos admitidos.<br>Accepted terms error.
	 * @throws ExceptionKnoDataBase Error de base de datos.<br>Database error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Contenido binario del término admitido.<br>Binary content of the accepted term.
	 */
	public byte[] getTotalLegalTerm(String bbdd, String field, String cons, int documento) throws ExceptionKnoLegTermsVw, ExceptionKnoDataBase, ExceptionKnoRemote
	{
		// The result is null on any failure, including a caught exception. The reason is then in
		// lastError.
		byte[] legalterm = null;
		KnoRemote remote = null;
		KnoDataBase database = null;
		KnoLegTermsVw legTerms = null;

		// Cleared first so that a catch block can tell whether a component already recorded a
		// specific code before applying its default.
		this.lastError = 0;
		try
		{
			// Abrir la conexión al servidor remoto.
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				// Abrir la base de datos. Open the database.
				database = KnoDataBase.openDataBase(remote, bbdd);
				if (database != null)
				{
					// Abrir el terminos legales.
					legTerms = KnoLegTermsVw.openLegTermsVw(database, field, cons);
					if (legTerms != null)
					{
						legalterm = legTerms.getTotalLegalTerm(documento);
						// A null result from an open view means the lookup failed or found
						// nothing. The view's own code is kept.
						if (legalterm == null)
						{
							this.lastError = KnoLegTermsVw.getLastError();
						}
						legTerms.closeLegTermsVw();
						legTerms = null;
					}
					else
					{
						this.lastError = KnoLegTermsVw.getLastError();
					}
					database.closeDataBase();
					database = null;
				}
				else
				{
					this.lastError = KnoDataBase.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}
			else
			{
				this.lastError = KnoRemote.getLastError();
			}
		}
		catch (ExceptionKnoRemote e)
		{
			// Needed because the finally block returns legalterm. If closing the view or the
			// database throws after the term was read, the bytes would otherwise still be returned
			// as if the call succeeded.
			legalterm = null;
			// A code a component already recorded is kept, and the default applies only while
			// lastError is still 0. For example, a connection failure with no earlier code leaves
			// 2.
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			legalterm = null;
			if (this.lastError == 0)
			{
				this.lastError = 8;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTermsVw e)
		{
			legalterm = null;
			if (this.lastError == 0)
			{
				this.lastError = 15;
			}
			throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;
			// Closes whatever an exception left open, innermost first: term view, then database,
			// then connection.
			if (legTerms != null)
			{
				legTerms.closeLegTermsVw();
			}
			if (database != null)
			{
				database.closeDataBase();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return legalterm;
		}
	}

	/** Inserta un término legal.<br>Insert a legal term.
	 * @param bbdd Nombre de la base de datos.<br>Name of the database.
	 * @param field Nombre del campo.<br>Name of the field.
	 * @param term Termino admitido.<br>Accepted term.
	 * @throws ExceptionKnoLegTerms Error de términos admitidos.<br>Accepted terms error.
	 * @throws ExceptionKnoDataBase Error de base de datos.<br>Database error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Número de términos legales afectados por la inserción. O error si es negativo.<br>Number of legal terms affected by the insert. O error if it is negative.
	 */
	public int insertLegalTerm(String bbdd, String field, byte[] term) throws ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoRemote
	{
		KnoRemote remote = null;
		KnoDataBase database = null;
		KnoLegTerms legTerms = null;

		this.lastError = 0;
		try
		{
			// Abrir la conexión al servidor remoto.
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				// Abrir la base de datos. Open the database.
				database = KnoDataBase.openDataBase(remote, bbdd);
				if (database != null)
				{
					// Abrir el terminos legales.
					legTerms = KnoLegTerms.openLegTerms(database);
					if (legTerms != null)
					{
						byte bHashCode = database.getFieldHash(field);
						// The insert's result becomes both lastError and the return value: the
						// count of affected terms, or a negative error.
						this.lastError = legTerms.insertLegalTerm(bHashCode, term, 1);
						legTerms.closeLegTerms();
						legTerms = null;
					}
					else
					{
						this.lastError = KnoLegTermsVw.getLastError();
					}
					database.closeDataBase();
					database = null;
				}
				else
				{
					this.lastError = KnoDataBase.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}
			else
			{
				this.lastError = KnoRemote.getLastError();
			}
		}
		catch (ExceptionKnoRemote e)
		{
			// Because the finally block returns lastError, after a caught exception the caller
			// receives this code instead of a count. For example, it receives 2 here when no
			// earlier code was set.
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 8;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 60;
			}
			throw new ExceptionKnoLegTerms("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;
			if (legTerms != null)
			{
				legTerms.closeLegTerms();
			}
			if (database != null)
			{
				database.closeDataBase();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return this.lastError;
		}
	}

	/** Borra un término legal desde el id del registro.<br>Delete a legal term from the registry Id.
	 * @param bbdd Nombre de la base de datos.<br>Name of the database.
	 * @param field Nombre del campo.<br>Name of the field.
	 * @param cons Constante binaria del Id del registro de detalle.<br>Constant binary of the Id of detail record
	 * @param documento Id del registro de documento.<br>Id of document record.
	 * @throws ExceptionKnoLegTermsVw Error de términos admitidos.<br>Accepted terms error.
	 * @throws ExceptionKnoLegTerms Error de términos legales.<br>Legal terms error.
	 * @throws ExceptionKnoDataBase Error de base de datos.<br>Database error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Número de términos legales afectados por el borrado. O error si es negativo.<br>Number of legal terms affected by the delete. O error if it is negative.
	 */
	public int removeLegalTerm(String bbdd, String field, String cons, int documento) throws ExceptionKnoLegTermsVw, ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoRemote
	{
		KnoRemote remote = null;
		KnoDataBase database = null;
		KnoLegTermsVw legTermsVw = null;
		KnoLegTerms legTerms = null;
		byte[] legalterm = null;

		this.lastError = 0;
		try
		{
			// Abrir la conexión al servidor remoto.
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				// Abrir la base de datos. Open the database.
				database = KnoDataBase.openDataBase(remote, bbdd);
				if (database != null)
				{
					// Buscar el termino legal. Search the legal term.
					legTermsVw = KnoLegTermsVw.openLegTermsVw(database, field, cons);
					if (legTermsVw != null)
					{
						legalterm = legTermsVw.getTotalLegalTerm(documento);
						// The view is closed before KnoLegTerms is opened, so only one term handle
						// is open on the database at a time.
						legTermsVw.closeLegTermsVw();
						legTermsVw = null;
					}

					if (legalterm != null)
					{
						// Abrir el terminos legales.
						legTerms = KnoLegTerms.openLegTerms(database);
						if (legTerms != null)
						{
							this.lastError = legTerms.removeLegalTerm(documento, legalterm, 1);
							legTerms.closeLegTerms();
							legTerms = null;
						}
						else
						{
							this.lastError = KnoLegTerms.getLastError();
						}
					}
					else
					{
						// Reached both when the view could not be opened and when it found no term
						// for documento. In either case nothing is removed and the view's code is
						// returned.
						this.lastError = KnoLegTermsVw.getLastError();
					}
					database.closeDataBase();
					database = null;
				}
				else
				{
					this.lastError = KnoDataBase.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}
			else
			{
				this.lastError = KnoRemote.getLastError();
			}
		}
		catch (ExceptionKnoRemote e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 8;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTermsVw e)
		{
			legalterm = null;
			if (this.lastError == 0)
			{
				this.lastError = 15;
			}
			throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 60;
			}
			throw new ExceptionKnoLegTerms("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;
			// The view is closed here only if an exception struck between opening it and the
			// normal close above.
			if (legTermsVw != null)
			{
				legTermsVw.closeLegTermsVw();
			}
			if (legTerms != null)
			{
				legTerms.closeLegTerms();
			}
			if (database != null)
			{
				database.closeDataBase();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return this.lastError;
		}
	}

	/** Borrar el término legal.<br>Delete the legal term.
	 * @param bbdd Nombre de la base de datos.<br>Name of the database.
	 * @param field Nombre del campo.<br>Name of the field.
	 * @param term Termino admitido.<br>Accepted Term.
	 * @throws ExceptionKnoLegTermsVw Error de términos admitidos.<br>Accepted terms error.
	 * @throws ExceptionKnoLegTerms Error de términos legales.<br>Legal terms error.
	 * @throws ExceptionKnoDataBase Error de base de datos.<br>Database error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Número de términos legales afectados por el borrado. O error si es negativo.<br>Number of legal terms affected by the delete. O error if it is negative.
	 */
	public int removeLegalTerm(String bbdd, String field, byte[] term) throws ExceptionKnoLegTermsVw, ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoRemote
	{
		KnoRemote remote = null;
		KnoDataBase database = null;
		KnoLegTerms legTerms = null;
		KnoLegTermsVw legTermsVw = null;

		this.lastError = 0;
		try
		{
			// Abrir la conexión al servidor remoto.
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				// Abrir la base de datos. Open the database.
				database = KnoDataBase.openDataBase(remote, bbdd);
				if (database != null)
				{
					// The field hash is taken before the term table is opened. The same hash is
					// then used for the lookup.
					byte bHashCode = database.getFieldHash(field);
					// Abrir el terminos legales.
					legTerms = KnoLegTerms.openLegTerms(database);
					if (legTerms != null)
					{
						// The document id comes from looking the term up by field hash and term
						// bytes. The same bytes are then passed to the removal.
						int documento = legTerms.findLegalTerm(bHashCode, term);
						// The count of removed terms, or a negative error, becomes both lastError
						// and the return value.
						this.lastError = legTerms.removeLegalTerm(documento, term, 1);
						legTerms.closeLegTerms();
						legTerms = null;
					}
					else
					{
						this.lastError = KnoLegTerms.getLastError();
					}
					database.closeDataBase();
					database = null;
				}
				else
				{
					this.lastError = KnoDataBase.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}
			else
			{
				this.lastError = KnoRemote.getLastError();
			}
		}
		catch (ExceptionKnoRemote e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 8;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 60;
			}
			throw new ExceptionKnoLegTerms("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;
			if (legTerms != null)
			{
				legTerms.closeLegTerms();
			}
			if (database != null)
			{
				database.closeDataBase();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return this.lastError;
		}
	}

	/** Modificar un término legal desde el id del registro.<br>Modify a legal term from the registry Id.
	 * @param bbdd Nombre de la base de datos.<br>Name of the database.
	 * @param field Nombre del campo.<br>Name of the field.
	 * @param cons Constante binaria del Id del registro de detalle.<br>Constant binary of the Id of detail record
	 * @param documento Id del registro de documento.<br>Id of document record.
	 * @param term Nuevo termino legal.<br>New legal term.
	 * @throws ExceptionKnoLegTermsVw Error de términos admitidos.<br>Accepted terms error.
	 * @throws ExceptionKnoLegTerms Error de términos legales.<br>Legal terms error.
	 * @throws ExceptionKnoDataBase Error de base de datos.<br>Database error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Número de términos legales afectados por la modificación. O error si es negativo.<br>Number of legal terms affected by the modification. O error if it is negative.
	 */
	public int modifyLegalTerm(String bbdd, String field, String cons, int documento, byte[] term) throws ExceptionKnoLegTermsVw, ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoRemote
	{
		KnoRemote remote = null;
		KnoDataBase database = null;
		KnoLegTermsVw legTermsVw = null;
		KnoLegTerms legTerms = null;
		byte[] legalterm = null;

		this.lastError = 0;
		try
		{
			// Abrir la conexión al servidor remoto.
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				// Abrir la base de datos. Open the database.
				database = KnoDataBase.openDataBase(remote, bbdd);
				if (database != null)
				{
					// Buscar el termino legal. Search the legal term.
					legTermsVw = KnoLegTermsVw.openLegTermsVw(database, field, cons);
					if (legTermsVw != null)
					{
						// The stored bytes are read first because the modification needs the
						// current term alongside the new one.
						legalterm = legTermsVw.getTotalLegalTerm(documento);
						// Closing the view before KnoLegTerms opens keeps a single term handle
						// open on the database at a time.
						legTermsVw.closeLegTermsVw();
						legTermsVw = null;
					}

					if (legalterm != null)
					{
						// Abrir el terminos legales.
						legTerms = KnoLegTerms.openLegTerms(database);
						if (legTerms != null)
						{
							byte bHashCode = database.getFieldHash(field);
							// The argument order is the new term, then the stored term read from
							// the view.
							this.lastError = legTerms.modifyLegalTerm(bHashCode, documento, term, legalterm, 1);
							legTerms.closeLegTerms();
							legTerms = null;
						}
						else
						{
							this.lastError = KnoLegTerms.getLastError();
						}
					}
					else
					{
						// Reached both when the view could not be opened and when no term exists
						// for documento. No modification is attempted, and the view's code is
						// returned.
						this.lastError = KnoLegTermsVw.getLastError();
					}
					database.closeDataBase();
					database = null;
				}
				else
				{
					this.lastError = KnoDataBase.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}
			else
			{
				this.lastError = KnoRemote.getLastError();
			}
		}
		catch (ExceptionKnoRemote e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 8;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTermsVw e)
		{
			legalterm = null;
			if (this.lastError == 0)
			{
				this.lastError = 15;
			}
			throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 60;
			}
			throw new ExceptionKnoLegTerms("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;
			if (legTermsVw != null)
			{
				legTermsVw.closeLegTermsVw();
			}
			if (legTerms != null)
			{
				legTerms.closeLegTerms();
			}
			if (database != null)
			{
				database.closeDataBase();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return this.lastError;
		}
	}

	/** Modificar un término legal.<br>Modify a legal term.
	 * @param bbdd Nombre de la base de datos.<br>Name of the database.
	 * @param field Nombre del campo.<br>Name of the field.
	 * @param term Termino admitido.<br>Accepted term.
	 * @param newterm Nuevo término admitido.<br>New accepted term.
	 * @throws ExceptionKnoLegTermsVw Error de términos admitidos.<br>Accepted terms error.
	 * @throws ExceptionKnoLegTerms Error de términos legales.<br>Legal terms error.
	 * @throws ExceptionKnoDataBase Error de base de datos.<br>Database error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Número de términos legales afectados por la modificación. O error si es negativo.<br>Number of legal terms affected by the modification. O error if it is negative.
	 */
	public int modifyLegalTerm(String bbdd, String field, byte[] term, byte[] newterm) throws ExceptionKnoLegTermsVw, ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoRemote
	{
		KnoRemote remote = null;
		KnoDataBase database = null;
		KnoLegTerms legTerms = null;

		this.lastError = 0;
		try
		{
			// Abrir la conexión al servidor remoto.
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				// Abrir la base de datos. Open the database.
				database = KnoDataBase.openDataBase(remote, bbdd);
				if (database != null)
				{
					byte bHashCode = database.getFieldHash(field);
					// Abrir el terminos legales.
					legTerms = KnoLegTerms.openLegTerms(database);
					if (legTerms != null)
					{
						// The lookup uses the old term, since that is the one present in the
						// table.
						int documento = legTerms.findLegalTerm(bHashCode, term);
						// The order matches the other overload: newterm first, then the term being
						// replaced, which was also used for the lookup.
						this.lastError = legTerms.modifyLegalTerm(bHashCode, documento, newterm, term, 1);
						legTerms.closeLegTerms();
						legTerms = null;
					}
					else
					{
						this.lastError = KnoLegTerms.getLastError();
					}
					database.closeDataBase();
					database = null;
				}
				else
				{
					this.lastError = KnoDataBase.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}
			else
			{
				this.lastError = KnoRemote.getLastError();
			}
		}
		catch (ExceptionKnoRemote e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 8;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = 60;
			}
			throw new ExceptionKnoLegTerms("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;
			if (legTerms != null)
			{
				legTerms.closeLegTerms();
			}
			if (database != null)
			{
				database.closeDataBase();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return this.lastError;
		}
	}

	/** Explora el directorio XML y devuelve en binario la página de carpetas y documentos.<br>Explore the XML directory and return in binary the page of folders and documents.
	 * @param dbName Nombre de la base de datos.<br>Name of the database.
	 * @param dir Nombre del directorio.<br>Name of the directory.
	 * @param page Número de página.<br>Page number.
	 * @param files Número de documentos por página.<br>Number of documents per page.
	 * @throws ExceptionKnoDataBase Error de Base de datos.<br>Database error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Página XML codificada del directorio.<br>Encoded XML directory page.
	 */
	public byte[] exploreXMLDir(String dbName, String dir, short page, short files) throws ExceptionKnoDataBase, ExceptionKnoRemote
	{
		byte[] xmlDir = null;
		KnoRemote remote = null;
		KnoDataBase database = null;

		this.lastError = 0;
		try
		{
			// Abrir la conexión al servidor remoto.
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				// Abrir la base de datos. Open the database.
				database = KnoDataBase.openDataBase(remote, dbName);
				if (database != null)
				{
					xmlDir = database.exploreXMLDir(dir, page, files);
					// A null page is treated as a failure, and KnoDataBase's code is recorded.
					if (xmlDir == null)
					{
						this.lastError = KnoDataBase.getLastError();
					}
					database.closeDataBase();
					database = null;
				}
				else
				{
					this.lastError = KnoDataBase.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}
			else
			{
				this.lastError = KnoRemote.getLastError();
			}
		}
		catch (ExceptionKnoRemote e)
		{
			// Needed because the finally block returns xmlDir. A page read before a failed close
			// is then not returned.
			xmlDir = null;
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			xmlDir = null;
			if (this.lastError == 0)
			{
				this.lastError = 8;
			}
			throw new ExceptionKnoDataBase("Error de cbase de datos: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;

			if (database != null)
			{
				database.closeDataBase();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return xmlDir;
		}
	}

	/** Obtiene un XML con el arbol de términos que desciende del término paramétrico, hasta el primer término relacionado.<br>Obtain an XML with the tree of terms that descends from the parametric term, until the first related term.
	 * @param alias Término padre.<br>Parent term.
	 * @throws ExceptionKnoThesaurus Error de tesauro.<br>Thesaurus error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Código XML del árbol de términos.<br>XML code of the term tree.
	 */
	public byte[] getXMLFullTopTerms(String alias) throws ExceptionKnoThesaurus, ExceptionKnoRemote
	{
		byte[] xmlTerms = null;
		KnoRemote remote = null;
		KnoThesaurus thesTerms = null;

		this.lastError = 0;
		try
		{
			// Abrir la conexión al servidor remoto.
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				// Abrir el tesauro.
				thesTerms = KnoThesaurus.openThesaurus(remote, alias);
				if (thesTerms != null)
				{
					xmlTerms = thesTerms.getXMLFullTopTerms(alias);
					if (xmlTerms == null)
					{
						this.lastError = KnoThesaurus.getLastError();
					}
					thesTerms.closeThesaurus();
					thesTerms = null;
				}
				else
				{
					this.lastError = KnoThesaurus.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}
			else
			{
				this.lastError = KnoRemote.getLastError();
			}
		}
		catch (ExceptionKnoRemote e)
		{
			// Needed because the finally block returns xmlTerms. A tree read before a failed close
			// is then not returned.
			xmlTerms = null;
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoThesaurus e)
		{
			xmlTerms = null;
			if (this.lastError == 0)
			{
				this.lastError = 50;
			}
			throw new ExceptionKnoDataBase("Error de tesauro: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;

			if (thesTerms != null)
			{
				thesTerms.closeThesaurus();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return xmlTerms;
		}
	}

	/** Devuelve un vector con los grupos del usuario actual.
	 * Return a vector with current user groups.
	 * @throws ExceptionKnoSecure Error de seguridad.<br>Security error.
	 * @throws ExceptionKnoRemote Error de conexión.<br>Connection error.
	 * @return Vector con grupos del usuario actual.<br>Vector with current user groups.
	 */
	public Vector getUserGroups() throws ExceptionKnoSecure, ExceptionKnoRemote
	{
		KnoRemote remote = null;
		KnoSecureUs secure = null;
		Vector vGroups = null;
		try
		{
			remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);
			if (remote != null)
			{
				this.conexion = remote;
				secure = KnoSecureUs.openSecureUs(remote, this.userName, this.password);
				if (secure != null)
				{
					vGroups = secure.getUserGroups();
					secure.closeSecureUs();
					secure = null;
				}
				remote.closeConexion();
			}
			remote = null;
		}
		catch (ExceptionKnoRemote e)
		{
			// Needed because the finally block returns vGroups. Groups read before a failed close
			// are then not returned.
			vGroups = null;
			if (this.lastError == 0)
			{
				this.lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoSecure e)
		{
			vGroups = null;
			if (this.lastError == 0)
			{
				this.lastError = 70;
			}
			throw new ExceptionKnoSecure("Error de seguridad: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			this.conexion = null;

			// The security session is closed before the connection it was opened on.
			if (secure != null)
			{
				secure.closeSecureUs();
			}
			if (remote != null)
			{
				remote.closeConexion();
			}
			// El retorno en finally descarta las excepciones; el error queda en lastError.
			return vGroups;
		}
	}


}
