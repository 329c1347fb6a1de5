/*
 * Holds the settings of a text field: an optional default value, an optional list of admitted
 * values with a count, the characters that split values inside the text, and an optional thesaurus
 * path. Apart from the get/set pairs and the trace, getHasIntroSeparator derives one fact from the
 * separator string.
 */
package es.dorvolio.tools;

public class KnoDBFieldInfoText extends KnoDBFieldInfo {
	private boolean hasDefValue;	//Valor por defecto
	private String defValue;		//Definición por defecto
	private boolean hasAdmitidos;	//Fichero con los valores admitidos
	private int numAdmitidos;		//true:Forzar/false:No forzar
	private String separators;		//Caracteres que separan los valores en el texto
	private boolean hasTesauro;		//Tesauro KnoW
	private String pathTesauro;		//Path del tesauro KnoW
	
	/**
	 * All flags are off, the count is 0 and every string is empty, so getHasIntroSeparator starts
	 * out false.
	 */
	public KnoDBFieldInfoText() {
		this.hasDefValue = false;
		this.defValue = "";
		this.hasAdmitidos = false;
		this.numAdmitidos = 0;
		this.separators = "";
		this.hasTesauro = false;
		this.pathTesauro = "";
	}	
	public boolean getHasDefValue() {
		return hasDefValue;
	}
	public void setHasDefValue(boolean hasDefValue) {
		this.hasDefValue = hasDefValue;
	}
	public String getDefValue() {
		return defValue;
	}
	public void setDefValue(String defValue) {
		this.defValue = defValue;
	}
	public boolean getHasAdmitidos() {
		return hasAdmitidos;
	}
	public void setHasAdmitidos(boolean hasAdmitidos) {
		this.hasAdmitidos = hasAdmitidos;
	}
	public int getNumAdmitidos() {
		return numAdmitidos;
	}
	public void setNumAdmitidos(int numAdmitidos) {
		this.numAdmitidos = numAdmitidos;
	}
	/**
	 * True only if separators is non-null, non-empty and begins with a newline: a newline followed
	 * by ';' gives true, ';' followed by a newline gives false, and an empty string or null gives
	 * false; the null check matters because setSeparators accepts null.
	 */
	public boolean getHasIntroSeparator(){
		if (separators != null && separators.length() > 0 && separators.charAt(0) == '\n') {
			return true;
		}
		return false;
	}
	public String getSeparators() {
		return separators;
	}
	public void setSeparators(String separators) {
		this.separators = separators;
	}
	public boolean getHasTesauro() {
		return hasTesauro;
	}
	public void setHasTesauro(boolean hasTesauro) {
		this.hasTesauro = hasTesauro;
	}
	public String getPathTesauro() {
		return pathTesauro;
	}
	public void setPathTesauro(String pathTesauro) {
		this.pathTesauro = pathTesauro;
	}
	public String toString() {
		String trace = "Tipo texto\n";
		trace += "hasDefValue: " + this.hasDefValue + "\n";
		trace += "defValue: " + this.defValue + "\n";
		trace += "hasAdmitidos: " + this.hasAdmitidos + "\n";
		trace += "numAdmitidos: " + this.numAdmitidos + "\n";
		// Separators print raw, so a newline separator splits this trace line.
		trace += "separators: " + this.separators + "\n";
		trace += "hasTesauro: " + this.hasTesauro + "\n";
		trace += "pathTesauro: " + this.pathTesauro + "\n";
		return trace;
	}
}
