/*
 * Holds the settings of a date field: the display pattern, whether a default applies and which
 * kind (none, current date or another given date), and an optional thesaurus path. It is one of
 * the KnoDBFieldInfo variants a KnoDBField can hold, and it prints through toString.
 */
package es.dorvolio.tools;

public class KnoDBFieldInfoDate extends KnoDBFieldInfo {
	private String formatView;	//Fecha
	private boolean hasDefValue;	//Valor por defecto
	private int defType;		//0:Ninguno / 1:Fecha actual / 2:Otro
	private String defOther;	//Fecha por defecto de otro valor
	private boolean hasTesauro;	//Tesauro KnoW
	private String pathTesauro;	//Path del tesauro KnoW
	
	public KnoDBFieldInfoDate() {
		// Defaults to day/month/four-digit year in strftime-style codes, with no default value and
		// no thesaurus.
		this.formatView = "%d/%m/%Y";
		this.hasDefValue = false;
		this.defType = 0;
		this.defOther = "";
		this.hasTesauro = false;
		this.pathTesauro = "";
	}
	public String getFormatView() {
		return formatView;
	}
	public void setFormatView(String formatView) {
		this.formatView = formatView;
	}
	public boolean getHasDefValue() {
		return hasDefValue;
	}
	public void setHasDefValue(boolean hasDefValue) {
		this.hasDefValue = hasDefValue;
	}
	public int getDefType() {
		return defType;
	}
	public void setDefType(int defType) {
		this.defType = defType;
	}
	public String getDefOther() {
		return defOther;
	}
	public void setDefOther(String defOther) {
		this.defOther = defOther;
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
	 * Label line first, then one name: value line per field, each ending in a newline.
	 */
	public String toString() {
		String trace = "Tipo fecha\n";
		trace += "formatView: " + this.formatView + "\n";
		trace += "hasDefValue: " + this.hasDefValue + "\n";
		trace += "defType: " + this.defType + "\n";
		trace += "defOther: " + this.defOther + "\n";
		trace += "hasTesauro: " + this.hasTesauro + "\n";
		trace += "pathTesauro: " + this.pathTesauro + "\n";
		return trace;
	}
}
