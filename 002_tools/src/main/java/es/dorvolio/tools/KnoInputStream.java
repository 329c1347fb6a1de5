package es.dorvolio.tools;

import com.jcraft.jzlib.Inflater;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class KnoInputStream implements DataInput {
	// DECLARACIÓN DE MIEMBROS PRIVADOS
	private int MAX_BLOCK 		= 32768;	// Umbral de datos pendientes por encima del cual se espera al servidor
	private int SIZE_COMPRESS	= 1024;		// Tamaño de entrada del buffer mínimo para descompresión de datos
	
	protected DataInputStream in;
	
	/**
	 * Inicializa un objeto KnoInputStream 
	 * @param buffIn
	 */
	public KnoInputStream( BufferedInputStream buffIn ) {
		in = new DataInputStream( buffIn );
	}
	
	/**
	 * Cierra el stream que se está leyendo
	 * @throws IOException
	 */
	public void close() throws IOException {
		in.close();
	}
	
	/**
	 * Lee un array de bytes <b>b</b> y descomprime los datos si es necesario (por defecto)
	 * @param b
	 * @return el número de bytes leídos del stream
	 */
	public int read(byte[] b) {
		return read(b, true);
	}
	
	/**
	 * Lee un array de bytes <b>b</b> y descomprime los datos si es necesario
	 * @param b array de bytes donde almacenar los caracteres
	 * @param bDecomp descomprimir los datos o no
	 * @return el número de bytes leídos del stream
	 */
	public int read( byte[] b, boolean bDecomp ) {
		if( b.length == 0 )
			return 0;
		
		try {

			// Sólo descomprimiremos los datos si detectamos que es necesario descomprimir
			if( b.length > SIZE_COMPRESS && bDecomp )
			{
				byte[] tempByte;
				int lenBuffer = 0, i;
	
				Inflater inflater = new Inflater();
				inflater.setOutput(b);
				inflater.init();
	
				while( inflater.avail_out > 0 )
				{
					waitForData();
					lenBuffer = in.readChar();
					tempByte = new byte[lenBuffer];
					for( i = 0; i < lenBuffer; i++ )
					{
						waitForData();
						tempByte[i] = in.readByte();
					}
					
					// Pausa si aún quedan muchos datos por descomprimir
	                if( inflater.avail_out > MAX_BLOCK)
	                {
	    				Thread.sleep(20);
	                }
					inflater.setInput(tempByte);
					inflater.avail_in = lenBuffer;
					inflater.next_in_index = 0;
					inflater.inflate(0);
				}

				inflater.end();
				return b.length;
			}
			else
			{
				in.readFully(b);
				return b.length;
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Espera a que haya algún byte en el stream para leer
	 * @throws IOException
	 */
	private void waitForData() throws IOException {
		try {
			
			for( int i = 0; i <= 6000; i++ )
			{
				if( in.available() != 0 )
					return;
				
				Thread.sleep(10);
			}
			
			// Timed out
			throw new IOException( "KnoInputStream - Error: waitForData ha esperado mas de 1 minuto!" );
		}
		catch(IOException e){
			e.printStackTrace();			
			throw e;
		}catch( InterruptedException e ) {
			e.printStackTrace();
		}
	}

	public boolean readBoolean() throws IOException {
		waitForData();
		return( in.readBoolean() );		
	}

	public byte readByte() throws IOException {
		waitForData();
		return( in.readByte() );
	}

	public char readChar() throws IOException {
		waitForData();
		return( in.readChar() );
	}

	public double readDouble() throws IOException {
		waitForData();
		return( in.readDouble() );
	}

	public float readFloat() throws IOException {
		waitForData();
		return( in.readFloat() );	
	}

	public void readFully(byte[] b) throws IOException {
		if( read(b) < 0 )
			throw new IOException( "KnoInputStream - Error: readFully no ha podido leer " + b.length + " bytes" );
	}
	
	public void readFully(byte[] b, int off, int len) throws IOException {
		byte[] part = new byte[len];
		readFully(part);
		System.arraycopy(part, 0, b, off, len);
	}

	public int readInt() throws IOException {
		waitForData();
		return( in.readInt() );	
	}

	public String readLine() throws IOException {
		waitForData();
		return( in.readLine() );	
	}

	public long readLong() throws IOException {
		waitForData();
		return( in.readLong() );	
	}

	public short readShort() throws IOException {
		waitForData();
		return( in.readShort() );
	}

	public String readUTF() throws IOException {
		waitForData();
		return in.readUTF();
	}

	public int readUnsignedByte() throws IOException {
		waitForData();
		return in.readUnsignedByte();
	}

	public int readUnsignedShort() throws IOException {
		waitForData();
		return in.readUnsignedShort();
	}

	public int skipBytes(int n) throws IOException {
		waitForData();
		return in.skipBytes(n);
	}	
}
