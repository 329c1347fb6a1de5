/*
 * Holds the parameters of one query: base, query text, page and a table of named extra values.
 */
package net.dorvolio.config;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Query parameters
 */
public class QueryParams implements Serializable {

	  private String m_bd = ""; 
	  private String m_q = ""; 
	  /**
	   * Page defaults to "1".
	   */
	  private String m_p = "1";
	  private Hashtable m_values= new Hashtable();
	    
	  public void putBD(String bd) {
	    m_bd = bd;
	  }
	  
	  public void putQ(String q) {
	    m_q = q;
	  }
	  
	  public void putP(String p) {
	    m_p = p;
	  }
	  
	  public void putValue(String key, String value) {
	    m_values.put(key, value);
	  }
	  
	  public void putValues(Hashtable values) {
	    // Stores the caller's table itself, so later putValue calls write into it.
	    m_values = values;
	  }
	  
	  public String getBD() {
	    return m_bd;
	  }
	  
	  public String getQ() {
	    return m_q;
	  }
	  
	  public String getP() {
	    return m_p;
	  }
	  
	  public String getValue(String key) {
	    // Non-String values placed through putValues fail this cast.
	    return (String)m_values.get(key);
	  }
	  
	  public Hashtable getValues() {
	    return m_values;
	  }
}
