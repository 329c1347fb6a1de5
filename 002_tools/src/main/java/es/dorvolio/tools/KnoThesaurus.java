/*
 * Opens a thesaurus on a remote server and asks it for term lists and XML fragments over the
 * KnoRemote streams. openThesaurus builds an instance and calls abreTesauro, which stores the
 * connection and the handle the server assigns. Every later request writes a char order code, the
 * handle and any length-prefixed strings, flushes, then reads a char status where 0 means success.
 * That status, or a code set when a call fails, lands in the static lastError, shared by all
 * instances, so getLastError reports only the most recent call from any thesaurus.
 */
package es.dorvolio.tools;

import java.io.IOException;
import java.util.Vector;

public class KnoThesaurus {
	/**
	 * Server-assigned id sent with every request after opening; it stays 0xffff until an open
	 * succeeds.
	 */
	private char handle;
	private KnoRemote remote;
	/**
	 * Status of the most recent operation of any instance: the server's reply char, or a KnoError
	 * code or 8 set locally when a call fails.
	 */
	private static int lastError;

	/**
	 * Private so that instances come only from openThesaurus, which checks that the open worked.
	 */
	private KnoThesaurus() {
		handle = 0xffff;
		remote = null;
	}

	protected char getHandle() {
		return handle;
	}

	protected KnoRemote getRemote() {
		return remote;
	}

	protected static int getLastError() {
		return lastError;
	}

	/**
	 * Opens the fixed file MAP.TES read-only without creating it. A server refusal gives a null
	 * return with the status left in lastError, while a stream or argument failure throws and sets
	 * lastError to ERR_UNAVAILABLE_THESAURUS.
	 */
	protected static KnoThesaurus openThesaurus(KnoRemote rem) throws ExceptionKnoThesaurus {
		KnoThesaurus thesaurus = null; 

		if (rem == null)
			throw new ExceptionKnoThesaurus("Unspecified server openThesaurus.");

		try {
			String sThesaurusName = "MAP.TES";
			int nCreate = 0;
			int nReadOnly = 1;
			
			thesaurus = new KnoThesaurus();
			// Both checks are needed: a zero status with a 0xffff handle from the server is also
			// treated as failure.
			if ((thesaurus.abreTesauro(rem, sThesaurusName, nCreate, nReadOnly) != 0)
					|| (thesaurus.getHandle() == 0xffff)) {
				// No se ha podido abrir el tesauro
				
				thesaurus = null;
			}
		} catch (Exception e) {
			thesaurus = null;
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus openThesaurus: " + e.getMessage());
		} finally {

		}

		return thesaurus;
	}
	
	/**
	 * Same as the other openThesaurus, but the file name is alias plus ".TES", so alias "ABC"
	 * opens ABC.TES; a null alias gives "null.TES" by string concatenation.
	 */
	protected static KnoThesaurus openThesaurus(KnoRemote rem, String alias) throws ExceptionKnoThesaurus {
		KnoThesaurus thesaurus = null; 

		if (rem == null) {
			throw new ExceptionKnoThesaurus("Unspecified server openThesaurus.");
		}
		
		try {
			String sThesaurusName = alias + ".TES";
			int nCreate = 0;
			int nReadOnly = 1;
			
			thesaurus = new KnoThesaurus();
			if ((thesaurus.abreTesauro(rem, sThesaurusName, nCreate, nReadOnly) != 0)
					|| (thesaurus.getHandle() == 0xffff)) {
				// No se ha podido abrir el tesauro
				thesaurus = null;
			}
		} catch (Exception e) {
			thesaurus = null;
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus openThesaurus: " + e.getMessage());
		} finally {

		}

		return thesaurus;
	}

