/*
 * Client proxy for one database on a remote server: most operations write an order code and the
 * handle, flush, read a status char into lastError and, on zero, read the reply that belongs to
 * that order. openDataBase creates the instance and calls abreBase, which gets the database type
 * from the catalog, sends the matching open order and keeps the returned handle, 0xFFFF meaning
 * none is open. lastError is static, so all instances share it and most calls overwrite it.
 * Structure records travel as fixed-size byte blocks that the struct and field methods parse and
 * rebuild. Requests and replies run in sequence over one connection, so a reply has to be read
 * fully before the next request, or its leftover bytes are taken as the start of the next reply.
 */
package es.dorvolio.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Instances come only from openDataBase, since the constructor is private; each one holds the
 * remote connection and the server handle of one open database.
 */
public class KnoDataBase {
	/**
	 * Database types as reported by the catalog entry; abreBase sends an open order only for
	 * KNO_DBNORMAL and KNO_DBOBJSERVER, so a database of any other type, such as KNO_DBLEGALTERMS,
	 * gets no request, keeps handle at 0xFFFF and makes openDataBase return null.
	 */
	private static final int KNO_DBNORMAL      = 0;
	private static final int KNO_DBLEGALTERMS  = 1;
	private static final int KNO_DBOBJSERVER   = 2;

	/**
	 * Format kind sent with each page request in getFormatsList.
	 */
	private static final int FMT_DOC		= 1;
	/**
	 * Byte widths of fixed slots in the structure header, tag and field records; string slots are
	 * read and written with one byte more than most of these widths, so a tag name occupies
	 * TAM_NOMTAG + 1 = 19 bytes.
	 */
	private static final int TAM_VERSION		= 10;
	private static final int TAM_BD_ID		= 24;
	private static final int TAM_CLAVEDB		= 16 ;
	private static final int TAM_NOMCMP 		= 18;
	private static final int TAM_NOMTAG		= 18;
	private static final int TAM_DESC_GEN		= 80;
	private static final int TAM_FNTNAME		= 128;
	/**
	 * Field type codes stored in each field record; they choose which type-specific block
	 * readKnoDBField parses and writeKnoDBField emits, and any other code falls to the default
	 * branch that skips or pads TAM_NUM_ROOT bytes.
	 */
	private static final int FIELD_TYPE_TEXT	= 1;
	private static final int FIELD_TYPE_NUMBER	= 2;
	private static final int FIELD_TYPE_DATE	= 3;
	private static final int FIELD_TYPE_MASK	= 4;
	private static final int FIELD_TYPE_AUTO	= 5;
	private static final int FIELD_TYPE_URL		= 6;
	/**
	 * Sizes for the type-specific block and its reserved padding. Counting four bytes per int, two
	 * per short, one per single byte and the slot width per string, each variant written by
	 * writeKnoDBField totals 406 bytes, the value of TAM_NUM_ROOT: text is 4+65+4+4+33+4+261+31,
	 * number 2+1+2+1+4+1+4+25+4+261+101, date 65+4+4+65+4+261+3. Keeping the reserved sizes in
	 * step with the other slots keeps the trailer of a field record at one offset for all types.
	 */
	private static final int TAM_TEXTDEFVAL		= 64;
	private static final int TAM_LIST_SEP		= 32;
	private static final int TAM_NUMDEFVAL		= 24;
	private static final int TAM_MASK		= 64;
	private static final int TAM_PREFIJO		= 64;
	private static final int TAM_SUFIJO		= 64;
	private static final int TAM_KEYTARGET		= 260;
	private static final int TAM_TEXT_RESERVED	= 31;
	private static final int TAM_NUM_RESERVED	= 101;
	private static final int TAM_DATE_RESERVED	= 3;
	private static final int TAM_MASK_RESERVED	= 7;
	/**
	 * The remaining variants also come to 406 bytes on the write side: automatic is
	 * 65+65+4+65+2+1+4+2+4+4+4+186, mask 65+4+65+4+261+7 and URL 4+261+141.
	 */
	private static final int TAM_AUTO_RESERVED	= 186;
	private static final int TAM_URL_RESERVED	= 141;
	/**
	 * Width of the type-specific block for a field whose type code matches none of the six known
	 * codes; readKnoDBField skips it and writeKnoDBField fills it with an empty string of this
	 * width.
	 */
	private static final int TAM_NUM_ROOT		= 406;
	private static final int MAX_PATH		= 260 ;
	/**
	 * Size of one tag record, 338-46 = 292 bytes, which is exactly the tag layout in modifyStruct:
	 * 2 for the hash, 19+19+81 for the three names, 1 for the type, 24 for six style ints, 1 for
	 * alignment, 129 for the font name, 2+2 for size and attributes and 4+4+4 for two colours and
	 * shading.
	 */
	private static final int TAM_TAG		= 338-46 ;
	/**
	 * Size of one field record, 46+1021+8 = 1075 bytes; readKnoDBField reads this many bytes per
	 * field and writeKnoDBField allocates and sends a buffer of this size.
	 */
	private static final int TAM_FIELD		= 46+1021+8 ;
	/**
	 * Size of one occurrence in the findDocObjects replies, 3*2+2 = 8 bytes, of which bytes 3 to 7
	 * are decoded.
	 */
	private static final int TAM_OCCURRENCE		= (3*2+2);

	/**
	 * Event codes for InfoDBLog's iOrder: FDL_OPENDB and FDL_CLOSEDB become session orders through
	 * setDBSession, the others become log entries through writeLogFile, and a value outside 1 to
	 * 10 does nothing.
	 */
	public static final int FDL_OPENDB		=  1;
	public static final int FDL_CLOSEDB             =  2;
	public static final int FDL_QUERYCALC		=  3;
	public static final int FDL_VIEWDOC		=  4;
	public static final int FDL_ERR			=  5;
	public static final int FDL_PROC		=  6;
	public static final int FDL_NEWDOC		=  7;
	public static final int FDL_MODIFDOC		=  8;
	public static final int FDL_DELETEDOC		=  9;
	public static final int FDL_UNDELETEDOC		= 10;
	/**
	 * Bit values for the level int sent by writeLogFile; InfoDBLog passes LEVEL_INF for query and
	 * document events, LEVEL_ERR for FDL_ERR and LEVEL_PROC for FDL_PROC.
	 */
	private static final int LEVEL_NONE		= 0x00;
	private static final int LEVEL_ALL		= 0x01;
	private static final int LEVEL_ERR		= 0x02;
	private static final int LEVEL_WARNING		= 0x04;
	private static final int LEVEL_PROC		= 0x08;
	private static final int LEVEL_INF		= 0x10;
	
	/**
	 * Connection used by each request; set by abreBase and reset to null when the open order fails
	 * with an exception, after which the instance's methods fail their null check.
	 */
	private KnoRemote remote	= null;

	/**
	 * Alias sent with the open order; cleared together with remote when the open fails with an
	 * exception.
	 */
	private String dbAlias 		= "";

	private int dbType = KNO_DBNORMAL;

	/**
	 * Server handle of the open database, sent as a char after most order codes; 0xFFFF is its
	 * value before a successful open and after the server rejects one.
	 */
	private char handle		= 0xFFFF;

	/**
	 * Status of the last operation; because it is static, a later call on any instance replaces
	 * the value left by an earlier one. Zero means success, any other value is a server status or
	 * a KnoError code.
	 */
	private static int lastError	= 0;

	/**
	 * Localised log texts used by InfoDBLog; getBundle runs once when the class is initialised,
	 * and a missing bundle makes that initialisation fail.
	 */
	private static ResourceBundle MESSAGE = ResourceBundle.getBundle("es.dorvolio.tools.KnoMessages");


	/**
	 * Private so that instances come only from openDataBase, which checks the open result before
	 * handing one out.
	 */
	private KnoDataBase() {
	}


	/**
	 * Opens the database in two phases: a catalog lookup that yields the database type, then the
	 * open order for that type. Returns the status of whichever phase ended it: a catalog code
	 * with handle 0xFFFF, or the server's open status, zero meaning handle now holds the server
	 * handle. A missing server or alias throws before anything is sent, and an I/O or other
	 * failure during the open order detaches the instance and throws.
	 */
	private int abreBase( KnoRemote rem, String alias ) throws   ExceptionKnoRemote,
	                                                    ExceptionKnoCatalog,
	                                                    ExceptionKnoDataBase {
		// Cleared first so that the catch branches below can tell whether a specific code was
		// already recorded and keep it.
		lastError = 0;

		// A null server is reported as ExceptionKnoDataBase, while a null or empty alias is
		// reported as ExceptionKnoRemote.
		if (rem==null)
			throw new ExceptionKnoDataBase("Unspecified server abreBase.");

		if (alias==null || alias.compareTo("")==0)
			throw new ExceptionKnoRemote("Unspecified database name abreBase.");

		// Stored before the catalog lookup because the open order below writes through the field
		// remote rather than the parameter.
		remote = rem;
		dbAlias = alias;

		KnoDBInfo dbInfo	= null;
		KnoCatalog catalog	= null;

		try {
			// The catalog is opened over the same remote, used for a single lookup and closed
			// before the open order, so its traffic is finished before this class writes its own
			// request.
			catalog = KnoCatalog.openCatalog( rem );
			     if ( catalog != null ) {
				dbInfo  = catalog.getDBInfo(alias);
				     // A missing entry copies the catalog's own error into lastError; the finally
				     // block then turns that into the return value.
				     if ( dbInfo == null ) { lastError = KnoCatalog.getLastError(); }
				catalog.closeCatalog();
				// Nulling the reference keeps the finally block from closing the catalog a second
				// time.
				catalog = null;
			} else { lastError = KnoCatalog.getLastError(); }
		} catch ( Exception e ) {
			dbInfo = null;
			     if (lastError==0) { lastError = KnoError.ERR_UNAVAILABLE_CATALOG; }
			throw new ExceptionKnoDataBase("Error de cat\u00ef\u00bf\u00bdlogo: "+lastError+". "+e.getMessage());
		} finally {
			// Closes the catalog when getDBInfo threw before the normal close; errors from this
			// close are ignored so they cannot replace the code already recorded.
			try   { if ( catalog != null ) { catalog.closeCatalog(); catalog = null; } }
			catch ( Exception e ) {}
			// Any catalog error ends the open here, returning its code instead of throwing
			if      ( lastError != 0 ) { handle = 0xFFFF; return lastError; }
		}

		// The type from the catalog entry picks the open order; both supported types send the same
		// payload.
		int dbType = dbInfo.dbType;

		try {
			int orden = KnoOrder.DATABASE_OPEN;
			int count = 0;
			// The payload is the alias, the user name and the password, each as an int char count
			// followed by the string's bytes; an empty string sends only its zero count, so a
			// three-char user name and an empty password add the int 3, three bytes and the int 0.
			if ( dbType == KNO_DBNORMAL ) {
				remote.out.writeChar( orden );
				count = dbAlias.length();
				remote.out.writeInt( count );
				if ( count > 0 ) remote.out.writeBytes( dbAlias );
				count = remote.getUserName().length();
				remote.out.writeInt( count );
				if ( count > 0 ) remote.out.writeBytes( remote.getUserName() );
				count = remote.getPassword().length();
				remote.out.writeInt( count );
				if ( count > 0 ) remote.out.writeBytes( remote.getPassword() );
				remote.out.flush();

				// The reply is a status char and, only when it is zero, a second char with the
				// handle; any other status resets handle to 0xFFFF.
				lastError = remote.in.readChar();
				if ( lastError == 0 ) handle = remote.in.readChar();
				     else             handle = 0xFFFF;
			} else if ( dbType == KNO_DBOBJSERVER ) {
				// Same payload as the normal open; only the order code differs.
				orden = KnoOrder.DATABASE_OBJSRVOPEN;
				remote.out.writeChar( orden );
				count = dbAlias.length();
				remote.out.writeInt( count );
				if ( count > 0 ) remote.out.writeBytes( dbAlias );
				count = remote.getUserName().length();
				remote.out.writeInt( count );
				if ( count > 0 ) remote.out.writeBytes( remote.getUserName() );
				count = remote.getPassword().length();
				remote.out.writeInt( count );
				if ( count > 0 ) remote.out.writeBytes( remote.getPassword() );
				remote.out.flush();

				lastError = remote.in.readChar();
				if ( lastError == 0 ) handle = remote.in.readChar();
				     else             handle = 0xFFFF;
			}
		} catch ( IOException e ) {
			// Detaching the remote makes later calls on this instance fail their null check
			// instead of writing to a stream that just failed.
			remote = null;
			dbAlias = "";
			     if (lastError==0) { lastError = KnoError.ERR_UNAVAILABLE_SERVER; }
			throw new ExceptionKnoDataBase("Unavailable server abreBase. Alias: "+alias+". "+e.getMessage());
		} catch ( Exception e ) {
			remote = null;
			dbAlias = "";
			     if (lastError==0) { lastError = KnoError.ERR_UNAVAILABLE_DATABASE; }
			throw new ExceptionKnoDataBase("Unavailable database abreBase: "+e.getMessage());
		}

		// Zero on success; openDataBase also checks the handle, since a type with no open order
		// returns zero while handle stays 0xFFFF.
		return lastError;
	}


