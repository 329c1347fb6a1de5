package es.dorvolio.tools;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import micronet.utils.xml.XmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;


/*
 * Stores the connection settings and the last error code, and provides
 * methods that open remote connections to read catalogs, databases and queries.
 */
public final class JDorvolioBlue
{
    /**
     * These defaults apply only to fields that a constructor does not assign. Every constructor
     * sets address, port, user and password, so only cuid, hostClient and iTimer can keep their
     * initial values.
     */
    private String dirIP="192.168.0.1";
    private int port= 12025;
    private String userName="INVITADO", password="";
    private String cuid=null, hostClient=null;
    private int iTimer=0;

    /**
     * This holds the open remote connection only while a method is running. Each method sets it
     * right after opening and clears it in its finally block, so it is null between calls.
     */
    private KnoRemote conexion=null;
    public static final boolean DebugError = true;
    private int lastError = 0;
    private Vector  FieldsError =null; //traceError
    ///////////////////////////////////////////////////////////////////////////////
    public JDorvolioBlue(String miDirIP, int miPort, String miUserName, String miPassword)
    {
      dirIP = miDirIP;
      port = miPort;
      userName = miUserName;
      password = miPassword;
      // This constructor and the other non-timer ones pass iTimer 0 to every openConexion call.
      iTimer = 0;
      conexion = null;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public JDorvolioBlue(String miDirIP, int miPort, String miUserName, String miPassword, int miTimer)
    {
      dirIP = miDirIP;
      port = miPort;
      userName = miUserName;
      password = miPassword;
      iTimer = miTimer;
      conexion = null;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public JDorvolioBlue(String miDirIP, int miPort, String miUserName, String miPassword, String miCUID)
    {
      dirIP = miDirIP;
      port = miPort;
      userName = miUserName;
      password = miPassword;
      // cuid stays null unless the five- or six-argument constructor is used, and it is passed on
      // every openConexion.
      cuid=miCUID;
      iTimer = 0;
      conexion = null;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public JDorvolioBlue(String miDirIP, int miPort, String miUserName, String miPassword, String miCUID, String mihostClient)
    {
      dirIP = miDirIP;
      port = miPort;
      userName = miUserName;
      password = miPassword;
      cuid=miCUID;
      // hostClient is used only by DatabaseOrderSession, which forwards it to InfoDBLog; it is
      // null with any other constructor.
      hostClient=mihostClient;
      iTimer = 0;
      conexion = null;
    }

   ///////////////////////////////////////////////////////////////////////////////
  // retorna 0 si no hay error en el acceso a la base de datos.
    public int checkAccessUserDB(String dbName)  throws ExceptionKnoRemote, ExceptionKnoCatalog {
	// Returns 0 when dbName appears in the catalog's database list or, failing that, in its object
	// collection list. The return value is also left in lastError.
	Vector nmlDatabases=null;
	String 	nmlDatabase ;
	try {
	nmlDatabases=this.getAvailableDDBB() ;
	} catch( ExceptionKnoRemote e )
	 { nmlDatabases=null;
	   // The code is set only if it is still 0, so a more specific code already recorded by
	   // getAvailableDDBB is kept.
	   if (lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	 } catch( ExceptionKnoCatalog e )
	  { nmlDatabases=null;
	    if (lastError==0) lastError=KnoError.ERR_UNAVAILABLE_CATALOG;
	  }
	if ( nmlDatabases!=null) {
	      // Base de datos no disponible para el usuario mientras no se encuentre
	      lastError=KnoError.ERR_UNAVAILABLE_DDBB;
	      for (Enumeration enumerar = nmlDatabases.elements() ; enumerar.hasMoreElements() ;)
	      {
		nmlDatabase=enumerar.nextElement().toString();
		// The match is exact and case-sensitive, and a null dbName throws NullPointerException
		// once the list has any element.
		if (dbName.compareTo(nmlDatabase)==0) {
		   lastError=0;
		   break;
		 }
	      }
	}
	// The object collection search runs only when the database list was read and gave no match.
	// Exceptions from getAvailableObjCol are not caught here and reach the caller.
	if(lastError == KnoError.ERR_UNAVAILABLE_DDBB) {
			nmlDatabases=this.getAvailableObjCol() ;
			if (lastError==0) lastError=KnoError.ERR_UNAVAILABLE_DDBB;
			if ( nmlDatabases!=null) {
			      for (Enumeration enumerar = nmlDatabases.elements() ; enumerar.hasMoreElements() ;)
			      {
				nmlDatabase=enumerar.nextElement().toString();
				if (dbName.compareTo(nmlDatabase)==0) {
				   lastError=0;
				   break;
				 }
			      }
			}
	}
	return lastError;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public byte[] doQuery(String dbName, String query, char page, char lines) throws ExceptionKnoRemote, ExceptionKnoDataBase, ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw {
	// Resources are opened in the order remote, database, query format, query, view format, view.
	// Each is released in reverse order and its variable set to null, so the finally block frees
	// only what an exception left open.
	lastError=0;
	int numDocs=0;
	byte[] linesXML=null;
	// Objetos a usar
	KnoRemote remote = null;
	KnoDataBase db = null;
	KnoFormat fmtQry = null;
	KnoQuery qry = null;
	KnoFormat fmtQryVw = null;
	KnoQryVw qryVw = null;
	// Valores por defecto
	String fmtName="__KN_COMP_FMT__";
	byte[] fmt=null;
	// Procedemos a ello
	try {						//1
	    try  {					//2
		// Conectar con el servidor
		remote = KnoRemote.openConexion( dirIP, port, userName, password, cuid, iTimer );
		if (remote != null) {
		    this.conexion=remote;
		    // Acceder a la base de datos sobre la que tenemos que trabajar
		    db = KnoDataBase.openDataBase( remote, dbName );
		    if (db != null) {
			// Obtener el formato de consulta por defecto
			fmt=db.getQueryFormat();
			// The format name bytes are decoded with the platform default charset.
			if ( fmt!=null ) fmtName=new String(fmt);
			fmtQry = KnoFormat.openFormat( db, fmtName, 3 );
			if (fmtQry!=null) {
			    // Crear la consulta sobre la base de datos
			    qry = KnoQuery.prepareQuery( fmtQry, query );
			    if (qry!=null) {
				// Ejecutar la consulta previamente creada
				qry.executeQuery();
				// Extraer el número de documentos obtenidos
				numDocs=qry.getNumDocs();
				// Si obtenemos 1 o más hay que devolver alguna líneas, por tanto creamos la vista
				if (numDocs>0) {
				    // Obtener el formato de vista de consulta por defecto
				    fmt=db.getQueryVwFormat();
				    // If the database has no view format, fmtName keeps the query format name, or
				    // the default when that was null too.
				    if ( fmt!=null ) fmtName=new String(fmt);
				    fmtQryVw = KnoFormat.openFormat( db, fmtName, 3 );
				    if (fmtQryVw!=null) {
					// Crear la vista de la consulta previamente ejecutada
					qryVw = KnoQryVw.createQryVw( qry, fmtQryVw );
					if (qryVw!=null) {
					    linesXML=qryVw.readLinesXML(page, lines);
					    // A null read records the view's error code, but the method still returns
					    // normally.
					    if (linesXML==null) lastError=KnoQryVw.getLastError();
					    // Liberar la vista de consulta creada
					    qryVw.freeQryVw(); qryVw=null;
					} else {
					    lastError=KnoQryVw.getLastError();
					}
					fmtQryVw.closeFormat(); fmtQryVw=null;
				    } else {
					lastError=KnoFormat.getLastError();
				    }
				}
				// Liberar la consulta creada
				qry.freeQuery(); qry=null;
			    } else {
				lastError=KnoQuery.getLastError();
			    }
			    fmtQry.closeFormat(); fmtQry=null;
			} else {
			    lastError=KnoFormat.getLastError();
			}
			// Cerrar la base de datos y liberar el objeto
			db.closeDataBase(); db=null;
		    } else {
			lastError=KnoDataBase.getLastError();
		    }
		    // Cerrar la conexión con el servidor remoto y liberar el objeto.
		    remote.closeConexion(); remote=null;
		} else {
		    lastError=KnoRemote.getLastError();
		}
	    } catch( ExceptionKnoRemote e ) {												//2
		// The codes are 2 for remote, 8 for database, 9 for format, 13 for query and 14 for view.
		// Each is set only when no code was recorded earlier, and it is rethrown with the code
		// prepended to the original message.
		linesXML=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
		throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	    } catch( ExceptionKnoDataBase e ) {									//2
		linesXML=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_DATABASE;
		throw new ExceptionKnoDataBase("Error de base de datos: "+lastError+". "+e.getMessage());
	    } catch( ExceptionKnoFormat e ) {										//2
		linesXML=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_FORMAT;
		throw new ExceptionKnoFormat("Error de formato: "+lastError+". "+e.getMessage());
	    } catch( ExceptionKnoQuery e ) {										//2
		linesXML=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_QUERY;
		throw new ExceptionKnoQuery("Error de consulta: "+lastError+". "+e.getMessage());
	    } catch( ExceptionKnoQryVw e ) {										//2
		linesXML=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_QRYVW;
		throw new ExceptionKnoQryVw("Error de vista de consulta: "+lastError+". "+e.getMessage());
	    }														//2
	} finally {							//1
	    // The release order here mirrors the opening order in reverse, view first and connection
	    // last.
	    this.conexion=null;
	    // Si se ha producido un error en medio del proceso de apertura o ejecución, liberar lo que quede abierto
	    if (qryVw!=null) qryVw.freeQryVw();
	    if (fmtQryVw!=null) fmtQryVw.closeFormat();
	    if (qry!=null) qry.freeQuery();
	    if (fmtQry!=null) fmtQry.closeFormat();
	    if (db!=null) db.closeDataBase();
	    if (remote!=null) remote.closeConexion();
	}												//1
	return linesXML;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public Vector getAvailableDDBB() throws ExceptionKnoCatalog, ExceptionKnoRemote {
	// Each call opens and closes its own connection; no connection is shared between methods.
	Vector dbNames=null;
	KnoRemote remote = null;
	KnoCatalog catalog = null;
	lastError=0;

	try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      catalog = KnoCatalog.openCatalog(remote);
	      if (catalog!=null) {
		  dbNames=catalog.getDDBBList();
		  // A null list is not an exception; the catalog's last error code is copied and null is
		  // returned.
		  if (dbNames==null) lastError=KnoCatalog.getLastError();
		  catalog.closeCatalog(); catalog = null;
	      } else {
		    lastError=KnoCatalog.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {lastError=KnoRemote.getLastError();}
	}
	catch( ExceptionKnoRemote e ) {					//1
	    // Code 2 is for connection failures and 7 for catalog failures, set only if no earlier
	    // code exists.
	    dbNames=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbNames=null; if (lastError==0) lastError=KnoError.ERR_UNAVAILABLE_CATALOG;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    // Only objects not already closed on the normal path are still non-null here.
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	}
	return dbNames;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public Vector getAvailableObjCol() throws ExceptionKnoCatalog, ExceptionKnoRemote {
	// This is the same sequence as getAvailableDDBB, but it asks the catalog for the object
	// collection list.
	Vector dbNames=null;
	KnoRemote remote = null;
	KnoCatalog catalog = null;
	lastError=0;

	try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      catalog = KnoCatalog.openCatalog(remote);
	      if (catalog!=null) {
		  dbNames=catalog.getObjColList();
		  if (dbNames==null) lastError=KnoCatalog.getLastError();
		  catalog.closeCatalog(); catalog = null;
	      } else {
		    lastError=KnoCatalog.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {lastError=KnoRemote.getLastError();}
	}
	catch( ExceptionKnoRemote e ) {					//1
	    dbNames=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbNames=null; if (lastError==0) lastError=KnoError.ERR_UNAVAILABLE_CATALOG;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	}
	return dbNames;
    }

    ////////////////////////////////////////////////////////////////////////////
    public void DatabaseOrderSession(String dbName, int iOrder, String Data, Integer numDoc, int iRes) throws ExceptionKnoDataBase, ExceptionKnoRemote {
 	KnoRemote remote = null;
	KnoDataBase db = null;
	lastError=0;
        try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      db = KnoDataBase.openDataBase(remote, dbName);
	      if (db!=null) {
		  // hostClient is null unless the six-argument constructor was used. This call's own
		  // result sets no error code; only an exception does.
		  db.InfoDBLog(iOrder, hostClient, Data, numDoc, iRes);
		  db.closeDataBase(); db=null;
	      } else {
		    lastError=KnoDataBase.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {
	      lastError=KnoRemote.getLastError();
	  }
	} catch( ExceptionKnoRemote e ) {					//1
	  if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	  throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoDataBase e ) {				//1
	    if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_DATABASE;
	    throw new ExceptionKnoDataBase("Error de base de datos: "+lastError+". "+e.getMessage());
	} finally {							//1
	  this.conexion=null;
	  if (db!=null) db.closeDataBase();
	  if (remote!=null) remote.closeConexion();
	}
    }
    ///////////////////////////////////////////////////////////////////////////////
    public String getAliasByDBName(String dbName) throws ExceptionKnoCatalog, ExceptionKnoRemote {
	String dbAlias=null;
	KnoRemote remote = null;
	KnoCatalog catalog = null;
	lastError=0;

	try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      catalog = KnoCatalog.openCatalog(remote);
	      if (catalog!=null) {
		  // A null alias is treated as an error and the catalog's last error code is stored.
		  dbAlias=catalog.getAliasByDBName(dbName);
		  if (dbAlias==null) lastError=KnoCatalog.getLastError();
		  catalog.closeCatalog(); catalog = null;
	      } else {
		    lastError=KnoCatalog.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {lastError=KnoRemote.getLastError();}
	}
	catch( ExceptionKnoRemote e ) {					//1
	    dbAlias=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbAlias=null; if (lastError==0) lastError=KnoError.ERR_UNAVAILABLE_CATALOG;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	}
	return dbAlias;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public String getAliasByDBId(String dbID) throws ExceptionKnoCatalog, ExceptionKnoRemote {
	String dbAlias=null;
	KnoRemote remote = null;
	KnoCatalog catalog = null;
	lastError=0;

	try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      catalog = KnoCatalog.openCatalog(remote);
	      if (catalog!=null) {
		  dbAlias=catalog.getAliasByDBId(dbID);
		  if (dbAlias==null) lastError=KnoCatalog.getLastError();
		  catalog.closeCatalog(); catalog = null;
	      } else {
		    lastError=KnoCatalog.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {lastError=KnoRemote.getLastError();}
	}
	catch( ExceptionKnoRemote e ) {					//1
	    dbAlias=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbAlias=null; if (lastError==0) lastError=KnoError.ERR_UNAVAILABLE_CATALOG;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	}
	return dbAlias;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public KnoDBInfo getDatabaseInfo(String dbAlias) throws ExceptionKnoCatalog, ExceptionKnoRemote {
	KnoDBInfo dbInfoJavaObj=null;
	KnoRemote remote = null;
	KnoCatalog catalog = null;
	lastError=0;

	try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      catalog = KnoCatalog.openCatalog(remote);
	      if (catalog!=null) {
		  dbInfoJavaObj=catalog.getDBInfo(dbAlias);
		  if (dbInfoJavaObj==null) lastError=KnoCatalog.getLastError();
		  catalog.closeCatalog(); catalog = null;
	      } else {
		    lastError=KnoCatalog.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {lastError=KnoRemote.getLastError();}
	}
	catch( ExceptionKnoRemote e ) {					//1
	    dbInfoJavaObj=null; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbInfoJavaObj=null; if (lastError==0) lastError=KnoError.ERR_UNAVAILABLE_CATALOG;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	}
	return dbInfoJavaObj;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public KnoDBStruct getDatabaseStruct(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
 	KnoRemote remote = null;
	KnoDataBase db = null;
	KnoDBStruct dbStructJavaObj=null;
	lastError=0;
        try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      db = KnoDataBase.openDataBase(remote, dbName);
	      if (db!=null) {
		  // The database name is passed again even though db was opened with it.
		  dbStructJavaObj=db.getDatabaseStruct(dbName);
		  if (dbStructJavaObj==null) lastError=KnoDataBase.getLastError();
		  db.closeDataBase(); db=null;
	      } else {
		    lastError=KnoDataBase.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {
	      lastError=KnoRemote.getLastError();
	  }
	} catch( ExceptionKnoRemote e ) {					//1
	  if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	  throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoDataBase e ) {				//1
	    if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_DATABASE;
	    throw new ExceptionKnoDataBase("Error de base de datos: "+lastError+". "+e.getMessage());
	} finally {							//1
	  this.conexion=null;
	  if (db!=null) db.closeDataBase();
	  if (remote!=null) remote.closeConexion();
	}
	return dbStructJavaObj;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public void modifyStruct(String dbName, KnoDBStruct dbStructJavaObj) throws ExceptionKnoDataBase, ExceptionKnoRemote {
 	KnoRemote remote = null;
	KnoDataBase db = null;
	lastError=0;
        try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      db = KnoDataBase.openDataBase(remote, dbName);
	      if (db!=null) {
		  // Success is shown only by no exception and lastError remaining 0.
		  db.modifyStruct(dbStructJavaObj);
		  db.closeDataBase(); db=null;
	      } else {
		    lastError=KnoDataBase.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {
	      lastError=KnoRemote.getLastError();
	  }
	} catch( ExceptionKnoRemote e ) {					//1
	  if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	  throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoDataBase e ) {				//1
	    if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_DATABASE;
	    throw new ExceptionKnoDataBase("Error de base de datos: "+lastError+". "+e.getMessage());
	} finally {							//1
	  this.conexion=null;
	  if (db!=null) db.closeDataBase();
	  if (remote!=null) remote.closeConexion();
	}
    }
    ///////////////////////////////////////////////////////////////////////////////
    public int getDBNumDocs(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
	int dbNumDocs=0;
	KnoRemote remote = null;
	KnoDataBase db = null;
	lastError=0;

	try		//1
	{
	  remote=KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
	  if(remote!=null) {
	      this.conexion=remote;
	      db = KnoDataBase.openDataBase(remote, dbName);
	      if (db!=null) {
		  dbNumDocs=db.getNumDocs();
		  // A count of zero is treated as a possible failure, so an empty database records
		  // whatever KnoDataBase.getLastError() reports.
		  if (dbNumDocs==0) lastError=KnoDataBase.getLastError();
		  db.closeDataBase(); db=null;
	      } else {
		    lastError=KnoDataBase.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {lastError=KnoRemote.getLastError();}
	}
	catch( ExceptionKnoRemote e ) {					//1
	    dbNumDocs=0; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_SERVER;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoDataBase e ) {				//1
	    dbNumDocs=0; if(lastError==0) lastError=KnoError.ERR_UNAVAILABLE_DATABASE;
	    throw new ExceptionKnoDataBase("Error de base de datos: "+lastError+". "+e.getMessage());
	}
	finally {
	    this.conexion=null;
	    if (db!=null) db.closeDataBase();
	    if (remote!=null) remote.closeConexion();
	}
	return dbNumDocs;
    }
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			numdoc = -1;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		return numdoc;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			id = null;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		return id;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			fields = null;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		return fields;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			fields = null;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		return fields;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			formats = null;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		return formats;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			fields = null;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoFormat e)
			{
			fields = null;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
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
		return fields;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoFormat e)
			{
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			idxFields = null;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		return idxFields;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote(
						"Error de conexión: " + lastError + ". " + e.getMessage()
						);
			}
		catch(ExceptionKnoDataBase e)
			{
			idxFields = null;
			if(lastError == 0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase(
						"Error de base de datos: " + lastError + ". " + e.getMessage()
						);
			}
		finally
			{
			conexion = null;
			if(db != null) db.closeDataBase();
			if(remote != null) remote.closeConexion();
			}
		return idxFields;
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
        KnoLegTermsVw legTermsVw = null;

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
                        legTermsVw = KnoLegTermsVw.openLegTermsVw(dataBase, cmpName, query);
                        if (legTermsVw != null) {
                            legalTerms = legTermsVw.getLegalTermsList();
                            // A null list is reported as null together with the view's error code,
                            // and the view is still closed.
                            if (legalTerms == null)
                                this.lastError = KnoLegTermsVw.getLastError();
                            legTermsVw.closeLegTermsVw();
                            // Setting the handle to null after a normal close keeps the cleanup
                            // from closing it a second time.
                            legTermsVw = null;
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
                    this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                // The outer handler catches this rethrown exception. The method therefore returns
                // null on any failure and never throws, and only lastError keeps the cause.
                throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
            }
            catch (ExceptionKnoDataBase e) {
                legalTerms = null;
                if (this.lastError == 0)
                    this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
                throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
            }
            catch (ExceptionKnoLegTermsVw e) {
                legalTerms = null;
                if (this.lastError == 0)
                    this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
                throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
            }
        }
        catch (Throwable e) {
            // Cualquier error se descarta; el código queda en lastError
        }
        // Nothing escapes the outer try, so this cleanup runs on every path. Any handle that is
        // still non-null was left open by an exception.
        this.conexion = null;
        if (legTermsVw != null)
            legTermsVw.closeLegTermsVw();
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            object = null;
            if (this.lastError == 0)
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            if (this.lastError == 0)
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            object = null;
            if (this.lastError == 0)
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                        if (block == null) { this.lastError = KnoDataBase.getLastError(); break; }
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            if (this.lastError == 0)
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
					this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
     * @return Longitud del objeto, o el código de error si el servidor rechaza la escritura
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
						if (this.lastError == 0) this.lastError = KnoDataBase.getLastError();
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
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
			return 0;
		}
		finally {
			this.conexion = null;
			if (database != null)
				database.closeDataBase();
			if (conexion != null)
				conexion.closeConexion();
		}
		// The requested length iTam, or the error code when the server refuses the write.
		return (this.lastError == 0) ? nTam : this.lastError;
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
					this.lastError = KnoDataBase.getLastError();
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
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
			this.lastError = KnoDataBase.getLastError();
		}
		catch (ExceptionKnoDataBase e) {
			iTam = 0;
			if (this.lastError == 0)
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote ("Error de conexión: " + this.lastError + ". " + e.getMessage());
        }
        catch (ExceptionKnoDataBase e) {
            if (this.lastError == 0)
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
            } catch (ExceptionKnoObjAdm e) {
                object = null;
                // Same rule as above, with 16 as the default for administration errors.
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
            } catch (ExceptionKnoObjAdm e) {
                object = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoObjAdm e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
                    lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                qryFields = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                qryVwFields = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            docVwFields = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            fmtCreate = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            fmtModify = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoRemote("Error de conexi\u00f3n: " + lastError + ". " + e.getMessage());
        } catch (ExceptionKnoDataBase e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
    }

  public byte[] getQueryVwFormat(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    byte fmtView[] = null;
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          fmtView = db.getQueryVwFormat();
          // A null result is the only sign of failure here, so the error code is read only in that
          // case.
          if (fmtView == null) lastError = KnoDataBase.getLastError();
          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();


        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      // Fallback code, used only when no lower layer has recorded one. The new exception carries
      // only the cause's message, not its stack trace.
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      this.conexion = null;
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
    }

    return fmtView;
  }

  public void setQueryVwFormat(String dbName, String fmt) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          db.setQueryVwFormat(fmt);
          // The setter returns nothing, so its outcome is read from KnoDataBase right after the
          // call.
          lastError = KnoDataBase.getLastError();

          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      this.conexion = null;
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
    }
  }

  public byte[] getNewFmtFormat(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    byte fmtView[] = null;
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          fmtView = db.getNewFmtFormat();
          if (fmtView == null) lastError = KnoDataBase.getLastError();
          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();


        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      this.conexion = null;
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
    }

    return fmtView;
  }

  public void setNewFmtFormat(String dbName, String fmt) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          db.setNewFmtFormat(fmt);
          lastError = KnoDataBase.getLastError();

          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      this.conexion = null;
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
    }
  }

  public void deleteFormat(String dbName, String fmt) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          // The delete returns nothing either, so its outcome is read right after the call, before
          // the database is closed.
          db.deleteFormat(fmt);
          lastError = KnoDataBase.getLastError();

          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      this.conexion = null;
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
    }
  }

  public int getQueryNumDocs(String dbName, String query)
                                      throws ExceptionKnoQuery , ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote {
    // Uses domain 2 and status 0 as defaults.
    return getQueryNumDocs(dbName, query, 2);
  }

  public int getQueryNumDocs(String dbName, String query, int domain)
                                        throws ExceptionKnoQuery , ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote {
    return getQueryNumDocs(dbName, query, domain, 0);
  }

  public int getQueryNumDocs(String dbName, String query, int domain, int status)
                                        throws ExceptionKnoQuery , ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote {
    lastError = 0;
    int iReturn = 0;
    KnoRemote knoRemote = null;
    KnoDataBase db = null;
    KnoFormat fmt = null;
    KnoQuery qry = null;
    // Used as the format name when the database reports no query format.
    final String knoFmtEmpty = "__KN_COMP_FMT__";
    String fmtName = knoFmtEmpty;
    byte formato[] = null;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          formato = db.getQueryFormat();
          lastError = KnoDataBase.getLastError();
          if (lastError == 0)
          {
            if(formato != null)
            {
              // The bytes are decoded with the platform default charset.
              fmtName = new String(formato);
            }
            fmt = KnoFormat.openFormat(db, fmtName, 3);
            if (fmt != null)
            {
              qry = KnoQuery.prepareQuery(fmt, query, domain, status);
              if (qry != null)
              {
                lastError = qry.executeQuery();
                if (lastError == 0)
                {
                  iReturn = qry.getNumDocs();
                  // An error code is fetched only when the count is 0. A real zero-document result
                  // leaves lastError at 0.
                  if (iReturn == 0) lastError = KnoQuery.getLastError();
                }

                qry.freeQuery();
                qry = null;
              }
              else
                lastError = KnoQuery.getLastError();

              fmt.closeFormat();
              fmt = null;
            }
            else
              lastError = KnoFormat.getLastError();
          }

          // This runs whether or not the format step succeeded, so the database is closed on every
          // normal path.
          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      iReturn = 0;
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
      Date fechaDate = new Date(System.currentTimeMillis());
      System.out.println(fechaDate + "getQueryNumDocs. Error de conexión: " + lastError + ". " + e.getMessage());
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      iReturn = 0;
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
      Date fechaDate = new Date(System.currentTimeMillis());
      System.out.println(fechaDate + "getQueryNumDocs. Error de base de datos: " + lastError + ". " + e.getMessage());
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoFormat e)
    {
      iReturn = 0;
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
      Date fechaDate = new Date(System.currentTimeMillis());
      System.out.println(fechaDate + "getQueryNumDocs. Error de base de formato: " + lastError + ". " + e.getMessage());
      throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoQuery e)
    {
      iReturn = 0;
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_QUERY;
      Date fechaDate = new Date(System.currentTimeMillis());
      System.out.println(fechaDate + "getQueryNumDocs. Error de consulta: " + lastError + ". " + e.getMessage());
      throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      // Each resource is set to null right after a normal close. This block therefore closes only
      // what an exception left open, innermost first.
      conexion = null;
      if (qry != null) qry.freeQuery();
      if (fmt != null) fmt.closeFormat();
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
    }

    return iReturn;
  }

  public byte[] getQueryResult(String dbName, String query, short page, short lines, String knbFmt)
                              throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    // Shows counters and empty fields but no marks, and passes the caller's format name.
    return getQueryResult4(dbName, query, page, lines, true, true, false, knbFmt);
  }

