package es.dorvolio.tools;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each public method opens its own connection from the stored address, port, user, password, cuid
 * and timer, and closes every handle before it returns. Failures are reported through lastError,
 * and the declared exceptions are caught inside.
 */
public final class JDorvolioBlue {
    private String dirIP = "192.168.0.1";
    private int port = 12025;
    private String userName = "INVITADO";
    private String password = "";
    /**
     * The cuid and timer are passed unchanged to every openConexion call.
     */
    private String cuid = null;
    private int iTimer = 0;
    private KnoRemote conexion = null;
    private int lastError = 0;
    /**
     * This is set only when a save fails with validation code 34768. No method here clears it, so
     * it keeps the errors of the last such failure.
     */
    private Vector FieldsError = null;

    /**
     * Returns the document as XML for the fields of the chosen format, restricted to one page of
     * paragraphs. It returns null on any failure, with the cause left in lastError.
     */
    public byte[] modifyDocument(String dataBaseName, int numDocument, int numPage, int numPars, boolean bInfoExtended, String configFormat, boolean bWriteLock)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        // The error code is reset so that it reflects only this call.
        this.lastError = 0;

        byte[] aRet = null;
        KnoRemote conexion1 = null;
        KnoDataBase dataBase = null;
        KnoFormat vwFormat = null;
        KnoDocument document = null;
        KnoDocView vwDocument = null;
        KnoFullDoc fullDocument = null;
        byte[] result = null;
        try {
            try {
                conexion1 = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

                if (conexion1 != null) {
                    // The field holds the live connection only while the call runs. It is cleared
                    // after the try blocks in every path.
                    this.conexion = conexion1;
                    dataBase = KnoDataBase.openDataBase(conexion1, dataBaseName);

                    if (dataBase != null) {
                        if (this.isDBPrivileged(dataBaseName, 16)) {
                            // A non-empty configFormat is used as the format text itself. An empty
                            // string falls back to the database's modify format. A null
                            // configFormat reaches getBytes and ends in the Throwable catch.
                            if (!"".equals(configFormat)) {
                                result = configFormat.getBytes();
                            } else {
                                result = dataBase.getModifyFormat();
                            }

                            this.lastError = KnoDataBase.getLastError();
                            if (this.lastError == 0) {
                                if (result != null) {
                                    configFormat = new String(result);
                                }

                                vwFormat = KnoFormat.openFormat(dataBase, configFormat, 1);

                                short[] hashcodes = null;
                                // The assignment inside the condition runs only when result and
                                // the field list are both non-null, because && short-circuits. If
                                // result is null, the else branch reads the format error instead.
                                if ((result != null) && ((hashcodes = vwFormat.getFormatFields()) != null) && ((this.lastError = KnoFormat.getLastError()) == 0)) {
                                    String csHashcodes = "";
                                    for (int i = 0; i < hashcodes.length; i++) {
                                        // The list ends with a trailing comma. For example,
                                        // hashcodes {3, 7} give "3,7,".
                                        csHashcodes = csHashcodes + new Short(hashcodes[i]).toString();
                                        csHashcodes = csHashcodes + ",";
                                    }

                                    // The document is opened with a write lock when bWriteLock is
                                    // set.
                                    document = KnoDocument.getDocument(dataBase, numDocument, false, bWriteLock);
                                    if (document != null) {
                                        vwDocument = KnoDocView.createDocView(document, vwFormat);
                                        if (vwDocument != null) {
                                            fullDocument = KnoFullDoc.getFullDoc(vwDocument);
                                            if (fullDocument != null) {
                                                String sHead = "";
                                                int iFirstRecord = 1;
                                                if (numPars != -1) {
                                                    // Pages are 1-based. For page 3 with 20 paragraphs
                                                    // per page, the first record is (3-1)*20+1 = 41. A
                                                    // numPars of -1 always starts at record 1, whatever
                                                    // numPage is.
                                                    iFirstRecord = (numPage - 1) * numPars + 1;
                                                }

                                                String sPath = "";
                                                aRet = fullDocument.getXMLDocumentByPars(sHead, csHashcodes, numPars, iFirstRecord, sPath, bInfoExtended, true);
                                                if (aRet == null) {
                                                    this.lastError = KnoFullDoc.getLastError();
                                                }

                                                fullDocument.closeFullDoc();
                                                fullDocument = null;
                                            } else {
                                                this.lastError = KnoFullDoc.getLastError();
                                            }

                                            vwDocument.closeDocView();
                                            vwDocument = null;
                                        } else {
                                            this.lastError = KnoDocView.getLastError();
                                        }

                                        document.closeDocument();
                                        document = null;
                                    } else {
                                        this.lastError = KnoDocument.getLastError();
                                    }

                                    vwFormat.closeFormat();
                                    vwFormat = null;
                                } else {
                                    this.lastError = KnoFormat.getLastError();
                                }
                            }
                        } else {
                            // The same code is used in all three methods when the privilege check
                            // fails. The database is still closed below.
                            this.lastError = 32785;
                        }

                        dataBase.closeDataBase();
                        dataBase = null;
                    } else {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    conexion1.closeConexion();
                    conexion1 = null;
                } else {
                    this.lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                aRet = null;
                // The code is set only if it is still 0, so a code already read from the library
                // wins over this generic one. The rethrown exception is caught by the outer
                // Throwable catch, so the method still returns normally with a null result.
                if (this.lastError == 0) {
                    this.lastError = 2;
                }

                throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 8;
                }

                throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
            } catch (ExceptionKnoSecure e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 70;
                }

                throw new ExceptionKnoSecure("Error en la seguridad: " + e.getMessage());
            } catch (ExceptionKnoFormat e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 9;
                }

                throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
            } catch (ExceptionKnoDocument e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 10;
                }

