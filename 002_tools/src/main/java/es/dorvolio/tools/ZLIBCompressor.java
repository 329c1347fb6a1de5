/*
 * Compresses and decompresses byte arrays in zlib format with java.util.zip. Each direction starts
 * from an output buffer of the given size, 2097120 bytes by default, grows it while the codec
 * still has data, then returns a copy holding only the bytes produced. main runs one round trip
 * and prints the three lengths.
 */
package es.dorvolio.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZLIBCompressor {
	/**
	 * Tamaño por defecto del buffer de salida.
	 */
	private final int _MAX_SIZE = 2097120;

	public byte[] deflate(byte[] input) throws DataFormatException, IOException {
		return deflate(input, _MAX_SIZE);
	}

	public byte[] deflate(byte[] input, int size) throws DataFormatException, IOException {
		// Compressor with the fastest compression level.
		Deflater compresser = new Deflater(Deflater.BEST_SPEED);
		compresser.setInput(input);
		compresser.finish();

		// Compress the data
		byte[] output = new byte[size];
		// Each growth makes the buffer twice as long plus one, so a start size of 10 goes to 21
		// then 43, and the next call writes from resultLength into the new space.
		int resultLength = compresser.deflate(output);
		while (!compresser.finished()) {
			output = Arrays.copyOf(output, output.length * 2 + 1);
			resultLength += compresser.deflate(output, resultLength, output.length - resultLength);
		}
		// end releases the codec's native memory; the object can't be used afterwards.
		compresser.end();

		// Store the rezults
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		// Copies only the first resultLength bytes, dropping the unused tail of the buffer.
		byteArray.write(output, 0, resultLength);
		byteArray.flush();

		return byteArray.toByteArray();
	}

	public byte[] inflate(byte[] input) throws DataFormatException, IOException {
		return inflate(input, _MAX_SIZE);
	}

	public byte[] inflate(byte[] input, int size) throws DataFormatException, IOException {
		// Decompressor
		Inflater decompresser = new Inflater();
		decompresser.setInput(input);

		byte[] output = new byte[size];
		int resultLength = decompresser.inflate(output);
		// The loop repeats only while the buffer came back full; if the input runs out before the
		// stream ends, the bytes inflated so far are returned.
		while (resultLength == output.length && !decompresser.finished()) {
			output = Arrays.copyOf(output, output.length * 2 + 1);
			resultLength += decompresser.inflate(output, resultLength, output.length - resultLength);
		}
		decompresser.end();

		// Store the rezults
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		byteArray.write(output, 0, resultLength);
		byteArray.flush();

		return byteArray.toByteArray();
	}

	public static void main(String[] args) {
		String inputString = "Lorem ipsum dolor sit amet, consectetur cras amet.";

		ZLIBCompressor compressor = new ZLIBCompressor();

		try {
			System.out.println("Original: " + inputString.length());

			byte[] result;
			result = compressor.deflate(inputString.getBytes());
			System.out.println("Comprimido: " + result.length);

			byte[] text;
			text = compressor.inflate(result);
			System.out.println("Descomprimido: " + new String(text).length());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
