/*
 * End-to-end tests of the home screen's tip and goal popups against the test backend. Each test
 * creates a server user with a verified mobile and goals, signs in through the UI, and opens a
 * panel. open waits until a new dialog is showing with its pager, because the cards load on other
 * threads. The tests cover paging through cards, the swipe-out toast, acknowledging a goal, the
 * retry dialog after a failed load, and sharing through an installed app or its web page.
 */
package com.lanretro.apps.activities.dialog;

import static com.lanretro.apps.AppTestSupport.backend;
import static com.lanretro.apps.AppTestSupport.call;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.newMobile;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static com.lanretro.apps.AppTestSupport.signIn;
import static com.lanretro.apps.AppTestSupport.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.wigdets.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(AppTestRunner.class)
public class PopupDialogTest {

    /**
     * Fresh email and mobile values keep users apart within a run. The token that serverUser
     * returns is not used; the test signs in through the screen instead.
     */
    private static HomeScreenActivity home(String healthGoal, String lifestyleGoal) throws Exception {
        String email = newEmail();
        serverUser(email, newMobile(), healthGoal, lifestyleGoal);
        return signIn(email);
    }

    private static Dialog open(HomeScreenActivity home, int panel) {
        // Keeping the dialog from before the click lets the wait tell the new popup apart from one
        // shown earlier in the same test.
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(panel).performClick();
        // The wait needs all three conditions. A dialog without the pager, such as the retry
        // dialog, keeps it waiting.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_view_pager) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theTipsShowTheirCardsAndPageNextAndPrevious() throws Exception {
        HomeScreenActivity home = home("Gain Weight", "Reduce Stress");
        Dialog tips = open(home, R.id.tip_ofday_layout);
        assertEquals("Eat a fruit before lunch", text(tips, R.id.dialog_title));
        assertEquals("3", text(tips, R.id.daycardno));
        // The tips open on the third and last card, so next is disabled. Tips show the social
        // share row and hide the goal action buttons.
        assertFalse(tips.findViewById(R.id.btn_next).isEnabled());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.facebooklayout).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.tip_action_buttons).getVisibility());

        tips.findViewById(R.id.btn_prev).performClick();
        tips.findViewById(R.id.btn_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Drink a glass of water when you wake up", text(tips, R.id.dialog_title));
        assertEquals("1", text(tips, R.id.daycardno));
        assertFalse(tips.findViewById(R.id.btn_prev).isEnabled());
        CustomViewPager pager = tips.findViewById(R.id.dialog_view_pager);
        assertEquals(0, pager.getCurrentItem());

        // The real image is detected by an intrinsic width that differs from the loading
        // placeholder's. The first card's page is found by its tag slider_item_0.
        Drawable loading = home.getResources().getDrawable(R.drawable.placeholder_image_loading);
        idleUntil(() -> {
            ImageView image = pager.findViewWithTag("slider_item_0").findViewById(R.id.slider_image);
            return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() != loading.getIntrinsicWidth();
        });
    }

    @Test
    public void swipingPastTheLastCardToasts() throws Exception {
        HomeScreenActivity home = home("Gain Weight", "Reduce Stress");
        Dialog tips = open(home, R.id.tip_ofday_layout);
        CustomViewPager pager = tips.findViewById(R.id.dialog_view_pager);
        // Waits for layout (width > 0) and for the pager to sit on index 2, the last card, since
        // the end callback fires only on the last page.
        idleUntil(() -> pager.getWidth() > 0 && pager.getCurrentItem() == 2);
        long now = SystemClock.uptimeMillis();
        // A press at 90% of the width lifted at 10% moves -0.8 of the width, past the -0.25
        // threshold, so onSwipeOutAtEnd runs during the UP dispatch. The toast is then read
        // without idling.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, 50, 0));
        assertEquals("That was the last tip for today, more tomorrow", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gotItAcknowledgesAGoalCardAndTheNextTapLoadsAgain() throws Exception {
        // An empty lifestyle goal makes the lifestyle panel toast instead of opening, which is
        // checked at the end.
        HomeScreenActivity home = home("Quit Smoking", "");
        Dialog goals = open(home, R.id.healt_goal_layout);
        assertEquals("2", text(goals, R.id.daycardno));
        assertEquals(View.VISIBLE, goals.findViewById(R.id.tip_action_buttons).getVisibility());
        // Got it closes the dialog and clears home.healthGoals, so the next tap fetches the cards
        // again instead of reusing them.
        goals.findViewById(R.id.gotit_button).performClick();
        assertFalse(goals.isShowing());
        assertEquals(null, home.healthGoals);
        // Polls the backend until the health goal list holds one card, so the acknowledgement has
        // reached the server before the popup is reopened.
        idleUntil(() -> {
            try {
                return call(AppConfig.AppUrls.HEALTH_GOAL, Configurations.getUserToken()).get("data").size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Dialog again = open(home, R.id.healt_goal_layout);
        assertEquals("1", text(again, R.id.daycardno));
        assertEquals("Write down why you want to quit", text(again, R.id.dialog_title));

        assertEquals("No Lifestyle Goal Today", toastAfter(() -> home.findViewById(R.id.lifestyle_goal_layout).performClick()));
    }

    @Test
    public void aFailedLoadOffersRetryAndClose() throws Exception {
        HomeScreenActivity home = home("Gain Weight", "Reduce Stress");
        // Waiting for the health goal text lets the home screen finish loading before the session
        // is ended.
        idleUntil(() -> ((TextView) home.findViewById(R.id.healthg)).getText().length() > 0);
        // The server logout makes the app's token refused, so the tip load fails and the app shows
        // an AlertDialog.
        call(AppConfig.AppUrls.LOGOUT, Configurations.getUserToken());
        home.findViewById(R.id.tip_ofday_layout).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button retries, which fails again and shows a second AlertDialog. The
        // negative button then closes it, and tipOfDays stays null.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(null, home.tipOfDays);
    }

    @Test
    public void aCardIsSharedToWhatsAppWithItsImage() throws Exception {
        HomeScreenActivity home = home("Gain Weight", "Reduce Stress");
        Dialog tips = open(home, R.id.tip_ofday_layout);
        // With the com.whatsapp package absent, its button is dimmed to alpha 0.2; after the
        // package is installed, a freshly built popup shows it at 1.
        assertEquals(0.2f, tips.findViewById(R.id.dialog_share_whatsapp).getAlpha(), 0.001f);

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        // Cancelling and clearing tipOfDays makes the next tap build the popup afresh.
        tips.cancel();
        home.tipOfDays = null;
        tips = open(home, R.id.tip_ofday_layout);
        assertEquals(1f, tips.findViewById(R.id.dialog_share_whatsapp).getAlpha(), 0.001f);
        tips.findViewById(R.id.dialog_share_whatsapp).performClick();
        // The share intent is started from the home activity and limited to that package. It
        // carries the card title as text and a stream to an image file that must already hold
        // content.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Eat a fruit before lunch", share.getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
    }

    @Test
    public void aMissingAppOpensItsWebSharePage() throws Exception {
        HomeScreenActivity home = home("Gain Weight", "Reduce Stress");
        Dialog tips = open(home, R.id.tip_ofday_layout);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // Registers a browser for http and https views and turns on activity checking. Starting an
        // app intent with no match then fails as on a device, while the web page intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        tips.findViewById(R.id.dialog_share_twitter).performClick();
        // The missing app gives this toast and falls back to a share URL. The URL holds the
        // form-encoded title, with spaces as "+", and the card image's address built from
        // IMAGE_TIP_OFDAY.
        assertEquals("App is not installed.", ShadowToast.getTextOfLatestToast());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http://twitter.com/share?text=Eat+a+fruit+before+lunch&url="
                + String.format(AppConfig.AppUrls.IMAGE_TIP_OFDAY, "tip_fruit.png")));

        tips.findViewById(R.id.dialog_share_facebook).performClick();
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?t=Eat+a+fruit+before+lunch"));
    }

    @Test
    public void showPopupShowsItsTitleAndMessage() {
        backend();
        // showPopup is given no activity here. The test checks the dialog's title and that the
        // message lands in the view with id title.
        new PopupDialog().showPopup("Water", "Drink some");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Water", shadowOf(dialog).getTitle().toString());
        assertEquals("Drink some", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }
}
