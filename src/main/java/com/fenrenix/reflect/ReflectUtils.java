package com.fenrenix.reflect;

/**
 * The Class ReflectUtils.
 */
public class ReflectUtils {
	
	/**
	 * Compare parameter type list with the parameter list trying to idenfity which object
	 * is the counter part to the primitive type it is trying to compare.
	 * 
	 * @param parameterTypes a list of the types of parameters the method requires
	 * @param parameterList a list of objects to findout if the types of parameters match
	 * the ones that a method requires. 
	 * (ex. Object[] { new Integer(3), new Long(3), "hello" } matches (int, long, String )
	 * 
	 * @return true, if successful if the parameterList types match the parameterTypes list
	 */
	public static boolean compareParameterList( Class<?>[] parameterTypes, Object[] parameterList) {
		// Determine the number of argument types and their instances
		int parameterTypesLength = parameterTypes != null ? parameterTypes.length : 0;
		// A null list counts as empty, so it matches a signature with no parameters.
		int parameterListLength = parameterList != null ? parameterList.length : 0;
		boolean isMatch = true;

		// When the counts differ, the result is false without checking any argument.
		if( parameterTypesLength == parameterListLength ) {
			// Determine if the values of the parameters of the arguments
			// loosely match the associated method parameter type list to identify the method. 
			for( int n = 0; n < parameterListLength; ++n) {
				// Boxed arguments need a special check because a Class of a primitive is never
				// assignable from a wrapper object. An Integer matches int, Integer, Number or
				// Object. It does not match long, because there is no primitive widening.
				if( parameterList[n] instanceof Integer ) {
					if( isIntType(parameterTypes[n]) == false ) {
						isMatch = false;
						break;
					}
				}
				else if( parameterList[n] instanceof Byte ) {
					if( isByteType(parameterTypes[n]) == false ) {
						isMatch = false;
						break;
					}
				}
				else if( parameterList[n] instanceof Short ) {
					if( isShortType(parameterTypes[n]) == false ) {
						isMatch = false;
						break;
					}
				}
				else if( parameterList[n] instanceof Character ) {
					if( isCharType(parameterTypes[n]) == false ) {
						isMatch = false;
						break;
					}
				}
				else if( parameterList[n] instanceof Long ) {
					if( isLongType(parameterTypes[n]) == false ) {
						isMatch = false;
						break;
					}
				}
				else if( parameterList[n] instanceof Float ) {
					if( isFloatType(parameterTypes[n]) == false ) {
						isMatch = false;
						break;
					}
				}
				else if( parameterList[n] instanceof Double ) {
					if( isDoubleType(parameterTypes[n]) == false ) {
						isMatch = false;
						break;
					}
				}
				else if( parameterList[n] instanceof Boolean ) {
					if( isBooleanType(parameterTypes[n]) == false ) {
						isMatch = false;
						break;
					}
				}
				else if( parameterList[n] == null ? parameterTypes[n].isPrimitive()
						: parameterTypes[n].isAssignableFrom(parameterList[n].getClass()) == false ) {
					isMatch = false;
					break;
				}
			}
		}
		else {
			isMatch = false;
		}
		
		// Only a count match with every argument accepted leaves this true.
		return isMatch;
	}
	
	
	
	/**
	 * Checks if is byte type.
	 *
	 * @param theClass the the class
	 * @return true, if is byte type
	 */
	private static boolean isByteType( Class<?> theClass ) {
		return theClass.isAssignableFrom(byte.class) || theClass.isAssignableFrom(Byte.class);
	}
	
	/**
	 * Checks if is int type.
	 *
	 * @param theClass the the class
	 * @return true, if is int type
	 */
	private static boolean isIntType( Class<?> theClass ) {
		return theClass.isAssignableFrom(int.class) || theClass.isAssignableFrom(Integer.class);
	}
	
	/**
	 * Checks if is long type.
	 *
	 * @param theClass the the class
	 * @return true, if is long type
	 */
	private static boolean isLongType( Class<?> theClass ) {
		return theClass.isAssignableFrom(long.class) || theClass.isAssignableFrom(Long.class);
	}
	
	/**
	 * Checks if is short type.
	 *
	 * @param theClass the the class
	 * @return true, if is short type
	 */
	private static boolean isShortType( Class<?> theClass ) {
		return theClass.isAssignableFrom(short.class) || theClass.isAssignableFrom(Short.class);
	}
	
	/**
	 * Checks if is double type.
	 *
	 * @param theClass the the class
	 * @return true, if is double type
	 */
	private static boolean isDoubleType( Class<?> theClass ) {
		return theClass.isAssignableFrom(double.class) || theClass.isAssignableFrom(Double.class);
	}
	
	/**
	 * Checks if is float type.
	 *
	 * @param theClass the the class
	 * @return true, if is float type
	 */
	private static boolean isFloatType( Class<?> theClass ) {
		return theClass.isAssignableFrom(float.class) || theClass.isAssignableFrom(Float.class);
	}
	
	/**
	 * Checks if is boolean type.
	 *
	 * @param theClass the the class
	 * @return true, if is boolean type
	 */
	private static boolean isBooleanType( Class<?> theClass ) {
		return theClass.isAssignableFrom(boolean.class) || theClass.isAssignableFrom(Boolean.class);
	}
	
	/**
	 * Checks if is char type.
	 *
	 * @param theClass the the class
	 * @return true, if is char type
	 */
	private static boolean isCharType( Class<?> theClass ) {
		return theClass.isAssignableFrom(char.class) || theClass.isAssignableFrom(Character.class);
	}
}
