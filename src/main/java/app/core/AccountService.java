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
    checkCallerIsGooglePlay();
    SignInStore store = SignInStore.getInstance(this.context);
    GoogleSignInAccount account = store.getSavedAccount();
    GoogleSignInOptions localGoogleSignInOptions = GoogleSignInOptions.p;
    if (account != null) {
      localGoogleSignInOptions = store.getSavedOptions();
    }
    GoogleApiClient client = new GoogleApiClient.Builder(this.context).addApi(SignInApis.signInApi, localGoogleSignInOptions).build();
    try {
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
      client.i();
    }
  }

  public final void checkCallerIsGooglePlay() {
    if (!PlayServicesCheck.isGooglePlayServicesUid(this.context, Binder.getCallingUid())) {
      int i = Binder.getCallingUid();
      StringBuilder localStringBuilder = new StringBuilder(52);
      localStringBuilder.append("Calling UID ");
      localStringBuilder.append(i);
      localStringBuilder.append(" is not Google Play services.");
      throw new SecurityException(localStringBuilder.toString());
    }
  }

  @Override
  public final void clearCredentials() {
    checkCallerIsGooglePlay();
    GoogleSignInManager.getInstance(this.context).signOut();
  }
}
