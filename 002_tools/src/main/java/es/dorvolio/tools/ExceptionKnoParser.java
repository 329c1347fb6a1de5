package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoParser
 * 
 */
public class ExceptionKnoParser extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Stays -1 unless the three-argument constructor supplies an error code.
   */
  private int code = -1;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoParser(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoParser(String message) {
    super(message);
    // Only this constructor prints to standard output; the ones taking a cause print nothing.
    System.out.println("Error ExceptionParser: " + message);
  }

  /**
   * 
   * @param message String con un mensaje
   * @param cause Throwable con la causa
   * @param errorCode int con el código del error
   */
  public ExceptionKnoParser(String message, Throwable cause, int errorCode) {
    super(message, cause);
    code = errorCode;
  }

  /**
   * 
   * @param message String con un mensaje
   * @param cause Throwable con la causa
   */
  public ExceptionKnoParser(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * 
   * @param cause Throwable con la causa
   */
  public ExceptionKnoParser(Throwable cause) {
    super(cause);
  }
}
