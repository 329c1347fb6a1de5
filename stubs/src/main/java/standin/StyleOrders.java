package standin;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the document server: the style sheets of an open format (KnoFormat), built from
 * the format's fields. The XSL shows each field element (named by its tag) as a block with its
 * description and text; the CSS gives each field's class a rule. Both are ISO-8859-1.
 */
public class StyleOrders implements Orders {

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x1A3:   // the XSL styles: format handle
            case 0x1A4: { // the CSS styles
                FormatOrders.OpenFormat open = FormatOrders.open(s);
                if (open == null) {
                    s.writeChar(ERR_UNAVAILABLE_FORMAT);
                    return true;
                }
                String text;
                text = order == 0x1A3 ? xsl(open) : css(open);
                s.writeChar(0);
                s.writeString(text);
                return true;
            }
            default:
                return false;
        }
    }

    private static String name(FormatOrders.OpenFormat open) {
        return open.format == null ? FormatOrders.COMPOSITE : open.format.name;
    }

    static String xsl(FormatOrders.OpenFormat open) {
        List<Data.Field> fields = open.fields();
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        b.append("<!-- Format ").append(name(open)).append(" of ").append(open.base.alias).append(" -->\n");
        b.append("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n");
        b.append("<xsl:output method=\"html\" encoding=\"ISO-8859-1\"/>\n");
        b.append("<xsl:template match=\"/\"><div class=\"").append(name(open)).append("\"><xsl:apply-templates/></div></xsl:template>\n");
        for (Data.Field f : fields) {
            b.append("<xsl:template match=\"").append(f.tag).append("\"><div class=\"").append(f.tag)
                    .append("\"><span class=\"description\">").append(Session.escape(f.description))
                    .append("</span><span class=\"value\"><xsl:value-of select=\".\"/></span></div></xsl:template>\n");
        }
        b.append("</xsl:stylesheet>\n");
        return b.toString();
    }

    static String css(FormatOrders.OpenFormat open) {
        StringBuilder b = new StringBuilder("@charset \"ISO-8859-1\";\n");
        b.append("/* Format ").append(name(open)).append(" of ").append(open.base.alias).append(" */\n");
        b.append(".description { font-weight: bold; margin-right: 0.5em; }\n");
        for (Data.Field f : open.fields()) {
            b.append('.').append(f.tag).append(" { display: block; } /* ").append(f.description).append(" */\n");
        }
        return b.toString();
    }
}
