package es.dorvolio.tools;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
*   Formato de una base de datos.<br>
*
*/
public class KnoFormat
{
    /** Tamaño del registro del formato */
    private static final int TAM_FORMAT = 16;
    /** Tamaño del nombre de la fuente */
    private static final int TAM_FNTNAME = 128;
    /** Tamaño del Integer */
    private static final int TAM_INT = 4;
    /** Tamaño del registro del campo */
    private static final int TAM_FIELD = 172;
    /** Tamaño de la etiqueta */
    private static final int TAM_TAG = 28 + TAM_INT*4 + TAM_FNTNAME;
    /** Tamaño del registro del campo para ordenación */
    private static final int TAM_FIELD_ORDER = 7;
    /** Tamaño de configuración de diseño */
    private static final int TAM_DESIGN_CONFIG = 280;

    private static final int FMT_DOC = 1;

    /** Base de datos en que se encuentra el formato */
    private KnoDataBase dataBase = null;
    /** Nombre del formato */
    private String nomFormat = "USE_COMPLETE_DB_FORMAT";
    /** Tipo del formato */
    private int typeFormat = 0;
    /** Manejador del servidor para el formato */
    private char handle = '\uffff';
    /** Último error producido */
    private static int lastError = 0;

    /**
    *   Crea una instancia del formato.
    *
    */
    private KnoFormat()
    {
    }

    /**
    *   Método para la apertura de un formato.
    *
    *   @param db Base de datos
    *
    *   @param nomFormato Nombre del formato
    *
    *   @param tipoFormato Tipo del formato
    *
    *   @return Un <tt>int</tt> indicando el error devuelto por el servidor o éxito (0)
    *
    *   @exception ExceptionKnoFormat Esta excepción se produce cuando la conexión con el servidor
    *   es errónea o no ha sio posible abrir el formato
    */
    private int abreFormato(KnoDataBase db, String nomFormato, int tipoFormato) throws ExceptionKnoFormat
    {
        if ( db==null || db.getHandle()=='\uffff' )
        {
            throw new ExceptionKnoFormat("Unspecified database abreFormato.");
        }
        if ( nomFormato==null || nomFormato.compareTo("")==0 )
        {
            throw new ExceptionKnoFormat("Invalid format name abreFormato.");
        }

        dataBase = db;
        nomFormat = nomFormato;
        typeFormat = tipoFormato;

        KnoRemote remote = dataBase.getRemote();
        if ( remote==null )
        {
            throw new ExceptionKnoFormat("Unavailable server (1) abreFormato.");
        }

        try
        {
            char orden = KnoOrder.FORMAT_OPEN;
            int count = 0;
            remote.out.writeChar(orden);
            remote.out.writeChar(dataBase.getHandle());
            count = nomFormat.length();
            remote.out.writeInt(count);
            if ( count>0 )
            {
                remote.out.writeBytes(nomFormat);
            }
            remote.out.writeInt(typeFormat); 

            remote.out.flush();
            lastError = remote.in.readChar();
            if ( lastError == 0 )
            {
                handle = remote.in.readChar();
            }
            else
            {
                handle = '\uffff';
            }
        }
        catch (IOException e)
        {
            dataBase = null;
            nomFormat = "";
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoFormat("Unavailable server (2) abreFormato: "+e.getMessage());
        }
        catch (Exception Ex)
        {
            dataBase = null;
            nomFormat = "";
            lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            throw new ExceptionKnoFormat("Unavailable format (2) abreFormato: "+Ex.getMessage());
        }
        return lastError;
    }

