package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoIRemote
 * 
 */
public class ExceptionKnoRemote extends Exception {

  private static final long serialVersionUID = 1L;

    /**
   * Constructor
   * 
   */
  public ExceptionKnoRemote(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoRemote(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println ("Error ExceptionKnoRemote: " + message);
  }
}
