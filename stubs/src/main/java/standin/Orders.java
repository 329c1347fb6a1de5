package standin;

import java.io.IOException;

/**
 * Stand-in for the document server: one group of the orders that the client sends. Each group
 * reads a request exactly as the client writes it and answers in the layout that the client reads.
 */
public interface Orders {

    /** The error codes of the client (KnoError) that the stand-in answers. */
    int ERR_INVALID_USER = 4;
    int ERR_INVALID_PASSWORD = 5;
    int ERR_UNAVAILABLE_CATALOG = 7;
    int ERR_UNAVAILABLE_DATABASE = 8;
    int ERR_UNAVAILABLE_FORMAT = 9;
    int ERR_UNAVAILABLE_DOCUMENT = 10;
    int ERR_UNAVAILABLE_DOCVIEW = 11;
    int ERR_UNAVAILABLE_FULLDOC = 12;
    int ERR_UNAVAILABLE_QUERY = 13;
    int ERR_UNAVAILABLE_QRYVW = 14;
    int ERR_UNAVAILABLE_LEGTERMSVW = 15;
    int ERR_UNAVAILABLE_OBJADM = 16;
    int ERR_UNAVAILABLE_OBJCOL = 21;
    int ERR_UNAVAILABLE_THESAURUS = 50;
    int ERR_UNAVAILABLE_LEGTERMS = 60;
    int ERR_UNAVAILABLE_SECURE = 70;
    int ERR_LOCKED_DOCUMENT = 80;
    int ERR_INVALID_DOCUMENT = 81;
    int ERR_FILENOTFOUND = 32769;
    int ERR_ALIAS_NOTFOUND = 32783;
    int ERR_INVALID_USERGRANT = 32785;
    int ERR_BAD_DOKNUM = 32803;
    int ERR_QRY_SYNTAX = 32840;
    int ERR_QRY_CMP_NOEXIST = 32841;
    /** A session that is open already (the client's "user in use"). */
    int ERR_SESSION_IN_USE = 32983;
    int ERR_BAD_FORMED_XML = 33022;
    int ERR_PAGE = 33052;
    /** The status of a write that fails validation; the field errors follow it. */
    int ERR_VALIDATE = 34768;
    /** The client's "already exists" code: a term that the field has already. */
    int ERR_VALIDATE_DESCDUP = 34775;
    int ERR_VALIDATE_NOFIELD = 34777;

    /** Answers the order if it belongs to this group; false leaves it to the next group. */
    boolean answer(int order, Session s) throws IOException;
}
