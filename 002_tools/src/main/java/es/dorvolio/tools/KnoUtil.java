package es.dorvolio.tools;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class KnoUtil {
	private static final char NULL_CHAR = '\0';

	private static final int TAM_BYTE = 1;
	private static final int TAM_WORD = TAM_BYTE * 2;
	private static final int TAM_DWORD = TAM_WORD * 2;
	private static final int COLOR_SIZE = 4; // RGBA

	/**
	 * Funcion para leer un texto del servidor.
	 * 
	 * @param remote
	 *            objeto para leer la informacion del {@link Socket}.
	 * @param size
	 *            tamano de byte que debe de leer.
	 * @return texto leido, cortado en el primer caracter nulo.
	 */
	public static String readString(KnoRemote remote, int size) {
		byte[] array = new byte[size];
		remote.in.read(array);
		return cleanString(new String(array));
	}

	/**
	 * Funcion para leer bytes del servidor.
	 * 
	 * @param remote
	 *            objeto para leer la informacion del {@link Socket}.
	 * @param size
	 *            tamano de byte que debe de leer.
	 * @return bytes leidos.
	 */
	public static byte[] readBytes(KnoRemote remote, int size) {
		byte[] array = new byte[size];
		remote.in.read(array);
		return array;
	}

	/**
	 * Escribe una cadena.
	 * 
	 * @param remote
	 *            servidor remoto.
	 * @param string
	 *            informacion enviada.
	 * @param size
	 *            tamano a utilizar.
	 * @throws IOException
	 *             {@link IOException}
	 */
	public static void writeString(KnoRemote remote, String string, int size) throws IOException {
		byte[] array = new byte[size - string.length()];
		remote.out.write(string.getBytes(StandardCharsets.ISO_8859_1));
		remote.out.write(array);
	}

	public static Color readColor(KnoRemote remote) {
		byte[] color = readBytes(remote, COLOR_SIZE);
		return byteArray2Color(color);
	}

	public static final String ByteBuffer2String(ByteBuffer bytes, int size) {
		byte[] result = new byte[size];
		bytes.get(result);
		return cleanString(new String(result, StandardCharsets.ISO_8859_1));
	}

	public static final byte[] ByteBuffer2ByteArray(ByteBuffer bytes, int size) {
		byte[] result = new byte[size];
		bytes.get(result);
		return result;
	}

	public static final short ByteBuffer2Word(ByteBuffer bytes) {
		byte[] result = new byte[TAM_WORD];
		bytes.get(result);
		return uShort2Int(result);
	}

	public static final int ByteBuffer2DWord(ByteBuffer bytes) {
		byte[] result = new byte[TAM_DWORD];
		bytes.get(result);
		return uIntToInt(result);
	}

	public static final Color ByteBuffer2Color(ByteBuffer bytes) {
		byte[] color = new byte[COLOR_SIZE];
		bytes.get(color);
		return byteArray2Color(color);
	}

	public static final void putString(ByteBuffer bytes, String string, int size) {
		ByteBuffer buffer = ByteBuffer.allocate(size);
		buffer.put(string.getBytes(StandardCharsets.ISO_8859_1));
		bytes.put(buffer.array());
	}

	private static String cleanString(String string) {
		int index = string.indexOf(NULL_CHAR);
		if (index >= 0) {
			return string.substring(0, string.indexOf(NULL_CHAR));
		}
		return string;
	}

	public static final byte ByteBuffer2Byte(ByteBuffer bytes) {
		byte[] result = new byte[TAM_BYTE];
		bytes.get(result);
		return (byte) uByte2Int(result);
	}

	public static final char ByteBuffer2Char(ByteBuffer bytes) {
		return (char) ByteBuffer2Byte(bytes);
	}

	/**
	 * Pasa un color objeto a un color hexadecimal.
	 * 
	 * @param color
	 *            {@link Color}
	 * @return texto con el valor hexadecimal del color.
	 */
	public static final String color2Hex(Color color) {

		String hex = String.format("%02X", color.getRed()) + String.format("%02X", color.getGreen())
				+ String.format("%02X", color.getBlue());
		return "#" + hex;
	}

	/**
	 * Objeto de color a partir de la cadena hexadecimal <b>#RRGGBB</b>.
	 * 
	 * @param color
	 *            cadena por la que se crea el color.
	 * @return {@link Color}
	 */
	public static final Color hex2Color(String color) {
		int r = Integer.parseInt(color.substring(1, 3), 16);
		int g = Integer.parseInt(color.substring(3, 5), 16);
		int b = Integer.parseInt(color.substring(5, 7), 16);
		return new Color(r, g, b);
	}

	public static final int colorToInt(Color color) {
		return (color.getRed() + (color.getGreen() << 8) + (color.getBlue() << 16));
	}

	private static final int uByte2Int(byte[] b) {
		int i = 0;
		i |= b[0] & 0xFF;
		return i;
	}

	private static final short uShort2Int(byte[] b) {
		short i = 0;
		i |= b[1] & 0xFF;
		i <<= 8;
		i |= b[0] & 0xFF;
		return i;
	}

	private static final int uIntToInt(byte[] b) {
		// Orden little-endian: b[0] es el byte menos significativo
		int l = 0;
		l |= b[3] & 0xFF;
		l <<= 8;
		l |= b[2] & 0xFF;
		l <<= 8;
		l |= b[1] & 0xFF;
		l <<= 8;
		l |= b[0] & 0xFF;
		return l;
	}

	/**
	 * Objeto de color en un arreglo de bytes.
	 * 
	 * @param color
	 *            arreglo byte a manejar para crear un {@link Color}
	 * @return {@link Color}
	 */
	private static final Color byteArray2Color(byte[] color) {
		// 255 255 255 255 => RGBA
		int a = color[3] & 0xFF;
		int b = color[2] & 0xFF;
		int g = color[1] & 0xFF;
		int r = color[0] & 0xFF;
		return new Color(r, g, b, a);
	}
}
