package com.fenrenix.reflect;

/**
 * A simple checked exception to be thrown if a specific constructor can not
 * be found through java reflection.
 */
public class ConstructorNotFoundException
extends Exception {
  
  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 9111361816730687537L;

  /**
   * Instantiates a new constructor not found exception.
   */
  public ConstructorNotFoundException() {
    // DynamicObjectCreator.getConstructor throws this with no message when no public constructor
    // accepts the given arguments.
    super();
  }

  /**
   * Instantiates a new constructor not found exception.
   *
   * @param message the message
   */
  public ConstructorNotFoundException(String message) {
    super(message);
  }

  /**
   * Instantiates a new constructor not found exception.
   *
   * @param cause the cause
   */
  public ConstructorNotFoundException(Throwable cause) {
    super(cause);
  }

  /**
   * Instantiates a new constructor not found exception.
   *
   * @param message the message
   * @param cause the cause
   */
  public ConstructorNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
  
  
}
