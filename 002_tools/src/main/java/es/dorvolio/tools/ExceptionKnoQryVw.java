package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoQryVw
 * 
 */
public class ExceptionKnoQryVw extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoQryVw(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoQryVw(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionQryVw: " + message);
  }

}
