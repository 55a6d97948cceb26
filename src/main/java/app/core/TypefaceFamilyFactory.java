package app.core;

import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompatApi26Impl;

import java.lang.reflect.Method;

/**
 * androidx's API 26 typeface factory under the names the code uses: a subclass supplies how a
 * Typeface is made from a font family (createTypeface) and which hidden Typeface method does it
 * (getCreateMethod).
 */
public abstract class TypefaceFamilyFactory extends TypefaceCompatApi26Impl {
    public final Class<?> fontFamilyClass = mFontFamily;
    public final Method createFromFamiliesMethod = mCreateFromFamiliesWithDefault;

    public abstract Typeface createTypeface(Object fontFamily);

    public abstract Method getCreateMethod(Class<?> fontFamilyClass) throws NoSuchMethodException;

    @Override
    protected Typeface createFromFamiliesWithDefault(Object family) {
        return createTypeface(family);
    }

    @Override
    protected Method obtainCreateFromFamiliesWithDefaultMethod(Class<?> fontFamily)
            throws NoSuchMethodException {
        return getCreateMethod(fontFamily);
    }
}
