package es.dorvolio.tools;

/**
 * Clase que se utiliza para manejar los errores de KnoObjAdm
 * 
 */
public class ExceptionKnoObjAdm extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * 
   */
  public ExceptionKnoObjAdm(){
    super();
  }

  /**
   * 
   * @param message String con un mensaje
   */
  public ExceptionKnoObjAdm(String message) {
    super(message);
    // Every message also goes to standard output as soon as this exception is constructed.
    System.out.println("Error ExceptionObjAdm: " + message);
  }

}
