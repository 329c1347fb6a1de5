package es.dorvolio.tools;

import java.io.Serializable;

/**
 * <p> 
 * Información de un campo de un formato.
 * </p>
 */
public class KnoFieldInfo implements Serializable
{
	/**
	 * The serialVersionUID of the class
	 */
	private static final long serialVersionUID = 1L;
	
	// Information of the field (Common data for DataBase and Record)
	byte hashcode;
	/**
	 * fieldName is the only value equals compares. Two infos with the same name but different type
	 * or tag count as equal.
	 */
	String fieldName;
	String fieldTag;
	String fieldDescription;
	/**
	 * fieldMask is not set in the constructor and stays at Java's default of null until
	 * setFieldMask is called.
	 */
	String fieldMask;
	/**
	 * Any nonzero value, including a negative one, means the field accepts administrative terms.
	 */
	byte admTerms; // admTerms!=0 -> Field accept admTerms
    int type;			
	boolean hasDescriptors;  // hasDescriptors=true -> Field indexable
	
	/**
	 * Class constructor
	 */
	public KnoFieldInfo()
	{
		hashcode = 0;
		fieldName = null;
		fieldTag = null;
		fieldDescription = null;
		admTerms = 0;
		type = 0;
		hasDescriptors = false;
	}

	/**
	 * Get the code associated to the field
	 * @return Byte code associated to the field.
	 */
	public byte getHashcode() {
		return hashcode;
	}

	/**
	 * Get the name associated to the field 
	 * @return String name associated to the field.
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Get the tag associated to the field 
	 * @return String tag associated to the field.
	 */
	public String getFieldTag() {
		return fieldTag;
	}

	/**
	 * Get the description of the field 
	 * @return String description of the field.
	 */
	public String getFieldDescription() {
		return fieldDescription;
	}

	/**
	 * Get mask of the field
	 * @return String mask of the field.
	 */
	public String getFieldMask() {
		return fieldMask;
	}

	/**
	 * Byte which indicates if the field accepts administrative terms or not
	 * If field accept admTerms returns > 0 and 0 otherwise
	 * @return Byte indicating weather the field accepts admTerms or not
	 */
	public byte hasAdmTerms() {
		return admTerms;
	}

	/**
	 * Get the type identifier associated to the field 
	 * @return Integer type associated to the field
	 */
	public int getType() {
		return type;
	}

	/**
	 * Indicates weather the field accepts or not (in)direct descriptors
	 * @return true if field accept descriptors, otherwise false
	 */
	public boolean hasDescriptors() {
		return hasDescriptors;
	}

	/**
	 * Set the byte identifier for the field
	 * @param b byte identifier for the field
	 */
	public void setFieldHashcode(byte b) {
		hashcode = b;
	}
	
	/**
	 * Set the name for the field
	 * @param fn name for the field
	 */
	public void setFieldName(String fn) {
		fieldName = fn;
	}

	/**
	 * Set the tag for the field
	 * @param ft tag for the field
	 */
	public void setFieldTag(String ft) {
		fieldTag = ft;
	}

	/**
	 * Set a byte indicating the field accepts or not ADMTERMS
	 * @param b Byte indicating the field accepts or not ADMTERMS
	 */
	public void setFieldAdmterms(byte b) {
		admTerms = b;
	}

	/**
	 * Set field type
	 * @param i Field type
	 */
	public void setFieldType(int i) {
		type = i;
	}

	/**
	 * Indicates the field accepts or not (in)direct descriptors
	 * @param b Boolean
	 */
	public void setFieldDescriptors(boolean b) {
		hasDescriptors = b;
	}

	/**
	 * Set the description for the field
	 * @param fd description for the field
	 */
	public void setFieldDescription(String fd) {
		fieldDescription = fd;
	}

	/**
	 * Set the mask for the field
	 * @param fm mask for the field
	 */
	public void setFieldMask(String fm) {
		fieldMask = fm;
	}
	
	/**
	 * Returns true if two KnoFieldInfo are the same 
	 * @param obj
	 * @return true if two KnoFieldInfo are the same, otherwise false
	 */
	@Override
	public boolean equals(Object obj) {
		// The argument is cast without a type check, so it must be a KnoFieldInfo, and this
		// object's fieldName must be set before comparing.
		KnoFieldInfo fi = (KnoFieldInfo) obj;
		return (fieldName.equals(fi.getFieldName()));
		}

	/**
	 * Hash code of the name, the only value equals compares
	 * @return hash code of fieldName, 0 while it is not set
	 */
	@Override
	public int hashCode() {
		return (fieldName == null ? 0 : fieldName.hashCode());
	}

	/**
	 * KnoFieldInfo to string
	 * @return Field Information (as String)
	 */
	@Override
	public String toString() {
		// Only name, description and admTerms are printed. Tag, mask, type and hashcode are left
		// out.
		return new StringBuilder().append("[Name = ").append(fieldName).append(", Description = " + fieldDescription).append(
				", AdmTerms = " + admTerms).append("]").toString();
	}

}
