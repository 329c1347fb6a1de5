/*
 * Wraps a server-side object created from a KnoQuery handle and a KnoFormat handle, with every
 * request going over the format's remote connection. createQryVw sends both handles and keeps the
 * returned handle, which the document list, XML reads and free request all send back. Each reply
 * starts with a status char held in the static lastError, shared by all instances, and a payload
 * follows only when it is 0. The read methods return null on failure and leave the reason in
 * getLastError.
 */
package es.dorvolio.tools;

import java.io.IOException;
import java.util.Vector;

public class KnoQryVw {
	private KnoQuery query = null;
	private KnoFormat format = null;
	/**
	 * 0xFFFF means no server object was created.
	 */
	private char handle = (char)0xFFFF;
	private static int lastError = 0;
	
	private KnoQryVw() {}
	
	/**
	 * Throws for a null query or a null format; a nonzero server status or a handle left at 0xFFFF
	 * gives null instead. creaVistaConsulta returns from its finally block, so its failures arrive
	 * here as a returned status rather than an exception.
	 */
	protected static KnoQryVw createQryVw(KnoQuery qry, KnoFormat fmt)
			throws ExceptionKnoQryVw {
		if (qry == null)
			throw new ExceptionKnoQryVw("Error en query.");
		if (fmt == null)
			throw new ExceptionKnoQryVw("Error en formato.");
		
		KnoQryVw qryVw = null;
		try {
			qryVw = new KnoQryVw();
			if (qryVw.creaVistaConsulta(qry, fmt) != 0
					|| qryVw.getHandle() == 0xFFFF)
				qryVw = null;
		} catch (Exception e) {
			throw new ExceptionKnoQryVw("Unavailable qryvw createQryVw: " + e.getMessage());
		}
		return qryVw;
	}
	
	/**
	 * The query handle is written before the format handle, and the connection is taken from the
	 * format, so fmt must carry a live remote.
	 */
	private int creaVistaConsulta(KnoQuery qry, KnoFormat fmt) throws ExceptionKnoQryVw {
		try {
			query = qry;
			format = fmt;
			KnoRemote remote = format.getRemote();
			
			char orden = KnoOrder.QRYVW_CREATE_2;
			remote.out.writeChar(orden);					// 0 ORDEN
			remote.out.writeChar(query.getHandle());		// 1 HANDLE_QUERY
			remote.out.writeChar(format.getHandle());		// 2 HANDLE_FORMAT
			remote.out.writeChar(100);
			remote.out.flush();
			lastError = remote.in.readChar();				// 0 ERROR
			if (lastError == 0) {
				handle = remote.in.readChar();				// 1 HANDLE_QRYVW
			}
			else {
				handle = (char)0xFFFF;
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server creaVistaConsulta: " + e.getMessage());
		} catch (Exception e) {
			lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
			throw new ExceptionKnoQryVw("Unavailable qryvw creaVistaConsulta: " + e.getMessage());
		} finally {
			// Errors are reported only through lastError
			return lastError;
		}
	}
	
	/**
	 * There is no finally return here, so the exceptions raised in this method reach the caller.
	 */
	protected void freeQryVw() throws ExceptionKnoQryVw, ExceptionKnoRemote {
		KnoRemote remote = format.getRemote();
		if (remote == null)
			throw new ExceptionKnoRemote("No hay conexi\u00ef\u00bf\u00bdn.");
		if (handle == 0xFFFF)
			throw new ExceptionKnoQryVw("No hay recurso QryVw.");
		
		try {
			char orden = KnoOrder.QRYVW_FREE;
			remote.out.writeChar(orden); // ORDEN
			remote.out.writeChar(handle); // HANDLE
			remote.out.flush();
			lastError = remote.in.readChar(); // ERROR
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server freeQryVw: " + e.getMessage());
		} catch (Exception e) {
			lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
			throw new ExceptionKnoQryVw("Unavailable qryvw freeQryVw: " + e.getMessage());
		}
	}
	
	protected char getHandle() {
		return handle;
	}
	
	protected static int getLastError() {
		return lastError;
	}
	
	/**
	 * Returns the document numbers as Integer objects, or null when the status is nonzero or the
	 * count is 0; an empty result and an error look alike, and only getLastError tells them apart.
	 * On an exception, a nonzero lastError already present is kept. Because the field is static,
	 * that value may come from an earlier call on any instance. This method sets its own code only
	 * while lastError is 0. The finally return stops the declared exception from leaving.
	 */
	protected Vector getNumDocsQueryList() throws ExceptionKnoQryVw {
		Vector docsList = null;
		int doc;
		
		KnoRemote remote = format.getRemote();
		if (remote == null)
			throw new ExceptionKnoQryVw("Unavailable server (1) getListDocsQuery.");
		
		try {
			char orden = KnoOrder.QRYVW_GETLISTDOCSQUERY;
			int numDocs = 0;
			remote.out.writeChar(orden);	// ORDEN
			remote.out.writeChar(getHandle());	// HANDLE_QRYVW
			remote.out.flush();
			lastError = remote.in.readChar();	// ERROR
			if (lastError == 0) {
				numDocs = remote.in.readInt();	// Numero de documentos
				if (numDocs > 0) {
					docsList = new Vector(numDocs);
					for (int n = 0; n < numDocs; n++) {
						doc = remote.in.readInt();
						docsList.addElement(new Integer(doc));
					}
				}
			}
		} catch (IOException e) {
			docsList = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoQryVw("Unavailable server (2) getListDocsQuery: " + e.getMessage());
		} catch (Exception e) {
			docsList = null;
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
			}
			throw new ExceptionKnoQryVw("Unavailable qryvw (2) getListDocsQuery: " + e.getMessage());
		} finally {
			return docsList;
		}
	}
	
