package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoThesaurus
 * 
 */
public class ExceptionKnoThesaurus extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoThesaurus(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoThesaurus(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionThesaurus: " + message);
  }

}
