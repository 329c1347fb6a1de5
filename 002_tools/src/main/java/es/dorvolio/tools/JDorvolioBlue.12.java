package es.dorvolio.tools;

import java.util.Vector;

import micronet.utils.xml.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public final class JDorvolioBlue
{

	//definición de datos miembro	
	private String dirIP = "192.168.0.1";	   //IP del servidor
   	private int port = 12025;		   		   //Puerto ServidorDorvolio
   	private String userName = "INVITADO";	   							 
  	private String password = "";			   
	private String cuid = null;                //Código de usuario
	private String hostClient = null;          //Máquina que hace la llamada
    private int iTimer = 0;                    //Tiempo máximo para espera de petición hecha
    
    private KnoRemote conexion = null;         //conexión con el servidor 
	private int lastError = 0; 	               //último error
	private Vector FieldsError = null;	       //error de validación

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
					 if (((doc.intValue() == -1) && (isDBPrivileged(dbName, 8) == true)) || ((doc.intValue()!= -1) && (isDBPrivileged(dbName, 16) == true)))			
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
								  if(lastError ==  34768 ) {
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
                            				if(lastError ==  34768 ) {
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
						} else lastError=81;
					 	 	} else lastError = 33022 ;	  //Problema en el xml de entrada
					 	 	} else lastError = KnoDataBase.getLastError();
					 	fmtVw.closeFormat();
					 	fmtVw = null;
					 	}else lastError = KnoDataBase.getLastError();
					 } else lastError=32785;
					 if ((bWrite)&&(lastError == 0))                                                                   
                     {	int iOrder = ((doc.intValue() == -1)?7:8);
						db.InfoDBLog(iOrder,hostClient, "", ((doc.intValue() == -1)?newDoc.intValue():doc.intValue()), lastError);		}
			         db.closeDataBase();
				     db = null;
			      } else lastError = KnoDataBase.getLastError();
				remote.closeConexion();
				remote = null;
	     	 } else lastError=KnoRemote.getLastError();
	     }
	     catch (ExceptionKnoRemote e)
	       { if(lastError == 0) lastError= 2;
		     throw new ExceptionKnoRemote("Error de conexión: "+ e.getMessage() );
	       }
	     catch(ExceptionKnoDataBase e1)
	     {	if(lastError == 0) lastError = 8;
	        throw new ExceptionKnoDataBase("Error de base de datos: "+ e1.getMessage() );
	     }
	     catch(ExceptionKnoSecure e2)
	     {	if(lastError == 0) lastError = 70;
	        throw new ExceptionKnoSecure("Error en la seguridad: "+ e2.getMessage() );
	     }
	     catch(ExceptionKnoFormat e3)
	     {	if(lastError== 0) lastError = 9;
			throw new ExceptionKnoFormat("Error de formato: "+ e3.getMessage() );
		 }
		 catch(SAXParseException S)
		 {lastError= 33022;
		  System.out.println("Error savedocument. Error BAD FORMED XML");}
		 catch (Exception e4)
		  {lastError= 1 ;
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
				  if(isDBPrivileged(dbName, 32) == true)			
				  {
					//Los documentos que estén bloqueados no se pueden borrar.
					document = KnoDocument.getDocument(db,numDoc);
					if(document != null)
					{   if(document.islockDocument()) lastError = 80;
					    document.closeDocument();
					    document = null;
					}else lastError = KnoDocument.getLastError();
					if(lastError == 0)
					{	db.removeDocument(numDoc);
						lastError = KnoDataBase.getLastError();	}
                  }else lastError=32785;
			      if(lastError == 0)
                  {	int iOrder = 9;
				    db.InfoDBLog(iOrder,hostClient, "", numDoc, lastError);         }
				  db.closeDataBase();
				  db = null;
				}else lastError=KnoDataBase.getLastError();
				remote.closeConexion();
				remote = null;	//Liberamos el objeto conexion
		    } else lastError=KnoRemote.getLastError();
	    }
	    catch (ExceptionKnoRemote e)
	    { if(lastError == 0) lastError = 2;
		  throw new ExceptionKnoRemote("Error de conexión: "+ lastError + ". " + e.getMessage() );
	    }
	    catch(ExceptionKnoDataBase e1)
	    { if(lastError == 0) lastError = 8;
	 	  throw new ExceptionKnoDataBase("Error de base de datos: "+ lastError + ". " + e1.getMessage() );
        }
		catch(ExceptionKnoSecure e2)
		{if(lastError == 0) lastError = 70;
		 throw new ExceptionKnoSecure("Error en la seguridad: "+ e2.getMessage() );
		}
		catch(ExceptionKnoDocument e3)
		{if(lastError == 0) lastError = 10 ;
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
					{  	if(document.islockDocument()) lastError = 80;
					 	document.closeDocument();
					 	document = null;
					}else lastError = KnoDocument.getLastError();
				   if(lastError == 0)
					db.undeleteDocument(numDoc,physicalId);
				 	lastError = KnoDataBase.getLastError();			
			     	if(lastError == 0)
                  	{	int iOrder = 10;
				 		db.InfoDBLog(iOrder, hostClient, "", numDoc, lastError);  }
				 	db.closeDataBase();
				 	db = null;	
				}else lastError=KnoDataBase.getLastError();
				remote.closeConexion();
				remote = null;  
		    } else lastError=KnoRemote.getLastError();
	    }
	    catch (ExceptionKnoRemote e)
	    { if(lastError == 0) lastError = 2;
		  throw new ExceptionKnoRemote("Error de conexión: "+ lastError + ". " + e.getMessage() );
	    }
	    catch(ExceptionKnoDataBase e1)
	    { if(lastError == 0) lastError = 8;
	 	  throw new ExceptionKnoDataBase("Error de base de datos: "+ lastError + ". " + e1.getMessage() );
        }
	    catch(ExceptionKnoDocument e3)
		{if(lastError == 0) lastError = 10 ;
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
	    { if(lastError == 0) lastError = 2;
		  throw new ExceptionKnoRemote("Error de conexión: "+ lastError + ". " + e.getMessage() );
	    }
	    catch(ExceptionKnoDataBase e1)
	    { if(lastError == 0) lastError = 8;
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
								if((fmt != null) && ((hc = fmtVw.getFormatFields()) != null) && ((lastError = KnoFormat.getLastError()) == 0))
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
		  if(lastError == 0) lastError = 2;
	      throw new ExceptionKnoRemote("Error de conexión: "+ lastError + ". "+ e.getMessage() );
	    }
	    catch(ExceptionKnoDataBase e1)
	    { docXML = null;
		  if(lastError == 0) lastError = 8;
		  throw new ExceptionKnoDataBase("Error de base de datos: "+ lastError + ". "+ e1.getMessage() );
        }
	    catch(ExceptionKnoFormat e2)
	    { docXML = null;
		  if(lastError == 0) lastError = 9;
	      throw new ExceptionKnoFormat("Error de formato: "+ lastError + ". "+ e2.getMessage() );
	    }
		catch(ExceptionKnoQuery e3)
		{ docXML = null;
		  lastError = 13;
       	  throw new ExceptionKnoQuery("Error de consulta: "+ lastError + ". " + e3.getMessage() );
		}
		catch(ExceptionKnoDocument e7)
	    { docXML = null;
		  if(lastError == 0) lastError = 10;
	      throw new ExceptionKnoDocument("Error de documento: "+ e7.getMessage() );
        }
		catch(ExceptionKnoDocView e4)
		{ docXML = null;
		  if(lastError == 0) lastError = 11;
		  throw new ExceptionKnoDocView("Error de vista de documento: "+ e4.getMessage() );
		}
		catch(ExceptionKnoFullDoc e5)
		{ docXML = null;
		  if(lastError == 0) lastError = 12;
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
}