	/**
	 * Sends the close order with the handle and stores the reply status in lastError; the status
	 * is neither returned nor thrown, and remote and handle keep their values afterwards, so
	 * callers read getLastError to learn the outcome.
	 */
	protected void closeDataBase() throws ExceptionKnoDataBase {
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) closeDataBase.");

		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) closeDataBase.");

		try {
			int orden  = KnoOrder.DATABASE_CLOSE;
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			remote.out.flush();
			lastError = remote.in.readChar();
			
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) closeDataBase: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) closeDataBase: "+e.getMessage());
		}
	}


	/**
	 * Reads the full database structure: a status char, then a fixed header, numTags tag records
	 * of 292 bytes, and field records of 1075 bytes, the root first and then as many as its child
	 * count says. Returns null when the status is nonzero; a read or parse failure throws and
	 * keeps an earlier nonzero lastError.
	 */
	protected KnoDBStruct getDatabaseStruct( String path ) throws ExceptionKnoDataBase {
		KnoDBStruct knoDBStruct = null;

		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getDatabaseStruct.");

		try {
			remote.out.writeChar( KnoOrder.DATABASE_GETSTRUCT );
			remote.out.writeChar( this.getHandle() );
			remote.out.writeInt ( 0 );
			remote.out.flush();
	
			lastError = remote.in.readChar();

			if (lastError==0) {
				knoDBStruct = new KnoDBStruct();
				
                // Header fields are read in the order modifyStruct writes them: version (10
                // bytes), id (24), type int, password (16 raw bytes), document limit int, index
                // type and mode bytes, minutes and document count ints, then properties and tag
                // count as shorts.
                knoDBStruct.setVersion(KnoUtil.readString(remote, TAM_VERSION));
				knoDBStruct.setDBId(KnoUtil.readString( remote, TAM_BD_ID ));
				knoDBStruct.setDBType(remote.in.readInt());
				knoDBStruct.setDBPass(KnoUtil.readBytes(remote, TAM_CLAVEDB));
				knoDBStruct.setMaxDBDocs(remote.in.readInt());
				knoDBStruct.setIndexType(remote.in.readUnsignedByte());
				knoDBStruct.setIndexMode(remote.in.readUnsignedByte());
				knoDBStruct.setMinutes(remote.in.readInt());
				knoDBStruct.setNumDocs(remote.in.readInt());
				knoDBStruct.setProperties(remote.in.readShort());
				knoDBStruct.setNumTags(remote.in.readShort());
				
				// Each tag block is read whole and then parsed in place; each KnoUtil.ByteBuffer2*
				// call advances the buffer, so the call order is the byte layout and has to match
				// modifyStruct's tag encoding.
				for ( int i=0; i < knoDBStruct.getNumTags(); i++ ) {
				    byte[] array = KnoUtil.readBytes(remote, TAM_TAG);
					ByteBuffer bytes = ByteBuffer.wrap(array);
					KnoDBTag knoDBTag = new KnoDBTag();
					knoDBTag.setHashCode(KnoUtil.ByteBuffer2Word(bytes));
					knoDBTag.setFieldName(KnoUtil.ByteBuffer2String(bytes, TAM_NOMCMP + 1));
					knoDBTag.setTagName(KnoUtil.ByteBuffer2String(bytes, TAM_NOMTAG + 1));
					knoDBTag.setDescription(KnoUtil.ByteBuffer2String(bytes, TAM_DESC_GEN + 1));
					knoDBTag.setTagType(KnoUtil.ByteBuffer2Byte(bytes));
					KnoDBStyle knoDBStyle = new KnoDBStyle();
					knoDBStyle.setIndented(KnoUtil.ByteBuffer2DWord(bytes));
					knoDBStyle.setRightMrg(KnoUtil.ByteBuffer2DWord(bytes));
					knoDBStyle.setLeftMrg(KnoUtil.ByteBuffer2DWord(bytes));
					knoDBStyle.setSpaceBefore(KnoUtil.ByteBuffer2DWord(bytes));
					knoDBStyle.setSpaceBetween(KnoUtil.ByteBuffer2DWord(bytes));
					knoDBStyle.setSpaceAfter(KnoUtil.ByteBuffer2DWord(bytes));
					knoDBStyle.setAlign(KnoUtil.ByteBuffer2Byte(bytes));
					knoDBStyle.setFontName(KnoUtil.ByteBuffer2String(bytes, TAM_FNTNAME + 1));
					knoDBStyle.setSize(KnoUtil.ByteBuffer2Word(bytes));
					knoDBStyle.setAttrib(KnoUtil.ByteBuffer2Word(bytes));
					knoDBStyle.setBackColor(KnoUtil.ByteBuffer2Color(bytes));
					knoDBStyle.setForeColor(KnoUtil.ByteBuffer2Color(bytes));
					knoDBStyle.setShading(KnoUtil.ByteBuffer2DWord(bytes));
					knoDBTag.setStyle(knoDBStyle);
					knoDBStruct.addTag(knoDBTag);
				}
				// The root field is read first because its child count tells how many further
				// field records follow; a root with childNum 3 leads to four records read in
				// total.
				KnoDBField rootField = readKnoDBField();
				knoDBStruct.addField(rootField);
				
				
				// Runs from 1 to childNum inclusive, so childNum 0 reads only the root.
				for ( int i=1; i<= rootField.getChildNum() ; i++ ) {
					knoDBStruct.addField(readKnoDBField());
				}
				return knoDBStruct;
			}
		} catch ( IOException e ) {
			if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getDatabaseStruct: "+e.getMessage());

		} catch ( Exception e ) {
			if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getDatabaseStruct: "+e.getMessage());
		}	
		// Reached only when the status was nonzero, returning null.
		return knoDBStruct;
	}


	/**
	 * Sends a whole structure back: order, handle and a byte 1, then the header, numTags tag
	 * blocks and each field record, in the layout getDatabaseStruct reads. No reply is read, so
	 * lastError only changes when a write fails; the order, handle and byte 1 are flushed before
	 * the header is written.
	 */
	protected void modifyStruct( KnoDBStruct dbStruct ) throws ExceptionKnoDataBase {

		KnoRemote remote = getRemote();
		if ( remote == null ) {
			throw new ExceptionKnoDataBase("Unavailable server (1) modifyStruct.");
		}
		try {
			remote.out.writeChar( KnoOrder.DATABASE_MODIFYDBSTRUCT );
			remote.out.writeChar( this.getHandle() );
			remote.out.writeByte( 1 );
			remote.out.flush();
			
			// Version and id are written with widths 10 and 24, the slots getDatabaseStruct reads
			// them from.
			KnoUtil.writeString(remote, dbStruct.getVersion(), TAM_VERSION);
			KnoUtil.writeString(remote, dbStruct.getDBId(), TAM_BD_ID);

			remote.out.writeInt( dbStruct.getDBType() );
			// The password is written raw with the array's own length; to keep later fields
			// aligned it has to be TAM_CLAVEDB, 16, bytes long, as getDatabaseStruct returns it.
			remote.out.write( dbStruct.getDBPass() );
			remote.out.writeInt( dbStruct.getMaxDBDocs() );
			remote.out.writeByte( dbStruct.getIndexType() );
			remote.out.writeByte( dbStruct.getIndexMode() );
			remote.out.writeInt( dbStruct.getMinutes() );
			remote.out.writeInt( dbStruct.getNumDocs() );
			// Properties and tag count go out as 2-byte chars, the width read back with readShort.
			remote.out.writeChar( dbStruct.getProperties() );
			remote.out.writeChar( dbStruct.getNumTags() );
			
			// The count comes from getNumTags, not from the list size; a list shorter than that
			// count makes get(i) throw, which surfaces as ExceptionKnoDataBase.
			for ( int i=0; i < dbStruct.getNumTags(); i++ ) {
				KnoDBTag knoDBTag = dbStruct.getTags().get(i);
				// One 292-byte little-endian buffer per tag; the puts below add up to exactly
				// TAM_TAG, so no byte is left over.
				ByteBuffer bytes = ByteBuffer.allocate(TAM_TAG);
				bytes.order( ByteOrder.LITTLE_ENDIAN );
				bytes.putShort( (short)knoDBTag.getHashCode() );
				KnoUtil.putString(bytes, knoDBTag.getFieldName(), TAM_NOMCMP + 1);
				KnoUtil.putString(bytes, knoDBTag.getTagName(), TAM_NOMTAG + 1);
				KnoUtil.putString(bytes, knoDBTag.getDescription(), TAM_DESC_GEN + 1);

				bytes.put(knoDBTag.getTagType());
				KnoDBStyle knoDBStyle = knoDBTag.getStyle();
				bytes.putInt(knoDBStyle.getIndented());
				bytes.putInt(knoDBStyle.getRightMrg());
				bytes.putInt(knoDBStyle.getLeftMrg());
				bytes.putInt(knoDBStyle.getSpaceBefore());
				bytes.putInt(knoDBStyle.getSpaceBetween());
				bytes.putInt(knoDBStyle.getSpaceAfter());
				bytes.put(knoDBStyle.getAlign());
				KnoUtil.putString(bytes, knoDBStyle.getFontName(), TAM_FNTNAME + 1);
				bytes.putShort(knoDBStyle.getSize());
				bytes.putShort((short)knoDBStyle.getAttrib());
				bytes.putInt(KnoUtil.colorToInt(knoDBStyle.getBackColor()));
				bytes.putInt(KnoUtil.colorToInt(knoDBStyle.getForeColor()));
				bytes.putInt(knoDBStyle.getShading());
				// Allocation zero-fills the buffer, so any byte no put call reached is sent as
				// zero.
				remote.out.write(bytes.array());
			}
			
			// Fields go out in list order, which after getDatabaseStruct is the root followed by
			// its children.
			for ( int i=0; i< dbStruct.getAllFields().size(); i++ ) {
				KnoDBField knoDBField = dbStruct.getAllFields().get(i);
				writeKnoDBField(knoDBField);
			}
			
			// One flush covers the header, the tags and the fields.
			remote.out.flush();

		} catch ( IOException e ) { 
			if ( lastError == 0 ) {
				lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			}
			throw new ExceptionKnoDataBase("Unavailable server (2) modifyStruct: "+e.getMessage());

		} catch ( Exception e ) {
			if (lastError==0) {
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			}
			throw new ExceptionKnoDataBase("Unavailable database (2) modifyStruct: "+e.getMessage());
		}	
	}


	/**
	 * Reads one 1075-byte field record and parses it in place: common header, style, indexing
	 * data, a block whose layout depends on the field type, then a trailer with the child count.
	 * The parse order is the byte layout, so it has to stay in step with writeKnoDBField.
	 */
	private KnoDBField readKnoDBField() throws Exception {
		byte[] array = KnoUtil.readBytes(remote, TAM_FIELD );
		ByteBuffer bytes = ByteBuffer.wrap(array);
		KnoDBField knoDBField = new KnoDBField();
		knoDBField.setOrdNum(KnoUtil.ByteBuffer2Word(bytes));
		knoDBField.setHashCode(KnoUtil.ByteBuffer2Byte(bytes));	
		// This name slot is twice the normal width plus one: 18*2+1 = 37 bytes.
		knoDBField.setFieldKnoW(KnoUtil.ByteBuffer2String(bytes, TAM_NOMCMP * 2 + 1));
		knoDBField.setFieldName(KnoUtil.ByteBuffer2String(bytes, TAM_NOMCMP + 1));       
		knoDBField.setTagName(KnoUtil.ByteBuffer2String(bytes, TAM_NOMTAG + 1));
		knoDBField.setDescription(KnoUtil.ByteBuffer2String(bytes, TAM_DESC_GEN + 1));
		knoDBField.setFieldType(KnoUtil.ByteBuffer2Byte(bytes));
		// Stored as a 4-byte value; any nonzero value means required.
		knoDBField.setRequired(KnoUtil.ByteBuffer2DWord(bytes)!=0?true:false);
		KnoDBStyle knoDBStyle = new KnoDBStyle();
		knoDBStyle.setFontName(KnoUtil.ByteBuffer2String(bytes, TAM_FNTNAME+1));
		knoDBStyle.setSize(KnoUtil.ByteBuffer2Word(bytes));
		knoDBStyle.setAttrib(KnoUtil.ByteBuffer2Word(bytes));
		knoDBStyle.setBackColor(KnoUtil.ByteBuffer2Color(bytes));
		knoDBStyle.setForeColor(KnoUtil.ByteBuffer2Color(bytes));
		knoDBStyle.setShading(KnoUtil.ByteBuffer2DWord(bytes));
		knoDBStyle.setAlign(KnoUtil.ByteBuffer2Byte(bytes));

		knoDBStyle.setIndented(KnoUtil.ByteBuffer2DWord(bytes));
		knoDBStyle.setLeftMrg(KnoUtil.ByteBuffer2DWord(bytes));
		knoDBStyle.setRightMrg(KnoUtil.ByteBuffer2DWord(bytes));
		knoDBStyle.setSpaceBefore(KnoUtil.ByteBuffer2DWord(bytes));
		knoDBStyle.setSpaceBetween(KnoUtil.ByteBuffer2DWord(bytes));
		knoDBStyle.setSpaceAfter(KnoUtil.ByteBuffer2DWord(bytes));
		knoDBField.setStyle(knoDBStyle);
		
		// Separators and the second filter are kept as raw byte arrays of 33 and 261 bytes, so
		// writeKnoDBField can send them back unchanged.
		KnoDBIndexing knoDBIndexing = new KnoDBIndexing();
		knoDBIndexing.setFlagsIdx(KnoUtil.ByteBuffer2Byte(bytes));
		knoDBIndexing.setSeparators(KnoUtil.ByteBuffer2ByteArray(bytes, TAM_LIST_SEP+1));
		knoDBIndexing.setFilter(KnoUtil.ByteBuffer2DWord(bytes));
		knoDBIndexing.setSFilter(KnoUtil.ByteBuffer2ByteArray(bytes, TAM_KEYTARGET+1)); 
		knoDBField.setIndexing(knoDBIndexing);

		// Each case reads the type's own slots and then skips its reserved tail, whose size pads
		// the write-side block to 406 bytes, so the trailer starts at the same place for each
		// type.
		switch ( knoDBField.getFieldType() ) {
		case FIELD_TYPE_TEXT: 
			KnoDBFieldInfoText infoText = new KnoDBFieldInfoText();
			infoText.setHasDefValue(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoText.setDefValue(KnoUtil.ByteBuffer2String(bytes, TAM_TEXTDEFVAL+1));
			infoText.setHasAdmitidos(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoText.setNumAdmitidos(KnoUtil.ByteBuffer2DWord(bytes));
			infoText.setSeparators(KnoUtil.ByteBuffer2String(bytes, TAM_LIST_SEP+1));
			infoText.setHasTesauro(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoText.setPathTesauro(KnoUtil.ByteBuffer2String(bytes, TAM_KEYTARGET+1));
			// Reserved bytes are read and dropped only to advance the buffer.
			KnoUtil.ByteBuffer2ByteArray(bytes, TAM_TEXT_RESERVED);
			knoDBField.setInfo(infoText);
			break;
		case FIELD_TYPE_NUMBER:
			KnoDBFieldInfoNumber infoNumber = new KnoDBFieldInfoNumber();
			infoNumber.setIntegerDigits(KnoUtil.ByteBuffer2Word(bytes));
			infoNumber.setIntegerPadding(KnoUtil.ByteBuffer2Byte(bytes));
			infoNumber.setDecimalDigits(KnoUtil.ByteBuffer2Word(bytes));
			infoNumber.setDecimalPadding(KnoUtil.ByteBuffer2Byte(bytes));
			infoNumber.setPointThousand(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoNumber.setNumberSign(KnoUtil.ByteBuffer2Byte(bytes));
			infoNumber.setHasDefValue(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoNumber.setDefValue(KnoUtil.ByteBuffer2String(bytes, TAM_NUMDEFVAL+1));
			infoNumber.setHasTesauro(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoNumber.setPathTesauro(KnoUtil.ByteBuffer2String(bytes, TAM_KEYTARGET+1));
			KnoUtil.ByteBuffer2ByteArray(bytes, TAM_NUM_RESERVED);
			knoDBField.setInfo(infoNumber);
			break;
		case FIELD_TYPE_DATE: 
			KnoDBFieldInfoDate infoDate = new KnoDBFieldInfoDate();
			infoDate.setFormatView(KnoUtil.ByteBuffer2String(bytes, TAM_TEXTDEFVAL+1));
			infoDate.setHasDefValue(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoDate.setDefType(KnoUtil.ByteBuffer2DWord(bytes));
			infoDate.setDefOther(KnoUtil.ByteBuffer2String(bytes, TAM_TEXTDEFVAL+1));
			infoDate.setHasTesauro(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoDate.setPathTesauro(KnoUtil.ByteBuffer2String(bytes, TAM_KEYTARGET+1));
			KnoUtil.ByteBuffer2ByteArray(bytes, TAM_DATE_RESERVED);
			knoDBField.setInfo(infoDate);
			break;
		case FIELD_TYPE_MASK: 
			KnoDBFieldInfoMask infoMask = new KnoDBFieldInfoMask();
			infoMask.setMask(KnoUtil.ByteBuffer2String(bytes, TAM_MASK+1));
			infoMask.setHasDefValue(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoMask.setDefValue(KnoUtil.ByteBuffer2String(bytes, TAM_MASK+1));
			infoMask.setHasTesauro(KnoUtil.ByteBuffer2DWord(bytes)>0);
			infoMask.setPathTesauro(KnoUtil.ByteBuffer2String(bytes, TAM_KEYTARGET+1));
			KnoUtil.ByteBuffer2ByteArray(bytes, TAM_MASK_RESERVED);
			knoDBField.setInfo(infoMask);
			break;
		case FIELD_TYPE_AUTO: 
			KnoDBFieldInfoAutomatic infoAuto = new KnoDBFieldInfoAutomatic();
			infoAuto.setPrefix(KnoUtil.ByteBuffer2String(bytes, TAM_PREFIJO+1));
			infoAuto.setSuffix(KnoUtil.ByteBuffer2String(bytes, TAM_SUFIJO+1));
			infoAuto.setAutoType(KnoUtil.ByteBuffer2DWord(bytes));
			infoAuto.setFormatView(KnoUtil.ByteBuffer2String(bytes, TAM_MASK+1));
			infoAuto.setIntegerDigits(KnoUtil.ByteBuffer2Word(bytes));
			infoAuto.setIntegerPadding(KnoUtil.ByteBuffer2Char(bytes));
			infoAuto.setCounter(KnoUtil.ByteBuffer2DWord(bytes));
			infoAuto.setCounterInc(KnoUtil.ByteBuffer2Word(bytes));
			infoAuto.setAutoAsign(KnoUtil.ByteBuffer2DWord(bytes));	
			infoAuto.setInfAsignedVal(KnoUtil.ByteBuffer2DWord(bytes)>0);	
			infoAuto.setActUpdates(KnoUtil.ByteBuffer2DWord(bytes)>0);
			KnoUtil.ByteBuffer2ByteArray(bytes, TAM_AUTO_RESERVED);
			knoDBField.setInfo(infoAuto);
			break;
		case FIELD_TYPE_URL: 
			KnoDBFieldInfoURL infoURL = new KnoDBFieldInfoURL();
			infoURL.setType (KnoUtil.ByteBuffer2DWord(bytes) );
			infoURL.setUrl (KnoUtil.ByteBuffer2String(bytes, TAM_KEYTARGET+1));
			KnoUtil.ByteBuffer2ByteArray(bytes, TAM_URL_RESERVED);
			knoDBField.setInfo(infoURL);
			break;
		// An unknown type code skips the whole 406-byte block, and setInfo is not called for that
		// field.
		default:
			KnoUtil.ByteBuffer2ByteArray(bytes, TAM_NUM_ROOT);
			break;
		}

		// Trailer: one byte, 21 reserved bytes kept for writing back, two 4-byte values and the
		// 2-byte child count that getDatabaseStruct uses to size its field loop.
		knoDBField.setLastCode(KnoUtil.ByteBuffer2Byte(bytes));
		knoDBField.setReservedObj(KnoUtil.ByteBuffer2ByteArray(bytes, 21));
		knoDBField.setHTexto(KnoUtil.ByteBuffer2DWord(bytes));
	    knoDBField.setDwTamCmp( KnoUtil.ByteBuffer2DWord(bytes) );
		knoDBField.setChildNum( KnoUtil.ByteBuffer2Word(bytes) );
		return knoDBField;
	}


	/**
	 * Encodes one field into a 1075-byte little-endian buffer in the layout readKnoDBField parses,
	 * then writes it to the remote without flushing; modifyStruct flushes once after all fields.
	 */
	private void writeKnoDBField( KnoDBField knoDBField ) throws Exception {
		
		ByteBuffer bytes = ByteBuffer.allocate(TAM_FIELD);
		bytes.order( ByteOrder.LITTLE_ENDIAN );
		
		// The ordinal is cut to 16 bits, so values above 65535 wrap: 70000 goes out as 4464.
		bytes.putShort((short)knoDBField.getOrdNum());
		bytes.put(knoDBField.getHashCode());
		KnoUtil.putString(bytes, knoDBField.getFieldKnoW(), TAM_NOMCMP * 2 + 1);
		KnoUtil.putString(bytes, knoDBField.getFieldName(), TAM_NOMCMP + 1);
		KnoUtil.putString(bytes, knoDBField.getTagName(), TAM_NOMTAG + 1);
		KnoUtil.putString(bytes, knoDBField.getDescription(), TAM_DESC_GEN + 1);
		bytes.put(knoDBField.getFieldType());
		// Booleans are written as 4-byte ints, 1 for true and 0 for false.
		bytes.putInt(knoDBField.getRequired()?1:0);

		KnoDBStyle knoDBStyle = knoDBField.getStyle();
		KnoUtil.putString(bytes, knoDBStyle.getFontName(), TAM_FNTNAME + 1);
		bytes.putShort(knoDBStyle.getSize());
		bytes.putShort((short)knoDBStyle.getAttrib());
		bytes.putInt(KnoUtil.colorToInt(knoDBStyle.getBackColor()));
		bytes.putInt(KnoUtil.colorToInt(knoDBStyle.getForeColor()));
		bytes.putInt(knoDBStyle.getShading());
		bytes.put(knoDBStyle.getAlign());
		bytes.putInt(knoDBStyle.getIndented());
		bytes.putInt(knoDBStyle.getLeftMrg());
		bytes.putInt(knoDBStyle.getRightMrg());
		bytes.putInt(knoDBStyle.getSpaceBefore());
		bytes.putInt(knoDBStyle.getSpaceBetween());
		bytes.putInt(knoDBStyle.getSpaceAfter());

		KnoDBIndexing knoDBIndexing = knoDBField.getIndexing();
		// The separator and second-filter arrays are written with their own lengths; arrays other
		// than the 33 and 261 bytes that readKnoDBField produces shift everything written after
		// them.
		bytes.put((byte)knoDBIndexing.getFlagsIdx());
		bytes.put(knoDBIndexing.getSeparators());
		bytes.putInt(knoDBIndexing.getFilter());
		bytes.put(knoDBIndexing.getSFilter());

		// The info object is cast to the class for the field's type; a mismatched or null info
		// throws, and modifyStruct reports it as ExceptionKnoDataBase.
		switch ( knoDBField.getFieldType() ) {
		case FIELD_TYPE_TEXT: 
			KnoDBFieldInfoText infoText = (KnoDBFieldInfoText) knoDBField.getInfo();
			bytes.putInt(infoText.getHasDefValue() ? 1 : 0);
			KnoUtil.putString(bytes, infoText.getDefValue(), TAM_TEXTDEFVAL+1);
			bytes.putInt(infoText.getHasAdmitidos() ? 1 : 0);
			bytes.putInt(infoText.getNumAdmitidos());
			KnoUtil.putString(bytes, infoText.getSeparators(), TAM_LIST_SEP+1);
			bytes.putInt(infoText.getHasTesauro() ? 1 : 0);
			KnoUtil.putString(bytes, infoText.getPathTesauro(), TAM_KEYTARGET + 1);
			// The reserved tail is written as an empty string of the reserved width, padding the
			// block to 406 bytes.
			KnoUtil.putString(bytes, "", TAM_TEXT_RESERVED);
			break;
		case FIELD_TYPE_NUMBER:
			KnoDBFieldInfoNumber infoNumber = (KnoDBFieldInfoNumber) knoDBField.getInfo();
			bytes.putShort(infoNumber.getIntegerDigits());
			bytes.put(infoNumber.getIntegerPadding());		
			bytes.putShort(infoNumber.getDecimalDigits());
			bytes.put(infoNumber.getDecimalPadding());
			bytes.putInt(infoNumber.isPointThousand() ? 1 : 0);
			bytes.put(infoNumber.getNumberSign());
			bytes.putInt(infoNumber.getHasDefValue() ? 1 : 0);
			KnoUtil.putString(bytes, infoNumber.getDefValue(), TAM_NUMDEFVAL + 1);
			bytes.putInt(infoNumber.getHasTesauro() ? 1 : 0);
			KnoUtil.putString(bytes, infoNumber.getPathTesauro(), TAM_KEYTARGET + 1);
			KnoUtil.putString(bytes, "", TAM_NUM_RESERVED);
			break;
		case FIELD_TYPE_DATE: 
			KnoDBFieldInfoDate infoDate = (KnoDBFieldInfoDate) knoDBField.getInfo();
			KnoUtil.putString(bytes, infoDate.getFormatView(), TAM_TEXTDEFVAL+1);
			bytes.putInt(infoDate.getHasDefValue() ? 1 : 0);
			bytes.putInt(infoDate.getDefType());
			KnoUtil.putString(bytes, infoDate.getDefOther(), TAM_TEXTDEFVAL+1);
			bytes.putInt(infoDate.getHasTesauro() ? 1 : 0);
			KnoUtil.putString(bytes, infoDate.getPathTesauro(), TAM_KEYTARGET + 1);
			KnoUtil.putString(bytes, "", TAM_DATE_RESERVED);
			break;
		case FIELD_TYPE_MASK: 
			KnoDBFieldInfoMask infoMask = (KnoDBFieldInfoMask) knoDBField.getInfo();
			KnoUtil.putString(bytes, infoMask.getMask(), TAM_MASK+1);
			bytes.putInt(infoMask.getHasDefValue() ? 1 : 0);
			KnoUtil.putString(bytes, infoMask.getDefValue(), TAM_MASK+1);
			bytes.putInt(infoMask.getHasTesauro() ? 1 : 0);
			KnoUtil.putString(bytes, infoMask.getPathTesauro(), TAM_KEYTARGET + 1);
			KnoUtil.putString(bytes, "", TAM_MASK_RESERVED);
			break;
		case FIELD_TYPE_AUTO: 
			KnoDBFieldInfoAutomatic infoAuto = (KnoDBFieldInfoAutomatic) knoDBField.getInfo();
			KnoUtil.putString(bytes, infoAuto.getPrefix(), TAM_PREFIJO+1);
			KnoUtil.putString(bytes, infoAuto.getSuffix(), TAM_SUFIJO+1);
			bytes.putInt(infoAuto.getAutoType());
			KnoUtil.putString(bytes, infoAuto.getFormatView(), TAM_MASK+1);
			// Digits, padding and increment are cut to 2, 1 and 2 bytes by these casts.
			bytes.putShort((short)infoAuto.getIntegerDigits());  
			bytes.put((byte)infoAuto.getIntegerPadding());
			bytes.putInt(infoAuto.getCounter());
			bytes.putShort((short)infoAuto.getCounterInc());
			bytes.putInt(infoAuto.getAutoAsign());
			bytes.putInt(infoAuto.getInfAsignedVal() ? 1 : 0);
			bytes.putInt(infoAuto.getActUpdates() ? 1 : 0 );
			KnoUtil.putString(bytes, "", TAM_AUTO_RESERVED);
			break;
		case FIELD_TYPE_URL: 
			KnoDBFieldInfoURL infoURL = (KnoDBFieldInfoURL) knoDBField.getInfo();
			bytes.putInt( infoURL.getType() );
			KnoUtil.putString(bytes, infoURL.getUrl(), TAM_KEYTARGET + 1);
			KnoUtil.putString(bytes, "", TAM_URL_RESERVED);
			break;
		default:
			// Unknown types get 406 bytes of empty-string padding, matching the skip in
			// readKnoDBField.
			KnoUtil.putString(bytes, "", TAM_NUM_ROOT);
			break;
		}

		bytes.put(knoDBField.getLastCode());
		bytes.put(knoDBField.getReservedObj());
		bytes.putInt(knoDBField.getHTexto());
		bytes.putInt(knoDBField.getDwTamCmp());
		bytes.putShort(knoDBField.getChildNum());
		
		// The full buffer is sent even where fewer bytes were filled; untouched bytes are zero.
		remote.out.write(bytes.array());
	}


	/**
	 * Asks for the database's field names: status, an int count, then each name as an int length
	 * plus bytes decoded with the platform default charset. Names of length zero are skipped, so
	 * the vector can be shorter than the count. Returns null on nonzero status; on failure the
	 * partial vector is discarded and lastError is set before throwing.
	 */
	protected Vector getFieldsList() throws   ExceptionKnoDataBase {
		Vector fields = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getFiledsList.");

		try {
			int orden    = KnoOrder.DATABASE_CMPLIST;
			int nLen     =    0;
			int numCmps  =    0;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				numCmps = remote.in.readInt();
				fields  = new Vector(numCmps);
				for (int n=0; n<numCmps; n++ ) {
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte field[] = new byte[nLen];
						remote.in.read(field);
						fields.addElement(new String(field));
					}
				}
			}
		} catch ( IOException e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getFieldsList: "+e.getMessage());

		} catch ( Exception e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getFieldsList: "+e.getMessage());
		}
		return fields;
	}


	protected char getHandle() {
		return handle;
	}

	/**
	 * Same exchange and result shape as getFieldsList, under the index-field order.
	 */
	protected Vector<String> getIndexFieldsList() throws   ExceptionKnoDataBase {
		Vector<String> fields = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getIndexFieldsList.");

		try {
			int orden    = KnoOrder.DATABASE_INDEXCMPLIST;
			int nLen     =    0;
			int numCmps  =    0;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				numCmps = remote.in.readInt();
				fields  = new Vector<String>(numCmps);
				for (int n=0; n<numCmps; n++ ) {
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte field[] = new byte[nLen];
						remote.in.read(field);
						fields.addElement(new String(field));
					}
				}
			}
		} catch ( IOException e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getIndexFieldsList: "+e.getMessage());

		} catch ( Exception e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getIndexFieldsList: "+e.getMessage());
		}
		return fields;
	}


	/**
	 * Returns the static status left by the most recent call on any instance.
	 */
	protected static int getLastError() {
		return lastError;
	}


	/**
	 * Fetches a named linked object into memory. Request: order, handle, name as int length and
	 * bytes, type char, mode byte; reply: status, int size, then the bytes copied by
	 * KnoSupport.readInput. A zero size sets ERR_FILENOTFOUND and a short copy sets
	 * ERR_UNAVAILABLE_DATABASE; both return null without throwing, so callers check the result and
	 * getLastError.
	 */
	protected byte[] getLinkedObject( String name, char type, byte mode )
	throws ExceptionKnoDataBase {
		byte ba[] = null;

		if (remote == null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLinkedObject.");

		if (  handle == 0xFFFF  )
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getLinkedObject.");

		try {
			char orden     = KnoOrder.DATABASE_GETLINKEDOBJECT;
			int count      = 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
			remote.out.writeChar( type );
			remote.out.writeByte( mode );
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen = remote.in.readInt();
				count  = 0;
				if      ( nLen == 0 ) lastError = KnoError.ERR_FILENOTFOUND;
				else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					count = KnoSupport.readInput(baos,remote.in,nLen);
					// The count from readInput is compared with the announced size; for a size of
					// 1000, a return of -1 or 999 discards the data.
					if ( count == -1 || count < nLen )
						lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
					else	ba = baos.toByteArray();
				}
			}
		} catch ( IOException e ) {
			ba        = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getLinkedObject: "+e.getMessage());

		} catch ( Exception e ) {
			ba        = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getLinkedObject: "+e.getMessage());
		}

		return ba;
	}


	/**
	 * Streams a named linked object into os with the same request as the byte-array form. A
	 * nonzero status returns quietly, but a zero size or a short copy throws; that throw passes
	 * through the catch below, which rewraps it while keeping the specific ERR_FILENOTFOUND or
	 * ERR_READ_FILE in lastError.
	 */
	protected void getLinkedObject( OutputStream os, String name, char type, byte mode )
	throws ExceptionKnoDataBase {

		if ( remote == null )
			throw new ExceptionKnoDataBase("Unavailable server (1) getLinkedObject.");

		if (  handle == 0xFFFF  )
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getLinkedObject.");

		try {
			char orden     = KnoOrder.DATABASE_GETLINKEDOBJECT;
			int count      = 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
	
			remote.out.writeChar( type );
			remote.out.writeByte( mode );
			remote.out.flush();
			lastError = remote.in.readChar();
	
			if ( lastError == 0 ) {
				int nLen = remote.in.readInt();
				if      (nLen == 0 ) {
					lastError = KnoError.ERR_FILENOTFOUND;
					throw new ExceptionKnoDataBase("Unavailable linked object: size " + nLen + " bytes");
				} else {
					count  = KnoSupport.readInput(os,remote.in,nLen);
					if ( count == -1 || count < nLen ) {
						lastError = KnoError.ERR_READ_FILE;
						throw new ExceptionKnoDataBase("Unavailable linked object: read " + count + " bytes of " + nLen);
					}
				}
			}
				
		} catch ( IOException e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getLinkedObject: "+e.getMessage());
		} catch ( Exception e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getLinkedObject: "+e.getMessage());
		}
	}


	/**
	 * Variant of the in-memory fetch that uses a second object order and KnoSupport.readInput2;
	 * null results and error codes follow the same rules as getLinkedObject.
	 */
	protected byte[] getLinkedObject2( String name, char type, byte mode ) throws ExceptionKnoDataBase {
		byte ba[] = null;

		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLinkedObject.");

		if (  handle == 0xFFFF  )
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getLinkedObject.");

		try {
			char orden     = KnoOrder.DATABASE_GETLINKEDOBJECTDOS;
			int count      = 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
			remote.out.writeChar( type );
			remote.out.writeByte( mode );
			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen = remote.in.readInt();
				count  = 0;
				if      ( nLen == 0 ) lastError = KnoError.ERR_FILENOTFOUND;
				else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					count = KnoSupport.readInput2(baos,remote.in,nLen);
					if ( count == -1 || count < nLen )
						lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
					else	ba = baos.toByteArray();
				}
			}
		} catch ( IOException e ) {
			ba        = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getLinkedObject: "+e.getMessage());

		} catch ( Exception e ) {
			ba        = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getLinkedObject: "+e.getMessage());
		}

		return ba;
	}


	/**
	 * Sends the third object order with the same request fields and returns only the int in the
	 * reply; 0 when the status is nonzero.
	 */
	protected int getLinkedObject3( String name, char type, byte mode ) throws ExceptionKnoDataBase {
		int  tam=0;
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLinkedObject.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getLinkedObject.");

		try {
			char orden     = KnoOrder.DATABASE_GETLINKEDOBJECTTRES;
			int count      = 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
			remote.out.writeChar( type );
			remote.out.writeByte( mode );
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				tam = remote.in.readInt();
			}
		} catch (IOException e) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getLinkedObject: "+e.getMessage());

		} catch (Exception e) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getLinkedObject: "+e.getMessage());
		}
		return tam;
	}


	/**
	 * Reads part of a linked object: sends the name, a start position and a requested length. The
	 * reply holds the status and two ints; the second replaces iTam and sets the array size, so
	 * the result can be shorter than asked, for example 1000 bytes for a request of 4096. A
	 * returned size of zero gives null.
	 */
	protected byte[] getLinkedObjectPar( String name, int iPos, int iTam ) throws ExceptionKnoDataBase {
		byte ba[] = null;

		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLinkedObject.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getLinkedObject.");

		try {
			char orden     = KnoOrder.DATABASE_GETLINKEDOBJECTPAR;
			int count      = 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 )
				remote.out.writeBytes( name );
			remote.out.writeInt( iPos );
			remote.out.writeInt( iTam );
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				// The first int is consumed to keep the stream aligned with the size that follows.
				count = remote.in.readInt();
				iTam = remote.in.readInt();
				if ( iTam > 0 ) {
					ba    = new byte[iTam];
					remote.in.in.readFully(ba);
				}
			}
		} catch ( IOException e ) {
			ba        = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getLinkedObject: "+e.getMessage());
		
		} catch ( Exception e ) {
			ba        = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getLinkedObject: "+e.getMessage());
		} 
		return ba;
	}


	/**
	 * Fetches the content of a named object with order 0x18D, the name and a mode byte; a nonzero
	 * status returns null at once, otherwise the announced size is read with readFully into an
	 * array of that size.
	 */
	protected byte[] getObjectContent( String name, byte mode ) throws ExceptionKnoDataBase {
		byte ba[] = null;

		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getObjectContent.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getObjectContent.");

		try {
			char orden     = 0x18D;
			int count      = 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
			remote.out.writeByte( mode );
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError!=0) return null;
			else {
				int nLen = remote.in.readInt();
				ba    = new byte[nLen];
				remote.in.in.readFully(ba);
				if ( ba.length < nLen) {
					ba  = null;
					lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
				}
			}
		} catch ( IOException e ) {
				ba        = null;
				if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoDataBase("Unavailable server (2) getObjectContent: "+e.getMessage());
				
		} catch ( Exception e ) {
				ba        = null;
				if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
				throw new ExceptionKnoDataBase("Unavailable dataBase (2) getObjectContent: "+e.getMessage());
		}
		return ba;
	}


	/**
	 * Sends the name and a zero size under the set-object order and returns the server status; no
	 * object bytes follow in this request.
	 */
	protected int setLinkedObject( String name )
	throws ExceptionKnoDataBase {
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLinkedObject.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getLinkedObject.");

		try {
			char orden     = KnoOrder.DATABASE_SETLINKEDOBJECT;
			int count      = 0 ;
			int iTam       = 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
			remote.out.writeInt( iTam );
			remote.out.flush();
			lastError = remote.in.readChar();
		} catch (IOException e) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getLinkedObject: "+e.getMessage());
		} catch (Exception e) {
			if (lastError==0)
				lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getLinkedObject: "+e.getMessage());
		}
		return lastError;
	}


	/**
	 * Writes iTam bytes of ba at position iPos of the named object; ba has to hold at least iTam
	 * bytes or the write throws. Returns the int from the reply when the status is zero, otherwise
	 * the status, so a caller tells them apart with getLastError: a return of 512 with lastError 0
	 * is a reply value, not an error.
	 */
	protected int setLinkedObjectPar( String name, int iPos, int iTam, byte[] ba )
	throws ExceptionKnoDataBase
	{
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLinkedObject.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getLinkedObject.");

		try {
			char orden     = KnoOrder.DATABASE_SETLINKEDOBJECTPAR;
			int count      = 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
	
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
	
			remote.out.writeInt( iPos );
			remote.out.writeInt( iTam );
	
			if ( iTam > 0 ) remote.out.write( ba, 0, iTam );
	
			remote.out.flush();
	
			lastError = remote.in.readChar();
			if (lastError==0) iTam = remote.in.readInt();
	
		} catch ( IOException e ) {
			ba        = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getLinkedObject: "+e.getMessage());

		} catch ( Exception e ) {
			ba        = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getLinkedObject: "+e.getMessage());
		}
		return (lastError==0) ? iTam : lastError;
	}


	/**
	 * Removes the named object and returns the server status, also kept in lastError.
	 */
	protected int removeObject( String name )
	throws ExceptionKnoDataBase {
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) removeObject.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) removeObject.");

		try {
			char orden 	= KnoOrder.DATABASE_OBJECTREMOVE;
			int count  	= 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
			remote.out.flush();
			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) removeObject: "+e.getMessage());

		} catch ( Exception e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) removeObject: "+e.getMessage());
		}
		return lastError;
	}


	/**
	 * Same exchange as removeObject, under the order for unlinked objects.
	 */
	protected int removeUnlinkedObject( String name ) throws ExceptionKnoDataBase {

		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) removeObject.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) removeObject.");

		try {
			char orden 	= KnoOrder.DATABASE_UNLINKEDOBJECTREMOVE; 
			int count  	= 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			count  = name.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( name );
			remote.out.flush();
			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) removeObject: "+e.getMessage());

		} catch ( Exception e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) removeObject: "+e.getMessage());
		}
		return lastError;
	}


	/**
	 * Identifies the objects by document number and iCanal instead of a name; returns the server
	 * status.
	 */
	protected int removeUnlinkedObjectsDoc( int iNumDoc, int iCanal ) throws ExceptionKnoDataBase {

		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) removeObject.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) removeObject.");

		try {
			char orden 	= KnoOrder.DATABASE_UNLINKEDOBJECTSDOCREMOVE; 
			int count  	= 0 ;
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			remote.out.writeInt( iNumDoc );
			remote.out.writeInt( iCanal );
			remote.out.flush();
			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) removeObject: "+e.getMessage());

		} catch ( Exception e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) removeObject: "+e.getMessage());
		}
		return lastError;
	}


	/**
	 * Sends nothing: it reads nTam bytes already waiting on the input, so it only fits after a
	 * request whose reply carries that many further bytes. A size of zero or less returns null
	 * without reading; any failure, I/O included, sets ERR_UNAVAILABLE_DATABASE if no code was
	 * set.
	 */
	public byte[] getBuffer( int nTam) throws ExceptionKnoDataBase {
		byte ba[] = null;

		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getBuffer.");

		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getBuffer.");

		try {

		if ( nTam > 0 ) {
			ba    = new byte[nTam];
			remote.in.in.readFully(ba);
			}
		} catch ( Exception e ) {
			ba = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getBuffer: "+e.getMessage());
		}
		return ba;
	}


	/**
	 * Asks for the full name of an object given a path and a name; the path length goes as an int
	 * but the name length as a 2-byte char, so name lengths above 65535 wrap. On success returns
	 * the reply bytes; a nonzero status returns null, and a reply size of zero or less also sets
	 * ERR_UNAVAILABLE_DATABASE and returns null.
	 */
	protected byte[] getFullNameObject( String dbName, String path, String name )
	throws ExceptionKnoDataBase {
		byte[] fullpath = null;
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getFullNameObject.");
	
		if (handle==0xFFFF)
			throw new ExceptionKnoDataBase("Unavailable dataBase (1) getFullNameObject.");
	
		try {
			char orden 	= KnoOrder.DATABASE_GETFULLNAMEOBJECT;
			int count	= 0;
	
			remote.out.writeChar(orden);
			remote.out.writeChar( getHandle() );
			count= path.length();
			remote.out.writeInt( count );
			if ( count>0 ) remote.out.writeBytes(path);
	
			count = name.length();
			remote.out.writeChar( (char)count );
			if ( count>0 ) remote.out.writeBytes(name);
	
			remote.out.flush();
	
			lastError = remote.in.readChar();
			if (lastError!=0) return null;
			else{
				count = remote.in.readInt();
				if ( count > 0 ) {
						fullpath = new byte[count];
						remote.in.read(fullpath);
					}
					else {
					lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
					fullpath = null;
				}
			}
	
		} catch ( IOException e ) {
			fullpath = null;
			if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getFullNameObject: "+e.getMessage());
			
		} catch ( Exception e ) {
			fullpath = null;
			if ( lastError==0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable dataBase (2) getFullNameObject: "+e.getMessage());
		}
		return fullpath;
	}


	/**
	 * Creates a document from XML text and returns the number the server gives it. A null xml
	 * returns null without any request and leaves lastError as it was; a nonzero status also
	 * returns null. lForzar is sent as an int after the XML.
	 */
	protected Integer newXmlDocument( String xml, int lForzar ) throws   ExceptionKnoDataBase,
	                                                              ExceptionKnoRemote {
		Integer numDoc = null;
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) newXmlDocument.");
	
		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) newXmlDocument.");
	
		try {
			if (xml!=null) {
				char orden   = KnoOrder.DATABASE_CREATEXMLDOC;
	
				remote.out.writeChar(orden);
				remote.out.writeChar(handle);
	
				int count = xml.length();
				remote.out.writeInt( count );
				if ( count > 0 )
					remote.out.writeBytes( xml );
				remote.out.writeInt( lForzar );
				remote.out.flush();
		
				lastError = remote.in.readChar();
				if (lastError==0) numDoc = new Integer(remote.in.readInt());
			}
	
		} catch ( IOException e ) {
			numDoc = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) newXmlDocument: "+e.getMessage());

		} catch ( Exception e ) {
			numDoc = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) newXmlDocument: "+e.getMessage());
		}
		return numDoc;
	}


	/**
	 * Byte-array form of newXmlDocument under the same order; the length sent is the array's byte
	 * count rather than a char count, and the body is flushed before lForzar is written.
	 */
	protected Integer newXmlDocument2( byte [] xml, int lForzar ) throws   ExceptionKnoDataBase,
	                                                              ExceptionKnoRemote {
		Integer numDoc = null;
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) newXmlDocument2.");
	
		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) newXmlDocument2.");
	
		try {
			if (xml!=null) {
				char orden   = KnoOrder.DATABASE_CREATEXMLDOC;
	
				remote.out.writeChar(orden);
				remote.out.writeChar(handle);
	
				int count = xml.length;
				remote.out.writeInt( count );
				if ( count > 0 )
					remote.out.write( xml );
				remote.out.flush();
				
				remote.out.writeInt( lForzar );
				remote.out.flush();
		
				lastError = remote.in.readChar();
				if (lastError==0) numDoc = new Integer(remote.in.readInt());
			}
	
		} catch ( IOException e ) {
			numDoc = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) newXmlDocument2: "+e.getMessage());

		} catch ( Exception e ) {
			numDoc = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) newXmlDocument2: "+e.getMessage());
		}
		return numDoc;
	}


	/**
	 * Reads a list of field errors already pending on the input, sending no request of its own: a
	 * count, then per error a hash byte, an error char and an optional info string. It then looks
	 * up each field's name and tag with getDBFieldInfo and prints one line per error to standard
	 * output.
	 */
	protected Vector getFieldsError( ) throws   ExceptionKnoDataBase,
	                                                  ExceptionKnoRemote {
		Vector fieldsError = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getFieldsError.");
		try {
			int numError = remote.in.readInt();
			int nLen     = 0;
			fieldsError  = new Vector(numError);
			for ( int n=0; n<numError; n++ ) {
				KnoFieldError fieldError = new KnoFieldError();
				fieldError.bHashCode = remote.in.readByte();
				fieldError.iError    = remote.in.readChar();
				fieldError.FieldInfo = null;
				nLen = remote.in.readInt();
				if ( nLen > 0 ) {
					byte field[] = new byte[nLen];
					remote.in.read(field);
					fieldError.FieldInfo = new String(field);
				}
				fieldsError.addElement(fieldError);
			}
			// This second loop is separate because getDBFieldInfo sends a new request; sending it
			// while error records were still unread would interleave them with its reply. A null
			// from getDBFieldInfo, on a nonzero status, fails here and is reported as
			// ExceptionKnoDataBase.
			for ( int n=0; n<numError; n++ ) {
				KnoFieldError fieldError = (KnoFieldError)fieldsError.get(n);
				KnoFieldInfo fieldInfo	 = getDBFieldInfo( fieldError.getHashCode());
				fieldError.setFieldName(fieldInfo.getFieldName());
				fieldError.setFieldTag( fieldInfo.getFieldTag() );
System.out.println("Campo: "+fieldInfo.getFieldName()+". Error: "+fieldError.getFieldError());				
			}

		} catch ( IOException e ) {
			if ( fieldsError != null ) fieldsError.removeAllElements();
			fieldsError = null;
			lastError   = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getFieldsError: "+e.getMessage());

		} catch ( Exception e ) {
			if ( fieldsError != null ) fieldsError.removeAllElements();
			fieldsError = null;
			lastError   = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getFieldsError: "+e.getMessage());

		}
		return fieldsError;
	}


	/**
	 * Looks up a document number by identifier with order 0x0144; the identifier length goes as a
	 * 2-byte char. Returns -1 when the status is nonzero.
	 */
	protected int getNumDocByID( String IDENT ) throws   ExceptionKnoDataBase,
	                                                    ExceptionKnoRemote {
		int numDoc = -1;
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getNumDocByID.");

		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) getNumDocByID.");

		try {
			char orden   = 0x0144;
	
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			
			int count = IDENT.length();
			remote.out.writeChar( (char) count );
			if ( count > 0 ) remote.out.writeBytes( IDENT );
			remote.out.flush();
		
			lastError = remote.in.readChar();
			if (lastError==0)
				numDoc = remote.in.readInt();
	
		} catch ( IOException e ) {
			numDoc = -1;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getNumDocByID: "+e.getMessage());

		} catch ( Exception e ) {
			numDoc = -1;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getNumDocByID: "+e.getMessage());
		}
		return numDoc;
	}

	
	/**
	 * Returns the identifier of a document number, read as a char length plus bytes and trimmed;
	 * null when the status is nonzero or the length is zero.
	 */
	protected String getIdByNumDoc( int numDocument ) throws   ExceptionKnoDataBase,
	                                                           ExceptionKnoRemote {
		String id = null;
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server getIdByNumDoc.");

		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database getIdByNumDoc.");

		try {
			char orden   = KnoOrder.KNODOC_GET_UID_BY_NUMDOC;
	
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			
			remote.out.writeInt(numDocument);
			remote.out.flush();
		
			lastError = remote.in.readChar();
			if (lastError==0) {
				int count = remote.in.readChar();
				if ( count > 0 ) {
					byte b[] = new byte[count];
					remote.in.read(b);
					id = new String(b).trim();
				}
			}
		} catch ( IOException e ) {
			numDocument = -1;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getNumDocByID: "+e.getMessage());

		} catch ( Exception e ) {
			numDocument = -1;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getNumDocByID: "+e.getMessage());
		}
		return id;
	}

	
	/**
	 * Returns the document count; a nonzero status also yields 0, so an empty database and a
	 * failure are told apart only through getLastError.
	 */
	protected int getNumDocs() throws   ExceptionKnoRemote,
	                                    ExceptionKnoDataBase {
		int numDocs = 0;
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getNumDocs.");

		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) getNumDocs.");

		try {
			char orden   = KnoOrder.DATABASE_NUMDOCS;
	
			remote.out.writeChar(orden);
			remote.out.writeChar(this.handle);
			remote.out.flush();
		
			lastError = remote.in.readChar();
			
			if (lastError==0)
				numDocs = remote.in.readInt();
	
		} catch ( IOException e ) {
			numDocs = 0;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getNumDocs: "+e.getMessage());

		} catch ( Exception e ) {
			numDocs = 0;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getNumDocs: "+e.getMessage());
		}
		return numDocs;
	}


	/**
	 * Sends the document number followed by the constant int 1 and stores the status in lastError
	 * without returning it.
	 */
	protected void removeDocument(int numdoc) throws   ExceptionKnoRemote,
	                                                     ExceptionKnoDataBase {
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) removeDocument.");

		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) removeDocument.");

		try {
			char orden   = KnoOrder.DATABASE_REMOVEDOC;
	
			remote.out.writeChar(orden);
			remote.out.writeChar(this.handle);
			remote.out.writeInt ( numdoc );
			remote.out.writeInt(1);
			remote.out.flush();
		
			lastError = remote.in.readChar();
			
		} catch ( IOException e ) {
				if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoDataBase("Unavailable server (2) removeDocument: "+e.getMessage());
				
		} catch ( Exception e ) {
				if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
				throw new ExceptionKnoDataBase("Unavailable database (2) removeDocument: "+e.getMessage());
		}
	}


	/**
	 * Shorthand for undeleteDocument with bLeePartes false.
	 */
	protected void undeleteDocument( int numdoc ) throws   ExceptionKnoRemote,
							     ExceptionKnoDataBase
	{
		undeleteDocument( numdoc, false );
	}


	/**
	 * bLeePartes picks both the order, the FIS variant when true, and the trailing int, 1 when
	 * true and 2 when false; the status lands only in lastError.
	 */
	protected void undeleteDocument( int numdoc, boolean bLeePartes ) throws   ExceptionKnoRemote,
	                                                     ExceptionKnoDataBase {
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) undeleteDocument.");

		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) undeleteDocument.");

		try {
			if ( bLeePartes )
				remote.out.writeChar(KnoOrder.DATABASE_UNREMOVEDOCFIS);
			else    remote.out.writeChar(KnoOrder.DATABASE_UNREMOVEDOC);
	
			remote.out.writeChar(this.handle);
			remote.out.writeInt ( numdoc );
			if ( bLeePartes )
				remote.out.writeInt(1);
			else    remote.out.writeInt(2);
			remote.out.flush();
		
			lastError = remote.in.readChar();
			
		} catch ( IOException e ) {
				if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoDataBase("Unavailable server (2) undeleteDocument: "+e.getMessage());
				
		} catch ( Exception e ) {
				if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
				throw new ExceptionKnoDataBase("Unavailable database (2) undeleteDocument: "+e.getMessage());
		}
	}


	/**
	 * Asks whether a document is marked deleted, using the FIS order when bLeePartes is true; any
	 * nonzero int in the reply means deleted, and false is also returned on a nonzero status.
	 */
	protected boolean isDocumentDeleted( int numdoc, boolean bLeePartes ) throws ExceptionKnoRemote,
	                                                     ExceptionKnoDataBase
	{
		boolean bDeleted = false;
	
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) undeleteDocument.");

		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) undeleteDocument.");

		try {
			if ( bLeePartes )
				remote.out.writeChar(KnoOrder.DATABASE_ISDOCERASEDFIS);
			else    remote.out.writeChar(KnoOrder.DATABASE_ISDOCERASED);
	
			remote.out.writeChar(this.handle);
			remote.out.writeInt ( numdoc );

			remote.out.flush();
		
			lastError = remote.in.readChar();
			
			if ( lastError == 0 ) {
				int nValue = remote.in.readInt();
				bDeleted   = (nValue != 0);
			}

		} catch ( IOException e ) {
				if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
				throw new ExceptionKnoDataBase("Unavailable server (2) undeleteDocument: "+e.getMessage());
				
		} catch ( Exception e ) {
				if ( lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
				throw new ExceptionKnoDataBase("Unavailable database (2) undeleteDocument: "+e.getMessage());
		}
		return bDeleted;
	}


	/**
	 * Reads the field list used for queries: per entry a name and a description decoded as
	 * ISO-8859-1, a tag in the platform charset, an admTerms byte and a type int. Empty strings
	 * arrive as zero lengths and become "", so each entry is added, unlike in getFieldsList.
	 */
	protected Vector getQueryFieldsList() throws   ExceptionKnoDataBase {
	    Vector fields = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getQueryFieldsList.");

		try {
			int orden = KnoOrder.DATABASE_QUERYCMPLIST;
			int nLen     =    0;
			int numCmps  =    0;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				numCmps = remote.in.readInt();
				fields  = new Vector(numCmps);
				for (int n=0; n<numCmps; n++ ) {
					KnoFieldInfo fieldInfo = new KnoFieldInfo();
					fieldInfo.type = 0;
					fieldInfo.hasDescriptors = false;
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte field[] = new byte[nLen];
						remote.in.read(field);
						fieldInfo.fieldName = new String(field,"ISO-8859-1");
					} else fieldInfo.fieldName = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte tag[] = new byte[nLen];
						remote.in.read(tag);
						fieldInfo.fieldTag = new String(tag);
					} else fieldInfo.fieldTag = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte description[] = new byte[nLen];
						remote.in.read(description);
						fieldInfo.fieldDescription = new String(description,"ISO-8859-1");
					} else fieldInfo.fieldDescription = "";
					fieldInfo.admTerms = remote.in.readByte();
					fieldInfo.type = remote.in.readInt();
					fields.addElement(fieldInfo);
				}
			}
		} catch ( IOException e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getIndexFieldsList: "+e.getMessage());

		} catch ( Exception e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getIndexFieldsList: "+e.getMessage());
		}
		return fields;
	}


	/**
	 * Fetches name, tag, description and admTerms for one field by its hash byte; type stays 0 and
	 * hasDescriptors false. Returns null when the status is nonzero.
	 */
	protected KnoFieldInfo getDBFieldInfo( byte bHashCode ) throws   ExceptionKnoDataBase {
	    KnoFieldInfo fieldInfo = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getDBFieldsList.");

		try {
			int orden       = KnoOrder.DATABASE_DBCMPINFO;
			int nLen        = 0;

			remote.out.writeChar( orden );
			remote.out.writeChar( getHandle() );
			remote.out.writeByte( bHashCode );
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				fieldInfo   = new KnoFieldInfo();
				fieldInfo.type = 0;
				fieldInfo.hasDescriptors = false;
				nLen = remote.in.readInt();
				if ( nLen > 0 ) {
					byte field[] = new byte[nLen];
					remote.in.read(field);
					fieldInfo.fieldName = new String(field);
				} else fieldInfo.fieldName = "";
				nLen = remote.in.readInt();
				if ( nLen > 0 ) {
					byte tag[] = new byte[nLen];
					remote.in.read(tag);
					fieldInfo.fieldTag = new String(tag);
				} else fieldInfo.fieldTag = "";
				nLen = remote.in.readInt();
				if ( nLen > 0 ) {
					byte description[] = new byte[nLen];
					remote.in.read(description);
					fieldInfo.fieldDescription = new String(description,"ISO-8859-1");
				} else fieldInfo.fieldDescription = "";
				fieldInfo.admTerms = remote.in.readByte();
			}
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getDBFieldsList: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getDBFieldsList: "+e.getMessage());
		}
		return fieldInfo;
	}


	/**
	 * Same record shape as getDBFieldInfo, repeated for a count, with the field name sent as an
	 * int length plus bytes under order 0x0183; an empty name sends only a zero length.
	 */
	protected Vector getDBFieldsList( String fieldname ) throws   ExceptionKnoDataBase {
	    Vector fields = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getDBFieldsList.");

		try {
			int orden       = 0x0183;
			int numCmps     = 0;
            int nLen        = 0;

			remote.out.writeChar( orden );
			remote.out.writeChar( getHandle() );
	
			nLen  = fieldname.length();
			remote.out.writeInt( nLen );
			if ( nLen > 0 ) remote.out.writeBytes( fieldname );
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				numCmps = remote.in.readInt();
				fields  = new Vector(numCmps);
	
				for (int n=0; n<numCmps; n++ ) {
					KnoFieldInfo fieldInfo = new KnoFieldInfo();
					fieldInfo.type = 0;
					fieldInfo.hasDescriptors = false;
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte field[] = new byte[nLen];
						remote.in.read(field);
						fieldInfo.fieldName = new String(field);
					} else fieldInfo.fieldName = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte tag[] = new byte[nLen];
						remote.in.read(tag);
						fieldInfo.fieldTag = new String(tag);
					} else fieldInfo.fieldTag = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte description[] = new byte[nLen];
						remote.in.read(description);
						fieldInfo.fieldDescription = new String(description,"ISO-8859-1");
					} else fieldInfo.fieldDescription = "";
					fieldInfo.admTerms = remote.in.readByte();
					fields.addElement(fieldInfo);
				}
			}
		} catch ( IOException e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getDBFieldsList: "+e.getMessage());

		} catch ( Exception e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getDBFieldsList: "+e.getMessage());
		}
		return fields;
	}


	/**
	 * Index-field variant of the field-info list: no payload after the handle, and a reply of a
	 * count followed by one name, tag, description and admTerms record per entry.
	 */
	protected Vector getDBIdxFieldsList() throws   ExceptionKnoDataBase {
	    Vector fields = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getDBIdxFieldsList.");

		try {
			int orden       = KnoOrder.DATABASE_DBIDXCMPLIST;
			int nLen        = 0;
			int numCmps     = 0;

			remote.out.writeChar( orden );
			remote.out.writeChar( getHandle() );
	
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				numCmps = remote.in.readInt();
				fields  = new Vector(numCmps);
				for (int n=0; n<numCmps; n++ ) {
					KnoFieldInfo fieldInfo = new KnoFieldInfo();
					fieldInfo.type = 0;
					fieldInfo.hasDescriptors = false;
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte field[] = new byte[nLen];
						remote.in.read(field);
						fieldInfo.fieldName = new String(field);
					} else fieldInfo.fieldName = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte tag[] = new byte[nLen];
						remote.in.read(tag);
						fieldInfo.fieldTag = new String(tag);
					} else fieldInfo.fieldTag = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte description[] = new byte[nLen];
						remote.in.read(description);
						fieldInfo.fieldDescription = new String(description,"ISO-8859-1");
					} else fieldInfo.fieldDescription = "";
					fieldInfo.admTerms = remote.in.readByte();
					fields.addElement(fieldInfo);
				}
			}
		} catch ( IOException e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getDBIdxFieldsList: "+e.getMessage());

		} catch ( Exception e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getDBIdxFieldsList: "+e.getMessage());
		}
		return fields;
	}


	/**
	 * Same exchange as getDBIdxFieldsList, under the query-view order.
	 */
	protected Vector getQryVwFieldsList() throws   ExceptionKnoDataBase {
	    Vector fields = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getQryVwFieldsList.");

		try {
			int orden       = KnoOrder.DATABASE_QRYVWCMPLIST;
			int nLen        = 0;
			int numCmps     = 0;

			remote.out.writeChar( orden );
			remote.out.writeChar( getHandle() );
	
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				numCmps = remote.in.readInt();
				fields  = new Vector(numCmps);
	
				for (int n=0; n<numCmps; n++ ) {
					KnoFieldInfo fieldInfo = new KnoFieldInfo();
					fieldInfo.type = 0;
					fieldInfo.hasDescriptors = false;
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte field[] = new byte[nLen];
						remote.in.read(field);
						fieldInfo.fieldName = new String(field);
					} else fieldInfo.fieldName = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte tag[] = new byte[nLen];
						remote.in.read(tag);
						fieldInfo.fieldTag = new String(tag);
					} else fieldInfo.fieldTag = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte description[] = new byte[nLen];
						remote.in.read(description);
						fieldInfo.fieldDescription = new String(description,"ISO-8859-1");
					} else fieldInfo.fieldDescription = "";
					fieldInfo.admTerms = remote.in.readByte();
					fields.addElement(fieldInfo);
				}
			}
		} catch ( IOException e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getQryVwFieldsList: "+e.getMessage());

		} catch ( Exception e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getQryVwFieldsList: "+e.getMessage());
		}
		return fields;
	}


	/**
	 * Same exchange as getDBIdxFieldsList, under the document-view order.
	 */
	protected Vector getDocVwFieldsList() throws   ExceptionKnoDataBase {
	    Vector fields = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getDocVwFieldsList.");

		try {
			int orden       = KnoOrder.DATABASE_DOCVWCMPLIST;
			int nLen        = 0;
			int numCmps     = 0;

			remote.out.writeChar( orden );
			remote.out.writeChar( getHandle() );
	
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				numCmps = remote.in.readInt();
				fields  = new Vector(numCmps);
				for (int n=0; n<numCmps; n++ ) {
					KnoFieldInfo fieldInfo = new KnoFieldInfo();
					fieldInfo.type = 0;
					fieldInfo.hasDescriptors = false;
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte field[] = new byte[nLen];
						remote.in.read(field);
						fieldInfo.fieldName = new String(field);
					} else fieldInfo.fieldName = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte tag[] = new byte[nLen];
						remote.in.read(tag);
						fieldInfo.fieldTag = new String(tag);
					} else fieldInfo.fieldTag = "";
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
						byte description[] = new byte[nLen];
						remote.in.read(description);
						fieldInfo.fieldDescription = new String(description,"ISO-8859-1");
					} else fieldInfo.fieldDescription = "";
					fieldInfo.admTerms = remote.in.readByte();
					fields.addElement(fieldInfo);
				}
			}
		} catch ( IOException e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getDocVwFieldsList: "+e.getMessage());

		} catch ( Exception e ) {
			if (fields!=null) fields.removeAllElements();
			fields    = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getDocVwFieldsList: "+e.getMessage());
		}
		return fields;
	}


	/**
	 * Collects the names of document formats in pages. The first request uses the init order and
	 * later ones the current-enumeration order, each asking for NUM_FMTS entries of kind FMT_DOC.
	 * The reply has no status char: it starts with the page's entry count. Zero-length names are
	 * skipped; on failure the result is dropped and an earlier nonzero lastError is kept.
	 */
	protected Vector<String> getFormatsList( String fname ) throws   ExceptionKnoDataBase {
	    final int NUM_FMTS = 5;
	    Vector<String> formats  = new Vector<String>();
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getFormatsList.");

		try {
			int orden       = KnoOrder.DATABASE_INITFMTENUM;
			int nLen        = 0;
			int numFormats  = NUM_FMTS;

			// Formats arrive in pages of NUM_FMTS; a shorter page ends the listing
			while ( numFormats == NUM_FMTS ) {
				remote.out.writeChar( orden );
				remote.out.writeChar( getHandle() );
				remote.out.writeInt ( NUM_FMTS );
				remote.out.writeInt ( FMT_DOC  );
				remote.out.flush();
				// Switching the order after the first write means a server answering 5, 5 and 2
				// gets three requests, one init and two current, and the loop stops after the page
				// of 2 with up to 12 names.
				orden = KnoOrder.DATABASE_GETCURRENTFMTENUM;
				numFormats = remote.in.readChar();
				for (int n=0; n < numFormats; n++ ) {
					nLen = remote.in.readInt();
					if ( nLen > 0 ) {
					byte format[] = new byte[nLen];
						remote.in.read(format);
						formats.addElement(new String(format));
					}
				}
			}
		} catch ( IOException e ) {
			formats   = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getFormatsList: "+e.getMessage());

		} catch ( Exception e ) {
			formats   = null;
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getFormatsList: "+e.getMessage());
		}
		return formats;
	}


	protected KnoRemote getRemote() {
		return remote;
	}


	/**
	 * Returns the default view format as raw bytes read as status, int size and bytes; a nonzero
	 * status returns null. I/O failures are thrown as ExceptionKnoRemote, other failures as
	 * ExceptionKnoDataBase, and the other format getters below follow the same shape.
	 */
	protected byte[] getViewFormat() throws   ExceptionKnoRemote,
	                                          ExceptionKnoDataBase {
		byte viewFormat[] = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getViewformat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_DEFFMT4VIEW);
			remote.out.writeChar(getHandle());
			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen = remote.in.readInt();
				viewFormat = new byte[nLen];
				remote.in.read(viewFormat);
			}
		} catch ( IOException e ) {
			viewFormat = null;
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getViewformat: "+e.getMessage());

		} catch ( Exception e ) {
			viewFormat = null;
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getViewformat: "+e.getMessage());
		}
		return viewFormat;
	}


	/**
	 * Stores the default view format; the string is sent by remote.sendString and the status goes
	 * only to lastError. The other format setters below follow the same shape with their own
	 * orders.
	 */
	protected void setViewFormat( String dst ) throws   ExceptionKnoRemote,
	                                                   ExceptionKnoDataBase {
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) setViewFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_SETDEFFMT4VIEW);
			remote.out.writeChar(getHandle());
			remote.sendString(dst);
			remote.out.flush();

			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) setViewFormat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database setViewFormat: "+e.getMessage());
		}
		return;
	}


	/**
	 * Create-format getter: same exchange as getViewFormat under the DEFFMT4NEW order.
	 */
	protected byte[] getCreateFormat() throws   ExceptionKnoRemote,
	                                            ExceptionKnoDataBase {
		byte createFormat[] = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getModifyformat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_DEFFMT4NEW);
			remote.out.writeChar(getHandle());
			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen = remote.in.readInt();
				createFormat = new byte[nLen];
				remote.in.read(createFormat);
			}
		} catch ( IOException e ) {
			createFormat = null;
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getCreateFormat: "+e.getMessage());

		} catch ( Exception e ) {
			createFormat = null;
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getCreateFormat: "+e.getMessage());
		}
		return createFormat;
	}

	/**
	 * Create-format setter under the SETDEFFMT4NEW order.
	 */
	protected void setCreateFormat( String dst ) throws   ExceptionKnoRemote,
	                                                   ExceptionKnoDataBase {
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) setCreateFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_SETDEFFMT4NEW);
			remote.out.writeChar(getHandle());
			remote.sendString(dst);
			remote.out.flush();

			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) setCreateFormat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database setCreateFormat: "+e.getMessage());
		}
		return;
	}



	/**
	 * Modify-format getter under the DEFFMT4MOD order.
	 */
	protected byte[] getModifyFormat() throws   ExceptionKnoRemote,
	                                            ExceptionKnoDataBase {
		byte modifyFormat[] = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getModifyformat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_DEFFMT4MOD);
			remote.out.writeChar(getHandle());
			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen = remote.in.readInt();
				modifyFormat = new byte[nLen];
				remote.in.read(modifyFormat);
			}
		} catch ( IOException e ) {
			modifyFormat = null;
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getModifyformat: "+e.getMessage());

		} catch ( Exception e ) {
			modifyFormat = null;
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getModifyformat: "+e.getMessage());
		}
		return modifyFormat;
	}


	/**
	 * Modify-format setter under the SETDEFFMT4MOD order.
	 */
	protected void setModifyFormat( String dst ) throws   ExceptionKnoRemote,
	                                                   ExceptionKnoDataBase {
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) setModifyFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_SETDEFFMT4MOD);
			remote.out.writeChar(getHandle());
			remote.sendString(dst);
			remote.out.flush();

			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) setModifyFormat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database setModifyFormat: "+e.getMessage());
		}
		return;
	}


	/**
	 * Query-format getter under the DEFFMT4QRY order.
	 */
	protected byte[] getQueryFormat() throws   ExceptionKnoRemote,
	                                           ExceptionKnoDataBase {
		byte queryFormat[] = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getQueryFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_DEFFMT4QRY);
			remote.out.writeChar(getHandle());
			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen = remote.in.readInt();
				queryFormat = new byte[nLen];
				remote.in.read(queryFormat);
			}
		} catch ( IOException e ) {
			queryFormat = null;
			lastError   = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getQueryFormat: "+e.getMessage());

		} catch ( Exception e ) {
			queryFormat = null;
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getQueryFormat: "+e.getMessage());
		}
		return queryFormat;
	}


	/**
	 * Query-format setter under the SETDEFFMT4QRY order.
	 */
	protected void setQueryFormat( String dst ) throws   ExceptionKnoRemote,
	                                                    ExceptionKnoDataBase {
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) setQueryFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_SETDEFFMT4QRY);
			remote.out.writeChar(getHandle());
			remote.sendString(dst);
			remote.out.flush();

			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) setQueryFormat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database setQueryFormat: "+e.getMessage());
		}
		return;
	}


	/**
	 * Query-view format getter under the DEFFMT4QVW order.
	 */
	protected byte[] getQueryVwFormat() throws   ExceptionKnoRemote,
	                                             ExceptionKnoDataBase {
		byte queryVwFormat[] = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getQueryVwFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_DEFFMT4QVW);
			remote.out.writeChar(getHandle());
			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen         = remote.in.readInt();
				queryVwFormat    = new byte[nLen];
				remote.in.read(queryVwFormat);
			}
		} catch ( IOException e ) {
			queryVwFormat = null;
			lastError     = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getQueryVwFormat: "+e.getMessage());

		} catch ( Exception e ) {
			queryVwFormat = null;
			lastError     = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getQueryVwFormat: "+e.getMessage());
		}
		return queryVwFormat;
	}


	/**
	 * Query-view format setter under the SETDEFFMT4QVW order.
	 */
	protected void setQueryVwFormat( String dst ) throws   ExceptionKnoRemote,
	                                                       ExceptionKnoDataBase {
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) setQueryVwFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_SETDEFFMT4QVW);
			remote.out.writeChar(getHandle());
			remote.sendString(dst);
			remote.out.flush();

			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) setQueryVwFormat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database setQueryVwFormat: "+e.getMessage());
		}
		return;
	}


	/**
	 * Format getter under the DEFFMT4FMT order.
	 */
	protected byte[] getNewFmtFormat() throws   ExceptionKnoRemote,
	                                          ExceptionKnoDataBase {
		byte newFmtFormat[] = null;
	
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getQueryVwFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_DEFFMT4FMT);
			remote.out.writeChar(getHandle());
			remote.out.flush();

			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen         = remote.in.readInt();
				newFmtFormat    = new byte[nLen];
				remote.in.read(newFmtFormat);
			}
		} catch ( IOException e ) {
			newFmtFormat = null;
			lastError     = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getQueryVwFormat: "+e.getMessage());

		} catch ( Exception e ) {
			newFmtFormat = null;
			lastError     = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getQueryVwFormat: "+e.getMessage());
		}
		return newFmtFormat;
	}


	/**
	 * Format setter under the SETDEFFMT4FMT order.
	 */
	protected void setNewFmtFormat( String dst ) throws   ExceptionKnoRemote,
	                                                      ExceptionKnoDataBase {
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) setNewFmtFormat.");

		try {
			remote.out.writeChar(KnoOrder.DATABASE_SETDEFFMT4FMT);
			remote.out.writeChar(getHandle());
			remote.sendString(dst);
			remote.out.flush();

			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) setNewFmtFormat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database setNewFmtFormat: "+e.getMessage());
		}
		return;
	}


	/**
	 * Adds a format; KnoFormat.sendFormat writes its body between the handle and the flush, and
	 * the status is kept only in lastError.
	 */
	protected void insertFormat( KnoDBFormat fmt )
	                             throws ExceptionKnoRemote,
	                                    ExceptionKnoDataBase {
		KnoRemote remote = getRemote();
		if ( remote == null )
			throw new ExceptionKnoDataBase("Unavailable server (1) insertFormat.");

		try {
			remote.out.writeChar( KnoOrder.DATABASE_INSERTFMT );   
			remote.out.writeChar( getHandle() );
			KnoFormat.sendFormat( remote, fmt );
			remote.out.flush();
	
			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) insertFormat: "+e.getMessage());
		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database insertFormat: "+e.getMessage());
		}
		return;
	}


	/**
	 * Removes a format by name, followed by the constant int 1; the status is kept only in
	 * lastError.
	 */
	protected void deleteFormat( String fmtName )
	                             throws ExceptionKnoRemote,
	                                    ExceptionKnoDataBase {
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) deleteFormat.");

		try {
			remote.out.writeChar( KnoOrder.DATABASE_REMOVEFMT );
			remote.out.writeChar( getHandle() );
			remote.sendString( fmtName );
			remote.out.writeInt( 1 );
			remote.out.flush();
	
			lastError = remote.in.readChar();

		} catch ( IOException e ) {
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) deleteFormat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database deleteFormat: "+e.getMessage());
		}
		return;
	}


	/**
	 * Returns the hash byte the server gives for a field name; 0 when the status is nonzero. I/O
	 * failures throw ExceptionKnoRemote and other failures ExceptionKnoQuery.
	 */
	protected byte getFieldHash(String cmpName)
	                                  throws   ExceptionKnoDataBase,
	                                           ExceptionKnoRemote,
	                                           ExceptionKnoQuery {
        byte bHashCode=0;
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getViewformat.");

		try {
			char orden   = KnoOrder.DATABASE_GETFIELDHASH; 
			int count    = 0 ;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count  = cmpName.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( cmpName );
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) bHashCode = remote.in.readByte();
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getViewformat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoQuery("Unavailable database getViewformat: "+e.getMessage());
		}
		return bHashCode;
	}


	/**
	 * Sends a name with fileInic and numfiles, both as 2-byte chars. The reply adds a count char
	 * before the length and bytes; only the bytes are returned, and null on a nonzero status.
	 */
	protected byte[] exploreXMLDir( String cmpName, short fileInic, short numfiles )
	                                  throws   ExceptionKnoDataBase,
	                                           ExceptionKnoRemote,
	                                           ExceptionKnoQuery {
        byte ba[]   = null;
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getViewformat.");

		try {
			char orden   = KnoOrder.DATABASE_EXPLOREXMLDIR; 
			int count    = 0 ;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count  = cmpName.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( cmpName );
			remote.out.writeChar(fileInic);
			remote.out.writeChar(numfiles);
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				// The count char is narrowed to a byte and stored in the parameter, so the caller
				// does not see it.
				numfiles = (byte) remote.in.readChar();
				count = remote.in.readInt();
				ba    = new byte[count];
				remote.in.read(ba);
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getViewformat: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoQuery("Unavailable database getViewformat: "+e.getMessage());
		}
		return ba;
	}


	/**
	 * Returns the raw bytes the server gives for a field name, read as status, int size and bytes;
	 * null on a nonzero status.
	 */
	protected byte[] getFieldValue( String Field )
	                     throws   ExceptionKnoRemote,
	                              ExceptionKnoDataBase {
        byte content[]   = null;
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getViewformat.");

		try {
			char orden   = KnoOrder.DATABASE_GETFIELDVALUE; 
			int count    = 0 ;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count  = Field.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( Field );
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				count = remote.in.readInt();
				content = new byte[count];
				remote.in.read(content);
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getXmlFieldValue: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getXmlFieldValue: "+e.getMessage());
		}
		return content;
	}


	/**
	 * Same exchange as getFieldValue, under the field-mask order.
	 */
	protected byte[] getFieldMask( String Field )
	                     throws   ExceptionKnoRemote,
	                              ExceptionKnoDataBase {
        byte content[]   = null;
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getViewformat.");

		try {
			char orden   = KnoOrder.DATABASE_GETFIELDMASK; 
			int count    = 0 ;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count  = Field.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( Field );
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				count = remote.in.readInt();
				content = new byte[count];
				remote.in.read(content);
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getXmlFieldValue: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getXmlFieldValue: "+e.getMessage());
		}
		return content;
	}


	/**
	 * Creates an instance and opens it; returns null, with the code in getLastError, when abreBase
	 * reports a nonzero status or leaves the handle at 0xFFFF. An exception from abreBase is
	 * rethrown as ExceptionKnoDataBase and replaces lastError with ERR_UNAVAILABLE_DATABASE, even
	 * when abreBase had set a more specific code.
	 */
	protected static KnoDataBase openDataBase( KnoRemote rem, String alias )
	throws ExceptionKnoDataBase {
		KnoDataBase dataBase = null;

		if (rem == null) 
			throw new ExceptionKnoDataBase("Unspecified server openDataBase.");

		if (alias == null || alias.compareTo("")==0)
			throw new ExceptionKnoDataBase("Unspecified database name openDataBase.");

		try {
			dataBase = new KnoDataBase();	
			if (dataBase.abreBase( rem, alias ) != 0 || dataBase.getHandle() == 0xFFFF )
				dataBase = null;

		} catch ( Exception e ) {
			dataBase = null;
			lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable server openDataBase: "+e.getMessage());
		}
		return dataBase;
	}


	/**
	 * Requests a key list: type char, key and field name as int length plus bytes, then the two
	 * flags as ints 1 or 0. Returns the reply bytes, or null when the status is nonzero or the
	 * size is zero.
	 */
	protected byte[] getXmlKeyList( char type, String key, String fieldname, boolean bExisting, boolean bCase )
	                                  throws   ExceptionKnoDataBase,
	                                           ExceptionKnoRemote {
        byte content[]   = null;
		
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getXmlKeyList.");

		if (handle==-1)
			throw new ExceptionKnoDataBase("Unavailable database (1) getXmlKeyList.");

		try {
			char orden   = KnoOrder.DATABASE_GETXMLKEYLIST;
			int nTam     = 0 ;
			remote.out.writeChar( orden );
			remote.out.writeChar( handle );

			remote.out.writeChar( type );
			nTam  = key.length();
			remote.out.writeInt( nTam );
			if ( nTam > 0 ) remote.out.writeBytes( key );
			nTam  = fieldname.length();
			remote.out.writeInt( nTam );
			if ( nTam > 0 ) remote.out.writeBytes( fieldname );

			remote.out.writeInt( (bExisting)?1:0 );
			remote.out.writeInt( (bCase)?1:0 );


			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				int nLen = remote.in.readInt();
				if ( nLen > 0 ) {
					content = new byte[nLen];
					remote.in.read(content);
				}
			}
		} catch ( IOException e ) {
			if (lastError == 0) lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoDataBase("Unavailable server (2) getNumDocByID: "+e.getMessage());
		} catch ( Exception e ) {
			if (lastError == 0 ) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) getNumDocByID: "+e.getMessage());
		}
		return content;
	}

	
	/**
	 * Sends the field name under the GETAUTOCMP2 order and, when the status is zero, returns the
	 * reply read as an int size plus that many bytes.
	 */
	protected byte[] getAutoCmp(String fieldname,int updatevalue )
	throws ExceptionKnoDataBase
	{
		
		KnoRemote remote= getRemote();
		
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getAutoCmp.");
			
		byte number[] = null;


		try
		{
			char orden=KnoOrder.DATABASE_GETAUTOCMP2;
			remote.out.writeChar( orden );
			remote.out.writeChar( getHandle() );

			int count= fieldname.length();
			remote.out.writeInt(count);
			if(count>0) remote.out.writeBytes(fieldname);
			remote.out.flush();
			
			lastError=remote.in.readChar();
			if(lastError==0){
			
				int nLen=remote.in.readInt();
				number=new byte[nLen];
				remote.in.read(number);
			}
			
		}
		catch (IOException e)
		{
			number=null;
			lastError=KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getAutoCmp: "+e.getMessage());
		}
		catch (Exception e)
		{
			number=null;
			lastError=KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoQuery("Unavailable database getAutoCmp: "+e.getMessage());
		}
		finally
		{
			// Errors are discarded: the caller only sees a null result and lastError
			return number;
		}
	}

	/**
	 * Reads, for a field name, an int document number and a length-prefixed text stored as the
	 * updated date; returns null on a nonzero status.
	 */
	protected KnoDBLastDocFis getLastDocFis( String fieldname )
	                     throws   ExceptionKnoRemote,
	                              ExceptionKnoDataBase {
		
		KnoDBLastDocFis knoDBLastDocFis = null;
		
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLastDocFis.");

		try {
			char orden   = KnoOrder.KNODOC_GET_LAST_DOC_FIS; 
			int count    = 0 ;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			
			count  = fieldname.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( fieldname );
			remote.out.flush();
			
			lastError = remote.in.readChar();
			if (lastError==0) {
				int num = remote.in.readInt();
				count = remote.in.readInt();
				byte content[] = new byte[count];
				remote.in.read(content);
				knoDBLastDocFis = new KnoDBLastDocFis();
				knoDBLastDocFis.setNumDocFis(num);
				knoDBLastDocFis.setUpdatedDate(new String(content));
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getXmlFieldValue: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getXmlFieldValue: "+e.getMessage());
		}
		return knoDBLastDocFis;
	}

	/**
	 * Maps FDL_OPENDB and FDL_CLOSEDB to the remote open and close session orders; for them it
	 * sends the client name and then the handle, the reverse of most orders, which put the handle
	 * first. Any other iOrder leaves orden at 0, sends nothing and returns 0.
	 */
	private int setDBSession( int iOrder, String dbClient)
		throws ExceptionKnoRemote,
		ExceptionKnoDataBase {

		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLastDocFis.");

		lastError = 0;

		try {
			int count   = 0;
			char orden = 0x0;

			switch (iOrder) {
			case FDL_OPENDB:  orden = KnoOrder.REMOTE_OPENDB; break;
			case FDL_CLOSEDB: orden = KnoOrder.REMOTE_CLOSEDB; break;
			}

			if (orden>0) {
				remote.out.writeChar(orden);
				count  = dbClient.length();
				remote.out.writeInt( count );
				if ( count > 0 ) remote.out.writeBytes( dbClient );
				remote.out.writeChar(getHandle());
				remote.out.flush();
				lastError = remote.in.readChar();
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) writeLogFile: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) writelogFile: "+e.getMessage());
		}

		return lastError;
	}


	/**
	 * Writes one log entry. A numDoc above zero picks the document variant of the order and adds
	 * the number after the action text; zero or less uses the plain variant and omits it. A null
	 * or empty client sends a zero length, iRes goes as a char keeping its low 16 bits, and the
	 * level as an int. Returns the status.
	 */
	private int writeLogFile( String dbAction, String dbClient, Integer numDoc, int iRes, Integer iLevel)
	                     throws   ExceptionKnoRemote,
	                              ExceptionKnoDataBase {
		
		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getLastDocFis.");

		lastError = 0;
	
		try {
			// numDoc is unboxed here, so a null numDoc fails and is reported as
			// ExceptionKnoDataBase.
			char orden   = (numDoc.intValue()>0)? KnoOrder.DATABASE_WRITELOGFILEERRDOC : KnoOrder.DATABASE_WRITELOGFILEERR; 
			int count    = 0 ;

			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());
			if (dbClient==null || dbClient.equals("")) count = 0;
			else count = dbClient.length();
			
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( dbClient );

			count  = dbAction.length();
			remote.out.writeInt( count );
			if ( count > 0 ) remote.out.writeBytes( dbAction );

			if (numDoc.intValue()>0) remote.out.writeInt( numDoc.intValue() );
	
			remote.out.writeChar( iRes );
			remote.out.writeInt( iLevel.intValue() );
			remote.out.flush();

			lastError = remote.in.readChar();
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) writeLogFile: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database (2) writelogFile: "+e.getMessage());
		}
		return lastError;
	}



	/**
	 * Turns a log event into a server request: session events go to setDBSession, the others to
	 * writeLogFile with a text from MESSAGE or, for FDL_ERR and FDL_PROC, the caller's Data. Only
	 * ExceptionKnoDataBase is rewrapped with the code; ExceptionKnoRemote passes through, and the
	 * helpers' status stays in lastError.
	 */
	public void InfoDBLog( int iOrder, String dbClient, String Data, Integer numDoc, int iRes)
	throws ExceptionKnoRemote,
	ExceptionKnoDataBase {
		
		String csText;

		try {
			switch (iOrder) {
			case FDL_OPENDB:
			case FDL_CLOSEDB:

				setDBSession( iOrder, dbClient);
				break;
				
			case FDL_QUERYCALC:
				csText = MESSAGE.getString("message.database.log.query");
				// MessageFormat fills {0} with Data and {1} with numDoc, formatting the number for
				// the default locale, so 12345 may appear as 12,345; the entry is then written
				// with numDoc 0, which picks the order without a document number.
				csText = MessageFormat.format(csText, Data, numDoc);
				writeLogFile(csText, dbClient, 0, iRes, LEVEL_INF);
				break;

			case FDL_VIEWDOC:
				csText = MESSAGE.getString("message.database.log.viewdoc");
				writeLogFile(csText, dbClient, numDoc, iRes, LEVEL_INF);
				break;

			case FDL_ERR:
			        writeLogFile( Data, dbClient, numDoc, iRes, LEVEL_ERR);
				break;

			case FDL_PROC:
			        writeLogFile(Data, dbClient, numDoc, iRes, LEVEL_PROC);
				break;

			case FDL_NEWDOC:
				csText = MESSAGE.getString("message.database.log.insertdoc");
				writeLogFile(csText, dbClient, numDoc, iRes, LEVEL_INF);
				break;

			case FDL_MODIFDOC:
				csText = MESSAGE.getString("message.database.log.modifdoc");
				writeLogFile(csText, dbClient, numDoc, iRes, LEVEL_INF);
				break;

			case FDL_DELETEDOC:
				csText = MESSAGE.getString("message.database.log.deletedoc");
				writeLogFile(csText, dbClient, numDoc, iRes, LEVEL_INF);
				break;

			case FDL_UNDELETEDOC:
				csText = MESSAGE.getString("message.database.log.undeletedoc");
				writeLogFile(csText, dbClient, numDoc, iRes, LEVEL_INF);
				break;
			}
		} catch ( ExceptionKnoDataBase e ) {
			if (lastError==0) lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
				throw new ExceptionKnoDataBase("Error de base de datos: "+lastError+". "+e.getMessage());
		}
	}


	/**
	 * Resolves an object name within searchPath using the first name-lookup order.
	 */
	public String getNameObject( String objectName, String searchPath )
	                                 throws ExceptionKnoRemote,
	                                        ExceptionKnoDataBase {
		return getNameObjectOrder( KnoOrder.DATABASE_GETNAMEOBJECT, objectName, searchPath );
	}


	/**
	 * Same lookup as getNameObject, using the second name-lookup order.
	 */
	public String getNameObject2( String objectName, String searchPath )
	                                 throws ExceptionKnoRemote,
	                                        ExceptionKnoDataBase {
		return getNameObjectOrder( KnoOrder.DATABASE_GETNAMEOBJECT2, objectName, searchPath );
	}


	/**
	 * Shared body of the two lookups: an empty name returns null without a request; otherwise it
	 * sends the search path, with length 0 when null, and the name, and returns the reply text, or
	 * null on a nonzero status or an empty reply.
	 */
	private String getNameObjectOrder( char orden, String objectName, String searchPath )
	                                 throws ExceptionKnoRemote,
	                                        ExceptionKnoDataBase {
		String path = null;

		KnoRemote remote = getRemote();
		if (remote==null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getNameObject.");

		int count        = 0 ;
		char leng       = 0;

                // The name is encoded with the platform charset and its byte count, not its char
                // count, is sent as a 2-byte char; under UTF-8 "año" sends length 4, and lengths
                // above 65535 wrap.
                byte[] name = objectName.getBytes();

		leng = (char) name.length;

		if(leng==0) return path;
		try {
			remote.out.writeChar(orden);
			remote.out.writeChar(getHandle());

			count     = searchPath != null ? searchPath.length() : 0;
			remote.out.writeInt(count);
			if ( count > 0 ) remote.out.writeBytes( searchPath );

			remote.out.writeChar( leng );
			remote.out.write(name);

			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
                                count = remote.in.readInt();
				if(count>0){
					byte b[]=new byte[count];
					remote.in.read(b);
					path=new String(b);
				}
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getXmlFieldValue: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getXmlFieldValue: "+e.getMessage());
		}
		return path;
	}


	/**
	 * Lists the objects linked to a document with their occurrences: per object a length-prefixed
	 * name, an occurrence count and that many 8-byte records. The request carries the document id,
	 * a zero int and the indexType byte. Objects with an empty name are still added, with no name
	 * set.
	 */
	public List<KnoDBObject> findDocObjects( int documentId, byte indexType )
        throws ExceptionKnoRemote, ExceptionKnoDataBase {

        List<KnoDBObject> knoDBObjects = new ArrayList<KnoDBObject>();
		KnoRemote remote = getRemote();
		if (remote == null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getNameObject.");

		try {
			char orden        = KnoOrder.DATABASE_FINDDOCOBJECTS2;
			int objects       = 0;
			int ocurs         = 0;
            int count         = 0;

			remote.out.writeChar ( orden );
                        remote.out.writeChar ( this.getHandle() );
			remote.out.writeInt  ( documentId );
			remote.out.writeInt  ( 0 );
			remote.out.writeByte ( indexType );
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				objects = remote.in.readInt();

				for ( int i=0; i<objects; i++) {
					KnoDBObject knoDBObject = new KnoDBObject();
					count = remote.in.readInt();
					if ( count > 0 ) {
						byte name[] = new byte[count];
						remote.in.read(name);
						knoDBObject.setObjName(new String(name));
					}

					ocurs = remote.in.readInt();
					knoDBObject.setNumOcurs(ocurs);
					for (int j = 0; j< ocurs; j++) {
						// Each occurrence gets a fresh, separate KnoDBObject as its enclosing
						// instance, not knoDBObject, and is then added to knoDBObject.
						KnoDBObject.KnoDBOcur KnoOcur = (new KnoDBObject()).new KnoDBOcur();
						byte occurrence[] = new byte[TAM_OCCURRENCE];
						remote.in.read(occurrence);
						// Byte 3 holds the field; bytes 4-5 and 6-7 are big-endian paragraph and position
						KnoOcur.setField((short)(occurrence[3]));
						// Bytes 0x01 0x02 give (1<<8)|2 = 258; bytes 0 to 2 of the record are not
						// read.
						KnoOcur.setPar((short)(occurrence[4]<<8 |(occurrence[5] & 0xFF)));
						// The high byte is sign-extended before the shift, but the cast to short
						// keeps only 16 bits: 0xFF 0xFE gives 0xFFFFFFFE, stored as -2.
						KnoOcur.setPos((short)(occurrence[6]<<8 |(occurrence[7] & 0xFF)));
						knoDBObject.addOcur(KnoOcur);
					}
					knoDBObjects.add(knoDBObject);
				}
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getXmlFieldValue: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getXmlFieldValue: "+e.getMessage());
		}
        return knoDBObjects;
    }


	/**
	 * Same reply as the two-argument form; the request adds pathToo as an int 1 or 0 between the
	 * zero int and indexType, under the third object-search order.
	 */
	public List<KnoDBObject> findDocObjects( int documentId, byte indexType, boolean pathToo )
        throws ExceptionKnoRemote, ExceptionKnoDataBase {

        List<KnoDBObject> knoDBObjects = new ArrayList<KnoDBObject>();
		KnoRemote remote = getRemote();
		if (remote == null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getNameObject.");

		try {
			char orden        = KnoOrder.DATABASE_FINDDOCOBJECTS3;
			int objects       = 0;
			int ocurs         = 0;
            int count         = 0;

			remote.out.writeChar ( orden );
                        remote.out.writeChar ( this.getHandle() );
			remote.out.writeInt  ( documentId );
			remote.out.writeInt  ( 0 );
			remote.out.writeInt  ( ( pathToo ? 1 : 0 ) );
			remote.out.writeByte ( indexType );
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				objects = remote.in.readInt();

				for ( int i=0; i<objects; i++) {
					KnoDBObject knoDBObject = new KnoDBObject();
					count = remote.in.readInt();
					if ( count > 0 ) {
						byte name[] = new byte[count];
						remote.in.read(name);
						knoDBObject.setObjName(new String(name));
					}

					ocurs = remote.in.readInt();
					knoDBObject.setNumOcurs(ocurs);
					for (int j = 0; j< ocurs; j++) {
						KnoDBObject.KnoDBOcur KnoOcur = (new KnoDBObject()).new KnoDBOcur();
						byte occurrence[] = new byte[TAM_OCCURRENCE];
						remote.in.read(occurrence);
						KnoOcur.setField((short)(occurrence[3]));
						KnoOcur.setPar((short)(occurrence[4]<<8 |(occurrence[5] & 0xFF)));
						KnoOcur.setPos((short)(occurrence[6]<<8 |(occurrence[7] & 0xFF)));
						knoDBObject.addOcur(KnoOcur);
					}
					knoDBObjects.add(knoDBObject);
				}
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getXmlFieldValue: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getXmlFieldValue: "+e.getMessage());
		}
        return knoDBObjects;
    }


	/**
	 * Returns only names: the request has the document id and pathToo, and the reply a count of
	 * length-prefixed strings; zero-length ones are skipped, so the vector can hold fewer entries
	 * than the count.
	 */
	public Vector<String> findDocObjects( int documentId, boolean pathToo )
        throws ExceptionKnoRemote, ExceptionKnoDataBase {

        Vector<String> knoDBObjects = new Vector<String>();
		KnoRemote remote = getRemote();
		if (remote == null)
			throw new ExceptionKnoDataBase("Unavailable server (1) getNameObject.");

		try {
			char orden        = KnoOrder.DATABASE_FINDDOCOBJECTS;
			int objects       = 0;
			int ocurs         = 0;
            int count         = 0;

			remote.out.writeChar ( orden );
                        remote.out.writeChar ( this.getHandle() );
			remote.out.writeInt  ( documentId );
			remote.out.writeInt  ( ( pathToo ? 1 : 0 ) );
			remote.out.flush();
			lastError = remote.in.readChar();
			if (lastError==0) {
				objects = remote.in.readInt();

				for ( int i=0; i<objects; i++) {
					count = remote.in.readInt();
					if ( count > 0 ) {
						byte term[] = new byte[count];
						remote.in.read(term);
						knoDBObjects.addElement(new String(term));
					}
				}
			}
		} catch ( IOException e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server (2) getXmlFieldValue: "+e.getMessage());

		} catch ( Exception e ) {
			lastError  = KnoError.ERR_UNAVAILABLE_DATABASE;
			throw new ExceptionKnoDataBase("Unavailable database getXmlFieldValue: "+e.getMessage());
		}
        return knoDBObjects;
    }

}
