package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoQuery
 * 
 */
public class ExceptionKnoQuery extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoQuery(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoQuery(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionQuery: " + message);
  }

}
