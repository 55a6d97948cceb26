/*
 * Runtime-visible annotation for types, with a required name and an enabled flag that defaults to
 * false.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NamedOption
{
  public boolean enabled() default false;
  String name();
}
