package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoFullDoc
 * 
 */
public class ExceptionKnoFullDoc extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoFullDoc(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoFullDoc(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionFullDoc: " + message);
  }

}
