/*
 * Runs document queries against a server over the KnoRemote connection that a KnoFormat provides.
 * A static prepareQuery builds an instance, sends a prepare order with the query text, or with an
 * existing query's handle and sort fields, and keeps the handle the server returns. Every later
 * call writes an order char and that handle, then reads a reply char into lastError; only when it
 * is zero do further reply fields follow. executeQuery and executeObjsQuery share a three-permit
 * semaphore and poll the server until its status leaves pending. Calls must come after a
 * successful prepare, because format and handle are set only there, and freeQuery requires a
 * handle.
 */
package es.dorvolio.tools;

import java.util.Vector;
import java.util.concurrent.Semaphore;

/**
 * Esta clase procesa las consultas de los documentos al servidor.
 */
public class KnoQuery {
	
	/**
	 * Status values compared with the server's int reply: 0 means still computing and 1 means
	 * ready. The value 2 is never compared with a reply; it is only sent, as the default querAll
	 * argument and inside the ordered prepare order.
	 */
	private static final int PENDING_QRYCALC 		= 0;
	private static final int CALCULED_QRYCALC 		= 1;
	private static final int PENDING_QRYOBJCALC 		= 2;
	
	
	/**
	 * Set by iniciaConsulta; every exchange takes its connection from format.getRemote(), so
	 * methods called before a prepare have no format to use.
	 */
	private KnoFormat	format				= null;

	/**
	 * The query text last sent by a prepare order; it is read only while building that order.
	 */
	private String 		consulta			= "";

	/**
	 * Document count set by executeQuery or getDocs. Both reset it to 0 before reading the reply,
	 * so an error reply leaves 0.
	 */
	private int 			numDocs			= 0;

	/**
	 * 0xFFFF marks that there is no server-side query. It is replaced only by a handle from a
	 * zero-error prepare reply and is restored to 0xFFFF when that reply carries an error.
	 */
	private char				handle				= 0xFFFF;

	/**
	 * Holds either the server's reply char from the last exchange or a KnoError code stored when
	 * an exchange threw.
	 */
	private int 	lastError			= 0;

	/**
	 * The query last made on each thread; getLastError reports its lastError.
	 */
	private static final ThreadLocal<KnoQuery> current = new ThreadLocal<KnoQuery>( );
	
	// Semaphore
	static Semaphore allowedPermits	= new Semaphore(3);

	/**
	 * Registers the new instance as this thread's current query. That is why getLastError and the
	 * catch blocks in prepareQuery can reach its error code even when prepareQuery returns null.
	 */
	private KnoQuery( ) {
		current.set( this );
	}

	/**
	 * Loops until exactly len bytes are collected, each read asking for at most 8192 bytes. For
	 * len 20000 with full reads, it reads 8192, 8192 and then 3616. A stream that ends early
	 * raises EOFException instead of returning a short array. Callers pass only lengths above
	 * zero.
	 */
	private static byte[] readBytes( java.io.InputStream in, int len ) throws java.io.IOException {
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream( );
		byte[] chunk = new byte[ Math.min( len, 8192 ) ];
		int remaining = len;
		while ( remaining > 0 ) {
			int r = in.read( chunk, 0, Math.min( remaining, chunk.length ) );
			if ( r < 0 ) {
				throw new java.io.EOFException( );
			}
			buf.write( chunk, 0, r );
			remaining -= r;
		}
		return ( buf.toByteArray( ) );
	}

