/*
 * Holds the header values of a database description together with its list of tags and its list of
 * fields, and lets callers read and edit them. Tags are found, removed and numbered by their hash
 * code, and getNextHashCode looks for a code that no tag uses yet, searching only from 257 to 512.
 * addTag and removeTag change the list without touching numTags, so updateNumTags must be called
 * afterwards to copy the list size into it. The first entry of the fields list is treated as the
 * root field, and getFields returns the remaining entries.
 */
package es.dorvolio.tools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class KnoDBStruct {

    /**
     * Bit of properties that getUseOnlyStyles tests.
     */
    private static int PDB_ONLY_STYLES = 0x0001;
    
    /**
     * Bounds for getNextHashCode; the search starts one above the minimum, so 256 itself is never
     * handed out, while 512 can be.
     */
    private static int MIN_HASH_CODE_TAG = 256;
    private static int MAX_HASH_CODE_TAG = 512;    

    private String version;
    private String dbId;
    private int dbType;
    private byte[] dbPass;
    private int maxDBDocs;
    private int indexType;    
    private int indexMode;
    private int minutes;
    private int numDocs;
    private int properties;
    /**
     * Kept apart from tags.size(); only setNumTags and updateNumTags change it.
     */
    private int numTags;
    private List<KnoDBTag> tags;
    /**
     * Index 0 holds the root field; getRootField and getFields depend on that order.
     */
    private List<KnoDBField> fields;

    public KnoDBStruct() {

        version = "";
        dbId = "";
        dbType = 0;
        dbPass = null;
        maxDBDocs = 0;
        indexType = 0;
        indexMode = 0;
        minutes = 0;
        numDocs = 0;
        properties = 0;
        numTags = 0;

        tags = new ArrayList<KnoDBTag>();
        fields = new ArrayList<KnoDBField>();

    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDBId() {
        return dbId;
    }

    public void setDBId(String dbId) {
        this.dbId = dbId;
    }

    public int getDBType() {
        return dbType;
    }

    public void setDBType(int dbType) {
        this.dbType = dbType;
    }

    public byte[] getDBPass() {
        return dbPass;
    }

    public void setDBPass(byte[] dbPass) {
        this.dbPass = dbPass;
    }

    public int getMaxDBDocs() {
        return maxDBDocs;
    }

    public void setMaxDBDocs(int maxDBDocs) {
        this.maxDBDocs = maxDBDocs;
    }

    public int getIndexType() {
        return indexType;
    }

    public void setIndexType(int indexType) {
        this.indexType = indexType;
    }    

    public int getIndexMode() {
        return indexMode;
    }

    public void setIndexMode(int indexMode) {
        this.indexMode = indexMode;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getNumDocs() {
        return numDocs;
    }

    public void setNumDocs(int numDocs) {
        this.numDocs = numDocs;
    }

    public int getProperties() {
        return properties;
    }

    public void setProperties(int properties) {
        this.properties = properties;
    }

    public boolean getUseOnlyStyles() {
        // Only the lowest bit counts: properties 0x0003 gives true, 0x0002 gives false.
        if ((properties & PDB_ONLY_STYLES) > 0) return true;
        return false;
    } 

    public int getNumTags() {
        return numTags;
    }

    public void setNumTags(int numTags) {
        this.numTags = numTags;
    }

    public List<KnoDBTag> getTags() {
        return tags;
    }    

    public void addTag(KnoDBTag tag) {
        tags.add(tag);
    }

    /**
     * Linear scan returning the first tag with that code, or null when none matches.
     */
    public KnoDBTag getTag(int hashCode) {
        KnoDBTag tag;        
        for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
            tag = (KnoDBTag) iterator.next();
            if ( tag.getHashCode() == hashCode ) return tag;
        }
        return null;
    }  
    
    public int getNextHashCode() {
        // Needs at least one tag, since an empty list makes get(-1) throw
        // IndexOutOfBoundsException; the search starts after the code of the last tag added.
        KnoDBTag tag = tags.get(tags.size() - 1);        
        Hashtable<Integer,Integer> htbl = new Hashtable<Integer,Integer>();
        KnoDBTag aux;        
        for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
            aux = (KnoDBTag) iterator.next();
            // Keys and values are the same code, so the contains calls below, which test values,
            // act as membership tests.
            htbl.put(aux.getHashCode(),aux.getHashCode());
        }
        for (int i = tag.getHashCode() + 1; i <= MAX_HASH_CODE_TAG; i++)
            if (!htbl.contains(i)) return i;
        // Wraps round from 257 up to the last code. Example: codes 257, 258 and 512 with 512 last
        // find nothing above 512, then skip 257 and 258 and return 259; -1 means every code is
        // taken.
        for (int i = MIN_HASH_CODE_TAG + 1; i < tag.getHashCode(); i++)
            if (!htbl.contains(i)) return i;
        return -1;
    }

    /**
     * Removes only the first tag with that code and does nothing when none matches; numTags is
     * left for updateNumTags.
     */
    public void removeTag(int hashCode) {
        KnoDBTag tag;        
        for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
            tag = (KnoDBTag) iterator.next();
            if ( tag.getHashCode() == hashCode ) {
                iterator.remove();
                break;
            }
        }
    }

    public void updateNumTags(){
        numTags = tags.size();
    }

    public KnoDBField getRootField() {
        return fields.get(0);
    }

    public List<KnoDBField> getFields() {
        // Returns a view backed by fields, so changes show through both ways; it needs at least
        // the root field, since subList(1, 0) on an empty list throws.
        return fields.subList(1, fields.size());
    }

    public List<KnoDBField> getAllFields() {
        return fields;
    }

    public void addField(KnoDBField field) {
        fields.add(field);
    }

    public String toString() {

        KnoDBTag tag;
        KnoDBField field;
        String trace = "";

        trace += "version: " + version + "\n";
        trace += "dbId: " + dbId + "\n";
        trace += "dbType: " + dbType + "\n";
        trace += "dbPass: " + dbPass + "\n";
        trace += "maxDBDocs: " + maxDBDocs + "\n";
        trace += "indexType: " + indexType + "\n";
        trace += "indexMode: " + indexMode + "\n";
        trace += "minutes: " + minutes + "\n";
        trace += "numDocs: " + numDocs + "\n";
        trace += "properties: " + properties + "\n";
        trace += "numTags: " + numTags + "\n";

        // Tags go first and fields after them, each in list order, using their own toString.
        for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
            tag = (KnoDBTag) iterator.next();
            trace += tag.toString();
        }

        for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
            field = (KnoDBField) iterator.next();
            trace += field.toString();
        }

        return trace;
    }    

}
