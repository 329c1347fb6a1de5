package es.dorvolio.tools;
import java.util.Date;
import java.util.Vector;

public final class JDorvolioBlue {

	private String dirIP = "192.168.0.1";			// Debe cambiarse por la dirección IP de la máquina donde se encuentra la base de datos.
	private int port = 12025;						// Número de puerto de la conexión
	private String userName = "INVITADO";			// Nombre de usuario.
	private String password="";						// Password de acceso al Dorvolio Server (si lo hubiere)
	private String cuid=null;						// Nombre de ByWeb o abéxico que realiza la petición
	private String hostClient = null;				// host/ip maquina cliente.
	private int iTimer = 0;
	private int lastError = 0;

	/**
	 * Conexión abierta mientras se obtiene un documento.
	 */
	private KnoRemote conexion=null;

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
				lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". "+e.getMessage());
		} catch (ExceptionKnoSecure e) {
			conexion = null; 
			if (lastError == 0) {
				lastError = 70;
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
				lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". "+e.getMessage());
		} catch (ExceptionKnoSecure e) {
			conexion = null; 
			if (lastError == 0) {
				lastError = 70;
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
				lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". "+e.getMessage());
		} catch (ExceptionKnoSecure e) {
			conexion = null; 
			if (lastError == 0) {
				lastError = 70;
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
						String clave = '\u0001' + id;
						id = clave;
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
							if ( (fmtVwProfile != null) && (tamps = fmtVw.getFormatFields() ) != null && (lastError = KnoFormat.getLastError()) == 0 ) {	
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
						int iOrder = 4;	// Acción InfoDBLog de visualización
						db.InfoDBLog(iOrder, hostClient, "", numDoc, lastError);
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
			lastError = 2;
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de conexión: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
		} catch (ExceptionKnoDataBase e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 8; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de base de datos: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
		} catch (ExceptionKnoFormat e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 9; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de formato: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
		} catch (ExceptionKnoDocument e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 10; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de documento: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoDocument("Error de documento: " + e.getMessage());
		} catch (ExceptionKnoDocView e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 11; 	
			}
			long t = System.currentTimeMillis();
			Date date = new Date(t);
			System.out.println(date + "viewDocument3. Error de documento completo: " + lastError + ". "+e.getMessage());
			throw new ExceptionKnoDocView("Error de vista de documento: " + e.getMessage());
		} catch (ExceptionKnoFullDoc e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 12; 	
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
						if ( (fmtVwProfile != null) && (tamps = fmtVw.getFormatFields() ) != null && (lastError = KnoFormat.getLastError()) == 0 ) {	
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
						int iOrder = 4;	// Acción InfoDBLog de visualización
						db.InfoDBLog(iOrder, hostClient, "", numDoc, lastError);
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
			lastError = 2;
			}
			throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
		} catch (ExceptionKnoDataBase e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 8; 	
			}
			throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
		} catch (ExceptionKnoFormat e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 9; 	
			}
			throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
		} catch (ExceptionKnoDocument e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 10; 	
			}
			throw new ExceptionKnoDocument("Error de documento: " + e.getMessage());
		} catch (ExceptionKnoDocView e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 11; 	
			}
			throw new ExceptionKnoDocView("Error de vista de documento: " + e.getMessage());
		} catch (ExceptionKnoFullDoc e) {
			buffer = null;
			if (lastError == 0) {
				lastError = 12; 	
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

}
