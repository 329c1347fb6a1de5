/*
 * Wraps a server-side resource opened for one field name, optionally narrowed by a query string,
 * over the remote connection of a KnoDataBase. openLegTermsVw checks its arguments, sends the open
 * order and keeps the returned handle. getLegalTermsList, getLegalTermsXML, getTotalLegalTerm and
 * closeLegTermsVw all send that handle back. Every reply starts with a status char stored in the
 * static lastError, which all instances share, and data follows only when that status is 0.
 */
package es.dorvolio.tools;

import java.io.IOException;
import java.util.Vector;

public class KnoLegTermsVw {
	private KnoDataBase dataBase = null;
	private String cmpName = "";
	private String query = "";
	/**
	 * 0xFFFF marks that no resource is open.
	 */
	private char handle = (char)0xFFFF;
	private static int lastError = 0;
	
	private KnoLegTermsVw() {}
	
	/**
	 * The field name and the query are each sent as a character count followed by the string; an
	 * empty field, or a null or empty query, is sent as count 0 with no bytes. A null cmp fails at
	 * length() and leaves ERR_UNAVAILABLE_LEGTERMSVW in lastError, and the finally return turns
	 * every failure into a returned status.
	 */
	private int abreTerminosAdmitidos(KnoDataBase db, String cmp, String qry) throws ExceptionKnoLegTermsVw {
		try {
			dataBase = db;
			cmpName = cmp;
			query = qry;
			KnoRemote remote = dataBase.getRemote();
			
			char orden = KnoOrder.LEGALTERMSVW_OPEN2;
			int count = 0;
			remote.out.writeChar(orden); // ORDEN
			remote.out.writeChar(dataBase.getHandle()); // HANDLE_DATABASE
			count = cmpName.length();
			remote.out.writeInt(count); // CAMPO
			if (count>0) {
				remote.out.writeBytes(cmpName);
			}
			count = 0;
			if (query!=null) {
				count = query.length();
			}
			remote.out.writeInt(count); // CONSULTA
			if (count>0) {
				remote.out.writeBytes(query);
			}
			
			remote.out.writeChar(0x0100);
			remote.out.writeInt(0);
			remote.out.flush();
			lastError = remote.in.readChar(); // ERROR
			if (lastError==0) {	// Open dbLegTermsVw
				handle = remote.in.readChar(); // HANDLE_LEGTERMSVW
			}
			else {
				handle = (char)0xFFFF;
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
			throw new ExceptionKnoQryVw();
		} finally {
			// Errors are reported only through lastError
			return lastError;
		}
	}
	
	/**
	 * Exceptions propagate from here. remote is taken from dataBase before either check runs.
	 */
	protected void closeLegTermsVw() throws ExceptionKnoLegTermsVw, ExceptionKnoRemote {
		KnoRemote remote = dataBase.getRemote();
		if (remote==null)
			throw new ExceptionKnoRemote("No hay conexi\u00ef\u00bf\u00bdn.");
		if (handle==0xFFFF)
			throw new ExceptionKnoLegTermsVw("No hay recurso LegTermsVw.");
		
		try {
			char orden = KnoOrder.LEGALTERMSVW_CLOSE;
			remote.out.writeChar(orden);	// ORDEN
			remote.out.writeChar(handle);	// HANDLE
			remote.out.flush();
			lastError = remote.in.readChar(); // ERROR
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
			throw new ExceptionKnoLegTermsVw();
		}
	}
	
	protected char getHandle() {
		return handle;
	}
	
	protected static int getLastError() {
		return lastError;
	}
	
	/**
	 * Reads a term count, then a length and its bytes for each term, decoded as ISO-8859-1.
	 * Entries of length 0 are skipped, so numTerms 3 with lengths 4, 0 and 2 yields two strings.
	 * Returns null on a nonzero status or any failure.
	 */
	protected Vector getLegalTermsList() {
		Vector<String> legalTerms = null;
		try {
			KnoRemote remote = dataBase.getRemote();
			char orden = KnoOrder.LEGALTERMSVW_GETLEGALTERMSLIST;
			int count = 0;
			
			remote.out.writeChar(orden);		// ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.flush();
		
			lastError = remote.in.readChar();		// ERROR
			if (lastError==0)
			{
				int numTerms = remote.in.readInt();
				legalTerms = new Vector<>(numTerms);
				for (int n = 0; n < numTerms; n++)
				{
					count = remote.in.readInt();
					if (count>0)
					{
						byte[] term = new byte[count];
						remote.in.readFully(term);
						legalTerms.addElement(new String(term,"ISO-8859-1"));
					}
				}
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
			throw new ExceptionKnoLegTermsVw();
		} finally {
			return legalTerms;
		}
	}
	
	/**
	 * page and terms are sent as chars after the handle. The reply is a length-prefixed buffer
	 * returned whole: null on a nonzero status or failure, and an empty array when the length is
	 * 0.
	 */
	protected byte[] getLegalTermsXML(char page, char terms) {
		byte[] termsXML = null;
		try {
			KnoRemote remote = dataBase.getRemote();
			char orden = KnoOrder.LEGALTERMSVW_GETXMLLEGALTERMSLIST;
			
			remote.out.writeChar(orden);		// ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.writeChar(page);
			remote.out.writeChar(terms);
			
			remote.out.flush();
		
			lastError = remote.in.readChar();		// ERROR
			if (lastError==0)						// BUFFER
			{
				int count = remote.in.readInt();
				termsXML = new byte[count];
				remote.in.readFully(termsXML, 0, count);
			}		
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
			throw new ExceptionKnoLegTermsVw();
		} finally {
			return termsXML;
		}
	}
	
	protected byte[] getTotalLegalTerm(int documento)
	/*Devuelve el termino total de un numero determinado de documento asociado
	por el termino actual de esta vista de terminos admitidos.*/
	{
		// Filled from a length-prefixed reply, the same as in getLegalTermsXML; it stays null when
		// the status is nonzero or the request fails.
		byte[] term = null;

		try {
			KnoRemote remote = dataBase.getRemote();

			char orden = 0x032c;
				
			remote.out.writeChar(orden);		// ORDEN
			remote.out.writeChar(getHandle());	// HANDLE
			remote.out.writeInt(documento);
			remote.out.flush();

			lastError = remote.in.readChar();		// ERROR
			if (lastError==0)						// BUFFER
			{
				int count = remote.in.readInt();
				term = new byte[count];
				remote.in.readFully(term, 0, count);
			}		
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote();
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
			throw new ExceptionKnoLegTermsVw();
		} finally {
			return term;
		}
	}	
	
	/**
	 * Rejects a null db and an empty cmp before any request; a null cmp passes this check and
	 * fails inside abreTerminosAdmitidos instead. Any server or connection failure returns null
	 * rather than throwing, with the reason in getLastError.
	 */
	protected static KnoLegTermsVw openLegTermsVw(KnoDataBase db, String cmp, String qry)
			throws ExceptionKnoLegTermsVw {
		if (db == null)
			throw new ExceptionKnoLegTermsVw("Error en dataBase.");
		else if ("".equals(cmp))
			throw new ExceptionKnoLegTermsVw("Error en cmpName.");
		
		KnoLegTermsVw legTermsVw = null;
		try {
			legTermsVw = new KnoLegTermsVw();
			if (legTermsVw.abreTerminosAdmitidos(db, cmp, qry) != 0
					|| legTermsVw.getHandle() == 0xFFFF)
				legTermsVw = null;
		} catch (Exception e) {
			throw new ExceptionKnoLegTermsVw();
		} finally {
			return legTermsVw ;
		}
	}
	
}
