/*
 * Keeps one process-wide cache of the signed-in account and its sign-in options, mirrored from a
 * SignInStore. The constructor loads whatever the store holds. saveSignIn writes to the store
 * before it updates the cache, and signOut clears both, so cache and store stay in step. Creation
 * is synchronized on the class and changes on the instance.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleSignInManager {

   /**
    * Switches to the application context before the shared instance can be created, so the
    * singleton does not keep the caller's own context.
    */
   public static synchronized GoogleSignInManager getInstance(Context context) {
      return getOrCreateInstance(context.getApplicationContext());
   }

   public static synchronized GoogleSignInManager getOrCreateInstance(Context context) {
      if (instance == null) {
         instance = new GoogleSignInManager(context);
      }
      return instance;
   }

   public final synchronized void signOut() {
      this.store.clear();
      this.account = null;
      this.options = null;
   }

   /**
    * Both arguments are checked before anything is written; the account is stored under the
    * default-account key and saved again together with the options.
    */
   public final synchronized void saveSignIn(GoogleSignInOptions opts, GoogleSignInAccount account) {
      SignInStore store = this.store;
      Preconditions3.checkNotNull(account);
      Preconditions3.checkNotNull(opts);
      store.putString("defaultGoogleSignInAccount", account.K0());
      store.save(account, opts);
      this.account = account;
      this.options = opts;
   }

   public GoogleSignInManager(Context context) {
      SignInStore signInStore = SignInStore.getInstance(context);
      this.store = signInStore;
      this.account = signInStore.getAccount();
      this.options = this.store.getOptions();
   }

   public static GoogleSignInManager instance;

   public SignInStore store;

   public GoogleSignInAccount account;

   public GoogleSignInOptions options;
}
