package com.fenrenix.reflect;

import java.lang.reflect.Method;

/**
 * The DynamicMethodInvoker primary purpose is to access
 * a public method's return data of a specific object using Java reflection.
 */
public final class DynamicMethodInvoker{

  /** The object containing the public method that needs to
   *  be invoked using reflection. */
  private final Object theObject;
  
  /** The idenitfied method to be used during reflection. */
  private Method theMethod;
  
  
  /**
   * Instantiates a new dynamic method invoker.
   *
   * @param theObject the object
   */
  public DynamicMethodInvoker(Object theObject)  {
    this.theObject = theObject;
    this.theMethod = null;
  }
  
  /**
   * Gets the method that matches the method name and the parameter list
   * within the object specified for the <code>DynamicInvoker</code>.
   *
   * @param methodToLookup the method to lookup
   * @param parameterList the parameter list
   * @return the identified method
   * @throws Exception the exception
   */
  public Method getMethod(String methodToLookup, Object[] parameterList)
  throws Exception {
    Class<?> theObjectsClass = theObject.getClass();
    
    // Get all the public methods from the object where
    // each method represents a different function
    Method methods[] = theObjectsClass.getMethods();
    // getMethods covers public methods, inherited ones included. The first method whose name and
    // loose parameter match both fit is taken. If two overloads both fit, the pick depends on the
    // order reflection returns them in.
    Method theMethod = null;
    
    // Find the requested method from the object's methods
    for( int i = 0; i < methods.length; ++i ) {
      if(    methods[i].getName().equals(methodToLookup)
          && ReflectUtils.compareParameterList(methods[i].getParameterTypes(), parameterList) ) {
        theMethod = methods[i];
        break;
      }
    }
    
    if( theMethod == null ) {
      // This is thrown with no message, and getFieldData relies on catching it.
      throw new MethodNotFoundException();
    }
    
    return theMethod;
  }


  /**
   * Invoke method from the object with the parametersList by using Java reflection APIs.
   *
   * @param methodToInvoke the method to invoke
   * @param parameterList the parameter list
   * @return the object
   * @throws Exception the exception
   */
  public Object invokeMethod(String methodToInvoke, Object[] parameterList)
  throws Exception {
    
    // The field is set only when the lookup succeeds. A failed lookup throws first, so the
    // previous method stays for getReturnType.
    theMethod = getMethod(methodToInvoke, parameterList);
    
    // A null parameterList is passed straight through, and invoke treats it as no arguments.
    return theMethod.invoke(theObject, parameterList);
  }

  /**
   * Gets the return type of the last method called from the object.
   *
   * @return The return type class
   * @throws Exception is thrown if the method was not found.
   */
  public Class<?> getReturnType()
  throws Exception {
    
    // This happens when invokeMethod has never found a method on this instance.
    if( theMethod == null ) {
      throw new MethodNotFoundException();
    }
    
    return theMethod.getReturnType();
  }
}
