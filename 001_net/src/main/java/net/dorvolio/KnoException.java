package net.dorvolio;

/**
 * Error del servidor Dorvolio: lleva el código de error que dio la biblioteca cliente.
 * Se lee como "KnoException:código", que es lo que SearchAction separa por el primer ':'.
 */
public class KnoException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public KnoException(int code) {
        super(String.valueOf(code));
        this.code = code;
    }

    public String toString() {
        return "KnoException:" + code;
    }
}
