// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): the members the app calls.
package com.facebook;

public class FacebookException extends RuntimeException {
}
