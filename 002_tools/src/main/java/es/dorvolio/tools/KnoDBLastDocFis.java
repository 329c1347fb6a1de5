/*
 * Mutable pair of a document number and its update date string; package code can also set the
 * fields directly.
 */
package es.dorvolio.tools;

public class KnoDBLastDocFis {
     int numDocFis;
     String updatedDate;
     

	 protected KnoDBLastDocFis() {}
	 
	 public int getNumDocFis()  { return numDocFis; }
	 public void setNumDocFis(int numDocFis) { this.numDocFis = numDocFis;  }

	 public String getUpdatedDate()  { return updatedDate; }
	 public void setUpdatedDate(String updatedDate) { this.updatedDate = updatedDate;  }
}
