/*
 * Builds the set of bases a server exposes, keyed by alias, either from a catalog element in the
 * configuration or from a list of database descriptions read from the server. Server calls the
 * element form first and, when it yields null because there is no catalog element, falls back to
 * the list form. Insertion order is kept, so the first base added becomes the default base.
 */
package net.dorvolio.config;

import es.dorvolio.tools.KnoDBInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.dorvolio.KnoException;
import net.dorvolio.KnoManager;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Configuration for catalog.
 */
public class Catalog {

	/**
	 * LinkedHashMap keeps first-insertion order; a repeated alias replaces the Base but keeps its
	 * original position.
	 */
	private LinkedHashMap m_Bases=new LinkedHashMap();
    
	  /**
	   * Get the bases.
	   */
	  public LinkedHashMap getAllBases() { return m_Bases; }
	  
	  /**
	   * Get one base.
	   */
	  public Base getBase(String name) { return (Base) m_Bases.get(name); }


	  /**
	   * Get the default base.
	   */
	  public Base getDefaultBase() {
	      
	      // An empty catalog has no default and returns null rather than failing on index 0.
	      if(m_Bases.size()==0){ return null; }
	      return (Base) m_Bases.values().toArray()[0];
	  }
	  
	  /**
	   * Creates a catalog from its configuration element; missing aliases are resolved on the server.
	   */
	  protected static Catalog CreateCatalog(Element e_cat, KnoManager dorvolio) throws KnoException, IOException {
	    
	    Catalog catalog = null;
	    if (e_cat!=null) {
	      catalog = new Catalog();
	      NodeList nl_bds = e_cat.getElementsByTagName("base");
	      for (int cont = 0; cont < nl_bds.getLength() ; cont++) {

	        Element e_bd = (Element) nl_bds.item(cont);
	        String alias=e_bd.getAttribute("alias");
	        if(alias==null || alias.length()==0){
	        	String name=e_bd.getAttribute("name");
	        	// The resolved alias is written back into the element so that both the map key and
	        	// Base.CreateBase read the same value.
	        	alias=dorvolio.getAlias(name); e_bd.setAttribute("alias", alias);
	        }
	        catalog.m_Bases.put(e_bd.getAttribute("alias"), Base.CreateBase(e_bd));

	      }
	    }
	    
	    return catalog;
	  }
	  
	  /**
	   * Creates a catalog from the server's database list.
	   */
	  protected static Catalog CreateCatalog(ArrayList<KnoDBInfo> bbddList) {
	    
	    Catalog catalog = null;
	    if (bbddList!=null) {
	      
	      catalog = new Catalog();
	      
	      Iterator iterator=bbddList.iterator();
	      while(iterator.hasNext()) {

	    	KnoDBInfo bbdd=(KnoDBInfo)iterator.next();
	        // The server description becomes the base's name, and its type code decides database
	        // or collection.
	        Base base=Base.CreateBase(bbdd.getType(), bbdd.getAlias(), bbdd.getDescription());
	        catalog.m_Bases.put(bbdd.getAlias(), base);

	      }
	      
	    }
	    
	    return catalog;
	  }
	  
	  /**
	   * To string method.
	   */
	  public String toString() {
	    // Prints aliases as keys; values use Object's default toString, since Base does not
	    // override it.
	    return m_Bases.toString();
	  }
	}
