package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the document server: the databases, collections, users and thesaurus that it
 * answers from, loaded from its data file (stubs/data.xml). Objects are files under
 * objects/&lt;alias&gt;/ beside the data file. Changes live in memory while the stand-in runs;
 * the stand-in answers one order at a time, under the lock of this object.
 */
public class Data {

    public final Path objects;
    /** The data file's root element, for the parts that read elements of their own. */
    public final Element root;
    /** The server's figures: its edition, version, licences and date. */
    public final Element server;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Databases and collections, in the order of the data file. */
    public final List<Base> bases = new ArrayList<>();

    public static class User {
        public String name, password, type;
        public List<String> groups;
    }

    public static class Base {
        public String alias, name, id, description;
        /** 0 a database, 2 an object collection. */
        public int type;
        public Element element;
        public final List<Field> fields = new ArrayList<>();
        /** Format of each kind: query, queryview, view, create, modify, new. */
        public final Map<String, Format> formats = new LinkedHashMap<>();
        /** Admitted terms by field tag. */
        public final Map<String, List<String>> terms = new LinkedHashMap<>();
        public final List<Doc> docs = new ArrayList<>();

        /** The field of that tag or name, or null. */
        public Field field(String tagOrName) {
            for (Field f : fields) {
                if (f.tag.equalsIgnoreCase(tagOrName) || f.name.equalsIgnoreCase(tagOrName)) return f;
            }
            return null;
        }

        /** The field of that number (its place, from 1), or null. */
        public Field field(int number) {
            return number >= 1 && number <= fields.size() ? fields.get(number - 1) : null;
        }

        /** The document of that number, or null. */
        public Doc doc(int numDoc) {
            for (Doc d : docs) {
                if (d.numDoc == numDoc) return d;
            }
            return null;
        }
    }

    public static class Field {
        public String name, tag, description, mask;
        /** 1 text, 2 number, 3 date, 4 mask, 5 automatic, 6 URL. */
        public int type;
        public boolean indexed, obligatory;
        public Element element;
    }

    public static class Format {
        public String kind, name;
        public List<String> tags;
    }

    public static class Doc {
        public int numDoc;
        public String id;
        /** Field values by tag. */
        public final Map<String, String> values = new LinkedHashMap<>();
        public boolean deleted;
        /** The name of the user that holds its lock, or null. */
        public Object lockedBy;
    }

    public Data(Path file) throws Exception {
        root = builder().parse(file.toFile()).getDocumentElement();
        server = children(root, "server").get(0);
        Path dir = file.toAbsolutePath().getParent();
        objects = dir.resolve("objects");
        for (Element e : children(root, "users")) {
            for (Element u : children(e, "user")) {
                User user = new User();
                user.name = u.getAttribute("name");
                user.password = u.getAttribute("password");
                user.type = u.getAttribute("type");
                user.groups = Arrays.asList(u.getAttribute("groups").split(" "));
                users.put(user.name, user);
            }
        }
        for (Element e : children(root, null)) {
            if (e.getTagName().equals("base") || e.getTagName().equals("collection")) bases.add(base(e));
        }
    }

    private static Base base(Element e) {
        Base b = new Base();
        b.element = e;
        b.alias = e.getAttribute("alias");
        b.name = e.getAttribute("name");
        b.id = e.getAttribute("id");
        b.type = Integer.parseInt(e.getAttribute("type"));
        b.description = e.getAttribute("description");
        for (Element f : children(e, "field")) {
            Field field = new Field();
            field.element = f;
            field.name = f.getAttribute("name");
            field.tag = f.getAttribute("tag");
            field.description = f.getAttribute("description");
            field.type = Integer.parseInt(f.getAttribute("type"));
            field.mask = f.getAttribute("mask");
            field.indexed = f.getAttribute("indexed").equals("1");
            field.obligatory = f.getAttribute("obligatory").equals("1");
            b.fields.add(field);
        }
        for (Element f : children(e, "format")) {
            Format format = new Format();
            format.kind = f.getAttribute("kind");
            format.name = f.getAttribute("name");
            format.tags = new ArrayList<>(Arrays.asList(f.getAttribute("fields").split(" ")));
            b.formats.put(format.kind, format);
        }
        for (Element t : children(e, "terms")) {
            List<String> list = new ArrayList<>();
            for (Element term : children(t, "term")) list.add(term.getTextContent());
            b.terms.put(t.getAttribute("tag"), list);
        }
        for (Element d : children(e, "document")) {
            Doc doc = new Doc();
            doc.numDoc = Integer.parseInt(d.getAttribute("numdoc"));
            doc.id = d.getAttribute("id");
            for (Element v : children(d, "value")) doc.values.put(v.getAttribute("tag"), v.getTextContent());
            b.docs.add(doc);
        }
        return b;
    }

    /** A parser of XML that takes no document type, and so loads nothing from outside. */
    public static DocumentBuilder builder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder();
    }

    /** The child elements of that name (all of them for null). */
    public static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) list.add((Element) n);
        }
        return list;
    }

    /** The database or collection of that alias, or null. */
    public Base base(String alias) {
        for (Base b : bases) {
            if (b.alias.equalsIgnoreCase(alias)) return b;
        }
        return null;
    }
}
