/*
 * Holds the settings of a numeric field: integer and decimal digit counts, a padding byte for each
 * part, a thousands-point flag, a sign mode, an optional default value and an optional thesaurus
 * path. Padding is kept as a byte, unlike the char used by the automatic variant, so its values
 * stay in -128 to 127.
 */
package es.dorvolio.tools;

public class KnoDBFieldInfoNumber extends KnoDBFieldInfo {
	private short integerDigits;
	private byte integerPadding;
	private short decimalDigits;
	private byte decimalPadding;
	private boolean pointThousand;
	private byte numberSign;	//0:Ninguno / 1:+ / 2:-
	private boolean hasDefValue;
	private String defValue;
	private boolean hasTesauro;
	private String pathTesauro;
	
	/**
	 * Zero digit counts, sign mode 0 and empty strings make up the starting state.
	 */
	public KnoDBFieldInfoNumber() {
		this.integerDigits = 0;
		// ' ' & 0xFF evaluates to the constant 32, which fits a byte, so the same space default
		// applies to both integer and decimal padding.
		this.integerPadding = ' ' & 0xFF;
		this.decimalDigits = 0;
		this.decimalPadding = ' ' & 0xFF;
		this.pointThousand = false;
		this.numberSign = 0;
		this.hasDefValue = false;
		this.defValue = "";
		this.hasTesauro = false;
		this.pathTesauro = "";
	}
	public short getIntegerDigits() {
		return integerDigits;
	}
	public void setIntegerDigits(short integerDigits) {
		this.integerDigits = integerDigits;
	}
	public byte getIntegerPadding() {
		return integerPadding;
	}
	public void setIntegerPadding(byte integerPadding) {
		this.integerPadding = integerPadding;
	}
	public short getDecimalDigits() {
		return decimalDigits;
	}
	public void setDecimalDigits(short decimalDigits) {
		this.decimalDigits = decimalDigits;
	}
	public byte getDecimalPadding() {
		return decimalPadding;
	}
	public void setDecimalPadding(byte decimalPadding) {
		this.decimalPadding = decimalPadding;
	}
	public boolean isPointThousand() {
		return pointThousand;
	}
	public void setPointThousand(boolean pointThousand) {
		this.pointThousand = pointThousand;
	}
	public byte getNumberSign() {
		return numberSign;
	}
	public void setNumberSign(byte numberSign) {
		this.numberSign = numberSign;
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
	public String toString() {
		String trace = "Tipo número\n";
		trace += "integerDigits: " + this.integerDigits + "\n";
		// Padding bytes print as numbers, so the default space shows as 32, not as a blank.
		trace += "integerPadding: " + this.integerPadding + "\n";
		trace += "decimalDigits: " + this.decimalDigits + "\n";
		trace += "decimalPadding: " + this.decimalPadding + "\n";
		trace += "pointThousand: " + this.pointThousand + "\n";
		trace += "numberSign: " + this.numberSign + "\n";
		trace += "hasDefValue: " + this.hasDefValue + "\n";
		trace += "defValue: " + this.defValue + "\n";
		trace += "hasTesauro: " + this.hasTesauro + "\n";
		trace += "pathTesauro: " + this.pathTesauro + "\n";
		return trace;
	}
}
