package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoLegTerms
 * 
 */
public class ExceptionKnoLegTerms extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoLegTerms(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoLegTerms(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionLegTerms: " + message);
  }

}
