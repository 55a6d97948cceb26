/*
 * Builds a Typeface by reflection on Typeface's non-public createFromFamiliesWithDefault method.
 * getCreateMethod finds that method by building a one-element array of the font family class to
 * get its array type, and makes the method accessible. createTypeface passes such an array holding
 * the family, "sans-serif", and -1 for both int arguments. Reflection failures are rethrown as
 * RuntimeException.
 */
package app.core;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SansSerifTypefaceFactory extends TypefaceFamilyFactory
{
  @Override
  public Typeface createTypeface(Object fontFamily)
  {
    try
    {
      Object params = Array.newInstance(fontFamilyClass, 1);
      Array.set(params, 0, fontFamily);

      return (Typeface) createFromFamiliesMethod.invoke(null, params, "sans-serif",
          -1, -1);
    } catch (IllegalAccessException | InvocationTargetException e)
    {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Method getCreateMethod(Class<?> fontFamilyClass) throws NoSuchMethodException
  {
    Object params = Array.newInstance(fontFamilyClass, 1);
    Method method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault",
        params.getClass(), String.class, int.class, int.class);
    method.setAccessible(true);
    return method;
  }
}
