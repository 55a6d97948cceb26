/*
 * Wraps a LocaleSource, and every factory builds it from an Android LocaleList through
 * PlatformLocaleSource. get, equals, hashCode and toString all delegate to the wrapped source.
 */
package app.core;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListHolder {
   /**
    * Built from an empty locale array.
    */
   public static final LocaleListHolder EMPTY = of();
   public LocaleSource localeList;

   public LocaleListHolder(LocaleSource localeList) {
      this.localeList = localeList;
   }

   public static LocaleListHolder of(Locale... locales) {
      return wrap(new LocaleList(locales));
   }

   public static LocaleListHolder getDefault() {
      return wrap(LocaleList.getDefault());
   }

   public static LocaleListHolder wrap(LocaleList list) {
      return new LocaleListHolder(new PlatformLocaleSource(list));
   }

   public Locale get(int index) {
      return this.localeList.get(index);
   }

   @Override
   public boolean equals(Object other) {
      // Two holders are equal only when their wrapped sources are equal, which keeps this
      // consistent with hashCode.
      return other instanceof LocaleListHolder && this.localeList.equals(((LocaleListHolder)other).localeList);
   }

   @Override
   public int hashCode() {
      return this.localeList.hashCode();
   }

   @Override
   public String toString() {
      return this.localeList.toString();
   }
}
