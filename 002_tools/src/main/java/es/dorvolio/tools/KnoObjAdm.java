package es.dorvolio.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class KnoObjAdm {

    private KnoRemote   remote      = null;
    private String      remAlias    = "";
    private String      userName    = "";
    private String      password    = "";
    private char        handle      = 65535;

    private static int  lastError   = 0;

    private KnoObjAdm() {
    }

    protected KnoRemote getRemote() {
        return remote;
    }

    private byte[] readBlock(int len) throws IOException {
        byte[] buf = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
        int left = len;
        while (left > 0) {
            int n = Math.min(left, buf.length);
            remote.in.in.readFully(buf, 0, n);
            baos.write(buf, 0, n);
            left -= n;
        }
        return baos.toByteArray();
    }

    private int abreObjAdm(KnoRemote rem, String alias, String user, String pass)
        throws ExceptionKnoObjAdm {
        if (rem == null) {
            throw new ExceptionKnoObjAdm("Unspecified server (1) abreObjAdm.");
        } else if (alias == null || alias.compareTo("") == 0) {
            throw new ExceptionKnoObjAdm("Unspecified alias abreObjAdm.");
        } else if (user == null || user.compareTo("") == 0) {
            throw new ExceptionKnoObjAdm("Unspecified user abreObjAdm.");
        }
        remote = rem;
        remAlias = alias;
        userName = user;
        password = pass;
        // Errors raised while talking to the server are swallowed; the caller checks the returned code
        try {
            try {
                final char orden = KnoOrder.OBJADM_OPEN;
                int count = 0;
                // CHAR        Codigo de Orden.
                remote.out.writeChar(orden);
                // INTEGER     Length Alias
                count = remAlias.length();
                remote.out.writeInt(count);
                // STRING      Alias
                if (count > 0) {
                    remote.out.writeBytes(remAlias);
                }
                // INTEGER     Length User
                count = userName.length();
                remote.out.writeInt(count);
                // STRING      User
                if (count > 0) {
                    remote.out.writeBytes(userName);
                }
                // INTEGER     Length Password
                count = password.length();
                remote.out.writeInt(count);
                // STRING      Password
                if (count > 0) {
                    remote.out.writeBytes(password);
                }
                remote.out.flush();
                // CHAR        Codigo de Error
                lastError = remote.in.readChar();
                if (lastError == 0) {
                    // CHAR        Handle ObjAdm
                    handle = remote.in.readChar();
                    // INTEGER     Length Alias
                    count = remote.in.readInt();
                    // STRING      Alias
                    byte[] tmp = readBlock(count);
                    remAlias = new String(tmp);
                } else {
                    handle = 65535;
                }
            } catch (IOException e) {
                remote = null;
                remAlias = "";
                userName = "";
                password = "";
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoObjAdm("Unavailable server (2) abreObjAdm: " + e.getMessage());
            } catch (Exception e) {
                remote = null;
                remAlias = "";
                userName = "";
                password = "";
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
                throw new ExceptionKnoObjAdm("Unavailable objAdm abreObjAdm: " + e.getMessage());
            }
        } catch (Throwable e) {
        }
        return lastError;
    }

    protected void closeObjAdm() throws ExceptionKnoObjAdm {
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) closeObjAdm.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) closeObjAdm.");
        }
        try {
            final char orden = KnoOrder.OBJADM_CLOSE;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(handle);
            remote.out.flush();
            // CHAR        Codigo de Error
            lastError = remote.in.readChar();
        } catch (IOException e) {
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoObjAdm("Unavailable server (2) closeObjAdm: " + e.getMessage());
        } catch (Exception e) {
            lastError = 13;
            throw new ExceptionKnoObjAdm("Unavailable objAdm (2) closeObjAdm: " + e.getMessage());
        }
    }

    protected char getHandle() {
        return handle;
    }

    protected static int getLastError() {
        return lastError;
    }

    @Deprecated
    protected byte[] getObjectByKey(String key) throws ExceptionKnoObjAdm {
        byte[]      ba = null;
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByKey.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByKey.");
        }
        try {
            try {
                final char orden = KnoOrder.OBJADM_GETOBJECTBYKEY;
                int count = 0;
                // CHAR        Codigo de Orden.
                remote.out.writeChar(orden);
                // CHAR        Handle ObjAdm
                remote.out.writeChar(getHandle());
                // INTEGER     Length
                count = key.length();
                if (count > 0) {
                    key = '\u0001' + key;
                    count++;
                }
                remote.out.writeChar((char) count);
                // STRING      Key
                if (count > 0) {
                    remote.out.writeBytes(key);
                }
                remote.out.flush();
                // CHAR        Codigo de Error
                lastError = remote.in.readChar();
                if (lastError != 0) {
                    ba = null;
                } else {
                    // INTEGER     Length
                    int nLen = remote.in.readInt();
                    ba = readBlock(nLen);
                    if (ba.length < nLen) {
                        ba = null;
                        lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                    }
                }
            } catch (IOException e) {
                ba = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByKey: " + e.getMessage());
            } catch (Exception e) {
                ba = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
                throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByKey: " + e.getMessage());
            }
        } catch (Throwable e) {
        }
        return ba;
    }
    
    protected byte[] getObjectByKey( OutputStream out, String key, byte typeTrans,
            char page ) throws ExceptionKnoObjAdm {
        byte[]      ba = null;
        String      traza = "KnoObjAdm - getObjectByKey: " + key;
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByKey.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByKey.");
        }
        try {
            final char orden = KnoOrder.OBJADM_GETOBJECTBYKEY;
            int count = 0;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Length
            count = key.length();
            if (count > 0) {
                key = '\u0001' + key;
                count++;
            }
            remote.out.writeChar((char) count);
            // STRING      Key
            if (count > 0) {
                remote.out.writeBytes(key);
            }
            remote.out.writeByte( typeTrans );
            remote.out.writeChar(page);
            remote.out.flush();
            // CHAR        Codigo de Error
            lastError = remote.in.readChar();
            traza += (", lastError: " + lastError);
            if (lastError != 0) {
                ba = null;
            } else {
                // INTEGER     Length
                int nLen = remote.in.readInt();
                traza += (", readInput nLen " + nLen + " bytes");
                int readBytes = KnoSupport.readInput(out, remote.in, nLen);
                traza += (", readBytes " + readBytes + " bytes");
                if (readBytes == -1 || readBytes < nLen) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
            }
        } catch (IOException e) {
            ba = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByKey: " + e.getMessage());
        } catch (Exception e) {
            ba = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByKey: " + e.getMessage());
        }
        return ba;
    }
    
    protected byte[] getObjectByKey( String key, byte typeTrans,
            char page ) throws ExceptionKnoObjAdm {
        byte[]      ba = null;
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByKey.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByKey.");
        }
        try {
            final char orden = KnoOrder.OBJADM_GETOBJECTBYKEY;
            int count = 0;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Length
            count = key.length();
            if (count > 0) {
                key = '\u0001' + key;
                count++;
            }
            remote.out.writeChar((char) count);
            // STRING      Key
            if (count > 0) {
                remote.out.writeBytes(key);
            }
            remote.out.writeByte( typeTrans );
            remote.out.writeChar(page);
            remote.out.flush();
            // CHAR        Codigo de Error
            lastError = remote.in.readChar();
            if (lastError != 0) {
                ba = null;
            } else {
                // INTEGER     Length
                int nLen = remote.in.readInt();
                ba = new byte[nLen];
                remote.in.in.readFully( ba );
                if (ba.length < nLen) {
                    ba = null;
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
            }
        } catch (IOException e) {
            ba = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByKey: " + e.getMessage());
        } catch (Exception e) {
            ba = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByKey: " + e.getMessage());
        }
        return ba;
    }
    
    protected int getObjectByKey3(String key) throws ExceptionKnoObjAdm {
        int         tam = 0;
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByKey.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByKey.");
        }
        try {
            try {
                final char orden = KnoOrder.OBJADM_GETOBJECTBYKEYTRES;
                int count = 0;
                // CHAR        Codigo de Orden.
                remote.out.writeChar(orden);
                // CHAR        Handle ObjAdm
                remote.out.writeChar(getHandle());
                // INTEGER     Length
                count = key.length();
                if (count > 0) {
                    key = '\u0001' + key;
                    count++;
                }
                remote.out.writeChar((char) count);
                // STRING      Key
                if (count > 0) {
                    remote.out.writeBytes(key);
                }
                remote.out.flush();
                // CHAR        Codigo de Error
                lastError = remote.in.readChar();
                if (lastError != 0) {
                    tam = 0;
                } else {
                    tam = remote.in.readInt();
                }
            } catch (IOException e) {
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByKey: " + e.getMessage());
            } catch (Exception e) {
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
                throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByKey: " + e.getMessage());
            }
        } catch (Throwable e) {
        }
        return tam;
    }

    protected byte[] getObjectByKeyPar(String key, int iPos, int iTam) throws ExceptionKnoObjAdm {
        ByteArrayOutputStream    baos = null;

        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByKey.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByKey.");
        }
        try {
            final char orden = KnoOrder.OBJADM_GETOBJECTBYKEYPAR;
            int count = 0;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Length
            count = key.length();
            if (count > 0) {
                key = '\u0001' + key;
                count++;
            }
            remote.out.writeChar((char) count);
            // STRING      Key
            if (count > 0) {
                remote.out.writeBytes(key);
            }
            remote.out.writeInt(iPos);
            remote.out.writeInt(iTam);
            remote.out.flush();
            //  Recibo Codigo de Error
            lastError = remote.in.readChar();
            //  Recibo el tamaño de bloque leido
            if( lastError != 0 )        return null;
            iTam = remote.in.readInt();
            if( iTam <= 0 )             return null;
            //  Leo el bloque
            baos = new ByteArrayOutputStream();
            int readBytes = KnoSupport.readInput(baos, remote.in, iTam);
            if (readBytes == -1 || readBytes < iTam) {
                lastError = 21;
                return null;
            }
        } catch (IOException e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByKey: " + e.getMessage());
        } catch (Exception e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByKey: " + e.getMessage());
        }
        return baos.toByteArray();
    }

    protected byte[] getObjectByName(String name) throws ExceptionKnoObjAdm {
        byte[]      ba = null;
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByName.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByName.");
        }
        try {
            try {
                final char orden = KnoOrder.OBJADM_GETOBJECTBYNAME;
                int count = 0;
                // CHAR        Codigo de Orden.
                remote.out.writeChar(orden);
                // CHAR        Handle ObjAdm
                remote.out.writeChar(getHandle());
                // INTEGER     Length
                count = name.length();
                remote.out.writeInt(count);
                // STRING      Name
                if (count > 0) {
                    remote.out.writeBytes(name);
                }
                remote.out.flush();
                // CHAR        Codigo de Error
                lastError = remote.in.readChar();
                if (lastError != 0) {
                    ba = null;
                } else {
                    // INTEGER     Length
                    int nLen = remote.in.readInt();
                    System.out.println("size: " + nLen);
                    ba = readBlock(nLen);
                    if (ba.length < nLen) {
                        ba = null;
                        lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                    }
                }
            } catch (IOException e) {
                ba = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByName: " + e.getMessage());
            } catch (Exception e) {
                ba = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
                throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByName: " + e.getMessage());
            }
        } catch (Throwable e) {
        }
        return ba;
    }

    protected void getObjectByName(OutputStream out, String name) throws ExceptionKnoObjAdm {
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByName.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByName.");
        }
        try {
            final char orden = KnoOrder.OBJADM_GETOBJECTBYNAME;
            int count = 0;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Length
            count = name.length();
            remote.out.writeInt(count);
            // STRING      Name
            if (count > 0) {
                remote.out.writeBytes(name);
            }
            remote.out.flush();
            // CHAR        Codigo de Error
            lastError = remote.in.readChar();
            if (lastError == 0) {
                // INTEGER     Length
                int nLen = remote.in.readInt();
                int readBytes = KnoSupport.readInput(out, remote.in, nLen);
                if (readBytes == -1 || readBytes < nLen) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
            }
        } catch (IOException e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByName: " + e.getMessage());
        } catch (Exception e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByName: " + e.getMessage());
        }
    }

    protected int getObjectByName3(String name) throws ExceptionKnoObjAdm {
        int         tam = 0;
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByName3.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByName3.");
        }
        try {
            final char orden = KnoOrder.OBJADM_GETOBJECTBYNAMETRES;
            int count = 0;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Length
            count = name.length();
            remote.out.writeInt(count);
            // STRING      Name
            if (count > 0) {
                remote.out.writeBytes(name);
            }
            remote.out.flush();
            // CHAR        Codigo de Error
            lastError = remote.in.readChar();
            if (lastError == 0) {
                tam = remote.in.readInt();
            }
        } catch (IOException e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByName3: " + e.getMessage());
        } catch (Exception e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByName3: " + e.getMessage());
        }
        return tam;
    }

    protected byte[] getObjectByNamePar(String name, int iPos, int iTam) throws ExceptionKnoObjAdm {
        ByteArrayOutputStream    baos = null;

        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectByName.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectByName.");
        }
        try {
            final char orden = KnoOrder.OBJADM_GETOBJECTBYNAMEPAR;
            int count = 0;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Length
            count = name.length();
            remote.out.writeInt(count);
            // STRING      Name
            if (count > 0) {
                remote.out.writeBytes(name);
            }
            remote.out.writeInt(iPos);
            remote.out.writeInt(iTam);
            remote.out.flush();
            //  Recibo Codigo de Error
            lastError = remote.in.readChar();
            //  Recibo el tamaño de bloque leido
            if( lastError != 0 )        return null;
            iTam = remote.in.readInt();
            //  Si es cero, fin de fichero
            if( iTam == 0 )	{
                lastError = 32769;
                return null;
            }
            //  Leo el bloque
            baos = new ByteArrayOutputStream();
            int readBytes = KnoSupport.readInput(baos, remote.in, iTam);
            if (readBytes == -1 || readBytes < iTam) {
                lastError = 21;
                return null;
            }
        } catch (IOException e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectByName: " + e.getMessage());
        } catch (Exception e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectByName: " + e.getMessage());
        }
        return baos.toByteArray();
    }

    protected int getObjectNumPagesByName ( String name ) throws ExceptionKnoObjAdm {
        int         numPages = 0;

        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectPageByName.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectPageByName.");
        }
        try {
            try {
                final char orden = KnoOrder.OBJADM_GETPAGESBYNAME;
                int count = 0;
                // CHAR        Codigo de Orden.
                remote.out.writeChar(orden);
                // CHAR        Handle ObjAdm
                remote.out.writeChar ( getHandle() );
                // INTEGER     Length
                count = name.length();
                remote.out.writeInt ( count );
                // STRING      Name
                if ( count > 0 ) {
                    remote.out.writeBytes ( name );
                }
                remote.out.flush();
                // CHAR        Codigo de Error
                lastError = remote.in.readChar();
                if (lastError == 0) {
                    // INTEGER     numPages
                    numPages = remote.in.readInt();
                }
            } catch (IOException e) {
                numPages = 0;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectNumPagesByName: " + e.getMessage());
            } catch (Exception e) {
                numPages = 0;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
                throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectNumPagesByName: " + e.getMessage());
            }
        } catch (Throwable e) {
        }

        return numPages;
    }

    protected byte[] getObjectPageByName( String name, char page, int type )  throws ExceptionKnoObjAdm {
        byte[]      ba = null;
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) getObjectPageByName.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objAdm (1) getObjectPageByName.");
        }
        try {
            try {
                final char orden = KnoOrder.OBJADM_GETPAGEBYNAME;
                int count = 0;
                // CHAR        Codigo de Orden.
                remote.out.writeChar(orden);
                // CHAR        Handle ObjAdm
                remote.out.writeChar ( getHandle() );
                // INTEGER     Length del Nombre.
                count = name.length();
                remote.out.writeInt ( count );
                // STRING      Name
                if ( count > 0 ) {
                    remote.out.writeBytes ( name );
                }
                // CHAR        Page
                remote.out.writeChar(  page );
                // INTEGER     Type
                remote.out.writeInt ( type );
                remote.out.flush();
                // CHAR        Codigo de Error
                lastError = remote.in.readChar();
                if (lastError != 0) {
                    ba = null;
                } else {
                    // INTEGER     Length
                    int nLen = remote.in.readInt();
                    ba = readBlock(nLen);
                    if (ba.length < nLen) {
                        ba = null;
                        lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                    }
                }
            } catch (IOException e) {
                ba = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
                }
                throw new ExceptionKnoObjAdm("Unavailable server (2) getObjectPageByName: " + e.getMessage());
            } catch (Exception e) {
                ba = null;
                if (lastError == 0) {
                    lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                }
                throw new ExceptionKnoObjAdm("Unavailable objAdm (2) getObjectPageByName: " + e.getMessage());
            }
        } catch (Throwable e) {
        }
        return ba;
    }


    protected static KnoObjAdm openObjAdm(KnoRemote rem, String alias, String user, String pass)
        throws ExceptionKnoObjAdm {
        KnoObjAdm   objAdm = null;
        if (rem == null) {
            throw new ExceptionKnoObjAdm("Unspecified server openObjAdm.");
        } else if (alias == null || alias.compareTo("") == 0) {
            throw new ExceptionKnoObjAdm("Unspecified alias openObjAdm.");
        } else if (user == null || user.compareTo("") == 0) {
            throw new ExceptionKnoObjAdm("Unspecified user openObjAdm.");
        }
        try {
            try {
                objAdm = new KnoObjAdm();
                int iErr = objAdm.abreObjAdm(rem, alias, user, pass);
                if (iErr != 0 || objAdm.getHandle() == 65535) {
                    objAdm = null;
                }
            } catch (Exception e) {
                objAdm = null;
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
                throw new ExceptionKnoObjAdm("Unavailable objAdm openObjAdm: " + e.getMessage());
            }
        } catch (Throwable e) {
        }
        return objAdm;
    }

    protected int setObjectPar(String name, int iPos, int iTam, byte[] ba, boolean bForce) throws ExceptionKnoObjAdm {

        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) setObjectPar.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objadm (1) setObjectPar.");
        }
        try {
            final char orden = KnoOrder.OBJADM_INSERTOBJECTPAR;
            int count = 0;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Length Name
            count = name.length();
            remote.out.writeInt(count);
            // STRING      Name
            if (count > 0) {
                remote.out.writeBytes(name);
            }
            // INTEGER     Position
            remote.out.writeInt(iPos);
            remote.out.writeInt(iTam);
            if (iTam > 0) {
                remote.out.write(ba, 0, iTam);
            }
            // INTEGER     Force operation
            remote.out.writeInt ( (bForce) ? 1 : 0 );
            remote.out.flush();
            // CHAR        Codigo de Error+Tamaño Leido.
            lastError = remote.in.readChar();
            if( lastError == 0 )
                iTam = remote.in.readInt();
        } catch (IOException e) {
            ba = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) setObjectPar: " + e.getMessage());
        } catch (Exception e) {
            ba = null;
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objadm (2) setObjectPar: " + e.getMessage());
        }

        return (lastError == 0) ? iTam : lastError;
    }

    // Remove object
    protected int removeObject(String name) throws ExceptionKnoObjAdm {
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) removeObject.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objadm (1) removeObject.");
        } else if (name == null || name.trim().equals("")) {
            throw new ExceptionKnoObjAdm("Unavailable object (1) removeObject.");
        }
        try {
            final char orden = KnoOrder.OBJADM_REMOVEOBJECTBYNAME;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Length Path
            int count = name.length();
            remote.out.writeInt(count);
            // STRING      Path
            if (count > 0) {
                remote.out.writeBytes(name);
            }
            remote.out.flush();
            lastError = remote.in.readChar();
        } catch (IOException e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) removeObject: " + e.getMessage());
        } catch (Exception e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objadm (2) removeObject: " + e.getMessage());
        }
        return lastError;
    }

    // Remove object
    protected int removeObject2(int doc) throws ExceptionKnoObjAdm {
        if (remote == null) {
            throw new ExceptionKnoObjAdm("Unavailable server (1) removeObject.");
        } else if (handle == 65535) {
            throw new ExceptionKnoObjAdm("Unavailable objadm (1) removeObject.");
        }
        try {
            final char orden = KnoOrder.OBJADM_REMOVEOBJECT2;
            // CHAR        Codigo de Orden.
            remote.out.writeChar(orden);
            // CHAR        Handle ObjAdm
            remote.out.writeChar(getHandle());
            // INTEGER     Doc
            remote.out.writeInt(doc);
            remote.out.writeInt(1);
            remote.out.flush();
            //  Recibo Codigo de Error
            lastError = remote.in.readChar();
        } catch (IOException e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoObjAdm("Unavailable server (2) removeObject: " + e.getMessage());
        } catch (Exception e) {
            if (lastError == 0) {
                lastError = KnoError.ERR_UNAVAILABLE_OBJADM;
            }
            throw new ExceptionKnoObjAdm("Unavailable objadm (2) removeObject: " + e.getMessage());
        }
        return lastError;
    }
}
