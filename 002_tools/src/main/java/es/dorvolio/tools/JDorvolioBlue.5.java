package es.dorvolio.tools;

import java.util.Date;

/**
 * Each public call opens its own connection from the fields below and closes it before returning,
 * so no connection outlives a call. Calls on one instance share lastError and conexion, so
 * concurrent calls overwrite each other's values.
 */
public final class JDorvolioBlue {
	
  private String dirIP = "192.168.0.1";
  private int port = 12025;
  private String userName = "INVITADO";
  private String password = "";
  private String cuid = null;
  private int iTimer = 0;
  /**
   * Holds the connection opened by the call in progress. Only getQueryNumDocs and getQueryResult2
   * clear it when they finish.
   */
  private KnoRemote conexion = null;
  /**
   * Status of the most recent call. Every public method resets it to 0 first, and 0 means no error
   * was recorded. Methods that return null, 0 or nothing report a failure only through this field.
   */
  private int lastError = 0;

  public byte[] getQueryVwFormat(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    byte fmtView[] = null;
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          fmtView = db.getQueryVwFormat();
          // A null result is the only sign of failure here, so the error code is read only in that
          // case.
          if (fmtView == null) lastError = KnoDataBase.getLastError();
          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();


        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      // Fallback code, used only when no lower layer has recorded one. The new exception carries
      // only the cause's message, not its stack trace.
      if (lastError == 0) lastError = 2;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = 8;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }

