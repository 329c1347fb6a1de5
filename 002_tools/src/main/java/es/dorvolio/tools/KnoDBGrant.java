/*
 * Mutable record of one access grant: an alias, a type code, a user, a grants value, six fmt*
 * strings and defImpDoc. Each field is a plain getter/setter pair with no validation. Because the
 * constructor sets nothing, strings start null and ints start at 0 until set.
 */
package es.dorvolio.tools;

public class KnoDBGrant {

     private String alias;
     private int type;
     private String user;
     private int grants;	
     private String fmtView;	
     private String fmtCreate;	
     private String fmtModify;	
     private String fmtQuery;	
     private String fmtResult;	
     private String fmtNewFmt;	
     private String defImpDoc;
	
	 /**
	  * Protected, so only classes in es.dorvolio.tools or subclasses can create grant records.
	  */
	 protected KnoDBGrant() {}
     
	 public String getAlias() { return alias; }
     public void setAlias(String alias) { this.alias = alias;  }

	 public int getType() { return type; }
     public void setType(int type) { this.type = type;  }

	 public String getUser() { return user; }
     public void setUser(String user) { this.user = user;  }

	 /**
	  * grants is stored as a single int, and nothing here interprets its bits.
	  */
	 public int getGrants() { return grants; }
     public void setGrants(int grants) { this.grants = grants;  }
     
	 /**
	  * Each fmt* value is an independent string. The setters store it as given, so null or empty
	  * values pass through.
	  */
	 public String getFmtView() { return fmtView; }
     public void setFmtView(String fmtView) { this.fmtView = fmtView;  }

	 public String getFmtCreate() { return fmtCreate; }
     public void setFmtCreate(String fmtCreate) { this.fmtCreate = fmtCreate;  }

	 public String getFmtModify() { return fmtModify; }
     public void setFmtModify(String fmtModify) { this.fmtModify = fmtModify;  }
     
	 public String getFmtQuery() { return fmtQuery; }
     public void setFmtQuery(String fmtQuery) { this.fmtQuery = fmtQuery;  }
     
	 public String getFmtResult() { return fmtResult; }
     public void setFmtResult(String fmtResult) { this.fmtResult = fmtResult;  }  
     
	 public String getFmtNewFmt() { return fmtNewFmt; }
     public void setFmtNewFmt(String fmtNewFmt) { this.fmtNewFmt = fmtNewFmt;  }

	 public String getDefImpDoc() { return defImpDoc; }
     public void setDefImpDoc(String defImpDoc) { this.defImpDoc = defImpDoc;  }
}
