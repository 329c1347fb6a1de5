package mcn.idi.web.actions;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import micronet.utils.xml.XmlUtils;

import net.dorvolio.KnoManager;
import net.dorvolio.config.Base;
import net.dorvolio.config.KnoWeb;

import org.apache.struts.action.Action;
import org.w3c.dom.Document;

/**
 * Clase base: tiene métodos y propiedades comunes a todas las clases. Se
 * ocupa de la configuración. También los métodos de acceso a Base, KnoManager y
 * el formato html
 */
public abstract class BaseAction extends Action {

    // configuración por defecto de la aplicación (fichero /WEB-INF/knoweb.xml)
    private KnoWeb m_config = null;
    private String alias = null;
    private int n_db = 0;

    /**
     * Método que carga la configuración de la aplicación y determina los
     * parámetros de Dorvolio
     */
    public void init(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            request.setCharacterEncoding("UTF-8");
            response.setCharacterEncoding("UTF-8");

            // carga la configuración por defecto de la aplicación (/WEB-INF/knoweb.xml)
            ServletContext sc = getServlet().getServletContext();
            m_config = KnoWeb.CreateConfig(sc.getResourceAsStream("/WEB-INF/knoweb.xml"));
        } catch (UnsupportedEncodingException Ex) {
            throw new ServletException(Ex);
        }

		// determina la Base a consultar
        alias = request.getParameter("BBDD_alias");
        try {
            n_db = Integer.parseInt(request.getParameter("n_db"));
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Método que accede a la Base de Conocimientos a consultar
     * 
     * @return Objeto Base con la configuración de la Base de Conocimiento a
     * consultar
     */
    protected Base getBase() {
        Base base = null;
        if (alias == null) {
            base = (Base) m_config.getServer().getCatalog().getAllBases().values()
                    .toArray()[n_db];
        } else {
            base = m_config.getServer().getCatalog().getBase(alias);
        }
        return base;
    }

    /**
     * Obtiene todas las BBDD que aparecen en la configuración
     * 
     * @return LinkedHashMap de Base
     */
    @SuppressWarnings("unchecked")
    protected LinkedHashMap<String, Base> getBases() {
        return m_config.getServer().getCatalog().getAllBases();
    }

    /**
     *Método que realiza la conexión a Dorvolio
     * 
     * @return Objeto conexión de tipo KnoManager
     */
    protected KnoManager getConnection() {
        KnoManager dorvolio = new KnoManager(m_config.getServer().getHost(), m_config.getServer().getPort(), m_config.getServer().getUser(), "");
        return dorvolio;
    }

    /**
     * Aplica un XSL sobre un documento XML de entrada y devuelve el resultado
     * del proceso
     * 
     * @param document documento que se desea transformar
     * @param xsl XSL de transformación
     * @return Documento transformado
     */
    protected String _getHtml(Document document, String xsl) {
        String html = null;
        try {
            // carga el XSL
            Templates template = XmlUtils.crearPlantilla(xsl);

            StringWriter out = new StringWriter();
            Map<String, String> map = new HashMap<String, String>();
            XmlUtils.transforma(document, template, out, map);
            html = out.toString().trim();
            if (html.length() != 0) {
                return html;
            } else {
                return null;
            }
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return html;
    }
}
