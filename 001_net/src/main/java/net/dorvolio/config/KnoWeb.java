/*
 * Parses the configuration XML and builds one Server and one Template from it, keeping the parsed
 * document for getXML. The stream overload parses and then delegates to the Document overload, so
 * both entry points produce the same objects.
 */
package net.dorvolio.config;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Configuration objects.
 */
public class KnoWeb {

  // Members
  Document m_Doc = null;
  /**
   * Package-private and set only by CreateConfig; each stays null when its element is missing.
   */
  Server   m_Server = null;
  Template m_Template = null;
  
  /**
   * Get xml document.
   */
  public Document getXML() { return m_Doc; }
  /**
   * Get server.
   */
  public Server getServer() { return m_Server; }
  /**
   * Get template.
   */
  public Template getTemplate() { return m_Template; }

  /**
   * Create.
   */
  public static KnoWeb CreateConfig(Document xmldoc) throws Exception {
    // A null document gives a null result, not an exception.
    KnoWeb knoweb= null;
    if (xmldoc!=null) {
      
      knoweb = new KnoWeb();
      knoweb.m_Doc = xmldoc;
      
      Element e_knoweb=xmldoc.getDocumentElement(); 
      // Takes the first "server" element at any depth; when there is none, item(0) is null and
      // CreateServer returns null.
      Element e_server=(Element)e_knoweb.getElementsByTagName("server").item(0);
      knoweb.m_Server = Server.CreateServer(e_server);

      Element e_template=(Element)e_knoweb.getElementsByTagName("template").item(0);
      knoweb.m_Template = Template.CreateTemplate(e_template);
      
    }
    return knoweb;
  }
  
  /**
   * Create from stream.
   */
  public static KnoWeb CreateConfig(InputStream baio) throws Exception {
    DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
    // No external entities or DTDs are resolved while parsing
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    // Parsing failures propagate as exceptions from this method.
    DocumentBuilder docbuilder=factory.newDocumentBuilder(); 
    return CreateConfig(docbuilder.parse(baio));
  }

}
