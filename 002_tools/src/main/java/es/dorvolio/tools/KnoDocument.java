package es.dorvolio.tools;

import java.io.IOException;

/**
 * A document opened on the remote server. A handle of 0xffff means no server-side document is
 * held. lastError is static, so it is shared by every instance and holds the status of the latest
 * call on any document.
 */
public class KnoDocument 
{
	private KnoDataBase dataBase = null;
	private int numDoc = -1;
	/**
	 * 0xffff marks "no handle". obtenerDocumento sets it back to this value whenever the server
	 * answers with a nonzero status.
	 */
	private char handle = 0xffff;
	private static int lastError = 0;
		
	/**
	 * Instances come only from getDocument, which discards the object unless the server gave
	 * status 0 and a real handle.
	 */
	private KnoDocument() 
	{
	}
	
	/**
	 * Libera el documento activo sobre el servidor
	 * @throws ExceptionKnoDocument
	 */
	protected void closeDocument() throws ExceptionKnoDocument 
	{
		KnoRemote remote = getDataBase().getRemote();
		if (remote == null) throw new ExceptionKnoDocument("Unavailable server (1) closeDocument.");
		// closeDocument checks only the handle. The lock calls also check the database and
		// document number.
		if (handle == 0xffff) throw new ExceptionKnoDocument("Unavailable document (1) closeDocument.");
		
		try {
			char orden = KnoOrder.DOCUMENT_CLOSE;
			// Wire order is the command char and then the document handle. The reply is one char
			// of status, which is left in lastError because this method returns nothing.
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			remote.out.flush();
			lastError = remote.in.readChar();
		}
		catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDocument ("Unavailable server (2) closeDocument: " + e.getMessage());
		}
		catch (Exception e) {
			lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
			throw new ExceptionKnoDocument ("Unavailable document (2) closeDocument: " + e.getMessage());
		}
	}
	
	/**
	 * Obtiene la base de datos a la que pertenece el documento instanciado
	 * @return
	 */
	protected KnoDataBase getDataBase() {
		return dataBase;
	}
	
	/**
	 * Bloquea el documento activo sobre modificaciones realizadas por otros clientes
	 * @return ERR_OK if no error or ERR_UNAVAILABLE_DOCUMENT, etc.
	 * @see es.dorvolio.tools.KnoError
	 * @throws ExceptionKnoDocument
	 */
	protected int lockDocument() throws ExceptionKnoDocument 
	{
		if (dataBase == null || dataBase.getHandle() == 0xffff) throw new ExceptionKnoDocument("Unspecified database obtenerDocumento.");
		if (numDoc == -1) throw new ExceptionKnoDocument("Invalid document number obtenerDocumento.");
		final KnoRemote remote = dataBase.getRemote();
		if (remote == null) throw new ExceptionKnoDocument("Unavailable server (1) obtenerDocumento.");
		lastError = 0;
		try {
			char orden = KnoOrder.DOCUMENT_LOCKDOC;
			int count = 0;
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			// writeBytes sends one byte per char, the low eight bits, so the length in chars
			// equals the byte count that follows. An empty name sends only the zero count.
			count = remote.getUserName().length();
			remote.out.writeInt(count);
			if (count > 0)
				remote.out.writeBytes(remote.getUserName());
			remote.out.flush();
			lastError = remote.in.readChar();
		}
		catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDocument ("Unavailable server (2) obtenerDocumento: " + e.getMessage());
		}
		catch (Exception e) {
			lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
			throw new ExceptionKnoDocument ("Unavailable document obtenerDocumento: " + e.getMessage());
		}
		// The server status is returned as is, for example ERR_LOCKED_DOCUMENT. Only I/O or other
		// failures throw.
		return lastError;
	}

	/**
	 * Desbloquea el documento activo, permite modificar el documento por parte de otros clientes
	 * @throws ExceptionKnoDocument
	 */
	protected int unlockDocument() throws ExceptionKnoDocument 
	{
		if (dataBase == null || dataBase.getHandle() == 0xffff) throw new ExceptionKnoDocument("Unspecified database obtenerDocumento.");
		if (numDoc == -1) throw new ExceptionKnoDocument("Invalid document number obtenerDocumento.");
		final KnoRemote remote = dataBase.getRemote();
		if (remote == null) throw new ExceptionKnoDocument("Unavailable server (1) obtenerDocumento.");
		lastError = 0;
		try {
			char orden = KnoOrder.DOCUMENT_UNLOCKDOC;
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			remote.out.flush();
		}
		catch (IOException e) {
			// After a failed unlock, dataBase and numDoc are cleared, so later lock calls on this
			// object throw "Unspecified database". The handle is kept.
			dataBase = null;
			numDoc = -1;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDocument ("Unavailable server (2) obtenerDocumento: " + e.getMessage());
		}
		catch (Exception e) {
			dataBase = null;
			numDoc = -1;
			lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
			throw new ExceptionKnoDocument ("Unavailable document obtenerDocumento: " + e.getMessage());
		}
		return lastError;
	}

	/**
	 * Comprueba si el documento activo es un documento bloqueado
	 * @return true: documento bloqueado / false: documento desbloqueado
	 * @throws ExceptionKnoDocument
	 */
	protected boolean islockDocument() throws ExceptionKnoDocument 
	{
		int iIsLock = 0;
		if (dataBase == null || dataBase.getHandle() == 0xffff) throw new ExceptionKnoDocument("Unspecified database obtenerDocumento.");
		if (numDoc == -1) throw new ExceptionKnoDocument("Invalid document number obtenerDocumento.");
		final KnoRemote remote = dataBase.getRemote();
		if (remote == null) throw new ExceptionKnoDocument("Unavailable server (1) obtenerDocumento.");
		lastError = 0;
		try {
			char orden = KnoOrder.DOCUMENT_ISLOCKEDDOC;
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			remote.out.flush();
			// The lock state comes back as an int, not a status char. Any positive value counts as
			// locked, and lastError stays 0.
			iIsLock = remote.in.readInt();
		}
		catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDocument ("Unavailable server (2) obtenerDocumento: " + e.getMessage());
		}
		catch (Exception e) {
			lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
			throw new ExceptionKnoDocument ("Unavailable document obtenerDocumento: " + e.getMessage());
		}
		return (iIsLock > 0) ? true : false; 
	}

	/**
	 * Obtiene el documento 'doc' desde la base de datos especificada 'db'
	 * @param db
	 * @param doc
	 * @return Documento identificado con 'doc' o 'null' en caso de error.
	 * @throws ExceptionKnoDocument
	 */
	protected static KnoDocument getDocument(KnoDataBase db, int doc) throws ExceptionKnoDocument 
	{
		return getDocument(db, doc, false, false);
	}

	/**
	 * Obtiene el documento 'doc' desde la base de datos especificada 'db'
	 * @param db
	 * @param doc
	 * @param bPhysical
	 *            'true' = asigna al documento un Id fisico / 'false' = asigna al documento un Id
	 *            logico
	 * @return Documento identificado con 'doc' o 'null' en caso de error.
	 * @throws ExceptionKnoDocument
	 */
	protected static KnoDocument getDocument(KnoDataBase db, int doc, boolean bPhysical) throws ExceptionKnoDocument 
	{
		return getDocument(db, doc, bPhysical, false);
	}

	/**
	 * Obtiene el documento 'doc' desde la base de datos especificada 'db'
	 * @param db
	 * @param doc
	 * @param bPhysical
	 *            'true' = asigna al documento un Id fisico / 'false' = asigna al documento un Id
	 *            logico
	 * @param bLock 'true' bloquea el documento / 'false' no lo bloquea
	 * @return Documento identificado con 'doc' o 'null' en caso de error.
	 * @throws ExceptionKnoDocument
	 */
	protected static KnoDocument getDocument(KnoDataBase db, int doc, boolean bPhysical, boolean bLock) throws ExceptionKnoDocument 
	{
		KnoDocument document = null;
		if (db == null || db.getHandle() == 0xffff) throw new ExceptionKnoDocument("Unspecified database getDocument.");
		if (doc == -1) throw new ExceptionKnoDocument("Invalid document number getDocument.");
		try {
			document = new KnoDocument();
			// A nonzero server status or a missing handle yields null rather than an exception.
			// Callers read getLastError for the reason.
			if (document.obtenerDocumento(db, doc, bPhysical, bLock) != 0 || document.getHandle() == (char) 0xffff) document = null;
		}
		catch (Exception e) {
			document = null;
			lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
			throw new ExceptionKnoDocument ("Unavailable document getDocument: " + e.getMessage());
		}
		return document;
	}

	/**
	 * @return Identificador del documento para acceder a sus datos sobre el servidor.
	 */
	protected char getHandle() {
		return handle;
	}

	/**
	 * @return Ultimo error producido en alguna de las operaciones realizadas sobre esta clase.
	 */
	protected static int getLastError() {
		return lastError;
	}

	protected KnoRemote getRemote() {
		return getDataBase().getRemote();
	}
	
	/**
	 * Obtiene el documento especificado por 'numDocum' bajo la base de datos especificada 'base'
	 * @param base Base de datos de la que se obtiene el documento.
	 * @param numDocum Numero fisico o logico del documento sobre el que se obtiene la ficha.
	 * @param bPhysical Si es true, entonces se obtiene el documento como fisico, en caso
	 *            contrario de devolverá como logico.
	 * @return Error producido durante la ejecucion de la funcion (ERR_OK y demas definidos en
	 *         KnoError)
	 * @throws ExceptionKnoDocument
	 */
	private int obtenerDocumento(KnoDataBase base, int numDocum, boolean bPhysical) throws ExceptionKnoDocument 
	{
		return obtenerDocumento( base, numDocum, bPhysical, false);
	}
	
	private int obtenerDocumento(KnoDataBase base, int numDocum,boolean bPhysical, boolean bLock) throws ExceptionKnoDocument 
	{
		if (base == null || base.getHandle() == 0xffff) throw new ExceptionKnoDocument("Unspecified database obtenerDocumento.");
		if (numDocum == -1) throw new ExceptionKnoDocument("Invalid document number obtenerDocumento.");
		// These are set before the request so the catch blocks can reset them to the "no document"
		// state.
		dataBase = base;
		numDoc = numDocum;
		
		final KnoRemote remote = dataBase.getRemote();
		if (remote == null) throw new ExceptionKnoDocument("Unavailable server (1) obtenerDocumento.");
		
		try {
			char orden = KnoOrder.DOCUMENT_GET_1;
			// Request layout: command char, database handle char, document number int, lock flag
			// int (1 = lock), a constant int 1, and the id kind int. The order must match what the
			// server reads.
			remote.out.writeChar(orden);
			remote.out.writeChar(dataBase.getHandle());
			remote.out.writeInt(numDoc);
			remote.out.writeInt(bLock?1:0);
			remote.out.writeInt(1);
			// 0 = Id fisico, 1 = Id logico
			remote.out.writeInt((bPhysical) ? 0 : 1);
			remote.out.flush();
			lastError = remote.in.readChar();
			// The handle is read only after a zero status. Any other status resets it to 0xffff.
			if (lastError == 0)
				handle = remote.in.readChar();
			else
				handle = 0xffff;
		}
		catch (IOException e) {
			dataBase = null;
			numDoc = -1;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDocument ("Unavailable server (2) obtenerDocumento: " + e.getMessage());
		}
		catch (Exception e) {
			dataBase = null;
			numDoc = -1;
			lastError = KnoError.ERR_UNAVAILABLE_DOCUMENT;
			throw new ExceptionKnoDocument ("Unavailable document obtenerDocumento: " + e.getMessage());
		}
		return lastError;
	}
	
}
