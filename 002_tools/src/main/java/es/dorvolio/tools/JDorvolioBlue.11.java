package es.dorvolio.tools;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import micronet.utils.xml.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * <b>Titulo: </b> Clase 'JDorvolioBlue'<br>
 * <b>Descripcion: </b>Clase Java que encapsula el acceso al Acceso a Datos DORVOLIO Blue sobre
 *                     documentos XML<br>
 */
public final class JDorvolioBlue {
	/**
	 * Connection settings and session state shared by all calls. Each method shown opens its own
	 * connection with them and closes it before returning.
	 */
	private String dirIP = "192.168.0.1";
	private int port = 12025;
	private String userName = "INVITADO";
	private String password = "";
	private String cuid = null;
	private String hostClient = null;
	private int iTimer = 0;
	private KnoRemote conexion = null;
	private int lastError = 0;
	private Vector FieldsError = null;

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
				if ( isDBPrivileged( dbName, 8 ) ) {
					byte[] fmt = db.getCreateFormat();
					lastError = KnoDataBase.getLastError();
					if ( lastError == 0 ) {
						if ( fmt != null ) {
							fmtName = new String( fmt );
						}
						fmtVw = KnoFormat.openFormat( db, fmtName, 2 );
						short hc[] = null;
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
									if ( lastError == 34768 ) {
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
					lastError = 32785;
				}
				// The operation is logged only when no step set an error. A call that inserted
				// nothing but left lastError 0, such as one with an empty camposEdit, is logged
				// too, with a null document id.
				if ( lastError == 0 ) {
					int iOrder = 7;
					db.InfoDBLog( iOrder, hostClient, "", newDoc, lastError );	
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
		if ( lastError == 0 ) lastError = 2;
		throw new ExceptionKnoRemote( "Error de conexión: " + e.getMessage() );
	} catch ( ExceptionKnoDataBase e ) {
		docXML = null;
		if ( lastError == 0 ) lastError = 8;
		throw new ExceptionKnoDataBase( "Error de base de datos: " + e.getMessage() );
	} catch ( ExceptionKnoSecure e ) {
		docXML = null;
		if ( lastError == 0 ) lastError = 70;
		throw new ExceptionKnoSecure( "Error en la seguridad: " + e.getMessage() );
	} catch ( ExceptionKnoFormat e ) { 
		docXML = null;
		if ( lastError == 0 ) lastError = 9;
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
		// Returning from finally discards any exception still in flight, so the exceptions
		// rethrown by the catch blocks never reach the caller. The method returns newDoc, which is
		// normally null by then, and lastError is the only record of what failed.
		return newDoc;
	}			
		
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
				if ( isDBPrivileged( dbName, 8 ) ) 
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
						short hc[] = null;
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
									if ( lastError == 34768 ) {
										System.out.println("Error Validacion db.newXmlDocument. DbName: " + dbName + "User: " + userName);
										FieldsError = db.getFieldsError();
									}								
								}
							} 
                                else 
                                    {
								lastError = 81;
							}
                              }
                              else
                              {
                                    // Set when crearDocumento returns null instead of throwing.
                                    lastError = 33022;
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
					lastError = 32785;
				}
				if ( lastError == 0 ) 
                  {
				int iOrder = 7;
				db.InfoDBLog( iOrder, hostClient, "", newDoc, lastError );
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
            if ( lastError == 0 ) lastError = 2;
            throw new ExceptionKnoRemote( "Error de conexión: " + e.getMessage() );
      } 
      catch ( ExceptionKnoDataBase e ) {
            if ( lastError == 0 ) lastError = 8;
            throw new ExceptionKnoDataBase( "Error de base de datos: " + e.getMessage() );
      } 
      catch ( ExceptionKnoSecure e ) {
            if ( lastError == 0 ) lastError = 70;
            throw new ExceptionKnoSecure( "Error en la seguridad: " + e.getMessage() );
      } 
      catch ( ExceptionKnoFormat e ) { 
            if ( lastError == 0 ) lastError = 9;
            throw new ExceptionKnoFormat( "Error de formato: " + e.getMessage() );
      }
      catch ( SAXParseException e ) {
            // Unlike the other handlers, this overwrites any earlier code with 33022, the same
            // value used when parsing yields no document.
            lastError = 33022;
            throw new ExceptionKnoParser( e.getMessage() );
      } 
      catch ( Exception e ) {
                // Any other exception maps to 1 and is rethrown, though the return in finally
                // still discards it.
                lastError = 1;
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
				if (isDBPrivileged(dbName, 8)) {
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
						short hc[] = null;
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
										if (lastError == 34768) {
											System.out.println("Error Validacion" + "db.newXmlDocument2. DbName: "
													+ dbName + "User: " + userName);
											// Obtenemos el listado de errores por campos.
											FieldsError = db.getFieldsError();
										}
									}
								} else {
									lastError = 81;
								}
							} else {
								lastError = 33022;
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
					lastError = 32785;
				}
				if (lastError == 0) {
					// Registramos la operación "ALTA DE UN DOCUMENTO" en el Log de la base de datos
					// seleccionada.
					int iOrder = 7;
					db.InfoDBLog(iOrder, hostClient, "", newDoc, lastError);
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
			lastError = 2;
		}
		throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
	} catch (ExceptionKnoDataBase e) {
		if (lastError == 0) {
			lastError = 8;
		}
		throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
	} catch (ExceptionKnoSecure e) {
		if (lastError == 0) {
			lastError = 70;
		}
		throw new ExceptionKnoSecure("Error en la seguridad: " + e.getMessage());
	} catch (ExceptionKnoFormat e) {
		if (lastError == 0) {
			lastError = 9;
		}
		throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
	} catch (SAXParseException e) {
		lastError = 33022;
		throw new ExceptionKnoParser(e.getMessage());
	} catch (Exception e) {
		lastError = 1;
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
  
}
