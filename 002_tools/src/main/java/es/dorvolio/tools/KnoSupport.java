/*
 * Copies a given number of bytes from a KnoInputStream to an OutputStream in bounded chunks and
 * returns the number copied, or -1 when an IOException occurs. readInput and readInput2 run the
 * same loop. readInput uses 16000-byte chunks with short sleeps, and readInput2 uses 32768-byte
 * chunks with no sleeps.
 */
package es.dorvolio.tools;

import java.io.IOException;
import java.io.OutputStream;

public class KnoSupport {

    /**
     * This method read a block of bytes and write to Output
     *
     * @param out OutputStream Redirigido
     */
    public static int readInput(OutputStream out, KnoInputStream io, int tam) {
        try {
            int BUFFER = 16000;
            int remaind;
            int bytesRead, totalBytesRead = 0;

            try {
                // Pauses 10 ms before the first read; an interruption is ignored and the copy goes
                // on.
                Thread.sleep(10);
            } catch (Exception ignore) {
            };
            // Each pass asks for the smaller of what remains and the chunk size, so tam 40000
            // gives requests of 16000, 16000 and 8000. A read of zero or fewer bytes stops the
            // copy early, so the result can be below tam. A tam of zero or less skips the loop and
            // returns 0.
            while (totalBytesRead < tam) {
                remaind = tam - totalBytesRead;
                bytesRead = Math.min(remaind, BUFFER);
                if (bytesRead == 0) {
                    System.out.println("KnoSupport - readInput - Hay que leer 0 bytes !!!");
                }

                byte[] receiver = new byte[bytesRead];
                bytesRead = io.read(receiver, false);
                if (bytesRead <= 0) {
                    break;
                }
                out.write(receiver, 0, bytesRead);

                totalBytesRead += bytesRead;
                try {
                    // Pauses 2 ms after each chunk before the next read.
                    Thread.sleep(2);
                } catch (Exception ignore) {
                };
                receiver = null;
            }//while!
            // Flushes whatever was written, even after an early stop.
            out.flush();
            return (totalBytesRead);
        } catch (IOException ex) {
            // An IOException from reading, writing or flushing is printed and becomes -1, so the
            // count already copied is lost.
            System.out.println("KnoSupport - readInput - Unavailable stream readInput: " + ex.getMessage());
        }
        return -1;
    }//readInput

    /**
     * This method read a block of bytes and write to Output
     *
     * @param out OutputStream Redirigido
     */
    public static int readInput2(OutputStream out, KnoInputStream io, int tam) {
        try {
            int BUFFER = 32768;
            int remaind;
            int bytesRead, totalBytesRead = 0;

            // Same loop as readInput with larger chunks: tam 70000 gives requests of 32768, 32768
            // and 4464.
            while (totalBytesRead < tam) {
                remaind = tam - totalBytesRead;
                bytesRead = Math.min(remaind, BUFFER);
                if (bytesRead == 0) {
                    System.out.println("KnoSupport - readInput - Hay que leer 0 bytes !!!");
                }

                byte[] receiver = new byte[bytesRead];
                bytesRead = io.read(receiver, false);
                if (bytesRead <= 0) {
                    break;
                }
                out.write(receiver, 0, bytesRead);

                totalBytesRead += bytesRead;
                receiver = null;
            }//while!
            out.flush();
            return (totalBytesRead);
        } catch (IOException ex) {
            // As in readInput, an IOException is printed and the method returns -1.
            System.out.println("KnoSupport - readInput - Unavailable stream readInput: " + ex.getMessage());
        }
        return -1;
    }//readInput2
}