    /**
    *   Cierra el formato.
    *
    *   @exception ExceptionKnoFormat Esta excepción se produce cuando la conexión con el servidor
    *   es errónea o ha habido un error al cerrar el formato
    */
    protected void closeFormat() throws ExceptionKnoFormat
    {
        KnoRemote remote = getRemote();
        if ( remote==null )
        {
            throw new ExceptionKnoFormat("Unavailable server (1) closeFormat.");
        }
        if ( handle=='\uffff' )
        {
            throw new ExceptionKnoFormat("Unavailable format (1) closeFormat.");
        }

        try
        {
            char orden = KnoOrder.FORMAT_CLOSE;
            remote.out.writeChar(orden);
            remote.out.writeChar(handle);

            remote.out.flush();

            lastError = remote.in.readChar();
        }
        catch (IOException e)
        {
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoFormat("Unavailable server (2) closeFormat: "+e.getMessage());
        }
        catch (Exception Ex)
        {
            lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            throw new ExceptionKnoFormat("Unavailable format (2) closeFormat: "+Ex.getMessage());
        }
    }

    /**
    *   Devuelve la base de datos.
    *
    *   @return Base de datos
    *
    */
    protected KnoDataBase getDataBase()
    {
        return dataBase;
    }

    /**
    *   Devuelve los códigos de los campos del formato.
    *
    *   @return Lista de campos
    *
    *   @exception ExceptionKnoFormat Esta excepción se produce cuando la conexión con el servidor
    *   es errónea
    */
    protected short[] getFormatFields() throws ExceptionKnoFormat
    {
        short[] sa = null;
        char numFields = 0;

        KnoRemote remote = getRemote();
        if ( remote==null )
        {
            throw new ExceptionKnoFormat("Unavailable server (1) getFormatFields.");
        }

        try
        {
            char orden = KnoOrder.FORMAT_GETHASHCODESFIELDS;
            remote.out.writeChar(orden);
            remote.out.writeChar(handle);

            remote.out.flush();

            lastError = remote.in.readChar();
            if ( lastError == 0 )
            {
                numFields = remote.in.readChar();
                sa = new short[numFields];
                for ( char i=0; i<numFields; i++ )
                {
                    sa[i] = (short) remote.in.readChar();
                }
            }
        }
        catch (IOException e)
        {
            sa = null;
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoFormat("Unavailable server (2) getFormatFields: "+e.getMessage());
        }
        catch (Exception e)
        {
            sa = null;
            lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            throw new ExceptionKnoFormat("Unavailable format (2) getFormatFields: "+e.getMessage());
        }

        return sa;
    }

    /**
    *   Devuelve la lista de campos.
    *
    *   @param fmtName Nombre del formato
    *
    *   @return Lista de campos
    *
    *   @exception ExceptionKnoFormat Esta excepción se produce cuando la conexión con el servidor
    *   es errónea o no se ha podido obtener la lista de campos
    */
    protected Vector getFormatFieldsList(String fmtName) throws ExceptionKnoFormat
    {
        Vector fields = null;
        KnoFieldInfo fieldInfo;
        int numCmps;
        int n;

        KnoRemote remote = getRemote();
        if ( remote==null )
        {
            throw new ExceptionKnoFormat("Unavailable server (1) getFormatFieldsList.");
        }

        try
        {
            int orden = KnoOrder.FORMAT_GETFORMATFIELDS2;
            int count = 0;
            remote.out.writeChar(orden);
            remote.out.writeChar(getHandle());
            count = fmtName.length();
            remote.out.writeInt(count);
            if ( count>0 )
            {
                remote.out.writeBytes(fmtName);
            }

            remote.out.flush();

            lastError = remote.in.readChar();
            if ( lastError == 0 )
            {
                numCmps = remote.in.readInt();
                fields = new Vector(numCmps);
                for ( n=0; n<numCmps; n++ )
                {
                    fieldInfo = new KnoFieldInfo();

                    fieldInfo.type = 0;
                    fieldInfo.hasDescriptors = false;

                    count = remote.in.readInt();
                    if ( count > 0 )
                    {
                        byte[] field = new byte[count];
                        remote.in.read(field);
                        fieldInfo.fieldName = new String(field);
                    }
                    else
                    {
                        fieldInfo.fieldName = "";
                    }
                    count = remote.in.readInt();
                    if ( count > 0 )
                    {
                        byte[] tag = new byte[count];
                        remote.in.read(tag);
                        fieldInfo.fieldTag = new String(tag);
                    }
                    else
                    {
                        fieldInfo.fieldTag = "";
                    }
                    count = remote.in.readInt();
                    if ( count > 0 )
                    {
                        byte[] description = new byte[count];
                        remote.in.read(description);
                        fieldInfo.fieldDescription = new String(description,"ISO-8859-1");
                    }
                    else
                    {
                        fieldInfo.fieldDescription = "";
                    }
                    fieldInfo.type = remote.in.readInt();
                    fieldInfo.admTerms = remote.in.readByte();
                    fieldInfo.hashcode = remote.in.readByte();

                    fieldInfo.hasDescriptors = false;

                    fields.addElement(fieldInfo);
                }
            }
        }
        catch (IOException e)
        {
            if ( fields!=null )
            {
                fields.removeAllElements();
            }
            fields = null;
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoFormat("Unavailable server (2) getFormatFieldsList: "+e.getMessage());
        }
        catch (Exception e)
        {
            if ( fields!=null )
            {
                fields.removeAllElements();
            }
            fields = null;
            lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            throw new ExceptionKnoFormat("Unavailable format (2) getFormatFieldsList: "+e.getMessage());
        }

        return fields;
    }