	/**
	 * Calls the five-argument form with bCamposVacios and bShowMarks both false.
	 */
	protected byte[] readDocsXML(char page, char lines, boolean bHead) {
		return( readDocsXML( page, lines, bHead, false, false));
	}
	
	/**
	 * Sends page and lines as chars and each of the three flags as one byte, 1 for true and 0 for
	 * false. The reply is a length-prefixed buffer, for example length 120 followed by 120 bytes.
	 * Returns null on a nonzero status or failure.
	 */
	protected byte[] readDocsXML(char page, char lines, boolean bHead, boolean bCamposVacios, boolean bShowMarks) {
		byte[] linesXML = null;
		try {
			KnoRemote remote = format.getRemote();
			char orden = KnoOrder.QRYVW_XMLREADDOCS;
			remote.out.writeChar(orden);	// ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.writeChar(page);
			remote.out.writeChar(lines);
			remote.out.writeByte((bHead) ? 1 : 0);
			remote.out.writeByte((bCamposVacios) ? 1 : 0);
			remote.out.writeByte((bShowMarks) ? 1 : 0);
			remote.out.flush();
		
			lastError = remote.in.readChar();		// ERROR
			if (lastError == 0) {
				int count = remote.in.readInt();
				linesXML = new byte[count];
				remote.in.readFully(linesXML, 0, count);
			}
		} catch (IOException e) {
			linesXML = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoQryVw("Unavailable server readDocsXML: " + e.getMessage());
		} catch (Exception e) {
			linesXML = null;
			lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
			throw new ExceptionKnoQryVw("Unavailable qryvw readDocsXML: " + e.getMessage());
		} finally {
			return linesXML;
		}
	}

	/**
	 * Uses the same request layout and reply handling as the five-argument readDocsXML; only the
	 * order code differs.
	 */
	protected byte[] readDocsXML4(char page, char lines, boolean bHead, boolean bCamposVacios, boolean bShowMarks) {
		byte[] linesXML = null;
		try {
			KnoRemote remote = format.getRemote();
			char orden = KnoOrder.QRYVW_XMLREADDOCS4;
			remote.out.writeChar(orden);	// ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.writeChar(page);
			remote.out.writeChar(lines);
			remote.out.writeByte((bHead) ? 1 : 0);
			remote.out.writeByte((bCamposVacios) ? 1 : 0);
			remote.out.writeByte((bShowMarks) ? 1 : 0);
			remote.out.flush();
		
			lastError = remote.in.readChar();		// ERROR
			if (lastError == 0) {
				int count = remote.in.readInt();
				linesXML = new byte[count];
				remote.in.readFully(linesXML, 0, count);
			}
		} catch (IOException e) {
			linesXML = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoQryVw("Unavailable server readDocsXML: " + e.getMessage());
		} catch (Exception e) {
			linesXML = null;
			lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
			throw new ExceptionKnoQryVw("Unavailable qryvw readDocsXML: " + e.getMessage());
		} finally {
			return linesXML;
		}
	}
	
	/**
	 * Starts at a line given as an int instead of a char page. The third flag byte, where the
	 * other forms send bShowMarks, is always 0 here.
	 */
	protected byte[] readDocsXML(int firstLine, char lines, boolean bHead, boolean bCamposVacios) {
		byte[] linesXML = null;
		try {
			KnoRemote remote = format.getRemote();
			char orden = KnoOrder.QRYVW_XMLREADDOCS3;

			remote.out.writeChar(orden);	// ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.writeInt(firstLine);
			remote.out.writeChar(lines);
			remote.out.writeByte((bHead) ? 1 : 0);
			remote.out.writeByte((bCamposVacios) ? 1 : 0);
			remote.out.writeByte(0);
			remote.out.flush();
		
			lastError = remote.in.readChar();		// ERROR
			if (lastError == 0) {
				int count = remote.in.readInt();
				linesXML = new byte[count];
				remote.in.readFully(linesXML, 0, count);
			}
		} catch (IOException e) {
			linesXML = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoQryVw("Unavailable server readDocsXML: " + e.getMessage());
		} catch (Exception e) {
			linesXML = null;
			lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
			throw new ExceptionKnoQryVw("Unavailable qryvw readDocsXML: " + e.getMessage());
		} finally {
			return linesXML;
		}
	}
	
	/**
	 * Sends only page and lines, with no flag bytes, under its own order; the reply is handled the
	 * same way as in readDocsXML.
	 */
	protected byte[] readLinesXML(char page, char lines) {
		byte[] linesXML = null;
		try {
			KnoRemote remote = format.getRemote();
			char orden = KnoOrder.QRYVW_XMLREADLINES;
			remote.out.writeChar(orden);	// ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.writeChar(page);
			remote.out.writeChar(lines);
			remote.out.flush();
		
			lastError = remote.in.readChar();		// ERROR
			if (lastError == 0) {
				int count = remote.in.readInt();
				linesXML = new byte[count];
				remote.in.readFully(linesXML, 0, count);
			}
		} catch (IOException e) {
			linesXML = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoQryVw("Unavailable server readLinesXML: " + e.getMessage());
		} catch (Exception e) {
			linesXML = null;
			lastError = KnoError.ERR_UNAVAILABLE_QRYVW;
			throw new ExceptionKnoQryVw("Unavailable qryvw readLinesXML: " + e.getMessage());
		} finally {
			return linesXML;
		}
	}
}