  public byte[] getQueryResult2(String dbName, String query, short page, short lines, boolean showCounter)
                              throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    lastError = 0;
    int iPage = 0;
    byte resultXML[] = null;
    byte formato[] = null;
    // The cast maps negative values to large ones. For example, a page of -1 becomes 65535.
    char pagina = (char) page;
    char lineas = (char) lines;
    KnoRemote knoRemote = null;
    KnoDataBase db = null;
    KnoFormat fmt = null;
    KnoQuery qry = null;
    KnoFormat fmtV = null;
    KnoQryVw qryVw = null;
    final String knoFmtEmpty = "__KN_COMP_FMT__";
    String fmtName = knoFmtEmpty;

    try
    {

      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {

        conexion = knoRemote;

        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {

          formato = db.getQueryFormat();
          lastError = KnoDataBase.getLastError();
          if (lastError == 0)
          {

            if(formato != null)
            {
              fmtName = new String(formato);
            }
            fmt = KnoFormat.openFormat(db, fmtName, 3);
            if (fmt != null)
            {

              // This query uses the two-argument form, without a domain or status.
              qry = KnoQuery.prepareQuery(fmt, query);
              if (qry != null)
              {

                lastError = qry.executeQuery();
                if (lastError == 0)
                {

                  // When the query finds no documents, the view step is skipped. In that case the
                  // result stays null and lastError stays 0.
                  iPage = qry.getNumDocs();
                  if (iPage > 0)
                  {

                    formato = db.getQueryVwFormat();
                    lastError = KnoDataBase.getLastError();
                    if (lastError == 0)
                    {

                      // If no view format is reported, fmtName still holds the name used for the
                      // query format, and that name is opened again for the view.
                      if(formato != null)
                      {
                        fmtName = new String(formato);
                      }

                      fmtV = KnoFormat.openFormat(db, fmtName, 3);
                      if (fmtV != null)
                      {

                        qryVw = KnoQryVw.createQryVw(qry, fmtV);
                        if (qryVw != null)
                        {

                          // Both the query view and the view format are released before the outer
                          // query and format. This is the reverse of the order they were opened
                          // in.
                          resultXML = qryVw.readDocsXML(pagina, lineas, showCounter);
                          if (resultXML == null) lastError = KnoQryVw.getLastError();

                          qryVw.freeQryVw();
                          qryVw = null;
                        }
                        else
                          lastError = KnoQryVw.getLastError();

                        fmtV.closeFormat();
                        fmtV = null;
                      }
                      else
                        lastError = KnoFormat.getLastError();
                    }
                  }

                }

                qry.freeQuery();
                qry = null;
              }
              else
                lastError = KnoQuery.getLastError();

              fmt.closeFormat();
              fmt = null;
            }
            else
              lastError = KnoFormat.getLastError();
          }

          // Closing follows the reverse of opening: view, view format, query, format, database,
          // connection.
          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      resultXML = null;
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      resultXML = null;
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoFormat e)
    {
      resultXML = null;
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
      throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoQuery e)
    {
      resultXML = null;
      lastError = KnoError.ERR_UNAVAILABLE_QUERY;
      throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoQryVw e)
    {
      resultXML = null;
      if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
      throw new ExceptionKnoQryVw("Error de vista de consulta: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      conexion = null;
      if (qryVw != null) qryVw.freeQryVw();
      if (fmtV != null) fmtV.closeFormat();
      if (qry != null) qry.freeQuery();
      if (fmt != null) fmt.closeFormat();
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
    }
    return resultXML;
  }

  public byte[] getQueryResult3(String dbName, String query, short page, short lines, boolean showCounter, boolean camposVacios)
                              throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    // Unlike getQueryResult, this shows marks and passes an empty format name.
    return getQueryResult4(dbName, query, page, lines, showCounter, camposVacios, true, "");
  }

  public byte[] getQueryResult4(String dbName, String query, short page, short lines, boolean showCounter, boolean camposVacios, boolean showMarks,
                               String knbFmt) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    // Uses domain 2 and status 0 as defaults.
    return getKNBQueryResult(dbName, query, 2, 0, page, lines, showCounter, camposVacios, showMarks, knbFmt);
  }