	/**
	 * Sends the open request and stores the reply handle, returning the server status so callers
	 * can test it for 0. The request is the order code, the name length as int, the name bytes,
	 * the create and read-only ints, then a short 10. The reply is a status char, followed by the
	 * handle char only when the status is 0.
	 */
	private int abreTesauro(KnoRemote rem, String sThesaurusName, int nCreate, int nReadOnly) throws ExceptionKnoThesaurus {

		if (rem == null) {
			throw new ExceptionKnoThesaurus("Unspecified server abreThesaurus.");
		}

		if ((sThesaurusName == null) || (sThesaurusName.compareTo("") == 0)) {
			throw new ExceptionKnoThesaurus("Unspecified thesaurus name.");
		}

		// Set before talking to the server, so later requests and closeThesaurus use this
		// connection.
		remote = rem;
		try {
			char orden;
			int count = 0;

			orden = KnoOrder.TESAURO_OPEN;
			remote.out.writeChar(orden);
			count = sThesaurusName.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(sThesaurusName);
			}
			remote.out.writeInt(nCreate);
			remote.out.writeInt(nReadOnly);
			remote.out.writeShort(10);

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				handle = remote.in.readChar();
			} else {
				handle = 0xffff;
			}

		} catch (Exception e) {
			// A nonzero lastError, such as a status already read, is kept; only 0 is replaced with
			// the thesaurus code.
			if (lastError == 0) {
				lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			}
			throw new ExceptionKnoThesaurus("Unavailable thesaurus abreTesauro: " + e.getMessage());
		} finally {
	
		}

		return lastError;
	}
	
	/**
	 * Asks for every term of the open thesaurus. On status 0 the reply is a long count, then for
	 * each term an int length and, when that length is positive, a long file position that is read
	 * and dropped, followed by the term bytes. A nonzero status returns null with the code left in
	 * lastError. An IOException sets ERR_UNAVAILABLE_SERVER and any other failure sets lastError
	 * to 8; both throw.
	 */
	protected Vector getTotalTerms() throws ExceptionKnoThesaurus {
		Vector terms = null;
		KnoRemote remote;

		remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoThesaurus("Unavailable server (1) getTotalTerms.");
		}

		try {
			char orden;
			long numTerms;

			int count = 0;

			orden = KnoOrder.TESAURO_DAMEALLTEXTTERMS;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());

			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError == 0) {

				// Lee el numero de terminos que vienen.
				numTerms = remote.in.readLong();
				// The count is cast to int only to size the vector; entries are then added one by
				// one.
				terms = new Vector((int)numTerms);
				
				// Lee todos terminos.
				for (int n = 0; n < numTerms; n++) {
					// Lee la longitud del termino.
					count = remote.in.readInt();

					// Terms with length 0 or less carry no position or bytes, so they are skipped:
					// a count of 2 with lengths 3 ("abc") and 0 yields a one-element vector
					// holding "abc".
					if (count > 0) {
						// Lee la posicion del inicio del termino en el fichero.
						remote.in.readLong();

						// Lee el termino.
						byte[] term = new byte[count];
						remote.in.read(term);

						// The bytes become a String in the platform default charset.
						terms.addElement(new String(term));
						
					}
				}
				return terms;
				// No ha habido ningun fallo, devuelve todos los terminos.
			}
		} catch (IOException e) {
			// The partly filled vector is emptied and dropped, so no partial list escapes with the
			// exception.
			if (terms != null) {
				terms.removeAllElements();
			}
			terms = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) getTotalTerms: " + e.getMessage());
		} catch (Exception e) {
			if (terms != null) {
				terms.removeAllElements();
			}

			terms = null;
			lastError = 8;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus: getTotalTerms: " + e.getMessage());
		} finally {

		}

		return terms;
	}
	
	/**
	 * Same request and reply shape as getTotalTerms, but sWord is sent as an int length and its
	 * bytes after the handle, so the server returns only matching terms. A null sWord fails inside
	 * the try and is reported as the thesaurus error with lastError 8.
	 */
	protected Vector getTermsFilteredByWord(String sWord) throws ExceptionKnoThesaurus {
		Vector terms = null;
		KnoRemote remote;

		remote = getRemote();
		if (remote == null) {
			throw new ExceptionKnoThesaurus("Unavailable server (1) getTermsFilteredByWord.");
		}

		try {
			char orden;
			long numTerms;

			int count = 0;

			orden = KnoOrder.TESAURO_DAMETEXTTERMSWITHPAL;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			// An empty word sends length 0 and no bytes.
			count = sWord.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(sWord);
			}

			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError == 0) {

				// Lee el numero de terminos que vienen.
				numTerms = remote.in.readLong();
				terms = new Vector((int)numTerms);
				
				// Lee todos terminos.
				for (int n = 0; n < numTerms; n++) {
					// Lee la longitud del termino.
					count = remote.in.readInt();

					if (count > 0) {
						// Lee la posicion del inicio del termino en el fichero.
						remote.in.readLong();

						// Lee el termino.
						byte[] term = new byte[count];
						remote.in.read(term);

						terms.addElement(new String(term));
						
					}
				}
				return terms;
				// No ha habido ningun fallo, devuelve todos los terminos.
			}
		} catch (IOException e) {
			if (terms != null) {
				terms.removeAllElements();
			}
			terms = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) getTermsFilteredByWord: " + e.getMessage());
		} catch (Exception e) {
			if (terms != null) {
				terms.removeAllElements();
			}

			terms = null;
			lastError = 8;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus: getTermsFilteredByWord: " + e.getMessage());
		} finally {

		}

		return terms;
	}
	
	/**
	 * Requests one page of alphabetically listed terms as XML bytes, starting from word, with page
	 * and terms sent as chars. Returns null when the server status is nonzero.
	 */
	protected byte[] getXMLAlphabeticalTerms(String word, char page, char terms, String alias) throws ExceptionKnoThesaurus {
		byte[] thesXML = null;
		KnoRemote remote;

		// Because the remote check sits inside this try, its exception is caught by the generic
		// catch below, so callers see the thesaurus message and ERR_UNAVAILABLE_THESAURUS.
		try {
			remote = getRemote();
			if (remote == null) {
				throw new ExceptionKnoThesaurus("Unavailable server (1) getXMLAlphabeticalTerms.");
			}

			char orden = 0;
			int nXMLLength = 0;
			int count = 0;


			orden = KnoOrder.TESAURO_GETXMLALPHABETICALTERMS;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count = word.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(word);
			}
			remote.out.writeChar(page);
			remote.out.writeChar(terms);
			
			// A null alias is sent the same way as an empty one: length 0 and no bytes.
			if ((alias != null) && (alias.compareTo("") != 0)) {
				count = alias.length();
				remote.out.writeInt(count);
				if (count > 0) {
					remote.out.writeBytes(alias);
				}
			} else {
				remote.out.writeInt(0);
			}

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				// The total length must still be read to keep the stream in step; only the second
				// length sizes the buffer.
				int nTotalLength = remote.in.readInt(); // Length of all XML
				nXMLLength = remote.in.readInt(); // Length of this XML string

				thesXML = new byte[nXMLLength];
				// readFully waits for every byte; a stream that ends early raises an IOException,
				// which becomes the server error.
				remote.in.readFully(thesXML, 0, nXMLLength);
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) getXMLAlphabeticalTerms.");
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus: getXMLAlphabeticalTerms.");
		} finally {
		}

		return thesXML;
	}
	
	/**
	 * Requests the XML hierarchy for term, sending term and the optional alias as length-prefixed
	 * strings. The reply is the status, an int length and that many XML bytes, or no data and a
	 * null return on a nonzero status. A null term throws and is reported as the thesaurus error.
	 */
	protected byte[] getXMLHierarchicalTerms(String term, String alias) throws ExceptionKnoThesaurus {
		byte[] thesXML = null;
		KnoRemote remote;

		try {
			remote = getRemote();
			if (remote == null) {
				throw new ExceptionKnoThesaurus("Unavailable server (1) getXMLHierarchicalTerms.");
			}

			char orden = 0;
			int nXMLLength = 0;
			int count = 0;


			orden = KnoOrder.TESAURO_GETXMLHIERARCHICALTERMS;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count = term.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(term);
			}
			
			if ((alias != null) && (alias.compareTo("") != 0)) {
				count = alias.length();
				remote.out.writeInt(count);
				if (count > 0) {
					remote.out.writeBytes(alias);
				}
			} else {
				remote.out.writeInt(0);
			}

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				nXMLLength = remote.in.readInt();// Length of this XML string

				thesXML = new byte[nXMLLength];
				remote.in.readFully(thesXML, 0, nXMLLength);
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) getXMLHierarchicalTerms.");
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus: getXMLHierarchicalTerms.");
		} finally {
		}

		return thesXML;
	}
	
	/**
	 * Same request and reply as getXMLHierarchicalTerms, under the narrow-terms order code.
	 */
	protected byte[] getXMLNarrowTerms(String term, String alias) throws ExceptionKnoThesaurus {
		byte[] thesXML = null;
		KnoRemote remote;

		try {
			remote = getRemote();
			if (remote == null) {
				throw new ExceptionKnoThesaurus("Unavailable server (1) getXMLNarrowTerms.");
			}

			char orden = 0;
			int nXMLLength = 0;
			int count = 0;


			orden = KnoOrder.TESAURO_GETXMLNARROWTERMS;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count = term.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(term);
			}
			
			if ((alias != null) && (alias.compareTo("") != 0)) {
				count = alias.length();
				remote.out.writeInt(count);
				if (count > 0) {
					remote.out.writeBytes(alias);
				}
			} else {
				remote.out.writeInt(0);
			}

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				nXMLLength = remote.in.readInt();// Length of this XML string

				thesXML = new byte[nXMLLength];
				remote.in.readFully(thesXML, 0, nXMLLength);
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) getXMLNarrowTerms.");
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus: getXMLNarrowTerms.");
		} finally {
		}

		return thesXML;
	}
	
	/**
	 * Like getXMLHierarchicalTerms with its own order code, plus one byte after the term, 1 when
	 * full is true and 0 otherwise, placed before the alias. Its error messages reuse the
	 * getXMLHierarchicalTerms names.
	 */
	protected byte[] getXMLFullHierarchicalTerms(String term, boolean full, String alias) throws ExceptionKnoThesaurus {
		byte[] thesXML = null;
		KnoRemote remote;

		try {
			remote = getRemote();
			if (remote == null) {
				throw new ExceptionKnoThesaurus("Unavailable server (1) getXMLHierarchicalTerms.");
			}

			char orden = 0;
			int nXMLLength = 0;
			int count = 0;


			orden = KnoOrder.TESAURO_GETXMLFULLHIERARCHICALTERMS;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count = term.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(term);
			}
			
			remote.out.writeByte(full? 1 : 0);

			
			if ((alias != null) && (alias.compareTo("") != 0)) {
				count = alias.length();
				remote.out.writeInt(count);
				if (count > 0) {
					remote.out.writeBytes(alias);
				}
			} else {
				remote.out.writeInt(0);
			}

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				nXMLLength = remote.in.readInt();// Length of this XML string

				thesXML = new byte[nXMLLength];
				remote.in.readFully(thesXML, 0, nXMLLength);
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) getXMLHierarchicalTerms.");
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus: getXMLHierarchicalTerms.");
		} finally {
		}

		return thesXML;
	}
	
	/**
	 * Same request and reply as getXMLHierarchicalTerms under the development-terms order code;
	 * the message for a missing remote names getXMLNarrowTerms.
	 */
	protected byte[] getXMLDevelopmentTerms(String term, String alias) throws ExceptionKnoThesaurus {
		byte[] thesXML = null;
		KnoRemote remote;

		try {
			remote = getRemote();
			if (remote == null) {
				throw new ExceptionKnoThesaurus("Unavailable server (1) getXMLNarrowTerms.");
			}

			char orden = 0;
			int nXMLLength = 0;
			int count = 0;


			orden = KnoOrder.TESAURO_GETXMLDEVELOPMENTTERMS;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count = term.length();
			remote.out.writeInt(count);
			if (count > 0) {
				remote.out.writeBytes(term);
			}
			
			if ((alias != null) && (alias.compareTo("") != 0)) {
				count = alias.length();
				remote.out.writeInt(count);
				if (count > 0) {
					remote.out.writeBytes(alias);
				}
			} else {
				remote.out.writeInt(0);
			}

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				nXMLLength = remote.in.readInt();// Length of this XML string

				thesXML = new byte[nXMLLength];
				remote.in.readFully(thesXML, 0, nXMLLength);
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) getXMLDevelopmentTerms.");
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus: getXMLDevelopmentTerms.");
		} finally {
		}

		return thesXML;
	}
	
	/**
	 * Requests the XML for the top terms, sending only the handle and the optional alias; returns
	 * null on a nonzero status.
	 */
	protected byte[] getXMLFullTopTerms(String alias) throws ExceptionKnoThesaurus {
		byte[] thesXML = null;
		KnoRemote remote;

		try {
			remote = getRemote();
			if (remote == null) {
				throw new ExceptionKnoThesaurus("Unavailable server (1) getXMLFullTopTerms.");
			}

			char orden = 0;
			int nXMLLength = 0;
			int count = 0;


			orden = KnoOrder.TESAURO_GETXMLFULLTOPTERMS;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			if ((alias != null) && (alias.compareTo("") != 0)) {
				count = alias.length();
				remote.out.writeInt(count);
				if (count > 0) {
					remote.out.writeBytes(alias);
				}
			} else {
				remote.out.writeInt(0);
			}

			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError == 0) {
				nXMLLength = remote.in.readInt();// Length of this XML string

				thesXML = new byte[nXMLLength];
				remote.in.readFully(thesXML, 0, nXMLLength);
				
				if (thesXML.length < nXMLLength) {
					thesXML = null;
					lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
				}
			}
		} catch (IOException e) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) getXMLFullTopTerms.");
		} catch (Exception Ex) {
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable thesaurus: getXMLFullTopTerms.");
		} finally {
		}

		return thesXML;
	}
	
	/**
	 * Sends the close order with the handle and stores the server's reply in lastError without
	 * throwing on a nonzero status, so callers must check getLastError. The handle and connection
	 * fields are left as they were after closing.
	 */
	protected void closeThesaurus() throws ExceptionKnoThesaurus {
		if (remote == null) {
			throw new ExceptionKnoThesaurus("Unavailable server (1) closeThesaurus.");
		}

		if (handle == -1) {
			throw new ExceptionKnoThesaurus("Unavailable thesaurus (1) closeThesaurus.");
		}

		try {
			char orden = KnoOrder.TESAURO_CLOSE;
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			remote.out.flush();

			lastError = remote.in.readChar();
		} catch (IOException e) {
			// Stream failures map to ERR_UNAVAILABLE_SERVER; anything else maps to
			// ERR_UNAVAILABLE_THESAURUS, with a message naming the database.
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoThesaurus("Unavailable server (2) closeThesaurus: " + e.getMessage());
		} catch (Exception e) {
			lastError = KnoError.ERR_UNAVAILABLE_THESAURUS;
			throw new ExceptionKnoThesaurus("Unavailable database (2) closeThesaurus: " + e.getMessage());
		} finally {

		}
		return;
	}
	
}
