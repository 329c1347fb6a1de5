package mcn.idi.web.actions;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.dorvolio.KnoManager;
import net.dorvolio.config.Base;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Acción que muestra la lista de términos admitidos (ayudas F3) por campo
 */
public class TermsAction extends BaseAction {

    /**
     * Este tipo de llamada obtiene los términos admitidos de un determinado
     * campo (como ayudas F3) solicitados según la consulta a la Base de datos
     * que se está realizando
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        //lista de errores
        ActionErrors errors = new ActionErrors();
        try {
            // inicialización. carga la configuración por defecto de la aplicación (/WEB-INF/knoweb.xml)
            super.init(request, response);

            // realiza la conexión con Dorvolio
            KnoManager dorvolio = super.getConnection();

            // obtiene la BBDD que se va a consultar
            Base base = super.getBase();

            // obtiene campo 
            String field = request.getParameter("f");
            if (field == null)
                throw new Exception();

            // obtiene el valor de la página que solicita
            String p = request.getParameter("p");
            Integer page = new Integer(1);
            if (p != null && p.length() > 0) {
                page = new Integer(p);
            }
            String query = request.getParameter("admq");
          
            // obtiene los términos admitidos para un determinado campo
            String jsonResponse = "[";
            Vector v = dorvolio.getLegalTerms(base.getAlias(), field, (query == null ? "" : query));
            int len = jsonResponse.length();
            
            Enumeration<String> t = v.elements();
            while (t.hasMoreElements()) {
                String term = t.nextElement();
                if (jsonResponse.length() > len) {
                    jsonResponse += ", ";
                }
                // sustituye los caracteres especiales de HTML (&, <, >) y las comillas (U+0022) por su entidad
                 term = term.replace("&", "&#38;").replace("<", "&#60;").replace(">", "&#62;");
                 term = term.replaceAll("\"", "&#34;");
                // escapa para JSON la barra invertida y los saltos de línea y tabuladores
                term = term.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
                jsonResponse += "\"" + term + "\"";
            }
            jsonResponse += "]";
            response.setContentType("text/html; charset=UTF-8");

            response.getWriter().print(jsonResponse);
        } catch (Exception e) { // si hay algún error en la consulta se emite un mensaje adecuado
            e.printStackTrace();
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.terms"));
        }

        if (!errors.isEmpty()){
			response.setStatus(500);
            this.saveErrors(request, errors);
        }else{
           response.setStatus(200);
        }

        // de vuelta al controlador sin hacer forward
        return null;
    }
}
