/*
 * Checks which intents IntentHelper starts for mail, dialing, browsing, the app store and sharing,
 * and reads them back from Robolectric's record of started activities. install registers a fake
 * activity with an intent filter so the shadow package manager can resolve a given scheme or share
 * type. Once checkActivities(true) is set, starting an intent that nothing can handle throws; the
 * store fallback and the missing-app toast are reached that way.
 */
package com.lanretro.apps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class IntentHelperTest {

    private static Intent started() {
        // Takes the next recorded activity start not yet read, so successive calls return the
        // helper's intents in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void install(String packageName, String scheme) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(scheme == null ? Intent.ACTION_SEND : Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        } else {
            try {
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
        }
        // The activity has to be known before a filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void mailDialerAndBrowserGetTheirIntents() {
        AppTestSupport.backend();
        IntentHelper.startMailer("help@site.example", "Hello", "A question");
        // The mail intent comes wrapped in a chooser; the SENDTO intent itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = started();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("help@site.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        IntentHelper.startDialer("0123456789");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getDataString());

        IntentHelper.openBrowser("http://newsfeed.example/blog");
        assertEquals("http://newsfeed.example/blog", started().getDataString());
    }

    @Test
    public void theStoreFallsBackToItsWebPage() {
        install("org.example.browser", "http");
        // From here on, an intent that no registered activity matches throws instead of being
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentHelper.openMarket();
        // Only an http handler exists, so the market scheme cannot launch: a toast is shown and
        // the store's web page is opened instead.
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
        assertEquals("http://play.google.com/store/apps/details?id=com.lanretro.apps", started().getDataString());

        install("org.example.store", "market");
        IntentHelper.openMarket();
        // Once a market handler is installed, the market URI itself is started.
        assertEquals("market://details?id=com.lanretro.apps", started().getDataString());
    }

    @Test
    public void sharingGoesToTheNamedAppAndTellsWhenItIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        List<Boolean> results = new ArrayList<>();
        IntentHelper.ShareFacebook(activity, "/tmp/card.png", "A tip", results::add);
        // Without the target package, sharing shows this toast and reports false to the callback.
        assertEquals("App is not installed.", ShadowToast.getTextOfLatestToast());

        install(IntentHelper.FACEBOOK_PACKAGE, null);
        IntentHelper.ShareFacebook(activity, "/tmp/card.png", "A tip", results::add);
        // One result per call: false before install and true after it.
        assertEquals(List.of(false, true), results);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentHelper.FACEBOOK_PACKAGE, share.getPackage());
        // The file path is handed over as a file URI in EXTRA_STREAM.
        assertEquals("file:///tmp/card.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // appInstalled follows the package manager's installed packages, so registering the
        // package alone turns it true.
        assertFalse(IntentHelper.appInstalled(IntentHelper.TWITTER_PACKAGE));
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = IntentHelper.TWITTER_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);
        assertTrue(IntentHelper.appInstalled(IntentHelper.TWITTER_PACKAGE));
    }
}
