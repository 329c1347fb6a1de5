package net.dorvolio.config;

import org.w3c.dom.Element;

/**
 * Configuration for base.
 */
public class Base {

	public final static byte TYPE_DATABASE   = 0;
	public final static byte TYPE_COLLECTION = 1;
	
	private byte m_Type           = TYPE_DATABASE; 
	private String m_Alias        = null;
	private String m_Name         = null;
	private Integer m_MaxLines    = null;
	private Integer m_MaxDescp    = null;
	private boolean m_Edit        = false;
	private boolean m_Visible     = false;
	
	/**
	 * Get the type database.
	 */
	public byte getType() { return m_Type; }
	/**
	 * Get the alias database.
	 */
	public String getAlias() { return m_Alias; }
	/**
	 * Set the alias database.
	 */
	public void setAlias(String value) { this.m_Alias = value; }
	/**
	 * Get the name database.
	 */
	public String getName() { return m_Name; }
	/**
	 * Get the maxResultQuery database.
	 */
	public Integer getMaxResultQuery() { return m_MaxLines; }
	/**
	 * Get the maxResultDescriptors database.
	 */
	public Integer getMaxDescriptors() { return m_MaxDescp; }
	/**
	 * Get the editable database.
	 */
	public boolean isEditable() { return m_Edit; }
	/**
	 * Get the visible database.
	 */
	public boolean isVisible() { return m_Visible; }

	  /**
	   * Creates a base from server info (type 2 is a collection).
	   */
	  protected static Base CreateBase(int type, String alias, String name) {
		  
		  Base base=new Base();
		  base.m_Type=TYPE_DATABASE;
		  if(type==2) { base.m_Type=TYPE_COLLECTION; }
		  base.m_Edit=false; base.m_Visible=true;
		  base.m_Alias=alias; base.m_Name=name; base.m_MaxLines=20; base.m_MaxDescp=50;
		  
		  return base;
	  }
	  
	  /**
	   * Creates a base from its configuration element.
	   */
	  protected static Base CreateBase(Element e_base) {
	    
	    Base base = null;
	    if (e_base!=null) {
	      base = new Base();
	      
 	      String sType = e_base.getAttribute("type"); base.m_Type=TYPE_DATABASE;
 	      if(sType.toLowerCase().compareTo("collection")==0) { base.m_Type=TYPE_COLLECTION; } 
	      String sEdit = e_base.getAttribute("editable"); base.m_Edit=false;
	      if(sEdit.toLowerCase().compareTo("true")==0){ base.m_Edit=true; }
	      String sVisible = e_base.getAttribute("visible"); base.m_Visible=false;
	      if(sVisible.toLowerCase().compareTo("true")==0){ base.m_Visible=true; }
	      base.m_Alias = e_base.getAttribute("alias"); base.m_Name = e_base.getAttribute("name");
		  base.m_MaxLines = new Integer(e_base.getAttribute("max_lines"));
		  base.m_MaxDescp = new Integer(e_base.getAttribute("max_descriptors"));
	    }
	    
	    return base;
	  }
}
