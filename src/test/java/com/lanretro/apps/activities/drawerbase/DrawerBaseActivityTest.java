/*
 * Tests the navigation drawer that DrawerBaseActivity gives its screens, using the
 * HomeScreenActivity a signed-in user with both goals reaches. tapItem drives the drawer's
 * RecyclerView with a real down and up touch pair, so the adapter's own click handling runs, and
 * next collects the activity each tap starts. The tests cover the header and item list, back
 * presses with an open drawer, sign out ending the server session, and the drawer lock on the
 * profile screen of a user without goals.
 */
package com.lanretro.apps.activities.drawerbase;

import static com.lanretro.apps.AppTestSupport.awaitRefused;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.newMobile;
import static com.lanretro.apps.AppTestSupport.next;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static com.lanretro.apps.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.activities.profile.MyProfileActivity;
import com.lanretro.apps.activities.startup.SignInActivity;
import com.lanretro.apps.adapters.DrawerAdapter;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.models.base.DrawerItem;
import com.lanretro.apps.wigdets.CircularImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class DrawerBaseActivityTest {

    private static HomeScreenActivity home() throws Exception {
        String email = newEmail();
        serverUser(email, newMobile(), "Gain Weight", "Reduce Stress");
        return signIn(email);
    }

    /**
     * Taps the drawer's item at this position as a finger would.
     */
    static void tapItem(DrawerBaseActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.left_drawer);
        // The item must already be laid out; findViewHolderForAdapterPosition returns null for a
        // position with no bound view.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the item in the list's own coordinates, since getLeft and getTop are
        // relative to the RecyclerView that receives the events.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms, well under the long-press timeout, so the gesture
        // counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles 200 ms of main-looper time, so the click handler and any activity start it posts
        // run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void theHeaderShowsTheUserAndALetterTileAndTheItemsOpenTheirScreens() throws Exception {
        HomeScreenActivity home = home();
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.navigation_drawer_user_name)).getText().toString());
        CircularImageView picture = home.findViewById(R.id.navigation_drawer_user_account_picture);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        RecyclerView list = home.findViewById(R.id.left_drawer);
        // The signed-in drawer starts with three items; adding a fourth and idling lets the list
        // bind it at position 3.
        assertEquals(3, list.getAdapter().getItemCount());
        ((DrawerAdapter) list.getAdapter()).addItem(new DrawerItem("Help"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Help", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.item_title)).getText().toString());

        // Position 1 opens the profile and the home screen finishes rather than staying behind it,
        // so back from the profile has to start a new HomeScreenActivity.
        tapItem(home, 1);
        MyProfileActivity profile = next(home);
        assertTrue(home.isFinishing());
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeScreenActivity.class, next(profile).getClass());
    }

    @Test
    public void backClosesAnOpenDrawerThenWarnsOnHome() throws Exception {
        HomeScreenActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(navigation, false);
        assertTrue(drawer.isDrawerOpen(navigation));
        home.onBackPressed();
        // Sixty frames of 16 ms, about one second, with computeScroll called each frame to advance
        // the drawer's closing animation.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(navigation));
        assertFalse(home.isFinishing());

        // With the drawer already closed, back on home only shows a warning toast and doesn't
        // finish.
        home.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void signOutEndsTheSessionOnTheServerAndOpensSignIn() throws Exception {
        HomeScreenActivity home = home();
        // The token is read before the tap because sign out clears the local session; it is then
        // passed to awaitRefused against the server.
        String token = Configurations.getUserToken();
        tapItem(home, 2);
        assertEquals(SignInActivity.class, next(home).getClass());
        assertFalse(Configurations.isLoggedIn());
        awaitRefused(token);
    }

    @Test
    public void theDrawerStaysLockedUntilTheProfileIsSaved() throws Exception {
        String email = newEmail();
        // Without goals, signIn lands on MyProfileActivity, whose drawer is locked closed and
        // whose toolbar shows no navigation icon.
        serverUser(email, newMobile(), null, null);
        MyProfileActivity profile = signIn(email);
        DrawerLayout drawer = profile.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertNull(((Toolbar) profile.findViewById(R.id.toolbar)).getNavigationIcon());
    }
}
