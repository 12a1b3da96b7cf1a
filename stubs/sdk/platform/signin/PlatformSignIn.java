package platform.signin;

import android.content.Intent;

/**
 * Stand-in for the platforms' sign-in SDKs (Google Sign-In, Facebook Login): the Intent of a
 * platform's sign-in screen, and the account id the user picked, read from that screen's result.
 */
public class PlatformSignIn {
    public static final String EXTRA_ACCOUNT_ID = "account_id";

    public static Intent getSignInIntent(String platform) {
        return new Intent("platform.signin.SIGN_IN").putExtra("platform", platform);
    }

    public static String getAccountId(Intent result) {
        return result == null ? null : result.getStringExtra(EXTRA_ACCOUNT_ID);
    }
}
