package es.dorvolio.tools;

/** Comandos aceptados para las órdenes remotas
 */
public class KnoOrder {

	/**
	 * Each group has a base constant, and its orders are numbered upward from that base. In most
	 * groups the base has the same value as the group's first order, so REMOTE and REMOTE_ABORT
	 * are both 0. The values are Java char, an unsigned 16-bit type. When used in a String
	 * concatenation they add the character with that code, not its digits, so cast to int before
	 * logging. As static final compile-time constants they are copied into every class that uses
	 * them, so after changing a value, every such class must be recompiled.
	 */
	static public final char		REMOTE = 0;
	/**
	 * REMOTE_ABORT is 0, which is also the default value of any char field or array element that
	 * was never assigned. A command slot that was left unset therefore reads as an abort order,
	 * not as "no order".
	 */
	static public final char			REMOTE_ABORT = 0;																// Abortar funcion del servidor rcpLoopOrdenes
	static public final char			REMOTE_CLOSE = 1;																// Cerrar rcmRemoteCMLServer
	static public final char			REMOTE_NOLIC = 2;																// El servidor no tiene licencia
	static public final char			REMOTE_CONEXION = 3;															// Conexion
	static public final char			REMOTE_INITSESSION = 4;															// Comprobar que el servidor esta escuchando (y obtener informacion del servidor y usuario)
	static public final char			REMOTE_ENDSESSION = 5;															// Fin de sesion
	static public final char			REMOTE_CHECK_UPDATE_SERVER_VERSION = 6;											// Comprobar la version del servidor y posible actualizacion de los ejecutables
	static public final char			REMOTE_CHECK_SERVER_VERSION = 7;													// Comprobar la version del servidor
	static public final char			REMOTE_OPENDB = 8;																// Abrir BD					(se ubican en el rcpLoopOrdenes del servidor)
	static public final char			REMOTE_CLOSEDB = 9;																// Cerrar BD
	/**
	 * This order has the same description as REMOTE_INITSESSION but a separate value: 10 against
	 * 4. REMOTE_ENDSESSION2 (11) and REMOTE_ENDSESSION (5) likewise have separate values.
	 */
	static public final char			REMOTE_INITSESSION2 = 10;														// Comprobar que el servidor esta escuchando (y obtener informacion del servidor y usuario)
	static public final char			REMOTE_ENDSESSION2 = 11;														// Fin de sesion
	/**
	 * Group bases step by 50 from REMOTE through DATABASE (0, 50, 100, 150, 200, 250). The groups
	 * after DATABASE are spaced unevenly: 400, 410, 425, 450 and so on. The room each group has
	 * for new orders therefore differs from one group to the next.
	 */
	static public final char		SECURE = 50;
	static public final char			SECURE_OPEN = 50;																// Abrir secure
	static public final char			SECURE_CLOSE = 51;																// Cerrar secure
	static public final char			SECURE_INITUSERITERATOR = 52;													// Inicializar la estructura iterator para todos los usuarios
	static public final char			SECURE_GETCURRENTUSERITERATOR = 53;												// Obtener los datos actuales del iterator
	static public final char			SECURE_GETUSER = 54;															// Obtener los datos de un usuario
	static public final char			SECURE_CREATEUSER = 55;															// Crear un usuario
	static public final char			SECURE_MODIFYUSER = 56;															// Modificar los datos de usuario
	static public final char			SECURE_DELETEUSER = 57;															// Borrar un usuario
	static public final char			SECURE_INITGROUPITERATOR = 58;													// Inicializar la estructura iterator para todos los grupos
	static public final char			SECURE_GETCURRENTGROUPITERATOR = 59;											// Obtener los datos actuales del iterator
	static public final char			SECURE_GETGROUP = 60;															// Obtener los datos de un grupo
	static public final char			SECURE_CREATEGROUP = 61;														// Crear un grupo
	static public final char			SECURE_MODIFYGROUP = 62;														// Modificar los datos de grupo
	static public final char			SECURE_DELETEGROUP = 63;														// Borrar un grupo
	static public final char			SECURE_JOINUSERGROUP = 64;														// Unir un usuario con un grupo
	static public final char			SECURE_UNJOINUSERGROUP = 65;													// Desunir un usuario con un grupo
	static public final char			SECURE_ISJOINUSERGROUP = 66;													// Determinar si un usuario pertenece a un grupo
	static public final char			SECURE_GETUSERGROUP = 67;														// Obtener el tipo de usuario en un grupo
	static public final char			SECURE_MODIFYUSERGROUP = 68;													// Modificar el tipo de usuario en un grupo
	static public final char			SECURE_INITUSERSINGROUPITERATOR = 69;											// Inicializar la estructura iterator de usuarios en un grupo
	static public final char			SECURE_GETCURRENTUSERSINGROUPITERATOR = 70;										// Obtener los datos de usuarios en un grupo
	static public final char			SECURE_INITGROUPSINUSERITERATOR = 71;											// Inicializar la estructura iterator de grupos en un usuario
	static public final char			SECURE_GETCURRENTGROUPSINUSERITERATOR = 72;										// Obtener los datos de grupos en un usuario
	static public final char			SECURE_CAMBIACLAVE = 73;														// Cambiar la clave de acceso
	static public final char			SECURE_GETMIXEDUSERGROUP = 74;													// Obtener todos los datos de un usuario en un grupo
	static public final char			SECURE_INITDATABASEUSERSITERATOR = 75;											// Inicializar la estructura iterator para todos los usuarios en una bd
	static public final char			SECURE_GETCURRENTDATABASEUSERSITERATOR = 76;									// Obtener los datos de la estructura iterator de usuarios en una bd
	static public final char			SECURE_DELETEDBGRANTS = 77;														// Borrar todos los nombres de bases de datos
	static public final char			SECURE_CREATEDATABASEGRANT = 78;												// Crear un privilegio de sobre una BD
	static public final char			SECURE_GETDATABASEGRANT = 79;													// Obtener un privilegio de sobre una BD
	static public final char			SECURE_GETMIXEDDATABASEGRANT = 80;												// Obtener todos los datos de un privilegio de sobre una BD
	static public final char			SECURE_MODIFYDATABASEGRANT = 81;												// Modificar el privilegio de sobre una BD
	static public final char			SECURE_DELETEDATABASEGRANT = 82;												// Borrar un privilegio sobre una BD
	static public final char			SECURE_CREATEUSER_NET = 83;														// Crear un usuario (por net: accion independiente del grupo principal)
	static public final char			SECURE_MODIFYNOTIFIESDATABASE = 84;												// Modificar los notifies de sobre una BD
	static public final char			SECURE_MODIFYNOTIFIESUSER = 85;													// Modificar los notifies de sobre un usuario
	static public final char			SECURE_MODIFYNOTIFIESTIMER = 86;												// Modificar los timerNotifies de sobre un usuario
	static public final char		SECUREUSER = 100;
	static public final char			SECUREUSER_OPEN = 100;															// Abrir secureuser
	static public final char			SECUREUSER_CLOSE = 101;															// Cerrar secureuser
	static public final char			SECUREUSER_MODIFYPASSWORD = 102;												// Modificar la clave de acceso
	static public final char			SECUREUSER_AMIADMINISTRATOR = 103;												// Si el usuario puede administrar el sistema
	static public final char			SECUREUSER_CANIUSEDIRECTBASES = 104;											// Si el usuario puede usar las bases de datos como ficheros
	static public final char			SECUREUSER_CANICREATEDATABASES = 105;											// Si el usuario puede crear bases de datos
	static public final char			SECUREUSER_CANILINKDATABASES = 106;												// Si el usuario puede enlazar bases de datos
	static public final char			SECUREUSER_CANIDELETEDATABASES = 107;											// Si el usuario puede borrar bases de datos
	
