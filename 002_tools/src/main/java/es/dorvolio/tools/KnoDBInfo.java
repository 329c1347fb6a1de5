package es.dorvolio.tools;

/**
 * Read-only view of a database entry. Fields are package-private with no setters, so only code in
 * es.dorvolio.tools fills them.
 */
public class KnoDBInfo {

     byte   icon;  
     int    isLocal;
     int    dbType;
     int    port;  
     String description;
     String category;
     String dirIP;
     String localAlias;  
     String localFile;	
     String remoteAlias; 
     String serverAlias; 

	 protected KnoDBInfo() {}
	 
     public String getDescription() { return description; }
     public String getCategory() { return category; }
     public int getType() { return dbType; }
     public byte getIcon() { return icon; }
     /**
      * Returns the stored int, not a boolean.
      */
     public int isLocal() { return isLocal; }     
     public String getIP() { return dirIP; }
     public int getPort() { return port; }
     /**
      * Returns localAlias; remoteAlias and serverAlias have their own getters.
      */
     public String getAlias() { return localAlias; }
     public String getLocalFile() { return localFile; }
     public String getRemoteAlias() { return remoteAlias; }
     public String getServerAlias() { return serverAlias; }
}
