/*
 * Allocates a new array of the given size with the template array's runtime component type.
 */
package app.core;

import java.lang.reflect.Array;

public final class ArrayUtils2 {

  public static <T> T[] newTypedArray(T[] template, int size) {
    Class<?> componentType = template.getClass().getComponentType();
    return (T[]) Array.newInstance(componentType, size);
  }

}
