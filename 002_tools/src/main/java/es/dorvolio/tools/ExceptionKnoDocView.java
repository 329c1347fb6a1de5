package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoDocView
 * 
 */
public class ExceptionKnoDocView extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoDocView(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoDocView(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionDocView: " + message);
  }

}
