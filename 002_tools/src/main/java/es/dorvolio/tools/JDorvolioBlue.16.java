package es.dorvolio.tools;
import java.util.Vector;

/**
 * Each public call opens its own connection with the stored settings and closes everything before
 * returning. The calls write lastError and conexion without synchronization, so one instance
 * should not serve concurrent callers.
 */
public final class JDorvolioBlue {
	
	private String dirIP = "192.168.0.1";
	private int port = 12025;
	private String userName = "INVITADO";
	private String password = "";
	private String cuid = null;
	private int iTimer=0;
	
	private KnoRemote conexion = null;
	private int lastError = 0;
	
	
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
			if(lastError == 0) {lastError=2;}
			throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
		}catch (ExceptionKnoDataBase e){
			if(lastError == 0) {lastError=8;} 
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
				if(lastError == 0) {lastError=2;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				objList = null;
				if(lastError == 0) {lastError=8;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				objList = null;
				if(lastError == 0) {lastError=9;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				objList = null;
				// Query failures always report 13 and replace any code read earlier, unlike the
				// other catches, which keep the earlier code.
				lastError=13;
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
				if(lastError == 0) {lastError=2;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				docsList = null;
				if(lastError == 0) {lastError=8;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				docsList = null;
				if(lastError == 0) {lastError=9;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				docsList = null;
				lastError=13;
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
				if(lastError == 0) {lastError=2;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				objList = null;
				if(lastError == 0) {lastError=8;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				objList = null;
				if(lastError == 0) {lastError=9;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				objList = null;
				lastError=13;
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
			if(lastError == 0) {lastError=2;} 
			throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
		}catch (ExceptionKnoDataBase e){
			numObjs = 0;//Por si se hizo algo en la query
			if(lastError == 0) {lastError=8;} 
			throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
		}catch (ExceptionKnoFormat e){
			numObjs = 0;//Por si se hizo algo en la query
			if(lastError == 0) {lastError=9;} 
			throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
		}catch (ExceptionKnoQuery e){
			numObjs = 0;//Por si se hizo algo en la query
			// Unlike the other query catches, this one keeps an earlier code and sets 13 only when
			// none was recorded.
			if(lastError == 0) {lastError=13;} 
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
								
								qry = KnoQuery.prepareQuery(fmtQry,query, 2, 0);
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
				if(lastError == 0) {lastError=2;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				objName = null;//Por si se hizo algo en la query
				if(lastError == 0) {lastError=8;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				objName = null;//Por si se hizo algo en la query
				if(lastError == 0) {lastError=9;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				objName = null;//Por si se hizo algo en la query
				lastError=13;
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
				if(lastError == 0) {lastError=2;} 
				throw new ExceptionKnoRemote("Error de conexión: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoDataBase e){
				if(lastError == 0) {lastError=8;} 
				throw new ExceptionKnoDataBase("Error de base de datos: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoFormat e){
				if(lastError == 0) {lastError=9;} 
				throw new ExceptionKnoFormat("Error de formato: "  + lastError + ". " + e.getMessage());
			}catch (ExceptionKnoQuery e){
				lastError=13;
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