  public byte[] getKNBQueryResult(String dbName, String query, int domain, short page, short lines, boolean showCounter,
                               boolean camposVacios, boolean showMarks, String knbFmt)
                              throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    // Fills in status 0 and forwards to the overload that takes both domain and status.
    return getKNBQueryResult(dbName, query, domain, 0, page, lines, showCounter, camposVacios, showMarks, knbFmt);
  }
  

  /**
   * Opens the connection, the database and its query format, runs the query and returns one page
   * of the query view as XML bytes. Any failure ends with a null return and the code left in
   * lastError; 0 means success.
   */
  public byte[] getKNBQueryResult(String dbName, String query, int domain, int status,short page, short lines, boolean head, boolean camposVacios, boolean showMarks, String fmtName) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {

    lastError = 0;
    byte[] resultXML = null;
    // The short-to-char cast wraps negative values: a page of -1 reaches readDocsXML as 65535.
    char pagina = (char)page;
    char lineas = (char)lines;
    KnoRemote remote = null;
    KnoDataBase db = null;


    KnoFormat fmtQry = null;
    KnoQuery qry = null;
    KnoFormat fmtQryVw = null;
    KnoQryVw qryVw = null;
    String fmtQryName = "__KN_COMP_FMT__";
    byte[] fmt = null;
    int n=0;


    try {
      // Conecto con el servidor
      remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid,iTimer);
      if (remote!=null){
        // conexion holds the live connection only while this call runs; the finally block always
        // clears it.
        conexion = remote;
        db = KnoDataBase.openDataBase(remote, dbName);
        if (db!=null){

          //Recojo el formato de consultas
          fmt = db.getQueryFormat();

          // A null format is not an error by itself; only the static last-error code decides
          // whether to go on.
          lastError = KnoDataBase.getLastError();
          if (lastError==0){
            // When the database gives no query format name, the default "__KN_COMP_FMT__" is kept.
            if (fmt!=null) fmtQryName = new String(fmt);
            // Abrir el formato de consulta
            fmtQry = KnoFormat.openFormat(db, fmtQryName, 3);
            if (fmtQry!=null){
              // preparo la consulta a ejecutar
              qry = KnoQuery.prepareQuery(fmtQry, query, domain, status);
              if (qry!=null){
                // Ejecuta la consulta
                lastError = qry.executeQuery();
                if (lastError==0){
                  //Recojo el número total de documentos
                  n = qry.getNumDocs();
                  if (n>0){
                    // Only the empty string selects the database's view format. Any other value is
                    // used as the format name. A null fmtName fails at getBytes, and the call then
                    // ends with a null result.
                    if (!"".equals(fmtName)){
                      // Recojo el formato suministrado
                      fmt = fmtName.getBytes();
                    } else {
                      // Recojo el formato de vista de consultas
                      fmt = db.getQueryVwFormat();
                    }
                    // This is checked even when the format came from fmtName, so it reflects the
                    // last database call that set it.
                    lastError = KnoDataBase.getLastError();
                    if (lastError==0){
                      if (fmt!=null) fmtName = new String(fmt);
                      // Abrir el formato de vista de consulta
                      fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);

                      if (fmtQryVw!=null){
                        // Creo la vista de consulta
                        qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                        if (qryVw!=null){
                          resultXML = qryVw.readDocsXML(pagina,lineas,head, camposVacios, showMarks);
                          // A null result from readDocsXML is the only failure signal here, so the
                          // view's error code is copied before the view is freed.
                          if (resultXML==null) lastError = KnoQryVw.getLastError();
                          qryVw.freeQryVw();
                          // Each handle is set to null right after it is released, so the finally
                          // block does not release it a second time.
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
                    // With no documents, the error comes from KnoQuery.getLastError.
                    // getQueryResultOrd leaves lastError at 0 in that case, and getQueryResult4
                    // sets a fixed code.
                    lastError = KnoQuery.getLastError();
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
          // fallo al abrir la base de datos
          lastError = KnoDataBase.getLastError();
        }
        remote.closeConexion();
        remote = null;
      } else {
        // fallo al conectar
        lastError = KnoRemote.getLastError();
      }
// excepciones propias
    } catch (ExceptionKnoRemote e){
        resultXML = null;
        // An error code already recorded by a step is kept; 2 is used only when none was recorded.
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de conexión: " +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoRemote("Error de conexión: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoDataBase e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de bases de datos: " +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoDataBase("Error de base de datos: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoFormat e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de formato: " +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoFormat("Error de formato: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQuery e){
        resultXML = null;
        // Unlike the other handlers, a query exception always overwrites lastError with 13, even
        // when a step already recorded a code.
        lastError = KnoError.ERR_UNAVAILABLE_QUERY;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de consulta:" +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoQuery("Error de consulta: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQryVw e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de vista de consulta:" +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoQryVw("Error de vista de consulta: " +lastError+ ". "+e.getMessage());

    } catch (Exception e) {
        resultXML = null;
        // Any other exception always sets lastError to 1, whatever code a step had recorded.
        lastError = KnoError.ERR_UNIDENTIFIED_ERROR;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d + "Error (exception e) GetKNBQueryResult. Error no identificado. " + e.getMessage());
        throw e;
    } finally {
        // Cleanup runs in reverse order of opening: view, view format, query, query format,
        // database, connection. Only handles still non-null are released.
        conexion = null;
        if (qryVw!=null) qryVw.freeQryVw();
        if (fmtQryVw!=null) fmtQryVw.closeFormat();
        if (qry!=null) qry.freeQuery();
        if (fmtQry!=null) fmtQry.closeFormat();
        if (db!=null) db.closeDataBase();
        if (remote!=null) remote.closeConexion();
    }
    return resultXML;

  }

  /**
   * This variant passes firstLine straight through as an int with no paging. It always uses the
   * database's view format and prepares the query without domain or status. With no documents it
   * returns null and lastError stays 0.
   */
  public byte[] getQueryResultOrd(String dbName, String query, int firstLine, short lines, boolean head, boolean camposVacios) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {

    lastError = 0;
    byte[] resultXML = null;
    char lineas = (char)lines;
    KnoRemote remote = null;
    KnoDataBase db = null;


    KnoFormat fmtQry = null;
    KnoQuery qry = null;
    KnoFormat fmtQryVw = null;
    KnoQryVw qryVw = null;
    String fmtName = "__KN_COMP_FMT__";
    byte[] fmt = null;
    int n=0;


    try {
      // Conecto con el servidor
      remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid,iTimer);
      if (remote!=null){
        conexion = remote;
        db = KnoDataBase.openDataBase(remote, dbName);
        if (db!=null){

          //Recojo el formato de consultas
          fmt = db.getQueryFormat();

          lastError = KnoDataBase.getLastError();
          if (lastError==0){
            if (fmt!=null) fmtName = new String(fmt);
            // Abrir el formato de consulta
            fmtQry = KnoFormat.openFormat(db, fmtName, 3);
            if (fmtQry!=null){
              // preparo la consulta a ejecutar
              qry = KnoQuery.prepareQuery(fmtQry, query);
              if (qry!=null){
                // Ejecuta la consulta
                lastError = qry.executeQuery();
                if (lastError==0){
                  //Recojo el número total de documentos
                  n = qry.getNumDocs();
                  if (n>0){
                      // Recojo el formato de vista de consultas
                      fmt = db.getQueryVwFormat();
                    lastError = KnoDataBase.getLastError();
                    if (lastError==0){
                      if (fmt!=null) fmtName = new String(fmt);
                      // Abrir el formato de vista de consulta
                      fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);

                      if (fmtQryVw!=null){
                        // Creo la vista de consulta
                        qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                        if (qryVw!=null){
                          resultXML = qryVw.readDocsXML(firstLine,lineas,head, camposVacios);
                          if (resultXML==null) lastError = KnoQryVw.getLastError();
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
          // fallo al abrir la base de datos
          lastError = KnoDataBase.getLastError();
        }
        remote.closeConexion();
        remote = null;
      } else {
        // fallo al conectar
        lastError = KnoRemote.getLastError();
      }
    } catch (ExceptionKnoRemote e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
        throw new ExceptionKnoRemote("Error de conexión: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoDataBase e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
        throw new ExceptionKnoDataBase("Error de base de datos: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoFormat e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
        throw new ExceptionKnoFormat("Error de formato: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQuery e){
        resultXML = null;
        lastError = KnoError.ERR_UNAVAILABLE_QUERY;
        throw new ExceptionKnoQuery("Error de consulta: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQryVw e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
        throw new ExceptionKnoQryVw("Error de vista de consulta: " +lastError+ ". "+e.getMessage());
        
    } finally {
        conexion = null;
        if (qryVw!=null) qryVw.freeQryVw();
        if (fmtQryVw!=null) fmtQryVw.closeFormat();
        if (qry!=null) qry.freeQuery();
        if (fmtQry!=null) fmtQry.closeFormat();
        if (db!=null) db.closeDataBase();
        if (remote!=null) remote.closeConexion();
    }
    return resultXML;

  }

  /**
   * Delegates with domain 2 and status 0.
   */
  public byte[] getQueryResult4(String dbName, String query, Vector ord, short page, short lines, boolean head, boolean camposVacios, boolean showMarks, String fmtName) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {
    return getQueryResult4(dbName, query, 2, 0, ord, page, lines, head, camposVacios, showMarks, fmtName);
  }

  /**
   * Delegates with status 0.
   */
  public byte[] getQueryResult4(String dbName, String query, int domain, Vector ord, short page, short lines, boolean head, boolean camposVacios, boolean showMarks, String fmtName) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {
    return getQueryResult4(dbName, query, domain, 0, ord, page, lines, head, camposVacios, showMarks, fmtName);
  }

  /**
   * Same flow as getKNBQueryResult. It also sorts the executed query by ord before building the
   * view, and it logs successful queries to the database log.
   */
  public byte[] getQueryResult4(String dbName, String query, int domain, int status, Vector ord, short page, short lines, boolean head, boolean camposVacios, boolean showMarks, String fmtName) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {

    lastError = 0;
    int n = 0;

    byte[] resultXML = null;
    char pagina = (char) page;
    char lineas = (char) lines;
    KnoRemote remote = null;
    KnoDataBase db = null;


    KnoFormat fmtQry = null;
    KnoQuery qry = null;
    KnoQuery qryOrg = null;
    KnoFormat fmtQryVw = null;
    KnoQryVw qryVw = null;
    String fmtQryName = "__KN_COMP_FMT__";
    byte[] fmt = null;


    try {
      // Conecto con el servidor
      remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (remote != null) {
        conexion = remote;
        db = KnoDataBase.openDataBase(remote, dbName);
        if (db != null) {

          //Recojo el formato de consultas
          fmt = db.getQueryFormat();

          lastError = KnoDataBase.getLastError();
          if (lastError == 0) {
            if (fmt != null) fmtQryName = new String(fmt);
            // Abrir el formato de consulta
            fmtQry = KnoFormat.openFormat(db, fmtQryName, 3);
            if (fmtQry != null) {
              // preparo la consulta a ejecutar
              qryOrg = KnoQuery.prepareQuery(fmtQry, query, domain, status);
              if (qryOrg != null) {
                // Ejecuta la consulta
                lastError = qryOrg.executeQuery();
                if (lastError == 0) {
                  // Se ordena la consulta
                  qry = KnoQuery.prepareQuery(qryOrg, ord, dbName, userName, password); 
                  if (qry != null) {
                    // Se ejecuta la consulta ordenada
                    lastError = qry.executeQuery();
                    if (lastError == 0) {
                      //Recojo el número total de documentos
                      n = qry.getNumDocs();
                      if (n > 0) {
                        if (!"".equals(fmtName)){
                          // Recojo el formato suministrado
                          fmt = fmtName.getBytes();
                        } else {
                          // Recojo el formato de vista de consultas
                          fmt = db.getQueryVwFormat();
                        }
                        lastError = KnoDataBase.getLastError();
                        if (lastError == 0) {
                          if (fmt != null) fmtName = new String(fmt);
                          // Abrir el formato de vista de consulta
                          fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);

                          if (fmtQryVw != null) {
                            // Creo la vista de consulta
                            qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                            if (qryVw != null) {
                              resultXML = qryVw.readDocsXML(pagina, lineas, head, camposVacios, showMarks);
                              if (resultXML == null){
                                lastError = KnoQryVw.getLastError();
                              }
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
                        // sin documentos
                        lastError = KnoError.ERR_CONS_VACIA;  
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
          // Only a fully successful query is logged, so the logged error code is always 0 and n is
          // the sorted query's document count. This must run before closeDataBase, while db is
          // still open.
          if (lastError == 0){
            // Registro la consulta en el log de la base de datos
            db.InfoDBLog(KnoDataBase.FDL_QUERYCALC, hostClient, query, n, lastError);
          }
          db.closeDataBase();
          db = null;
        } else {
          // fallo al abrir la base de datos
          lastError = KnoDataBase.getLastError();
        }
        remote.closeConexion();
        remote = null;
      } else {
        // fallo al conectar
        lastError = KnoRemote.getLastError();
      }
    } catch (ExceptionKnoRemote e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
        throw new ExceptionKnoRemote("Error de conexión: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoDataBase e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
        throw new ExceptionKnoDataBase("Error de base de datos: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoFormat e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
        throw new ExceptionKnoFormat("Error de formato: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQuery e){
        resultXML = null;
        lastError = KnoError.ERR_UNAVAILABLE_QUERY;
        throw new ExceptionKnoQuery("Error de consulta: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQryVw e){
        resultXML = null;
        if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
        throw new ExceptionKnoQryVw("Error de vista de consulta: " +lastError+ ". "+e.getMessage());
    } finally {
        conexion = null;
        if (qryVw!=null) qryVw.freeQryVw();
        if (fmtQryVw!=null) fmtQryVw.closeFormat();
        if (qry!=null) qry.freeQuery();
        if (qryOrg!=null) qryOrg.freeQuery();
        if (fmtQry!=null) fmtQry.closeFormat();
        if (db!=null) db.closeDataBase();
        if (remote!=null) remote.closeConexion();
    }
    return resultXML;

  }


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
                                                lastError = KnoError.ERR_CONS_VACIA;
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
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } catch (ExceptionKnoDataBase knoDataBaseException) {
            resultXML = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;

            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + knoDataBaseException.getMessage());
        } catch (ExceptionKnoFormat knoFormatException) {
            resultXML = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;

            throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + knoFormatException.getMessage());
        } catch (ExceptionKnoQuery knoQueryException) {
            resultXML = null;
            // Unlike the other handlers, this one overwrites any earlier code, so a query
            // exception always leaves lastError at 13.
            lastError = KnoError.ERR_UNAVAILABLE_QUERY;

            throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + knoQueryException.getMessage());
        } catch (ExceptionKnoQryVw knoViewException) {
            resultXML = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_QRYVW;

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
            if ( qryOrg != null ) qryOrg.freeQuery();
            if ( fmtQry != null ) fmtQry.closeFormat();
            if ( db != null ) db.closeDataBase();
            if ( remoto != null ) remoto.closeConexion();
        }
        return resultXML;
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
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } catch (ExceptionKnoDataBase knoDataBaseException) {
            docsList = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;

            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + knoDataBaseException.getMessage());
        } catch (ExceptionKnoFormat knoFormatException) {
            docsList = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;

            throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + knoFormatException.getMessage());
        } catch (ExceptionKnoQuery knoQueryException) {
            docsList = null;
            lastError = KnoError.ERR_UNAVAILABLE_QUERY;

            throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + knoQueryException.getMessage());
        } finally {
            conexion = null;
            if ( qry != null ) qry.freeQuery();
            if ( fmtQry != null ) fmtQry.closeFormat();
            if ( db != null ) db.closeDataBase();
            if ( remoto != null ) remoto.closeConexion();
        }
        return docsList;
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
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } catch (ExceptionKnoDataBase knoDataBaseException) {
            docsList = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;

            throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + knoDataBaseException.getMessage());
        } catch (ExceptionKnoFormat knoFormatException) {
            docsList = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;

            throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + knoFormatException.getMessage());
        } catch (ExceptionKnoQuery knoQueryException) {
            docsList = null;
            lastError = KnoError.ERR_UNAVAILABLE_QUERY;

            throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + knoQueryException.getMessage());
        } finally {
            conexion = null;
            if ( qry != null ) qry.freeQuery();
            if ( qryOrg != null ) qryOrg.freeQuery();
            if ( fmtQry != null ) fmtQry.closeFormat();
            if ( db != null ) db.closeDataBase();
            if ( remoto != null ) remoto.closeConexion();
        }
        return docsList;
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
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } catch (ExceptionKnoDataBase knoDataBaseException) {
            legalTerms = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;

            throw new ExceptionKnoDataBase("Error de cbase de datos: " + lastError + ". " + knoDataBaseException.getMessage());
        } catch (ExceptionKnoLegTermsVw knoLegalTermsException) {
            legalTerms = null;
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;

            throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + lastError + ". " + knoLegalTermsException.getMessage());
        } finally {
            conexion = null;
            if ( legTerms != null ) legTerms.closeLegTermsVw();
            if ( db != null ) db.closeDataBase();
            if ( remoto != null ) remoto.closeConexion();
        }
        return legalTerms;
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
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;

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
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;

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
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } finally  {
            conexion = null;
            if ( remoto != null ) remoto.closeConexion();
        }
        return lastError;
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
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;

            throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + knoRemoteException.getMessage());
        } finally {
            conexion = null;
            if ( remoto != null ) remoto.closeConexion();
        }
        return lastError;
    }

	/**
	 * Permite comprobar si el usuario tiene atributos de administrador.
	 * @return
	 * @throws ExceptionKnoRemote
	 * @throws ExceptionKnoSecure 
	 */
	public boolean AmIAdministrator() throws ExceptionKnoRemote, ExceptionKnoSecure {
		boolean b = false;
		lastError = 0;
		KnoRemote conexion=null;
		try {
			conexion = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
			if (conexion != null) {
				KnoSecureUs oKnoSecureUs = KnoSecureUs.openSecureUs( conexion, userName, password);
				if (oKnoSecureUs != null) {
					int i = oKnoSecureUs.AmIAdministratorUser();
					if (i==0) {
						b = true;
					}
					oKnoSecureUs.closeSecureUs(); oKnoSecureUs = null;
				} 
				conexion.closeConexion(); conexion = null;
			} else {
				lastError = KnoRemote.getLastError();
			}
		} catch (ExceptionKnoRemote e) {
			conexion = null; 
			if(lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". "+e.getMessage());
		} catch (ExceptionKnoSecure e) {
			conexion = null; 
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SECURE;
			}
			throw new ExceptionKnoRemote("Error de seguridad de usuario: " + lastError + ". "+e.getMessage());
		} finally {
			if (conexion != null) conexion.closeConexion();
		}
		return b;
	}
	
	/**
	 * Permite comprobar si el usuario tiene atributos de usuario estándar.
	 * @return
	 * @throws ExceptionKnoRemote
	 * @throws ExceptionKnoSecure
	 */
	public boolean AmIStandard() throws ExceptionKnoRemote, ExceptionKnoSecure {
		boolean b = false;
		lastError = 0;
		KnoRemote conexion=null;
		try {
			conexion = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
			if (conexion != null) {
				KnoSecureUs oKnoSecureUs = KnoSecureUs.openSecureUs( conexion, userName, password);
				if (oKnoSecureUs != null) {
					int i = oKnoSecureUs.AmIStandardUser();
					if (i==0) {
						b = true;
					}
					oKnoSecureUs.closeSecureUs(); oKnoSecureUs = null;
				} 
				conexion.closeConexion(); conexion = null;
			} else {
				lastError = KnoRemote.getLastError();
			}
		} catch (ExceptionKnoRemote e) {
			conexion = null; 
			if(lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". "+e.getMessage());
		} catch (ExceptionKnoSecure e) {
			conexion = null; 
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SECURE;
			}
			throw new ExceptionKnoRemote("Error de seguridad de usuario: " + lastError + ". "+e.getMessage());
		} finally {
			if (conexion != null) conexion.closeConexion();
		}
		return b;
	}

	/**
	 * Permite comprobar si el usuario tiene atributos de usuario restringido.
	 * @return
	 * @throws ExceptionKnoRemote
	 * @throws ExceptionKnoSecure 
	 */
	public boolean AmIRestringed() throws ExceptionKnoRemote, ExceptionKnoSecure {
		boolean b = false;
		lastError = 0;
		KnoRemote conexion=null;
		try {
			conexion = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
			if (conexion != null) {
				KnoSecureUs oKnoSecureUs = KnoSecureUs.openSecureUs( conexion, userName, password);
				if (oKnoSecureUs != null) {
					int i = oKnoSecureUs.AmIRestringedUser();
					if (i==0) {
						b = true;
					}
					oKnoSecureUs.closeSecureUs(); oKnoSecureUs = null;
				} 
				conexion.closeConexion(); conexion = null;
			} else {
				lastError = KnoRemote.getLastError();
			}
		} catch (ExceptionKnoRemote e) {
			conexion = null; 
			if(lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". "+e.getMessage());
		} catch (ExceptionKnoSecure e) {
			conexion = null; 
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SECURE;
			}
			throw new ExceptionKnoRemote("Error de seguridad de usuario: " + lastError + ". "+e.getMessage());
		} finally {
			if (conexion != null) conexion.closeConexion();
		}
		return b;
	}

	/**
	 * Devuelve documento en XML.
	 * @return
	 * @throws ExceptionKnoFullDoc
	 * @throws ExceptionKnoDocView
	 * @throws ExceptionKnoDocument
	 * @throws ExceptionKnoFormat
	 * @throws ExceptionKnoDataBase 
	 * @throws ExceptionKnoRemote 
	 */
	public byte[] viewDocument(String dbName, int numDoc, int numPage, int numPars, String qry, String fmt) 
			throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		return viewDocument3(dbName, numDoc, numPage, numPars, true, false, qry, fmt, false);
	}

	/**
	 * Permite modificar un documento.
	 * @return
	 * @throws ExceptionKnoSecure 
	 * @throws ExceptionKnoFullDoc 
	 * @throws ExceptionKnoDocView 
	 * @throws ExceptionKnoDocument 
	 * @throws ExceptionKnoFormat 
	 * @throws ExceptionKnoDataBase 
	 * @throws ExceptionKnoRemote 
	 */
	public byte[] modifyDocument(String dbName, int numDoc, int numPage, int numPars) 
			throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoSecure, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		return modifyDocument(dbName, numDoc, numPage, numPars, true);
	}

	/**
	 * Permite crear un documento.
	 * @return
	 * @throws ExceptionKnoSecure 
	 * @throws ExceptionKnoFullDoc 
	 * @throws ExceptionKnoDocView 
	 * @throws ExceptionKnoDocument 
	 * @throws ExceptionKnoFormat 
	 * @throws ExceptionKnoDataBase 
	 * @throws ExceptionKnoRemote 
	 */
	public byte[] createDocument(String dbName) 
			throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoSecure, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		return createDocument(dbName, true);
	}

	// Versión con id
	public byte[] viewDocument(String dbName, String id, int numPage, int numPars, String qry, String fmt) 
			throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		return viewDocument3(dbName, id, numPage, numPars, true, false, qry, fmt);
	}
	// Versión con id
	public byte[] viewDocument3(String dbName, String id, int numPage, int numPars, boolean bHead, boolean bCamposVacios, String qry, String fmt) 
			throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		byte[] buffer = null;
		lastError = 0;
		KnoRemote conexion=null;
		KnoDataBase db = null;
		KnoFormat fmtVw = null;
		KnoDocument oFa = null;
		KnoDocView oDocView = null;
		KnoFullDoc oFullDoc = null;
		int numDoc = 0;
		byte[] fmtVwProfile = null;
		try {
			conexion = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
			if (conexion != null) {
				this.conexion=conexion;
				db = KnoDataBase.openDataBase(conexion, dbName);
				if (db != null) {
					// Obtenemos número de documento; el id se marca con el carácter \u0001
					if (id.charAt(0)!='\u0001') {
						id = '\u0001' + id;
					}
					numDoc = db.getNumDocByID(id);
					lastError = KnoDataBase.getLastError();
					if ( lastError == 0  && numDoc != -1) {
						// Obtenemos formato de vista
						if(fmt.length() != 0) {
							fmtVwProfile = fmt.getBytes();
						} else {
							fmtVwProfile = db.getViewFormat();
						}
						lastError = KnoDataBase.getLastError();
						if ( lastError == 0 ) {
							String nomFmt = fmt;
							if (fmtVwProfile != null) {
								nomFmt = new String(fmtVwProfile);
							}
							fmtVw = KnoFormat.openFormat( db, nomFmt, 1 );
							short[] tamps = null;
							if ( (fmtVwProfile != null) && fmtVw != null && (tamps = fmtVw.getFormatFields() ) != null && (lastError = KnoFormat.getLastError()) == 0 ) {	
									// Se montan en un String
									String strTamps = "";
									for (int i = 0; i < tamps.length; i++) {
										strTamps+=(new Short(tamps[i]).toString()); 
										strTamps+=(",");
									}
									// Obtenemos documento
									oFa = KnoDocument.getDocument(db, numDoc);
									if (oFa != null) {
										if (numPage != 0 && numPars !=0) {
											oDocView = KnoDocView.createDocView(oFa, fmtVw);
											if (oDocView != null) {
												oFullDoc = KnoFullDoc.getFullDoc(oDocView);
												if (oFullDoc != null) {
													Integer iniPar = new Integer(1);
													String strXSLTPath = "";
													if( numPars != -1 ) {
														iniPar = new Integer( (numPage-1)*numPars + 1 );
													}
													buffer = oFullDoc.getXMLDocumentByPars("", strTamps, numPars, iniPar, strXSLTPath, bHead, bCamposVacios, qry);
													if( buffer == null ) {
														lastError = KnoFullDoc.getLastError();
													}
													oFullDoc.closeFullDoc(); oFullDoc = null;
												} else {
													lastError = KnoFullDoc.getLastError();
												}
												oDocView.closeDocView(); oDocView = null;
											} else {
												lastError = KnoDocView.getLastError();
											}
										}
										oFa.closeDocument(); oFa = null;
									} else {
										lastError = KnoDocument.getLastError();
									}	
								fmtVw.closeFormat(); fmtVw = null;
							} else {
								lastError = KnoFormat.getLastError();
							}
						}
					}
					if( lastError == 0 ) {
						db.InfoDBLog(KnoDataBase.FDL_VIEWDOC, hostClient, "", numDoc, lastError);
					}
					db.closeDataBase(); db = null;
				} else {
					lastError = KnoDataBase.getLastError();
				}
				conexion.closeConexion(); conexion = null;
			} else {
				lastError = KnoRemote.getLastError();
			}
		} catch (ExceptionKnoRemote e) {
			buffer = null;
 			if(lastError == 0) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de conexión: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
		} catch (ExceptionKnoDataBase e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de base de datos: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
		} catch (ExceptionKnoFormat e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_FORMAT; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de formato: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
		} catch (ExceptionKnoDocument e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de documento: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoDocument("Error de documento: " + e.getMessage());
		} catch (ExceptionKnoDocView e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de documento completo: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoDocView("Error de vista de documento: " + e.getMessage());
		} catch (ExceptionKnoFullDoc e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_FULLDOC; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de documento completo: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoFullDoc("Error de documento completo: " + e.getMessage());
		} finally {
			this.conexion=null;
			if (oFullDoc != null) oFullDoc.closeFullDoc();
			if (oDocView != null) oDocView.closeDocView();
			if (oFa != null) oFa.closeDocument();
			if (fmtVw != null) fmtVw.closeFormat();
			if (db != null) db.closeDataBase();
			if (conexion != null) conexion.closeConexion();
		}
		return buffer;
	}

	/**
	 * Devuelve documento en XML.
	 * @throws ExceptionKnoFullDoc 
	 * @throws ExceptionKnoDocView 
	 * @throws ExceptionKnoDocument 
	 * @throws ExceptionKnoFormat 
	 * @throws ExceptionKnoDataBase 
	 * @throws ExceptionKnoRemote 
	 */
	public byte[] viewDocument2(String dbName, int numDoc, int numPage, int numPars, boolean bHead) 
			throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		return viewDocument3(dbName, numDoc, numPage, numPars, bHead, false, "", "", false);
	}

	/**
	 * Devuelve documento en XML.
	 * @throws ExceptionKnoFullDoc 
	 * @throws ExceptionKnoDocView 
	 * @throws ExceptionKnoDocument 
	 * @throws ExceptionKnoFormat 
	 * @throws ExceptionKnoDataBase 
	 * @throws ExceptionKnoRemote 
	 */
	public byte[] viewDocument3(String dbName, int numDoc, int numPage, int numPars, boolean bHead, boolean bCamposVacios, String qry, String fmt) 
			throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		return viewDocument3( dbName, numDoc, numPage, numPars, bHead, bCamposVacios, qry, fmt, false);
	}

	/**
	 * Devuelve documento en XML.
	 * @throws ExceptionKnoFullDoc 
	 * @throws ExceptionKnoDocView 
	 * @throws ExceptionKnoDocument 
	 * @throws ExceptionKnoFormat 
	 * @throws ExceptionKnoDataBase 
	 * @throws ExceptionKnoRemote 
	 */
	public byte[] viewDocument3(String dbName, int numDoc, int numPage, int numPars, boolean bHead, boolean bCamposVacios, String qry, String fmt, boolean physicalId) 
			throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		byte[] buffer = null;
		lastError = 0;
		KnoRemote conexion=null;
		KnoDataBase db = null;
		KnoFormat fmtVw = null;
		KnoDocument oFa = null;
		KnoDocView oDocView = null;
		KnoFullDoc oFullDoc = null;
		byte[] fmtVwProfile = null;
		try {
			conexion = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
			if (conexion != null) {
				this.conexion=conexion;
				db = KnoDataBase.openDataBase(conexion, dbName);
				if (db != null) {
					// Obtenemos formato de vista
					if(fmt.length() != 0) {
						fmtVwProfile = fmt.getBytes();
					} else {
						fmtVwProfile = db.getViewFormat();
					}
					lastError = KnoDataBase.getLastError();
					if ( lastError == 0 ) {
						String nomFmt = fmt;
						if (fmtVwProfile != null) { // Puede no tener
							nomFmt = new String(fmtVwProfile);
						}
						fmtVw = KnoFormat.openFormat( db, nomFmt, 1 );
						short[] tamps = null;
						if ( (fmtVwProfile != null) && fmtVw != null && (tamps = fmtVw.getFormatFields() ) != null && (lastError = KnoFormat.getLastError()) == 0 ) {	
								// Se montan en un String
								String strTamps = "";
								for (int i = 0; i < tamps.length; i++) {
									strTamps+=(new Short(tamps[i]).toString()); 
									strTamps+=(",");
								}
								// Obtenemos documento
								oFa = KnoDocument.getDocument(db, numDoc, physicalId);
								if (oFa != null) {
									if (numPage != 0 && numPars !=0) {
										oDocView = KnoDocView.createDocView(oFa, fmtVw);
										if (oDocView != null) {
											oFullDoc = KnoFullDoc.getFullDoc(oDocView);
											if (oFullDoc != null) {
												Integer iniPar = new Integer(1);
												String strXSLTPath = "";
												if( numPars != -1 ) {
													iniPar = new Integer( (numPage-1)*numPars + 1 );
												}
												buffer = oFullDoc.getXMLDocumentByPars("", strTamps, numPars, iniPar, strXSLTPath, bHead, bCamposVacios, qry);
												if( buffer == null ) {
													lastError = KnoFullDoc.getLastError();
												}
												oFullDoc.closeFullDoc(); oFullDoc = null;
											} else {
												lastError = KnoFullDoc.getLastError();
											}
											oDocView.closeDocView(); oDocView = null;
										} else {
											lastError = KnoDocView.getLastError();
										}
									}
									oFa.closeDocument(); oFa = null;
								} else {
									lastError = KnoDocument.getLastError();
								}	
							fmtVw.closeFormat(); fmtVw = null;
						} else {
							lastError = KnoFormat.getLastError();
						}
					}
					if( lastError == 0 ) {
						db.InfoDBLog(KnoDataBase.FDL_VIEWDOC, hostClient, "", numDoc, lastError);
					}
					db.closeDataBase(); db = null;
				} else {
					lastError = KnoDataBase.getLastError();
				}
				conexion.closeConexion(); conexion = null;
			} else {
				lastError = KnoRemote.getLastError();
			}
		} catch (ExceptionKnoRemote e) {
			buffer = null;
 			if(lastError == 0) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
		} catch (ExceptionKnoDataBase e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE; 	
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
		} catch (ExceptionKnoFormat e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_FORMAT; 	
			}
			throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
		} catch (ExceptionKnoDocument e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT; 	
			}
			throw new ExceptionKnoDocument("Error de documento: " + e.getMessage());
		} catch (ExceptionKnoDocView e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW; 	
			}
			throw new ExceptionKnoDocView("Error de vista de documento: " + e.getMessage());
		} catch (ExceptionKnoFullDoc e) {
			buffer = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_FULLDOC; 	
			}
			throw new ExceptionKnoFullDoc("Error de documento completo: " + e.getMessage());
		} finally {
			this.conexion=null;
			if (oFullDoc != null) oFullDoc.closeFullDoc();
			if (oDocView != null) oDocView.closeDocView();
			if (oFa != null) oFa.closeDocument();
			if (fmtVw != null) fmtVw.closeFormat();
			if (db != null) db.closeDataBase();
			if (conexion != null) conexion.closeConexion();
		}
		return buffer;
	}

	public byte[] viewDocument4(String dbName, int numDoc, int numPage, int numPars, boolean bHead, boolean bCamposVacios, String query, Vector ord, int iCount, int iOperador, String nomFmt) 
			throws ExceptionKnoFullDoc, ExceptionKnoQuery, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote 
	{
		return viewDocument4( dbName, numDoc, numPage, numPars, bHead, bCamposVacios, query, ord, iCount, iOperador, nomFmt, false);
	}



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
        if (numPage <= 0 || numPars <= 0 || "".equals(query)) {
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
                            if (!fmtName.equals("")) {
                                // getBytes and the new String below both use the platform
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
                                if (fmt != null && fmtVw != null && (formatFields = fmtVw.getFormatFields()) != null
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
                                                fromPar = (numPage - 1) * numPars + 1;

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
                                                        // the error of this thread's latest KnoQuery replaces lastError.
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
                            db.InfoDBLog(KnoDataBase.FDL_VIEWDOC, hostClient, "", numDoc, lastError);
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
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
                    lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                    lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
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
                    lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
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
                    lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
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
                    lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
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
                lastError = KnoError.ERR_UNAVAILABLE_QUERY;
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
                        if (!fmtName.equals("")) {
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
                            if (fmt != null && fmtVw != null && (formatFields = fmtVw.getFormatFields()) != null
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
                                                    fromPar = (numPage - 1) * numPars + 1;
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());

            } catch (ExceptionKnoDataBase e) {
                list = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());

            } catch (ExceptionKnoFormat e) {
                list = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
                }
                throw new ExceptionKnoFormat("Error de formato: "
                        + e.getMessage());

            } catch (ExceptionKnoDocument e) {
                list = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
                }
                throw new ExceptionKnoDocument("Error de documento: "
                        + e.getMessage());

            } catch (ExceptionKnoDocView e) {
                list = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
                }
                throw new ExceptionKnoDocView("Error de vista de documento: "
                        + e.getMessage());

            } catch (ExceptionKnoFullDoc e) {
                list = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());

            } catch (ExceptionKnoDataBase e) {
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());

            } catch (ExceptionKnoDocument e) {
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());

            } catch (ExceptionKnoDataBase e) {
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());

            } catch (ExceptionKnoDocument e) {
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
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
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoRemote("Error de conexión: "
                        + e.getMessage());

            } catch (ExceptionKnoDataBase e) {
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
                }
                throw new ExceptionKnoDataBase("Error de base de datos: "
                        + e.getMessage());

            } catch (ExceptionKnoDocument e) {
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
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


    /**
     * Returns the document as XML for the fields of the chosen format, restricted to one page of
     * paragraphs. It returns null on any failure, with the cause left in lastError.
     */
    public byte[] modifyDocument(String dataBaseName, int numDocument, int numPage, int numPars, boolean bInfoExtended, String configFormat, boolean bWriteLock)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        // The error code is reset so that it reflects only this call.
        this.lastError = 0;

        byte[] aRet = null;
        KnoRemote remote = null;
        KnoDataBase dataBase = null;
        KnoFormat vwFormat = null;
        KnoDocument document = null;
        KnoDocView vwDocument = null;
        KnoFullDoc fullDocument = null;
        byte[] fmt = null;
        try {
            try {
                remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

                if (remote != null) {
                    // The field holds the live connection only while the call runs. It is cleared
                    // after the try blocks in every path.
                    this.conexion = remote;
                    dataBase = KnoDataBase.openDataBase(remote, dataBaseName);

                    if (dataBase != null) {
                        if (this.isDBPrivileged(dataBaseName, KnoSecure.PRIV_CANMODIGREG)) {
                            // A non-empty configFormat is used as the format text itself. An empty
                            // string falls back to the database's modify format. A null
                            // configFormat reaches getBytes and ends in the Throwable catch.
                            if (!"".equals(configFormat)) {
                                fmt = configFormat.getBytes();
                            } else {
                                fmt = dataBase.getModifyFormat();
                            }

                            this.lastError = KnoDataBase.getLastError();
                            if (this.lastError == 0) {
                                if (fmt != null) {
                                    configFormat = new String(fmt);
                                }

                                vwFormat = KnoFormat.openFormat(dataBase, configFormat, 1);

                                short[] hashcodes = null;
                                // The assignment inside the condition runs only when fmt and
                                // the field list are both non-null, because && short-circuits. If
                                // fmt is null, the else branch reads the format error instead.
                                if ((fmt != null) && (vwFormat != null) && ((hashcodes = vwFormat.getFormatFields()) != null) && ((this.lastError = KnoFormat.getLastError()) == 0)) {
                                    String csHashcodes = "";
                                    for (int i = 0; i < hashcodes.length; i++) {
                                        // The list ends with a trailing comma. For example,
                                        // hashcodes {3, 7} give "3,7,".
                                        csHashcodes = csHashcodes + new Short(hashcodes[i]).toString();
                                        csHashcodes = csHashcodes + ",";
                                    }

                                    // The document is opened with a write lock when bWriteLock is
                                    // set.
                                    document = KnoDocument.getDocument(dataBase, numDocument, false, bWriteLock);
                                    if (document != null) {
                                        vwDocument = KnoDocView.createDocView(document, vwFormat);
                                        if (vwDocument != null) {
                                            fullDocument = KnoFullDoc.getFullDoc(vwDocument);
                                            if (fullDocument != null) {
                                                String sHead = "";
                                                int iFirstRecord = 1;
                                                if (numPars != -1) {
                                                    // Pages are 1-based. For page 3 with 20 paragraphs
                                                    // per page, the first record is (3-1)*20+1 = 41. A
                                                    // numPars of -1 always starts at record 1, whatever
                                                    // numPage is.
                                                    iFirstRecord = (numPage - 1) * numPars + 1;
                                                }

                                                String sPath = "";
                                                aRet = fullDocument.getXMLDocumentByPars(sHead, csHashcodes, numPars, iFirstRecord, sPath, bInfoExtended, true);
                                                if (aRet == null) {
                                                    this.lastError = KnoFullDoc.getLastError();
                                                }

                                                fullDocument.closeFullDoc();
                                                fullDocument = null;
                                            } else {
                                                this.lastError = KnoFullDoc.getLastError();
                                            }

                                            vwDocument.closeDocView();
                                            vwDocument = null;
                                        } else {
                                            this.lastError = KnoDocView.getLastError();
                                        }

                                        document.closeDocument();
                                        document = null;
                                    } else {
                                        this.lastError = KnoDocument.getLastError();
                                    }

                                    vwFormat.closeFormat();
                                    vwFormat = null;
                                } else {
                                    this.lastError = KnoFormat.getLastError();
                                }
                            }
                        } else {
                            // The same code is used in all three methods when the privilege check
                            // fails. The database is still closed below.
                            this.lastError = KnoError.ERR_INVALID_USERGRANT;
                        }

                        dataBase.closeDataBase();
                        dataBase = null;
                    } else {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    remote.closeConexion();
                    remote = null;
                } else {
                    this.lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                aRet = null;
                // The code is set only if it is still 0, so a code already read from the library
                // wins over this generic one. The rethrown exception is caught by the outer
                // Throwable catch, so the method still returns normally with a null result.
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }

                throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
                }

                throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
            } catch (ExceptionKnoSecure e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                }

                throw new ExceptionKnoSecure("Error en la seguridad: " + e.getMessage());
            } catch (ExceptionKnoFormat e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
                }

                throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
            } catch (ExceptionKnoDocument e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
                }

                throw new ExceptionKnoDocument("Error de documento: " + e.getMessage());
            } catch (ExceptionKnoDocView e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
                }

                throw new ExceptionKnoDocView("Error de vista de documento: " + e.getMessage());
            } catch (ExceptionKnoFullDoc e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
                }

                throw new ExceptionKnoFullDoc("Error de documento completo: " + e.getMessage());
            }
        } catch (Throwable e) {
            // exceptions are not propagated; callers check lastError
        }
        // Each handle is set to null right after its normal close, so only handles left open by an
        // exception reach these closes, and none is closed twice. They close innermost first, the
        // reverse of the order they were opened in.
        this.conexion = null;
        if (fullDocument != null) {
            fullDocument.closeFullDoc();
        }
        if (vwDocument != null) {
            vwDocument.closeDocView();
        }
        if (document != null) {
            document.closeDocument();
        }
        if (vwFormat != null) {
            vwFormat.closeFormat();
        }
        if (dataBase != null) {
            dataBase.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }

        return aRet;
    }

    /**
     * Builds an XML template for a new document. Each field of the create format carries its name,
     * description, type, hashcode, optional MASK and value from getFieldValue. It returns null on
     * failure.
     */
    public byte[] createDocument(String dataBaseName, boolean bInfoExtended)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        this.lastError = 0;

        byte[] aRet = null;
        KnoRemote remote = null;
        KnoDataBase dataBase = null;
        KnoFormat vwFormat = null;
        KnoDocument document = null;
        KnoDocView vwDocument = null;
        KnoFullDoc fullDocument = null;
        String configFormat = "__KN_COMP_FMT__";
        byte[] fmt = null;
        try {
            try {
                remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

                if (remote != null) {
                    // Unlike the modify and save paths, this call does not keep the connection in
                    // the field.
                    this.conexion = null;
                    dataBase = KnoDataBase.openDataBase(remote, dataBaseName);

                    if (dataBase != null) {
                        if (this.isDBPrivileged(dataBaseName, KnoSecure.PRIV_CANCREARREG)) {
                            fmt = dataBase.getCreateFormat();

                            this.lastError = KnoDataBase.getLastError();
                            if (this.lastError == 0) {
                                if (fmt != null) {
                                    configFormat = new String(fmt);
                                }

                                vwFormat = KnoFormat.openFormat(dataBase, configFormat, 1);

                                // When getCreateFormat returns null, configFormat keeps its
                                // initial value and is only opened. No XML is built and the result
                                // stays null.
                                if ((fmt != null) && ((this.lastError = KnoFormat.getLastError()) == 0)) {
                                    Vector vFields = vwFormat.getFormatFieldsList(configFormat);
                                    String sXml = "<?xml version='1.0' encoding='ISO-8859-1'?>";
                                    sXml = sXml + "<KNO_DOC DBName='" + dataBaseName + "'>";
                                    Enumeration enumeration = vFields.elements();
                                    while (enumeration.hasMoreElements()) {
                                        KnoFieldInfo field = (KnoFieldInfo) enumeration.nextElement();
                                        String fieldName = field.getFieldName();
                                        String tag = field.getFieldTag();
                                        String description = field.getFieldDescription();
                                        int type = field.getType();
                                        byte hashcode = field.getHashcode();

                                        byte[] aField = dataBase.getFieldValue(fieldName);
                                        byte[] aMask = null;
                                        // A mask is fetched only for field types 2, 3 and 4. Other
                                        // types get no MASK element.
                                        if ((type == 2) || (type == 3) || (type == 4)) {
                                            aMask = dataBase.getFieldMask(fieldName);
                                        }

                                        sXml = sXml + "<" + tag + " name='" + fieldName + "' description='" + description + "' type='" + type + "' hashCode='" + hashcode + "'>";
                                        if (aMask != null) {
                                            String sMask = new String(aMask);
                                            short maskLength = 0;
                                            for (int j = 0; j < sMask.length(); j++) {
                                                // A character counts toward the mask length unless
                                                // it is a backslash at position 0 or a backslash
                                                // directly after another backslash. For example,
                                                // "\99" gives 2 and "\\9" gives 1. The count is
                                                // taken on the raw mask, before the replacements
                                                // below change the backslashes.
                                                if ((sMask.charAt(j) != '\\') || ((j > 0) && (sMask.charAt(j - 1) != '\\'))) {
                                                    maskLength++;
                                                }

                                            }

                                            // Backslashes become '~' and '&' becomes '$'. The
                                            // replacement comes after the length count, so the
                                            // length still reflects the raw mask. An unreplaced
                                            // '&' would start an XML entity reference.
                                            sMask = sMask.replace('\\', '~').replace('&', '$');
                                            String szMaskLength = new Short(maskLength).toString();
                                            String maskXML = "<MASK length='" + szMaskLength + "'>";
                                            maskXML = maskXML + sMask;
                                            maskXML = maskXML + "</MASK>";
                                            sXml = sXml + maskXML;
                                        }

                                        // A field with no value is still emitted, as an empty
                                        // element.
                                        if (aField != null) {
                                            sXml = sXml + new String(aField) + "</" + tag + ">";
                                        } else {
                                            sXml = sXml + "</" + tag + ">";
                                        }
                                    }
                                    sXml = sXml + "</KNO_DOC>";
                                    // The result is set only after the whole field list has been
                                    // written.
                                    aRet = sXml.getBytes("ISO-8859-1");

                                    vwFormat.closeFormat();
                                    vwFormat = null;
                                } else {
                                    this.lastError = KnoFormat.getLastError();
                                }
                            }
                        } else {
                            this.lastError = KnoError.ERR_INVALID_USERGRANT;
                        }

                        dataBase.closeDataBase();
                        dataBase = null;
                    } else {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    remote.closeConexion();
                    remote = null;
                } else {
                    this.lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }

                throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
                }

                throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
            } catch (ExceptionKnoSecure e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                }

                throw new ExceptionKnoSecure("Error en la seguridad: " + e.getMessage());
            } catch (ExceptionKnoFormat e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
                }

                throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
            }
        } catch (Throwable e) {
            // exceptions are not propagated; callers check lastError
        }
        this.conexion = null;
        if (fullDocument != null) {
            fullDocument.closeFullDoc();
        }
        if (vwDocument != null) {
            vwDocument.closeDocView();
        }
        if (document != null) {
            document.closeDocument();
        }
        if (vwFormat != null) {
            vwFormat.closeFormat();
        }
        if (dataBase != null) {
            dataBase.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }

        return aRet;
    }

    /**
     * Same as the full overload with forzar 0 and no lock.
     */
    public boolean saveDocument(String dataBaseName, int numDocument, Hashtable fields, boolean bIgnoreNotAllowedFields)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        return saveDocument(dataBaseName, numDocument, fields, bIgnoreNotAllowedFields, 0);
    }

    /**
     * Same as the full overload without a lock.
     */
    public boolean saveDocument(String dataBaseName, int numDocument, Hashtable fields, boolean bIgnoreNotAllowedFields, int forzar)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        return saveDocument(dataBaseName, numDocument, fields, bIgnoreNotAllowedFields, forzar, false);
    }

    /**
     * Writes the given field values into an existing document through the modify format. Keys are
     * tag names and values are written as their String.valueOf text.
     */
    public boolean saveDocument(String dataBaseName, int numDocument, Hashtable fields, boolean bIgnoreNotAllowedFields, int forzar, boolean bLock)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        this.lastError = 0;

        byte[] aRet = null;
        KnoRemote remote = null;
        KnoDataBase dataBase = null;
        KnoFormat vwFormat = null;
        KnoDocument document = null;
        KnoDocView vwDocument = null;
        KnoFullDoc fullDocument = null;
        String configFormat = "__KN_COMP_FMT__";
        boolean bWrite = false;
        try {
            try {
                remote = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

                if (remote != null) {
                    this.conexion = remote;
                    dataBase = KnoDataBase.openDataBase(remote, dataBaseName);

                    if (dataBase != null) {
                        if (this.isDBPrivileged(dataBaseName, KnoSecure.PRIV_CANMODIGREG)) {
                            byte[] fmt = dataBase.getModifyFormat();

                            this.lastError = KnoDataBase.getLastError();
                            if (this.lastError == 0) {
                                if (fmt != null) {
                                    configFormat = new String(fmt);
                                }

                                // The format is opened with mode 2 here, while the read paths use
                                // mode 1.
                                vwFormat = KnoFormat.openFormat(dataBase, configFormat, 2);

                                if ((fmt != null) && ((this.lastError = KnoFormat.getLastError()) == 0)) {
                                    Vector vFields = vwFormat.getFormatFieldsList(configFormat);
                                    String sXml = "<?xml version='1.0' encoding='ISO-8859-1'?>";
                                    sXml = sXml + "<KNO_DOC NumDoc='" + numDocument + "'>";

                                    Enumeration it = fields.keys();

                                    while (it.hasMoreElements()) {
                                        String fieldEdit = (String) it.nextElement();
                                        boolean bFound = false;

                                        Enumeration enumeration = vFields.elements();
                                        while (enumeration.hasMoreElements()) {
                                            KnoFieldInfo field = (KnoFieldInfo) enumeration.nextElement();

                                            String fieldName = field.getFieldTag();

                                            // Tags match keys without regard to case, and the XML
                                            // uses the format's spelling of the tag, not the
                                            // key's. Two keys that differ only in case both match
                                            // the same tag and emit it twice.
                                            if (fieldName.compareToIgnoreCase(fieldEdit) == 0) {
                                                bWrite = true;
                                                bFound = true;
                                                sXml = sXml + "<" + fieldName + ">";
                                                // Hashtable holds no null values, so valueOf always
                                                // gets an object. Only the text content is escaped,
                                                // not the tag name.
                                                sXml = sXml + escapeXmlText(String.valueOf(fields.get(fieldEdit)));
                                                sXml = sXml + "</" + fieldName + ">";
                                            }

                                        }

                                        // Any key that matches no tag ends the whole save with
                                        // format error 9 and a false result, unless
                                        // bIgnoreNotAllowedFields is set. In that case the key is
                                        // dropped.
                                        if ((!bFound) && (!bIgnoreNotAllowedFields)) {
                                            throw new ExceptionKnoFormat();
                                        }

                                    }

                                    sXml = sXml + "</KNO_DOC>";

                                    // bWrite is true only if at least one key matched a tag.
                                    // Otherwise no document is opened and nothing is written.
                                    if (bWrite) {
                                        document = KnoDocument.getDocument(dataBase, numDocument, false, bLock);

                                        if (document != null) {
                                            vwDocument = KnoDocView.createDocView(document, vwFormat);
                                            if (vwDocument != null) {
                                                fullDocument = KnoFullDoc.getFullDoc(vwDocument);
                                                if (fullDocument != null) {
                                                    if (fullDocument.modifyXMLDocument(sXml, numDocument, 0)) {
                                                        // On success the error code becomes the value
                                                        // returned by unlockDocument. When bLock is set,
                                                        // unlockDocument is called again before close.
                                                        this.lastError = document.unlockDocument();
                                                    } else {
                                                        this.lastError = KnoFullDoc.getLastError();
                                                        // Only for this code are the per-field errors copied
                                                        // into FieldsError.
                                                        if (this.lastError == KnoError.ERR_VALIDATE) {
                                                            System.out.println("Error Validacion fullDoc.modifyXmlDocument. DbName: " + dataBaseName + "User: " + this.userName);
                                                            this.FieldsError = dataBase.getFieldsError();
                                                        }
                                                    }

                                                    fullDocument.closeFullDoc();
                                                    fullDocument = null;
                                                } else {
                                                    this.lastError = KnoFullDoc.getLastError();
                                                }

                                                vwDocument.closeDocView();
                                                vwDocument = null;
                                            } else {
                                                this.lastError = KnoDocView.getLastError();
                                            }

                                            if (bLock) {
                                                document.unlockDocument();
                                            }
                                            document.closeDocument();
                                            document = null;
                                        } else {
                                            this.lastError = KnoDocument.getLastError();
                                        }
                                    }

                                } else {
                                    this.lastError = KnoDataBase.getLastError();
                                }

                                vwFormat.closeFormat();
                                vwFormat = null;
                            } else {
                                this.lastError = KnoDataBase.getLastError();
                            }
                        } else {
                            this.lastError = KnoError.ERR_INVALID_USERGRANT;
                        }

                        dataBase.closeDataBase();
                        dataBase = null;

                    } else {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    remote.closeConexion();
                    remote = null;
                } else {
                    this.lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }

                throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
                }

                throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
            } catch (ExceptionKnoSecure e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                }

                throw new ExceptionKnoSecure("Error en la seguridad: " + e.getMessage());
            } catch (ExceptionKnoFormat e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
                }

                throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
            } catch (ExceptionKnoDocument e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
                }

                throw new ExceptionKnoDocument("Error de documento: " + e.getMessage());
            } catch (ExceptionKnoDocView e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
                }

                throw new ExceptionKnoDocView("Error de vista de documento: " + e.getMessage());
            } catch (ExceptionKnoFullDoc e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
                }

                throw new ExceptionKnoFullDoc("Error de documento completo: " + e.getMessage());
            }
        } catch (Throwable e) {
            // exceptions are not propagated; callers check lastError
        }
        this.conexion = null;
        if (fullDocument != null) {
            fullDocument.closeFullDoc();
        }
        if (vwDocument != null) {
            vwDocument.closeDocView();
        }
        if (document != null) {
            document.closeDocument();
        }
        if (vwFormat != null) {
            vwFormat.closeFormat();
        }
        if (dataBase != null) {
            dataBase.closeDataBase();
        }
        if (remote != null) {
            remote.closeConexion();
        }

        // Only a positive code counts as failure. A zero or negative code returns bWrite, which is
        // true only if some field was written.
        if (this.lastError > 0) {
            return false;
        }
        return bWrite;
    }

    /**
     * Delegates with 0 as the third argument.
     */
    public Integer newDocument(String dataBaseName, Hashtable fields)
            throws ExceptionKnoDocument, ExceptionKnoDataBase, ExceptionKnoFormat,
            ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoSecure, ExceptionKnoRemote {
        return newDocument(dataBaseName, fields, 0);
    }

    /**
     * Escapes only '&', '<' and '>', so the result is fit for element text but not for quoted
     * attribute values. An empty input gives an empty string.
     */
    private static String escapeXmlText(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                case '&':
                    // '&' must be handled so that text already containing an entity is not read as
                    // one.
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

/**
  * Métodos newdocument
  * @param dbName
  * @param camposEdit
  * @param forzar
  * @return doc
  * @throws ExceptionKnoRemote
  * @throws ExceptionKnoDataBase
  * @throws ExceptionKnoFormat
  * @throws ExceptionKnoSecure
  * @throws ExceptionKnoDocument
  * @throws ExceptionKnoDocView
  * @throws ExceptionKnoFullDoc
  */
public Integer newDocument( String dbName, Hashtable camposEdit, int forzar ) throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoSecure, ExceptionKnoDataBase, ExceptionKnoRemote
{
	// Reset on every call so lastError reports only this call's outcome.
	lastError = 0;	
	byte[] docXML = null;
	KnoRemote remote = null;
	KnoDataBase db = null;
	KnoFormat fmtVw = null;
	KnoDocument document = null;
	KnoDocView docView = null;
	KnoFullDoc fullDoc = null;
	String fmtName = "__KN_COMP_FMT__";
	boolean bWrite = false;
	Integer newDoc = null;
	try {
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
		if ( remote != null ){						
			conexion = remote;		
			db = KnoDataBase.openDataBase( remote, dbName );
			if ( db != null ) {					
				if ( isDBPrivileged( dbName, KnoSecure.PRIV_CANCREARREG ) ) {
					byte[] fmt = db.getCreateFormat();
					lastError = KnoDataBase.getLastError();
					if ( lastError == 0 ) {
						if ( fmt != null ) {
							fmtName = new String( fmt );
						}
						fmtVw = KnoFormat.openFormat( db, fmtName, 2 );
						// When the database gives no create format, the default name is still
						// opened but nothing is inserted. Because of the short-circuit,
						// KnoFormat.getLastError is read only when fmt is present; otherwise
						// lastError comes from KnoDataBase.
						if ( ( fmt != null ) && ( ( lastError = KnoFormat.getLastError() ) == 0 ) ) {
							Vector campos = fmtVw.getFormatFieldsList( fmtName );								
							String sXml = "<?xml version='1.0' encoding='ISO-8859-1'?>";
							sXml += "<KNO_DOC>";
							// Hashtable keys come out in no defined order, so element order in the
							// built document is arbitrary. With an empty table, bWrite stays
							// false, nothing is inserted and lastError stays 0.
							Enumeration eCE = camposEdit.keys();
							while ( eCE.hasMoreElements() ) {
								String campoEdit = (String)eCE.nextElement();
								boolean bFind = false;
								Enumeration enumeration = campos.elements();
								while ( enumeration.hasMoreElements() ) {
									KnoFieldInfo field = (KnoFieldInfo)enumeration.nextElement();
									String campo = field.getFieldTag();
									// The inner loop does not stop at the first match, so if two
									// field tags differ only in case, the value is written once
									// under each. The element uses the field's own tag spelling,
									// not the key's.
									if ( campo.compareToIgnoreCase( campoEdit ) == 0 ) {
										bWrite = true;
										bFind = true;
										sXml += "<" + campo + ">";
										// User values are escaped so that markup characters in
										// them become text instead of new elements.
										sXml += escapeXmlText( camposEdit.get( campoEdit ) );
										sXml += "</" + campo + ">";
									}
								}
								// Every key of camposEdit must match some field tag, ignoring
								// case. One unknown key aborts the whole insert with
								// ExceptionKnoFormat, which ends as lastError 9 and a null result.
								if ( !bFind ) throw new ExceptionKnoFormat();
							}	
							sXml += "</KNO_DOC>";
							if ( bWrite ) {								
								newDoc = db.newXmlDocument( sXml, forzar );
								if ( newDoc == null ) {
									lastError = KnoDataBase.getLastError();
									// This is the code the message treats as a validation failure.
									// Only then are per-field errors fetched into FieldsError,
									// which otherwise keeps whatever an earlier call left in it.
									if ( lastError == KnoError.ERR_VALIDATE ) {
										System.out.println("Error Validacion db.newXmlDocument. DbName: " + dbName + "User: " + userName);
										FieldsError = db.getFieldsError();
									}								
								}
							}
						} else {
							lastError = KnoDataBase.getLastError();
						}
						// Nulling each handle after closing it keeps the finally block from
						// closing it a second time.
						fmtVw.closeFormat();
						fmtVw = null;
					} else {
						lastError = KnoDataBase.getLastError();
					}
				} else {
					// Set when isDBPrivileged refuses; the format is never opened and nothing is
					// logged.
					lastError = KnoError.ERR_INVALID_USERGRANT;
				}
				// The operation is logged only when no step set an error. A call that inserted
				// nothing but left lastError 0, such as one with an empty camposEdit, is logged
				// too, with a null document id.
				if ( lastError == 0 ) {
					db.InfoDBLog( KnoDataBase.FDL_NEWDOC, hostClient, "", newDoc, lastError );	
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
	} catch ( ExceptionKnoRemote e ) {
		docXML = null;
		// A default code is set only when no earlier step recorded a more specific one.
		if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		throw new ExceptionKnoRemote( "Error de conexión: " + e.getMessage() );
	} catch ( ExceptionKnoDataBase e ) {
		docXML = null;
		if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
		throw new ExceptionKnoDataBase( "Error de base de datos: " + e.getMessage() );
	} catch ( ExceptionKnoSecure e ) {
		docXML = null;
		if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SECURE;
		throw new ExceptionKnoSecure( "Error en la seguridad: " + e.getMessage() );
	} catch ( ExceptionKnoFormat e ) { 
		docXML = null;
		if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
		throw new ExceptionKnoFormat( "Error de formato: " + e.getMessage() );
	} finally {
		// conexion holds the open connection only while a call runs. Finally clears it, then
		// closes whatever is still open on the exception path, innermost first: format, then
		// database, then connection.
		conexion = null;
		if ( fullDoc != null ) fullDoc.closeFullDoc();
		if ( docView != null ) docView.closeDocView();				
		if ( document != null ) document.closeDocument();
		if ( fmtVw != null ) fmtVw.closeFormat();
		if ( db != null ) db.closeDataBase();
		if ( remote != null ) remote.closeConexion();
	}			
	return newDoc;
		
}
  
/**
  * Método newDocument
  * @param dbName
  * @param xml
  * @return
  * @throws ExceptionKnoRemote
  * @throws ExceptionKnoDataBase
  * @throws ExceptionKnoFormat
  * @throws ExceptionKnoSecure
  * @throws ExceptionKnoDocument
  * @throws ExceptionKnoDocView
  * @throws ExceptionKnoFullDoc
  */

public Integer newDocument( String dbName, String xml ) throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoSecure, ExceptionKnoDataBase, ExceptionKnoRemote
{
	// forzar defaults to 0.
	return this.newDocument ( dbName, xml, 0 );
}


/**
  * Método newDocument
  * @param dbName
  * @param xml
  * @param forzar
  * @return Doc
  * @throws ExceptionKnoRemote
  * @throws ExceptionKnoDataBase
  * @throws ExceptionKnoFormat
  * @throws ExceptionKnoSecure
  * @throws ExceptionKnoDocument
  * @throws ExceptionKnoDocView
  * @throws ExceptionKnoFullDoc
  */
public Integer newDocument( String dbName, String xml, int forzar ) throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoSecure, ExceptionKnoDataBase, ExceptionKnoRemote
{
      lastError = 0;
	KnoRemote remote = null;
	KnoDataBase db = null;
  	KnoFormat fmtVw = null;
	KnoDocument document = null;
  	KnoDocView docView = null;
  	KnoFullDoc fullDoc = null;
      String fmtName = "__KN_COMP_FMT__";
      boolean bWrite = true;
	Integer newDoc = null;
      try {
		remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);

            if ( remote != null ){						
			conexion = remote;		
			db = KnoDataBase.openDataBase( remote, dbName );
                  if ( db != null ) {					
				if ( isDBPrivileged( dbName, KnoSecure.PRIV_CANCREARREG ) ) 
                  {                      
					byte[] fmt = db.getCreateFormat();
					lastError = KnoDataBase.getLastError();
					if ( lastError == 0 ) 
                        {                          
						if ( fmt != null ) 
                              {
							fmtName = new String( fmt );
						}
						fmtVw = KnoFormat.openFormat( db, fmtName, 2 );
						if ( ( fmt != null ) && ( ( lastError = KnoFormat.getLastError() ) == 0 ) ) 
                              {
							Vector<KnoFieldInfo> campos = fmtVw.getFormatFieldsList( fmtName );								
							Document dom = XmlUtils.crearDocumento( xml, "UTF-8" );
                              if (dom != null)
                              {
							Node node = dom.getDocumentElement();
							NodeList nodelist = node.getChildNodes();		    
							// Only direct element children of the root are checked against the
							// format; text, comments, attributes and deeper nesting are not. A
							// root with no element children passes and is inserted.
							for (int j=0; j<nodelist.getLength(); j++) 
                                    {
							          Node child = nodelist.item(j);    
								if (child.getNodeType() == Node.ELEMENT_NODE) 
                                        {	
								int index = 0;
								// Empty-body loop: index stops at the first field whose tag equals
								// the element name ignoring case, or at campos.size() when none
								// does.
								for (index=0; (index<campos.size() && campos.get(index).getFieldTag().compareToIgnoreCase(child.getNodeName()) != 0); index++);
								if (index == campos.size()) 
                                            {
									// One unknown element cancels the insert, which is then
									// recorded as lastError 81.
									bWrite = false;
									break;
								}
							  }
                                    }
						if ( bWrite ) 
                                    {
								// The original string is sent, not the parsed DOM, so parsing here
								// only serves to check tag names.
								newDoc = db.newXmlDocument( xml, forzar );
								if ( newDoc == null ) 
                                          {
									lastError = KnoDataBase.getLastError();
									if ( lastError == KnoError.ERR_VALIDATE ) {
										System.out.println("Error Validacion db.newXmlDocument. DbName: " + dbName + "User: " + userName);
										FieldsError = db.getFieldsError();
									}								
								}
							} 
                                else 
                                    {
								lastError = KnoError.ERR_INVALID_DOCUMENT;
							}
                              }
                              else
                              {
                                    // Set when crearDocumento returns null instead of throwing.
                                    lastError = KnoError.ERR_BAD_FORMED_XML;
                              }
						} 
                        else 
                        {
							lastError = KnoDataBase.getLastError();
						}
						fmtVw.closeFormat();
						fmtVw = null;
					} 
                  else 
                  {
						lastError = KnoDataBase.getLastError();
					}
				} 
                  else 
                  {
					lastError = KnoError.ERR_INVALID_USERGRANT;
				}
				if ( lastError == 0 ) 
                  {
				db.InfoDBLog( KnoDataBase.FDL_NEWDOC, hostClient, "", newDoc, lastError );
			  }				
				db.closeDataBase();
				db = null;
			} 
              else 
              {
				lastError = KnoDataBase.getLastError();
			}				
			remote.closeConexion();
			remote = null;
		} 
        else 
        {
			lastError = KnoRemote.getLastError();
		}
	} 
      catch ( ExceptionKnoRemote e ) {
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote( "Error de conexión: " + e.getMessage() );
      } 
      catch ( ExceptionKnoDataBase e ) {
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
            throw new ExceptionKnoDataBase( "Error de base de datos: " + e.getMessage() );
      } 
      catch ( ExceptionKnoSecure e ) {
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SECURE;
            throw new ExceptionKnoSecure( "Error en la seguridad: " + e.getMessage() );
      } 
      catch ( ExceptionKnoFormat e ) { 
            if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            throw new ExceptionKnoFormat( "Error de formato: " + e.getMessage() );
      }
      catch ( SAXParseException e ) {
            // Unlike the other handlers, this overwrites any earlier code with 33022, the same
            // value used when parsing yields no document.
            lastError = KnoError.ERR_BAD_FORMED_XML;
            throw new ExceptionKnoParser( e.getMessage() );
      } 
      catch ( Exception e ) {
                // Any other exception maps to 1 and is rethrown, though the return in finally
                // still discards it.
                lastError = KnoError.ERR_UNIDENTIFIED_ERROR;
                System.out.println("Error newdocument. Error no identificado");
                throw e;
      } finally {
            conexion = null;
            if ( fullDoc != null ) fullDoc.closeFullDoc();
            if ( docView != null ) docView.closeDocView();				
            if ( document != null ) document.closeDocument();
            if ( fmtVw != null ) fmtVw.closeFormat();
            if ( db != null ) db.closeDataBase();
            if ( remote != null ) remote.closeConexion();
            // As in the other overload, this return discards the exception thrown by any catch
            // block, so callers must check lastError when the result is null.
            return newDoc;
        }  
}
  
/**
  * Método newDocument2
  * @param dbName
  * @param xml
  * @param forzar
  * @return Doc
  * @throws ExceptionKnoRemote
  * @throws ExceptionKnoDataBase
  * @throws ExceptionKnoFormat
  * @throws ExceptionKnoSecure
  * @throws ExceptionKnoDocument
  * @throws ExceptionKnoDocView
  * @throws ExceptionKnoFullDoc
  */


public Integer newDocument2(String dbName, byte[] xml, int forzar) throws ExceptionKnoFullDoc, ExceptionKnoDocView,
		ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoSecure, ExceptionKnoDataBase, ExceptionKnoRemote {
	// Establecemos el código de error a 0.
	lastError = 0;

	KnoRemote remote = null;  // Conexión a los servicios KnoDBSRV
	KnoDataBase db = null;    // Base de datos
	KnoFormat fmtVw = null;	  // Formato de captura o visualización
	KnoDocument document = null;
	KnoDocView docView = null;
	KnoFullDoc fullDoc = null;

	// Formato contenedor de todos los documentos a insertar del mismo tipo
	String fmtName = "__KN_COMP_FMT__";
	// Nos permitirá determinar si el documento se debe almacenar.
	boolean bWrite = true;
	Integer newDoc = null;

	try {
		remote = KnoRemote.openConexion( dirIP, port, userName, password, cuid, iTimer);
		if (remote != null) {
			conexion = remote;
			db = KnoDataBase.openDataBase(remote, dbName);
			if (db != null) {
				if (isDBPrivileged(dbName, KnoSecure.PRIV_CANCREARREG)) {
					// Obtenemos el identificador del formato por defecto.
					byte[] fmt = db.getCreateFormat();
					lastError = KnoDataBase.getLastError();
					if (lastError == 0) {
						if (fmt != null) {
							fmtName = new String(fmt);
						}
						// Obtenemos la descripción del formato, es decir, la estructura
						// de los campos a insertar en la base de datos.
						fmtVw = KnoFormat.openFormat(db, fmtName, 2);
						if ((fmt != null) && ((lastError = KnoFormat.getLastError()) == 0)) {
							/*
							 * Vector de objetos KnoFieldInfo. Cada uno de estos objetos define el formato de
							 * un campo
							 */
							Vector<KnoFieldInfo> campos = fmtVw.getFormatFieldsList(fmtName);
							// Contruimos el documento de tipo org.w3c.dom.Document a partir del array de
							// bytes.
							Document dom = XmlUtils.crearDocumento(xml);
							if (dom != null) {
								Node node = dom.getDocumentElement();
								NodeList nodelist = node.getChildNodes();
								for (int j = 0; j < nodelist.getLength(); j++) {
									Node child = nodelist.item(j);
									if (child.getNodeType() == Node.ELEMENT_NODE) {
										// Iteramos sobre la lista de campos hasta encontrar el nombre del campo
										// coincidente con el definido en el documento
										int index = 0;
										for (index = 0; (index < campos.size()
												&& campos.get(index).getFieldTag()
														.compareToIgnoreCase(child.getNodeName()) != 0); index++) {
										}
										// Si el indice recorre toda la lista es que no se ha encontrado el campo
										if (index == campos.size()) {
											bWrite = false;
											break;
										}
									}
								}
								if (bWrite) {
									// newDoc se convierte en el identificador del documento insertado.
									newDoc = db.newXmlDocument2(xml, forzar);
									// Si se obtiene un codigo de error se almacena.
									if (newDoc == null) {
										lastError = KnoDataBase.getLastError();
										if (lastError == KnoError.ERR_VALIDATE) {
											System.out.println("Error Validacion" + "db.newXmlDocument2. DbName: "
													+ dbName + "User: " + userName);
											// Obtenemos el listado de errores por campos.
											FieldsError = db.getFieldsError();
										}
									}
								} else {
									lastError = KnoError.ERR_INVALID_DOCUMENT;
								}
							} else {
								lastError = KnoError.ERR_BAD_FORMED_XML;
							}

						} else {
							lastError = KnoDataBase.getLastError();
						}

						fmtVw.closeFormat();
						fmtVw = null;
					} else {
						lastError = KnoDataBase.getLastError();
					}
				} else {
					lastError = KnoError.ERR_INVALID_USERGRANT;
				}
				if (lastError == 0) {
					// Registramos la operación "ALTA DE UN DOCUMENTO" en el Log de la base de datos
					// seleccionada.
					db.InfoDBLog(KnoDataBase.FDL_NEWDOC, hostClient, "", newDoc, lastError);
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
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		}
		throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
	} catch (ExceptionKnoDataBase e) {
		if (lastError == 0) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
		}
		throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
	} catch (ExceptionKnoSecure e) {
		if (lastError == 0) {
			lastError = KnoError.ERR_UNAVAILABLE_SECURE;
		}
		throw new ExceptionKnoSecure("Error en la seguridad: " + e.getMessage());
	} catch (ExceptionKnoFormat e) {
		if (lastError == 0) {
			lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
		}
		throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
	} catch (SAXParseException e) {
		lastError = KnoError.ERR_BAD_FORMED_XML;
		throw new ExceptionKnoParser(e.getMessage());
	} catch (Exception e) {
		lastError = KnoError.ERR_UNIDENTIFIED_ERROR;
		System.out.println("Error newdocument2. Error no identificado");
		throw e;
	} finally {
		conexion = null;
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
		// Returning here discards any exception rethrown above, including ExceptionKnoParser, so a
		// null result plus lastError is what the caller sees.
		return newDoc;
	}
}

/**
  * Método saveDocument
  * @param dbName
  * @param doc
  * @param xml
  * @param force
  * @return
  * @throws ExceptionKnoRemote
  * @throws ExceptionKnoDataBase
  * @throws ExceptionKnoFormat
  * @throws ExceptionKnoSecure
  * @throws ExceptionKnoDocument
  * @throws ExceptionKnoDocView
  * @throws ExceptionKnoFullDoc
  */
public Integer saveDocument( String dbName, Integer doc, String xml, boolean force ) throws ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoDocument, ExceptionKnoFormat, ExceptionKnoSecure, ExceptionKnoDataBase, ExceptionKnoRemote
{
      return saveDocument(dbName, doc, xml, force, false);
}

/**
 * Escapes the five XML predefined characters. For example, a<b & 'c' becomes a&lt;b &amp;
 * &apos;c&apos;. A null value becomes the text "null", since String.valueOf is used.
 */
private static String escapeXmlText( Object value )
{
	String s = String.valueOf( value );
	StringBuilder sb = new StringBuilder( s.length() );
	for ( int i = 0; i < s.length(); i++ ) {
		char c = s.charAt( i );
		switch ( c ) {
			case '&': sb.append( "&amp;" ); break;
			case '<': sb.append( "&lt;" ); break;
			case '>': sb.append( "&gt;" ); break;
			case '"': sb.append( "&quot;" ); break;
			case '\'': sb.append( "&apos;" ); break;
			default: sb.append( c );
		}
	}
	return sb.toString();
}
  

	public Integer saveDocument(String dbName, Integer doc, String xml,boolean force,boolean bLock) throws ExceptionKnoFullDoc,ExceptionKnoDocView,ExceptionKnoDocument,ExceptionKnoFormat, ExceptionKnoSecure, ExceptionKnoDataBase, ExceptionKnoRemote
	{
		lastError = 0;
		KnoRemote remote=null;	   
		KnoDataBase db = null;	   
		KnoFormat fmtVw = null;	   
		KnoDocument document=null; 
		KnoDocView docView=null;   
		KnoFullDoc fullDoc=null;   
		String fmtName = "__KN_COMP_FMT__";
		boolean bWrite=true;	   
		Integer newDoc=null;
	  	try
	  	{ 	 		 
	  		 remote=KnoRemote.openConexion(dirIP,port,userName,password,cuid,iTimer);
	  		 if(remote != null)
	  		 {    conexion = remote;
			      //Abrir la base de datos
				  db=KnoDataBase.openDataBase(remote,dbName);
			 	  if(db != null)
		          {	
					 //Comprobar permiso de escritura del usuario
					 if (((doc.intValue() == -1) && (isDBPrivileged(dbName, KnoSecure.PRIV_CANCREARREG) == true)) || ((doc.intValue()!= -1) && (isDBPrivileged(dbName, KnoSecure.PRIV_CANMODIGREG) == true)))			
					 {	byte [] fmt = null;
					 	//Obtener el formato de entrada (grabar o modificar)
					 	if(doc.intValue() == -1) 	fmt = db.getCreateFormat();
					 	else fmt = db.getModifyFormat();
					 	lastError = KnoDataBase.getLastError();
					 	if(lastError == 0)
					 	{  if(fmt != null) fmtName = new String(fmt);
						   //Abrir el formato de salida	
						   fmtVw = KnoFormat.openFormat(db,fmtName,2);
						   //Verificar que existe el fmt
					 	   if((fmt != null) && ((lastError = KnoFormat.getLastError()) == 0))
						   {
							Vector campos = fmtVw.getFormatFieldsList(fmtName);
							//Comprobación formato de entrada
							Document  dom = XmlUtils.crearDocumento(xml,"UTF-8");
							if (dom != null)
							{
							Node node = dom.getDocumentElement();
						  
							NodeList nodelist = node.getChildNodes();
							for (int j = 0 ; j< nodelist.getLength(); j++)
							{
				    					
					    		Node child = nodelist.item(j);
								if ((child.getNodeType() == Node.ELEMENT_NODE)&&(!child.getNodeName().equalsIgnoreCase("TARGET_MEDIA_SRV"))) 		
								{	int index = 0;
									
									for (index = 0; index < campos.size();index++) { if (((KnoFieldInfo)campos.get(index)).getFieldTag().compareToIgnoreCase(child.getNodeName()) == 0) break; }
									if (index == campos.size()) {bWrite=false;  break;}
					    			
								} 
							}
							
							//Alta de un nuevo doc
							if(bWrite)	
							{if(doc.intValue()==-1)
							 {  
								newDoc = db.newXmlDocument(xml,(force == true)?1:0);
								if(newDoc == null) 
								{ lastError=KnoDataBase.getLastError();
								  if(lastError ==  KnoError.ERR_VALIDATE ) {
									   System.out.println("Error Validacion db.newXmlDocument. DbName: " + dbName + "User: " + userName);
									   FieldsError = db.getFieldsError();
								  }
								}
							 } else
                             //Modificar un documento 	
							 { 
								 //Buscar el documento 
								 document = KnoDocument.getDocument(db,doc.intValue(),false,bLock);
							 	 if(document != null)
								 { 
								 	docView = KnoDocView.createDocView(document,fmtVw);
								    if(docView != null)
								 	{
										    fullDoc = KnoFullDoc.getFullDoc(docView);
										    if(fullDoc != null)
										    {
									     	if(fullDoc.modifyXMLDocument(xml,doc,(force == true)?1:0))
										    {	lastError = document.unlockDocument();
										} else 
										{
											doc = null;
											lastError = KnoFullDoc.getLastError();
                            				if(lastError ==  KnoError.ERR_VALIDATE ) {
											   System.out.println("Error Validacion fullDoc.modifyXmlDocument. DbName: " + dbName + "User: " + userName);
											   FieldsError = fullDoc.getFieldsError();
                                            }}
									    fullDoc.closeFullDoc();
										fullDoc = null;
										} else lastError = KnoFullDoc.getLastError();
								   	docView.closeDocView();
								   	docView=null;
								    } else lastError = KnoDocView.getLastError();
								    document.closeDocument();
									document = null;
								      	 }
								 else lastError=KnoDocument.getLastError(); 
							  }
						} else lastError=KnoError.ERR_INVALID_DOCUMENT;
					 	 	} else lastError = KnoError.ERR_BAD_FORMED_XML ;	  //Problema en el xml de entrada
					 	 	} else if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_FORMAT; //Sin formato de entrada
					 	fmtVw.closeFormat();
					 	fmtVw = null;
					 	}else lastError = KnoDataBase.getLastError();
					 } else lastError=KnoError.ERR_INVALID_USERGRANT;
					 if ((bWrite)&&(lastError == 0))                                                                   
                     {	int iOrder = ((doc.intValue() == -1)?KnoDataBase.FDL_NEWDOC:KnoDataBase.FDL_MODIFDOC);
						db.InfoDBLog(iOrder,hostClient, "", ((doc.intValue() == -1)?newDoc.intValue():doc.intValue()), lastError);		}
			         db.closeDataBase();
				     db = null;
			      } else lastError = KnoDataBase.getLastError();
				remote.closeConexion();
				remote = null;
	     	 } else lastError=KnoRemote.getLastError();
	     }
	     catch (ExceptionKnoRemote e)
	       { if(lastError == 0) lastError= KnoError.ERR_UNAVAILABLE_SERVER;
		     throw new ExceptionKnoRemote("Error de conexión: "+ e.getMessage() );
	       }
	     catch(ExceptionKnoDataBase e1)
	     {	if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
	        throw new ExceptionKnoDataBase("Error de base de datos: "+ e1.getMessage() );
	     }
	     catch(ExceptionKnoSecure e2)
	     {	if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SECURE;
	        throw new ExceptionKnoSecure("Error en la seguridad: "+ e2.getMessage() );
	     }
	     catch(ExceptionKnoFormat e3)
	     {	if(lastError== 0) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
			throw new ExceptionKnoFormat("Error de formato: "+ e3.getMessage() );
		 }
		 catch(SAXParseException S)
		 {lastError= KnoError.ERR_BAD_FORMED_XML;
		  System.out.println("Error savedocument. Error BAD FORMED XML");}
		 catch (Exception e4)
		  {lastError= KnoError.ERR_UNIDENTIFIED_ERROR ;
		   System.out.println("Error savedocument. Error no identificado");}
		 finally   //Por cualquier circunstancia cerrar todas las conexiones
         {     conexion = null;
		 	   if(fullDoc != null) fullDoc.closeFullDoc();
		  	   if(docView != null) docView.closeDocView();
		       if(document != null) document.closeDocument();
			   if(fmtVw != null) fmtVw.closeFormat();
			   if(db != null) db.closeDataBase();
			   if(remote != null) remote.closeConexion();				
		 }
		 return ((lastError == 0) && (doc != null))? ((doc.intValue() == -1)? newDoc : doc):null;
    }
	
  	public int removeDocument(String dbName, int numDoc) throws ExceptionKnoDocument,ExceptionKnoSecure,ExceptionKnoDataBase, ExceptionKnoRemote
	{
 		KnoRemote remote=null;	 	  
	 	KnoDataBase db = null;   
	 	KnoDocument document=null;
	 	lastError=0;
    	try
	 	{
	 		remote=KnoRemote.openConexion(dirIP,port,userName,password,cuid,iTimer);
			if(remote!= null)
	  		{
		        conexion = remote;
				db=KnoDataBase.openDataBase(remote,dbName);
				if(db != null) 
				{
				  //Comprobar permiso de borrado del usuario
				  if(isDBPrivileged(dbName, KnoSecure.PRIV_CANBORRARREG) == true)			
				  {
					//Los documentos que estén bloqueados no se pueden borrar.
					document = KnoDocument.getDocument(db,numDoc);
					if(document != null)
					{   if(document.islockDocument()) lastError = KnoError.ERR_LOCKED_DOCUMENT;
					    document.closeDocument();
					    document = null;
					}else lastError = KnoDocument.getLastError();
					if(lastError == 0)
					{	db.removeDocument(numDoc);
						lastError = KnoDataBase.getLastError();	}
                  }else lastError=KnoError.ERR_INVALID_USERGRANT;
			      if(lastError == 0)
                  {	db.InfoDBLog(KnoDataBase.FDL_DELETEDOC,hostClient, "", numDoc, lastError);         }
				  db.closeDataBase();
				  db = null;
				}else lastError=KnoDataBase.getLastError();
				remote.closeConexion();
				remote = null;	//Liberamos el objeto conexion
		    } else lastError=KnoRemote.getLastError();
	    }
	    catch (ExceptionKnoRemote e)
	    { if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		  throw new ExceptionKnoRemote("Error de conexión: "+ lastError + ". " + e.getMessage() );
	    }
	    catch(ExceptionKnoDataBase e1)
	    { if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
	 	  throw new ExceptionKnoDataBase("Error de base de datos: "+ lastError + ". " + e1.getMessage() );
        }
		catch(ExceptionKnoSecure e2)
		{if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SECURE;
		 throw new ExceptionKnoSecure("Error en la seguridad: "+ e2.getMessage() );
		}
		catch(ExceptionKnoDocument e3)
		{if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT ;
		 throw new ExceptionKnoDocument("Error de documento: "+ e3.getMessage() );
        }
	    finally   //Por cualquier circunstancia cerrar todas las conexiones
	    {  conexion = null;
		   if(db != null) db.closeDataBase();
		   if(remote != null) remote.closeConexion();
	    }
		return lastError;
	}
	
	public int undeleteDocument(String dbName, int numDoc) throws ExceptionKnoDataBase, ExceptionKnoRemote, ExceptionKnoDocument
	{	
		return undeleteDocument(dbName, numDoc, false);	
	}

	public int undeleteDocument(String dbName, int numDoc, boolean physicalId) throws ExceptionKnoDataBase, ExceptionKnoRemote, ExceptionKnoDocument
	{
 		KnoRemote remote = null;	  
	 	KnoDataBase db = null;   
	 	KnoDocument document = null;
	 	lastError = 0;
    	try
	 	{
	 		remote=KnoRemote.openConexion(dirIP,port,userName,password,cuid,iTimer);
			if(remote!= null)
	  		{   conexion = remote;
				db = KnoDataBase.openDataBase(remote,dbName);
				if(db != null) 
				{		//Los documentos que estén bloqueados no se pueden recuperar
					document = KnoDocument.getDocument(db,numDoc,physicalId);
					if(document != null)
					{  	if(document.islockDocument()) lastError = KnoError.ERR_LOCKED_DOCUMENT;
					 	document.closeDocument();
					 	document = null;
					}else lastError = KnoDocument.getLastError();
				   if(lastError == 0)
					{db.undeleteDocument(numDoc,physicalId);
				 	lastError = KnoDataBase.getLastError();}			
			     	if(lastError == 0)
                  	{	db.InfoDBLog(KnoDataBase.FDL_UNDELETEDOC, hostClient, "", numDoc, lastError);  }
				 	db.closeDataBase();
				 	db = null;	
				}else lastError=KnoDataBase.getLastError();
				remote.closeConexion();
				remote = null;  
		    } else lastError=KnoRemote.getLastError();
	    }
	    catch (ExceptionKnoRemote e)
	    { if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		  throw new ExceptionKnoRemote("Error de conexión: "+ lastError + ". " + e.getMessage() );
	    }
	    catch(ExceptionKnoDataBase e1)
	    { if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
	 	  throw new ExceptionKnoDataBase("Error de base de datos: "+ lastError + ". " + e1.getMessage() );
        }
	    catch(ExceptionKnoDocument e3)
		{if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT ;
		 throw new ExceptionKnoDocument("Error de documento: "+ e3.getMessage() );
        }
	    finally   //Por cualquier circunstancia cerrar todas las conexiones
	    {  conexion = null;
		   if(db != null) db.closeDataBase();
		   if(remote != null) remote.closeConexion();
	    }
	    return lastError;
	}
	
	public boolean isDocumentDeleted(String dbName, int numDoc) throws ExceptionKnoDataBase, ExceptionKnoRemote, ExceptionKnoDocument
	{	
		return isDocumentDeleted(dbName, numDoc, false);	
	}

	public boolean isDocumentDeleted(String dbName, int numDoc, boolean physicalId) throws ExceptionKnoDataBase, ExceptionKnoRemote, ExceptionKnoDocument
	{
 		KnoRemote remote = null;	  
	 	KnoDataBase db = null;   
	 	lastError = 0;
	 	boolean deleted = false;
    	try
	 	{
	 		remote=KnoRemote.openConexion(dirIP,port,userName,password,cuid,iTimer);
			if(remote!=null)
	  		{   conexion=remote;
				db=KnoDataBase.openDataBase(remote,dbName);
				if(db != null)
				{   deleted = db.isDocumentDeleted(numDoc,physicalId);
					lastError = KnoDataBase.getLastError();
	               	db.closeDataBase();
					db = null;
				} else lastError=KnoDataBase.getLastError();
				remote.closeConexion();
				remote = null;
			}else lastError = KnoRemote.getLastError();
		}
	    catch (ExceptionKnoRemote e)
	    { if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		  throw new ExceptionKnoRemote("Error de conexión: "+ lastError + ". " + e.getMessage() );
	    }
	    catch(ExceptionKnoDataBase e1)
	    { if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
	 	  throw new ExceptionKnoDataBase("Error de base de datos: "+ lastError + ". " + e1.getMessage() );
        }
	    finally   //Por cualquier circunstancia cerrar todas las conexiones
	    {  conexion = null;
		   if(db != null) db.closeDataBase();
		   if(remote != null) remote.closeConexion();				
	    }
	    return deleted;
	}

	public byte[] viewFirstQueryDocument(String dbName, String query, int numPage, int numPars) throws ExceptionKnoFullDoc,ExceptionKnoDocView,ExceptionKnoQuery,ExceptionKnoDocument,ExceptionKnoFormat,ExceptionKnoDataBase,ExceptionKnoRemote
	{
		return viewFirstQueryDocument(dbName,query,numPage,numPars,true);
	}	
	
	public byte[] viewFirstQueryDocument(String dbName, String query, int numPage, int numPars, boolean bHead) throws ExceptionKnoFullDoc,ExceptionKnoDocView,ExceptionKnoQuery,ExceptionKnoDocument,ExceptionKnoFormat,ExceptionKnoDataBase,ExceptionKnoRemote
	{
		lastError = 0;
		Vector docsList = null;
		byte [] docXML = null;
		KnoRemote remote=null;	 
		KnoDataBase db = null;   
		KnoFormat fmtQry = null; 
		KnoQuery qry = null;	 
		KnoFormat fmtVw = null;  
		KnoDocument document = null; 
		KnoDocView docView = null;	 
		KnoFullDoc fullDoc = null;	 
		String fmtName = "__KN_COMP_FMT__";
		byte [] fmt = null;
		try
		{
      	try
	  	{
	  		 remote=KnoRemote.openConexion(dirIP,port,userName,password,cuid,iTimer);
		     if(remote != null)
		  	 {  
		        conexion = remote;
				//Abrir la base de datos
		     	db=KnoDataBase.openDataBase(remote,dbName);
			 	if(db != null)
		        {
					//Obtener el formato de consulta
					fmt = db.getQueryFormat();
				 	lastError = KnoDataBase.getLastError();
				 	if(lastError == 0)
				 	{
					  if(fmt != null) 	fmtName = new String(fmt);
				      //Abrir el formato de consulta
				      fmtQry = KnoFormat.openFormat(db,fmtName,3);
				      if(fmtQry != null)
				      {
					    //Realizar la consulta
				        qry = KnoQuery.prepareQuery(fmtQry,query);
						if(qry != null)
						{
							lastError = qry.executeQuery();
							if (lastError == 0)
								//Obtener lista documentos
								{ docsList = qry.getNumDocsQueryList();
								  lastError = KnoQuery.getLastError();	}
							//Liberar recursos de la consulta.
							qry.freeQuery();
							qry = null;
						}else lastError= KnoQuery.getLastError(); 
						fmtQry.closeFormat();
						fmtQry = null;
			  		  }else lastError=KnoFormat.getLastError();
			  		  if (lastError == 0)	{
                      	//Disponemos del array docsList con las doc de la consulta
						int numDoc = -1;
						if(docsList.size() > 0) { Integer n = (Integer) docsList.firstElement();
						numDoc = n.intValue();}
                      	if(numDoc != -1)   {
						  	//Obtener el formato de visualización
						  	fmt = db.getViewFormat();
							lastError = KnoDataBase.getLastError();
							if(lastError == 0)
							{   if(fmt != null) fmtName = new String(fmt);
								//Abrir el formato de salida
								fmtVw = KnoFormat.openFormat(db,fmtName,1);
								//Verificar que existe el fmt
								short hc[] = null;
								if((fmt != null) && (fmtVw != null) && ((hc = fmtVw.getFormatFields()) != null) && ((lastError = KnoFormat.getLastError()) == 0))
											{
												String fields ="";	//campos del formato
                                 				for(int i =0; i<hc.length; i++){               
	            		                          fields = fields + new Short(hc[i]).toString();
	          			                          fields = fields + ",";        }
												//Obtener el doc (Objeto KnoDocument)
												document = KnoDocument.getDocument(db,numDoc);
												if(document != null)
												{	//Cargar el formato y doc sobre el objeto KnoDocView
													docView = KnoDocView.createDocView(document,fmtVw);
													if(docView != null)
													{    //Obtener el doc.XML
														 fullDoc = KnoFullDoc.getFullDoc(docView);
														 if(fullDoc != null)
														 {	String head = "";	     
														 	String path = "";	     
														 	Integer from = new Integer(1);						
															if(numPars != -1) from = new Integer((numPage-1)*numPars+1);
									 			    		docXML = fullDoc.getXMLDocumentByPars(head,fields,numPars,from.intValue(),path,bHead,true);
															if(docXML == null) lastError = KnoFullDoc.getLastError();
															fullDoc.closeFullDoc();
															fullDoc = null;	
								                        	}else lastError = KnoFullDoc.getLastError();								      
												      docView.closeDocView();
												      docView = null;   
												    } else lastError = KnoDocView.getLastError();
												document.closeDocument();
												document = null; 
												}else lastError=KnoDocument.getLastError();
											
											fmtVw.closeFormat();
											fmtVw = null;
											}else lastError= KnoFormat.getLastError();
								}				
			  	  }       }
				}
	         db.closeDataBase();
	         db = null;                                            
			}else lastError=KnoDataBase.getLastError();
			remote.closeConexion();
			remote = null;  
		}else lastError=KnoRemote.getLastError();
		} catch (ExceptionKnoRemote e)
	    { docXML = null;
		  if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
	      throw new ExceptionKnoRemote("Error de conexión: "+ lastError + ". "+ e.getMessage() );
	    }
	    catch(ExceptionKnoDataBase e1)
	    { docXML = null;
		  if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
		  throw new ExceptionKnoDataBase("Error de base de datos: "+ lastError + ". "+ e1.getMessage() );
        }
	    catch(ExceptionKnoFormat e2)
	    { docXML = null;
		  if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
	      throw new ExceptionKnoFormat("Error de formato: "+ lastError + ". "+ e2.getMessage() );
	    }
		catch(ExceptionKnoQuery e3)
		{ docXML = null;
		  lastError = KnoError.ERR_UNAVAILABLE_QUERY;
       	  throw new ExceptionKnoQuery("Error de consulta: "+ lastError + ". " + e3.getMessage() );
		}
		catch(ExceptionKnoDocument e7)
	    { docXML = null;
		  if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
	      throw new ExceptionKnoDocument("Error de documento: "+ e7.getMessage() );
        }
		catch(ExceptionKnoDocView e4)
		{ docXML = null;
		  if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
		  throw new ExceptionKnoDocView("Error de vista de documento: "+ e4.getMessage() );
		}
		catch(ExceptionKnoFullDoc e5)
		{ docXML = null;
		  if(lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
          throw new ExceptionKnoFullDoc("Error de documento completo: "+ e5.getMessage() );
		}
		}
		catch (Throwable t)
		{   //Cualquier error se descarta; se devuelve docXML tal como quede
		}
		//Por cualquier circunstancia cerrar todas las conexiones
		conexion = null;
		if(fullDoc != null) fullDoc.closeFullDoc();
		if(docView != null) docView.closeDocView();
		if(document != null) document.closeDocument();
		if(fmtVw != null) fmtVw.closeFormat();
		if(qry != null) qry.freeQuery();
		if(fmtQry != null) fmtQry.closeFormat();
		if(db != null) db.closeDataBase();
		if(remote != null) remote.closeConexion();
	  	return docXML;
	}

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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				// This rethrow, like the one below, is caught by the outer Throwable handler and
				// never leaves the method; the caller just gets null with lastError set.
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				// 50 is the fallback code for thesaurus failures, again only when nothing more
				// specific was recorded.
				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoThesaurus dorvolioE) {

				xmlTerms = null;

				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoDataBase dorvolioE) {

				object = null;

				// 8 is the fallback code for database failures.
				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

		} catch (ExceptionKnoDataBase dorvolioE) {

			if(lastError == 0) 
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + dorvolioE.getMessage());
		} finally {
			// Without a database the caller has nothing to close, so the connection is closed here.
			if (dataBase == null && remoteSrv != null) {
				conexion = null;
				remoteSrv.closeConexion();
			}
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

		} catch (ExceptionKnoDataBase dorvolioE) {

			if(lastError == 0) 
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

		} catch (ExceptionKnoObjAdm dorvolioE) {

			// 16 is the fallback code for admin service failures.
			if(lastError == 0) 
				lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
			throw new ExceptionKnoObjAdm("Error de objeto de collección: " + lastError + ". " + dorvolioE.getMessage());
		} finally {
			// As in openDatabase, a connection left without admin services is closed here.
			if (objAdm == null && remoteSrv != null) {
				conexion = null;
				remoteSrv.closeConexion();
			}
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
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

		} catch (ExceptionKnoObjAdm dorvolioE) {

			if(lastError == 0) 
				lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				// These messages omit the code, which stays only in lastError; like the others,
				// the exception is swallowed by the outer handler.
				throw new ExceptionKnoRemote("Error de conexión: " + dorvolioE.getMessage());

			} catch (ExceptionKnoDataBase dorvolioE) {

				docXSL = null;

				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
				throw new ExceptionKnoDataBase("Error de base de datos: " + dorvolioE.getMessage());

			} catch (ExceptionKnoFormat dorvolioE) {

				docXSL = null;

				// 9 is the fallback code for format failures.
				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoRemote("Error de conexión: " + dorvolioE.getMessage());

			} catch (ExceptionKnoDataBase dorvolioE) {

				docXSL = null;

				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
				throw new ExceptionKnoDataBase("Error de base de datos: " + dorvolioE.getMessage());

			} catch (ExceptionKnoFormat dorvolioE) {

				docXSL = null;

				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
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
							case KnoSecure.PRIV_ESPROP:
								bPrv = secureUs.haveITotalAccess(dbName);
								break;
							case KnoSecure.PRIV_CANACCESS:
								bPrv = secureUs.canIAccessDataBase(dbName);
								break;
							case KnoSecure.PRIV_CANCREARREG:
								bPrv = secureUs.canICreateNewRecords(dbName);
								break;
							case KnoSecure.PRIV_CANMODIGREG:
								bPrv = secureUs.canIModifyRecords(dbName);
								break;
							case KnoSecure.PRIV_CANBORRARREG:
								bPrv = secureUs.canIDeleteRecords(dbName);
								break;
							case KnoSecure.PRIV_CANADMFORMATS:
								bPrv = secureUs.canIUpdateFormats(dbName);
								break;
							case KnoSecure.PRIV_CANADMLEGTERMS:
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
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + dorvolioE.getMessage());

			} catch (ExceptionKnoSecure dorvolioE) {

				if(lastError == 0) 
					lastError = KnoError.ERR_UNAVAILABLE_SECURE;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoSecure e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_SECURE;
			}
			throw new ExceptionKnoSecure("Error de seguridad: " + this.lastError + ". " + e.getMessage());
		}
		finally
		{
			// The finally block does not return, so the rethrown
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
			legalterm = null;
			// A code a component already recorded is kept, and the default applies only while
			// lastError is still 0. For example, a connection failure with no earlier code leaves
			// 2.
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			legalterm = null;
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTermsVw e)
		{
			legalterm = null;
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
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
		}
		return legalterm;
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
	public int insertLegalTerm(String bbdd, String field, byte[] term) throws ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoQuery, ExceptionKnoRemote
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
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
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
		}
		return this.lastError;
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
	public int removeLegalTerm(String bbdd, String field, String cons, int documento) throws ExceptionKnoLegTermsVw, ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoQuery, ExceptionKnoRemote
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTermsVw e)
		{
			legalterm = null;
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
			}
			throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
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
		}
		return this.lastError;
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
	public int removeLegalTerm(String bbdd, String field, byte[] term) throws ExceptionKnoLegTermsVw, ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoQuery, ExceptionKnoRemote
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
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
		}
		return this.lastError;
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
	public int modifyLegalTerm(String bbdd, String field, String cons, int documento, byte[] term) throws ExceptionKnoLegTermsVw, ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoQuery, ExceptionKnoRemote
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTermsVw e)
		{
			legalterm = null;
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
			}
			throw new ExceptionKnoLegTermsVw("Error de términos admitidos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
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
		}
		return this.lastError;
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
	public int modifyLegalTerm(String bbdd, String field, byte[] term, byte[] newterm) throws ExceptionKnoLegTermsVw, ExceptionKnoLegTerms, ExceptionKnoDataBase, ExceptionKnoQuery, ExceptionKnoRemote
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoLegTerms e)
		{
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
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
		}
		return this.lastError;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoDataBase e)
		{
			xmlDir = null;
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoThesaurus e)
		{
			xmlTerms = null;
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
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
				this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + e.getMessage());
		}
		catch (ExceptionKnoSecure e)
		{
			vGroups = null;
			if (this.lastError == 0)
			{
				this.lastError = KnoError.ERR_UNAVAILABLE_SECURE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            // The new exception carries the code and the original message, but the caught
            // exception is not attached as its cause.
            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            //*** Retorno vacío
            terms = null;

            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
     * Returns the length reported by setObjectPar, or the server's error code when it refuses
     * the write. It returns 0 when the connection or the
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
                    this.lastError = KnoObjAdm.getLastError();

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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoObjAdm excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
                    this.lastError = objadm.removeObject(objectName);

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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoObjAdm excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
                    this.lastError = objadm.removeObject2(doc);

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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoObjAdm excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoObjAdm excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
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
                    this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }

                throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
            } catch (ExceptionKnoDataBase excn) {
                //*** Retorno vacío
                number = null;

                if (this.lastError == 0) {
                    this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoCatalog excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_CATALOG;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexi?n: " + this.lastError
                    + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            //*** Retorno vacío
            arrMask = null;

            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
                this.lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }

            throw new ExceptionKnoRemote("Error de conexión: " + this.lastError + ". " + excn.getMessage());
        } catch (ExceptionKnoDataBase excn) {
            if (this.lastError == 0) {
                this.lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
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
	 * Returns null when the database does not open or reports an error. Exceptions from the
	 * connection or database layer reach the caller with the error code in their message.
	 */
	public Vector<String> getDocObjects(String database, int numDoc, boolean fullPath) throws ExceptionKnoRemote, ExceptionKnoDataBase{
		Vector<String> knoDBObjects = null;
		KnoRemote remote = null;
		KnoDataBase db = null;
		
		// The code is reset on every call, so it only describes the latest operation.
		lastError = 0;
		
		try {
			remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
			if (remote != null){
				// conexion refers to the live connection only while a call is running and is
				// cleared again during cleanup.
				conexion =remote;
				db = KnoDataBase.openDataBase(remote, database);
				if (db != null){
					lastError = KnoDataBase.getLastError();
					if (lastError == 0){
						knoDBObjects = db.findDocObjects(numDoc, fullPath);
						//TODO habría que comprobar los errores
					}
					//Cerrar la base de datos
					db.closeDataBase();
					// Clearing the handle after a normal close keeps the finally block from
					// closing it a second time.
					db=null;			
				}
				remote.closeConexion();
				remote = null;
			}else{ 
				lastError=KnoRemote.getLastError();
			}
		} catch (ExceptionKnoRemote e) {
			// A code already read from the library is kept; 2 is set only when none was recorded.
			if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_SERVER;}
			throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
		}catch (ExceptionKnoDataBase e){
			if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_DATABASE;} 
			throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
		}finally{
			//Si hay excepción me aseguro de que no queda nada abierto
			conexion = null;
			// A failure while closing here is printed, not thrown, so it does not replace the
			// exception that led to the cleanup.
			if (db!=null) {
				try {
					db.closeDataBase();
				} catch (ExceptionKnoDataBase e) {
					// TODO No se puede hacer mucho más
					e.printStackTrace();
				}
			}
			if (remote!=null) remote.closeConexion();
		}
		return knoDBObjects;
		
	}
	
	/**
	 * Failures never leave this method as exceptions: the outer catch absorbs the exceptions
	 * rethrown below. The caller gets null and must read lastError to tell a failure from an empty
	 * result.
	 */
	public Vector<String> getQueryResultObjs(String dbName, String query) throws ExceptionKnoQuery, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote{
		
		lastError = 0;
		Vector<String> objList = null;
		
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmtQry = null;
		KnoQuery qry = null;
		
		String fmtName="__KN_COMP_FMT__";
		byte[] fmt = null;
		
		try {
			try {
				remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remote != null){
					conexion =remote;
					db = KnoDataBase.openDataBase(remote, dbName);
					if (db != null){
						fmt = db.getQueryFormat();
						lastError = KnoDataBase.getLastError();
						if (lastError == 0){
							// When the database reports no query format, the default name above is
							// used. The bytes are decoded with the platform default charset.
							if (fmt != null) fmtName = new String(fmt);
							fmtQry = KnoFormat.openFormat(db, fmtName,3);
							if (fmtQry != null){
								
								qry = KnoQuery.prepareQuery(fmtQry,query, 2, 0);
								if (qry != null){
									lastError = qry.executeQuery();
									if (lastError == 0){
										// An empty result leaves the list null rather than empty.
										if (qry.getNumDocs()>0){
											objList = qry.getNameObjs();
											lastError = KnoQuery.getLastError();
										}
									}
									qry.freeQuery();
									qry = null;
								}else{
									lastError = KnoQuery.getLastError();
								}
								// The format is closed only after the query prepared from it has
								// been freed.
								fmtQry.closeFormat();
								fmtQry = null;	
							}else{
								lastError = KnoFormat.getLastError();
							}						
						}
						db.closeDataBase();
						db=null;			
					}else {
						lastError = KnoDataBase.getLastError();
					}
					// The connection is closed last, after the database, format and query that
					// depend on it.
					remote.closeConexion();
					remote = null;
				}else{ 
					lastError=KnoRemote.getLastError();
				}
			} catch (ExceptionKnoRemote e) {
				objList = null;
				// A code already read from the library is kept; 2 is set only when none was
				// recorded.
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_SERVER;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				objList = null;
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_DATABASE;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				objList = null;
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_FORMAT;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				objList = null;
				// Query failures always report 13 and replace any code read earlier, unlike the
				// other catches, which keep the earlier code.
				lastError=KnoError.ERR_UNAVAILABLE_QUERY;
				throw new ExceptionKnoQuery("Error de consulta: "  + lastError + ". " + e.getMessage());
			}
		} catch (Throwable e) {
			//Se ignora la excepción; el código de error queda en lastError
		}
		//Si hay excepción me aseguro de que no queda nada abierto
		conexion = null;
		// Cleanup runs in reverse order of opening. Only handles that were not closed on the
		// normal path are still non-null here, so nothing is closed twice.
		if (qry!=null) qry.freeQuery();
		if (fmtQry!=null) fmtQry.closeFormat();
		if (db!=null) db.closeDataBase();
		if (remote!=null) remote.closeConexion();
		return objList;
		
	}

	/**
	 * Same sequence as getQueryResultObjs, but it returns the occurrences of objName. It is null
	 * when nothing matched or something failed, with the reason in lastError.
	 */
	public Vector<Integer> getQueryOcursObj(String dbName, String query, String objName) throws ExceptionKnoQuery, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote{
		
		lastError = 0;
		Vector<Integer> docsList = null;
		
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmtQry = null;
		KnoQuery qry = null;
		
		String fmtName="__KN_COMP_FMT__";
		byte[] fmt = null;
		
		try {
			try {
				remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remote != null){
					conexion =remote;
					db = KnoDataBase.openDataBase(remote, dbName);
					if (db != null){
						fmt = db.getQueryFormat();
						lastError = KnoDataBase.getLastError();
						if (lastError == 0){
							if (fmt != null) fmtName = new String(fmt);
							fmtQry = KnoFormat.openFormat(db, fmtName,3);
							if (fmtQry != null){
								
								qry = KnoQuery.prepareQuery(fmtQry,query, 2, 0);
								if (qry != null){
									lastError = qry.executeQuery();
									if (lastError == 0){
										// Occurrences are fetched only when the query found at
										// least one document.
										if (qry.getNumDocs()>0){
											docsList = qry.getOcursObj(objName);
											lastError = KnoQuery.getLastError();
										}
									}
									qry.freeQuery();
									qry = null;
								}else{
									lastError = KnoQuery.getLastError();
								}
								fmtQry.closeFormat();
								fmtQry = null;	
							}else{
								lastError = KnoFormat.getLastError();
							}						
						}
						db.closeDataBase();
						db=null;			
					}else {
						lastError = KnoDataBase.getLastError();
					}
					remote.closeConexion();
					remote = null;
				}else{ 
					lastError=KnoRemote.getLastError();
				}
			} catch (ExceptionKnoRemote e) {
				docsList = null;
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_SERVER;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				docsList = null;
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_DATABASE;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				docsList = null;
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_FORMAT;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				docsList = null;
				lastError=KnoError.ERR_UNAVAILABLE_QUERY;
				throw new ExceptionKnoQuery("Error de consulta: "  + lastError + ". " + e.getMessage());
			}
		} catch (Throwable e) {
			//Se ignora la excepción; el código de error queda en lastError
		}
		//Si hay excepción me aseguro de que no queda nada abierto
		conexion = null;
		if (qry!=null) qry.freeQuery();
		if (fmtQry!=null) fmtQry.closeFormat();
		if (db!=null) db.closeDataBase();
		if (remote!=null) remote.closeConexion();
		return docsList;
		
	}
	

	public Vector<KnoQuery.KnoObjOcur> getQueryOcurObjs(String dbName, String query) throws ExceptionKnoQuery, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote{
		
		lastError = 0;
		Vector<KnoQuery.KnoObjOcur> objList = null;
		
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmtQry = null;
		KnoQuery qry = null;
		
		String fmtName="__KN_COMP_FMT__";
		byte[] fmt = null;
		
		try {
			try {
				remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remote != null){
					conexion =remote;
					db = KnoDataBase.openDataBase(remote, dbName);
					if (db != null){
						fmt = db.getQueryFormat();
						lastError = KnoDataBase.getLastError();
						if (lastError == 0){
							if (fmt != null) fmtName = new String(fmt);
							fmtQry = KnoFormat.openFormat(db, fmtName,3);
							if (fmtQry != null){
								
								qry = KnoQuery.prepareQuery(fmtQry,query, 2, 0);
								if (qry != null){
									lastError = qry.executeQuery();
									if (lastError == 0){
										if (qry.getNumDocs()>0){
											objList = qry.getOcurObjs();
											lastError = KnoQuery.getLastError();
										}
									}
									qry.freeQuery();
									qry = null;
								}else{
									lastError = KnoQuery.getLastError();
								}
								fmtQry.closeFormat();
								fmtQry = null;	
							}else{
								lastError = KnoFormat.getLastError();
							}						
						}
						db.closeDataBase();
						db=null;			
					}else {
						lastError = KnoDataBase.getLastError();
					}
					remote.closeConexion();
					remote = null;
				}else{ 
					lastError=KnoRemote.getLastError();
				}
			} catch (ExceptionKnoRemote e) {
				objList = null;
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_SERVER;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				objList = null;
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_DATABASE;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				objList = null;
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_FORMAT;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				objList = null;
				lastError=KnoError.ERR_UNAVAILABLE_QUERY;
				throw new ExceptionKnoQuery("Error de consulta: "  + lastError + ". " + e.getMessage());
			}
		} catch (Throwable e) {
			//Se ignora la excepción; el código de error queda en lastError
		}
		//Si hay excepción me aseguro de que no queda nada abierto
		conexion = null;
		if (qry!=null) qry.freeQuery();
		if (fmtQry!=null) fmtQry.closeFormat();
		if (db!=null) db.closeDataBase();
		if (remote!=null) remote.closeConexion();
		return objList;
		
	}
	
	/**
	 * Unlike the other query methods, this one has no outer catch, so the rethrown exceptions
	 * reach the caller with the code in the message. A return of 0 means either no objects or a
	 * failure; lastError tells which.
	 */
	public int getQueryNumObjs(String dbName, String query, int domain, int status) throws ExceptionKnoQuery, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote{
		
		lastError = 0;
		int numObjs = 0;//Valor inicial del número de objetivos
		
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmtQry = null;
		KnoQuery qry = null;
		
		String fmtName="__KN_COMP_FMT__";
		byte[] fmt = null;
		
		try {
			remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
			if (remote != null){
				conexion = remote;
				db = KnoDataBase.openDataBase(remote, dbName);
				if (db != null){
					fmt = db.getQueryFormat();
					lastError = KnoDataBase.getLastError();
					if (lastError == 0){
						if (fmt != null) fmtName = new String(fmt);
						fmtQry = KnoFormat.openFormat(db, fmtName,3);
						if (fmtQry != null){
							
							qry = KnoQuery.prepareQuery(fmtQry,query, domain, status);
							if (qry != null){
								numObjs = qry.executeObjsQuery();
								// The count doubles as the status, so the library error is read
								// only when nothing was counted.
								if (numObjs== 0) lastError = KnoQuery.getLastError();								
								qry.freeQuery();
								qry = null;
							}else{
								lastError = KnoQuery.getLastError();
							}
							fmtQry.closeFormat();
							fmtQry = null;	
						} else{
							lastError = KnoFormat.getLastError();
						}						
					}
					db.closeDataBase();
					db=null;			
				}else {
					lastError = KnoDataBase.getLastError();
				}
				remote.closeConexion();
				remote = null;
			}else{ 
				lastError=KnoRemote.getLastError();
			}
		} catch (ExceptionKnoRemote e) {
			numObjs = 0;//Por si se hizo algo en la query
			if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_SERVER;} 
			throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
		}catch (ExceptionKnoDataBase e){
			numObjs = 0;//Por si se hizo algo en la query
			if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_DATABASE;} 
			throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
		}catch (ExceptionKnoFormat e){
			numObjs = 0;//Por si se hizo algo en la query
			if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_FORMAT;} 
			throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
		}catch (ExceptionKnoQuery e){
			numObjs = 0;//Por si se hizo algo en la query
			// Unlike the other query catches, this one keeps an earlier code and sets 13 only when
			// none was recorded.
			if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_QUERY;} 
			throw new ExceptionKnoQuery("Error de consulta: "  + lastError + ". " + e.getMessage());
		}finally{
			//Si hay excepción me aseguro de que no queda nada abierto
			conexion = null;
			if (qry!=null) qry.freeQuery();
			if (fmtQry!=null) fmtQry.closeFormat();
			if (db!=null) db.closeDataBase();
			if (remote!=null) remote.closeConexion();
		}
		return numObjs;
		
	}
	
	/**
	 * Returns the name at the given occurrence, or null when the query finds no objects or the
	 * lookup fails.
	 */
	public String getObjNameByOcur(String dbName, String query, int ocur, int domain, int status) throws ExceptionKnoQuery, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote{
		lastError = 0;
		int numObjs = 0;//Valor inicial del número de objetivos
		String objName = null;
		
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmtQry = null;
		KnoQuery qry = null;
		
		String fmtName="__KN_COMP_FMT__";
		byte[] fmt = null;
		
		try {
			try {
				remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remote != null){
					conexion = remote;
					db = KnoDataBase.openDataBase(remote, dbName);
					if (db != null){
						fmt = db.getQueryFormat();
						lastError = KnoDataBase.getLastError();
						if (lastError == 0){
							if (fmt != null) fmtName = new String(fmt);
							fmtQry = KnoFormat.openFormat(db, fmtName,3);
							if (fmtQry != null){
								
								qry = KnoQuery.prepareQuery(fmtQry,query, domain, status);
								if (qry != null){
									numObjs= qry.executeObjsQuery();
									// When the query counts no objects there is nothing to look
									// up, so the query library's code is kept.
									if (numObjs > 0){
										objName = qry.getObjNameByOcur(ocur);
										if (objName == null) {
											lastError = KnoQuery.getLastError();
										}
									}else{
										lastError = KnoQuery.getLastError();
									}
									
									qry.freeQuery();
									qry = null;
								}else{
									lastError = KnoQuery.getLastError();
								}
								fmtQry.closeFormat();
								fmtQry = null;	
							} else{
								lastError = KnoFormat.getLastError();
							}						
						}
						db.closeDataBase();
						db=null;			
					}else {
						lastError = KnoDataBase.getLastError();
					}
					remote.closeConexion();
					remote = null;
				}else{ 
					lastError=KnoRemote.getLastError();
				}
			} catch (ExceptionKnoRemote e) {
				objName = null;//Por si se hizo algo en la query
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_SERVER;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				objName = null;//Por si se hizo algo en la query
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_DATABASE;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				objName = null;//Por si se hizo algo en la query
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_FORMAT;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				objName = null;//Por si se hizo algo en la query
				lastError=KnoError.ERR_UNAVAILABLE_QUERY;
				throw new ExceptionKnoQuery("Error de consulta: "  + lastError + ". " + e.getMessage());
			}
		} catch (Throwable e) {
			//Se ignora la excepción; el código de error queda en lastError
		}
		//Si hay excepción me aseguro de que no queda nada abierto
		conexion = null;
		if (qry!=null) qry.freeQuery();
		if (fmtQry!=null) fmtQry.closeFormat();
		if (db!=null) db.closeDataBase();
		if (remote!=null) remote.closeConexion();
		return objName;

	}

	/**
	 * from and to are both inclusive indexes into objList and must lie inside it. Entries are
	 * updated in place, and the list is never resized.
	 */
	public boolean getObjBlockNamesByOcurs(String dbName, String query, Vector<KnoObjInfo> objList, int from, int to) throws ExceptionKnoQuery, ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote{
		
		lastError = 0;
		int numObjs = 0;//Valor inicial del número de objetivos
		String objName = null;
		
		KnoRemote remote = null;
		KnoDataBase db = null;
		KnoFormat fmtQry = null;
		KnoQuery qry = null;
		
		String fmtName="__KN_COMP_FMT__";
		byte[] fmt = null;
		
		try {
			try {
				remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
				if (remote != null){
					conexion =remote;
					db = KnoDataBase.openDataBase(remote, dbName);
					if (db != null){
						fmt = db.getQueryFormat();
						lastError = KnoDataBase.getLastError();
						if (lastError == 0){
							if (fmt != null) fmtName = new String(fmt);
							fmtQry = KnoFormat.openFormat(db, fmtName,3);
							if (fmtQry != null){
								
								qry = KnoQuery.prepareQuery(fmtQry,query, 2, 0);
								if (qry != null){
									numObjs = qry.executeObjsQuery();
									if (numObjs > 0){
										KnoObjInfo objInfo;
										// For example, from=2 and to=4 visit entries 2, 3 and 4.
										for (int index=from;index<=to;index++){
											objInfo = objList.get(index);
											// The alias matches when both values are null or when
											// they are equal strings, so entries from other
											// databases are left untouched.
											if (objInfo.getDBAlias() == dbName || (dbName != null && dbName.equals(objInfo.getDBAlias()))){
												// Entries that already have a name are skipped, so
												// the call can be repeated over the same range to
												// fill only the gaps.
												if (objInfo.getObjName() == null){
													int ocur = objInfo.getQryOcur();
													// The occurrence must be below the count. For
													// example, with numObjs=5, occurrences 0 to 4 are
													// looked up and 5 is skipped.
													if (ocur < numObjs){
														objName = qry.getObjNameByOcur(ocur);
														if (objName != null){
															objInfo.setObjName(objName);
															objList.set(index, objInfo);
														}else{
															// A failed lookup leaves that entry unnamed and does
															// not change the overall result.
															lastError = KnoQuery.getLastError();
															lastError = 0;
														}
													}
												}
											}
											
										}
									}else{
										lastError = KnoQuery.getLastError();
									}
									qry.freeQuery();
									qry = null;
								}else{
									lastError = KnoQuery.getLastError();
								}
								fmtQry.closeFormat();
								fmtQry = null;	
							}else{
								lastError = KnoFormat.getLastError();
							}						
						}
						db.closeDataBase();
						db=null;			
					}else {
						lastError = KnoDataBase.getLastError();
					}
					remote.closeConexion();
					remote = null;
				}else{ 
					lastError=KnoRemote.getLastError();
				}
			} catch (ExceptionKnoRemote e) {
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_SERVER;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_DATABASE;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				if(lastError == 0) {lastError=KnoError.ERR_UNAVAILABLE_FORMAT;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				lastError=KnoError.ERR_UNAVAILABLE_QUERY;
				throw new ExceptionKnoQuery("Error de consulta: "  + lastError + ". " + e.getMessage());
			}
		} catch (Throwable e) {
			//Se ignora la excepción; el código de error queda en lastError
		}
		//Si hay excepción me aseguro de que no queda nada abierto
		conexion = null;
		if (qry!=null) qry.freeQuery();
		if (fmtQry!=null) fmtQry.closeFormat();
		if (db!=null) db.closeDataBase();
		if (remote!=null) remote.closeConexion();
		// The result is true only when no step recorded an error code, even if some entries stayed
		// unnamed.
		if (lastError == 0) return true;
		return false;
		
	}

}
