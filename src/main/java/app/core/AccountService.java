/*
 * Account service whose entry points each first reject any caller whose UID is not Google Play
 * services. signOut then revokes the saved Google sign-in through a freshly built API client, and
 * clearCredentials hands off to GoogleSignInManager.
 */
package app.core;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AccountService
  extends BinderStub {
  public final Context context;

  public AccountService(Context context) {
    this.context = context;
  }

  @Override
  public final void signOut() {
    // Throws SecurityException before any sign-in state is read when the caller fails the UID
    // check.
    checkCallerIsGooglePlay();
    SignInStore store = SignInStore.getInstance(this.context);
    GoogleSignInAccount account = store.getSavedAccount();
    // Starts from the library's static options and uses the saved options instead only when a
    // saved account exists.
    GoogleSignInOptions signInOptions = GoogleSignInOptions.p;
    if (account != null) {
      signInOptions = store.getSavedOptions();
    }
    GoogleApiClient client = new GoogleApiClient.Builder(this.context).addApi(SignInApis.signInApi, signInOptions).build();
    try {
      // blockingConnect blocks the calling thread until the client connects or fails, and nothing
      // is revoked unless its result passes the G0 check.
      if (client.blockingConnect().G0()) {
        if (account != null) {
          SignInApis.signInClient.revokeAccess(client);
        }
        else {
          client.f();
        }
      }
      return;
    }
    finally {
      // Runs on every path, so this call on the client is made even when revokeAccess throws.
      client.i();
    }
  }

  public final void checkCallerIsGooglePlay() {
    if (!PlayServicesCheck.isGooglePlayServicesUid(this.context, Binder.getCallingUid())) {
      int callingUid = Binder.getCallingUid();
      // 52 is only the initial capacity; the builder grows if the UID text is longer.
      StringBuilder builder = new StringBuilder(52);
      builder.append("Calling UID ");
      builder.append(callingUid);
      builder.append(" is not Google Play services.");
      throw new SecurityException(builder.toString());
    }
  }

  @Override
  public final void clearCredentials() {
    checkCallerIsGooglePlay();
    GoogleSignInManager.getInstance(this.context).signOut();
  }
}
