package es.dorvolio.tools;

import java.util.Enumeration;
import java.util.Vector;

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
	   if (lastError==0) lastError=2;
	 } catch( ExceptionKnoCatalog e )
	  { nmlDatabases=null;
	    if (lastError==0) lastError=7;
	  }
	if ( nmlDatabases!=null) {
	      // Base de datos no disponible para el usuario mientras no se encuentre
	      lastError=20;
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
	if(lastError == 20) {
			nmlDatabases=this.getAvailableObjCol() ;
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
		linesXML=null; if(lastError==0) lastError=2;
		throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	    } catch( ExceptionKnoDataBase e ) {									//2
		linesXML=null; if(lastError==0) lastError=8;
		throw new ExceptionKnoDataBase("Error de base de datos: "+lastError+". "+e.getMessage());
	    } catch( ExceptionKnoFormat e ) {										//2
		linesXML=null; if(lastError==0) lastError=9;
		throw new ExceptionKnoFormat("Error de formato: "+lastError+". "+e.getMessage());
	    } catch( ExceptionKnoQuery e ) {										//2
		linesXML=null; if(lastError==0) lastError=13;
		throw new ExceptionKnoQuery("Error de consulta: "+lastError+". "+e.getMessage());
	    } catch( ExceptionKnoQryVw e ) {										//2
		linesXML=null; if(lastError==0) lastError=14;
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
	    return linesXML;
	}												//1
    }

    ///////////////////////////////////////////////////////////////////////////////
    public Vector getAvailableDDBB() throws ExceptionKnoCatalog, ExceptionKnoRemote {
	// Each call opens and closes its own connection; no connection is shared between methods.
	Vector dbNamesXML=null;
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
		  dbNamesXML=catalog.getDDBBList();
		  // A null list is not an exception; the catalog's last error code is copied and null is
		  // returned.
		  if (dbNamesXML==null) lastError=KnoCatalog.getLastError();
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
	    dbNamesXML=null; if(lastError==0) lastError=2;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbNamesXML=null; if (lastError==0) lastError=7;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    // Only objects not already closed on the normal path are still non-null here.
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	}
	return dbNamesXML;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public Vector getAvailableObjCol() throws ExceptionKnoCatalog, ExceptionKnoRemote {
	// This is the same sequence as getAvailableDDBB, but it asks the catalog for the object
	// collection list.
	Vector dbNamesXML=null;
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
		  dbNamesXML=catalog.getObjColList();
		  if (dbNamesXML==null) lastError=KnoCatalog.getLastError();
		  catalog.closeCatalog(); catalog = null;
	      } else {
		    lastError=KnoCatalog.getLastError();
	      }
	      remote.closeConexion(); remote=null;
	  } else {lastError=KnoRemote.getLastError();}
	}
	catch( ExceptionKnoRemote e ) {					//1
	    dbNamesXML=null; if(lastError==0) lastError=2;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbNamesXML=null; if (lastError==0) lastError=7;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	}
	return dbNamesXML;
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
	  if(lastError==0) lastError=2;
	  throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoDataBase e ) {				//1
	    if(lastError==0) lastError=8;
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
	    dbAlias=null; if(lastError==0) lastError=2;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbAlias=null; if (lastError==0) lastError=7;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	    return dbAlias;
	}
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
	    dbAlias=null; if(lastError==0) lastError=2;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbAlias=null; if (lastError==0) lastError=7;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	    return dbAlias;
	}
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
	    dbInfoJavaObj=null; if(lastError==0) lastError=2;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoCatalog e ) {				//1
	    dbInfoJavaObj=null; if (lastError==0) lastError=7;
	    throw new ExceptionKnoCatalog("Error de catálogo: "+lastError+". "+e.getMessage());
	}
	finally {							//1
	    this.conexion=null;
	    if (catalog!=null) catalog.closeCatalog();
	    if (remote!=null) remote.closeConexion();
	    return dbInfoJavaObj;
	}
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
	  if(lastError==0) lastError=2;
	  throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoDataBase e ) {				//1
	    if(lastError==0) lastError=8;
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
	  if(lastError==0) lastError=2;
	  throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoDataBase e ) {				//1
	    if(lastError==0) lastError=8;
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
	    dbNumDocs=0; if(lastError==0) lastError=2;
	    throw new ExceptionKnoRemote("Error de conexión: "+lastError+". "+e.getMessage());
	} catch( ExceptionKnoDataBase e ) {				//1
	    dbNumDocs=0; if(lastError==0) lastError=8;
	    throw new ExceptionKnoDataBase("Error de base de datos: "+lastError+". "+e.getMessage());
	}
	finally {
	    this.conexion=null;
	    if (db!=null) db.closeDataBase();
	    if (remote!=null) remote.closeConexion();
	    return dbNumDocs;
	}
    }
}