    /**
    *   Devuelve el formato con el nombre pasado como parámetro.
    *
    *   @param fmtName Nombre del formato
    *
    *   @return Formato
    *
    *   @exception ExceptionKnoFormat Esta excepción se produce cuando la conexión con el servidor
    *   es errónea o no se ha podido obtener el formato
    */
    protected KnoDBFormat getFormat(String fmtName) throws ExceptionKnoFormat
    {
        KnoDBFormat format = null;

        KnoRemote remote = getRemote();
        if ( remote==null )
        {
            throw new ExceptionKnoFormat("Unavailable server (1) getFormat.");
        }

        try
        {
            remote.out.writeChar(414);
            remote.out.writeChar(getHandle());

            remote.out.flush();

            lastError = remote.in.readInt();
            if ( lastError == 0 )
            {
                format = new KnoDBFormat();

                int size = remote.in.readShort();
                format.setName(KnoUtil.readString(remote,size));	// Nombre del formato

                format.setMode(remote.in.readInt());                            // Modo del formato

                format.setNumFields(remote.in.readShort());			// Número de campos

                byte [] array;	// Array de bytes para los registros /fields o /tags
                ByteBuffer bytes;

                for ( int i=0; i<format.getNumFields(); i++ )
                {
                    array = KnoUtil.readBytes(remote,TAM_FIELD);
                    bytes = ByteBuffer.wrap(array);

                    KnoDBField field = new KnoDBField();
                    field.setHashCode(KnoUtil.ByteBuffer2Byte(bytes));

                    // USAR PARA

                    field.setUseIn(KnoUtil.ByteBuffer2Byte(bytes));

                    // PARA ESTILO

                    KnoDBStyle style = readKnoDBStyle(bytes);

                    field.setStyle(style);

                    format.addField(field);
                }

                format.setNumTags(remote.in.readShort());			                // Número de etiquetas

                for ( int i=0; i<format.getNumTags(); i++ )
                {
                    array = KnoUtil.readBytes(remote,TAM_TAG);
                    bytes = ByteBuffer.wrap(array);

                    KnoDBTag tag = new KnoDBTag();

                    tag.setHashCode(KnoUtil.ByteBuffer2Word(bytes));

                    KnoDBStyle style = readKnoDBStyle(bytes);

                    tag.setStyle(style);

                    format.addTag(tag);
                }

                // Configuracion del listado

                KnoDBFormat.ListConfig listConfig = format.getListConfig();
                listConfig.setNumDoc(remote.in.readUnsignedByte());
                listConfig.setDocSize(remote.in.readUnsignedByte());
                listConfig.setCDate(remote.in.readUnsignedByte());
                listConfig.setMDate(remote.in.readUnsignedByte());
                listConfig.setWorkflow(remote.in.readUnsignedByte());
                listConfig.setStatus(remote.in.readUnsignedByte());
                listConfig.setNumOrdFields(remote.in.readShort());
                for ( int i=0; i<listConfig.getNumOrdFields(); i++ )
                {
                    array = KnoUtil.readBytes(remote,TAM_FIELD_ORDER);
                    bytes = ByteBuffer.wrap(array);

                    KnoDBFormat.FieldOrder fieldOrder = format.new FieldOrder();
                    fieldOrder.setHashCode(KnoUtil.ByteBuffer2Word(bytes));
                    fieldOrder.setNumChars(KnoUtil.ByteBuffer2DWord(bytes));
                    fieldOrder.setDirection(KnoUtil.ByteBuffer2Byte(bytes));

                    format.getListConfig().addFieldOrder(fieldOrder);
                }
                listConfig.setNumColWidth(remote.in.readShort());
                if ( listConfig.getNumColWidth() > 0 )
                {
                    array = KnoUtil.readBytes(remote,listConfig.getNumColWidth()*TAM_INT);
                    bytes = ByteBuffer.wrap(array);
                    for ( int i=0; i<listConfig.getNumColWidth(); i++ )
                    {
                        format.getListConfig().addColWidth(KnoUtil.ByteBuffer2DWord(bytes));
                    }
                }

                // Configuracion del diseño

                KnoDBFormat.DesignConfig designConfig = format.getDesignConfig();

                designConfig.setMode(remote.in.readInt()); // Modo

                array = KnoUtil.readBytes(remote,TAM_DESIGN_CONFIG);
                bytes = ByteBuffer.wrap(array);

                designConfig.setFontName(KnoUtil.ByteBuffer2String(bytes,TAM_FNTNAME+1));
                designConfig.setSize(KnoUtil.ByteBuffer2Word(bytes));
                designConfig.setAttrib(KnoUtil.ByteBuffer2Word(bytes));
                designConfig.setBackColor(KnoUtil.ByteBuffer2Color(bytes));
                designConfig.setForeColor(KnoUtil.ByteBuffer2Color(bytes));
                designConfig.setAlign(KnoUtil.ByteBuffer2Byte(bytes));
                designConfig.setBackColorBack(KnoUtil.ByteBuffer2Color(bytes));

                designConfig.setAdjustPict(remote.in.readInt());
                designConfig.setPictWidth(remote.in.readInt());
                designConfig.setPictHeight(remote.in.readInt());
            }
        }
        catch (IOException e)
        {
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoFormat("Unavailable server (2) getFormat: "+e.getMessage());
        }
        catch (Exception e)
        {
            lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            throw new ExceptionKnoFormat("Unavailable format (2) getFormat: "+e.getMessage());
        }

        return format;
    }

