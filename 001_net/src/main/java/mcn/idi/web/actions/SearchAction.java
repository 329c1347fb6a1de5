/*
 * Runs a field search against the selected knowledge base and turns the XML result into request
 * attributes for the view. execute reads the paging, sort and domain parameters, gathers prefixed
 * form parameters through _getParams, and builds the query string with _formatQuery; the server is
 * only queried when that string is non-empty. Root attributes of the result become request
 * attributes, each DOCUMENTO becomes a map in "results", and the children of the first document
 * define "fields". Failures are sorted into errors or messages by the text after the first colon
 * of the exception, and both lead to the "error" forward.
 */
package mcn.idi.web.actions;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mcn.idi.web.beans.FieldInfo;

import micronet.utils.xml.XmlUtils;

import net.dorvolio.KnoManager;
import net.dorvolio.config.Base;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Relies on init running first in execute, since getConnection and getBase read the configuration,
 * alias and database index it loads.
 */
public class SearchAction extends BaseAction {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        //lista de errores
        ActionErrors errors = new ActionErrors();
        ActionMessages messages = new ActionMessages();
        ActionForward forward = new ActionForward(); // return value

        // Defaults to page 1 and is declared outside the try so the catch can pass it as the
        // argument of the message for code 33052.
        Integer page = new Integer(1);
        try {
            // inicialización. carga la configuración por defecto de la aplicación (/WEB-INF/knoweb.xml)
            super.init(request, response);

            // realiza la conexión con Dorvolio
            KnoManager dorvolio = super.getConnection();

            // obtiene la BBDD que se va a consultar
            Base base = super.getBase();

            // obtiene el valor de la página que solicita
            String p = request.getParameter("page");
            if (p != null && p.length() > 0) {
                // A non-numeric page throws NumberFormatException, which reaches the outer catch
                // and goes through the code check there.
                page = new Integer(p);
            }

            // obtiene el campo y dirección (orden) de la consulta
            Vector order = new Vector();
            String cmpOrder = request.getParameter("order_cmp");
            String dirOrder = request.getParameter("order_dir");
            // Sorting is only requested when a field is given, and a missing direction defaults to
            // "0", so order_cmp=TITLE alone sends "TITLE|0"; both values are echoed to the request
            // so the view keeps the selection.
            if (cmpOrder != null && cmpOrder.length() > 0) {
                if (dirOrder == null || dirOrder.length() == 0) {
                    dirOrder = "0";
                }
                String value = cmpOrder + "|" + dirOrder;
                order.add(value);
                request.setAttribute("order_cmp", cmpOrder);
                request.setAttribute("order_dir", dirOrder);
            }

            // obtiene los campos y valores de la consulta
            Hashtable<String, String> fieldvalues = _getParams(request, "fieldValue");
            Hashtable<String, String> names = _getParams(request, "searchField");
            Hashtable<String, String> values = _getParams(request, "searchValue");
            Hashtable<String, String> operators = _getParams(request, "searchBoolean");
            String domain = request.getParameter("domain");
            // The domain is only parsed on the sorted branch, so a non-numeric domain fails only
            // when a sort field is present.
            if (domain == null || domain.length() == 0) {
                domain = "2";
            }

            // construye la consulta en formato Dorvolio
            String query = _formatQuery(fieldvalues, names, values, operators);
            byte[] docXML = null;
            // An empty query never reaches the server and yields error.search.empty instead.
            if (query != null && query.compareTo("") != 0) {
                // realiza la consulta
                 System.out.println("SearchAction - " + query);
                if (order != null && order.size() > 0) {
                    // Only the sorted call takes the domain; both calls pass the requested page
                    // and the base's maximum result count, each narrowed to short.
                    docXML = dorvolio.getQueryResult(base.getAlias(), query, Integer.valueOf(domain).intValue(), order, page.shortValue(), base.getMaxResultQuery().shortValue());
                } else {
                    docXML = dorvolio.getQueryResult(base.getAlias(), query, page.shortValue(), base.getMaxResultQuery().shortValue());
                }

                if (docXML != null) {
                    // crea el documento con los resultados de la consulta
                    Document document = XmlUtils.crearDocumento(new String(docXML, "ISO-8859-1"));
                    Element result = document.getDocumentElement();
                    NamedNodeMap attributes = result.getAttributes();     // número de resultados
                    // Each root attribute is copied to the request: as an Integer when it parses
                    // (for example "25" becomes 25), and as the raw string otherwise.
                    for (int i = 0; i < attributes.getLength(); i++) {
                        Node attribute = attributes.item(i);
                        try {
                            request.setAttribute(attribute.getNodeName(), new Integer(attribute.getNodeValue()));
                        } catch (NumberFormatException e) {
                            request.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
                        }
                    }
                    List fields = new ArrayList();
                    List results = new ArrayList();
                    NodeList documentos = document.getElementsByTagName("DOCUMENTO");  // cada uno de los resultados
                    for (int i = 0; i < documentos.getLength(); i++) {
                        Map item = new HashMap();
                        Node documento = documentos.item(i);
                        NamedNodeMap nodeMap = documento.getAttributes();
                        
                        // Every DOCUMENTO must carry NumDoc; without it getNamedItem returns null
                        // and the resulting exception lands in the outer catch.
                        Node itemMap = nodeMap.getNamedItem("NumDoc");
                        item.put("NumDoc", itemMap.getNodeValue());

                        // obtiene cada uno de los campos de un resultado
                        NodeList campos = documento.getChildNodes();
                        for (int index = 0; index < campos.getLength(); index++) {
                            Node campo = campos.item(index);
                            NamedNodeMap atributos = campo.getAttributes();
                            Node nombre = atributos.getNamedItem("description");     // nombre del campo
                            // Column headers come only from the first document, using each child's
                            // node name and its description attribute; later documents still store
                            // all their children in their maps, keyed by node name.
                            if (i == 0) {
                                // sólo la primera vez guardamos los nombre de los campos 
                                FieldInfo field = new FieldInfo(campo.getNodeName(), nombre.getNodeValue(), null, null, (byte) 0);
                                fields.add(field);
                            }
                            // obtiene los valores del campo
                            item.put(campo.getNodeName(), XmlUtils.extractText(campo));
                        }

                        // añade el resultado a la lista
                        results.add(item);
                    }

                    request.setAttribute("fields", fields);
                    request.setAttribute("results", results);
                } else {
                    // With no result bytes, the view still gets a zero count under NumDocs.
                    request.setAttribute("NumDocs", 0);
                }
            } else {
                errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.search.empty"));
            }

        } catch (Exception e) { // si hay algún error en la consulta se emite un mensaje adecuado

            String error = e.toString();
            // Takes everything after the first colon of the exception text, or the whole text when
            // there is no colon, because indexOf then gives -1; the comparisons below need an
            // exact match.
            String code = error.substring(error.indexOf(":") + 1);

            // These three codes become errors; the next three and 33052 become messages, and any
            // other text falls back to error.search.
            if (code.compareTo("32840") == 0 || code.compareTo("32841") == 0 || code.compareTo("32842") == 0) {
                errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.search." + code));
            } else if (code.compareTo("32848") == 0 || code.compareTo("32849") == 0 || code.compareTo("32876") == 0) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.search." + code));
            } else if (code.compareTo("33052") == 0) {
                ActionMessage actionMessage = new ActionMessage("error.search." + code, page);
                messages.add(ActionMessages.GLOBAL_MESSAGE, actionMessage);

            } else {
                errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.search"));
            }
        }

        // Errors take priority over messages; both go to the "error" forward, and only the saved
        // bundle differs.
        if (!errors.isEmpty()) {
            this.saveErrors(request, errors);
            forward = mapping.findForward("error");
        } else if (!messages.isEmpty()) {
            this.saveMessages(request, messages);
            forward = mapping.findForward("error");
        } else {
            forward = mapping.findForward("success");
        }

        return forward;
    }

    /**
     * Collects every parameter whose name starts with the prefix and whose first value is
     * non-empty, keyed by the full name; repeated values are joined with " .Y ", so
     * searchValue1=a&searchValue1=b gives "a .Y b".
     */
    private Hashtable<String, String> _getParams(HttpServletRequest request, String index) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();
            if (param.startsWith(index) && request.getParameter(param).length() > 0) {
                String[] values = request.getParameterValues(param);
                StringBuilder builder = new StringBuilder();
                for (String s : values) {
                    if (builder.length() > 0) {
                        builder.append(" .Y ");
                    }
                    builder.append(s);
                }
                params.put(param, builder.toString());
            }
        }
        return params;
    }

    private String _formatQuery(Hashtable<String, String> fieldvalues, Hashtable<String, String> names, Hashtable<String, String> values, Hashtable<String, String> operators) {
        String query = "";
        String operator = "";
        String name = null;
        String value = "";

        // obtiene los parámetros por contenido
        for (String key : fieldvalues.keySet()) {
            value = fieldvalues.get(key);
            if (value != null && value.length() > 0) {
                name = key.substring("fieldValue".length());
                if (value != null && value.length() > 0) {
                    if (query.length() > 0) {
                        query += " .Y ";
                    }
                    if (name == null || name.length() == 0 || name.compareTo("FreeText") == 0) {
                        query += "(" + value + ")";
                    } else {
                        query += ".EN " + name + " (" + value + ")";
                    }
                }
            }
        }

        // obtiene los parámetros por campos
        for (int i = 0; i <= names.size(); i++) {
            name = names.get("searchField" + i);
            value = values.get("searchValue" + i);
            if (value != null && value.length() > 0) {
                operator = operators.get("searchBoolean" + i);
                if (operator == null || operator.length() == 0) {
                    operator = ".Y";
                }
                // The operator is only written between terms, so the first term's operator is
                // ignored, and a missing one defaults to ".Y". Example: after an earlier term q,
                // searchField1=AUTHOR and searchValue1=smith with no operator give "q .Y .EN
                // AUTHOR (smith)".
                if (query.length() > 0) {
                    query += " " + operator + " ";
                }
                if (name == null || name.length() == 0 || name.compareTo("FreeText") == 0) {
                    query += "(" + value + ")";
                } else {
                    query += ".EN " + name + " (" + value + ")";
                }
            }
        }
        // Returns "" when no parameter had a value, which execute reports as an empty search.
        return query;
    }
}
