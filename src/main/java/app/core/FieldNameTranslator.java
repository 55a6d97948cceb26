/*
 * Declares a single method that maps a reflected Field to a String name.
 */
package app.core;

import java.lang.reflect.Field;

public abstract interface FieldNameTranslator {
    public abstract String translateName(Field field);
}
