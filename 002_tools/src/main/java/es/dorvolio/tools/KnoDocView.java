/*
 * Client-side handle to a document view kept on a remote server for one document and one format.
 * The constructor is private, so instances come only from createDocView, which calls creaDocView
 * to send a create order and keep the handle the server returns. closeDocView and getNumParagraphs
 * send orders with that handle over the document's KnoRemote streams. Each request writes a char
 * order code and its arguments, flushes, then reads a char status, and further data is read only
 * when that status is 0. lastError is static, so it holds the status of the latest request made
 * through any view.
 */
package es.dorvolio.tools;

import java.io.IOException;

public class KnoDocView {


    private KnoDocument document = null; 
    private KnoFormat format = null;    
    /**
     * 0xFFFF means no open view on the server; it stays so until a create succeeds and is restored
     * after a successful close.
     */
    private char handle = 0xFFFF;

    /**
     * Shared by every instance, so a read of getLastError reflects whichever view made the most
     * recent request.
     */
    private static int lastError = 0;

    private KnoDocView() {
        super();
    }

    protected void closeDocView() throws ExceptionKnoDocView {
        
        char orden;
        KnoRemote knoRemote = getRemote();
        if (knoRemote == null) throw new ExceptionKnoDocView("Unavailable" +
            " server (1) closeDocView.");
        // Closing requires a live handle; when the server answers with a nonzero status the handle
        // is kept, so the close can be tried again.
        if (handle == 0xFFFF) throw new ExceptionKnoDocView("Unavailable" +
            " document view closeDocView.");        
        try { 
            orden = KnoOrder.DOCVIEW_CLOSE;                
            knoRemote.out.writeChar(orden);
            knoRemote.out.writeChar(handle);
            knoRemote.out.flush();
            // Once the server has closed the view, handle goes back to 0xFFFF.
            lastError = knoRemote.in.readChar();            
            if (lastError == 0) handle = 0xFFFF;
        } catch (IOException e) {
            // Stream failures are reported as ERR_UNAVAILABLE_SERVER and any other exception as
            // ERR_UNAVAILABLE_DOCVIEW; both are rethrown as ExceptionKnoDocView.
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoDocView("Unavailable" +
                " server (2) closeDocView: " +
                e.getMessage());
        } catch (Exception e) {
            lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
            throw new ExceptionKnoDocView("Unavailable" +
                " docview (2) closeDocView: " +
                e.getMessage());
        } finally {}
        return;
    }

    private int creaDocView(KnoDocument documento, KnoFormat formato)
        throws ExceptionKnoDocView {
        
        char orden;
        KnoRemote knoRemote;
        if (documento == null || documento.getHandle() == 0xFFFF)
            throw new ExceptionKnoDocView("Unspecified document" + 
                " creaDocView.");
        if (formato == null || formato.getHandle() == 0xFFFF)
            throw new ExceptionKnoDocView("Unspecified format creaDocView.");
        document = documento;
        format = formato;
        KnoDataBase knoDataBase = document.getDataBase();
        if (knoDataBase == null || knoDataBase.getHandle() == 0xFFFF)
            throw new ExceptionKnoDocView("Unavailable database" +
                " creaDocView.");        
        // Uses the database's remote directly, because getRemote would reach the same object
        // through the document just assigned.
        knoRemote = knoDataBase.getRemote();
        if (knoRemote == null) throw new ExceptionKnoDocView("Unavailable" + 
            " server (1) creaDocView.");
        try {
            orden = KnoOrder.DOCVIEW_CREATE;
            knoRemote.out.writeChar(orden);
            knoRemote.out.writeChar(document.getHandle());
            knoRemote.out.writeChar(format.getHandle());
            knoRemote.out.writeInt(0);
            knoRemote.out.flush();
            lastError = knoRemote.in.readChar();
            // The handle is read only on success; on a nonzero status it is set to 0xFFFF, and
            // createDocView then discards the instance.
            if (lastError == 0x0000) handle = knoRemote.in.readChar();
            else handle = 0xFFFF;
        } catch (IOException e) {
            // A failed exchange clears document and format before throwing.
            document = null;
            format = null;
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoDocView("Unavailable" +
                " server (1) creaDocView: " +
                e.getMessage());
        } catch (Exception e) {
            document = null;
            format = null;
            lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
            throw new ExceptionKnoDocView("Unavailable" +
                " docwiew creaDocView: " +
                e.getMessage());
        } finally {}
        return lastError;
    }

    protected static KnoDocView createDocView(KnoDocument documento, 
        KnoFormat formato) 
        throws ExceptionKnoDocView {

        KnoDocView knoDocView = null;        
        if (documento == null || documento.getHandle() == 0xFFFF)
            throw new ExceptionKnoDocView("Unspecified document" + 
                " createDocView.");
        if (formato == null || formato.getHandle() == 0xFFFF)
            throw new ExceptionKnoDocView("Unspecified format createDocView.");
        try {            
            knoDocView = new KnoDocView();
            // Returns null rather than throwing when the server refuses, so callers must check for
            // null and read getLastError for the reason.
            if (knoDocView.creaDocView(documento, formato) != 0 || 
                knoDocView.getHandle() == 0xFFFF) knoDocView = null;
        } catch (Exception e) {
            // An exception from creaDocView is rewrapped here, and the status it stored is
            // overwritten with ERR_UNAVAILABLE_DOCVIEW.
            knoDocView = null;
            lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
            throw new ExceptionKnoDocView("Unavailable" +
                " docview createDocView: " +
                e.getMessage());
        } finally {}

        return knoDocView;

    }    

    protected KnoDocument getDocument() {
        return document;
    }   

    protected char getHandle() {
        return handle;
    }    

    protected static int getLastError() {
        return lastError;
    }  
    
    /**
     * Returns 0 when the status is nonzero, so a caller has to read getLastError to tell a failure
     * from a document with no paragraphs.
     */
    protected int getNumParagraphs() throws ExceptionKnoDocView {

        int numPars = 0;
        char orden;
        KnoRemote knoRemote = getRemote();
        if (knoRemote == null) throw new ExceptionKnoDocView("Unavailable server" + 
            " (1) getNumParagraphs.");
        try {
            orden = 503;
            knoRemote.out.writeChar(orden);
            knoRemote.out.writeChar(getHandle());        
            knoRemote.out.flush();
            lastError = knoRemote.in.readChar();
            // The count arrives as an int after the char status.
            if (lastError == 0x0000) numPars = knoRemote.in.readInt();
        } catch (IOException e) {
            numPars = 0;
            lastError = KnoError.ERR_UNAVAILABLE_SERVER;
            throw new ExceptionKnoDocView("Unavailable server" + 
                " (2) getNumParagraphs: " +
                e.getMessage());
        } catch (Exception e) {
            numPars = 0;
            lastError = KnoError.ERR_UNAVAILABLE_DOCVIEW;
            throw new ExceptionKnoDocView("Unavailable docview" +
                " getNumParagraphs: " +
                e.getMessage());
        } finally {}

        return numPars;
    }      

    /**
     * Every instance returned by createDocView has its document set, since creaDocView clears it
     * only on the paths that throw.
     */
    protected KnoRemote getRemote(){
        return getDocument().getRemote();
    }

}
