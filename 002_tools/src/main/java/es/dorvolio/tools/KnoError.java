package es.dorvolio.tools;

/**
 * Status codes exchanged with the server and stored in KnoDocument's lastError. The numbers must
 * match the server's values. The private constructor prevents instances.
 */
public class KnoError 
{
	private KnoError() {
	}

	public static final int ERR_OK 					 = 0;
	public static final int ERR_UNIDENTIFIED_ERROR 	 = 1;
	public static final int ERR_UNAVAILABLE_SERVER 	 = 2;
	public static final int ERR_NO_LICENCE 			 = 3;
	public static final int ERR_INVALID_USER 		 = 4;
	public static final int ERR_INVALID_PASSWORD 	 = 5;
	public static final int ERR_EXPIRED_PASSWORD 	 = 6;
	/**
	 * 61 and 62 sit beside 6 but lie numerically between 60 and 70, so look codes up by value, not
	 * by position.
	 */
	public static final int ERR_EXPIRED_LICENCE      = 61;
	public static final int ERR_LICENCE_NOT_VALID    = 62;
	public static final int ERR_UNAVAILABLE_CATALOG  = 7;
	public static final int ERR_UNAVAILABLE_DATABASE = 8;
	public static final int ERR_UNAVAILABLE_FORMAT 	 = 9;
	public static final int ERR_UNAVAILABLE_DOCUMENT = 10;
	public static final int ERR_UNAVAILABLE_DOCVIEW	 = 11;
	public static final int ERR_UNAVAILABLE_FULLDOC	 = 12;
	public static final int ERR_UNAVAILABLE_QUERY	 = 13;
	public static final int ERR_UNAVAILABLE_QRYVW	 = 14;
	public static final int ERR_UNAVAILABLE_LEGTERMSVW	 = 15;
	public static final int ERR_UNAVAILABLE_OBJADM	 = 16;

	public static final int ERR_UNAVAILABLE_DDBB 	 = 20;
	public static final int ERR_UNAVAILABLE_OBJCOL 	 = 21;
	public static final int ERR_USER_NOT_ENABLED     = 24;
	public static final int ERR_USER_IN_USE			 = 25;
	public static final int ERR_UNAVAILABLE_THESAURUS = 50;
	public static final int ERR_UNAVAILABLE_LEGTERMS = 60;
	public static final int ERR_UNAVAILABLE_SECURE   = 70;
	
	public static final int ERR_LOCKED_DOCUMENT     = 80;
	public static final int ERR_INVALID_DOCUMENT     = 81;

	/**
	 * Codes from here on exceed 32767. KnoDocument reads status with readChar, which returns 0 to
	 * 65535, so 32769 arrives as 32769. readShort would turn it into -32767.
	 */
	public static final int ERR_FILENOTFOUND         = 32769;
	public static final int ERR_ALIAS_NOTFOUND       = 32783;
	public static final int ERR_INVALID_USERGRANT    = 32785;
	public static final int ERR_BAD_DOKNUM           = 32803;
	public static final int ERR_QRY_SYNTAX           = 32840;
	public static final int ERR_QRY_CMP_NOEXIST      = 32841;
	public static final int ERR_BAD_IDXFILE          = 32863; 
	public static final int ERR_CONS_VACIA           = 32876;
	public static final int ERR_READ_FILE            = 32881; 
	public static final int ERR_NOT_UNLOCKED_DOC     = 32917;
	public static final int ERR_BASEPROTECT          = 32960;		//Base de datos no disponible, utilizada por el disenyador
	public static final int ERR_BAD_FORMED_XML       = 33022;		//Documento mal formado introducido

	/**
	 * The validation codes run consecutively from 34768 to 34777.
	 */
	public static final int ERR_VALIDATE            = 34768;     //Comprobación de formato > desconocido <
	public static final int ERR_VALIDATE_NOTEXT     = 34769;     //Campo obligatorio < texto libre >
	public static final int ERR_VALIDATE_NONUM      = 34770;     //Campo obligatorio < campo numerico >
	public static final int ERR_VALIDATE_NODATE     = 34771;     //Campo obligatorio < campo fecha >
	public static final int ERR_VALIDATE_NOMASK     = 34772;     //Campo obligatorio < campo mascara de texto >
	public static final int ERR_VALIDATE_NOAUTO     = 34773;     //Campo obligatorio < campo autoincremental >
	public static final int ERR_VALIDATE_NOBARCODE  = 34774;     //Campo obligatorio < campo codigo de barras >
	public static final int ERR_VALIDATE_DESCDUP    = 34775;     //El tipo de descriptor ya existe (MEC)
	public static final int ERR_VALIDATE_INFOAUTO   = 34776;     //El tipo de descriptor genera informacion sobre ese campo (DES)
	public static final int ERR_VALIDATE_NOFIELD    = 34777;     //El campo autoincremental asociado no existe (ENR)
}
