/*
 * Serializable holder for a database alias, an occurrence number and an object name; the
 * two-argument constructor leaves the name null until setObjName sets it.
 */
package es.dorvolio.tools;

import java.io.Serializable;

public class KnoObjInfo implements Serializable {
	String dbAlias;
	String objName;
	int ocur;
	
	public KnoObjInfo( String dbAlias, int ocur, String objName) {
		this.dbAlias = dbAlias;
		this.objName = objName;
		this.ocur = ocur;
	}
	public KnoObjInfo( String dbAlias, int ocur) {
		this.dbAlias = dbAlias;
		objName = null;
		this.ocur = ocur;
	}
	public void setObjName( String objName) {
		this.objName = objName;
	}
	public String getDBAlias() {
		return( dbAlias);
	}
	public String getObjName() {
		return( objName);
	}
	public int getQryOcur() {
		return( ocur);
	}
}
