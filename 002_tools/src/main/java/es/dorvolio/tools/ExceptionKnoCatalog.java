package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoICatalog
 * 
 */
public class ExceptionKnoCatalog extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoCatalog(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoCatalog(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionCatalog: " + message);
  }
}