    /**
    *   Actualiza el formato.
    *
    *   @param format Formato a actualizar
    *
    *   @exception ExceptionKnoRemote Esta excepción se produce cuando la conexión con el servidor
    *   es errónea
    *
    *   @exception ExceptionKnoDataBase Esta excepción se produce cuando ha habido un fallo al actualizar
    *   el formato
    */
    protected void updateFormat(KnoDBFormat format) throws ExceptionKnoRemote, ExceptionKnoDataBase
    {
        KnoRemote remote = getRemote();
        if ( remote==null )
        {
            throw new ExceptionKnoDataBase("Unavailable server (1) updateFormat.");
        }

        try
        {
            remote.out.writeChar(KnoOrder.FORMAT_UPDATE_1);
            remote.out.writeChar(getHandle());

            sendFormat(remote,format);

            remote.out.flush();

            lastError = remote.in.readChar();
        }
        catch (IOException e)
        {
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoRemote("Unavailable server (2) updateFormat: "+e.getMessage());
        }
        catch (Exception e)
        {
            lastError = KnoError.ERR_UNAVAILABLE_DATABASE;
            throw new ExceptionKnoDataBase("Unavailable database updateFormat: "+e.getMessage());
        }
    }

    /**
    *   Envía el formato al Servidor.
    *
    *   @param remote Interfaz remoto
    *
    *   @param format Formato a enviar
    *
    *   @exception Exception Esta excepción se produce cuando hay un error al enviar el formato
    */
    protected static void sendFormat(KnoRemote remote, KnoDBFormat format) throws Exception
    {
        // Nombre
        remote.sendString(format.getName());

        // Usar formato
        remote.out.writeInt(FMT_DOC);
        // Numero de campos
        remote.out.writeChar(format.getNumFields());

        // Campos

        ByteBuffer bytes;
        for( int i=0; i<format.getNumFields(); i++)
        {
           KnoDBField field = format.getFields().get(i);
           bytes = ByteBuffer.allocate(TAM_FIELD);
           bytes.order(ByteOrder.LITTLE_ENDIAN);
           bytes.put(field.getHashCode());

           // USAR PARA

           bytes.put((byte)field.getUseIn());

           // PARA ESTILO

           writeKnoDBStyle(bytes,field.getStyle());

           remote.out.write(bytes.array());
        }

        // Numero de etiquetas
        remote.out.writeChar(format.getNumTags());

        // Tags

        for( int i=0; i<format.getNumTags(); i++)
        {
           KnoDBTag tag = format.getTags().get(i);
           bytes = ByteBuffer.allocate(TAM_TAG);
           bytes.order(ByteOrder.LITTLE_ENDIAN);
           bytes.putShort((short)tag.getHashCode());

           // PARA ESTILO

           writeKnoDBStyle(bytes,tag.getStyle());

           remote.out.write(bytes.array());
        }


        // Configuracion de listado

        KnoDBFormat.ListConfig listConfig = format.getListConfig();

        remote.out.write(listConfig.getNumDoc());
        remote.out.write(listConfig.getDocSize());
        remote.out.write(listConfig.getCDate());
        remote.out.write(listConfig.getMDate());
        remote.out.write(listConfig.getWorkflow());
        remote.out.write(listConfig.getStatus());

        remote.out.writeShort(listConfig.getNumOrdFields());
        if ( listConfig.getNumOrdFields()>0 )
        {
            for ( int i=0; i<listConfig.getNumOrdFields(); i++)
            {
                KnoDBFormat.FieldOrder fieldOrder = listConfig.getOrdFieldsList().get(i);
                bytes = ByteBuffer.allocate(TAM_FIELD_ORDER);
                bytes.order(ByteOrder.LITTLE_ENDIAN);
                bytes.putShort((short) fieldOrder.getHashCode());
                bytes.putInt(fieldOrder.getNumChars());
                bytes.put((byte) fieldOrder.getDirection());
                remote.out.write(bytes.array());
            }
        }
        remote.out.writeShort(listConfig.getNumColWidth());
        if ( listConfig.getNumColWidth()>0 )
        {
            bytes = ByteBuffer.allocate(listConfig.getNumColWidth()*TAM_INT);
            bytes.order(ByteOrder.LITTLE_ENDIAN);
            for ( int i=0; i<listConfig.getNumColWidth(); i++ )
            {
                bytes.putInt(listConfig.getColWidthList().get(i));
            }
            remote.out.write(bytes.array());
        }

        // Configuracion de presentacion

        KnoDBFormat.DesignConfig designConfig = format.getDesignConfig();

        remote.out.writeInt(designConfig.getMode());

        bytes = ByteBuffer.allocate(TAM_DESIGN_CONFIG);
        bytes.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer string = ByteBuffer.allocate(TAM_FNTNAME+1);
        string.put(designConfig.getFontName().getBytes());
        bytes.put(string.array());
        bytes.putShort((short) designConfig.getSize());
        bytes.putShort((short) designConfig.getAttrib());
        bytes.putInt(KnoUtil.colorToInt(designConfig.getBackColor()));
        bytes.putInt(KnoUtil.colorToInt(designConfig.getForeColor()));
        bytes.put((byte) designConfig.getAlign());
        bytes.putInt(KnoUtil.colorToInt(designConfig.getBackColorBack()));
        remote.out.write(bytes.array());

        remote.out.writeInt(designConfig.getAdjustPict());
        remote.out.writeInt(designConfig.getPictWidth());
        remote.out.writeInt(designConfig.getPictHeight());
    }

