/*
 * Abstract base for per-type field settings, labelled by toString.
 */
package es.dorvolio.tools;

public abstract class KnoDBFieldInfo {
	
	public String toString() {
		return "Tipo base";
	}
}
