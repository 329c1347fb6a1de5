package es.dorvolio.tools;
import java.util.Vector;

/**
 * Esta clase se utiliza para conectarse a un servidor KSS y obtener datos
 * de la bases de datos que contenga.
 * Los m\u00e9todos get(); devuelven un valor usado para obtener la informaci\u00f3n
 * provocada por el \u00faltimo intento de ejecuci\u00f3n de un m\u00e9todo no es 0,
 * debe considerarse nula y el valor de los m\u00e9todos set(); debe establecerse
 * antes de ser llamado con el primer m\u00e9todo a ejecutar
 * para la obtenci\u00f3n de datos.
 */
public final class JDorvolioBlue
{
	private String dirIP = "192.168.0.1";
	private int port = 12025;
	private String userName = "INVITADO";
	private String password = "";
	private String cuid = null;
	private int iTimer = 0;
	private KnoRemote conexion = null;
	private int lastError = 0;

	private Vector FieldsError = null;
	/**
	 * Obtiene el n\u00famero interno del documento que de al campo id el valor del
	 * parametro indicado.
	 * Los errores quedan en getLastError(); el m\u00e9todo siempre devuelve un valor.
	 *
	 * @param database el nombre de la base de datos.
	 * @param id el valor del campo id.
	 * @return el n\u00famero interno del documento si existe o -1 si no lo encuentra.
	 *
	 * @throws ExceptionKnoDataBase si no se puede obtener el n\u00famero interno del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el n\u00famero interno del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public int getNumDocById(String database, String id)
		throws ExceptionKnoDataBase, ExceptionKnoRemote {
		int numdoc = -1;
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password,
										cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, database);
			if(db != null)
				{
				// los identificadores se guardan precedidos del car\u00e1cter 0x01
				if(id.charAt(0) != '\u0001')
					id = '\u0001' + id;
				numdoc = db.getNumDocByID(id);
				if(numdoc == -1)
					lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			numdoc = -1;
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			numdoc = -1;
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			return numdoc;
			}
		}
	/**
	 * Obtiene el valor del campo con identificador (id) del documento cuyo
	 * n\u00famero interno es el indicado por el par\u00e1metro.
	 *
	 * @param database el nombre de la base de datos.
	 * @param numDoc el n\u00famero interno del documento a obtener el campo id.
	 * @return la clave id del documento.
	 *
	 * @throws ExceptionKnoDataBase si no se puede obtener el valor id del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el valor id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public String getIdByNumDoc(String database, int numDoc)
		throws ExceptionKnoDataBase, ExceptionKnoRemote {
		String id = null;
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password,
										cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, database);
			if(db != null)
				{
				id = db.getIdByNumDoc(numDoc);
				if(id == null)
					lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			id = null;
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			id = null;
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			return id;
			}
		}
	/**
	 * Obtiene un vector con los nombres de los campos.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @return vector con los nombres de los campos.
	 * @throws ExceptionKnoDataBase si no se puede obtener el id del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public Vector getFields(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote
		{
		Vector fields = null;
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				fields = db.getFieldsList();
				if(fields == null)
					lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			fields = null;
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			fields = null;
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			return fields;
			}
		}
	/**
	 * Obtiene un vector con los nombres de los campos que contiene un
	 * formato con la informaci\u00f3n de los campos de la base de datos.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @return vector con los nombres de los campos de la KNO.
	 * @throws ExceptionKnoDataBase si no se puede obtener el id del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public Vector getDBFields(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote
		{
		Vector fields = null;
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				String fmtName = "__KN_COMP_FMT__";
				fields = db.getDBFieldsList(fmtName);
				if(fields == null)
					lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			fields = null;
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			fields = null;
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			return fields;
			}
		}
	/**
	 * Obtiene un vector con los nombres de los formatos del documento.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @return vector con los nombres de los formatos del documento.
	 * @throws ExceptionKnoDataBase si no se puede obtener el id del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public Vector getFormats(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote
		{
		Vector formats = null;
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				formats = db.getFormatsList(dbName);
				if(formats == null)
					lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			formats = null;
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			formats = null;
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			return formats;
			}
		}
	/**
	 * Obtiene el formato de visualizaci\u00f3n de la base de datos.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @return el formato de visualizaci\u00f3n o null si no se pudo obtener.
	 * @throws ExceptionKnoDataBase si no se puede obtener el formato a causa
	 * de alg\u00fan error sobre la base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el formato a causa
	 * de alg\u00fan error en la conexi\u00f3n.
	 */
	public byte[] getViewFormat(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote
		{
		byte[] fmtView = null;
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				fmtView = db.getViewFormat();
				if(fmtView == null)
					lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		return fmtView;
		}
		catch(ExceptionKnoRemote e)
			{
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		}
	/**
	 * Establece el formato de visualizaci\u00f3n de la base de datos.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @param format el formato de visualizaci\u00f3n.
	 * @throws ExceptionKnoDataBase si no se puede establecer el formato a causa
	 * de alg\u00fan error sobre la base de datos.
	 * @throws ExceptionKnoRemote si no se puede establecer el formato a causa
	 * de alg\u00fan error en la conexi\u00f3n.
	 */
	public void setViewFormat(String dbName, String format) throws ExceptionKnoDataBase, ExceptionKnoRemote
		{
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				db.setViewFormat(format);
				lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		}
	/**
	 * Obtiene un vector con los nombre de todos los campos del formato.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @param fmtName el nombre del formato.
	 * @return vector con los nombres de los campos del formato.
	 * @throws ExceptionKnoFormat si no se puede obtener el formato
	 * a causa de alg\u00fan error en los archivos fisicos de la base de datos.
	 * @throws ExceptionKnoDataBase si no se puede obtener el id del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public Vector getFormatFields(String dbName, String fmtName)
		throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote
		{
		Vector fields = null;
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmt = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				fmt = KnoFormat.openFormat(db, fmtName, 3);
				if(fmt != null)
					{
					fields = fmt.getFormatFieldsList(fmtName);
					if(fields == null)
						lastError = KnoDataBase.getLastError();
					fmt.closeFormat();
					fmt = null;
					}
				else
					lastError = KnoFormat.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			fields = null;
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			fields = null;
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoFormat e)
			{
			fields = null;
			if(lastError == 0)
				lastError = 9;
			throw new ExceptionKnoDataBase(
						"Error de formato: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(fmt != null) fmt.closeFormat();
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			return fields;
			}
		}
	/**
	 * Obtiene un formato de la base de datos.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @param fmtName el nombre del formato.
	 * @return el formato indicado.
	 * @throws ExceptionKnoFormat si no se puede obtener el formato
	 * a causa de alg\u00fan error en los archivos fisicos de la base de datos.
	 * @throws ExceptionKnoDataBase si no se puede obtener el id del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public KnoDBFormat getFormat(String dbName, String fmtName)
		throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote
		{
		KnoDBFormat format = null;
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmt = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				fmt = KnoFormat.openFormat(db, fmtName, 3);
				if(fmt != null)
					{
					format = fmt.getFormat(fmtName);
					if(format == null)
						lastError = KnoDataBase.getLastError();
					fmt.closeFormat();
					fmt = null;
					}
				else
					lastError = KnoFormat.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoFormat e)
			{
			if(lastError == 0)
				lastError = 9;
			throw new ExceptionKnoDataBase(
						"Error de formato: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(fmt != null) fmt.closeFormat();
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		return format;
		}
	/**
	 * Inserta un formato en una la base de datos.
	 *
	 * @param dbName el nombre de la base de datos a la que añadir el formato.
	 * @param format el formato a añadir.
	 * @throws ExceptionKnoFormat si no se puede insertar el formato
	 * a causa de alg\u00fan error en los archivos fisicos de la base de datos.
	 * @throws ExceptionKnoDataBase si no se puede insertar el formato
	 * a causa de alg\u00fan error sobre la base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public void insertFormat(String dbName, KnoDBFormat format)
		throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote
		{
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmt = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				db.insertFormat(format);
				lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(fmt != null) fmt.closeFormat();
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		}
	/**
	 * Actualiza un formato que se encuentra en la base de datos.
	 *
	 * @param dbName el nombre de la base de datos a la que añadir el formato.
	 * @param format el formato actualizado a añadir.
	 * @throws ExceptionKnoFormat si no se puede insertar el formato
	 * a causa de alg\u00fan error en los archivos fisicos de la base de datos.
	 * @throws ExceptionKnoDataBase si no se puede insertar el formato
	 * a causa de alg\u00fan error sobre la base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public void updateFormat(String dbName, KnoDBFormat format)
		throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote
		{
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmt = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				fmt = KnoFormat.openFormat(db, format.getName(), 3);
				if(fmt != null)
					{
					fmt.updateFormat(format);
					lastError = KnoDataBase.getLastError();
					fmt.closeFormat();
					fmt = null;
					}
				else
					lastError = KnoFormat.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(fmt != null) fmt.closeFormat();
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		}
	/**
	 * Obtiene un vector con los nombres de los campos indexados.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @return vector con los nombres de los campos indexados del documento.
	 * @throws ExceptionKnoDataBase si no se puede obtener el id del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public Vector getIndexFields(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote
		{
		Vector idxFields = null;
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				idxFields = db.getIndexFieldsList();
				if(idxFields == null)
					lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			idxFields = null;
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			idxFields = null;
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			return idxFields;
			}
		}
	/**
	 * Obtiene un vector con los nombres de los campos indexados de la base
	 * de datos.
	 *
	 * @param dbName el nombre de la base de datos.
	 * @return vector con los nombres de los campos indexados de la KNO.
	 * @throws ExceptionKnoDataBase si no se puede obtener el id del
	 * documento a causa de alg\u00fan error sobre alguna base de datos.
	 * @throws ExceptionKnoRemote si no se puede obtener el id del
	 * documento asociado a una base de datos a causa de alg\u00fan error sobre la
	 * JRE m\u00e1quina virtual de java.
	 */
	public Vector getDBIndexFields(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote
		{
		Vector idxFields = null;
		KnoRemote remote = null;
		KnoDataBase db = null;

		lastError = 0;
		try
		{
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if(remote != null)
			{
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if(db != null)
				{
				idxFields = db.getDBIdxFieldsList();
				if(idxFields == null)
					lastError = KnoDataBase.getLastError();
				db.closeDataBase();
				db = null;
				}
			else
				lastError = KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;
			}
		else
			lastError = KnoRemote.getLastError();
		}
		catch(ExceptionKnoRemote e)
			{
			idxFields = null;
			if(lastError == 0)
				lastError = 2;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			idxFields = null;
			if(lastError == 0)
				lastError = 8;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			return idxFields;
			}
		}
	/**
	 * Obtiene el \u00faltimo error producido tras la ejecuci\u00f3n de un m\u00e9todo
	 * de la clase.
	 *
	 * @return la c\u00f3digo de error correspondiente al \u00faltimo m\u00e9todo ejecutado
	 * o 0 si la \u00faltima operaci\u00f3n se realiz\u00f3 correctamente.
	 */
	public int getLastError()
		{
		return lastError;
		}
	/**
	 * Devuelve el CUID del usuario en caso de estar logineado con un usuario
	 * de alta seguridad.
	 *
	 * @return cadena con el CUID del usuario o null en caso de no haberse
	 * validado con un usuario  de alta seguridad.
	 */
	public String getCUID()
		{
		return cuid;
		}
	/**
	 * En caso de error en una operaci\u00f3n sobre un campo, obtiene un vector con
	 * los nombres de los campos que han dado error.
	 *
	 * @return Vector con los nombres de los campos que han dado error.
	 */
	public Vector getFieldsError()
		{
		return FieldsError;
		}
	}
