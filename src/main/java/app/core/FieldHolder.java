/*
 * Wraps one reflection Field, handing it to Validators.checkNotNull before storing it.
 */
package app.core;

import java.lang.reflect.Field;

public final class FieldHolder {
  public final Field field;

  public FieldHolder(Field field) {
    Validators.checkNotNull(field);
    this.field = field;
  }
}