    /**
    *   Escribe el estilo en el buffer de bytes.
    *
    *   @param bytes Buffer de bytes
    *
    *   @param style Estilo del campo/etiqueta
    *
    *   @exception Exception Esta excepción se produce cuando hay un error al escribir el campo
    */
    private static void writeKnoDBStyle(ByteBuffer bytes, KnoDBStyle style) throws Exception
    {
       // Config. Estilo
       bytes.putInt(style.getIndented());
       bytes.putInt(style.getRightMrg());
       bytes.putInt(style.getLeftMrg());
       bytes.putInt(style.getSpaceBefore());
       bytes.putInt(style.getSpaceBetween());
       bytes.putInt(style.getSpaceAfter());
       bytes.put(style.getAlign());

       // Estilo Fuente

       ByteBuffer string = ByteBuffer.allocate(TAM_FNTNAME+1);
       string.put(style.getFontName().getBytes());
       bytes.put(string.array());
       bytes.putShort(style.getSize());
       bytes.putShort((short) style.getAttrib());
       bytes.putInt(KnoUtil.colorToInt(style.getBackColor()));
       bytes.putInt(KnoUtil.colorToInt(style.getForeColor()));
       bytes.putInt(style.getShading());
    }

   /**
    *   Lee del buffer de bytes los campos y crea el estilo correspondiente.
    *
    *   @param bytes Buffer de bytes
    *
    *   @return Estilo con los datos obtenidos
    *
    *   @exception Exception Esta excepción se produce cuando hay un error al crear el estilo
    */
   private KnoDBStyle readKnoDBStyle(ByteBuffer bytes) throws Exception
   {
       KnoDBStyle style = new KnoDBStyle();

       // Config. Estilo
       style.setIndented(KnoUtil.ByteBuffer2DWord(bytes));
       style.setRightMrg(KnoUtil.ByteBuffer2DWord(bytes));
       style.setLeftMrg(KnoUtil.ByteBuffer2DWord(bytes));
       style.setSpaceBefore(KnoUtil.ByteBuffer2DWord(bytes));
       style.setSpaceBetween(KnoUtil.ByteBuffer2DWord(bytes));
       style.setSpaceAfter(KnoUtil.ByteBuffer2DWord(bytes));
       style.setAlign(KnoUtil.ByteBuffer2Byte(bytes));

       // Estilo Fuente
       style.setFontName(KnoUtil.ByteBuffer2String(bytes,TAM_FNTNAME+1));
       style.setSize(KnoUtil.ByteBuffer2Word(bytes));
       style.setAttrib(KnoUtil.ByteBuffer2Word(bytes));
       style.setBackColor(KnoUtil.ByteBuffer2Color(bytes));
       style.setForeColor(KnoUtil.ByteBuffer2Color(bytes));
       style.setShading(KnoUtil.ByteBuffer2DWord(bytes));

       return style;
    }

