/*
 * Opens a TCP link to a server, runs a text handshake that sends client version, user, task name,
 * password and, for cloud links, a uid, and maps the server's reply to an integer code kept in the
 * static lastError. Session, version and close orders then each write a char order code, flush,
 * and read a char reply on the same buffered streams. Instances are built only by the
 * seven-argument openConexion, which every other overload reaches; it calls conecta and returns
 * null on failure. lastError and cuid are static, so every instance overwrites the same values.
 */
package es.dorvolio.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public  class KnoRemote{
	
	/**
	 * Buffered wrappers around the socket streams; KnoSecure reads and writes through them
	 * directly, so its orders share this connection. Every failure path in this class sets them to
	 * null.
	 */
	protected KnoOutputStream out=null;
	
	protected KnoInputStream in=null;
	
	/**
	 * Fair lock shared by all instances; conecta holds it only while the socket and streams are
	 * created, not during the handshake.
	 */
	private static final Lock _mutex = new ReentrantLock(true);

	/**
	 * Wait in milliseconds for _mutex that conecta uses when iTimer is 0.
	 */
	public static final int TIMERCONECTION=20000;
		
	private Socket socket=null;
	
	/**
	 * Values of TypeConection; each selects the client version string conecta sends first.
	 */
	public  class KnoTypeRemote{
		
		public static final int NETCONECTION=0;
		public static final int NETCONECTIONOBJ=1;
		public static final int CLOUDCONNECTION=2;
		
	}
	
	private String userName="SYSADM";
	private String password="";
	private Integer daysLeft = 0; 
		    
	/**
	 * Client version strings sent first in the handshake; only CLOUDVERSION also makes conecta
	 * send the uid.
	 */
	private static final String NETVERSION="KNOCLI INT 2000 1.0";
	private static final String NETOBJVERSION="KNOCLI OBJ 2000 1.0";
	private static final String CLOUDVERSION="KNOCLI CLOUD 2000 1.0";
	
	/**
	 * A server reply starting with any of these four prefixes is a successful login; any other
	 * reply is compared whole against the fixed texts below.
	 */
	private static final String	SRVVERSION="ENT";
	private static final String	SRVVERSION_2="SMB";
	private static final String	SRVVERSION_3="SMBONE";
	private static final String	SRVVERSION_4="ONE";
	private static final String NOLICENCE="KNOSRV 2000 1.0: NO LICENSES";
	private static final String NOUSER="KNOSRV 2000 1.0: NO USER EXIST";	                    
	private static final String NOENABLED="KNOSRV 2000 1.0: NO USER ENABLED";	                    
	private static final String USERINUSE="KNOSRV 2000 1.0: USER IN USE";	
	private static final String NOPASSWORD="KNOSRV 2000 1.0: MAL PASSWORD";	                    
	private static final String EXPIREDPASSWORD="KNOSRV 2000 1.0: PASSWORD CADUCADA";	                    
	private static final String INIPASSWORD="KNOSRV 2000 1.0: PASSWORD REINICIA";
	private static final String FEWDAYSLICENSE="KNOSRV BLUE 1.0: A FEW DAYS REMAIN LICENSE";
	private static final String MAIN_TASK="MAIN_TASK";
	/**
	 * Shared by all instances and written by each remote call, so it holds the result of the most
	 * recent call through any connection.
	 */
	private static int lastError = 0;
	private static String cuid = null;


	
	private KnoRemote(){}
	
	/**
	 * Sends the close order, reads the char reply into lastError, then closes output, input and
	 * socket in that order. Each stage has its own try so the message names the stage; a failure
	 * throws at once, and only the last stage's finally clears the fields. Null streams are
	 * skipped, so on an instance whose fields were already cleared nothing is sent.
	 */
	protected void closeConexion() throws ExceptionKnoRemote{
		try{
			
			char orden = KnoOrder.REMOTE_CLOSE;
			
			if (out != null) 
				out.writeChar(orden);
			
	    }
		catch(Exception e){
		  lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		  throw new ExceptionKnoRemote("Unavailable server close remote write:"+e.getMessage());
		  
	    }
		try{
			
			if (out != null) 
				out.flush();
	    }
		catch(Exception e){
		  lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		  throw new ExceptionKnoRemote("Unavailable server close remote flush:"+e.getMessage());
	    }
		try{
			if (in != null) 
				lastError = in.readChar();
				 
	    }
		catch(Exception e){
		  lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		  throw new ExceptionKnoRemote("Unavailable server close remote read:"+e.getMessage());
	    }
	    
		
		try{
			if (out != null){
				out.flush();
			    out.close();
			}
			 
			if (in != null)
				in.close();
						
			if (socket != null)
				socket.close();
		}
		catch(Exception e){ 
			lastError = KnoError.ERR_UNAVAILABLE_SERVER;
			throw new ExceptionKnoRemote("Unavailable server close remote socket:"+e.getMessage());
			
		}
		finally{
			out = null;
		    in = null;
		    socket = null;
		}
	}
	protected int initSession() throws ExceptionKnoRemote{
		return initSession(KnoTypeRemote.NETCONECTION);
	}
/**
 * Sends order 4 and reads a char status. A nonzero status is folded into a local code, e.g. 32772
 * becomes 4, and any unlisted value becomes 2. Only a zero status on a cloud link is followed by a
 * length-prefixed cuid. A nonzero result clears the stream references.
 */
protected int initSession(int type) throws ExceptionKnoRemote{
	
	try{
		char orden = 4;
		out.writeChar(orden);
		out.flush();
		lastError = in.readChar();
		if(lastError!=0)
			switch(lastError){
				case 32983: lastError = 25; break;
				case 32771: lastError = 3; break;
				case 33059: lastError = 3; break;
				case 32772: lastError = 4; break;
				case 32773: lastError = 5; break;
				case 32774: lastError = 6; break;
				default: 									   
					lastError = 2;
					break;
			  }
		else if (type == KnoTypeRemote.CLOUDCONNECTION){
			int count = in.readInt();
	       cuid = readText(count);
		}
	}
	catch(Exception e){
	    lastError = 2;
	    throw new ExceptionKnoRemote("Unavailable server close remote socket: "+e.getMessage());
	}

	if (lastError!=0){
		out = null;
		in = null;
		socket = null;
	}
	return lastError;
	
}
/**
 * Same exchange as initSession(int) but with order 10 and hostClient sent after the order, before
 * the flush.
 */
protected int initSession(int type, String hostClient) throws ExceptionKnoRemote{
	
		try{
			char orden =10;
			out.writeChar(orden);
			sendString(hostClient);
			out.flush();
			lastError = in.readChar();
			if(lastError!=0)
				switch(lastError){
					case 32983: lastError = 25; break;
					case 32771: lastError = 3; break;
					case 33059: lastError = 3; break;
					case 32772: lastError = 4; break;
					case 32773: lastError = 5; break;
					case 32774: lastError = 6; break;
					default: 									   
						lastError = 2;
						break;
				  }
			else if (type == KnoTypeRemote.CLOUDCONNECTION){
		        int count = in.readInt();
		        cuid = readText(count);
	        }
		}
		catch(Exception e){
		    lastError = 2;
		    throw new ExceptionKnoRemote("Unavailable server close remote socket: "+e.getMessage());
		}

		if (lastError!=0){
        out = null;
		in = null;
		socket = null;
		}
	return lastError;
	
}
/**
 * Any nonzero char reply is returned unchanged and clears the stream references.
 */
protected int endSession() throws ExceptionKnoRemote{	

	try{
		char orden = KnoOrder.REMOTE_ENDSESSION;
		out.writeChar(orden);
		out.flush();
		lastError = in.readChar();
		
	}
	catch(Exception e){
	    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
	    throw new ExceptionKnoRemote("Unavailable server close remote socket: "+e.getMessage());
	}
	
	if (lastError!=0){
		out = null;
		in = null;
		socket = null;
	}
	return lastError;
	
}
/**
 * Like endSession() but sends hostClient as a length-prefixed string after the order.
 */
protected int endSession(String hostClient) throws ExceptionKnoRemote{	

		try{
			char orden = KnoOrder.REMOTE_ENDSESSION2;
			out.writeChar(orden);
			sendString(hostClient);
			out.flush();
			lastError = in.readChar();
		}
		catch(Exception e){
		    lastError = KnoError.ERR_UNAVAILABLE_SERVER;
		    throw new ExceptionKnoRemote("Unavailable server close remote socket: "+e.getMessage());
		}
		
		if (lastError!=0){
			out = null;
			in = null;
			socket = null;
		}
		return lastError;
		
}
	/**
	 * Sends order 7; a zero reply is followed by four ints: version, license, web and a time in
	 * seconds. The date is set only when that int is positive, widened to long first so that e.g.
	 * 3,000,000 seconds gives 3,000,000,000 ms instead of overflowing int. A nonzero reply becomes
	 * 3 and leaves knoSessionInfo unchanged.
	 */
	protected KnoSessionInfo checkServerVersion(KnoSessionInfo knoSessionInfo) throws ExceptionKnoRemote{
		
		try{
			char orden = 7;
			int i = 0;
			out.writeChar(orden);
			out.flush();
	        lastError = in.readChar();
			if(lastError!=0)
				lastError = 3;
			else{
				knoSessionInfo.setVersion(in.readInt());
				knoSessionInfo.setLicense(in.readInt());
				knoSessionInfo.setWeb(in.readInt());
				i = in.readInt();
				if(i > 0)knoSessionInfo.setDate(new Date((long)i*1000));

			}
		}
		catch(Exception e){
		    lastError = 2;
		    throw new ExceptionKnoRemote("Unavailable server close remote socket: "+e.getMessage());
		}

		if (lastError!=0){
			out = null;
			in = null;
			socket = null;
		}
	return knoSessionInfo;
	
	}
	/**
	 * Returns 0 on success or a nonzero code. The argument checks throw to the caller; inside the
	 * try, each rejection branch throws an ExceptionKnoRemote that the catch below logs and turns
	 * into the return value. For example a NOPASSWORD reply sets lastError to 5, closes the link,
	 * throws, and conecta returns 5.
	 */
	private int conecta(String dirIP,int puerto,String user,
	                    String pass,String netver,String uid,int iTimer)
	throws ExceptionKnoRemote{

		if (dirIP==null || dirIP.compareTo("")==0)
		    throw new ExceptionKnoRemote("Empty IP Address.");
		if (puerto==0)
		    throw new ExceptionKnoRemote("Bad number port.");    
		if (user==null || user.compareTo("")==0)
		    throw new ExceptionKnoRemote("Empty user name.");    
	  
		try{
	    	if (iTimer == 0)iTimer = TIMERCONECTION; 
	    	// If the lock is not obtained within iTimer ms the method returns -1 without opening a
	    	// socket.
	    	if (iTimer == 0 || _mutex.tryLock(iTimer, TimeUnit.MILLISECONDS)){

				try{
					socket = new Socket(dirIP,puerto);
				    BufferedOutputStream buffOut = new BufferedOutputStream(socket.getOutputStream(),1024*4);
				    out = new KnoOutputStream(buffOut);
				    BufferedInputStream buffIn = new BufferedInputStream(socket.getInputStream(),1024*4);
				    in = new KnoInputStream(buffIn);
				}
				finally{
			        // Released as soon as the streams exist, so one connection's handshake does
			        // not hold up another's socket creation.
			        if (iTimer > 0)_mutex.unlock();
				}
			    
			    /* Protocolo de conexión: versión de cliente, usuario, tarea, contraseña y uid en conexiones cloud */
		        int count;
		        String srvVer;

	        
			    // Each value goes out length-prefixed through sendString, and nothing reaches the
			    // server until the flush.
			    sendString(netver);
			    sendString(user);
			    sendString(MAIN_TASK);
			    sendString(pass);
			    if (netver.compareTo(CLOUDVERSION) == 0) sendString(uid);
			    out.flush();
	
			    // The reply is a length-prefixed text: a server edition, accepted by prefix, or
			    // one of the fixed rejection texts.
			    count = in.readInt();
			    srvVer = readText(count);
			    if (!srvVer.startsWith(SRVVERSION) && !srvVer.startsWith(SRVVERSION_2) 
			    	&& !srvVer.startsWith(SRVVERSION_3) && !srvVer.startsWith(SRVVERSION_4)){
	
				    // A license warning still succeeds when the following int, the days left, is 0
				    // or more; -1 and -2 close the link and throw with codes 61 and 62.
				    if (srvVer.compareTo(FEWDAYSLICENSE)==0){
				    	daysLeft = in.readInt();
				    	if (daysLeft >= 0){
				    		userName=user;
				    		password=pass;
				    		lastError = 0; 
				    	}
				    	else{
						    out.close();
						    in.close();
						    socket.close();
				    		if (daysLeft == -1){
				    			lastError = 61;
				    			throw new ExceptionKnoRemote("Expired license.");
				    		}
				    		else if (daysLeft == -2){
				    			lastError = 62;
				    			throw new ExceptionKnoRemote("License not valid.");
				    		}
				    	}
				    }
				    else if (srvVer.compareTo(NOLICENCE)==0){
						// Each rejection branch sets its code, closes streams and socket, logs
						// with a timestamp and throws into conecta's own catch.
						lastError = 3;
					    out.close();
					    in.close();
					    socket.close();
					    long millis=System.currentTimeMillis();
					    Date date=new Date(millis);
				        System.out.println(date+". Error de conexión. Not enough licences.");
					    throw new ExceptionKnoRemote("Not enough licences.");
				    }
				    else if (srvVer.compareTo(NOUSER)==0){
						lastError = 4;
					    out.close();
					    in.close();
					    socket.close();
					    long millis=System.currentTimeMillis();
					    Date date=new Date(millis);
				        System.out.println(date+". Error de conexión. Not valid user identification.");
					    throw new ExceptionKnoRemote("Not valid user identification.");
				    }
				    else if (srvVer.compareTo(NOENABLED)==0){
						lastError = 24;
					    out.close();
					    in.close();
					    socket.close();
					    long millis=System.currentTimeMillis();
					    Date date=new Date(millis);
				        System.out.println(date+". Error de conexión. User not enabled.");
					    throw new ExceptionKnoRemote("User not enabled.");
				    }
				    else if (srvVer.compareTo(USERINUSE)==0){
						lastError = 25;
					    out.close();
					    in.close();
					    socket.close();
					    long millis=System.currentTimeMillis();
					    Date date=new Date(millis);
				        System.out.println(date+". Error de conexión. User in use.");
					    throw new ExceptionKnoRemote("Not valid user identification.");
				    }
				    else if (srvVer.compareTo(NOPASSWORD)==0){
				    	lastError = 5;
						out.close();
					    in.close();
					    socket.close();
					    long millis=System.currentTimeMillis();
					    Date date=new Date(millis);
				        System.out.println(date+". Error de conexión. Invalid password.");
					    throw new ExceptionKnoRemote("Not valid user identification.");
				    }
				    else if (srvVer.compareTo(EXPIREDPASSWORD)==0){
				    	lastError = 6;
						out.close();
					    in.close();
					    socket.close();
					    long millis=System.currentTimeMillis();
					    Date date=new Date(millis);
				        System.out.println(date+". Error de conexión. Invalid password.");
					    throw new ExceptionKnoRemote("Expired password.");
				    }
				    else if (srvVer.compareTo(INIPASSWORD)==0){
				    	lastError = 1;
						out.close();
					    in.close();
					    socket.close();
					    long millis=System.currentTimeMillis();
					    Date date=new Date(millis);
				        System.out.println(date+". Error de conexión. Unidentified error.");
					    throw new ExceptionKnoRemote("Unidentified error.");
				    }
					else{
						// Any unrecognized server text gives code 2 and is printed in full.
						lastError = 2;
					    out.close();
					    in.close();
					    socket.close();
					    long millis=System.currentTimeMillis();
				        Date date=new Date(millis);
				    	System.out.println(date+". Error de conexión. Unavailable server conecta: "+srvVer);
					    throw new ExceptionKnoRemote("Unavailable server conecta.");
					}
						
			}
			else{
				// Credentials are stored only once the server accepts the login.
				userName=user;
				password=pass;
				lastError = 0;
			}    
	    	}
	    	else{
	    		System.out.println("Error MUTEX TIMEOUT. iTimer: "+iTimer);
				return -1;
		    }   
		}
		catch (InterruptedException e) {
			// A zero lastError is replaced with -1 so a failure never returns success.
			if (lastError == 0)
				lastError = -1; 
	        System.out.println("Error de conexión. Interruptedexception: "+e.getMessage());
			out = null;
			in = null;
			socket = null;
			return -1;
		}
	    catch(Exception e){
	    	if (lastError == 0)
	    		lastError = -1; 
	    	System.out.println("Error de conexión. Server exception: "+e.getMessage());
			out = null;
			in = null;
			socket = null;
	    }
	    finally{

	    	// Any nonzero code, including one from a branch that threw, leaves the stream
	    	// references null.
	    	if (lastError!=0){
				out = null;
				in = null;
				socket = null;
			}
	    }

    return lastError;

}
/**
 * Reads up to count bytes in chunks of at most 4096 and stops early when read returns 0 or less,
 * returning what arrived. E.g. count 10000 needs at least three reads: 4096, 4096 and 1808 bytes.
 * The initial buffer is capped at 4096 so a large declared length allocates nothing up front.
 * Bytes are decoded with the platform default charset.
 */
private String readText(int count) throws Exception{
	if (count < 0)
		throw new ExceptionKnoRemote("Invalid length received: "+count);
	ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(count, 1024*4));
	int remaining = count;
	while (remaining > 0){
		byte [] chunk = new byte[Math.min(remaining, 1024*4)];
		int n = in.read(chunk);
		if (n <= 0)
			break;
		buffer.write(chunk, 0, n);
		remaining -= n;
	}
	return new String(buffer.toByteArray());
}
/**
 * Writes the char count of text as an int, then the text only when nonempty. Errors, including a
 * null text, are printed and swallowed, so the caller goes on to the next field.
 */
