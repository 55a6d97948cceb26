/*
 * Reads an int flag from a FlagProvider by key, default value and code. It returns the stored
 * default when the provider throws RemoteException.
 */
package app.core;

import android.os.RemoteException;

public final class IntFlagValue extends CachedValue {
   public IntFlagValue(int flagType, String key, Integer defaultValue) {
      super(0, key, defaultValue, null);
   }

   @Override
   public final Object resolve(FlagProvider provider) {
      return this.getIntValue(provider);
   }

   public final Integer getIntValue(FlagProvider provider) {
      try {
         // The default is passed to the provider as well, so the provider can supply it when it
         // has no value.
         return provider.getIntFlagValue(this.getKey(), (Integer)this.getValue(), this.getCode());
      } catch (RemoteException e) {
         return (Integer)this.getValue();
      }
   }
}
