package net.dorvolio.config;

import org.w3c.dom.Element;

/**
 * Configuration for Template.
 */
public class Template {

  // Members
  private String m_Path = null;
  
  /**
   * Get the XSL path.
   */
  public String getPath() { return m_Path; }

  /**
   * Creates a template from its configuration element.
   */
  protected static Template CreateTemplate(Element e_tem) {
    
    Template template = null;
    if (e_tem!=null) {
      
      template = new Template();
      template.m_Path = e_tem.getAttribute("xslpath");
      
    }
    
    return template;
  }
  
}
