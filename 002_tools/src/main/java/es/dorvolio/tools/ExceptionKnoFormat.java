package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoFormat
 * 
 */
public class ExceptionKnoFormat extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoFormat(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoFormat(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionFormat: " + message);
  }

}
