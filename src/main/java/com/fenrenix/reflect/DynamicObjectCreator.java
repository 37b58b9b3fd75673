package com.fenrenix.reflect;

import java.lang.reflect.Constructor;

/**
 * The Class DynamicObjectCreator.
 */
public class DynamicObjectCreator {

  /**
   * Creates an object with no constructor parameters.
   *
   * @param  className a fully qualified class name (ex. java.lang.Byte)
   * @return           the newly instantiated Object
   * @throws ClassNotFoundException if the class can not be found
   * @throws SecurityException if the creation is not allowed.
   * @throws InstantiationException if instantiate fails
   * @throws IllegalAccessException if the class or its nullary
   *              constructor is not accessible.
   * @throws ExceptionInInitializerError if the initialization provoked by
   *              this method fails
   */
  public static Object create(String className) throws Exception {
    Object classObject = null;
    Class<?> classType = Class.forName(className);
    // The class needs a nullary constructor the caller can access. Exceptions thrown by that
    // constructor propagate as they are.
    classObject = classType.newInstance();
    
    return classObject;
  }
  
  
  /**
   * Creates an object with a specific types parameters.
   *
   * @param  className a fully qualified class name (ex. java.lang.Byte)
   * @param  parameterList an array of parameters
   * @return           the newly instantiated Object
   * @throws ClassNotFoundException if the class can not be found
   * @throws SecurityException if the creation is not allowed.
   * @throws ConstructorNotFoundException if no public constructor matches the parameters
   * @throws IllegalArgumentException if the parameters sent into the constructor
   *                                  doesn't match the constructor type 
   *                                  (or there is a mismatch of primitive types and their Object counter parts)
   * @throws InstantiationException if instantiate fails
   * @throws IllegalAccessException if this <code>Constructor</code> object
   *              is enforcing Java language access control and the underlying
   *              constructor is inaccessible.
   * @throws ExceptionInInitializerError if the initialization provoked by
   *              this method fails
   * @throws InvocationTargetException if the underlying constructor throws an exception.
   */
  public static Object create(String className, Object[] parameterList) throws Exception {
    Constructor<?> constructor = getConstructor(className, parameterList);
    // Unlike the nullary create, exceptions thrown by the constructor arrive wrapped in
    // InvocationTargetException.
    return constructor.newInstance(parameterList);
  }
  
  
  /**
   * Gets the constructor.
   *
   * @param className the class name
   * @param parameterList the parameter list
   * @return the constructor
   * @throws Exception the exception
   */
  public static Constructor<?> getConstructor(String className, Object[] parameterList) throws Exception {
    Constructor<?> constructor = null;
    Constructor<?> constructors[] = null;
    // getConstructors returns only public constructors. The first loose match wins, so with both
    // (int) and (Integer) an Integer argument fits either one, and the pick depends on reflection
    // order.
    Class<?>       classType = Class.forName(className);
    
    // Obtain public constructor information from the class
    constructors = classType.getConstructors();
    
    // Search all the constructors to find the target constructor
    for (int i = 0; i < constructors.length; ++i) {
      Constructor<?> tempConstructor = constructors[i];
      
      // Check to see if it is the constructor you are looking for 
      if( ReflectUtils.compareParameterList(tempConstructor.getParameterTypes(), parameterList) ) {
          constructor = tempConstructor;
          break;
      }
    }
    
    // If a constructor was found then return with it.
    if( constructor == null ) {
      // This is thrown with no message, naming neither the class nor the arguments.
      throw new ConstructorNotFoundException();
    }
    
    return constructor;
  }
}
