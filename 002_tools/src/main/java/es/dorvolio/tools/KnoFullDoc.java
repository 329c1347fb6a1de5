package es.dorvolio.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KnoFullDoc {

	// Datos del objeto
	private KnoDocView docView 	= null;
	private char handle 		= '\uffff';	// Handle de la FullDoc en este objeto
	private static int lastError = 0;		// Último código de error devuelto por el servidor

	// Constructor privado. Para inicializar se ha de utilizar solo el metodo getFullDoc
	private KnoFullDoc() {
	}

	// CIERRA EL REMOTO FULLDOC
	protected void closeFullDoc() throws ExceptionKnoFullDoc {
		KnoRemote remote   = null;
		char orden;

		remote = this.getRemote();
		if( remote == null )
			throw new ExceptionKnoFullDoc("Unavailable server (1)1closeFullDoc.");
		if( handle == '\uffff' )
			throw new ExceptionKnoFullDoc("Unavailable full document (2) closeFullDoc.");

		try {
			// envio el comando
			orden = KnoOrder.FULLDOC_CLOSE;
			remote.out.writeChar( orden );
			// envio el handle
			remote.out.writeChar( handle);
			// envio todo el bufer
			remote.out.flush();

			// espero respuesta
			lastError = remote.in.readChar();
		} catch( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoFullDoc("Unavailable server (2) closeFullDoc: " + e.getMessage() );
		} catch( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
			throw new ExceptionKnoFullDoc("Unavailable fulldoc (2) closeFullDoc: " + e.getMessage() );
		}
	}
	// DEVUELVE EL DOCVIEW ASOCIADO
	protected KnoDocView getDocView () {
		return this.docView;
	}
	// RECUPERAR UNA VISION DE DOCUMENTO KNOFULLDOC
	protected static KnoFullDoc getFullDoc( KnoDocView docVista ) throws ExceptionKnoFullDoc, ExceptionKnoRemote {
		KnoFullDoc fullDoc = null;

		if( docVista == null || docVista.getHandle() == '\uffff' )
			throw new ExceptionKnoFullDoc("Unspecified document view getFullDoc.");

		try {
			fullDoc = new KnoFullDoc();
			if( fullDoc.obtenerFullDoc( docVista ) != 0 || fullDoc.getHandle() == '\uffff' ) {
				fullDoc = null;
			}
		} catch( Exception e ) {
			fullDoc = null;
			lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
			throw new ExceptionKnoRemote("Unavailable fulldoc getFullDoc: " + e.getMessage() );
		}
		return fullDoc;
	}
	// DEVUELVE EL HANDLE DEL KNOFULLDOC
	protected char getHandle () {
		return this.handle;
	}
	protected static int getLastError(){
		return lastError;
	}

	// OBTENER EL REMOTE DEL PROPIO KNOFULLDOC
	protected KnoRemote getRemote () {
		return this.getDocView().getRemote();
	}

	/*************************************
	 * ***********************************
	 *   GET XML KNOFULLDOC
	 * *********************************** */
	protected byte[] getXMLDocument( String head, String cuerpo, char numPag, char pagInicio ) throws ExceptionKnoFullDoc, ExceptionKnoRemote {

		KnoDocument DocDB 	= null;
		KnoDataBase DB 		= null;
		KnoRemote Rem 		= null;
		char orden;
		int nLen;
		byte[] Doc = null;
		String st;

		DocDB = docView.getDocument();
		if( DocDB == null )
			throw new ExceptionKnoFullDoc("No hay documento");
		DB = DocDB.getDataBase();
		if( DB == null )
			throw new ExceptionKnoFullDoc("No hay base de datos");
		Rem = DB.getRemote();
		if( Rem == null )
			throw new ExceptionKnoFullDoc("No hay conexi\u00ef\u00bf\u00bdn");
		if( this.handle == -1 )
			throw new ExceptionKnoFullDoc("No hay recurso fulldoc");
		try {
			// Enviar solicitud del xml del documento
			orden = KnoOrder.FULLDOC_GETXMLDOCUMENTBYPARS;
			Rem.out.writeChar( orden );
			Rem.out.writeChar( this.handle );		// Envio el handle del fulldoc
			head = head + "\n";
			Rem.out.writeBytes( head );					// Envio las cabeceras
			cuerpo = cuerpo + "\n";
			Rem.out.writeBytes( cuerpo );				// Envio campos a recuperar
			Rem.out.writeChar( numPag );			// Envio el número de páginas
			Rem.out.writeChar( pagInicio );		// Envio la página inicial
			Rem.out.flush();



			// Leer respuesta
			lastError = Rem.in.readChar();
			if( lastError != 0 )
				return null;
			nLen = Rem.in.readInt();
			Doc = new byte[nLen];
			Rem.in.readFully(Doc,0,nLen);
			if( Doc.length < nLen ) {
				st = new String( "No he le\u00ef\u00bf\u00bddo todo el documento. Solo " + Doc.length + " bytes y hab\u00ef\u00bf\u00bda " + nLen);
				Doc = st.getBytes();
			}

		} catch( IOException e ) {
			throw new ExceptionKnoRemote();
		} catch( Exception ex ) {
			throw new ExceptionKnoFullDoc();
		}
		return Doc;

	}
	/*****************************************
	 * *************************************
	 *   SET XML KNOFULLDOC
	 * *************************************
	 * ***** */
	/*****************************************
	  * Modifica el XML del documento
	  * protected boolean modifyXMLDocument( String sDoc, int nDoc, int iForzar )
	  ***************************************** */
	protected boolean modifyXMLDocument( String sDoc, int nDoc, int iForzar ) throws ExceptionKnoFullDoc, ExceptionKnoRemote{
		KnoDocument DocDB 	= null;
		KnoDataBase DB 		= null;
		KnoRemote Rem 		= null;
		char orden;

		DocDB = this.docView.getDocument();
		if( DocDB == null )
			throw new ExceptionKnoFullDoc("No hay documento");
		DB = DocDB.getDataBase();
		if( DB == null )
			throw new ExceptionKnoFullDoc("No hay base de datos");
		Rem = DB.getRemote();
		if( Rem == null )
			throw new ExceptionKnoFullDoc("No hay conexi\u00ef\u00bf\u00bdn");
		if( this.handle == -1 )
			throw new ExceptionKnoFullDoc("No hay recurso fulldoc");
		try {
			// Enviar los datos
			if( sDoc == null )
				return false;
			orden = KnoOrder.FULLDOC_MODIFYXMLDOC;
			Rem.out.writeChar( orden );
			Rem.out.writeChar( this.handle );			// Enviar el handle del fulldoc
			Rem.out.writeInt( sDoc.length() );				// Enviar el tamaño del xml
			Rem.out.writeBytes( sDoc );						// Enviar los datos del xml
			Rem.out.writeInt( nDoc);						// numero del documento
			Rem.out.writeInt( iForzar);
			Rem.out.flush();

			// Leer respuesta
			lastError = Rem.in.readChar();
			if( lastError != 0 )
				return false;

		} catch( IOException e ) {
			throw new ExceptionKnoRemote();
		} catch( Exception Ex ) {
			throw new ExceptionKnoFullDoc();
		}
		return true;
	}
	/*****************************************
	 * *************************************
	 *   ERRORES DE CAMPOS KNOFULLDOC
	 * *************************************
	 * ***** */
	/*****************************************
	  * Devuelve una lista con los datos de los errores cometidos
	  * en la validación de cada uno de los campos
	  * protected Vector getFieldsError() throws ExceptionKnoDataBase, ExceptionKnoRemote
	  ***************************************** */
	protected Vector getFieldsError() throws ExceptionKnoDataBase, ExceptionKnoRemote {
		Vector fieldsError 	= null;
		KnoFieldError field;
		KnoRemote remote = this.getRemote();

		if( remote == null )
			throw new ExceptionKnoDataBase("Unavailable server (1) getFiledsList.");
		try {
			// Leer los campos de error para rellenar un vector de KnoFieldError
			int n, i, numError = remote.in.readInt();
			// Leer el código y el texto de error de cada campo
			fieldsError = new Vector(numError);
			for( n = 0; n < numError; n++ ){
				field = new KnoFieldError();
				field.bHashCode = remote.in.readByte();
				field.iError = remote.in.readChar();
				field.FieldInfo = null;
				i = remote.in.readInt();
				if(i>0){
					byte[] bf = new byte[i];
					remote.in.read( bf );
					field.FieldInfo = new String(bf);
				}
				fieldsError.addElement( field );
			}// for( n = 0; n < numError; n++ )
			// Leer el nombre de cada campo conocido su hashcode y asignarlo al objeto del tipo KnoFieldError
			KnoFieldInfo fieldInfo;
			for( n = 0; n < numError; n++ ){
				field = (KnoFieldError)fieldsError.get(n);
				fieldInfo = docView.getDocument().getDataBase().getDBFieldInfo( field.getHashCode() );
				field.setFieldName( fieldInfo.getFieldName() );
				field.setFieldTag( fieldInfo.getFieldTag() );
				System.out.println("Campo: " + fieldInfo.getFieldName() + ". Error: " + field.getFieldError() );
			}// for( n = 0; n < numError; n++ ){
		} catch( IOException e ) {
			if(fieldsError != null)
				fieldsError.removeAllElements();
			fieldsError = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getFieldsList: " + e.getMessage() );
		} catch( Exception e ) {
			if(fieldsError != null)
				fieldsError.removeAllElements();
			fieldsError = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getFieldsList: " + e.getMessage() );
		}
		return fieldsError;
	}


	// RECUPERA EL XML DE LAS PAGINAS INDICADAS DEL DOCUMENTO
	protected byte[] getXMLDocumentByPars( String sCabeceras, String sCampos, int nPagsTotal, int nPagsDesplazamiento, String path, boolean bCabeceras, boolean bCamposVacios )
		throws ExceptionKnoFullDoc, ExceptionKnoRemote {

		byte[] bDatos = null;

		try {
			KnoRemote remote = getRemote();
			char cComando = KnoOrder.FULLDOC_GETXMLDOCUMENTBYPARS;
			int iLong = 0;

			// Enviar solicitud de parseado
			remote.out.writeChar( cComando );
			remote.out.writeChar( getHandle() );	// Envío el handle del full doc

			// Envio las cabeceras que queremos obtener
			iLong = sCabeceras.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sCabeceras );

			// Envio los campos que queremos obtener
			iLong = sCampos.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sCampos );

			// Número total de páginas y desplazamiento
			remote.out.writeInt( nPagsTotal );	// Enviar número de páginas a parsear
			remote.out.writeInt( nPagsDesplazamiento );	// Numero de página inicial

			// Enviar path
			iLong = path.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( path );

			remote.out.writeByte( bCabeceras ? 1 : 0 );		// Indico si se generan las cabeceras
			remote.out.writeByte( bCamposVacios ? 1 : 0 );	// Indico si se generan los campos vacíos

			// Envío todo el bufer
			remote.out.flush();

			// Lectura de los datos
			lastError = remote.in.readChar();
			if( lastError != 0 ){
				bDatos = null;
			}
			else{
				// Leer el tamaño de los datos parseados
				iLong = remote.in.readInt();
				// Leer los datos parseados
				bDatos = new byte[iLong];
				remote.in.readFully( bDatos, 0, iLong );
				// Comprobar que he recibido todo correctamente
				if( bDatos.length < iLong ){
					bDatos = null;
					lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
				}
			}
		} catch( IOException e ){
			bDatos = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoFullDoc("Unavailable server getXMLDocumentByPars: " + e.getMessage() );
		}catch( Exception e ){
			bDatos = null;
			lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
			throw new ExceptionKnoFullDoc("Unavailable fulldoc getXMLDocumentByPars: " + e.getMessage() );
		}

		return bDatos;

	}

	// RECUPERA EL XML DE LAS PAGINAS INDICADAS DEL DOCUMENTO (IGUAL QUE getXMLDocumentByPars PERO LE PASAS UNA CONSULTA POR PARAMETRO)
	protected byte[] getXMLDocumentByPars( String sCabeceras, String sCampos, int nPagsTotal, int nPagsDesplazamiento, String path, boolean bCabeceras, boolean bCamposVacios, String sQuery )
		throws ExceptionKnoFullDoc, ExceptionKnoRemote {

		byte[] bDatos = null;

		try {
			KnoRemote remote = getRemote();
			char cComando = KnoOrder.FULLDOC_GETXMLDOCUMENTBYPARS3;
			int iLong = 0;

			// Enviar solicitud de parseado
			remote.out.writeChar( cComando );
			remote.out.writeChar( getHandle() );	// Envío el handle del full doc

			// Envio las cabeceras que queremos obtener
			iLong = sCabeceras.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sCabeceras );

			// Envio los campos que queremos obtener
			iLong = sCampos.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sCampos );

			// Número total de páginas y desplazamiento
			remote.out.writeInt( nPagsTotal );	// Enviar número de páginas a parsear
			remote.out.writeInt( nPagsDesplazamiento );	// Numero de página inicial

			// Enviar path
			iLong = path.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( path );

			remote.out.writeByte( bCabeceras ? 1 : 0 );		// Indico si se generan las cabeceras
			remote.out.writeByte( bCamposVacios ? 1 : 0 );	// Indico si se generan los campos vacíos

			// Query
			iLong = sQuery.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sQuery );

			// Envío todo el bufer
			remote.out.flush();

			// Lectura de los datos
			lastError = remote.in.readChar();
			if( lastError != 0 ){
				bDatos = null;
			}
			else{
				// Leer el tamaño de los datos parseados
				iLong = remote.in.readInt();
				// Leer los datos parseados
				bDatos = new byte[iLong];
				remote.in.readFully( bDatos, 0, iLong );
				// Comprobar que he recibido todo correctamente
				if( bDatos.length < iLong ){
					bDatos = null;
					lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
				}
			}
		} catch( IOException e ){
			bDatos = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoFullDoc("Unavailable server getXMLDocumentByPars: " + e.getMessage() );
		}catch( Exception e ){
			bDatos = null;
			lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
			throw new ExceptionKnoFullDoc("Unavailable fulldoc getXMLDocumentByPars: " + e.getMessage() );
		}

		return bDatos;

	}
	
	// RECUPERA EL XML DE LAS PAGINAS INDICADAS DEL DOCUMENTO (IGUAL QUE getXMLDocumentByPars PERO LE PASAS UN KnoQuery POR PARAMETRO)
	protected byte[] getXMLDocumentByPars( String sCabeceras, String sCampos, int nPagsTotal, int nPagsDesplazamiento, String path, boolean bCabeceras, boolean bCamposVacios, KnoQuery Query )
		throws ExceptionKnoFullDoc, ExceptionKnoRemote {

		byte[] bDatos = null;

		try {
			KnoRemote remote = getRemote();
			char cComando = KnoOrder.FULLDOC_GETXMLDOCUMENTBYPARS5;
			int iLong = 0;

			// Enviar solicitud de parseado
			remote.out.writeChar( cComando );
			remote.out.writeChar( getHandle() );	// Envío el handle del full doc

			// Envio las cabeceras que queremos obtener
			iLong = sCabeceras.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sCabeceras );

			// Envio los campos que queremos obtener
			iLong = sCampos.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sCampos );

			// Número total de páginas y desplazamiento
			remote.out.writeInt( nPagsTotal );	// Enviar número de páginas a parsear
			remote.out.writeInt( nPagsDesplazamiento );	// Numero de página inicial

			// Enviar path
			iLong = path.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( path );

			remote.out.writeByte( bCabeceras ? 1 : 0 );		// Indico si se generan las cabeceras
			remote.out.writeByte( bCamposVacios ? 1 : 0 );	// Indico si se generan los campos vacíos

			// Query
			remote.out.writeChar( Query.getHandle() );

			// Envío todo el bufer
			remote.out.flush();

			// Lectura de los datos
			lastError = remote.in.readChar();
			if( lastError != 0 ){
				bDatos = null;
			}
			else{
				// Leer el tamaño de los datos parseados
				iLong = remote.in.readInt();
				// Leer los datos parseados
				bDatos = new byte[iLong];
				remote.in.readFully( bDatos, 0, iLong );
				// Comprobar que he recibido todo correctamente
				if( bDatos.length < iLong ){
					bDatos = null;
					lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
				}
			}
		} catch( IOException e ){
			bDatos = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoFullDoc("Unavailable server getXMLDocumentByPars: " + e.getMessage() );
		}catch( Exception e ){
			bDatos = null;
			lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
			throw new ExceptionKnoFullDoc("Unavailable fulldoc getXMLDocumentByPars: " + e.getMessage() );
		}

		return bDatos;

	}

	// RECUPERA EL XML Y CSS DE LAS PAGINAS INDICADAS DEL DOCUMENTO (IGUAL QUE getXMLDocumentByPars PERO LE PASAS UNA CONSULTA POR PARAMETRO)
	protected List getXMLCSSDocumentByPars( String sCabeceras, String sCampos, int nPagsTotal, int nPagsDesplazamiento, String path, boolean bCabeceras, boolean bCamposVacios, String sQuery )
		throws ExceptionKnoFullDoc, ExceptionKnoRemote {

		byte[] css = null, xml = null;
		List list = new ArrayList();

		try {
			KnoRemote remote = getRemote();
			char cComando = KnoOrder.FULLDOC_GETXMLDOCUMENTBYPARS4;
			int iLong = 0;

			// Enviar solicitud de parseado
			remote.out.writeChar( cComando );
			remote.out.writeChar( getHandle() );	// Envío el handle del full doc

			// Envio las cabeceras que queremos obtener
			iLong = sCabeceras.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sCabeceras );

			// Envio los campos que queremos obtener
			iLong = sCampos.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sCampos );

			// Número total de páginas y desplazamiento
			remote.out.writeInt( nPagsTotal );	// Enviar número de páginas a parsear
			remote.out.writeInt( nPagsDesplazamiento );	// Numero de página inicial

			// Enviar path
			iLong = path.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( path );

			remote.out.writeByte( bCabeceras ? 1 : 0 );		// Indico si se generan las cabeceras
			remote.out.writeByte( bCamposVacios ? 1 : 0 );	// Indico si se generan los campos vacíos

			// Query
			iLong = sQuery.length();
			remote.out.writeInt( iLong );
			if( iLong > 0 )
				remote.out.writeBytes( sQuery );

			// Envío todo el bufer
			remote.out.flush();

			// Lectura de los datos
			lastError = remote.in.readChar();
			if( lastError != 0 ){
				list = null;
			}
			else{
				// Leer el tamaño de los datos parseados
				int nLenCSS = remote.in.readInt();
				css = new byte[nLenCSS];
				remote.in.readFully( css, 0, nLenCSS);
				if( css.length < nLenCSS )
				{
					css = null;
					lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
				}
				
				int nLenXML = remote.in.readInt();
				xml = new byte[nLenXML];
				remote.in.readFully( xml, 0, nLenXML);
				if( xml.length < nLenXML )
				{
					xml = null;
					lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
				}
				
				list.add( css );
				list.add( xml );
			}
		} catch( IOException e ){
			list = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoFullDoc("Unavailable server getXMLDocumentByPars: " + e.getMessage() );
		}catch( Exception e ){
			list = null;
			lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
			throw new ExceptionKnoFullDoc("Unavailable fulldoc getXMLDocumentByPars: " + e.getMessage() );
		}

		return list;

	}
	
	
	/*****************************************
	 * *************************************
	 *   PRIVATE METHODS
	 * *************************************
	 * ***** */
	/*****************************************
	  * Obtiene una visión de documento del servidor indicado.
	  * private int obtenerFullDoc( KnoDocView docVista ) throws ExceptionKnoRemote, ExceptionKnoFullDoc
	  ***************************************** */
	private int obtenerFullDoc( KnoDocView docVista ) throws ExceptionKnoRemote, ExceptionKnoFullDoc {
		KnoRemote remote = null;
		KnoDataBase db   = null;
		char orden;

		if( docVista == null || docVista.getHandle() == '\uffff' )
			throw new ExceptionKnoFullDoc("Unspecified document view obtenerFullDoc.");
		this.docView = docVista;

		KnoDocument doc = docView.getDocument();

		if( doc == null || doc.getHandle() == '\uffff' )
			throw new ExceptionKnoFullDoc("Unavailable document obtenerFullDoc.");
		db = doc.getDataBase();
		if( db == null || db.getHandle() == '\uffff' )
			throw new ExceptionKnoFullDoc("Unavailable database obtenerFullDoc.");
		remote = db.getRemote();
		if( remote == null )
			throw new ExceptionKnoFullDoc("Unavailable server (1) obtenerFullDoc.");

		try {
			// Enviar orden de recepcion de visión de documento del servidor
			orden = KnoOrder.FULLDOC_CREATE;
			remote.out.writeChar( orden );
			// envio el handle de la vista de documento
			remote.out.writeChar( docView.getHandle() );
			remote.out.flush();
			lastError = remote.in.readChar();
			if( lastError == 0 ){
				handle = remote.in.readChar();
			}else{
				handle = '\uffff';
			}

		} catch( IOException e ) {
			docView = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoFullDoc("Unavailable server (2) obtenerFullDoc: " + e.getMessage() );
		} catch( Exception e ) {
			docView = null;
			lastError = KnoError.ERR_UNAVAILABLE_FULLDOC;
			throw new ExceptionKnoFullDoc("Unavailable fulldoc (2) obtenerFullDoc: " + e.getMessage() );
		}
		return lastError;
	}
}
