package es.dorvolio.tools;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Escribe las órdenes y los datos que se envían al servidor, en el orden de bytes de la red,
 * sobre el stream de salida de la conexión. Es la pareja de KnoInputStream.
 */
public class KnoOutputStream {

	protected DataOutputStream out;

	/**
	 * Inicializa un objeto KnoOutputStream
	 * @param buffOut
	 */
	public KnoOutputStream( BufferedOutputStream buffOut ) {
		out = new DataOutputStream( buffOut );
	}

	public void writeChar(int v) throws IOException {
		out.writeChar(v);
	}

	public void writeInt(int v) throws IOException {
		out.writeInt(v);
	}

	public void writeShort(int v) throws IOException {
		out.writeShort(v);
	}

	public void writeByte(int v) throws IOException {
		out.writeByte(v);
	}

	/**
	 * Escribe cada carácter de <b>s</b> como un byte (el byte bajo del carácter)
	 */
	public void writeBytes(String s) throws IOException {
		out.writeBytes(s);
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b) throws IOException {
		out.write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
