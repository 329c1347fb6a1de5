package es.dorvolio.tools;

/**
 * One field definition. Strings start empty and style and indexing start as new objects, but info
 * stays null until setInfo is called.
 */
public class KnoDBField {
	private int ordNum;					//Posición del campo en la estructura
	private byte hashCode;				//Número de orden del campo en la KnoW
	private String fieldKnoW;			//Número de campo padre de KnoW entre paréntesis
	private String fieldName;			//Nombre del campo dentro de KnoW
	private String tagName;				//Etiqueta del campo en las bibliotecas BI
	private String description;			//Descripción del campo en la base de datos
	private byte fieldType;				//Tipo de campo
	private boolean required;			//Indicador de campo obrligatorio
	private short childNum;				//Cantidad de campos descendientes directos
	private int useIn;					//0:Ninguna / 1:Procesos / 2:Mascara
	private byte lastCode;				//0:Normal / 1:Ultimo / 2:Ultimo de rodas
	private byte[] reservedObj;			//Reservado para uso de KnoDBObj
	private int hTexto;					//Manejador de texto para guardar
	private int dwTamCmp;				//Tamaño a comparar del campo de texto
	private KnoDBFieldInfo info;		//Información de la clase de campo
	private KnoDBStyle style;			//Información del estilo del campo
	private KnoDBIndexing indexing;		//Información de la indexación del campo
	
	public KnoDBField() {
		// Delegates with 0 so both constructors share the same defaults.
		this(0);
	}
	
	public KnoDBField(int hashCode) {
		// The int is narrowed to a byte, so only the low 8 bits are kept. For example, 300 becomes
		// 44 and 200 becomes -56.
		this.hashCode = (byte)hashCode;
		this.ordNum = 0;
		this.fieldKnoW = "";
		this.fieldName = "";
		this.tagName = "";
		this.description = "";
		this.fieldType = 0;
		this.required = false;
		this.childNum = 0;
		this.useIn = 0;
		this.lastCode = 0;
		// reservedObj stays null until set.
		this.reservedObj = null;
		this.hTexto = 0;
		this.dwTamCmp = 0;
		// Style and indexing start non-null, but their setters accept null, which is why toString
		// checks them.
		this.style = new KnoDBStyle();
		this.indexing = new KnoDBIndexing();
	}
	
	public int getOrdNum() {
		return ordNum;
	}
	public void setOrdNum(int ordNum) {
		this.ordNum = ordNum;
	}
	public byte getHashCode() {
		return hashCode;
	}
	public void setHashCode(byte hashCode) {
		this.hashCode = hashCode;
	}
	public String getFieldKnoW() {
		return fieldKnoW;
	}
	public void setFieldKnoW(String fieldKnoW) {
		this.fieldKnoW = fieldKnoW;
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
	public byte getFieldType() {
		return fieldType;
	}
	public void setFieldType(byte fieldType) {
		this.fieldType = fieldType;
	}
	public boolean getRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public KnoDBFieldInfo getInfo() {
		return info;
	}
	public void setInfo(KnoDBFieldInfo info) {
		this.info = info;
	}
	public KnoDBStyle getStyle() {
		return style;
	}
	public void setStyle(KnoDBStyle style) {
		this.style = style;
	}
	public KnoDBIndexing getIndexing() {
		return this.indexing;
	}
	public void setIndexing(KnoDBIndexing indexing) {
		this.indexing = indexing;
	}
	public short getChildNum() {
		return childNum;
	}
	public void setChildNum(short childNum) {
		this.childNum = childNum;
	}
	public int getUseIn() {
		return useIn;
	}
	public void setUseIn(int useIn) {
		this.useIn = useIn;
	}
	public byte getLastCode() {
		return lastCode;
	}
	public void setLastCode(byte lastCode) {
		this.lastCode = lastCode;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to it are seen here.
	 */
	public byte[] getReservedObj() {
		return reservedObj;
	}
	/**
	 * Keeps the caller's array reference rather than a copy.
	 */
	public void setReservedObj(byte[] reservedObj) {
		this.reservedObj = reservedObj;
	}
	public int getHTexto() {
		return hTexto;
	}
	public void setHTexto(int texto) {
		this.hTexto = texto;
	}
	public int getDwTamCmp() {
		return dwTamCmp;
	}
	public void setDwTamCmp(int dwTamCmp) {
		this.dwTamCmp = dwTamCmp;
	}
	/**
	 * One "name: value" line per scalar field, then the info, style and indexing dumps for those
	 * that are not null. reservedObj is not printed.
	 */
	public String toString() {
		String trace = "";
		trace += "ordNum: " + this.ordNum + "\n";
		trace += "hashCode: " + this.hashCode + "\n";
		trace += "fieldKnoW: " + this.fieldKnoW + "\n";
		trace += "fieldName: " + this.fieldName + "\n";
		trace += "tagName: " + this.tagName + "\n";
		trace += "description: " + this.description + "\n";
		trace += "fieldType: " + this.fieldType + "\n";
		trace += "fieldRequired: " + this.required + "\n";
		// childNum is printed under the label "offspring".
		trace += "offspring: " + this.childNum + "\n";
		trace += "useIn: " + this.useIn + "\n";
		trace += "lastCode: " + this.lastCode + "\n";
		trace += "dwTamCmp: " + this.dwTamCmp + "\n";
		trace += "hTexto: " + this.hTexto + "\n";
		if (this.info != null) {
			trace += this.info.toString();
		}
		if (this.style != null) {
			trace += this.style.toString();
		}
		if (this.indexing != null) {
			trace += this.indexing.toString();
		}
		return trace;
	}
}
