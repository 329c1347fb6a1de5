/*
 * Wraps a server-held resource of terms reached over the remote connection of a KnoDataBase.
 * openLegTerms builds an instance and sends the open order, and on success keeps the handle the
 * server returns. Every later insert, remove, modify, find and close request sends that handle
 * back. Each request writes an order code, the handle, length-prefixed term bytes and options,
 * then flushes and reads a status char into lastError. lastError is static, so getLastError
 * reports the outcome of the most recent call made by any instance.
 */
package es.dorvolio.tools;

import java.io.IOException;

public class KnoLegTerms {
	
	/**
	 * Set only by abreTerminosAdmitidos; it supplies the remote connection for every later
	 * request, so it must be set before any other method is called.
	 */
	private KnoDataBase dataBase = null;
	/**
	 * The sentinel (char)0xFFFF, which is 65535, means no server resource is open; closeLegTerms
	 * and openLegTerms test for it.
	 */
	private char handle = (char)0xFFFF;
	/**
	 * Status of the last request: 0 means success, anything else is a server status or a KnoError
	 * code. It is shared by all instances.
	 */
	private static int lastError = 0;
	
	private KnoLegTerms() {}
	
	/**
	 * Sends the open order and the database handle; the server replies with a status and, only
	 * when that status is 0, with the new handle. Any failure, such as a null remote raising a
	 * NullPointerException, leaves a KnoError code in lastError, and that code is what the finally
	 * block returns.
	 */
	private int abreTerminosAdmitidos(KnoDataBase db) throws ExceptionKnoLegTerms {
		try {
			dataBase = db;
			KnoRemote remote = dataBase.getRemote();
			
			char orden = KnoOrder.LEGALTERMS_OPEN;
			remote.out.writeChar(orden); // ORDEN
			remote.out.writeChar(dataBase.getHandle()); // HANDLE_DATABASE
			remote.out.flush();
			lastError = remote.in.readChar(); // ERROR
			if (lastError==0) {	// Open dbLegTerms
				handle = remote.in.readChar(); // HANDLE_LEGTERMS
			}
			else {
				handle = (char)0xFFFF;
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
			throw new ExceptionKnoLegTerms();
		} finally {
			// Errors are reported only through lastError
			return lastError;
		}
	}
	
	/**
	 * There is no finally return here, so exceptions reach the caller. Both checks run before
	 * anything is written, and the server status is stored only in lastError.
	 */
	protected void closeLegTerms() throws ExceptionKnoLegTerms, ExceptionKnoRemote {
		KnoRemote remote = dataBase.getRemote();
		if (remote==null)
			throw new ExceptionKnoRemote("No hay conexi\u00f3n.");
		if (handle==0xFFFF)
			throw new ExceptionKnoLegTerms("No hay recurso LegTerms.");
		
		try {
			char orden = KnoOrder.LEGALTERMS_CLOSE;
			remote.out.writeChar(orden); // ORDEN
			remote.out.writeChar(handle); // HANDLE
			remote.out.flush();
			lastError = remote.in.readChar(); // ERROR
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
			throw new ExceptionKnoLegTerms();
		}
	}
	
	protected char getHandle() {
		return handle;
	}
	
	protected static int getLastError() {
		return lastError;
	}
	
	/**
	 * The request is order, handle, document number, term length, term bytes, then the force flag;
	 * for a 5-byte term, writeInt(5) comes before the 5 bytes. The finally return drops the
	 * exceptions built in the catch blocks, so a null term gives ERR_UNAVAILABLE_LEGTERMS as the
	 * return value instead of an exception.
	 */
	protected int removeLegalTerm(int numdoc, byte[] term, int ForceRemove) {
		try {
		KnoRemote remote = dataBase.getRemote();
		char orden = KnoOrder.LEGALTERMS_REMOVELEGALTERM;
		int count = 0;
		
		remote.out.writeChar(orden); // ORDEN
		remote.out.writeChar(getHandle());	// HANDLE
		remote.out.writeInt(numdoc);	// DOCUMENTO
		count = term.length;
		remote.out.writeInt(count);	// TERMINO
		remote.out.write(term, 0, count);
		remote.out.writeInt(ForceRemove);	// FORZAR BORRADO
		remote.out.flush();
		
		// Lectura
		lastError = remote.in.readChar();	// ERROR
			
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
			throw new ExceptionKnoLegTerms();
		} finally {
			return lastError;
		}
	}
	
	/**
	 * Uses the same framing as removeLegalTerm2 under the insert order, with Indiza as the last
	 * value; it returns only the status.
	 */
	protected int insertLegalTerm(byte bHashCode, byte[] term, int Indiza) {
		try {
			KnoRemote remote = dataBase.getRemote();
			char orden = KnoOrder.LEGALTERMS_INSERTLEGALTERM;
			int count = 0;
			
			remote.out.writeChar(orden); // ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.writeByte(bHashCode);	// HASHCODE
			count = term.length;
			remote.out.writeInt(count);	// TERMINO
			remote.out.write(term, 0, count);
			remote.out.writeInt(Indiza);	// INDEXADO
			remote.out.flush();
			
			// Lectura
			lastError = remote.in.readChar();	// ERROR
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
			throw new ExceptionKnoLegTerms();
		} finally {
			return lastError;
		}
	}
	
	/**
	 * Differs from removeLegalTerm only in naming the term by a hash byte instead of a document
	 * number.
	 */
	protected int removeLegalTerm2(byte bHashCode, byte[] term, int ForceRemove) {
		try {
		KnoRemote remote = dataBase.getRemote();
		char orden = KnoOrder.LEGALTERMS_REMOVELEGALTERM2;
		int count = 0;
		
		remote.out.writeChar(orden); // ORDEN
		remote.out.writeChar(getHandle());	// HANDLE
		remote.out.writeByte(bHashCode);	// HASHCODE
		count = term.length;
		remote.out.writeInt(count);	// TERMINO
		remote.out.write(term, 0, count);
		remote.out.writeInt(ForceRemove);	// FORZAR BORRADO
		remote.out.flush();
		
		// Lectura
		lastError = remote.in.readChar();	// ERROR
			
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
			throw new ExceptionKnoLegTerms();
		} finally {
			return lastError;
		}
	}
	
	/**
	 * Writes the hash byte and the document, then the new term and then the old term, each as a
	 * length followed by bytes, then the force value and Indiza; swapping the two terms changes
	 * the request.
	 */
	protected int modifyLegalTerm(byte bHashCode, int documento, byte[] newterm, byte[] oldterm, int Indiza) {
		try {
			KnoRemote remote = dataBase.getRemote();
			char orden = KnoOrder.LEGALTERMS_MODIFYLEGALTERM;
			int count = 0;
			// Modification is always requested with 1 here; no parameter changes it.
			int iforceMod = 1;
			
			remote.out.writeChar(orden); // ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.writeByte(bHashCode);	// HASHCODE
			remote.out.writeInt(documento);
			count = newterm.length;
			remote.out.writeInt(count);	// TERMINO NUEVO
			remote.out.write(newterm, 0, count);
			count = oldterm.length;
			remote.out.writeInt(count);	// TERMINO ANTIGUO
			remote.out.write(oldterm, 0, count);
			remote.out.writeInt(iforceMod);	// FORZAR MODIFICACION
			remote.out.writeInt(Indiza);	// INDEXADO
			remote.out.flush();
		
			// Lectura
			lastError = remote.in.readChar();	// ERROR
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
			throw new ExceptionKnoLegTerms();
		} finally {
			return lastError;
		}
	}
	
	/**
	 * numdoc is read only when the status is 0, so any error or failure returns 0. Callers must
	 * check getLastError to tell a failure from a real 0.
	 */
	protected int findLegalTerm(byte bHashCode, byte[] term) {
		int numdoc = 0;
		try {
			KnoRemote remote = dataBase.getRemote();
			char orden = KnoOrder.LEGALTERMS_FINDLEGALTERM3;
			int count = 0;
			
			remote.out.writeChar(orden); // ORDEN
			remote.out.writeChar(getHandle());	// HANDLE_LEGTERMS
			remote.out.writeByte(bHashCode);	// HASHCODE
			count = term.length;
			remote.out.writeInt(count);	// TERMINO
			remote.out.write(term, 0, count);
			remote.out.flush();
			
			// Lectura
			lastError = remote.in.readChar();
			if (lastError == 0) {
				numdoc = remote.in.readInt();
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMS;
			throw new ExceptionKnoLegTerms();
		} finally {
			return numdoc;
		}
	}
	
	/**
	 * Throws only when db is null. Every other failure returns null with the reason in
	 * getLastError, because both this method and abreTerminosAdmitidos return from finally. A
	 * nonzero status or a handle still at 0xFFFF also gives null.
	 */
	protected static KnoLegTerms openLegTerms(KnoDataBase db)
	throws ExceptionKnoLegTerms {
		if (db == null)
			throw new ExceptionKnoLegTerms("Error en dataBase.");
		
		KnoLegTerms legTerms = null;
		try {
			legTerms = new KnoLegTerms();
			if (legTerms.abreTerminosAdmitidos(db) != 0
					|| legTerms.getHandle() == 0xFFFF) {
				legTerms = null;
			}
		} catch (Exception e) {
			throw new ExceptionKnoLegTerms();
		} finally {
			return legTerms;
		}
	}
}
