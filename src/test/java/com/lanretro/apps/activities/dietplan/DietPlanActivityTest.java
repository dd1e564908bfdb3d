/*
 * Tests DietPlanActivity against the test server. start seeds a user with both goals, signs in and
 * builds the activity from an explicit Intent; the first test then waits for the web view to
 * receive HTML naming the user and the health goal. The second test ends the session on the server
 * before the activity starts, so the plan load fails into an AlertDialog; pressing its positive
 * button must raise a new showing dialog while the web view still holds no loaded data.
 */
package com.lanretro.apps.activities.dietplan;

import static com.lanretro.apps.AppTestSupport.call;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.newMobile;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static com.lanretro.apps.AppTestSupport.signIn;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class DietPlanActivityTest {

    /**
     * The user gets a mobile and both goals, so the plan request has a full profile to work from.
     */
    private static DietPlanActivity start() throws Exception {
        String email = newEmail();
        serverUser(email, newMobile(), "Losing Weight", "Start Running");
        signIn(email);
        return Robolectric.buildActivity(DietPlanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DietPlanActivity.class)).setup().get();
    }

    @Test
    public void thePlanIsLoadedAndShown() throws Exception {
        DietPlanActivity plan = start();
        // The plan arrives asynchronously, so the main looper is idled until loadData has reached
        // the web view.
        idleUntil(() -> shadowOf(plan.dietplan_webview).getLastLoadData() != null);
        String html = shadowOf(plan.dietplan_webview).getLastLoadData().data;
        assertTrue(html.contains("Diet plan for Asha Rao"));
        assertTrue(html.contains("for Losing Weight"));
    }

    @Test
    public void aFailureOffersRetryWhichLoadsAgain() throws Exception {
        String email = newEmail();
        serverUser(email, null, null, null);
        signIn(email);
        // Calls LOGOUT with the stored token, so the activity's request fails while the app still
        // holds that token locally.
        call(AppConfig.AppUrls.LOGOUT, Configurations.getUserToken());
        DietPlanActivity plan = Robolectric.buildActivity(DietPlanActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Retry counts as working once a different dialog has replaced the failed one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != failed);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(plan.dietplan_webview).getLastLoadData());
    }
}
