/*
 * Streams objects held on the remote server to the browser as downloads. init reads
 * /WEB-INF/knoweb.xml once into m_config; each request then picks a base by the "bd" parameter, an
 * object name by "obj" and a retrieval mode by "t", sets download headers and writes the object
 * straight to the response stream. A non-zero last error from the API turns into 404, and
 * exceptions into 500 or a ServletException.
 */
package net.dorvolio.servlet;

import es.dorvolio.tools.JDorvolioBlue;
import es.dorvolio.tools.KnoDataBase;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.dorvolio.config.Base;
import net.dorvolio.config.KnoWeb;

/**
 * Servlet that sends objects stored on the Dorvolio server as attachments.
 */
public class KnoObjectS extends HttpServlet {

  /**
   * Constants 
   */
  private static final long serialVersionUID = 1L;

  
  // Tipos soportados
  final static int TYPE_LINKED = 0;
  /**
   * These are the accepted values of the "t" request parameter.
   */
  final static int TYPE_SRV = 1;
  final static int TYPE_EMBED = 2;

  // Servlet context
  ServletContext m_sc = null;
  // Members
  KnoWeb m_config = null;
  
  public void init(ServletConfig config) throws ServletException {
    
	m_sc = config.getServletContext();

    try {
      // Read config section
      m_config = KnoWeb.CreateConfig(m_sc.getResourceAsStream("/WEB-INF/knoweb.xml"));
    } catch (Exception e) {
      // Wrapping the failure makes the container refuse to put the servlet into service.
      throw new ServletException(e);
    }
    
  }

  /**
   * Drops control characters, DEL, double quotes and backslashes so the name fits inside the
   * quoted filename; for example a"b\c.txt becomes abc.txt.
   */
  private static String headerFileName(String name) {
    if (name == null) return "";
    StringBuilder sb = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c < 0x20 || c == 0x7F || c == '"' || c == '\\') continue;
      sb.append(c);
    }
    return sb.toString();
  }

  public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

	  Base base=null;
      // Get base name
	  String bdname=req.getParameter("bd");
	  // Without "bd" the base stays null.
	  if(bdname!=null) base=m_config.getServer().getCatalog().getBase(bdname);

      // Realizar la consulta en el servidor Dorvolio
      JDorvolioBlue dorvolio_api = new JDorvolioBlue(m_config.getServer().getHost(),m_config.getServer().getPort(),m_config.getServer().getUser(),"");
      KnoDataBase db = null;
      
      String ifn = req.getParameter("obj");
      try {
    	  // type?
    	  Integer type = new Integer(TYPE_LINKED);
		  String sType=req.getParameter("t");
		  if(sType==null || sType.trim().length()==0) sType="0";
		  // A blank "t" becomes 0, and an unparsable one such as "x" leaves TYPE_LINKED.
		  try { type=new Integer(sType); } catch(Exception ex){ /* Ignore */ }
		  
		  // The extension keeps its dot: "docs/r.PDF" gives ".PDF", and a name without a dot gives
		  // "".
		  String extension=ifn.lastIndexOf('.')!=-1 ? ifn.substring(ifn.lastIndexOf('.')) : "";
		  String mime=m_sc.getMimeType(extension);
		  // Used when the context knows no MIME type for the extension.
		  String contentType="application/x-project";
		  if(mime!=null){ contentType=m_sc.getMimeType(extension.toLowerCase()); }
		  String nombre=ifn;
		  // Cuts at the first separator only, so "a/b/c.txt" on a '/' system becomes "b/c.txt".
		  if(ifn!=null && ifn.indexOf(File.separatorChar)!=-1) nombre=ifn.substring((ifn.indexOf(File.separatorChar)+1));
		  String contentDisposition="attachment; filename=\""+headerFileName(nombre)+"\"";
		  res.setHeader("Content-type", contentType);
		  res.setHeader("Content-Disposition",contentDisposition);
		  res.setHeader("Pragma", "no-cache");

		  // The Integer is unboxed here; values other than 0, 1 and 2 match no case and send
		  // nothing.
		  switch (type) {
		  case TYPE_LINKED:
			  if(ifn==null) res.sendError(HttpServletResponse.SC_BAD_REQUEST);
			  else synchronized (this){ dorvolio_api.getLinkedObject( res.getOutputStream(), base.getAlias(), ifn, (char) 0xFFFF, (byte)0); }
			  break;
		  case TYPE_SRV:
			  // base project retrive
			  if(base.getType()!=Base.TYPE_COLLECTION){ res.sendError(HttpServletResponse.SC_BAD_REQUEST); break; }
			  String id = req.getParameter("id");
			  // With an id the object is requested as "#" plus the id, e.g. id=42 gives "#42";
			  // otherwise the "obj" name is used.
			  String lnk= "#"+id;
			  if(id==null){ lnk=ifn; }

			  // Calls on the shared servlet instance are serialized by locking on it.
			  synchronized (this) { dorvolio_api.getObject(res.getOutputStream(), base.getAlias(), lnk, (byte)0, (char) 1); } 
			  break;
		  case TYPE_EMBED: 
			  // Embedded objects are only logged, not sent.
			  System.out.println("ERROR_GETOBJECTLINK_2");
			  break;
	      }
		  // Checked after every mode, so a failed retrieval is reported as 404.
		  if (dorvolio_api.getLastError() != 0) res.sendError(HttpServletResponse.SC_NOT_FOUND);


      } catch (Exception ex) {
        ex.printStackTrace();
        // Once the response is committed, sendError is no longer possible, so the error is
        // rethrown to the container.
        if (res.isCommitted()) throw new ServletException(ex);
        res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      } finally {
       
        try {
          if (db!=null) dorvolio_api.closeDatabase(db);
        } catch (Exception ex) {
          System.out.println("ERROR_GETOBJECTLINK_5");
        }
      
      }
      
     
  }
  
}
