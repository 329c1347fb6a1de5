package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoLegTermsVw
 * 
 */
public class ExceptionKnoLegTermsVw extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoLegTermsVw(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoLegTermsVw(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed, even if
    // caught.
    System.out.println("Error ExceptionLegTermsVw: " + message);
  }

}
