package com.fenrenix.reflect;

/**
 * The Class MethodNotFoundException.
 */
public class MethodNotFoundException
extends Exception {
	
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -4880513914625880724L;

	/**
	 * Instantiates a new method not found exception.
	 */
	public MethodNotFoundException() {
		// DynamicMethodInvoker throws this with no message when no public method matches, or when
		// getReturnType runs before any method was found.
		super();
	}

	/**
	 * Instantiates a new method not found exception.
	 *
	 * @param message the message
	 */
	public MethodNotFoundException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new method not found exception.
	 *
	 * @param cause the cause
	 */
	public MethodNotFoundException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new method not found exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public MethodNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
