package es.dorvolio.tools;

/**
 * Validation result for one field. A fresh instance reports ERR_OK and null texts. The code is a
 * byte, so it ranges from -128 to 127.
 */
public class KnoFieldError 
{
	/**
	 * Fields are package-private, so classes in this package can fill them without the setters.
	 */
	byte bHashCode;
	int iError;
	String FieldName;
	String FieldTag;
	String FieldInfo;

	public KnoFieldError() 
	{
		bHashCode = 0;
		iError = KnoError.ERR_OK;
		FieldName = null;
		FieldTag = null;
		FieldInfo = null;
	}

	/**
	 * @return Nombre único del campo
	 */
	public String getFieldName() {
		return FieldName;
	}

	/**
	 * @return Etiqueta del campo
	 */
	public String getFieldTag() {
		return FieldTag;
	}

	/**
	 * @return Información acerca del campo
	 */
	public String getFieldInfo() {
		return FieldInfo;
	}

	/**
	 * @return Número único asignado al campo.
	 */
	public byte getHashCode() {
		return bHashCode;
	}

	/**
	 * @return Error de validación del campo
	 */
	public int getFieldError() {
		return iError;
	}
	
	/**
	 * @param fn
	 *            Nombre del campo
	 */
	public void setFieldName(String fn) {
		FieldName = fn;
	}

	/**
	 * @param fn
	 *            Etiqueta del campo
	 */
	public void setFieldTag(String fn) {
		FieldTag = fn;
	}

	/**
	 * @param fn
	 *            Información del campo
	 */
	public void setFieldInfo(String fn) {
		FieldInfo = fn;
	}
	
	/**
	 * @param b
	 *            Código del campo
	 */
	public void setHashCode(byte b) {
		bHashCode = b;
	}

	/**
	 * @param i
	 *            Error de validación del campo
	 */
	public void setFieldError(int i) {
		iError = i;
	}

}
