/*
 * Opens a security session over an existing KnoRemote connection by sending user and password,
 * keeps the char handle the server returns, and sends that handle with later orders. It reads and
 * writes directly on the KnoRemote streams, so its orders interleave with that connection's other
 * calls. Results go to the static lastError, and link failures inside seguridad and createUser are
 * caught there and reported only through that code.
 */
package es.dorvolio.tools;

import java.io.IOException;

public class KnoSecure{
	
	private String userName="SYSADM";
	private String password="";
	
	//Constantes de nivel de acceso a la instalación
	//-----------------------------------------------------
	public static final int PRIV_ADMINISTRATOR = 0x0001;
	public static final int PRIV_STANDARDUSER = 0x0002;
	public static final int PRIV_RESTRINGEDUSER = 0x0004;
	
	//-----------------------------------------------------
	//Constantes de nivel de acceso global a la instalación
	//------------------------------------------------------------------
	public static final int PRIV_ESPROP = 0x0001;
	public static final int PRIV_CANACCESS = 0x0002;
	public static final int PRIV_CANCREARREG = 0x0008;
	public static final int PRIV_CANMODIGREG = 0x0010;
	public static final int PRIV_CANBORRARREG = 0x0020;
	/**
	 * Equals PRIV_CANMODIGREG | PRIV_CANBORRARREG, 0x10 | 0x20.
	 */
	public static final int PRIV_CANADMFORMATS = 0x00030;
	public static final int PRIV_CANADMLEGTERMS = 0x0040;
	
	//------------------------------------------------------------------
	//Constantes de nivel de acceso de usuario a repositorio
	//-------------------------------------------------------------------
	public static final int PRIV_PROPIETARIO = 0x0001;
	public static final int PRIV_USO = 0x0002;
	public static final int PRIV_CREACION = 0x0004;
	public static final int PRIV_MODIFICACION = 0x0008;
	public static final int PRIV_CONSULTA = 0x0010;
	
	
	private KnoRemote remote = null;
	private int handle = -1;
	
	private static int lastError=0;
	
	
	
	
	private KnoSecure() {
		
	}
	/**
	 * The handle travels as a 16-bit char; 0xFFFF marks a refused open.
	 */
	protected char getHandle(){
		return (char)handle;
	}
	protected static int getLastError(){
		return lastError;
	}
    /**
     * Returns null on any nonzero code, including a link failure, because seguridad catches its
     * own exception.
     */
    protected static KnoSecure openSecure(KnoRemote rem,String user, String pass)
	throws ExceptionKnoSecure{

	   KnoSecure secure = new KnoSecure();
	   
	   if(secure.seguridad(rem,user,pass) != 0){
		   secure = null;
	   }
		
		return secure;

	}
  /**
   * Needs a successful openSecure first; the server's reply goes to lastError.
   */
  protected void closeSecure() throws ExceptionKnoSecure{
		
		try{
			char orden = KnoOrder.SECURE_CLOSE;
			
			remote.out.writeChar(orden);
			remote.out.writeChar(handle);
			remote.out.flush();
			lastError = remote.in.readChar();
			
		}
		catch(Exception e){ 
			lastError = KnoError.ERR_UNAVAILABLE_SECURE;
			throw new ExceptionKnoSecure();
		}
	   
  }  
  
  /**
   * Sends order, handle, then user and password each as an int length and bytes. Returns the char
   * reply, or the error code set when the exchange fails, since the exceptions thrown are caught
   * below.
   */
  protected int createUser(String userName, String password) {
	  
	  	try{
		  
			char orden = KnoOrder.SECURE_CREATEUSER_NET;
			int count = 0;
	
			try{
				remote.out.writeChar(orden);
				remote.out.writeChar(getHandle());
				count = userName.length();
				remote.out.writeInt(count);
				if(count > 0)
					remote.out.writeBytes(userName);	
					
				count = password.length();
				remote.out.writeInt(count);
				if(count > 0)
			    	 remote.out.writeBytes(password);
					
				
				remote.out.flush();
				
				lastError = remote.in.readChar();
			
			}
			catch(IOException e){ 
			      lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			      throw new ExceptionKnoRemote();
			    }
			    catch(Exception Ex){
			    	lastError = KnoError.ERR_UNAVAILABLE_SECURE;
			    	throw new ExceptionKnoSecure();
			    }
	    
	    }
		catch(Throwable e){
			// the outcome is reported through lastError
		}
		return lastError;
}
  private int seguridad(KnoRemote rem,String user,String pass)
 	throws ExceptionKnoSecure{
		
		remote=rem;
		userName=user;
		password=pass;
		// An empty user is refused before anything is sent, and this throw reaches the caller,
		// unlike link errors.
		if ("".equals(userName))
		    throw new ExceptionKnoSecure("Error en usuario.");
		try{
		try{
			int count = 0;
			char orden = KnoOrder.SECURE_OPEN;
			remote.out.writeChar(orden);
	        count = userName.length();
	        remote.out.writeInt(count);	
	        if (count>0)
	        	remote.out.writeBytes(userName);
	        count = password.length();
	        remote.out.writeInt(count);	
	        if (count>0)
	    	   remote.out.writeBytes(password);
	        remote.out.flush();
            lastError = remote.in.readChar();
            // Only a zero reply is followed by the handle char.
            if (lastError == 0){
            	handle=remote.in.readChar();
            }
            else{
          	  	handle = 0xFFFF;
            }
			
			}
			catch(Exception Ex){
				lastError = KnoError.ERR_UNAVAILABLE_SECURE;
			    throw new ExceptionKnoSecure();
			}
		}
		catch(Throwable e){
			// the outcome is reported through lastError
		}
			return lastError;
	}
}
