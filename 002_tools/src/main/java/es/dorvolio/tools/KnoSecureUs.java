/*
 * Runs a security session for one user over a KnoRemote connection. openSecureUs creates an
 * instance and performs the open exchange, which stores the connection and the handle the server
 * returns. Each later request writes an order char, the handle as a char and any arguments,
 * flushes, then reads a status char. The status of the most recent request is kept in a static
 * field that all instances share, so getLastError reports whichever session replied last.
 * Permission checks, grant retrieval, group listing, user-type queries and closing all follow this
 * write-flush-read pattern.
 */
package es.dorvolio.tools;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class KnoSecureUs {

        //Datos de acceso
        private String userName = "SYSADM";
        /**
         * Replaced by the open exchange in the same way as userName.
         */
        private String password = "";
        //Tamaños de datos
        private static int TAM_CLAVEUSU = 16;
        private static int TAM_ALIAS    = 16;
        private static int TAM_FORMAT   = 16;

        /**
         * Set only by the open exchange, so no other request can run before seguridad has stored
         * the connection.
         */
        private KnoRemote remote = null;
        /**
         * Starts at -1; getHandle casts to char, so -1 would go out as 0xffff, the same value
         * seguridad stores when the open is refused.
         */
        private int handle = -1;
        /**
         * Static, so it is shared by every instance and overwritten by each request, whichever
         * session makes it.
         */
        private static int lastError = 0;

    /**
     * Instances come only from openSecureUs, which runs the open exchange before handing one out.
     */
    private KnoSecureUs(){
    }

    /**
     * Asks the server whether this session may use the database named by Alias and returns the raw
     * status char, which is also kept in lastError; its meaning is left to the caller. An
     * IOException becomes ExceptionKnoRemote with ERR_UNAVAILABLE_SERVER. Any other failure, such
     * as a null Alias failing at length(), becomes ExceptionKnoSecure with ERR_UNAVAILABLE_SECURE.
     */
    protected int canIAccessDataBase(String Alias) throws ExceptionKnoRemote,ExceptionKnoSecure
    {
            try {
                int i =0;
                char orden = KnoOrder.SECUREUSER_CANIACCESSDATABASE;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());

                // The alias is sent as an int length followed by its characters; an empty alias
                // sends only the length 0.
                i = Alias.length();
                remote.out.writeInt(i);
                if (i > 0) remote.out.writeBytes(Alias);

                // The request is flushed before reading the reply, so it is not left in the output
                // buffer while the read waits.
                remote.out.flush();

                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Same request shape and error handling as canIAccessDataBase, with the order for creating
     * records.
     */
    protected int canICreateNewRecords(String Alias) throws ExceptionKnoRemote,ExceptionKnoSecure
    {
            try {
                int i =0;
                char orden = KnoOrder.SECUREUSER_CANICREATENEWRECORDS;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());

                i = Alias.length();
                remote.out.writeInt(i);
                if (i > 0) remote.out.writeBytes(Alias);

                remote.out.flush();

                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Same request shape and error handling as canIAccessDataBase, with the order for modifying
     * records.
     */
    protected int canIModifyRecords(String Alias) throws ExceptionKnoRemote,ExceptionKnoSecure
    {
            try {
                int i =0;
                char orden = KnoOrder.SECUREUSER_CANIMODIFYRECORDS;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());

                i = Alias.length();
                remote.out.writeInt(i);
                if (i > 0) remote.out.writeBytes(Alias);

                remote.out.flush();

                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Same request shape and error handling as canIAccessDataBase, with the order for deleting
     * records.
     */
    protected int canIDeleteRecords(String Alias) throws ExceptionKnoRemote,ExceptionKnoSecure
    {
            try {
                int i =0;
                char orden = KnoOrder.SECUREUSER_CANIDELETERECORDS;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());

                i = Alias.length();
                remote.out.writeInt(i);
                if (i > 0) remote.out.writeBytes(Alias);

                remote.out.flush();

                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Same request shape and error handling as canIAccessDataBase, with the order for updating
     * formats.
     */
    protected int canIUpdateFormats(String Alias) throws ExceptionKnoRemote,ExceptionKnoSecure
    {
            try {
                int i =0;
                char orden = KnoOrder.SECUREUSER_CANIUPDATEFORMATS;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());

                i = Alias.length();
                remote.out.writeInt(i);
                if (i > 0) remote.out.writeBytes(Alias);

                remote.out.flush();

                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Same request shape and error handling as canIAccessDataBase, with the order for updating
     * legal terms.
     */
    protected int canIUpdateLegalterms(String Alias) throws ExceptionKnoRemote,ExceptionKnoSecure
    {
            try {
                int i =0;
                char orden = KnoOrder.SECUREUSER_CANIUPDATELEGALTERMS;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());

                i = Alias.length();
                remote.out.writeInt(i);
                if (i > 0) remote.out.writeBytes(Alias);

                remote.out.flush();

                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Same request shape and error handling as canIAccessDataBase, with the total-access order.
     */
    protected int haveITotalAccess(String Alias) throws ExceptionKnoRemote,ExceptionKnoSecure
    {
            try {
                int i =0;
                char orden = KnoOrder.SECUREUSER_HAVEIDBTOTALACCESS;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());

                i = Alias.length();
                remote.out.writeInt(i);
                if (i > 0) remote.out.writeBytes(Alias);

                remote.out.flush();
                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Sends the same alias request as the permission checks. On a zero status it fills a
     * KnoDBGrant from the block that follows.
     */
    protected KnoDBGrant getDatabaseGrant(String Alias) throws ExceptionKnoRemote,ExceptionKnoSecure
    {
            KnoDBGrant knoDBGrant = new KnoDBGrant();
            try {
                int i =0;
                char orden = KnoOrder.SECUREUSER_GETDATABASEGRANT;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());

                i = Alias.length();
                remote.out.writeInt(i);
                if (i > 0) remote.out.writeBytes(Alias);

                remote.out.flush();

                lastError = remote.in.readChar();
                // Only a zero status is followed by the grant block. Otherwise the returned
                // KnoDBGrant stays as freshly constructed, and the caller must check getLastError
                // to tell the two cases apart.
                if (lastError == 0) {
                    //Preparamos un array de bytes para leer el BLOB
                    byte[] array = KnoUtil.readBytes(remote, 1610);
                    // The block is read as a fixed 1610 bytes, and every field below is taken from
                    // this one buffer in turn, so the order of the setters must match the layout
                    // of the block.
                    ByteBuffer bytes = ByteBuffer.wrap(array);
                    // The alias, the user and the seven format fields are each read with width + 1
                    // = 17. The type is read as a byte and the grants as a word, both between the
                    // alias and the formats.
                    knoDBGrant.setAlias(KnoUtil.ByteBuffer2String(bytes, TAM_ALIAS+1));
                    knoDBGrant.setType(KnoUtil.ByteBuffer2Byte(bytes));
                    knoDBGrant.setUser(KnoUtil.ByteBuffer2String(bytes, TAM_CLAVEUSU+1));
                    knoDBGrant.setGrants(KnoUtil.ByteBuffer2Word(bytes));
                    knoDBGrant.setFmtView(KnoUtil.ByteBuffer2String(bytes, TAM_FORMAT+1));
                    knoDBGrant.setFmtCreate(KnoUtil.ByteBuffer2String(bytes, TAM_FORMAT+1));
                    knoDBGrant.setFmtModify(KnoUtil.ByteBuffer2String(bytes, TAM_FORMAT+1));
                    knoDBGrant.setFmtQuery(KnoUtil.ByteBuffer2String(bytes, TAM_FORMAT+1));
                    knoDBGrant.setFmtResult(KnoUtil.ByteBuffer2String(bytes, TAM_FORMAT+1));
                    knoDBGrant.setFmtNewFmt(KnoUtil.ByteBuffer2String(bytes, TAM_FORMAT+1));
                    knoDBGrant.setDefImpDoc(KnoUtil.ByteBuffer2String(bytes, TAM_FORMAT+1));
                }
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return knoDBGrant;
    }

    /**
     * Narrows the int handle to the 16-bit char the protocol sends.
     */
    protected char getHandle() {
            return (char) handle;
    }

    /**
     * Reports the status of the last request made by any instance, because lastError is static.
     */
    protected static int getLastError() {
            return lastError;
    }

    /**
     * Returns null, not an exception, when the server refuses the open with a non-zero status. An
     * empty user name or a transport failure throws ExceptionKnoSecure instead.
     */
    protected static KnoSecureUs openSecureUs(KnoRemote rem,String user, String pass) throws ExceptionKnoSecure {
    KnoSecureUs secure = new KnoSecureUs();
    //apertura
            if (secure.seguridad(rem,user, pass) != 0)
        secure=null;
        return secure;
    }

    /**
     * Unlike the other requests, every failure here, an IOException included, is reported as
     * ExceptionKnoSecure with ERR_UNAVAILABLE_SECURE.
     */
    protected void closeSecureUs() throws ExceptionKnoSecure {
            try {
                    char orden = KnoOrder.SECUREUSER_CLOSE;
                    
                    remote.out.writeChar(orden);
                    // Passes the int handle directly rather than going through getHandle.
                    remote.out.writeChar(handle);
                    remote.out.flush();

                    lastError = remote.in.readChar();
            } catch (Exception e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
    }

    /**
     * Stores the connection and credentials, then sends the open order with the user name and
     * password. Each is sent as an int length plus its characters, and no handle is sent because
     * none exists yet.
     */
    private int seguridad(KnoRemote rem, String user, String pass) throws ExceptionKnoSecure {
            remote = rem;
            userName = user;
            password = pass;
            // Only the exact empty string is rejected here. A null user passes this test, fails at
            // length() inside the try and ends as ExceptionKnoSecure.
            if("".equals(userName)){
                    throw new ExceptionKnoSecure("Error en usuario.");
            }
            try {
                    int i =0;
                    char orden = KnoOrder.SECUREUSER_OPEN;

                    remote.out.writeChar(orden);
                    i = userName.length();
                    remote.out.writeInt(i);
                    if (i > 0) remote.out.writeBytes(userName);
                    i = password.length();
                    remote.out.writeInt(i);
                    if (i > 0) remote.out.writeBytes(password);
                    remote.out.flush();
                    byte[] tmp;

                    lastError = remote.in.readChar();
                    // On success the reply carries the handle, then the user name and password,
                    // each length-prefixed, and these replace the values that were sent.
                    if (lastError == 0) {
                            handle = remote.in.readChar();
                            i = remote.in.readInt();
                            tmp = new byte[i];
                            remote.in.read(tmp);
                            userName=new String(tmp);

                            tmp = null;

                            i = remote.in.readInt();
                            tmp = new byte[i];
                            remote.in.read(tmp);
                            password=new String(tmp);
                    }else{
                            // A refused open sets the handle to 0xffff, and openSecureUs then
                            // discards the instance.
                            handle = 0xffff;

                    }
            } catch (Exception Ex){
                    // Any failure, an IOException included, comes out as ExceptionKnoSecure.
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }//seguridad

    /**
     * This method reads names of ACL as Groups of user used in Legal Terms View
     *
     * @param Groups Vector with ACL name sorted
     * @param nIterator MUST BE "\n"
     */
    private int InitUserGroups(Vector Groups, char nIterator) throws ExceptionKnoRemote,ExceptionKnoLegTermsVw {
        //InitUserGrupos
        try {
            // Starts a group listing by sending the order, the handle and the iterator char, then
            // reads a status char.
            char orden = KnoOrder.SECUREUSER_INITGROUPSINUSERITERATOR;
            int i =0;

            remote.out.writeChar(orden);
            remote.out.writeChar(getHandle());
            remote.out.writeChar(nIterator);
            remote.out.flush();
            lastError = remote.in.readChar();
            // A status below 0x8000 is the number of entries that follow, each an int length and
            // that many bytes. Entries whose length is not positive add nothing to Groups. The
            // status is returned whether or not it was a count.
            if (lastError < 0x8000) {
                int c=lastError;
                for (int n = 0; n < c; n++) {
                    i=remote.in.readInt();
                    if(i>0){
                        byte[] term = new byte[i];
                        remote.in.read(term);
                        Groups.addElement(new String(term));
                    }
                }
            }
        } catch (IOException e) {
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote();
        }catch (Exception Ex){
            lastError = KnoError.ERR_UNAVAILABLE_LEGTERMSVW;
            throw new ExceptionKnoLegTermsVw();
        }
        return lastError;
    }

    /**
     * Fetches the next batch of the listing started by InitUserGroups and reads it in the same
     * way. Unlike InitUserGroups, a non-IO failure here sets ERR_UNAVAILABLE_SECURE while still
     * throwing ExceptionKnoLegTermsVw.
     */
    private int CurrentUserGroups(Vector Groups, char nIterator) throws ExceptionKnoRemote,ExceptionKnoLegTermsVw {
        try {
            char orden = KnoOrder.SECUREUSER_GETCURRENTGROUPSINUSERITERATOR;
            int i =0;

            remote.out.writeChar(orden);
            remote.out.writeChar(getHandle());
            remote.out.writeChar(nIterator);
            remote.out.flush();
            lastError = remote.in.readChar();
            if (lastError < 0x8000) {
                int c=lastError;
                for (int n = 0; n < c; n++) {
                    i=remote.in.readInt();
                    if(i>0){
                        byte[] term = new byte[i];
                        remote.in.read(term);
                        Groups.addElement(new String(term));
                    }
                }
            }
        } catch (IOException e) {
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote();
        }catch (Exception Ex){
            lastError = KnoError.ERR_UNAVAILABLE_SECURE;
            throw new ExceptionKnoLegTermsVw();
        }
        return lastError;
    }

    /**
     * Gathers all group names into one Vector. The first batch comes from InitUserGroups, and more
     * batches are asked for only while the returned count is exactly 10. For example, replies of
     * 10, 10 and 3 entries give 23 names over three calls, while a first reply of 3 stops at once.
     * Any other status returns whatever has been gathered so far.
     */
    protected Vector getUserGroups() throws ExceptionKnoRemote,ExceptionKnoLegTermsVw {
        Vector Groups = new Vector();
        if(InitUserGroups(Groups, '\n') == 10){
            while(CurrentUserGroups(Groups,'\n') == 10){}
        }
        return Groups;
    }

    /**
     * Sends only the order and the handle and returns the status char unchanged.
     */
    protected int AmIAdministratorUser() throws ExceptionKnoRemote,ExceptionKnoSecure
    {//TIPO DE USUARIO
            try {
                char orden = KnoOrder.SECUREUSER_AMIADMINISTRATOR;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());
                remote.out.flush();
                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Same exchange as AmIAdministratorUser, with the standard-user order.
     */
    protected int AmIStandardUser() throws ExceptionKnoRemote,ExceptionKnoSecure
    {//TIPO DE USUARIO
            try {
                char orden = KnoOrder.SECUREUSER_AMISTANDARD;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());
                remote.out.flush();
                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

    /**
     * Same exchange as AmIAdministratorUser, with the restricted-user order.
     */
    protected int AmIRestringedUser() throws ExceptionKnoRemote,ExceptionKnoSecure
    {//TIPO DE USUARIO
            try {
                char orden = KnoOrder.SECUREUSER_AMIRESTRINGED;

                remote.out.writeChar(orden);
                remote.out.writeChar(getHandle());
                remote.out.flush();
                lastError = remote.in.readChar();
            } catch (IOException e) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                    throw new ExceptionKnoRemote();
            }catch (Exception Ex){
                    lastError = KnoError.ERR_UNAVAILABLE_SECURE;
                    throw new ExceptionKnoSecure();
            }
            return lastError;
    }

}
