/*
 * Holds the settings of a masked field: the mask string, an optional default value and an optional
 * thesaurus path, all plain get/set pairs plus a trace for KnoDBField.toString.
 */
package es.dorvolio.tools;

public class KnoDBFieldInfoMask extends KnoDBFieldInfo {
	private String mask;
	private boolean hasDefValue;
	private String defValue;
	private boolean hasTesauro;
	private String pathTesauro;
	
	/**
	 * Starts with an empty mask and with both the default value and the thesaurus switched off,
	 * using empty strings rather than null.
	 */
	public KnoDBFieldInfoMask() {
		this.mask = "";
		this.hasDefValue = false;
		this.defValue = "";
		this.hasTesauro = false;
		this.pathTesauro = "";
	}
	public String getMask() {
		return mask;
	}
	public void setMask(String mask) {
		this.mask = mask;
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
	/**
	 * Same layout as the other variants: a label line, then name: value lines.
	 */
	public String toString() {
		String trace = "Tipo máscara\n";
		trace += "mask: " + this.mask + "\n";
		trace += "hasDefValue: " + this.hasDefValue + "\n";
		trace += "defValue: " + this.defValue + "\n";
		trace += "hasTesauro: " + this.hasTesauro + "\n";
		trace += "pathTesauro: " + this.pathTesauro + "\n";
		return trace;
	}
}