public void sendString(String text){
	
	try{
		int count = text.length();
		out.writeInt(count);		    	 
		if(count > 0)	    	  
			out.writeBytes(text);
    } catch (Exception ex) {
        ex.printStackTrace();
    }
	
} 
	/**
	 * Shuts down input and output before closing, without sending any order, unlike closeConexion.
	 * On an instance whose socket is null the first call fails and is reported as
	 * ERR_UNAVAILABLE_SERVER; the finally clears the fields either way.
	 */
	protected void desconecta() throws ExceptionKnoRemote{   
		try{
			
			socket.shutdownInput();
			socket.shutdownOutput();				
			out.close();
			in.close();	
			socket.close();
		}
	    catch(Exception e){ 
	      lastError = KnoError.ERR_UNAVAILABLE_SERVER;
	      throw new ExceptionKnoRemote("Unavailable server close remote socket:"+e.getMessage());
	    }
	    finally{ 
			out = null;
		    in = null;
		    socket = null;
	    }
		
	}
	
	protected static int getLastError(){
		return lastError;
	}
	protected static String getCUID(){
		return cuid;
	}

	protected String getPassword(){
		return password;
	}
	protected String getUserName(){
		return userName;
	}
	protected Integer getDaysLeft(){
		return daysLeft;
	}

	protected static KnoRemote openConexion(String dirIP,int puerto,String user, String pass)  
	throws ExceptionKnoRemote{
		
		return openConexion(dirIP,puerto,user,pass,KnoTypeRemote.NETCONECTION);
	}
	
	protected static KnoRemote openConexion(String dirIP,int puerto,String user, String pass,int TypeConection)  
	throws ExceptionKnoRemote{
		
		return openConexion(dirIP,puerto,user,pass,null,TypeConection,0);
		
	}
	
	/**
	 * A null uid gives a plain NETCONECTION link; otherwise a cloud link with the default timer.
	 */
	protected static KnoRemote openConexion(String dirIP,int puerto,String user, String pass,String uid)  
	throws ExceptionKnoRemote{
		
		if (uid == null)
			return openConexion(dirIP,puerto,user,pass,KnoTypeRemote.NETCONECTION);
		
		return openConexion(dirIP,puerto,user,pass,uid,KnoTypeRemote.CLOUDCONNECTION,0);
		
	}
	
	protected static KnoRemote openConexion(String dirIP,int puerto,String user, String pass,String uid,int iTimer)  
	throws ExceptionKnoRemote{
		
		if (uid == null)
			return openConexion(dirIP,puerto,user,pass,uid,KnoTypeRemote.NETCONECTION,iTimer);
		
		return openConexion(dirIP,puerto,user,pass,uid,KnoTypeRemote.CLOUDCONNECTION,iTimer);
	}
	
    /**
     * Returns a logged-in connection, or null after calling closeConexion when conecta reports a
     * nonzero code. A TypeConection outside the three known values leaves error at 2 and returns
     * null. Exceptions, such as the argument checks in conecta, are rethrown as ExceptionKnoRemote
     * carrying the current error code.
     */
    protected static KnoRemote openConexion(String dirIP,int puerto,String user, String pass,String uid,int TypeConection,int iTimer)  
	throws ExceptionKnoRemote{

	    KnoRemote conexion = new KnoRemote();
	    int error = 2;
	    long fin=System.currentTimeMillis() + 15000;
	    try{
	    do{
    		if (TypeConection == KnoTypeRemote.NETCONECTIONOBJ)
	       		error=conexion.conecta(dirIP,puerto,user,pass,NETOBJVERSION,uid,iTimer);
	        else if (TypeConection == KnoTypeRemote.NETCONECTION)
	    		error=conexion.conecta(dirIP,puerto,user,pass,NETVERSION,uid,iTimer);
	    	else if (TypeConection == KnoTypeRemote.CLOUDCONNECTION)
	    		error=conexion.conecta(dirIP,puerto,user,pass,CLOUDVERSION,uid,iTimer);
	    	if(error != 0){
	    		System.out.println("Error de conexión. TIMEOUT. error: "+error);
	    		break;
	    	}
	    }while(error == 3 || error == 25 || error == -1); //Limited number of licenses, session already existed or timeout
		    
	    if(error != 0){
	    	if(conexion != null)conexion.closeConexion();
		    conexion=null;
		    long millis=System.currentTimeMillis();
		    Date date=new Date(millis);
	        System.out.println(date+"Error de conexión. Código:"+error);
	    }
	    }
	    catch(Exception e){
	    	System.out.println("Error de conexión. Exception:"+error);
		    throw new ExceptionKnoRemote("Error de conexión. Exception :"+error);
		}
		return conexion;

    }
	
	
}
