package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoISecure
 * 
 */
public class ExceptionKnoSecure extends Exception {

  private static final long serialVersionUID = 1L;

    /**
   * Constructor
   * 
   */
  public ExceptionKnoSecure(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoSecure(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println ("Error ExceptionKnoSecure: " + message);
  }
}
