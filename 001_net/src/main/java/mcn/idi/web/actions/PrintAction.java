package mcn.idi.web.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import micronet.utils.xml.XmlUtils;

import net.dorvolio.KnoManager;
import net.dorvolio.config.Base;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.w3c.dom.Document;

/**
 * Acción que muestra el contenido de un documento en modo de impresión
 */
public class PrintAction extends BaseAction {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		//lista de errores
		ActionErrors errors = new ActionErrors();
		ActionForward forward = new ActionForward(); // return value
		
		try {
			// inicialización. carga la configuración por defecto de la aplicación (/WEB-INF/knoweb.xml)
			super.init(request, response);

			// realiza la conexión con Dorvolio
			KnoManager dorvolio = super.getConnection();
			
			// obtiene la BBDD que se va a consultar
			Base base = super.getBase();
			
			String doc = request.getParameter("doc");
			// obtiene el documento solicitado
			byte[] docXML = dorvolio.viewDocument(base.getAlias(), new Integer(doc), 1 , -1);

			if (docXML != null) {
				// crea el documento con el resultado de la consulta
				Document document = XmlUtils.crearDocumento(new String(docXML, "ISO-8859-1"), "ISO-8859-1");
				
				// aplica el XSL sobre el resultado
				String html = _getHtml(document, getServlet().getServletContext().getRealPath("xsl/document.xsl")); 
				// añade el resultado
				request.setAttribute("document", html);
			}
		} catch (Exception e) { // si hay algún error en la consulta se emite un mensaje adecuado
			e.printStackTrace();
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.search"));
		}

		forward = mapping.findForward("success");
		
		return forward;
	}
}
