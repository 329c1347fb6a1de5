package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoIDocument
 * 
 */
public class ExceptionKnoDocument extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoDocument(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoDocument(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionDocument: " + message);
  }

}
