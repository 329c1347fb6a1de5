package es.dorvolio.tools;
import java.util.Date;
import java.util.Vector;

public final class JDorvolioBlue {
  private String dirIP = "192.168.0.1";
  private int port = 12025;
  private String userName = "INVITADO";
  private String password = "";
  private String cuid = null;
  private String hostClient = null;
  private int iTimer = 0;
  private KnoRemote conexion = null;
  private int lastError = 0;

  /**
   * Opens the connection, the database and its query format, runs the query and returns one page
   * of the query view as XML bytes. Any failure ends with a null return and the code left in
   * lastError; 0 means success.
   */
  public byte[] getKNBQueryResult(String dbName, String query, int domain, int status,short page, short lines, boolean head, boolean camposVacios, boolean showMarks, String fmtName) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {

    lastError = 0;
    byte[] resultXML = null;
    // The short-to-char cast wraps negative values: a page of -1 reaches readDocsXML as 65535.
    char pagina = (char)page;
    char lineas = (char)lines;
    KnoRemote remote = null;
    KnoDataBase db = null;


    KnoFormat fmtQry = null;
    KnoQuery qry = null;
    KnoFormat fmtQryVw = null;
    KnoQryVw qryVw = null;
    String fmtName0 = "__KN_COMP_FMT__";
    byte[] fmt = null;
    int n=0;


    try {
      // Conecto con el servidor
      remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid,iTimer);
      if (remote!=null){
        // conexion holds the live connection only while this call runs; the finally block always
        // clears it.
        conexion = remote;
        db = KnoDataBase.openDataBase(remote, dbName);
        if (db!=null){

          //Recojo el formato de consultas
          fmt = db.getQueryFormat();

          // A null format is not an error by itself; only the static last-error code decides
          // whether to go on.
          lastError = KnoDataBase.getLastError();
          if (lastError==0){
            // When the database gives no query format name, the default "__KN_COMP_FMT__" is kept.
            if (fmt!=null) fmtName0 = new String(fmt);
            // Abrir el formato de consulta
            fmtQry = KnoFormat.openFormat(db, fmtName0, 3);
            if (fmtQry!=null){
              // preparo la consulta a ejecutar
              qry = KnoQuery.prepareQuery(fmtQry, query, domain, status);
              if (qry!=null){
                // Ejecuta la consulta
                lastError = qry.executeQuery();
                if (lastError==0){
                  //Recojo el número total de documentos
                  n = qry.getNumDocs();
                  if (n>0){
                    // Only the empty string selects the database's view format. Any other value is
                    // used as the format name. A null fmtName fails at getBytes, and the call then
                    // ends with a null result.
                    if (!"".equals(fmtName)){
                      // Recojo el formato suministrado
                      fmt = fmtName.getBytes();
                    } else {
                      // Recojo el formato de vista de consultas
                      fmt = db.getQueryVwFormat();
                    }
                    // This is checked even when the format came from fmtName, so it reflects the
                    // last database call that set it.
                    lastError = KnoDataBase.getLastError();
                    if (lastError==0){
                      if (fmt!=null) fmtName = new String(fmt);
                      // Abrir el formato de vista de consulta
                      fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);

                      if (fmtQryVw!=null){
                        // Creo la vista de consulta
                        qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                        if (qryVw!=null){
                          resultXML = qryVw.readDocsXML(pagina,lineas,head, camposVacios, showMarks);
                          // A null result from readDocsXML is the only failure signal here, so the
                          // view's error code is copied before the view is freed.
                          if (resultXML==null) lastError = KnoQryVw.getLastError();
                          qryVw.freeQryVw();
                          // Each handle is set to null right after it is released, so the finally
                          // block does not release it a second time.
                          qryVw = null;
                        } else {
                          lastError = KnoQryVw.getLastError();
                        }
                        fmtQryVw.closeFormat();
                        fmtQryVw = null;
                      } else {
                        lastError = KnoFormat.getLastError();
                      }
                    }
                  } else {
                    // With no documents, the error comes from KnoQuery.getLastError.
                    // getQueryResultOrd leaves lastError at 0 in that case, and getQueryResult4
                    // sets a fixed code.
                    lastError = KnoQuery.getLastError();
                  }
                }
                qry.freeQuery();
                qry = null;
              } else {
                lastError = KnoQuery.getLastError();
              }
              fmtQry.closeFormat();
              fmtQry = null;
            } else {
              lastError = KnoFormat.getLastError();
                        }
          }
          db.closeDataBase();
          db = null;
        } else {
          // fallo al abrir la base de datos
          lastError = KnoDataBase.getLastError();
        }
        remote.closeConexion();
        remote = null;
      } else {
        // fallo al conectar
        lastError = KnoRemote.getLastError();
      }
// excepciones propias
    } catch (ExceptionKnoRemote e){
        resultXML = null;
        // An error code already recorded by a step is kept; 2 is used only when none was recorded.
        if (lastError==0) lastError = 2;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de conexión: " +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoRemote("Error de conexión: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoDataBase e){
        resultXML = null;
        if (lastError==0) lastError = 8;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de bases de datos: " +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoDataBase("Error de base de datos: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoFormat e){
        resultXML = null;
        if (lastError==0) lastError = 9;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de formato: " +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoFormat("Error de formato: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQuery e){
        resultXML = null;
        // Unlike the other handlers, a query exception always overwrites lastError with 13, even
        // when a step already recorded a code.
        lastError = 13;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de consulta:" +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoQuery("Error de consulta: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQryVw e){
        resultXML = null;
        if (lastError==0) lastError = 14;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d+"getKNBQueryResult. Error de vista de consulta:" +lastError+ ". "+e.getMessage());
        throw new ExceptionKnoQryVw("Error de vista de consulta: " +lastError+ ". "+e.getMessage());

    } catch (Exception e) {
        resultXML = null;
        // Any other exception always sets lastError to 1, whatever code a step had recorded.
        lastError = 1;
        long momentoActual = System.currentTimeMillis();
        Date d = new Date(momentoActual);
        System.out.println(d + "Error (exception e) GetKNBQueryResult. Error no identificado. " + e.getMessage());
        throw e;
    } finally {
        // Cleanup runs in reverse order of opening: view, view format, query, query format,
        // database, connection. Only handles still non-null are released.
        conexion = null;
        if (qryVw!=null) qryVw.freeQryVw();
        if (fmtQryVw!=null) fmtQryVw.closeFormat();
        if (qry!=null) qry.freeQuery();
        if (fmtQry!=null) fmtQry.closeFormat();
        if (db!=null) db.closeDataBase();
        if (remote!=null) remote.closeConexion();
        // el retorno en finally descarta la excepción y devuelve null
        return resultXML;
    }

  }

  /**
   * This variant passes firstLine straight through as an int with no paging. It always uses the
   * database's view format and prepares the query without domain or status. With no documents it
   * returns null and lastError stays 0.
   */
  public byte[] getQueryResultOrd(String dbName, String query, int firstLine, short lines, boolean head, boolean camposVacios) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {

    lastError = 0;
    byte[] resultXML = null;
    char lineas = (char)lines;
    KnoRemote remote = null;
    KnoDataBase db = null;


    KnoFormat fmtQry = null;
    KnoQuery qry = null;
    KnoFormat fmtQryVw = null;
    KnoQryVw qryVw = null;
    String fmtName = "__KN_COMP_FMT__";
    byte[] fmt = null;
    int n=0;


    try {
      // Conecto con el servidor
      remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid,iTimer);
      if (remote!=null){
        conexion = remote;
        db = KnoDataBase.openDataBase(remote, dbName);
        if (db!=null){

          //Recojo el formato de consultas
          fmt = db.getQueryFormat();

          lastError = KnoDataBase.getLastError();
          if (lastError==0){
            if (fmt!=null) fmtName = new String(fmt);
            // Abrir el formato de consulta
            fmtQry = KnoFormat.openFormat(db, fmtName, 3);
            if (fmtQry!=null){
              // preparo la consulta a ejecutar
              qry = KnoQuery.prepareQuery(fmtQry, query);
              if (qry!=null){
                // Ejecuta la consulta
                lastError = qry.executeQuery();
                if (lastError==0){
                  //Recojo el número total de documentos
                  n = qry.getNumDocs();
                  if (n>0){
                      // Recojo el formato de vista de consultas
                      fmt = db.getQueryVwFormat();
                    lastError = KnoDataBase.getLastError();
                    if (lastError==0){
                      if (fmt!=null) fmtName = new String(fmt);
                      // Abrir el formato de vista de consulta
                      fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);

                      if (fmtQryVw!=null){
                        // Creo la vista de consulta
                        qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                        if (qryVw!=null){
                          resultXML = qryVw.readDocsXML(firstLine,lineas,head, camposVacios);
                          if (resultXML==null) lastError = KnoQryVw.getLastError();
                          qryVw.freeQryVw();
                          qryVw = null;
                        } else {
                          lastError = KnoQryVw.getLastError();
                        }
                        fmtQryVw.closeFormat();
                        fmtQryVw = null;
                      } else {
                        lastError = KnoFormat.getLastError();
                      }
                    }
                  } 
                }
                qry.freeQuery();
                qry = null;
              } else {
                lastError = KnoQuery.getLastError();
              }
              fmtQry.closeFormat();
              fmtQry = null;
            } else {
              lastError = KnoFormat.getLastError();
                        }
          }
          db.closeDataBase();
          db = null;
        } else {
          // fallo al abrir la base de datos
          lastError = KnoDataBase.getLastError();
        }
        remote.closeConexion();
        remote = null;
      } else {
        // fallo al conectar
        lastError = KnoRemote.getLastError();
      }
    } catch (ExceptionKnoRemote e){
        resultXML = null;
        if (lastError==0) lastError = 2;
        throw new ExceptionKnoRemote("Error de conexión: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoDataBase e){
        resultXML = null;
        if (lastError==0) lastError = 8;
        throw new ExceptionKnoDataBase("Error de base de datos: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoFormat e){
        resultXML = null;
        if (lastError==0) lastError = 9;
        throw new ExceptionKnoFormat("Error de formato: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQuery e){
        resultXML = null;
        lastError = 13;
        throw new ExceptionKnoQuery("Error de consulta: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQryVw e){
        resultXML = null;
        if (lastError==0) lastError = 14;
        throw new ExceptionKnoQryVw("Error de vista de consulta: " +lastError+ ". "+e.getMessage());
        
    } finally {
        conexion = null;
        if (qryVw!=null) qryVw.freeQryVw();
        if (fmtQryVw!=null) fmtQryVw.closeFormat();
        if (qry!=null) qry.freeQuery();
        if (fmtQry!=null) fmtQry.closeFormat();
        if (db!=null) db.closeDataBase();
        if (remote!=null) remote.closeConexion();
        // el retorno en finally descarta la excepción y devuelve null
        return resultXML;
    }

  }

  /**
   * Delegates with domain 2 and status 0.
   */
  public byte[] getQueryResult4(String dbName, String query, Vector ord, short page, short lines, boolean head, boolean camposVacios, boolean showMarks, String fmtName) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {
    return getQueryResult4(dbName, query, 2, 0, ord, page, lines, head, camposVacios, showMarks, fmtName);
  }

  /**
   * Delegates with status 0.
   */
  public byte[] getQueryResult4(String dbName, String query, int domain, Vector ord, short page, short lines, boolean head, boolean camposVacios, boolean showMarks, String fmtName) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {
    return getQueryResult4(dbName, query, domain, 0, ord, page, lines, head, camposVacios, showMarks, fmtName);
  }

  /**
   * Same flow as getKNBQueryResult. It also sorts the executed query by ord before building the
   * view, and it logs successful queries to the database log.
   */
  public byte[] getQueryResult4(String dbName, String query, int domain, int status, Vector ord, short page, short lines, boolean head, boolean camposVacios, boolean showMarks, String fmtName) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw, ExceptionKnoDataBase, ExceptionKnoRemote {

    lastError = 0;
    int n = 0;

    byte[] resultXML = null;
    char pagina = (char) page;
    char lineas = (char) lines;
    KnoRemote remote = null;
    KnoDataBase db = null;


    KnoFormat fmtQry = null;
    KnoQuery qry = null;
    KnoQuery qryOrg = null;
    KnoFormat fmtQryVw = null;
    KnoQryVw qryVw = null;
    String fmtName0 = "__KN_COMP_FMT__";
    byte[] fmt = null;


    try {
      // Conecto con el servidor
      remote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (remote != null) {
        conexion = remote;
        db = KnoDataBase.openDataBase(remote, dbName);
        if (db != null) {

          //Recojo el formato de consultas
          fmt = db.getQueryFormat();

          lastError = KnoDataBase.getLastError();
          if (lastError == 0) {
            if (fmt != null) fmtName0 = new String(fmt);
            // Abrir el formato de consulta
            fmtQry = KnoFormat.openFormat(db, fmtName0, 3);
            if (fmtQry != null) {
              // preparo la consulta a ejecutar
              qryOrg = KnoQuery.prepareQuery(fmtQry, query, domain, status);
              if (qryOrg != null) {
                // Ejecuta la consulta
                lastError = qryOrg.executeQuery();
                if (lastError == 0) {
                  // Se ordena la consulta
                  qry = KnoQuery.prepareQuery(qryOrg, ord, dbName, userName, password); 
                  if (qry != null) {
                    // Se ejecuta la consulta ordenada
                    lastError = qry.executeQuery();
                    if (lastError == 0) {
                      //Recojo el número total de documentos
                      n = qry.getNumDocs();
                      if (n > 0) {
                        if (!"".equals(fmtName)){
                          // Recojo el formato suministrado
                          fmt = fmtName.getBytes();
                        } else {
                          // Recojo el formato de vista de consultas
                          fmt = db.getQueryVwFormat();
                        }
                        lastError = KnoDataBase.getLastError();
                        if (lastError == 0) {
                          if (fmt != null) fmtName = new String(fmt);
                          // Abrir el formato de vista de consulta
                          fmtQryVw = KnoFormat.openFormat(db, fmtName, 3);

                          if (fmtQryVw != null) {
                            // Creo la vista de consulta
                            qryVw = KnoQryVw.createQryVw(qry, fmtQryVw);
                            if (qryVw != null) {
                              resultXML = qryVw.readDocsXML(pagina, lineas, head, camposVacios, showMarks);
                              if (resultXML == null){
                                lastError = KnoQryVw.getLastError();
                              }
                              qryVw.freeQryVw();
                              qryVw = null;
                            } else {
                              lastError = KnoQryVw.getLastError();
                            }
                            fmtQryVw.closeFormat();
                            fmtQryVw = null;
                          } else {
                            lastError = KnoFormat.getLastError();
                          }
                        }
                      } else {
                        // sin documentos
                        lastError = 32876;  
                      }
                    }
                    qry.freeQuery();
                    qry = null;
                  } else {
                    lastError = KnoQuery.getLastError();
                  }
                }
                qryOrg.freeQuery();
                qryOrg = null;
              } else {
                lastError = KnoQuery.getLastError();
              }
              fmtQry.closeFormat();
              fmtQry = null;
            } else {
              lastError = KnoFormat.getLastError();
            }
          }
          // Only a fully successful query is logged, so the logged error code is always 0 and n is
          // the sorted query's document count. This must run before closeDataBase, while db is
          // still open.
          if (lastError == 0){
            // Registro la consulta en el log de la base de datos
            int iOrder = 3;
            db.InfoDBLog(iOrder, hostClient, query, n, lastError);
          }
          db.closeDataBase();
          db = null;
        } else {
          // fallo al abrir la base de datos
          lastError = KnoDataBase.getLastError();
        }
        remote.closeConexion();
        remote = null;
      } else {
        // fallo al conectar
        lastError = KnoRemote.getLastError();
      }
    } catch (ExceptionKnoRemote e){
        resultXML = null;
        if (lastError==0) lastError = 2;
        throw new ExceptionKnoRemote("Error de conexión: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoDataBase e){
        resultXML = null;
        if (lastError==0) lastError = 8;
        throw new ExceptionKnoDataBase("Error de base de datos: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoFormat e){
        resultXML = null;
        if (lastError==0) lastError = 9;
        throw new ExceptionKnoFormat("Error de formato: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQuery e){
        resultXML = null;
        lastError = 13;
        throw new ExceptionKnoQuery("Error de consulta: " +lastError+ ". "+e.getMessage());
    } catch (ExceptionKnoQryVw e){
        resultXML = null;
        if (lastError==0) lastError = 14;
        throw new ExceptionKnoQryVw("Error de vista de consulta: " +lastError+ ". "+e.getMessage());
    } finally {
        conexion = null;
        if (qryVw!=null) qryVw.freeQryVw();
        if (fmtQryVw!=null) fmtQryVw.closeFormat();
        if (qry!=null) qry.freeQuery();
        if (fmtQry!=null) fmtQry.closeFormat();
        if (db!=null) db.closeDataBase();
        if (remote!=null) remote.closeConexion();
        // el retorno en finally descarta la excepción y devuelve null
        return resultXML;
    }

  }

}
