/*
 * Holds one tag of a database description: its hash code, field name, tag name, description, type
 * byte and its own KnoDBStyle. Each tag gets a fresh default style, and isNew reports a tag as new
 * while its field name is still empty.
 */
package es.dorvolio.tools;

public class KnoDBTag {

    private int hashCode;
    private String fieldName;
    private String tagName;
    private String description;
    private byte tagType;
    private KnoDBStyle style;

    public KnoDBTag() {
        // The code -1 lies outside the 257 to 512 range that KnoDBStruct.getNextHashCode hands
        // out, so a real code must be set before the tag is stored.
        this(-1);
    }

    public KnoDBTag(int hashCode){

        this.hashCode = hashCode;
        fieldName = "";
        tagName = "";
        description = "";
        tagType = 0;

        style = new KnoDBStyle();

    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte getTagType() {
        return tagType;
    }

    public void setTagType(byte tagType) {
        this.tagType = tagType;
    }

    public KnoDBStyle getStyle() {
        return style;
    }

    public void setStyle(KnoDBStyle style) {
        this.style = style;
    }

    public boolean isNew(){
        // Setting fieldName to null would make this call throw NullPointerException.
        return (fieldName.equals(""));
    }

    public String toString() {

        String trace = "";

        trace += "hashCode: " + hashCode + "\n";
        // fieldName is printed under the label cmpName.
        trace += "cmpName: " + fieldName + "\n";
        trace += "tagName: " + tagName + "\n";
        trace += "description: " + description + "\n";
        trace += "tagType: " + tagType + "\n";
        trace += style.toString() + "\n";

        return trace;
    }

}