    return fmtView;
  }

  public void setQueryVwFormat(String dbName, String fmt) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          db.setQueryVwFormat(fmt);
          // The setter returns nothing, so its outcome is read from KnoDataBase right after the
          // call.
          lastError = KnoDataBase.getLastError();

          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      if (lastError == 0) lastError = 2;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = 8;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
  }

  public byte[] getNewFmtFormat(String dbName) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    byte fmtView[] = null;
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          fmtView = db.getNewFmtFormat();
          if (fmtView == null) lastError = KnoDataBase.getLastError();
          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();


        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      if (lastError == 0) lastError = 2;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = 8;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }

    return fmtView;
  }

  public void setNewFmtFormat(String dbName, String fmt) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          db.setNewFmtFormat(fmt);
          lastError = KnoDataBase.getLastError();

          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      if (lastError == 0) lastError = 2;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = 8;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
  }

  public void deleteFormat(String dbName, String fmt) throws ExceptionKnoDataBase, ExceptionKnoRemote {
    KnoRemote knoRemote = null;
    KnoDataBase db = null;

    lastError = 0;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          // The delete returns nothing either, so its outcome is read right after the call, before
          // the database is closed.
          db.deleteFormat(fmt);
          lastError = KnoDataBase.getLastError();

          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      if (lastError == 0) lastError = 2;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      if (lastError == 0) lastError = 8;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
  }

  public int getQueryNumDocs(String dbName, String query)
                                      throws ExceptionKnoQuery , ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote {
    // Uses domain 2 and status 0 as defaults.
    return getQueryNumDocs(dbName, query, 2);
  }

  public int getQueryNumDocs(String dbName, String query, int domain)
                                        throws ExceptionKnoQuery , ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote {
    return getQueryNumDocs(dbName, query, domain, 0);
  }

  public int getQueryNumDocs(String dbName, String query, int domain, int status)
                                        throws ExceptionKnoQuery , ExceptionKnoFormat, ExceptionKnoDataBase, ExceptionKnoRemote {
    lastError = 0;
    int iReturn = 0;
    KnoRemote knoRemote = null;
    KnoDataBase db = null;
    KnoFormat fmt = null;
    KnoQuery qry = null;
    // Used as the format name when the database reports no query format.
    final String knoFmtEmpty = "__KN_COMP_FMT__";
    String fmtName = knoFmtEmpty;
    byte formato[] = null;

    try
    {
      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {
        this.conexion = knoRemote;
        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {
          formato = db.getQueryFormat();
          lastError = KnoDataBase.getLastError();
          if (lastError == 0)
          {
            if(formato != null)
            {
              // The bytes are decoded with the platform default charset.
              fmtName = new String(formato);
            }
            fmt = KnoFormat.openFormat(db, fmtName, 3);
            if (fmt != null)
            {
              qry = KnoQuery.prepareQuery(fmt, query, domain, status);
              if (qry != null)
              {
                lastError = qry.executeQuery();
                if (lastError == 0)
                {
                  iReturn = qry.getNumDocs();
                  // An error code is fetched only when the count is 0. A real zero-document result
                  // leaves lastError at 0.
                  if (iReturn == 0) lastError = KnoQuery.getLastError();
                }

                qry.freeQuery();
                qry = null;
              }
              else
                lastError = KnoQuery.getLastError();

              fmt.closeFormat();
              fmt = null;
            }
            else
              lastError = KnoFormat.getLastError();
          }

          // This runs whether or not the format step succeeded, so the database is closed on every
          // normal path.
          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      iReturn = 0;
      if (lastError == 0) lastError = 2;
      Date fechaDate = new Date(System.currentTimeMillis());
      System.out.println(fechaDate + "getQueryNumDocs. Error de conexión: " + lastError + ". " + e.getMessage());
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      iReturn = 0;
      if (lastError == 0) lastError = 8;
      Date fechaDate = new Date(System.currentTimeMillis());
      System.out.println(fechaDate + "getQueryNumDocs. Error de base de datos: " + lastError + ". " + e.getMessage());
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoFormat e)
    {
      iReturn = 0;
      if (lastError == 0) lastError = 9;
      Date fechaDate = new Date(System.currentTimeMillis());
      System.out.println(fechaDate + "getQueryNumDocs. Error de base de formato: " + lastError + ". " + e.getMessage());
      throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoQuery e)
    {
      iReturn = 0;
      if (lastError == 0) lastError = 13;
      Date fechaDate = new Date(System.currentTimeMillis());
      System.out.println(fechaDate + "getQueryNumDocs. Error de consulta: " + lastError + ". " + e.getMessage());
      throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      // Each resource is set to null right after a normal close. This block therefore closes only
      // what an exception left open, innermost first.
      conexion = null;
      if (qry != null) qry.freeQuery();
      if (fmt != null) fmt.closeFormat();
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
    }

    return iReturn;
  }

  public byte[] getQueryResult(String dbName, String query, short page, short lines, String knbFmt)
                              throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    // Shows counters and empty fields but no marks, and passes the caller's format name.
    return getQueryResult4(dbName, query, page, lines, true, true, false, knbFmt);
  }

  public byte[] getQueryResult2(String dbName, String query, short page, short lines, boolean showCounter)
                              throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    lastError = 0;
    int iPage = 0;
    byte resultXML[] = null;
    byte formato[] = null;
    // The cast maps negative values to large ones. For example, a page of -1 becomes 65535.
    char pagina = (char) page;
    char lineas = (char) lines;
    KnoRemote knoRemote = null;
    KnoDataBase db = null;
    KnoFormat fmt = null;
    KnoQuery qry = null;
    KnoFormat fmtV = null;
    KnoQryVw qryVw = null;
    final String knoFmtEmpty = "__KN_COMP_FMT__";
    String fmtName = knoFmtEmpty;

    try
    {

      knoRemote = KnoRemote.openConexion(dirIP, port, userName, password, cuid, iTimer);
      if (knoRemote != null)
      {

        conexion = knoRemote;

        db = KnoDataBase.openDataBase(knoRemote, dbName);
        if (db != null)
        {

          formato = db.getQueryFormat();
          lastError = KnoDataBase.getLastError();
          if (lastError == 0)
          {

            if(formato != null)
            {
              fmtName = new String(formato);
            }
            fmt = KnoFormat.openFormat(db, fmtName, 3);
            if (fmt != null)
            {

              // This query uses the two-argument form, without a domain or status.
              qry = KnoQuery.prepareQuery(fmt, query);
              if (qry != null)
              {

                lastError = qry.executeQuery();
                if (lastError == 0)
                {

                  // When the query finds no documents, the view step is skipped. In that case the
                  // result stays null and lastError stays 0.
                  iPage = qry.getNumDocs();
                  if (iPage > 0)
                  {

                    formato = db.getQueryVwFormat();
                    lastError = KnoDataBase.getLastError();
                    if (lastError == 0)
                    {

                      // If no view format is reported, fmtName still holds the name used for the
                      // query format, and that name is opened again for the view.
                      if(formato != null)
                      {
                        fmtName = new String(formato);
                      }

                      fmtV = KnoFormat.openFormat(db, fmtName, 3);
                      if (fmtV != null)
                      {

                        qryVw = KnoQryVw.createQryVw(qry, fmtV);
                        if (qryVw != null)
                        {

                          // Both the query view and the view format are released before the outer
                          // query and format. This is the reverse of the order they were opened
                          // in.
                          resultXML = qryVw.readDocsXML(pagina, lineas, showCounter);
                          if (resultXML == null) lastError = KnoQryVw.getLastError();

                          qryVw.freeQryVw();
                          qryVw = null;
                        }
                        else
                          lastError = KnoQryVw.getLastError();

                        fmtV.closeFormat();
                        fmtV = null;
                      }
                      else
                        lastError = KnoFormat.getLastError();
                    }
                  }

                }

                qry.freeQuery();
                qry = null;
              }
              else
                lastError = KnoQuery.getLastError();

              fmt.closeFormat();
              fmt = null;
            }
            else
              lastError = KnoFormat.getLastError();
          }

          // Closing follows the reverse of opening: view, view format, query, format, database,
          // connection.
          db.closeDataBase();
          db = null;
        }
        else
          lastError = KnoDataBase.getLastError();

        knoRemote.closeConexion();
        knoRemote = null;
      }
      else
        lastError = KnoRemote.getLastError();
    }
    catch (ExceptionKnoRemote e)
    {
      resultXML = null;
      if (lastError == 0) lastError = 2;
      throw new ExceptionKnoRemote("Error de conexión: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoDataBase e)
    {
      resultXML = null;
      if (lastError == 0) lastError = 8;
      throw new ExceptionKnoDataBase("Error de base de datos: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoFormat e)
    {
      resultXML = null;
      if (lastError == 0) lastError = 9;
      throw new ExceptionKnoFormat("Error de formato: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoQuery e)
    {
      resultXML = null;
      lastError = 13;
      throw new ExceptionKnoQuery("Error de consulta: " + lastError + ". " + e.getMessage());
    }
    catch (ExceptionKnoQryVw e)
    {
      resultXML = null;
      if (lastError == 0) lastError = 14;
      throw new ExceptionKnoQryVw("Error de vista de consulta: " + lastError + ". " + e.getMessage());
    }
    finally
    {
      conexion = null;
      if (qryVw != null) qryVw.freeQryVw();
      if (fmtV != null) fmtV.closeFormat();
      if (qry != null) qry.freeQuery();
      if (fmt != null) fmt.closeFormat();
      if (db != null) db.closeDataBase();
      if (knoRemote != null) knoRemote.closeConexion();
      // Returning here discards any exception thrown above; callers get null instead.
      return resultXML;
    }
  }

  public byte[] getQueryResult3(String dbName, String query, short page, short lines, boolean showCounter, boolean camposVacios)
                              throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    // Unlike getQueryResult, this shows marks and passes an empty format name.
    return getQueryResult4(dbName, query, page, lines, showCounter, camposVacios, true, "");
  }

  public byte[] getQueryResult4(String dbName, String query, short page, short lines, boolean showCounter, boolean camposVacios, boolean showMarks,
                               String knbFmt) throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    // Uses domain 2 and status 0 as defaults.
    return getKNBQueryResult(dbName, query, 2, 0, page, lines, showCounter, camposVacios, showMarks, knbFmt);
  }

  public byte[] getKNBQueryResult(String dbName, String query, int domain, short page, short lines, boolean showCounter,
                               boolean camposVacios, boolean showMarks, String knbFmt)
                              throws ExceptionKnoFormat, ExceptionKnoQuery, ExceptionKnoQryVw,
                                     ExceptionKnoDataBase, ExceptionKnoRemote {
    // Fills in status 0 and forwards to the overload that takes both domain and status.
    return getKNBQueryResult(dbName, query, domain, 0, page, lines, showCounter, camposVacios, showMarks, knbFmt);
  }
  
}
