package com.fenrenix.reflect;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The DynamicObjectFieldDataExtractor can be used to capture any object's private
 * instance variable values and variables through reflection.  This is specific
 * to each object instance that created the <code>DynamicObjectFieldDataExtractor</code>
 * instance.  If the object has the appropriate getXXXX method, then the DynamicFieldData 
 * will be able to pull the data out of the object.
 * <p>
 * EX. (private int i) requires a getI() method
 *     (private float f) requires a getF() method
 * <p>
 * The get??? method must be public and can't accept any parameters to work.
 */
public class DynamicObjectFieldDataExtractor {

  /** The object to extract field data from. */
  private final Object theObject;
  
  /**
   * Instantiates a new dynamic object field data extractor.
   *
   * @param theObject the object
   */
  public DynamicObjectFieldDataExtractor(Object theObject) {
    this.theObject = theObject;
  }
  
  /**
   * See class detail.
   *
   * @param prefix the prefix
   * @param fieldName the field name
   * @return the accessor method name
   */
  private static String generateAccessorMethodName(String prefix, String fieldName) {
    StringBuffer buffer = new StringBuffer(prefix);
    // For example "count" becomes "getCount". An empty fieldName throws
    // StringIndexOutOfBoundsException.
    buffer.append(Character.toUpperCase( fieldName.charAt(0)) );
    buffer.append( fieldName.substring(1));
    return buffer.toString();
  }
  
  /**
   * Gets the field data.
   *
   * @return the field data
   * @throws Exception the exception
   */
  public Map<String, Object> getFieldData()
  throws Exception {
    // Only fields declared on the object's own class are listed, not inherited ones. Static fields
    // are included.
    Field declaredFields[] = theObject.getClass().getDeclaredFields();
    DynamicMethodInvoker dMI = new DynamicMethodInvoker(theObject);
    Map<String, Object> map = new HashMap<String, Object>();
    
    for( int i = 0, n = declaredFields.length; i < n; ++i ) {
      Field declaredField = declaredFields[i];
      
      declaredField.trySetAccessible();
      String name = declaredField.getName();
      String methodName = generateAccessorMethodName("get", name);
      Object data;
      try {
        // The null list matches only getters that take no parameters. A field without such a
        // getter is skipped. Exceptions thrown inside a getter still propagate.
        data = dMI.invokeMethod(methodName, null);
      }
      catch( MethodNotFoundException e ) {
        // don't throw an error.  just continue on.
        continue;
      }
      
      // A getter that returns null stores a null value under the field name. HashMap keeps no
      // field order.
      map.put(name, data);
    }
    
    return map;
  }
}
