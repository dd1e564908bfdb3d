// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): the members the app calls.
package com.facebook;

import android.content.Intent;

/**
 * Receives the sign-in activity's result that the activity forwards, and hands it to the callback
 * that a LoginButton registered.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new LoginCallbackManager();
        }
    }
}
