package com.fenrenix.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Tests creating objects, invoking methods and reading getter values by name.
 */
public class ReflectTest {

  /** The class name of the bean. */
  private static final String BEAN = Bean.class.getName();

  /**
   * A small bean with a field that has no getter.
   */
  public static class Bean {
    private int count;
    private String name;
    /**
     * hidden has no getter, so the field data must leave it out.
     */
    private long hidden;

    public Bean() {
      this(0, "none");
    }

    public Bean(int count, String name) {
      this.count = count;
      this.name = name;
    }

    public int getCount() {
      return count;
    }

    public String getName() {
      return name;
    }

    /**
     * times is a long, so an Integer argument does not match this method, as the last invoke test
     * checks.
     */
    public String repeat(String text, long times) {
      return text.repeat((int) times);
    }
  }

  /**
   * An object is created by class name, with no arguments or with an
   * argument list matched to a public constructor.
   */
  @Test
  public void createsObjectsByName() throws Exception {
    Bean empty = (Bean) DynamicObjectCreator.create(BEAN);
    assertEquals("none", empty.getName());

    Bean bean = (Bean) DynamicObjectCreator.create(BEAN, new Object[] { 3, "three" });
    assertEquals(3, bean.getCount());
    assertEquals("three", bean.getName());

    // Arguments are matched in order, so a String then an Integer fits no constructor.
    assertThrows(ConstructorNotFoundException.class,
        () -> DynamicObjectCreator.create(BEAN, new Object[] { "three", 3 }));
  }

  /**
   * A public method is invoked by name; its return type is then known, and
   * no method is found for an unknown name or argument list.
   */
  @Test
  public void invokesMethodsByName() throws Exception {
    DynamicMethodInvoker invoker = new DynamicMethodInvoker(new Bean());
    // The return type is only known after a successful invoke.
    assertThrows(MethodNotFoundException.class, () -> invoker.getReturnType());

    assertEquals("abab", invoker.invokeMethod("repeat", new Object[] { "ab", 2L }));
    assertEquals(String.class, invoker.getReturnType());
    // A null argument list finds the no-argument getter; its int result comes back boxed while the
    // return type is int.class.
    assertEquals(0, invoker.invokeMethod("getCount", null));
    assertEquals(int.class, invoker.getReturnType());

    assertThrows(MethodNotFoundException.class, () -> invoker.invokeMethod("missing", null));
    // An Integer is not widened to the long parameter, so no method matches.
    assertThrows(MethodNotFoundException.class,
        () -> invoker.invokeMethod("repeat", new Object[] { "ab", 2 }));
  }

  /**
   * The field data holds each field that has a getter, and leaves out the
   * field without one.
   */
  @Test
  public void extractsFieldDataThroughGetters() throws Exception {
    Map<String, Object> expected = new HashMap<String, Object>();
    expected.put("count", 4);
    expected.put("name", "four");

    assertEquals(expected, new DynamicObjectFieldDataExtractor(new Bean(4, "four")).getFieldData());
  }

  /**
   * Wrapper values match their primitive or wrapper types, other values
   * match assignable types and null any reference type; a different length
   * or type does not match.
   */
  @Test
  public void comparesParameterLists() {
    Class<?>[] types = { int.class, Long.class, byte.class, short.class, char.class,
        float.class, Double.class, boolean.class, CharSequence.class };
    Object[] values = { 1, 2L, (byte) 3, (short) 4, 'c', 5f, 6d, true, "text" };
    // Wrapper values match their primitive types, a Long matches Long.class, and a String matches
    // CharSequence by assignability.
    assertTrue(ReflectUtils.compareParameterList(types, values));
    // A null type list matches an empty value list.
    assertTrue(ReflectUtils.compareParameterList(null, new Object[0]));
    assertTrue(ReflectUtils.compareParameterList(new Class<?>[] { String.class }, new Object[] { null }));

    // A null value list does not match a non-empty type list.
    assertFalse(ReflectUtils.compareParameterList(new Class<?>[] { int.class }, null));
    // No widening here: an Integer does not match long.
    assertFalse(ReflectUtils.compareParameterList(new Class<?>[] { long.class }, new Object[] { 1 }));
    assertFalse(ReflectUtils.compareParameterList(new Class<?>[] { String.class }, new Object[] { 'c' }));
    assertFalse(ReflectUtils.compareParameterList(new Class<?>[] { Integer.class }, new Object[] { "1" }));
    // null matches any reference type but no primitive.
    assertFalse(ReflectUtils.compareParameterList(new Class<?>[] { int.class }, new Object[] { null }));
  }
}