                throw new ExceptionKnoDocument("Error de documento: " + e.getMessage());
            } catch (ExceptionKnoDocView e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 11;
                }

                throw new ExceptionKnoDocView("Error de vista de documento: " + e.getMessage());
            } catch (ExceptionKnoFullDoc e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 12;
                }

                throw new ExceptionKnoFullDoc("Error de documento completo: " + e.getMessage());
            }
        } catch (Throwable e) {
            // exceptions are not propagated; callers check lastError
        }
        // Each handle is set to null right after its normal close, so only handles left open by an
        // exception reach these closes, and none is closed twice. They close innermost first, the
        // reverse of the order they were opened in.
        this.conexion = null;
        if (fullDocument != null) {
            fullDocument.closeFullDoc();
        }
        if (vwDocument != null) {
            vwDocument.closeDocView();
        }
        if (document != null) {
            document.closeDocument();
        }
        if (vwFormat != null) {
            vwFormat.closeFormat();
        }
        if (dataBase != null) {
            dataBase.closeDataBase();
        }
        if (conexion1 != null) {
            conexion1.closeConexion();
        }

        return aRet;
    }

    /**
     * Builds an XML template for a new document. Each field of the create format carries its name,
     * description, type, hashcode, optional MASK and value from getFieldValue. It returns null on
     * failure.
     */
    public byte[] createDocument(String dataBaseName, boolean bInfoExtended)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        this.lastError = 0;

        byte[] aRet = null;
        KnoRemote conexion1 = null;
        KnoDataBase dataBase = null;
        KnoFormat vwFormat = null;
        KnoDocument document = null;
        KnoDocView vwDocument = null;
        KnoFullDoc fullDocument = null;
        String configFormat = "__KN_COMP_FMT__";
        byte[] result = null;
        try {
            try {
                conexion1 = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

                if (conexion1 != null) {
                    // Unlike the modify and save paths, this call does not keep the connection in
                    // the field.
                    this.conexion = null;
                    dataBase = KnoDataBase.openDataBase(conexion1, dataBaseName);

                    if (dataBase != null) {
                        if (this.isDBPrivileged(dataBaseName, 8)) {
                            result = dataBase.getCreateFormat();

                            this.lastError = KnoDataBase.getLastError();
                            if (this.lastError == 0) {
                                if (result != null) {
                                    configFormat = new String(result);
                                }

                                vwFormat = KnoFormat.openFormat(dataBase, configFormat, 1);

                                // When getCreateFormat returns null, configFormat keeps its
                                // initial value and is only opened. No XML is built and the result
                                // stays null.
                                if ((result != null) && ((this.lastError = KnoFormat.getLastError()) == 0)) {
                                    Vector vFields = vwFormat.getFormatFieldsList(configFormat);
                                    String sXml = "<?xml version='1.0' encoding='ISO-8859-1'?>";
                                    sXml = sXml + "<KNO_DOC DBName='" + dataBaseName + "'>";
                                    Enumeration i = vFields.elements();
                                    while (i.hasMoreElements()) {
                                        KnoFieldInfo field = (KnoFieldInfo) i.nextElement();
                                        String fieldName = field.getFieldName();
                                        String tag = field.getFieldTag();
                                        String description = field.getFieldDescription();
                                        int type = field.getType();
                                        byte hashcode = field.getHashcode();

                                        byte[] aField = dataBase.getFieldValue(fieldName);
                                        byte[] aMask = null;
                                        // A mask is fetched only for field types 2, 3 and 4. Other
                                        // types get no MASK element.
                                        if ((type == 2) || (type == 3) || (type == 4)) {
                                            aMask = dataBase.getFieldMask(fieldName);
                                        }

                                        sXml = sXml + "<" + tag + " name='" + fieldName + "' description='" + description + "' type='" + type + "' hashCode='" + hashcode + "'>";
                                        if (aMask != null) {
                                            String sMask = new String(aMask);
                                            short maskLength = 0;
                                            for (int j = 0; j < sMask.length(); j++) {
                                                // A character counts toward the mask length unless
                                                // it is a backslash at position 0 or a backslash
                                                // directly after another backslash. For example,
                                                // "\99" gives 2 and "\\9" gives 1. The count is
                                                // taken on the raw mask, before the replacements
                                                // below change the backslashes.
                                                if ((sMask.charAt(j) != '\\') || ((j > 0) && (sMask.charAt(j - 1) != '\\'))) {
                                                    maskLength = (short) (maskLength + 1);
                                                }

                                            }

                                            // Backslashes become '~' and '&' becomes '$'. The
                                            // replacement comes after the length count, so the
                                            // length still reflects the raw mask. An unreplaced
                                            // '&' would start an XML entity reference.
                                            String tmpMask = sMask.replace('\\', '~');
                                            sMask = tmpMask.replace('&', '$');
                                            String szMaskLength = new Short(maskLength).toString();
                                            String maskXML = "<MASK length='" + szMaskLength + "'>";
                                            maskXML = maskXML + sMask;
                                            maskXML = maskXML + "</MASK>";
                                            sXml = sXml + maskXML;
                                        }

                                        // A field with no value is still emitted, as an empty
                                        // element.
                                        if (aField != null) {
                                            String s = new String(aField);
                                            sXml = sXml + s + "</" + tag + ">";
                                        } else {
                                            sXml = sXml + "</" + tag + ">";
                                        }
                                    }
                                    sXml = sXml + "</KNO_DOC>";
                                    // The result is set only after the whole field list has been
                                    // written.
                                    aRet = sXml.getBytes();

                                    vwFormat.closeFormat();
                                    vwFormat = null;
                                } else {
                                    this.lastError = KnoFormat.getLastError();
                                }
                            }
                        } else {
                            this.lastError = 32785;
                        }

                        dataBase.closeDataBase();
                        dataBase = null;
                    } else {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    conexion1.closeConexion();
                    conexion1 = null;
                } else {
                    this.lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 2;
                }

                throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 8;
                }

                throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
            } catch (ExceptionKnoSecure e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 70;
                }

                throw new ExceptionKnoSecure("Error en la seguridad: " + e.getMessage());
            } catch (ExceptionKnoFormat e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 9;
                }

                throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
            }
        } catch (Throwable e) {
            // exceptions are not propagated; callers check lastError
        }
        this.conexion = null;
        if (fullDocument != null) {
            fullDocument.closeFullDoc();
        }
        if (vwDocument != null) {
            vwDocument.closeDocView();
        }
        if (document != null) {
            document.closeDocument();
        }
        if (vwFormat != null) {
            vwFormat.closeFormat();
        }
        if (dataBase != null) {
            dataBase.closeDataBase();
        }
        if (conexion1 != null) {
            conexion1.closeConexion();
        }

        return aRet;
    }

    /**
     * Same as the full overload with forzar 0 and no lock.
     */
    public boolean saveDocument(String dataBaseName, int numDocument, Hashtable fields, boolean bIgnoreNotAllowedFields)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        return saveDocument(dataBaseName, numDocument, fields, bIgnoreNotAllowedFields, 0);
    }

    /**
     * Same as the full overload without a lock.
     */
    public boolean saveDocument(String dataBaseName, int numDocument, Hashtable fields, boolean bIgnoreNotAllowedFields, int forzar)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        return saveDocument(dataBaseName, numDocument, fields, bIgnoreNotAllowedFields, forzar, false);
    }

    /**
     * Writes the given field values into an existing document through the modify format. Keys are
     * tag names and values are written as their String.valueOf text.
     */
    public boolean saveDocument(String dataBaseName, int numDocument, Hashtable fields, boolean bIgnoreNotAllowedFields, int forzar, boolean bLock)
            throws ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoDocument,
            ExceptionKnoDocView, ExceptionKnoFullDoc, ExceptionKnoSecure, ExceptionKnoRemote {
        this.lastError = 0;

        byte[] aRet = null;
        KnoRemote conexion1 = null;
        KnoDataBase dataBase = null;
        KnoFormat vwFormat = null;
        KnoDocument document = null;
        KnoDocView vwDocument = null;
        KnoFullDoc fullDocument = null;
        String configFormat = "__KN_COMP_FMT__";
        boolean flag = false;
        try {
            try {
                conexion1 = KnoRemote.openConexion(this.dirIP, this.port, this.userName, this.password, this.cuid, this.iTimer);

                if (conexion1 != null) {
                    this.conexion = conexion1;
                    dataBase = KnoDataBase.openDataBase(conexion1, dataBaseName);

                    if (dataBase != null) {
                        if (this.isDBPrivileged(dataBaseName, 16)) {
                            byte[] result = dataBase.getModifyFormat();

                            this.lastError = KnoDataBase.getLastError();
                            if (this.lastError == 0) {
                                if (result != null) {
                                    configFormat = new String(result);
                                }

                                // The format is opened with mode 2 here, while the read paths use
                                // mode 1.
                                vwFormat = KnoFormat.openFormat(dataBase, configFormat, 2);

                                short[] hashcodes = null;
                                if ((result != null) && ((this.lastError = KnoFormat.getLastError()) == 0)) {
                                    Vector vFields = vwFormat.getFormatFieldsList(configFormat);
                                    String sXml = "<?xml version='1.0' encoding='ISO-8859-1'?>";
                                    sXml = sXml + "<KNO_DOC NumDoc='" + numDocument + "'>";

                                    Enumeration it = fields.keys();

                                    while (it.hasMoreElements()) {
                                        String fieldEdit = (String) it.nextElement();
                                        boolean bFound = false;

                                        Enumeration i = vFields.elements();
                                        while (i.hasMoreElements()) {
                                            KnoFieldInfo field = (KnoFieldInfo) i.nextElement();

                                            String fieldName = field.getFieldTag();

                                            // Tags match keys without regard to case, and the XML
                                            // uses the format's spelling of the tag, not the
                                            // key's. Two keys that differ only in case both match
                                            // the same tag and emit it twice.
                                            if (fieldName.compareToIgnoreCase(fieldEdit) == 0) {
                                                flag = true;
                                                bFound = true;
                                                sXml = sXml + "<" + fieldName + ">";
                                                // Hashtable holds no null values, so valueOf always
                                                // gets an object. Only the text content is escaped,
                                                // not the tag name.
                                                sXml = sXml + escapeXmlText(String.valueOf(fields.get(fieldEdit)));
                                                sXml = sXml + "</" + fieldName + ">";
                                            }

                                        }

                                        // Any key that matches no tag ends the whole save with
                                        // format error 9 and a false result, unless
                                        // bIgnoreNotAllowedFields is set. In that case the key is
                                        // dropped.
                                        if ((!bFound) && (!bIgnoreNotAllowedFields)) {
                                            throw new ExceptionKnoFormat();
                                        }

                                    }

                                    sXml = sXml + "</KNO_DOC>";

                                    // flag is true only if at least one key matched a tag.
                                    // Otherwise no document is opened and nothing is written.
                                    if (flag) {
                                        document = KnoDocument.getDocument(dataBase, numDocument, false, bLock);

                                        if (document != null) {
                                            vwDocument = KnoDocView.createDocView(document, vwFormat);
                                            if (vwDocument != null) {
                                                fullDocument = KnoFullDoc.getFullDoc(vwDocument);
                                                if (fullDocument != null) {
                                                    if (fullDocument.modifyXMLDocument(sXml, numDocument, 0)) {
                                                        // On success the error code becomes the value
                                                        // returned by unlockDocument. When bLock is set,
                                                        // unlockDocument is called again before close.
                                                        this.lastError = document.unlockDocument();
                                                    } else {
                                                        this.lastError = KnoFullDoc.getLastError();
                                                        // Only for this code are the per-field errors copied
                                                        // into FieldsError.
                                                        if (this.lastError == 34768) {
                                                            System.out.println("Error Validacion fullDoc.modifyXmlDocument. DbName: " + dataBaseName + "User: " + this.userName);
                                                            this.FieldsError = dataBase.getFieldsError();
                                                        }
                                                    }

                                                    fullDocument.closeFullDoc();
                                                    fullDocument = null;
                                                } else {
                                                    this.lastError = KnoFullDoc.getLastError();
                                                }

                                                vwDocument.closeDocView();
                                                vwDocument = null;
                                            } else {
                                                this.lastError = KnoDocView.getLastError();
                                            }

                                            if (bLock) {
                                                document.unlockDocument();
                                            }
                                            document.closeDocument();
                                            document = null;
                                        } else {
                                            this.lastError = KnoDocument.getLastError();
                                        }
                                    }

                                } else {
                                    this.lastError = KnoDataBase.getLastError();
                                }

                                vwFormat.closeFormat();
                                vwFormat = null;
                            } else {
                                this.lastError = KnoDataBase.getLastError();
                            }
                        } else {
                            this.lastError = 32785;
                        }

                        dataBase.closeDataBase();
                        dataBase = null;

                    } else {
                        this.lastError = KnoDataBase.getLastError();
                    }

                    conexion1.closeConexion();
                    conexion1 = null;
                } else {
                    this.lastError = KnoRemote.getLastError();
                }
            } catch (ExceptionKnoRemote e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 2;
                }

                throw new ExceptionKnoRemote("Error de conexión: " + e.getMessage());
            } catch (ExceptionKnoDataBase e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 8;
                }

                throw new ExceptionKnoDataBase("Error de base de datos: " + e.getMessage());
            } catch (ExceptionKnoSecure e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 70;
                }

                throw new ExceptionKnoSecure("Error en la seguridad: " + e.getMessage());
            } catch (ExceptionKnoFormat e) {
                aRet = null;
                if (this.lastError == 0) {
                    this.lastError = 9;
                }

                throw new ExceptionKnoFormat("Error de formato: " + e.getMessage());
            }
        } catch (Throwable e) {
            // exceptions are not propagated; callers check lastError
        }
        this.conexion = null;
        if (fullDocument != null) {
            fullDocument.closeFullDoc();
        }
        if (vwDocument != null) {
            vwDocument.closeDocView();
        }
        if (document != null) {
            document.closeDocument();
        }
        if (vwFormat != null) {
            vwFormat.closeFormat();
        }
        if (dataBase != null) {
            dataBase.closeDataBase();
        }
        if (conexion1 != null) {
            conexion1.closeConexion();
        }

        // Only a positive code counts as failure. A zero or negative code returns flag, which is
        // true only if some field was written.
        if (this.lastError > 0) {
            return false;
        }
        return flag;
    }

    /**
     * Delegates with 0 as the third argument.
     */
    public Integer newDocument(String dataBaseName, Hashtable fields)
            throws ExceptionKnoDocument, ExceptionKnoDataBase, ExceptionKnoFormat,
            ExceptionKnoFullDoc, ExceptionKnoDocView, ExceptionKnoSecure, ExceptionKnoRemote {
        return newDocument(dataBaseName, fields, 0);
    }

    /**
     * Escapes only '&', '<' and '>', so the result is fit for element text but not for quoted
     * attribute values. An empty input gives an empty string.
     */
    private static String escapeXmlText(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                case '&':
                    // '&' must be handled so that text already containing an entity is not read as
                    // one.
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
