/*
 * Tests the home dashboard end to end against the test server. home seeds a user with both goals
 * and signs in; the tests then idle the main looper until the asynchronous parts are on screen and
 * compare them with values fetched from the server with the same token. Other tests cover the
 * weather request using the last known GPS location, cutting a long name, the placeholder for
 * unreadable article images, opening an article, the redirect to the profile, the retry dialog
 * after a failed load, and the hour-to-timeframe mapping.
 */
package com.lanretro.apps.activities.home;

import static com.lanretro.apps.AppTestSupport.backend;
import static com.lanretro.apps.AppTestSupport.call;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.newMobile;
import static com.lanretro.apps.AppTestSupport.next;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static com.lanretro.apps.AppTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.profile.MyProfileActivity;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.models.base.ArticleFragment;
import com.lanretro.apps.models.base.ArticleHolder;
import com.lanretro.apps.wigdets.DonutChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TimeZone;

@RunWith(AppTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * signIn returns the activity the app opens after sign in, here the home screen because both
     * goals are set.
     */
    static HomeScreenActivity home() throws Exception {
        String email = newEmail();
        serverUser(email, newMobile(), "Losing Weight", "Start Running");
        return signIn(email);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardShowsGoalsScoreWeatherAndArticles() throws Exception {
        HomeScreenActivity home = home();
        assertEquals("Asha Rao", text(home, R.id.user_name));
        // Each part loads on its own, so the wait ends only once the goal text, a score ending in
        // /1000, a weather line and a non-empty article list are all present.
        idleUntil(() -> text(home, R.id.healthg).length() > 0 && text(home, R.id.fedo_score).endsWith("/1000")
                && text(home, R.id.weather_info).length() > 0 && home.articleContent != null && !home.articleContent.isEmpty());
        assertEquals("Losing Weight", text(home, R.id.healthg));
        assertEquals("Start Running", text(home, R.id.lifest));

        // The expected score and chart sweeps come from the server's own score data for this user
        // rather than fixed numbers.
        JsonNode scores = call(AppConfig.AppUrls.SCORE_CHART, Configurations.getUserToken()).get("data");
        assertEquals("Score " + scores.get("Total_Score").asText() + "/1000", text(home, R.id.fedo_score));
        // maxSweep is private, so it is read by reflection; it holds one sweep per chart segment,
        // each the segment score times 1.44, so a score of 100 gives 144.
        Field sweep = DonutChartView.class.getDeclaredField("maxSweep");
        sweep.setAccessible(true);
        float[] expected = {
                scores.get("Cvd_Score").asInt() * 1.44f, scores.get("RR_Score").asInt() * 1.44f,
                scores.get("Kidney_Score").asInt() * 1.44f, scores.get("Diabetes_Score").asInt() * 1.44f};
        assertArrayEquals(expected, (float[]) sweep.get(home.findViewById(R.id.donutChart_top)), 0.01f);

        // An integer temperature that may be negative, a degree sign, then at least one more
        // character after "outside. ".
        assertTrue(text(home, R.id.weather_info).matches("It is -?[0-9]+\u00b0 outside\\. .+"));

        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The expected bitmap width is 240 times scaledDensity divided by 4, rounded; with a
        // scaledDensity of 1 that is 60 pixels, and the wait ends only once the image has been
        // decoded at that width.
        int width = Math.round(240 * home.getResources().getDisplayMetrics().scaledDensity / 4);
        idleUntil(() -> pager.findViewById(R.id.article_image) != null
                && ((ImageView) pager.findViewById(R.id.article_image)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pager.findViewById(R.id.article_image)).getDrawable()).getBitmap().getWidth() == width);
        assertEquals("Five habits for a healthy morning", text(home, R.id.article));
    }

    @Test
    public void theWeatherIsAskedForTheLastKnownLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission, an enabled GPS provider and a fresh last known fix are all set before home()
        // builds the activity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location pole = new Location(LocationManager.GPS_PROVIDER);
        // A latitude of 89.9 lies next to the pole, where the weather line is expected to report
        // cold.
        pole.setLatitude(89.9);
        pole.setLongitude(0);
        // Stamped with the current time so the fix is not stale.
        pole.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, pole);
        HomeScreenActivity home = home();
        idleUntil(() -> text(home, R.id.weather_info).length() > 0);
        assertTrue(text(home, R.id.weather_info), text(home, R.id.weather_info).contains("outside. Cold."));
    }

    @Test
    public void aLongNameIsCutTo25Characters() throws Exception {
        // home() only seeds and signs in a user with saved goals; the name is then overridden in
        // Configurations and read by a freshly built activity.
        home();
        Configurations.setUserName("Venkata Lakshmi Narasimha Raghavendra");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The first 25 characters, "Venkata Lakshmi Narasimha", end exactly at the end of a word.
        assertEquals("Venkata Lakshmi Narasimha", text(home, R.id.user_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArticleWhoseImageCannotBeReadShowsThePlaceholder() {
        backend();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two image tags whose sources aren't a readable image, one pointing at a feed page and
        // the other at a bare relative file name; both must end on the placeholder.
        for (String image : new String[]{"<img src=\"http://newsfeed.example/blog/feed\"/>", "<img alt='' src='a.png'/>"}) {
            ArticleHolder article = new ArticleHolder("Greens", "http://newsfeed.example/blog/more-greens",
                    "<p>Small swaps add up. " + image + " Add a side of vegetables.</p>");
            ArticleFragment fragment = ArticleFragment.newInstance(0, List.of(article));
            // commitNow builds the fragment's view at once, so getView is not null on the next
            // line.
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            ImageView picture = fragment.getView().findViewById(R.id.article_image);
            idleUntil(() -> picture.getDrawable() != null);
            // sameAs compares size, config and pixels, so this checks that the drawable really is
            // the placeholder bitmap.
            assertTrue(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.image_placeholder)).getBitmap()
                    .sameAs(((BitmapDrawable) picture.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void tappingAnArticleOpensItsLink() throws Exception {
        HomeScreenActivity home = home();
        ViewPager pager = home.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null && pager.findViewById(R.id.article_link) != null);
        ((android.view.View) pager.findViewById(R.id.article_link).getParent()).performClick();
        ArticleWebViewActivity article = next(home);
        assertEquals("http://newsfeed.example/blog/healthy-morning", shadowOf(article.welcome).getLastLoadedUrl());
    }

    @Test
    public void withoutASavedProfileHomeOpensTheProfile() throws Exception {
        String email = newEmail();
        serverUser(email, newMobile(), null, null);
        signIn(email);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Without a saved profile the screen shows this toast and starts MyProfileActivity.
        assertEquals("Please fill the user details for the first time", ShadowToast.getTextOfLatestToast());
        assertEquals(MyProfileActivity.class, next(home).getClass());
    }

    @Test
    public void aFailedPreferenceLoadOffersRetryAndClose() throws Exception {
        home();
        // The session is ended on the server before the activity is built, so its preference
        // request fails with the session-ended message.
        call(AppConfig.AppUrls.LOGOUT, Configurations.getUserToken());
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) failed.findViewById(android.R.id.message)).getText().toString().contains("Your session has ended"));
        assertEquals("Retry", failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", failed.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After Retry the failed dialog is replaced by a new one, so the load was tried again and
        // failed again.
        idleUntil(() -> ShadowDialog.getLatestDialog() != failed);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theTimeframeFollowsTheHourOfDay() throws Exception {
        // Built without setup, so onCreate never runs and no loading starts; only the private
        // getTimeframe is called, by reflection.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).get();
        Method timeframe = HomeScreenActivity.class.getDeclaredMethod("getTimeframe");
        timeframe.setAccessible(true);
        TimeZone original = TimeZone.getDefault();
        // Each pair is a local hour and the timeframe it must map to; the pairs sit on both sides
        // of each boundary, such as 5 and 6 or 17 and 18.
        int[][] hours = {{0, 5}, {5, 5}, {6, 1}, {7, 1}, {8, 2}, {9, 3}, {17, 3}, {18, 4}, {23, 4}};
        try {
            for (int[] hour : hours) {
                int utc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
                // Picks the whole-hour offset that makes local time equal the wanted hour, kept
                // within -12..11: wanted 8 at 14 UTC gives (8-14+36)%24-12 = 30%24-12 = -6, so
                // GMT-06:00.
                int offset = ((hour[0] - utc + 36) % 24) - 12;
                // %+03d always writes a sign and two digits, such as -06 or +05, a form
                // TimeZone.getTimeZone accepts.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
                assertEquals("hour " + hour[0], hour[1], timeframe.invoke(home));
            }
        } finally {
            // The JVM default zone is shared by later tests, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(original);
        }
    }
}
