package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoDataBase
 * 
 */
public class ExceptionKnoDataBase extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoDataBase(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoDataBase(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionDataBase: " + message);
  }

}