	/**
	 * Returns lastError rather than the count, so 0 means success and the count must be read with
	 * getNumDocs. Interruption of the semaphore wait or the sleep is caught as a general Exception
	 * and becomes ERR_UNAVAILABLE_QUERY.
	 */
	protected int executeQuery( ) throws ExceptionKnoQuery {
		int qryStat;
		KnoRemote kr = format.getRemote();
		if ( kr == null ) {
			throw (new ExceptionKnoQuery( "Unavailable server (1) executeQuery." ) );
		}
		try {
			
			char orden = KnoOrder.QUERY_EXEC_2;
			
			// Functions that use semaphore
			allowedPermits.acquire();

			// The request is the order char, the handle char and a byte 1, flushed before the
			// reply is read.
			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.writeByte( 1 );
			kr.out.flush( );
			
			numDocs	= 0;

			// A nonzero char is the server's own error code, and no further reply fields are read
			// after it.
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				// The status int is read only after a zero reply char.
				qryStat	= kr.in.readInt( );
				// Status 1 in this first reply carries the count inline. Any other status is
				// resolved by polling.
				if ( qryStat == CALCULED_QRYCALC ) {
					numDocs	= kr.in.readInt( );
				} else {
					// getQueryStat updates lastError, so an error reply ends the loop. In that
					// case getQueryStat returns 0, the loop exits still pending, and the server's
					// code is replaced by ERR_UNAVAILABLE_QUERY below. Trace: an initial status 0
					// followed by polls returning 0 and then 1 gives two 1.5 s sleeps, after which
					// getDocs runs.
					while ( ( lastError == 0 ) && ( qryStat == PENDING_QRYCALC ) ) {
						Thread.sleep( 1500 );
						qryStat = getQueryStat( );
					}
					if ( qryStat == CALCULED_QRYCALC ) {
						// getDocs sends a separate order for the count and also stores it in the
						// numDocs field.
						numDocs = getDocs( );
					} else {
						lastError = KnoError.ERR_UNAVAILABLE_QUERY;
					}
				}
			}
		} catch ( java.io.IOException e ) {
			// Unlike the later methods, this method overwrites any server code already in
			// lastError.
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw (new ExceptionKnoQuery( "Unavailable server (2) EXECUTEQUERY: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query (2) EXECUTEQUERY: " + e.getMessage( ) ) );
		} finally {
			// The release runs on every path, including the exception paths.
			allowedPermits.release();
		}
		return ( lastError );
	}
	/**
	 * Funcion que devuelve el numero de documentos de la consulta
	 */
	protected int getDocs( ) throws ExceptionKnoQuery {
		// Sends the order char and the handle, then reads the reply char and, only if it is zero,
		// the count. It returns 0 on an error reply, and the count is kept in numDocs for
		// getNumDocs.
		KnoRemote kr = format.getRemote();
		if ( kr == null ) {
			throw (new ExceptionKnoQuery( "Unavailable server (1) executeQuery." ) );
		}
		try {
			
			char orden = KnoOrder.QUERY_GETDOCS;

			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.flush( );

			numDocs	= 0;

			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				numDocs	= kr.in.readInt( );
			}
		} catch ( java.io.IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw (new ExceptionKnoQuery( "Unavailable server  getSize: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query  getSize: " + e.getMessage( ) ) );
		} finally {
		}
		return ( numDocs );
	}
	/**
	 * Funcion para obtenrr el estado de la consulta
	 */
	protected int getQueryStat( ) throws ExceptionKnoQuery {
		// An error reply returns 0, which equals PENDING_QRYCALC. Callers must check lastError to
		// tell an error from a pending status, as the loop in executeQuery does.
		KnoRemote kr 	= format.getRemote( );
		int queryStat 	= 0;
		if ( kr == null ) {
			throw (new ExceptionKnoQuery( "Unavailable server (1) executeQuery." ) );
		}
		try {
			char orden = KnoOrder.QUERY_GETSTAT;
			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.flush( );
			lastError	= kr.in.readChar( );
			if ( lastError == 0 ) {
				queryStat = kr.in.readInt( );
			}
		} catch ( java.io.IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw (new ExceptionKnoQuery( "Unavailable server getQueryStat: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query getQueryStat: " + e.getMessage( ) ) );
		} finally {
		}
		return ( queryStat );
	}

	/**
	 * Funcion para obtenrr el estado de la consulta de objetos
	 */
	protected int getObjQueryStat( ) throws ExceptionKnoQuery {
		// Has the same request and reply shape as getQueryStat, but asks for the status of the
		// object calculation. executeObjsQuery polls it.
		KnoRemote kr 	= format.getRemote( );
		int queryStat 	= 0;
		if ( kr == null ) {
			throw (new ExceptionKnoQuery( "Unavailable server (1) executeQuery." ) );
		}
		try {
			char orden = KnoOrder.QUERY_GETOBJSTAT;
			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.flush( );
			lastError	= kr.in.readChar( );
			if ( lastError == 0 ) {
				queryStat = kr.in.readInt( );
			}
		} catch ( java.io.IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw (new ExceptionKnoQuery( "Unavailable server  getSize: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query  getSize: " + e.getMessage( ) ) );
		} finally {
		}
		return ( queryStat );
	}
	/**
	 * Funcion para liberar la consulta
	 */
	protected void freeQuery( ) throws ExceptionKnoQuery {
		// Reads only the reply char. A nonzero server code is stored in lastError without being
		// thrown, so callers see it only through getLastError.
		KnoRemote kr = format.getRemote( );
		if ( kr == null ) {
			throw (new ExceptionKnoQuery( "Unavailable server (1) freeQuery." ) );
		}
		if ( handle == 0xFFFF ) {
			throw (new ExceptionKnoQuery( "Unavailable query (1) freeQuery." ) );
		}
		try {
			char orden = KnoOrder.QUERY_FREE;
			kr.out.writeChar( orden );
			kr.out.writeChar( handle );
			kr.out.flush( );
			lastError = kr.in.readChar( );
		} catch ( java.io.IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw (new ExceptionKnoQuery( "Unavailable server (2) freeQuery: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query (2) freeQuery: " + e.getMessage( ) ) );
		} finally {
		}
	}
	/**
	 * Funcion que devuelve el handle
	 */
	protected char getHandle( ) {
		return ( handle );
	}
	/**
	 * Funcion que devuelve el formato
	 */
	protected KnoFormat getFormat( ) {
		// ordered prepareQuery reads this to send its order over the same format and connection as
		// the original query.
		return ( format );
	}
	/**
	 * Funcion que devuelve el error
	 */
	protected static int getLastError( ) {
		// Reads the query most recently constructed on the calling thread, not necessarily the
		// instance the caller used. If a thread prepares query A and then query B, this reports
		// B's code even after a call on A. It returns 0 when the thread has created no query.
		return ( current.get( ) == null ? 0 : current.get( ).lastError );
	}
	/**
	 * Funcion que devuelve el numero de documentos
	 */
	protected int getNumDocs( ) {
		return ( numDocs );
	}

	/**
	 * Funcion que devuelve la lista de documentos de una consulta
	 */
	protected Vector getNumDocsQueryList( ) throws ExceptionKnoQuery {
		// The reply is a count followed by that many ints. An error reply or a count of zero or
		// less returns null, so a returned vector is never empty. The local numDocs shadows the
		// field, which stays unchanged.
		Vector docsList = null;
		KnoRemote kr = format.getRemote();
		if ( kr == null ) {
			throw (new ExceptionKnoQuery ( "Unavailable server (1) getListDocsQuery." ) );
		}
		try {
			char orden = KnoOrder.QUERY_GETLISTDOCSQUERY;
			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.flush( );
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				int n			= 0;
				int	numDocs		= 0;
				int	doc			= 0;

				numDocs = kr.in.readInt( );
				if ( numDocs > 0 ) {
					docsList = new Vector( );
					for ( n = 0; n < numDocs; n++ ) {
						doc = kr.in.readInt( );
						docsList.addElement( new Integer( doc ) );
					}
					return ( docsList );
				}
			}
		} catch ( java.io.IOException e ) {
			docsList = null;
			// 2 or 13 is stored only if lastError is still 0. A nonzero value already there,
			// whether from this reply or from an earlier call on this query, is kept.
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw (new ExceptionKnoQuery( "Unavailable server (2) getListDocsQuery: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			docsList = null;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			}
			throw (new ExceptionKnoQuery( "Unavailable query (2) getListDocsQuery: " + e.getMessage( ) ) );
		} finally {
		}
		return ( docsList );
	}

	/**
	 * Funcion que inicia la consulta
	 */
	private int iniciaConsulta( KnoFormat form, String cons ) throws ExceptionKnoQuery {
		// Uses PENDING_QRYOBJCALC as the querAll value.
		return ( iniciaConsulta( form, cons, KnoQuery.PENDING_QRYOBJCALC ) );
	}
	/**
	 * Funcion que inicia la consulta
	 */
	private int iniciaConsulta( KnoFormat form, String cons, int querAll ) throws ExceptionKnoQuery {
		// Both checks run before any field changes. An empty or null query string is rejected
		// without contacting the server.
		if ( form == null ) {
			throw (new ExceptionKnoQuery( "Unspecified format iniciaConsulta." ) );
		}
		if ( cons == null || cons.compareTo( "" ) == 0 ) {
			throw (new ExceptionKnoQuery( "Unspecified query iniciaConsulta." ) );
		}
		// These fields are assigned before the remote check, so a prepare that then fails still
		// leaves format and consulta set.
		format = form;
		consulta = cons;

		KnoRemote kr = format.getRemote();
		if ( kr == null ) {
			throw (new ExceptionKnoQuery ( "Unavailable server (1) iniciaConsulta." ) );
		}
		try {
			char orden = KnoOrder.QUERY_PREPARE_1;
			int length = 0;

			// The request is the order char, the format's handle char, an int length with the
			// query text, and an int querAll. The length is the String's char count.
			kr.out.writeChar( orden );
			kr.out.writeChar( format.getHandle( ) );
			length = consulta.length( );
			kr.out.writeInt( length );
			if ( length > 0 ) {
				kr.out.writeBytes( consulta );
			}
			kr.out.writeInt( querAll );
			kr.out.flush( );
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				// Only a zero reply is followed by a handle char.
				handle = kr.in.readChar( );
			} else {
				handle = 0xFFFF;
			}
		} catch ( java.io.IOException e ) {
			// Because the instance is fresh, lastError is still 0 unless the server already
			// replied with an error, and that server code is preserved.
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw (new ExceptionKnoQuery( "Unavailable server (2) iniciaConsulta: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			}
			throw (new ExceptionKnoQuery( "Unavailable query iniciaConsulta: " + e.getMessage( ) ) );
		} finally {
		}
		return ( lastError );
	}
	/**
	 * Funcion que inicia la consulta
	 */
	private int iniciaConsulta( KnoFormat form, String cons, int querAll, int partial ) throws ExceptionKnoQuery {
		if ( form == null ) {
			throw (new ExceptionKnoQuery( "Unspecified format iniciaConsulta (3)." ) );
		}
		if ( cons == null || cons.compareTo( "" ) == 0 ) {
			throw (new ExceptionKnoQuery( "Unspecified query iniciaConsulta (3)." ) );
		}
		format = form;
		consulta = cons;

		KnoRemote kr = format.getRemote();
		if ( kr == null ) {
			throw (new ExceptionKnoQuery ( "Unavailable server iniciaConsulta (3)." ) );
		}
		try {
			char orden = KnoOrder.QUERY_PREPARE_1_STATE;
			int length = 0;

			kr.out.writeChar( orden );
			kr.out.writeChar( format.getHandle( ) );
			length = consulta.length( );
			kr.out.writeInt( length );
			if ( length > 0 ) {
				kr.out.writeBytes( consulta );
			}
			kr.out.writeInt( querAll );
			kr.out.writeInt( partial );
			kr.out.flush( );
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				handle = kr.in.readChar( );
			} else {
				handle = 0xFFFF;
			}
		} catch ( java.io.IOException e ) {
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw (new ExceptionKnoQuery( "Unavailable server iniciaConsulta (3): " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			}
			throw (new ExceptionKnoQuery( "Unavailable query iniciaConsulta (3): " + e.getMessage( ) ) );
		} finally {
		}
		return ( lastError );
	}
	/**
	 * Funcion que inicia la consulta
	 */
	private int iniciaConsulta( KnoQuery qryOrg, Vector cmpOrd, String server, String user, String password ) throws ExceptionKnoQuery {
		if ( qryOrg == null ) {
			throw (new ExceptionKnoQuery ( "Unspecified original query iniciaConsulta." ) );
		}
		if ( cmpOrd == null ) {
			throw (new ExceptionKnoQuery ( "Unspecified cmpOrd iniciaConsulta." ) );
		}

		format = qryOrg.getFormat( );

		if ( format == null ) {
			throw (new ExceptionKnoQuery ( "Unavailable format (1) iniciaConsulta." ) );
		}

		KnoRemote kr = format.getRemote( );
		if ( kr == null ) {
			throw (new ExceptionKnoQuery ( "Unavailable server (1) iniciaConsulta." ) );
		}
		try {
			char orden = KnoOrder.QUERY_PREPARE_ORD_2_WEB;
			int length = 0;

			// The request is the order char, the original query's handle, int 2, then the server,
			// user and password, each as an int length and bytes, then the number of sort fields.
			kr.out.writeChar( orden );
			kr.out.writeChar( qryOrg.getHandle( ) );
			kr.out.writeInt( KnoQuery.PENDING_QRYOBJCALC );
			length = server.length( );
			kr.out.writeInt( length );
			if ( length > 0 ) {
				kr.out.writeBytes( server );
			}
			length = user.length( );
			kr.out.writeInt( length );
			if ( length > 0 ) {
				kr.out.writeBytes( user );
			}
			length = password.length( );
			kr.out.writeInt( length );
			if ( length > 0 ) {
				kr.out.writeBytes( password );
			}
			int lenOrd	= cmpOrd.size( );
			kr.out.writeInt( lenOrd );

			// Each entry is "name" or "name|n": the text after the first '|' is parsed as the
			// direction and the name is cut before it. For "fecha|1" the code writes length 5,
			// then fecha, then byte 1. For "titulo" the direction is 0. An empty entry writes
			// length 0 and byte 0. A non-numeric suffix throws and is recorded as
			// ERR_UNAVAILABLE_QUERY.
			for ( int n = 0; n < lenOrd; n++ ) {
				int dOrd 		= 0;
				String cOrd 	= ( String ) cmpOrd.elementAt( n );
				length = cOrd.length( );
				if ( length > 0 ) {
					int nPos	= cOrd.indexOf( "|" );
					if ( nPos != -1 ) {
						dOrd = (new Integer( cOrd.substring( nPos + 1 ) ) ).intValue( );
						cOrd = cOrd.substring( 0, nPos );
					}
					length = cOrd.length( );
					kr.out.writeInt( length );
					if ( length > 0 ) {
						kr.out.writeBytes( cOrd );
					}
				} else {
					kr.out.writeInt( length );
				}
				kr.out.writeByte( dOrd );
			}
			kr.out.flush( );
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				handle = kr.in.readChar( );
			} else {
				handle = 0xFFFF;
			}
		} catch ( java.io.IOException e ) {
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw (new ExceptionKnoQuery( "Unavailable server (2) iniciaConsulta: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			}
			throw (new ExceptionKnoQuery( "Unavailable query iniciaConsulta: " + e.getMessage( ) ) );
		} finally {
		}
		return ( lastError );
	}

	/**
	 * Funcion para preparar y definir la consulta
	 */
	protected static KnoQuery prepareQuery( KnoFormat form, String cons ) throws ExceptionKnoQuery {
		// Uses PENDING_QRYOBJCALC as the querAll value.
		return ( KnoQuery.prepareQuery( form, cons, KnoQuery.PENDING_QRYOBJCALC ) );
	}
	/**
	 * Funcion para preparar y definir la consulta
	 */
	protected static KnoQuery prepareQuery( KnoFormat form, String cons, int querAll ) throws ExceptionKnoQuery {
		KnoQuery kq = null;

		// Validation happens before construction, so invalid arguments leave the thread's current
		// query, and so getLastError, unchanged.
		if ( form == null ) {
			throw (new ExceptionKnoQuery( "Unspecified format prepareQuery." ) );
		}
		if ( cons == null || cons.compareTo( "" ) == 0 ) {
			throw (new ExceptionKnoQuery( "Unspecified query prepareQuery." ) );
		}

		try {
			kq = new KnoQuery( );
			// Null is returned both for a server error reply and for a missing handle. The
			// constructor already made kq current, so getLastError still reports its code.
			if ( kq.iniciaConsulta( form, cons, querAll ) == 0 ) {
				if ( kq.getHandle( ) == 0xFFFF ) {
					kq = null;
				}
			} else {
				kq = null;
			}
		} catch (Exception e ) {
			kq = null;
			// current holds kq here, because the constructor ran first. An exception caught here
			// replaces whatever code iniciaConsulta stored with ERR_UNAVAILABLE_QUERY.
			current.get( ).lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query prepareQuery: " + e.getMessage( ) ) );
		} finally {
		}
		return ( kq );
	}
	
	/**
	 * Funcion para preparar y definir la consulta
	 */
	protected static KnoQuery prepareQuery( KnoFormat form, String cons, int querAll, int partial ) throws ExceptionKnoQuery {
		KnoQuery kq = null;

		if ( form == null ) {
			throw (new ExceptionKnoQuery( "Unspecified format prepareQuery (3)." ) );
		}
		if ( cons == null || cons.compareTo( "" ) == 0 ) {
			throw (new ExceptionKnoQuery( "Unspecified query prepareQuery (3)." ) );
		}

		try {
			kq = new KnoQuery( );
			if ( kq.iniciaConsulta( form, cons, querAll, partial ) == 0 ) {
				if ( kq.getHandle( ) == 0xFFFF ) {
					kq = null;
				}
			} else {
				kq = null;
			}
		} catch ( Exception e ) {
			kq = null;
			current.get( ).lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query prepareQuery (3): " + e.getMessage( ) ) );
		} finally {
		}
		return ( kq );
	}
	/**
	 * Funcion para preparar y definir la consulta
	 */
	protected static KnoQuery prepareQuery( KnoQuery qryOrg, Vector cmpOrd, String server, String user, String password ) throws ExceptionKnoQuery {
		KnoQuery kq = null;

		if ( qryOrg == null ) {
			throw (new ExceptionKnoQuery ( "Unspecified original query prepareQuery." ) );
		}
		if ( cmpOrd == null ) {
			throw (new ExceptionKnoQuery ( "Unspecified cmpOrd prepareQuery." ) );
		}

		try {
			kq = new KnoQuery( );
			if ( kq.iniciaConsulta( qryOrg, cmpOrd, server, user, password ) == 0 ) {
				if ( kq.getHandle( ) == 0xFFFF ) {
					kq = null;
				}
			} else {
				kq = null;
			}
		} catch ( Exception e ) {
			kq = null;
			current.get( ).lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query prepareQuery: " + e.getMessage( ) ) );
		} finally {
		}
		return ( kq );
	}
	/**
	 * Funcion que devuelve los nombres de los objetos
	 */
	protected Vector<String> getNameObjs( ) throws ExceptionKnoQuery {
		// The reply is a count and then, for each name, an int length followed by its bytes.
		// Entries with length 0 or less are skipped, so the vector can hold fewer than the count.
		// Bytes become Strings in the platform default charset. An error reply or a zero count
		// returns null.
		Vector<String> objNameList = null;
		KnoRemote kr = format.getRemote();
		if ( kr == null ) {
			throw (new ExceptionKnoQuery ( "Unavailable server (1) getNameObjs." ) );
		}
		try {
			char orden = KnoOrder.QUERY_GETNAMEOBJS;
			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.flush( );
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				int	n		= 0;
				int	numObjs	= 0;
				byte[]	objName	= null;
				int		len		= 0;

				numObjs = kr.in.readInt( );
				if ( numObjs > 0 ) {
					objNameList = new Vector<String>( );
					for ( n = 0; n < numObjs; n++ ) {
						len		= kr.in.readInt( );
						if ( len > 0 ) {
							objName = readBytes( kr.in.in, len );
							objNameList.addElement( new String( objName ) );
						}
					}
					return ( objNameList );
				}
			}
		} catch ( java.io.IOException e ) {
			objNameList = null;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw (new ExceptionKnoQuery( "Unavailable server (2) getNameObjs: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			objNameList = null;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			}
			throw (new ExceptionKnoQuery( "Unavailable query (2) getNameObjs: " + e.getMessage( ) ) );
		} finally {
		}
		return ( objNameList );
	}

	/**
	 * Funcion que devuelve los documentos en los que aparece un objeto
	 */
	protected Vector<Integer> getOcursObj( String objName ) throws ExceptionKnoQuery {
		// A null or empty name returns null without any exchange and leaves lastError untouched.
		Vector<Integer> docsList = null;
		if ( objName != null && objName.length( ) != 0 ) {
			KnoRemote kr = format.getRemote();
			if ( kr == null ) {
				throw (new ExceptionKnoQuery ( "Unavailable server (1) getOcursObj." ) );
			}
			try {
				
				char orden = KnoOrder.QUERY_GETOCURSOBJ;
				
				// The request is the order char, the handle, and the name as an int length
				// followed by its bytes.
				kr.out.writeChar( orden );
				kr.out.writeChar( getHandle( ) );
				int len = objName.length( );
				kr.out.writeInt( len );
				kr.out.writeBytes( objName );
				kr.out.flush( );
				lastError = kr.in.readChar( );
				// The reply is a count followed by that many document ints. A zero count or an
				// error reply returns null.
				if ( lastError == 0 ) {
					int numDocs = kr.in.readInt( );
					int numDoc  = 0;
					if ( numDocs > 0 ) {
						docsList = new Vector<Integer>( );
						for ( int n = 0; n < numDocs; n++ ) {
							numDoc = kr.in.readInt( );
							docsList.addElement( new Integer( numDoc ) );
						}
						return ( docsList );
					}
				}
			} catch ( java.io.IOException e ) {
				docsList = null;
				if ( lastError == 0 ) {
					lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				}
				throw (new ExceptionKnoQuery( "Unavailable server (2) getOcursObj: " + e.getMessage( ) ) );
			} catch ( Exception e ) {
				docsList = null;
				if ( lastError == 0 ) {
					lastError = KnoError.ERR_UNAVAILABLE_QUERY;
				}
				throw (new ExceptionKnoQuery( "Unavailable query (2) getOcursObj: " + e.getMessage( ) ) );
			} finally {
			}
			return ( docsList );
		}
		return ( null );
	}
	/**
	 * An inner class tied to its KnoQuery. getOcurObjs fills its fields directly; callers only
	 * read them.
	 */
	public class KnoObjOcur {
		private String				objName;
		private Vector<Integer> 	docsList;

		public String getObjName( ) { return ( objName ); }
		public Vector<Integer> getDocsList( ) { return ( docsList ); }
	}

	/**
	 * Funcion que devuelve los nombres y las ocurrencias de todos los objetos
	 */
	protected Vector<KnoObjOcur> getOcurObjs( ) throws ExceptionKnoQuery {
		// Each object in the reply is an int length, the name bytes, a doc count and that many doc
		// ints. An object with length 0 or less has no count read after it. Objects with no
		// documents are dropped. Trace: objects ("a", docs 5 and 9) and ("b", no docs) give one
		// entry, a with [5, 9]. An error reply or zero objects returns null.
		Vector<KnoObjOcur> objList = null;
		KnoObjOcur objOcurs = null;
		byte[] objName = null;
		int len = 0;
		KnoRemote kr = format.getRemote();
		if ( kr == null ) {
			throw (new ExceptionKnoQuery ( "Unavailable server (1) getOcurObjs." ) );
		}
		try {
			char orden = KnoOrder.QUERY_GETOCUROBJS;

			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.flush( );
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				int numObjs = kr.in.readInt( );
				int numDocs = 0;
				int numDoc  = 0;
				if ( numObjs > 0 ) {
					objList = new Vector<KnoObjOcur>( );
					for ( int i = 0; i < numObjs; i++ ) {
						len = kr.in.readInt( );
						if ( len > 0 ) {
							objName = readBytes( kr.in.in, len );
							numDocs = kr.in.readInt( );
							if ( numDocs > 0 ) {
								objOcurs = new KnoObjOcur( );
								objOcurs.objName = new String( objName );
								objOcurs.docsList= new Vector<Integer>( );
								for ( int j = 0; j < numDocs; j++ ) {
									numDoc = kr.in.readInt( );
									objOcurs.docsList.addElement( new Integer( numDoc ) );
								}
								objList.addElement( objOcurs );
							}
						}
					}
					return ( objList );
				}
			}
		} catch ( java.io.IOException e ) {
			objList = null;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw (new ExceptionKnoQuery( "Unavailable server (2) getOcurObjs: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			objList = null;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			}
			throw (new ExceptionKnoQuery( "Unavailable query (2) getOcurObjs: " + e.getMessage( ) ) );
		} finally {
		}
		return ( objList );
	}

	/**
	 * Funcion que ejecuta la consulta de objetos
	 */
	protected int executeObjsQuery( ) throws ExceptionKnoQuery {
		// Returns the object count, not lastError. When the status ends at a value other than 1
		// the result is 0 and, unlike executeQuery, lastError is left as it was.
		int qryStat 	= 0;
		int numObjs		= 0;
		KnoRemote kr 	= format.getRemote( );
		
		if ( kr == null ) {
			throw (new ExceptionKnoQuery( "Unavailable server (1) executeObjsQuery." ) );
		}
		try {
			char orden = KnoOrder.QUERY_EXEC_OBJS_2;
			
			// This uses the same static semaphore as executeQuery.
			allowedPermits.acquire();
			
			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.writeByte( 1 );
			kr.out.flush( );
			lastError	= kr.in.readChar( );
			if ( lastError == 0 ) {
				qryStat = kr.in.readInt( );
				if ( qryStat != CALCULED_QRYCALC ) {
				
					// Set number of miliseconds
					final int msDelay=1500;
					
					// Waits 1500 ms by spinning on the clock, then asks for the object status. The
					// loop ends on an error reply or when the status differs from PENDING_QRYCALC.
					// Status 1 fetches the count; anything else leaves numObjs at 0.
					while ( ( lastError == 0 ) && ( qryStat == PENDING_QRYCALC ) ) {
						
						// we load Initial time
						long is=System.currentTimeMillis();
						
						// we load Final time
						long fs=is+msDelay;
						
						// Here we check whether we reached the time
						while (fs>System.currentTimeMillis()){
						}
						
						qryStat = getObjQueryStat( );
					}
					if ( qryStat == CALCULED_QRYCALC ) {
						numObjs = getObjsQuery( );
					}
				} else {
					// Status 1 in the first reply carries the object count inline.
					numObjs = kr.in.readInt( );
				}
			}
		} catch ( java.io.IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw (new ExceptionKnoQuery( "Unavailable server (2) executeObjsQuery: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			throw (new ExceptionKnoQuery( "Unavailable query (2) executeObjsQuery: " + e.getMessage( ) ) );
		} finally {
			allowedPermits.release();
		}
		return ( numObjs );
	}
	/**
	 * Funcion para obtener el numero de objetos de una consulta
	 */
	protected int getObjsQuery( ) throws ExceptionKnoQuery {

		// Sends the order and the handle. It returns the count read after a zero reply, and 0 on
		// an error reply.
		int numObjs 	= 0;
		KnoRemote kr 	= format.getRemote( );
		
		if ( kr == null ) {
			throw (new ExceptionKnoQuery( "Unavailable server (1) getObjNameByOcur." ) );
		}
		try {
			
			char orden = KnoOrder.QUERY_GETOBJS;
			
			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.flush( );
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				numObjs	= kr.in.readInt( );
			}
		} catch ( java.io.IOException e ) {
			numObjs = 0;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw (new ExceptionKnoQuery( "Unavailable server (2) getObjNameByOcur: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			numObjs = 0;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			}
			throw (new ExceptionKnoQuery( "Unavailable query (2) getObjNameByOcur: " + e.getMessage( ) ) );
		} finally {
		}

		return ( numObjs );
	}
	/**
	 * Funcion para obtener el nombre del objeto a partir de su ocurrencia
	 */
	protected String getObjNameByOcur( int ocur ) throws ExceptionKnoQuery {
		// Sends the order, the handle and ocur as an int. The reply is an int length and the name
		// bytes. An error reply or a length of 0 or less returns null.
		String objName = null;
		byte[] name = null;

		KnoRemote kr = format.getRemote();
		if ( kr == null ) {
			throw (new ExceptionKnoQuery ( "Unavailable server (1) getObjNameByOcur." ) );
		}
		try {
			
			char orden = KnoOrder.QUERY_GETNAMEOBJ;
			
			kr.out.writeChar( orden );
			kr.out.writeChar( getHandle( ) );
			kr.out.writeInt( ocur );
			kr.out.flush( );
			lastError = kr.in.readChar( );
			if ( lastError == 0 ) {
				int len = kr.in.readInt( );
				if ( len > 0 ) {
					name = readBytes( kr.in.in, len );
					objName = new String( name );
				}
			}
		} catch ( java.io.IOException e ) {
			objName = null;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw (new ExceptionKnoQuery( "Unavailable server (2) getObjNameByOcur: " + e.getMessage( ) ) );
		} catch ( Exception e ) {
			objName = null;
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_QUERY;
			}
			throw (new ExceptionKnoQuery( "Unavailable query (2) getObjNameByOcur: " + e.getMessage( ) ) );
		} finally {
		}
		return ( objName );
	}
}