	static public final char			SECUREUSER_CANIACCESSDATABASE = 108;											// Isi el usuario puede acceder a ese base de datos
	static public final char			SECUREUSER_CANIQUERY = 109;														// Isi el usuario puede realizar consultas en ese base de datos
	static public final char			SECUREUSER_CANICREATENEWRECORDS = 110;											// Isi el usuario puede crear registros en ese base de datos
	static public final char			SECUREUSER_CANIMODIFYRECORDS = 111;												// Isi el usuario puede modificar registros en ese base de datos
	static public final char			SECUREUSER_CANIDELETERECORDS = 112;												// Isi el usuario puede borrar registros en ese base de datos
	static public final char			SECUREUSER_CANIUPDATEFORMATS = 113;												// Isi el usuario puede actualizar formatos en ese base de datos
	static public final char			SECUREUSER_CANIUPDATELEGALTERMS = 114;											// Isi el usuario puede actualizar terminos legales en ese base de datos
	/**
	 * This order has the same description as SECURE_GETDATABASEGRANT but belongs to the SECUREUSER
	 * group. Its value is 115, where the SECURE order is 79. SECUREUSER_GETMIXEDDATABASEGRANT
	 * (116) and SECURE_GETMIXEDDATABASEGRANT (80) pair up the same way.
	 */
	static public final char			SECUREUSER_GETDATABASEGRANT = 115;												// Obtener un privilegio de sobre una BD
	static public final char			SECUREUSER_GETMIXEDDATABASEGRANT = 116;											// Obtener todos los datos de un privilegio de sobre una BD
	static public final char			SECUREUSER_INITUSERDATABASESITERATOR = 117;										// Inicializar la estructura iterator para las bases de datos de tipo usuario
	static public final char			SECUREUSER_GETCURRENTUSERDATABASESITERATOR = 118;								// Obtener los datos de la estructura iterator de de usuario
	static public final char			SECUREUSER_GETUSER = 119;														// Obtener los datos de un usuario
	static public final char			SECUREUSER_GETMIXEDUSERGROUP = 120;												// Obtener todos los datos de un usuario en un grupo
	static public final char			SECUREUSER_GETNOTIFIESDATABASE = 121;											// Obtener todos los notifies de un usuario sobre una BD
	static public final char			SECUREUSER_GETNOTIFIESUSER = 122;												// Obtener todos los notifies de un usuario sobre otro usuario
	static public final char			SECUREUSER_MODIFYNOTIFIESDATABASE = 123;										// Modificar todos los notifies de un usuario sobre una BD
	static public final char			SECUREUSER_MODIFYNOTIFIESUSER = 124;											// Modificar todos los notifies de un usuario sobre otro usuario
	static public final char			SECUREUSER_UPDATENOTIFIES = 125;												// Actualizar los timers de los notify indicados
	static public final char			SECUREUSER_HAVEIDBTOTALACCESS = 126;											// Comprueba si tiene algun derecho sobre alguna BD
	/**
	 * SECUREUSER_AMISTANDARD is 127, the largest signed byte value. The next order, 128, would
	 * become -128 through a (byte) cast, and every higher value in this class also changes under
	 * such a cast.
	 */
	static public final char			SECUREUSER_AMISTANDARD = 127;													// Comprueba si el usuario es standard (no administrador, mantenedor, ...)
	static public final char			SECUREUSER_AMIRESTRINGED = 128;													// Comprueba si el usuario est restringido por IP
	static public final char			SECUREUSER_INITGROUPSINUSERITERATOR = 129;										// Inicializar la estructura iterator de grupos en un usuario
	static public final char			SECUREUSER_GETCURRENTGROUPSINUSERITERATOR = 130;								// Obtener los datos de grupos en un usuario
	static public final char		CATALOG = 150;
	static public final char			CATALOG_OPEN = 150;																// Abrir catalogo
	static public final char			CATALOG_CLOSE = 151;															// Cerrar catalogo
	static public final char			CATALOG_INITIALIZEENUM = 152;													// Inicializar la estructura ENUM para nombres de bases de datos
	static public final char			CATALOG_GETCURRENTITEMENUM = 153;												// Obtener item actual de la estructura ENUM para nombres de bases de datos
	static public final char			CATALOG_GETALIASENTRY = 154;													// Obtener una entrada de catálogo a partir su nombre
	static public final char			CATALOG_FINDENTRY = 155;														// Localizar una entrada de catálogo
	static public final char			CATALOG_FINDENTRY2 = 156;														// Localizar una entrada de catálogo pero sin pasar el nick de la máquina en el argumento
	static public final char			CATALOG_INITIALIZESERVERENUM = 157;												// Inicializar los nombres de los servidores de las bases de datos del catalogo
	static public final char			CATALOG_GETCURRENTSERVERITEMENUM = 158;											// Obtener el siguiente valor de los nombres de los servidores del catalogo
	static public final char			CATALOG_INSERTENTRY1 = 159;														// Insertar una entrada en el catálogo
	static public final char			CATALOG_INSERTENTRY2 = 160;														// Insertar una entrada en el catálogo
	static public final char			CATALOG_DELETEENTRY = 161;														// Borrar una entrada del catálogo
	static public final char			CATALOG_REBUILDENTRY = 162;														// Reconstruir una entrada en el catálogo
	static public final char			CATALOG_REBUILDENTRY2 = 163;													// Reconstruir una entrada en el catálogo asignándole un nuevo noMaquina
	static public final char			CATALOG_GETDBALIASLIST = 164;													// Obtener la lista de alias de bases de datos
	static public final char			CATALOG_MODIFYDESCRIPTION = 165;												// Modificar la descripción de una entrada de catálogo
	static public final char			CATALOG_GETALIASFORDBPATH = 166;												// Obtener el alias de una entrada de catálogo a partir su dbPath
	static public final char			CATALOG_GETDBALIASNOTIFY = 167;													// Obtener notifies de un tipo de objecto
	static public final char			CATALOG_SETINTERRUPTUS = 168;													// Interrupcion
	static public final char			CATALOG_GETDBINFO = 169;														// Obtener datos de una base de datos
	static public final char			CATALOG_GETTHESAURUSNAMES = 170;												// Obtener los nombres de los tesauros configurados en el server
	/**
	 * The values 171 and 172 are not assigned in the CATALOG group. Numbering resumes at 173.
	 */
	static public final char			CATALOG_GETALIASID = 173;														// Obtener un alias de bd apartir de su dbID
	static public final char			CATALOG_GETALIASPRIV = 174;														// Obtener privilegios de base de datos
	static public final char			CATALOG_GETCONCURRENTCOUNT = 175;												// Obtener cuenta de usuarios concurrentes
	static public final char			CATALOG_MODIFYALIASENTRY = 176;													// Modificar los valores de una entrada en el catalogo
	static public final char			CATALOG_MOVE2SERVER = 177;														// Enviar un fichero al servidor
	static public final char			CATALOG_COPYFILE2REMTTIME = 178;												// Imp documentos
	static public final char			CATALOG_GETPATHOBJ = 179;														// Obtener el path del objeto albergado en la base de datos
	static public final char			CATALOG_GETDBALIASLISTPRIV = 180;												// Obtener la lista de alias de bases de datos (remota)
	static public final char			CATALOG_DELETETHESAURUS = 181;													// Borrar un tesauro
	static public final char			CATALOG_GETCAPTURENAMES = 182;													// Obtener la lista de proyectos de captura
	static public final char			CATALOG_GETCAPTUREMODEL = 183;													// Obtener la lista de modelos de captura
	static public final char			CATALOG_INSERTOBJECT = 184;														// Insertar objeto en base de datos
	static public final char			CATALOG_EXTRACTOBJECT = 185;													// Extraer objeto de la base de datos
	/**
	 * Both names in this declaration are 186. Any code that compares or switches on the number
	 * sees one value for both meanings, and a switch can list 186 only once.
	 */
	static public final char			CATALOG_DELETEOBJECT = 186, CATALOG_CREATECAPTPROJ = 186;						// Borrar objeto de la base de datos / crear proyecto de captura
	static public final char			CATALOG_SAVECAPTPROJ = 187;														// Guardar proyecto de captura
	static public final char			CATALOG_LOADCAPTPROJ = 188;														// Cargar proyecto de captura
	static public final char			CATALOG_DELETECAPTPROJ = 189;													// Borrar proyecto de captura
	static public final char			CATALOG_GETALIASFORDBNAME = 190;												// Obtener el nombre de las base de datos para una BD dada (Util para obtener los nombres BD's en funcin a patron dado)
	static public final char			CATALOG_GETALIASFORDBID = 191;													// Obtener el nombre de las base de datos para una BD dada (Util para obtener los nombres BD's a partir de su dbId)
	static public final char		DEFFORMAT = 200;
	static public final char			DEFFORMAT_OPEN = 200;															// Abrir deffmt
	static public final char			DEFFORMAT_CLOSE = 201;															// Cerrar deffmt
	static public final char			DEFFORMAT_GETENTRY = 202;														// Obtener una entrada del fichero de formatos
	static public final char			DEFFORMAT_CREATEENTRY = 203;													// Crear una entrada en el fichero de formatos
	static public final char			DEFFORMAT_MODIFYENTRY = 204;													// Modificar una entrada en el fichero de formatos
	static public final char			DEFFORMAT_DELETEENTRY = 205;													// Borrar una entrada en el fichero de formatos
	/**
	 * The DATABASE group covers 250 to 403 without reaching FORMAT (410), so it runs past the
	 * STOPWORDS base at 400. Its orders also appear at 1300 to 1333 and at 12650.
	 */
	static public final char		DATABASE = 250;
	static public final char			DATABASE_OPEN = 250;															// Abrir base de datos
	static public final char			DATABASE_ADMOPEN = 251;															// Abrir base de datos para adminsitracion
	static public final char			DATABASE_CLOSE = 252;															// Cerrar base de datos
	static public final char			DATABASE_GETSTRUCT = 253;														// Obtener la estructura de una base de datos
	static public final char			DATABASE_REMOVEDOC = 254;														// Borrado/restaurar de 1 documento logicamente
	/**
	 * From here on the values no longer fit in 8 bits. DATABASE_INSERTFMT is 255, the largest
	 * unsigned byte value, and DATABASE_REMOVEFMT is 256. A narrowing cast to byte keeps only the
	 * low 8 bits, so (byte) 256 is 0, the same as REMOTE_ABORT.
	 */
	static public final char			DATABASE_INSERTFMT = 255;														// Insertar un formato
	static public final char			DATABASE_REMOVEFMT = 256;														// Borrar un formato de una BD
	static public final char			DATABASE_INITFMTENUM = 257;														// Inicializar la informaci de todos los formatos de la base de datos
	static public final char			DATABASE_GETCURRENTFMTENUM = 258;												// Obtener la informaci del formato actual
	static public final char			DATABASE_DEFFMT4VIEW = 259;														// Formato defecto para visualizar
	static public final char			DATABASE_DEFFMT4NEW = 260;														// Formato defecto para nuevo
	static public final char			DATABASE_DEFFMT4MOD = 261;														// Formato defecto para modificar
	static public final char			DATABASE_DEFFMT4QRY = 262;														// Formato defecto para imprimir emision de consulta
	static public final char			DATABASE_DEFFMT4QVW = 263;														// Formato defecto para imprimir emision de vistas de consulta
	static public final char			DATABASE_DEFFMT4FMT = 264;														// Formato defecto para los formatos
	/**
	 * Each SETDEFFMT4 order is the matching DEFFMT4 getter plus 6. For example, DEFFMT4VIEW 259 +
	 * 6 = 265, and DEFFMT4FMT 264 + 6 = 270.
	 */
	static public final char			DATABASE_SETDEFFMT4VIEW = 265;													// Estableces Formato defecto para visualizar
	static public final char			DATABASE_SETDEFFMT4NEW = 266;													// Estableces Formato defecto para nuevo
	static public final char			DATABASE_SETDEFFMT4MOD = 267;													// Estableces Formato defecto para modificar
	static public final char			DATABASE_SETDEFFMT4QRY = 268;													// Estableces Formato defecto para imprimir emision de consulta
	static public final char			DATABASE_SETDEFFMT4QVW = 269;													// Estableces Formato defecto para imprimir emision de vistas de consulta
	static public final char			DATABASE_SETDEFFMT4FMT = 270;													// Estableces Formato defecto para los formatos
	static public final char			DATABASE_NUMDOCS = 271;															// Obtener el numero de documentos de una base de datos
	static public final char			DATABASE_GETPAR = 272;															// Obtener un PAR
	static public final char			DATABASE_OPENOBJADM = 273;														// Abrir Admin de objetos
	static public final char			DATABASE_INITIDXITERATOR = 274;													// Inicializar el iterator de diccionario de terminos
	static public final char			DATABASE_GETCURRENTIDXITERATOR = 275;											// Obtener el iterator de diccionario de terminos
	/**
	 * The values 276 to 280 are not assigned in the DATABASE group. Numbering resumes at 281.
	 */
	static public final char			DATABASE_ISINDEXING = 281;														// Indizado?
	static public final char			DATABASE_GETINDEXMODE = 282;													// Modo indizacion
	static public final char			DATABASE_SETINDEXMODE = 283;													// Establecer Modo indizacion
	static public final char			DATABASE_GETMINUTOS = 284;														// Obtener minutos si en modo indizacion periodica
	static public final char			DATABASE_GETNUMDOCUMENTOS = 285;												// Obtener nuemro de documentos si en modo indizacion acumulativa
	static public final char			DATABASE_SETTAGADMITTOCMP = 286;												// Establecer las etiquetas admitidas en un campo
	/**
	 * The value 287 is skipped between DATABASE_SETTAGADMITTOCMP (286) and this order.
	 */
	static public final char			DATABASE_MODIFYDBSTRUCT = 288;													// Modificar estructura (delta)
	static public final char			DATABASE_CHECKDBSTRUCT = 289;													// Comparar la estructura recibida con la de la BD
	static public final char			DATABASE_CHECKFIELDS = 290;														// Comprustar los campos en la bd para ver si son modificables o borrables
	static public final char			DATABASE_CHECKDOCSDB = 291;														// Mantenimiento: localizaciOn de documentos duplicados por alguna clave en una base de datos
	static public final char			DATABASE_GETAUTOCMP = 292;														// Obtener todos los nombres de los campos
	static public final char			DATABASE_ISSTOPWORD = 293;														// ¿Es stopword?
	static public final char			DATABASE_GETFIRSTKEY = 294;														// Obtener la primera clave valida
	static public final char			DATABASE_GETLASTKEY = 295;														// Obtener la ultima clave valida
	static public final char			DATABASE_GETNEXTKEY = 296;														// Obtener la siguiente clave valida
	static public final char			DATABASE_GETPREVKEY = 297;														// Obtener la anterior clave valida
	static public final char			DATABASE_GETKEY = 298;															// Obtener la clave indicada
	static public final char			DATABASE_GETNUMBEROFKEYS = 299;													// Obtener el numero de claves
	static public final char			DATABASE_GETIDXOCURKEY = 300;													// Obtener las ocurrencias de una clave
	static public final char			DATABASE_GETDDXOCURKEY = 301;													// Obtener el DDIndex de las ocurrencias de una clave
	static public final char			DATABASE_ADM_CLOSE = 302;														// Cerrar base de datos abierta en modo admon.
	static public final char			DATABASE_DEFFMT4IMPDOC = 303;													// Formato para importar documento
	static public final char			DATABASE_DEFFMT4IMPLISTA = 304;													// Formato para importar listas
	static public final char			DATABASE_DEFFMT4IMPETQ = 305;													// Formato para importar etqs
	/**
	 * The import-format setters are the matching getters plus 3. For example, DEFFMT4IMPDOC 303 +
	 * 3 = 306, and DEFFMT4IMPETQ 305 + 3 = 308.
	 */
	static public final char			DATABASE_SETDEFFMT4IMPDOC = 306;												// Estableces Formato para importar documento
	static public final char			DATABASE_SETDEFFMT4IMPLISTA = 307;												// Estableces Formato para importar lista
	static public final char			DATABASE_SETDEFFMT4IMPETQ = 308;												// Estableces Formato para importar etq
	static public final char			DATABASE_REINDIZA = 309;														// Reindeiza una base de datos por completo
	static public final char			DATABASE_OPTINDIZA = 310;														// Optimiza la base de datos por completo
	static public final char			DATABASE_CREATEVACFILE = 311;													// Crea el archivo auxiliar de tratamiento de vacias
	static public final char			DATABASE_GETVACIAS = 312;														// Check de las entradas vacias
	static public final char			DATABASE_SETVACIAS = 313;														// Set a las entradas vacias (se quedan Valid o pasan a Erased
	static public final char			DATABASE_ISPENDINDEX = 314;														// ¿Hay pendientes de valida por indizar?
	static public final char			DATABASE_NUMDOCSBOR = 315;														// Obtener el numero de documentos borrados de una base de datos
	static public final char			DATABASE_NUMDOCSPENDVALID = 316;												// Obtener el numero de documentos pendientes de validar de una base de datos
	static public final char			DATABASE_ISDOCERASED = 317;														// ¿Esta el documento borrado?
	static public final char			DATABASE_ISDOCPENVAL = 318;														// ¿Esta el documento pendiente de validación?
	static public final char			DATABASE_ISDOCPENIDX = 319;														// ¿Esta el documento pendiente de indizar?
	static public final char			DATABASE_GETSTATDOC = 320;														// Estado de un documento
	static public final char			DATABASE_UNREMOVEDOC = 321;														// Restaurar/borrar documento logicamente
	static public final char			DATABASE_COMPACTA = 322;														// Compacta la base de datos
	static public final char			DATABASE_ISPROTECT = 323;														// ¿Base de datos protegida?
	static public final char			DATABASE_GETUNIQUEDOCID1 = 324;													// Obtener el UNIQUEID de un documento a partir de su posiciOn con el uniqueId histOrico
	static public final char			DATABASE_GETUNIQUEDOCID2 = 325;													// Obtener el UNIQUEID de un documento a partir de su posiciOn
	static public final char			DATABASE_REVALIDACION = 326;													// revalida un documento
	static public final char			DATABASE_OBJSRVOPEN = 327;														// Abre objSrvAdm a partir de una base de datos
	static public final char			DATABASE_FINDLEGALTERM = 328;													// Localiza un termino legal segOn un criterio de maxima ocurrencia
	static public final char			DATABASE_ABORTPROCESSPROTECTED = 329;											// Aborta el proceso de protección de documentos
	static public final char			DATABASE_ISOPTIMIZING = 330;													// ¿Esta optimiz·ndose la base de datos?
	static public final char			DATABASE_ISCOMPACTING = 331;													// ¿Esta compactndose la base de datos?
	static public final char			DATABASE_ISFIELDKEY = 332;														// ¿Es un campo clave?
	static public final char			DATABASE_ISFIELDSTEAM = 333;													// ¿Es un campo steammer?
	static public final char			DATABASE_SETMINUTOS = 334;														// Establecer minutos si est· en modo indizaciOn periodica
	static public final char			DATABASE_SETNUMDOCUMENTOS = 335;												// Establecer nuemro de documentos si est· en modo indizaciOn acumulativa
	static public final char			DATABASE_INDIZA = 336;															// IndizaciOn
	static public final char			DATABASE_ADDDOCUMENT_EXPDB = 337;												// AddDocument de importaciOn/exportaciOn de bases de datos
	static public final char			DATABASE_ADDDOCUMENT_IMP = 338;													// AddDocument para importar en la bd
	static public final char			DATABASE_SETINTERRUPTUS = 339;													// InterrupciOn del proceso recibido
	static public final char			DATABASE_ISREINDEXMUST = 340;													// ¿Hay que reindizar?
	static public final char			DATABASE_NUMCMPS = 341;															// Obtener numero de campos
	static public final char			DATABASE_CMPLIST = 342;															// Obtener los datos de los campos/listas
	static public final char			DATABASE_INDEXCMPLIST = 343;													// Obtener informacion de lista indizable
	static public final char			DATABASE_ISDOCSLOCK = 344;														// Comprueba si hay documentos en algun estado de NO validez
	static public final char			DATABASE_GETLINKEDOBJECT = 345;													// Obtener el contenido de una base de datos o el path fisico de un objeto enlazado a un determinado documento
	static public final char			DATABASE_SETLINKEDOBJECT = 346;													// Establecer el contenido de un objeto enlazado
	static public final char			DATABASE_WRITELOGFILEERR = 347;													// Insertar una linea de registro de log de importacion
	static public final char			DATABASE_WRITELOGFILEERRDOC = 348;												// Insertar una linea de registro de log de importacion
	static public final char			DATABASE_WFLOWENUM = 349;														// Obtener los niveles de flujo de publicacion disponibles
	static public final char			DATABASE_QUERYCMPLIST = 350;													// Obtener informacion de lista query
	static public final char			DATABASE_ACTIVEWFLOW = 351;														// Activar/desactivar un nivel de flujo
	static public final char			DATABASE_ISWFLOWACTIVE = 352;													// ¿Esta un nivel de flujo activo?
	static public final char			DATABASE_ACTIVEWFLOWFILTERQUERY = 353;											// Activar/desactivar un nivel de flujo de consultas memorizadas
	static public final char			DATABASE_ISWFLOWFILTERQUERY = 354;												// ¿Esta los filtros de consultas activos?
	static public final char			DATABASE_CREATEXMLDOC = 355;													// Crear un xml si no existe aun
	static public final char			DATABASE_PROTECT = 356;															// Proteger bases de datos
	static public final char			DATABASE_WFLOWGETLEVEL = 357;													// Obtener el nivel de un documento
	static public final char			DATABASE_ISDOCERASEDFIS = 358;													// ¿Esta el documento borrado fisicamente?
	static public final char			DATABASE_UNREMOVEDOCFIS = 359;													// Restaurar/borrar documento fisicamente
	/**
	 * The values 360 to 366 are not assigned. Later gaps in this group follow at 371-372, 374-376,
	 * 388-390, 392 and 394-395.
	 */
	static public final char			DATABASE_DBCMPLIST = 367;														// Obtener informacion de campos en lista base
	static public final char			DATABASE_DBIDXCMPLIST = 368;													// Obtener informacion de campos en lista indice base
	static public final char			DATABASE_QRYVWCMPLIST = 369;													// Obtener informacion de campos de la vista en lista base
	static public final char			DATABASE_DOCVWCMPLIST = 370;													// Obtener informacion de campos del documento en la vista en lista base
	static public final char			DATABASE_GETAUTOCMP2 = 373;														// Obtener campos por tipo
	/**
	 * 12650 lies far outside every group range declared in this class, even though it is declared
	 * among the DATABASE orders. It still fits a char, whose range is 0 to 65535. Narrowed to a
	 * byte it would become 106 (12650 = 49 * 256 + 106), so it needs a field of at least 16 bits.
	 */
	static public final char			DATABASE_GETFMTENUM = 12650;													// Obtener todos los nombres de los formatos de salida de la base de datos, fichero deffmt.dat
	static public final char			DATABASE_GETFULLNAMEOBJECT = 377;												// Obtener el nombre del objeto
	static public final char			DATABASE_GETLINKEDOBJECTDOS = 378;												// Obtener el contenido de una base de datos o el path fisico de un objeto enlazado a un determinado documento con nombre
	static public final char			DATABASE_GETFIELDHASH = 379;													// obtener listado de campos basado en el campo hashCode o en el campo hashTex
	static public final char			DATABASE_UPDATETOTALTAGS = 380;													// Incrementa los valores de las etiquetas destinadas a contener dichos valores
	static public final char			DATABASE_EXPLOREXMLDIR = 381;													// Obtiene los directorios xml alojados en el directorio
	static public final char			DATABASE_GETLINKEDOBJECTTRES = 382;												// Obtener el contenido de una base de datos o el path fisico de un objeto enlazado a un determinado documento despuEs de una apertura parcial con estilo
	static public final char			DATABASE_GETLINKEDOBJECTPAR = 383;												// Obtener el contenido de una base de datos o el path fisico de un objeto enlazado a un determinado documento despuEs de una apertura parcial (parscial, tamañlo, + anteriores + posteriores)
	static public final char			DATABASE_SETLINKEDOBJECTPAR = 384;												// Establecer el contenido de un objeto enlazado a un determinado documento despuEs de una apertura parcial (parscial, tamañlo, + anteriores + posteriores)
	static public final char			DATABASE_DBCMPINFO = 385;														// Obtener informacion de campos en lista base
	static public final char			DATABASE_GETFIELDVALUE = 386;													// Metodo que devuelve lista de valores de un campo.
	static public final char			DATABASE_FMTCMPLIST = 387;														// Obtener informacion de campos en lista base
	static public final char			DATABASE_GETFIELDMASK = 391;													// Obtener la mscara de un campo hardcoded
	static public final char			DATABASE_SETLINKEDOBJECTTIME = 393;												// Establecer el contenido de un objeto enlazado y el timeSave & user propietario de x documento la versi¢n na que deber· contener es la que vaya de acuerdo con el d_timeSave
	static public final char			DATABASE_FINDDOCOBJECTS = 396;													// Devuelve una lista de uniqueIds a partir de una lista de objetos y opcionalemnte rango de fecha
	static public final char			DATABASE_GETOBJFILTER = 397;													// Obtiene el filtro adicional de objetos
	static public final char			DATABASE_GETXMLKEYLIST = 398;													// Obtener la lista de claves de una base de datos dada una clave en formato xml
	static public final char			DATABASE_GETXMLKEYLIST2 = 399;													// Obtener la lista de claves de una base de datos dada una clave en formato xml (caso de xml comprimido)
	/**
	 * This order has the value 400, shared with STOPWORDS and STOPWORDS_GET. The next one, 401, is
	 * shared with STOPWORDS_RELEASE. The DATABASE numbering runs past the STOPWORDS base, up to
	 * 403.
	 */
	static public final char			DATABASE_CHECKMAXDBDOCS = 400;													// Comprobar maxDocs
	static public final char			DATABASE_ISTHEREKEYS = 401;														// Comprueba si hay claves validas
	static public final char			DATABASE_FINDDOCOBJECTS2 = 402;													// Devuelve una lista de uniqueIds a partir de una lista de objetos y un criterio color
	static public final char			DATABASE_FINDDOCOBJECTS3 = 403;													// Devuelve una lista de uniqueIds a partir de una lista de objetos devolviendo mas informacion de esos objetos
	/**
	 * These DATABASE orders are declared here but numbered inside the block that starts at KNODOC
	 * (1300): 1300, 1302, 1331, 1332 and 1333. Which block a value belongs to follows from its
	 * number, not from where it is declared. KNODOC_GET_LAST_DOC_FIS (1304) and
	 * KNODOC_GET_UID_BY_NUMDOC (1310) sit between them.
	 */
	static public final char			DATABASE_GETNAMEOBJECT = 1302;													// Obtener el nombre del objeto
	static public final char			DATABASE_GETNAMEOBJECT2 = 1331;													// Obtener el nombre del objeto
	/**
	 * DATABASE_OBJECTREMOVE is 1300, the same value as the KNODOC group base. The two names are
	 * interchangeable wherever only the number is compared.
	 */
	static public final char			DATABASE_OBJECTREMOVE = 1300;													// Borrar fisicamente un objeto de un documento recibido
	static public final char			DATABASE_UNLINKEDOBJECTREMOVE = 1332;											// Borrar fisicamente un objeto no enlazado
	static public final char			DATABASE_UNLINKEDOBJECTSDOCREMOVE = 1333;										// Borrar fisicamente los objetos no enlazados de un documento recibido
	/**
	 * STOPWORDS and STOPWORDS_GET are both 400, the same value as DATABASE_CHECKMAXDBDOCS.
	 * STOPWORDS_RELEASE is 401, the same as DATABASE_ISTHEREKEYS. A single Java switch cannot hold
	 * two case labels with the same constant value, so these pairs cannot be told apart by value
	 * alone.
	 */
	static public final char		STOPWORDS = 400;
	static public final char			STOPWORDS_GET = 400;															// Obtener todas las stopwords en cadena unica con separadores de lista
	static public final char			STOPWORDS_RELEASE = 401;														// Supr tabla de stopwords en memoria
	/**
	 * FORMAT starts at 410. That leaves 404 to 409 between the last DATABASE order (403) and this
	 * group.
	 */
	static public final char		FORMAT = 410;
	static public final char			FORMAT_OPEN = 410;																// Crear formato
	static public final char			FORMAT_CLOSE = 411;																// Borrar formato
	static public final char			FORMAT_UPDATE_1 = 412;															// Emitir el formato cabecera en remoto
	static public final char			FORMAT_UPDATE_2 = 413;															// Emitir el formato en remoto
	static public final char			FORMAT_PLANE_GET = 414;															// Preassemble
	static public final char			FORMAT_DB_GET = 415;															// Emitir informacion de formato de las BD
	static public final char			FORMAT_INSERTDOC = 416;															// Imprimir versi¢n de documentos
	static public final char			FORMAT_GETHASHCODESFIELDS = 417;												// Obtiene la informacion de los campos hashTex y hashCode
	static public final char			FORMAT_GETFORMATFIELDS = 418;													// Obtiene los campos a los que hace referencia el formato de confirmacion de importaciones
	static public final char			FORMAT_GETSTYLESXSL = 419;														// Devuelve un Formato a partir de un stylesXSL
	static public final char			FORMAT_GETSTYLESCSS = 420;														// Devuelve un Formato a partir de un stylesCss
	static public final char			FORMAT_GETFORMATFIELDS2 = 421;													// Obtiene los campos a los que hace referencia el formato de confirmacion de importaciones
	static public final char		DOCUMENT = 425;
	static public final char			DOCUMENT_GET_1 = 425;															// Obtener documento DHRStud en xml para consulta destino formato prefijado
	static public final char			DOCUMENT_GET_2 = 426;															// Obtener documento DHRStud en xml para consulta destino otro formato
	static public final char			DOCUMENT_GET_3 = 427;															// Obtener documento DHRStud en xml para consulta destino etq
	static public final char			DOCUMENT_CLOSE = 428;															// Destructor de los documentos xml en remoto
	static public final char			DOCUMENT_GETSTRUCTURE = 429;													// Obtener la estructura analizada de un documento
	static public final char			DOCUMENT_GETNUMDOC = 430;														// Obtener el numero de documento
	static public final char			DOCUMENT_GETHISTORY = 431;														// Obtener el cicho de vida de un documento
	static public final char			DOCUMENT_ISLOCKEDDOC = 432;														// Comprobar si un documento esta bloqueado
	static public final char			DOCUMENT_LOCKDOC = 433;															// Bloquear un documento
	static public final char			DOCUMENT_UNLOCKDOC = 434;														// Desbloquear un documento
	static public final char			DOCUMENT_ISUSERLOCKEDDOC = 435;													// Obtener el estado de un usuario de un documento
	static public final char		QUERY = 450;
	static public final char			QUERY_PREPARE_1 = 450;															// Ejecutar la consulta y emitir resultados en formato por defecto
	static public final char			QUERY_PREPARE_2 = 451;															// Ejecutar la consulta y emitir resultados en idFormato pasado
	static public final char			QUERY_PREPARE_3 = 452;															// Ejecutar la consulta sin emitir resultados en formato por defecto
	static public final char			QUERY_PREPARE_ORD_1 = 453;														// Ejecutar la consulta y emitir resultados ORDENADOS en formato por defecto
	static public final char			QUERY_PREPARE_ORD_2 = 454;														// Ejecutar la consulta y emitir resultados ORDENADOS en idFormato pasado
	static public final char			QUERY_EXEC_1 = 455;																// Ejecutar la consulta en formato por defecto
	static public final char			QUERY_EXEC_2 = 456;																// Ejecutar la consulta en idFormato pasado
	static public final char			QUERY_GETDOC = 457;																// Leer un documento resultante
	static public final char			QUERY_SETINTERRUPTUS = 458;														// InterrupciOn del proceso recibido
	static public final char			QUERY_ISPROCESSING = 459;														// Consulta en proceso?
	static public final char			QUERY_FREE = 460;																// Liberar las variables del nivel de query
	static public final char			QUERY_GETSTAT = 461;															// Obtener estado (y numDocs)
	static public final char			QUERY_NUMDOCS = 462;															// Obtener el nmdru de documentos resultantes
	static public final char			QUERY_ADDDOCTOQUERY = 463;														// AOadir un documento a una query
	static public final char			QUERY_DELDOCFROMQUERY = 464;													// Quitar un documento de una query
	static public final char			QUERY_ADDQUERY = 465;															// AOadir una query a una query
	static public final char			QUERY_SUBSTRACTQUERY = 466;														// Restar una query a una query
	static public final char			QUERY_VACIARISTRA = 467;														// Vaciar la ristra de una query
	static public final char			QUERY_GETQUERYTYPE = 468;														// Obtener el tipo de la query
	static public final char			QUERY_GETQUERY = 469;															// Obtener la query
	static public final char			QUERY_DARTIPOCONS = 470;														// Obtener el tipo de consulta (on demand, 2.0, sintetizadora)
	static public final char			QUERY_GETDOCOCUR = 471;															// Obtener un documento resultante de consulta a partir de su ocurrencia
	static public final char			QUERY_GETLISTDOCSQUERY = 472;													// Obtener la lista de documentos de una consulta
	static public final char			QUERY_ISDOC = 473;																// ¿Tiene la consulta el documento?
	static public final char			QUERY_PREPARE_WV_1 = 474;														// Ejecutar la consulta y emitir resultados en formato por defecto
	static public final char			QUERY_GETDOCS = 475;															// Obtener un conjunto de documentos
	/**
	 * QUERY_PREPARE_ORD_2_WEB is 479, after the unassigned values 476 to 478. The next order, 487,
	 * follows another gap from 480 to 486.
	 */
	static public final char			QUERY_PREPARE_ORD_2_WEB = 479;													// Ejecutar la consulta y emitir resultados ORDENADOS en idFormato pasado
	/**
	 * Each _STATE order is its counterpart without the suffix plus 37. For example,
	 * QUERY_PREPARE_1 450 + 37 = 487, and QUERY_PREPARE_ORD_2 454 + 37 = 491. Adding a new _STATE
	 * order out of that pattern breaks this correspondence.
	 */
	static public final char			QUERY_PREPARE_1_STATE = 487;													// Ejecutar la consulta y emitir resultados en formato por defecto
	static public final char			QUERY_PREPARE_2_STATE = 488;													// Ejecutar la consulta y emitir resultados en idFormato pasado
	static public final char			QUERY_PREPARE_3_STATE = 489;													// Ejecutar la consulta sin emitir resultados en formato por defecto
	static public final char			QUERY_PREPARE_ORD_1_STATE = 490;												// Ejecutar la consulta y emitir resultados ORDENADOS en formato por defecto
	static public final char			QUERY_PREPARE_ORD_2_STATE = 491;												// Ejecutar la consulta y emitir resultados ORDENADOS en idFormato pasado
	static public final char			QUERY_GETNAMEOBJS = 492;														// Obtener los pseudogramas de todas las ocurrencias
	static public final char			QUERY_GETOCURSOBJ = 493;														// Obtener un pseudograma
	static public final char			QUERY_GETOCUROBJS = 494;														// Obtener el pseudograma de una ocurrencia
	static public final char			QUERY_GETOBJS = 495;															// Obtener todos los pseudogramas
	static public final char			QUERY_GETOBJSTAT = 496;															// Obtener estado (y numObjetos)								
	static public final char			QUERY_EXEC_OBJS_1 = 497;														// Ejecutar la consulta en formato por defecto
	static public final char			QUERY_EXEC_OBJS_2 = 498;														// Ejecutar la consulta en idFormato pasado
	static public final char			QUERY_GETNAMEOBJ = 499;															// Obtener un Objeto
	static public final char		DOCVIEW = 500;
	static public final char			DOCVIEW_CREATE = 500;															// Crear objeto para procesar los parrafos de un documento
	static public final char			DOCVIEW_CLOSE = 501;															// Destructor del obtejo para procesar los parrafos de un documento
	static public final char			DOCVIEW_GETSTRUCTURE = 502;														// Obtener estructura basica viewDocXML
	static public final char			DOCVIEW_GETPARAGRAPHSSIZE = 503;												// Obtner tamaños de los parrafos de un documento
	static public final char			DOCVIEW_ABS2REL = 504;															// Adaptar una referencia absoluta en una de parrafo y ocurrencia
	static public final char			DOCVIEW_REL2ABS = 505;															// Adaptar una referencia en una de parrafo y ocurrencia a una referencia absoluta
	static public final char			DOCVIEW_PREPAREPAR = 506;														// Preparar un parrafo para su posterior visualizacion
	static public final char			DOCVIEW_GETPAR = 507;															// Crear un parrafo para su visualizacion
	static public final char		QRYVW = 550;
	static public final char			QRYVW_CREATE_1 = 550;															// Crear vista de consulta formato por defecto
	static public final char			QRYVW_CREATE_2 = 551;															// Crear vista de consulta formato especificado
	static public final char			QRYVW_READ = 552;																// Leer linea a partir de un scroll
	static public final char			QRYVW_FREE = 553;																// Eliminar todas las variables de la vista
	static public final char			QRYVW_ORDERBY = 554;															// ReordenaciOn de consulta e impresiOn del primer nivel
	static public final char			QRYVW_ORDERBY_MLP = 555;														// ImpresiOn segun el tipo
	static public final char			QRYVW_GETDOCOCUR = 556;															// Obtener un documento resultante de la vista a partir de la posiciOn en la lista
	static public final char			QRYVW_READIMP = 557;															// Leer linea a partir de un scroll
	static public final char			QRYVW_XMLREADLINES = 558;														// Devolver parte de un xml resultante de las lineas indicadas
	static public final char			QRYVW_GETNUMCMPS = 559;															// Devolver el numero de campos emitidos en la vista
	static public final char			QRYVW_GETCMPS = 560;															// Devolver la lista de campos emitidos en la vista
	static public final char			QRYVW_VIEWDOC = 561;															// Emitir el documento que indica la vista
	static public final char			QRYVW_VIEWTAM = 562;															// Obtener el tama del resultado de la vista
	static public final char			QRYVW_VIEWFECC = 563;															// Obtener la fecha de creaciOn del resultado de la vista
	static public final char			QRYVW_VIEWFECM = 564;															// Obtener la fecha de modificaciOn del resultado de la vista
	static public final char			QRYVW_XMLREADDOCS = 565;														// Devolver los xml de los documentos de una vista de consulta
	static public final char			QRYVW_CHANGEVW = 566;															// Recargar fichero de vista
	static public final char			QRYVW_READIMP2 = 567;															// Leer linea a partir de un scroll
	static public final char			QRYVW_XMLREADDOCS2 = 568;														// Devolver los xml de los documentos de una vista de consulta
	static public final char			QRYVW_REMOVEOCUR = 569;															// Eliminar ocurrencia de fichero de vista
	static public final char			QRYVW_READFIS = 570;															// Leer linea a partir de un scroll mandando los ficheros fisicos
	static public final char			QRYVW_XMLREADDOCS3 = 571;														// Devolver los xml de los documentos de una vista de consulta mandando los ficheros fisicos
	static public final char			QRYVW_GETLISTDOCSQUERY = 572;													// Devolver la lista de documentos resultantes de una consulta
	static public final char			QRYVW_XMLREADDOCS4 = 573;														// Devolver los xml de los documentos de una vista de consulta por bloques
	static public final char		FULLDOC = 600;
	static public final char			FULLDOC_CREATE = 600;															// Construir objeto fullDocument
	static public final char			FULLDOC_CLOSE = 601;															// Destruir objeto fullDocument
	static public final char			FULLDOC_GETCONTENT = 602;														// Obtener texto total del documento
	static public final char			FULLDOC_COMBINECONTENT = 603;													// Dibujar texto concreto del documento
	static public final char			FULLDOC_GETFIELDCONTENT = 604;													// Obtener texto de un campo del documento
	static public final char			FULLDOC_GETFIELDXMLCONTENT = 605;												// Obtener texto de un campo del documento en xml
	static public final char			FULLDOC_GETXMLDOCUMENT = 606;													// Obtener xml de un documento
	static public final char			FULLDOC_GETXMLDOCUMENTBYPARS = 607;												// Obtener el texto de un documento
	static public final char			FULLDOC_GETXMLDOCUMENT_BIS = 608;												// Obtener el texto de un documento
	static public final char			FULLDOC_GETFIELDCONTENTBYHASHCODE = 609;										// Obtener el contenido de un campo por su hashCode
	static public final char			FULLDOC_MODIFYXMLDOC = 610;														// Modificar el contenido de un xml
	static public final char			FULLDOC_VALIDATECONTENT = 611;													// Validar contenido completo del campo
	static public final char			FULLDOC_GETXMLDOCUMENTBYPARS3 = 612;											// Obtener el texto de un documento
	static public final char			FULLDOC_GETXMLDOCUMENTBYPARS4 = 613;											// Obtener el texto de un documento
	static public final char			FULLDOC_GETXMLDOCUMENTBYPARS5 = 614;											// Obtener el texto de un documento
	static public final char		OBJSRV = 650;																		// Orden para el objeto objSrv & objSrvAdm
	static public final char			OBJSRV_OPEN = 650;																// Abrir el servidor de objetos
	static public final char			OBJSRV_CLOSE = 651;																// Cerrar el servidor de objetos
	static public final char			OBJSRV_INITOBJSERVERSITERATOR = 652;											// Inicializar el iterator para todos los servidores de objetos
	static public final char			OBJSRV_GETCURRENTOBJSERVERSITERATOR = 653;										// Obtener los datos de la estructura iterator actual
	static public final char			OBJSRV_INSERTOBJSERVER = 654;													// Insertar servidor
	static public final char			OBJSRV_GETOBJSERVER = 655;														// Obtener los datos de un servidor
	static public final char			OBJSRV_REMOVEOBJSERVER = 656;													// Borrar un servidor
	static public final char			OBJSRV_SETDEFOBJSERVER = 657;													// Indicar un nuevo defecto
	static public final char			OBJSRV_GETDEFOBJSERVER = 658;													// Obtener el defecto de los servidores
	static public final char			OBJSRV_GETINFOOBJECT = 659;														// Obtener informaci¢n de un objeto
	static public final char		OBJADM = 700;																		// Orden para el objeto admObjeto
	static public final char			OBJADM_OPEN = 700;																// Abrir el admininistrador de objetos
	static public final char			OBJADM_CLOSE = 701;																// Cerrar el admininistrador de objetos
	static public final char			OBJADM_INSERTOBJECT = 702;														// Insertar un objeto
	static public final char			OBJADM_INSERTOBJECT2 = 703;														// Insertar un objeto sin borrar los parametros extraIdioma
	static public final char			OBJADM_EXPLOREDIR = 704;														// Buscar la lista de directorios dada un predirectorio
	static public final char			OBJADM_GETINFOOBJECT = 705;														// Obtener un objeto
	static public final char			OBJADM_GETINFOOBJECT2 = 706;													// Obtener un objeto pero dada disponibilidad de obtener el fichero real
	static public final char			OBJADM_GETOBJECTBYPATH = 707;													// Obtener un objeto pero dada disponibilidad de obtener el fichero real a partir del path
	static public final char			OBJADM_GETOBJECTBYKEY = 708;													// Obtener un objeto pero dada disponibilidad de obtener el fichero real a partir de la key
	static public final char			OBJADM_GETOBJECTBYNAME = 709;													// Obtener un objeto pero dada disponibilidad de obtener el fichero real a partir de el name
	static public final char			OBJADM_GETPATHOBJECTBYKEY = 710;												// Obtener la fecha de modificacion y tamaO del fichero real a partir de la key
	static public final char			OBJADM_REMOVEOBJECT1 = 711;														// Borrar un objeto
	static public final char			OBJADM_REMOVEOBJECT2 = 712;														// Borrar un objeto dada su lista de formatos
	static public final char			OBJADM_REMOVEOBJECTBYNAME = 713;												// Borrar un objeto
	static public final char			OBJADM_GETNEWOBJECT = 714;														// Asignar identificador a un nuevo objeto a partir de su extension
	static public final char			OBJADM_MODIFYOBJECT = 715;														// Modificar la informacion de extraIdioma de un objeto
	static public final char			OBJADM_GETPAGESBYNAME = 716;													// Obtener las paginas de un objeto dado su documentUniqueId
	static public final char			OBJADM_GETPAGEBYNAME = 717;														// Obtener el objeto de una pagina determinada de un objeto dado su documentUniqueId
	static public final char			OBJADM_INSERTONLYOBJECT = 718;													// Insertar un objeto con identificador externo proporcionado
	static public final char			OBJADM_GETATTRIBUTESBYNAME = 719;												// Obtener los atributos de un objeto dado su documentUniqueId
	static public final char			OBJADM_GETINFOOBJECT3 = 720;													// Obtener un objeto dado un uniqueI+pagina
	static public final char			OBJADM_GETOBJECTBYKEYTRES = 721;												// Obtener un objeto divido en paginas a partir de la key
	static public final char			OBJADM_GETOBJECTBYNAMETRES = 722;												// Obtener un objeto dividido en paginas a partir de el documentUniqueId
	static public final char			OBJADM_GETOBJECTBYKEYPAR = 723;													// Obtener un objeto pero dada disponibilidad de obtener el fichero real a partir del uniqueId
	static public final char			OBJADM_GETOBJECTBYNAMEPAR = 724;												// Obtener un objeto pero dada disponibilidad de obtener el fichero real a partir del documentUniqueId
	static public final char			OBJADM_INSERTOBJECTPAR = 725;													// Insertar un objeto dado un pack parcial
	static public final char		LEGALTERMS = 750;
	static public final char			LEGALTERMS_OPEN = 750;															// Abrir el fichero de terminos legales
	static public final char			LEGALTERMS_CLOSE = 751;															// Cerrar el fichero de terminos legales
	static public final char			LEGALTERMS_INSERTLEGALTERM = 752;												// Insertar una ocurrencia en el fihcero de terminos legales
	static public final char			LEGALTERMS_REMOVELEGALTERM = 753;												// Eliminar una ocurrencia en el fihcero de terminos legales
	static public final char			LEGALTERMS_MODIFYLEGALTERM = 754;												// Cambiar una ocurrencia en el fihcero de terminos legales
	static public final char			LEGALTERMS_FINDLEGALTERM = 755;													// Localizar una ocurrencia en el fihcero de terminos legales
	static public final char			LEGALTERMS_REMOVELEGTERMSFROMCMP = 756;											// Eliminar los terminos legales de un campo
	static public final char			LEGALTERMS_FINDLEGALTERM2 = 757;												// Localizar una ocurrencia compromisoria en el fihcero de terminos legales
	static public final char			LEGALTERMS_REMOVELEGALTERM2 = 758;												// Eliminar una ocurrencia compromisoria en el fihcero de terminos legales
	static public final char			LEGALTERMS_FINDLEGALTERM3 = 759;												// Localizar una ocurrencia en el fihcero de terminos legales
	static public final char		LEGALTERMSVW = 800;
	static public final char			LEGALTERMSVW_OPEN = 800;														// Abrir la vista de l fichero de terminos legales
	static public final char			LEGALTERMSVW_OPEN2 = 801;														// Abrir la vista de l fichero de terminos legales con seguridad
	static public final char			LEGALTERMSVW_CLOSE = 802;														// Cerrar la vista de l fichero de terminos legales
	static public final char			LEGALTERMSVW_INITITERATOR = 803;												// Inicializar la estructura ITERATOR con un item de documento
	static public final char			LEGALTERMSVW_GETCURRENTITERATOR = 804;											// Obtener el documento actual
	static public final char			LEGALTERMSVW_GETTOTALTEXT = 805;												// Obtener todo el documento emitido en texto
	static public final char			LEGALTERMSVW_GETADMDOCOCUR = 806;												// Obtener la lista de ocurrencia de administracion
	static public final char			LEGALTERMSVW_GETLEGALTERMSLIST = 807;											// Obtener la lista de ocurrencia
	static public final char			LEGALTERMSVW_GETXMLLEGALTERMSLIST = 808;										// Obtener la lista de ocurrencia en xml
	static public final char			LEGALTERMSVW_GETTOTALLEGALTERM = 809;											// Obtener el numero total de terminos legales
	static public final char			LEGALTERMSVW_GETITERATOR = 810;													// Inicializar la estructura ITERATOR con un item de documento
	static public final char			LEGALTERMSVW_REMOVEOCUR = 811;													// Borrar una ocurrencia
	static public final char			LEGALTERMSVW_GETTOTALTEXT2 = 812;												// Obtener todo el documento emitido en texto
	static public final char		IMPORTS = 900;
	static public final char			IMPORTS_OPEN = 900;																// Abrir el fichero de importaciOn
	static public final char			IMPORTS_CLOSE = 901;															// Cerrar el fichero de importaciOn
	static public final char			IMPORTS_GETNUMTXTCMPS = 902;													// Contabilizar el nmdru de campos de tipo texto
	static public final char			IMPORTS_CREATEDBSTRUCT = 903;													// Crear DB
	static public final char			IMPORTS_CREATESEPDBDOCS = 904;													// ImportaciOn de documentos de bloques
	static public final char			IMPORTS_CREATEETQDBDOCS = 905;													// ImportaciOn de documentos de etq
	static public final char		IMPORTXML = 1050;
	static public final char			IMPORTXML_OPEN = 1050;															// Abrir importxml
	static public final char			IMPORTXML_CLOSE = 1051;															// Cerrar importxml
	static public final char		NOTIFY = 1100;																		// Orden para los notify
	static public final char			NOTIFY_OPEN = 1100;																// Abrir notifier
	static public final char			NOTIFY_CLOSE = 1101;															// Cerrar notifier
	static public final char			NOTIFY_GETNOTIFY = 1102;														// Obtener los datos de un notify
	static public final char			NOTIFY_GETDOCSNOTIFY = 1103;													// Obtener los documentos de un notify
	static public final char			NOTIFY_UPDATENOTIFY = 1104;														// Actualizar los tiempos de un notify
	static public final char			NOTIFY_GETNOTIFY2 = 1105;														// Obtener los datos de un notify
	static public final char			NOTIFY_GETNOTIFY3 = 1106;														// Obtener los datos de un notify usando una BD diferente a la abierta
	static public final char		WFLOW = 1125;
	static public final char			WFLOW_OPEN = 1125;																// Abrir flujo
	static public final char			WFLOW_CLOSE = 1126;																// Cerrar flujo
	static public final char			WFLOW_GET = 1127;																// Obtener los datos de un flujo
	static public final char			WFLOW_INSERT = 1128;															// Insertar un flujo
	static public final char			WFLOW_REMOVE = 1129;															// Borrar un flujo
	static public final char			WFLOW_UPDATE = 1130;															// Actualizar un flujo
	static public final char			WFLOW_GETQUERY = 1131;															// Obtener la consulta de un flujo
	static public final char			WFLOW_GETQUERY2 = 1132;															// Obtener la consulta de un flujo a partir del nombre de la consulta
	static public final char			WFLOW_CANCREATEDOC = 1133;														// Crear documento en un flujo
	static public final char			WFLOW_CANMODIFYDOC = 1134;														// Modificar documento en un flujo
	static public final char			WFLOW_GETUSERS = 1135;															// Obtener los usuarios de un flujo
	static public final char			WFLOW_GETLEVELS = 1136;															// Obtener los niveles de un flujo
	static public final char		TESAURO = 1200;																		// Orden para el tesauro
	static public final char			TESAURO_OPEN = 1200;															// Crear instancia para el tesauro
	static public final char			TESAURO_CLOSE = 1201;															// Destruir instancia para el tesauro
	static public final char			TESAURO_IMPORTAASCII = 1202;													// Importar un fichero ASCII
	static public final char			TESAURO_DAMETOPTERMS = 1203;													// Dar terminos top-term
	static public final char			TESAURO_DAMENOMBRETES = 1204;													// Dar nombre del Tesauro
	static public final char			TESAURO_DAMENODO = 1205;														// Obtener informacion del nodo
	static public final char			TESAURO_IDIOMAPPAL = 1206;														// Obtener informaci¢n de idioma principal
	static public final char			TESAURO_DAMEENTRADATE = 1207;													// Obtener informaci¢n de entrada de tesauro tErmino
	static public final char			TESAURO_DAMEENTRADATI = 1208;													// Obtener informaci¢n de entrada de tesauro tEnica
	static public final char			TESAURO_LEEGLOSARIO = 1209;														// Leer glosario
	static public final char			TESAURO_LEETI = 1210;															// Leer glosario
	static public final char			TESAURO_NUEVASRELACIONES = 1211;												// Anadir relacion
	static public final char			TESAURO_BORRAENTRADA = 1212;													// Borrar entrada de tesauro
	static public final char			TESAURO_MODIFICATI = 1213;														// Modificar informacion de entrada de tesauro tecnico
	static public final char			TESAURO_DAMEPOSTI = 1214;														// Obtener informaci¢n de entrada de tesauro tEnica
	static public final char			TESAURO_DAMETERMINOS = 1215;													// Dar terminos
	static public final char			TESAURO_DAMETERMINO = 1216;														// Dar termino
	static public final char			TESAURO_TIENEHIJOS = 1217;														// Consultar si tiene hijos
	static public final char			TESAURO_ERROR = 1218;															// Obtener informacion de error
	static public final char			TESAURO_SALVACFG = 1219;														// Salvar configuracion de idiomas
	static public final char			TESAURO_GETKEY = 1220;															// Obtener clave
	static public final char			TESAURO_CONFIGURACION = 1221;													// Obtener la configuracion del tesauro
	static public final char			TESAURO_DAMEALLTERMS = 1222;													// Dar todos los terminos del tesauro
	static public final char			TESAURO_DAMETERMSWITHPAL = 1223;												// Dar los terminos con primer operador
	static public final char			TESAURO_IMPORTAXLS = 1224;														// Importar un fichero XLS
	static public final char			TESAURO_DAMEALLTEXTTERMS = 1225;												// Dar todos los nombres textuales
	static public final char			TESAURO_DAMETEXTTERMSWITHPAL = 1226;											// Dar todos los nombres con primer operador
	static public final char			TESAURO_GETXMLALPHABETICALTERMS = 1227;											// Dar todos los terminos del tesauro en orden alfabetico en xml
	static public final char			TESAURO_GETXMLHIERARCHICALTERMS = 1228;											// Dar todos los terminos del tesauro en xml
	static public final char			TESAURO_GETXMLNARROWTERMS = 1229;												// Dar todos los terminos narrow hijos del tOrmino conservando sus caracteristicas en xml
	static public final char			TESAURO_GETXMLFULLHIERARCHICALTERMS = 1230;										// Dar todos los nodos en forma arbol
	static public final char			TESAURO_GETXMLDEVELOPMENTTERMS = 1231;											// Dar todos los terminos del desarrollo en xml
	static public final char			TESAURO_GETXMLFULLTOPTERMS = 1232;												// Dar todos los nodos en forma arbol mandando el tO1rmino
	/**
	 * No KNODOC order in this group has the base value 1300; its first order here is 1304. The
	 * value 1300 itself is DATABASE_OBJECTREMOVE.
	 */
	static public final char		KNODOC = 1300;
	static public final char			KNODOC_GET_LAST_DOC_FIS = 1304;													// Obtener último documento fisico
	static public final char			KNODOC_GET_UID_BY_NUMDOC = 1310;												// Obtener uid by Documento físico
	/**
	 * The first KNB order is 1501, so the base value 1500 has no order name in this group.
	 */
	static public final char		KNB = 1500;
	static public final char			KNB_DATABASE_GETDBPROPERTIES = 1501;											// Obtener las propiedades de una base de datos

	/**
	 * The class holds only static constants. With a private constructor, instances can be created
	 * only from inside the class itself.
	 */
	private KnoOrder() {}
}
