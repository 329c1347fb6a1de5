/*
 * Reads a server's connection attributes from the configuration and builds its catalog. A catalog
 * element is used when present, with missing aliases resolved over a connection to that server;
 * otherwise every database and object collection the server lists is queried and turned into a
 * catalog. Building a server therefore may contact the remote server.
 */
package net.dorvolio.config;

import es.dorvolio.tools.KnoDBInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import net.dorvolio.KnoException;
import net.dorvolio.KnoManager;

import org.w3c.dom.Element;

/**
 * Configuration for server.
 */
public class Server {

  // Members
  private String m_Id = null;
  private String m_Host = null;
  private Integer m_Port = null;
  private String m_User = null;
  private Catalog m_Catalog = null;

  /**
   * Get the host name.
   */
  public String getHost() { return m_Host; }
  /**
   * Get the port.
   */
  public Integer getPort() { return m_Port; }
  /**
   * Get the user.
   */
  public String getUser() { return m_User; }
  /**
   * Get the BBDD( bases )
   */
  public Catalog getCatalog() { return m_Catalog ;}
  
  /**
   * Creates a server from its configuration element; without a catalog element the catalog is read from the server.
   */
  protected static Server CreateServer(Element e_server) throws Exception {
    
    Server server = null;
    if (e_server!=null) {
      
      server = new Server();
      server.m_Id = e_server.getAttribute("id");
      server.m_Host = e_server.getAttribute("host");
      // An absent or non-numeric port attribute throws NumberFormatException, aborting
      // configuration.
      server.m_Port = new Integer(e_server.getAttribute("port"));
      server.m_User = e_server.getAttribute("user");
      
      // Opened with an empty password; Catalog only uses it to look up aliases the element leaves
      // blank.
      KnoManager dorvolio=new KnoManager(server.m_Host, server.m_Port, server.m_User, "");
      // With no catalog element, item(0) is null, CreateCatalog returns null and the next line
      // loads the list from the server.
      server.m_Catalog = Catalog.CreateCatalog((Element)e_server.getElementsByTagName("catalog").item(0),dorvolio);
      if(server.m_Catalog==null) { server.m_Catalog=loadCatalog(server); }

    }
    
    return server;
  }
  
  /**
   * Databases are listed before object collections, so a database, when any exists, becomes the
   * catalog's default base.
   */
  private static Catalog loadCatalog(Server server) throws Exception {
	  
	  Catalog catalog=null;
	  try {
		  KnoManager dorvolio=new KnoManager(server.m_Host,server.m_Port,server.m_User, "");
		  
		  ArrayList<KnoDBInfo> bbddList = new ArrayList<KnoDBInfo>();
		  Vector<String> vbds=dorvolio.getAvailableDDBB();
		  // A null list is skipped, leaving the catalog possibly empty but non-null.
		  if(vbds!=null){ Enumeration<String> enumeration=vbds.elements();
		  	while(enumeration.hasMoreElements()) {
		  	  String bbdd=enumeration.nextElement().toString();
		  	  // One extra server request per name to fetch its type, alias and description.
		  	  bbddList.add(dorvolio.getDatabaseInfo(bbdd));
		    }
		  }
		  
		  vbds=dorvolio.getAvailableObjCol();
		  if(vbds!=null){ Enumeration<String> enumeration=vbds.elements();
		  	while(enumeration.hasMoreElements()) {
				String bbdd=enumeration.nextElement().toString();
		  		bbddList.add(dorvolio.getDatabaseInfo(bbdd));
		  	}
		  }
		  catalog = Catalog.CreateCatalog(bbddList);

	  }
	  catch(KnoException ex){ ex.printStackTrace(); throw ex; }
	  catch(Exception ex){ ex.printStackTrace(); throw ex; }
	  
	  return catalog;
  }
  
}
