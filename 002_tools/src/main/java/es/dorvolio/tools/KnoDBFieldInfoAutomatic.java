/*
 * Holds the settings of a field whose value is filled in automatically: prefix and suffix text, a
 * date display pattern, integer width and padding character, a counter with its step, and flags
 * for when and how the value is assigned. A KnoDBField can hold one of these as its info, and
 * KnoDBField.toString appends this object's trace after its own lines.
 */
package es.dorvolio.tools;

public class KnoDBFieldInfoAutomatic extends KnoDBFieldInfo {
	private String prefix;
	private String suffix;
	private int autoType;				//0:Ninguno / 1:Relativo / 2:Absoluto
	private String formatView;			//Fecha
	private int integerDigits;			//Número de dígitos de entero
	private char integerPadding;		//Carácter de relleno de entero
	private int counter;				//Número del contador
	private int counterInc;				//Incremento del contador
	private int autoAsign;				//0:Insercion / 1:Termino de formulario
	private boolean infAsignedVal;		//true:Automático / false:Manual
	private boolean actUpdates;			//actualizar valor en las modificaciones y duplicaciones
	
	/**
	 * Defaults are an empty prefix and suffix, type 0, a space as padding, a counter starting at 1
	 * and stepping by 1, assignment mode 0 and both flags off.
	 */
	public KnoDBFieldInfoAutomatic() {
		this.prefix = "";
		this.suffix = "";
		this.autoType = 0;
		this.formatView = "%d/%m/%Y";
		// The pattern uses strftime-style codes for day, month and four-digit year, joined by
		// slashes.
		this.integerDigits = 0;
		this.integerPadding = ' ';
		this.counter = 1;
		this.counterInc = 1;
		this.autoAsign = 0;
		this.infAsignedVal = false;
		this.actUpdates = false;
	}	
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public int getAutoType() {
		return autoType;
	}
	public void setAutoType(int autoType) {
		this.autoType = autoType;
	}
	public String getFormatView() {
		return formatView;
	}
	public void setFormatView(String formatView) {
		this.formatView = formatView;
	}
	public int getIntegerDigits() {
		return integerDigits;
	}
	public void setIntegerDigits(int integerDigits) {
		this.integerDigits = integerDigits;
	}
	public char getIntegerPadding() {
		return integerPadding;
	}
	public void setIntegerPadding(char integerPadding) {
		this.integerPadding = integerPadding;
	}
	/**
	 * True only when the padding character is an ISO control character, U+0000 to U+001F or U+007F
	 * to U+009F; the default space (U+0020) gives false, while '\0' or '\t' gives true.
	 */
	public boolean isIntegerPaddingControl() {
		return Character.isISOControl(this.integerPadding);
	}
	public int getCounter() {
		return counter;
	}
	public void setCounter(int counter) {
		this.counter = counter;
	}
	public int getCounterInc() {
		return counterInc;
	}
	public void setCounterInc(int counterInc) {
		this.counterInc = counterInc;
	}
	public int getAutoAsign() {
		return autoAsign;
	}
	public void setAutoAsign(int autoAsign) {
		this.autoAsign = autoAsign;
	}
	public boolean getInfAsignedVal() {
		return infAsignedVal;
	}
	public void setInfAsignedVal(boolean infAsignedVal) {
		this.infAsignedVal = infAsignedVal;
	}
	public boolean getActUpdates() {
		return actUpdates;
	}
	public void setActUpdates(boolean actUpdates) {
		this.actUpdates = actUpdates;
	}
	/**
	 * Builds a multi-line trace: a type label, then one name: value line per field; padding prints
	 * as the character itself, so a control-character padding shows raw.
	 */
	public String toString() {
		String trace = "Tipo automático\n";
		trace += "prefix: " + this.prefix + "\n";
		trace += "suffix: " + this.suffix + "\n";
		trace += "autoType: " + this.autoType + "\n";
		trace += "formatView: " + this.formatView + "\n";
		trace += "integerDigits: " + this.integerDigits + "\n";
		trace += "integerPadding: " + this.integerPadding + "\n";
		trace += "counter: " + this.counter + "\n";
		trace += "counterInc: " + this.counterInc + "\n";
		trace += "autoAsign: " + this.autoAsign + "\n";
		trace += "infAsignedVal: " + this.infAsignedVal + "\n";
		trace += "actUpdates: " + this.actUpdates + "\n";
		return trace;
	}
}
