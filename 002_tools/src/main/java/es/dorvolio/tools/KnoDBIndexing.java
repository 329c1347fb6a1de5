/*
 * Holds indexing options: an int of flag bits read by the getIs* methods, a separator byte array,
 * an int filter and a byte-array filter. The constructor leaves both arrays null and both ints 0.
 */
package es.dorvolio.tools;

public class KnoDBIndexing {
	private int flagsIdx;
	private byte[] separators;
	private int filter;
	private byte[] sFilter;
	
	public KnoDBIndexing() {
		flagsIdx   = 0;
		separators = null;
		filter     = 0;
		sFilter    = null;
	}
	
	public int getFlagsIdx() { return flagsIdx; }
	public void setFlagsIdx(int flagsIdx) {	this.flagsIdx = flagsIdx;	}

	public void setSeparators(byte[] separators) { this.separators = separators; }
	public byte[] getSeparators() {
		return separators;
	}

	public int getFilter() { return filter; }
	public void setFilter(int filter) {	this.filter = filter;	}

	public byte[] getSFilter() { return sFilter; }
	/**
	 * Writes sFilter only; the int filter is a separate value.
	 */
	public void setSFilter(byte[] filter) {	sFilter = filter;	}

	
	/**
	 * Each getIs* tests one bit of flagsIdx: 0x1, 0x2, 0x4, 0x8 or 0x20. For flagsIdx 0x21,
	 * Palabras and IndizarObjetos are true and the rest false.
	 */
	public boolean getIsGlosarioPalabras() {
		if ((flagsIdx & 0x1) > 0) return true;
		return false;
	}
	public boolean getIsGlosarioDescriptores() {
		if ((flagsIdx & 0x2) > 0) return true;
		return false;
	}
	public boolean getIsClaveUnica() {
		if ((flagsIdx & 0x4) > 0) return true;
		return false;
	}
	/**
	 * Looks only at the first separator byte, so separators must already be set to a non-null
	 * array.
	 */
	public boolean getIsEnterSeparator() {
		if ((separators.length > 0) && (separators[0] == 0xA)) return true;
		return false;
	}
	public boolean getIsGlosarioLemas() {
		if ((flagsIdx & 0x8) > 0) return true;
		return false;
	}
	public boolean getIsIndizarObjetos() {
		if ((flagsIdx & 0x20) > 0) return true;
		return false;
	}
	/**
	 * Decodes the bytes with the platform default charset and trims leading and trailing
	 * whitespace, so separators {',', ' '} give ",".
	 */
	public String getStringSeparator() { return new String(separators).trim(); }


	
    /**
     * The arrays are printed only when set, so a fresh object prints just the two ints.
     */
    public String toString() {
        String trace = "";
    	
        trace += "flagsIdx: " + flagsIdx + "\n";
        trace += "filter: " + filter + "\n";
        if (separators != null)
        	trace += "separators: " + new String(separators) + "\n";
        if (sFilter != null)
        	trace += "sFilter: " + new String(sFilter) + "\n";
        
        return trace;
    }
}
