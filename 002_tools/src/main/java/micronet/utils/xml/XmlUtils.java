package micronet.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utilidades XML: crea documentos DOM, carga plantillas XSL y aplica transformaciones.
 */
public class XmlUtils {

    /**
     * Crea un documento a partir de un texto XML.
     */
    public static Document crearDocumento(String xml) throws ParserConfigurationException, SAXException, IOException {
        return parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Crea un documento a partir de un texto XML, que se lee en la codificación indicada.
     */
    public static Document crearDocumento(String xml, String encoding) throws ParserConfigurationException, SAXException, IOException {
        InputSource source = new InputSource(new ByteArrayInputStream(xml.getBytes(encoding)));
        source.setEncoding(encoding);
        return parse(source);
    }

    /**
     * Crea un documento a partir de los bytes de un XML; la codificación la dice el propio XML.
     */
    public static Document crearDocumento(byte[] xml) throws ParserConfigurationException, SAXException, IOException {
        return parse(new InputSource(new ByteArrayInputStream(xml)));
    }

    private static Document parse(InputSource source) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // No external entities or DTDs are resolved while parsing
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(source);
    }

    /**
     * Carga la plantilla XSL del fichero indicado.
     */
    public static Templates crearPlantilla(String xslPath) throws TransformerConfigurationException {
        return TransformerFactory.newInstance().newTemplates(new StreamSource(new File(xslPath)));
    }

    /**
     * Aplica la plantilla al documento con los parámetros dados y escribe el resultado.
     */
    public static void transforma(Document document, Templates template, Writer out, Map<String, String> parameters) throws TransformerException {
        Transformer transformer = template.newTransformer();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            transformer.setParameter(parameter.getKey(), parameter.getValue());
        }
        transformer.transform(new DOMSource(document), new StreamResult(out));
    }

    /**
     * Texto de un nodo y de sus descendientes.
     */
    public static String extractText(Node node) {
        return node.getTextContent();
    }
}
