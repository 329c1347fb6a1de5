package mcn.idi.web.actions;

import es.dorvolio.tools.KnoFieldInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mcn.idi.web.beans.FieldInfo;

import net.dorvolio.KnoException;
import net.dorvolio.KnoManager;
import net.dorvolio.config.Base;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Acción que muestra los datos del formulario de búsqueda por campos
 */
public class FormAction extends BaseAction {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		//lista de errores
		ActionErrors errors = new ActionErrors();
		ActionForward forward = new ActionForward(); // return value
		//objetos necesarios de manejo de datos
		KnoManager dorvolio = null;
		Base base = null;
		
		try {
			// inicialización. carga la configuración por defecto de la aplicación (/WEB-INF/knoweb.xml)
			super.init(request, response);
			
			// obtiene la conexión a Dorvolio, y las Bases 
			dorvolio = super.getConnection();
			request.setAttribute("bases", super.getBases());
			
			// obtiene la BBDD que se va a consultar
			base = super.getBase();
			if (base == null) {
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.database.unknown"));
			} else if (base.getAlias() == null || base.getAlias().length() == 0) {
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.database.notfound"));
			} else {
				request.setAttribute("alias", base.getAlias());
				// obtiene información de los campos para la búsqueda por campos
				Vector campos = dorvolio.getQueryFields(base.getAlias());

				if (campos != null) {
					// lista de información de los campos
					List fields = new ArrayList<FieldInfo>();
	
					// añadimos el valor para búsqueda de texto libre
					FieldInfo freeField = new FieldInfo("FreeText", "", null, null, (byte) 0);
					fields.add(freeField);
	
					// recorremos la lista de los campos
					Enumeration e = campos.elements();
					while (e.hasMoreElements()) {
						KnoFieldInfo fieldInfo = (KnoFieldInfo) e.nextElement();
						// creamos un objeto con la información de cada uno de los campos. Esta información será mostrada por la vista en el formulario
						byte hasterms = (byte) (fieldInfo.hasAdmTerms() != 0 ? 1 : 0);
						if (fieldInfo.hasAdmTerms() != 0) {
							hasterms = 2;  // si admite ayudas F3
						}
						FieldInfo field = new FieldInfo(fieldInfo.getFieldTag(), fieldInfo.getFieldDescription(), fieldInfo.getType(), fieldInfo.getType() == 4 ? dorvolio.getFieldMask(base.getAlias(), fieldInfo.getFieldName()) : null, hasterms);
						fields.add(field);
					}
	
					request.setAttribute("fields", fields);
				}
			}
		} catch (KnoException e) {
			e.printStackTrace();
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.server.connection"));
		} catch (Exception e) {
			e.printStackTrace();
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.form"));
		}

		// actualiza mensajes de error en la acción, si es el caso
		if (!errors.isEmpty()){
			this.saveErrors(request, errors);
			forward = mapping.findForward("error");
		} else {
			forward = mapping.findForward("success");
		}

		return forward;
	}
}
