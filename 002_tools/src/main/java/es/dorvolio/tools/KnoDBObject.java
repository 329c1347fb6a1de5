/*
 * Records one object within a document: the document number, the object name, a declared
 * occurrence count and a list of occurrences, each holding three shorts read through getField,
 * getPar and getPos.
 */
package es.dorvolio.tools;

import java.util.ArrayList;
import java.util.List;

public class KnoDBObject {
	private int    numDoc;
	private String objName;
	private int    numOcurs;
	/**
	 * numOcurs is stored separately; addOcur appends to this list without changing it.
	 */
	private List<KnoDBOcur> Ocurs;
	
	public KnoDBObject() {
		numDoc    = 0;
		objName   = "";
		numOcurs  = 0;
		Ocurs = new ArrayList<KnoDBOcur>();
	}

	public int getDocum() { return numDoc; }
	public void setDocum(int numDoc) { this.numDoc = numDoc; }

	public String getObjName() { return objName; }
	public void setObjName(String ObjName) { this.objName = ObjName; }

	public int getNumOcurs() { return numOcurs; }
	public void setNumOcurs(int numOcurs) { this.numOcurs = numOcurs; }

	public List<KnoDBOcur> getOcurs() { return Ocurs; }
	public void addOcur(KnoDBObject.KnoDBOcur Ocur) { Ocurs.add(Ocur); }


	/**
	 * Inner class, so instances come from an existing KnoDBObject, for example obj.new
	 * KnoDBOcur().
	 */
	public class KnoDBOcur {
		private short iField;
		private short iPar;
		private short iPos;
		
		public KnoDBOcur() {
			iField = 0;
			iPar   = 0;
			iPos   = 0;
		}


		/**
		 * Returns the short widened to int, while setField takes a short.
		 */
		public int getField() { return iField; }
		public void setField(short iField) { this.iField = iField; }

		public short getPar() { return iPar; }
		public void setPar(short iPar) { this.iPar = iPar; }

		public short getPos() { return iPos; }
		public void setPos(short iPos) { this.iPos = iPos; }

	}

}