    /**
    *   Devuelve la hoja de estilos XSL del Formato.
    *
    *   @return Array de bytes con los estilos XSL
    *
    *   @exception ExceptionKnoFormat Esta excepción se produce cuando la conexión con el servidor
    *   es errónea o no se ha podido obtener el array de bytes
    */
    protected byte[] getFormatStylesXSL() throws ExceptionKnoFormat
    {
        byte[] ba = null;

        KnoRemote remote = getRemote();
        if ( remote==null )
        {
            throw new ExceptionKnoFormat("Unavailable server (1) getFormatStylesXSL.");
        }

        try
        {
            char orden = KnoOrder.FORMAT_GETSTYLESXSL;
            int nLen;

            remote.out.writeChar(orden);
            remote.out.writeChar(getHandle());

            remote.out.flush();

            lastError = remote.in.readChar();
            if ( lastError == 0 )
            {
                nLen = remote.in.readInt();
                ba = new byte[nLen];
                remote.in.readFully(ba,0,nLen);
                if ( ba.length<nLen )
                {
                    ba = null;
                    lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
                }
            }
        }
        catch (IOException e)
        {
            ba = null;
            if ( lastError==0 )
            {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoFormat("Unavailable server (2) getStylesXSL: "+e.getMessage());
        }
        catch (Exception e)
        {
            ba = null;
            if ( lastError==0 )
            {
                lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            }
            throw new ExceptionKnoFormat("Unavailable format (2) getStylesXSL: "+e.getMessage());
        }

        return ba;
    }

    /**
    *   Devuelve la hoja de estilos CSS del Formato.
    *
    *   @return Array de bytes con los estilos CSS
    *
    *   @exception ExceptionKnoFormat Esta excepción se produce cuando la conexión con el servidor
    *   es errónea o no se ha podido obtener el array de bytes
    */
    protected byte[] getFormatStylesCSS() throws ExceptionKnoFormat
    {
        byte[] ba = null;

        KnoRemote remote = getRemote();
        if ( remote==null )
        {
            throw new ExceptionKnoFormat("Unavailable server (1) getFormatStylesXSL.");
        }

        try
        {
            char orden = KnoOrder.FORMAT_GETSTYLESCSS;
            int nLen;

            remote.out.writeChar(orden);
            remote.out.writeChar(getHandle());

            remote.out.flush();

            lastError = remote.in.readChar();
            if ( lastError == 0 )
            {
                nLen = remote.in.readInt();
                ba = new byte[nLen];
                remote.in.readFully(ba,0,nLen);
                if ( ba.length<nLen )
                {
                    ba = null;
                    lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
                }
            }
        }
        catch (IOException e)
        {
            ba = null;
            if ( lastError==0 )
            {
                lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            }
            throw new ExceptionKnoFormat("Unavailable server (2) getStylesXSL: "+e.getMessage());
        }
        catch (Exception e)
        {
            ba = null;
            if ( lastError==0 )
            {
                lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            }
            throw new ExceptionKnoFormat("Unavailable format (2) getStylesXSL: "+e.getMessage());
        }

        return ba;
    }

    /**
    *   Devuelve el manejador del servidor de este formato.
    *
    *   @return Un <tt>char</tt> con el manejador
    *
    */
    protected char getHandle()
    {
        return handle;
    }

    /**
    *   Devuelve el último error producido.
    *
    *   @return error
    *
    */
    protected static int getLastError()
    {
        return lastError;
    }

    /**
    *   Devuelve el objeto remoto del servidor.
    *
    *   @return Remoto
    *
    *   @see KnoRemote
    */
    protected KnoRemote getRemote()
    {
        return dataBase.getRemote();
    }

    /**
    *   Abre un formato en el servidor.
    *
    *   @param db Base de datos
    *
    *   @param nomFormato Nombre del formato
    *
    *   @param tipoFormato Tipo del formato
    *
    *   @return KnoFormat
    *
    *   @exception ExceptionKnoFormat Esta excepción se produce cuando hay un error al abrir el formato
    */
    protected static KnoFormat openFormat(KnoDataBase db, String nomFormato, int tipoFormato) throws ExceptionKnoFormat
    {
        KnoFormat format = null;

        if ( db==null || db.getHandle()=='\uffff' )
        {
            throw new ExceptionKnoFormat("Unspecified database openFormat.");
        }
        if ( nomFormato==null || nomFormato.compareTo("")==0 )
        {
            throw new ExceptionKnoFormat("Invalid format name openFormat.");
        }

        try
        {
            format = new KnoFormat();
            if ( format.abreFormato(db, nomFormato, tipoFormato)!=0 )
            {
                format = null;
            }
            else
            {
                if ( format.getHandle() == '\uffff' )
                {
                    format = null;
                }
            }
        }
        catch (Exception e)
        {
            format = null;
            lastError = KnoError.ERR_UNAVAILABLE_FORMAT;
            throw new ExceptionKnoFormat("Unavailable format openFormat: "+e.getMessage());
        }

        return format;
    }
}
