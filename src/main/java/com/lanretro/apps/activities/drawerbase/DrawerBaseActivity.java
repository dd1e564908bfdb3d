/*
 * Provides the shared shell for drawer-based screens: a portrait layout with a navigation drawer,
 * a header with the user's name and picture, and a content frame that subclasses inflate their own
 * layout into. A subclass calls super.onCreate, inflates into frameLayout, sets thisActivityTitle
 * and then calls setupToolBarAndDrawer, which installs the toolbar returned by its setupToolbar
 * override and the drawer toggle. Drawer taps go through openActivity, which records the index in
 * the static position shared by every instance and, after a short delay, starts the matching
 * screen and finishes the current one. Back presses close the drawer, return to the home entry, or
 * exit on a second press when onFinish allows it.
 */
package com.lanretro.apps.activities.drawerbase;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.ArticleWebViewActivity;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.activities.profile.MyProfileActivity;
import com.lanretro.apps.activities.resource.ResourceContext;
import com.lanretro.apps.activities.startup.SignInActivity;
import com.lanretro.apps.activities.startup.SignUpActivity;
import com.lanretro.apps.adapters.DrawerAdapter;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.controllers.ImageController;
import com.lanretro.apps.controllers.LazyImageController;
import com.lanretro.apps.controllers.UserController;
import com.lanretro.apps.events.RecyclerItemClickListener;
import com.lanretro.apps.helper.LetterTileProvider;
import com.lanretro.apps.helper.UiHelper;
import com.lanretro.apps.models.base.DrawerItem;
import com.lanretro.apps.wigdets.CircularImageView;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;

import java.util.ArrayList;

public abstract class DrawerBaseActivity extends AppCompatActivity {

    private static final String LOG_TAG = "DrawerBaseActivity";
    /**
     * Milliseconds openActivity waits, after asking the drawer to close, before running the chosen
     * entry's action.
     */
    private static final int DELAY_OPEN_ACTION = 100;
    private static final int DELAY_NOTIFICATION_UPDATE = 3000;
    /**
     * Index of the selected drawer entry. It is static, so it carries over to each new drawer
     * screen for its highlight and fallback title.
     */
    protected static int position = 0;
    /**
     * Loaded once from resources; generateDrawerItems reads indices 0 to 2, so the array needs at
     * least three entries.
     */
    protected static String[] menuItems = null;
    /**
     * Cleared by the first setupToolBarAndDrawer call in the process. That call runs
     * openActivity(position); while position still matches, this only highlights the entry and
     * closes the drawer.
     */
    private static boolean isLaunch = true;
    /**
     * Static cache of drawer entries, built by the first instance and handed to every later
     * adapter.
     */
    private static ArrayList<DrawerItem> models = new ArrayList<DrawerItem>();
    private ActionBarDrawerToggle actionBarDrawerToggle;
    protected FrameLayout frameLayout;
    protected String thisActivityTitle = "";
    protected RecyclerView mDrawerList;
    protected DrawerAdapter mDrawerAdapter;
    /**
     * Set by the first back press at the home entry and cleared 2000 ms later or when the second
     * press exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private boolean mDrawerEnabled = false;
    private TextView userNameTextView;
    private CircularImageView userImageView;
    private ImageView navigationTopSettings;

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        DrawerBaseActivity.position = position;
    }

    public boolean isDrawerEnabled() {
        return mDrawerEnabled;
    }

    /**
     * Locks the drawer closed when disabled, toggles the home button, and reinstalls the subclass
     * toolbar with the menu icon or with no navigation icon. The toolbar part only runs when an
     * action bar already exists.
     */
    public void setDrawerEnabled(boolean mDrawerEnabled) {
        this.mDrawerEnabled = mDrawerEnabled;

        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(this.mDrawerEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (getSupportActionBar() != null) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(this.mDrawerEnabled);
                ab.setHomeButtonEnabled(mDrawerEnabled);
            }

            // setupToolbar is called again here, so overrides must cope with being called more
            // than once.
            Toolbar toolbar = setupToolbar(getSupportActionBar()); // Action Bar
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                if (mDrawerEnabled) {
                    toolbar.setNavigationIcon((new IconDrawable(this, Iconify.IconValue.zmdi_menu)
                            .colorRes(R.color.fedo_white)
                            .actionBarSize()));
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }
        }
    }

    private IconDrawable getMenuIconDrawable(Iconify.IconValue iconValue) {
        return new IconDrawable(this, iconValue).colorRes(R.color.fedo_grey).sizeDp(48);
    }

    /**
     * Returns the cache once it is filled; otherwise it adds home, account and sign-in entries, in
     * the order executeOpenAction handles as indices 0, 1 and 2.
     */
    private ArrayList<DrawerItem> generateDrawerItems() {
        if (models.size() > 0) {
            return models;
        }
        models.add(new DrawerItem(getMenuIconDrawable(Iconify.IconValue.zmdi_home), menuItems[0]));
        models.add(new DrawerItem(getMenuIconDrawable(Iconify.IconValue.zmdi_account), menuItems[1]));
        models.add(new DrawerItem(getMenuIconDrawable(Iconify.IconValue.zmdi_sign_in), menuItems[2]));
        return models;
    }

    public void setNotificationIndicatorVisible(boolean hasIndicator) {
        setNotificationIndicatorVisible(hasIndicator, "0");
    }

    /**
     * Always updates the entry at index 2, setting indicator, counter flag and count together,
     * then redraws only that row. Nothing happens before onCreate has created the adapter.
     */
    public void setNotificationIndicatorVisible(boolean hasIndicator, String count) {
        int notificationItemPosition = 2;
        if (mDrawerAdapter != null) {
            mDrawerAdapter.getItem(notificationItemPosition).setIndicator(hasIndicator);
            mDrawerAdapter.getItem(notificationItemPosition).set_hasCounter(hasIndicator);
            mDrawerAdapter.getItem(notificationItemPosition).setCounter(count);

            mDrawerAdapter.notifyItemChanged(notificationItemPosition);
        }
    }

    /**
     * Wraps d in a LayerDrawable that rotates the canvas by angle degrees around the centre of d's
     * bounds; for 48 by 48 bounds and angle 90 the pivot is (24, 24). save and restore keep the
     * rotation from affecting later drawing.
     */
    private Drawable getRotateDrawable(final Drawable d, final float angle) {
        final Drawable[] layers = {d};
        return new LayerDrawable(layers) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, d.getBounds().width() / 2, d.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToggle;
    }

    /**
     * Default returns null, in which case no toolbar is installed and no navigation icon is set.
     */
    protected Toolbar setupToolbar(ActionBar actionBar) {
        return null;
    }

    public void setSubTitle(String subTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subTitle);
        }
    }

    public String getUserName() {
        return Configurations.getUserName();
    }

    public String getUserPicture() {
        return Configurations.getProfileImage();
    }

    /**
     * Needs the header views found in onCreate. A non-empty picture URL is loaded lazily with the
     * letter tile as fallback; an empty one shows the letter tile straight away.
     */
    protected void updateNavigationHeader() {
        userNameTextView.setText(getUserName());
        if (!getUserPicture().equalsIgnoreCase("")) {
            LazyImageController.LazyLoadImage(userImageView, getUserPicture(), ImageController.IMAGE_TYPE.USER_ICON, getUserDefaultDrawable());
        } else {
            userImageView.setImageDrawable(getUserDefaultDrawable());
        }
    }

    /**
     * Draws a square tile sized by letter_tile_size from the stored user name and user id.
     */
    public BitmapDrawable getUserDefaultDrawable() {
        final Resources res = ResourceContext.getContext().getResources();
        final int tileSize = res.getDimensionPixelSize(R.dimen.letter_tile_size);

        LetterTileProvider tileProvider = new LetterTileProvider(ResourceContext.getContext());
        return tileProvider.getLetterTile(Configurations.getUserName(), Configurations.getUserId(), tileSize, tileSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Loaded before the adapter is built, because generateDrawerItems reads these labels.
        if (menuItems == null) {
            menuItems = getResources().getStringArray(R.array.drawer_left_menu);
        }

        mDrawerAdapter = new DrawerAdapter(this, generateDrawerItems());

        frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (RecyclerView) findViewById(R.id.left_drawer);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);

        userNameTextView = (TextView) findViewById(R.id.navigation_drawer_user_name);
        userImageView = (CircularImageView) findViewById(R.id.navigation_drawer_user_account_picture);

        navigationTopSettings = (ImageView) findViewById(R.id.navigation_top_settings);

        mDrawerList.setLayoutManager(new LinearLayoutManager(this));
        mDrawerList.setAdapter(mDrawerAdapter);

        // A tap passes the adapter position to openActivity, which works out whether to navigate.
        mDrawerList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View v, final int position) {
                DrawerBaseActivity.this.openActivity(position);
            }
        }));

        // The settings button is hidden; if shown, a tap only displays a toast.
        navigationTopSettings.setVisibility(View.GONE);
        navigationTopSettings.setImageDrawable(new IconDrawable(DrawerBaseActivity.this, Iconify.IconValue.zmdi_settings).colorRes(R.color.fedo_white).sizeDp(48));

        navigationTopSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DrawerBaseActivity.this," NOT available ", Toast.LENGTH_LONG).show();
            }
        });

        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, DELAY_NOTIFICATION_UPDATE);

        // Initialises the AppsFlyer SDK with this activity each time a drawer screen is created.
        AppsFlyerLib.getInstance().init(this, "YOUR_APPSFLYER_DEV_KEY");
    }


    /**
     * Subclasses call this after onCreate and after setting thisActivityTitle, since it uses the
     * drawer views and the title.
     */
    protected void setupToolBarAndDrawer() {
        if (getActionBar() != null) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }
        }

        Toolbar toolbar = setupToolbar(getSupportActionBar()); // Action Bar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon((new IconDrawable(this, Iconify.IconValue.zmdi_menu)
                    .colorRes(R.color.fedo_white)
                    .actionBarSize()));
        }

        ActionBar supportedActionBar = getSupportActionBar(); //-- Title Bar
        if (supportedActionBar != null && getDrawerActivityTitle() != null) {
            supportedActionBar.setTitle(getDrawerActivityTitle());
            supportedActionBar.setIcon(R.mipmap.ic_launcher);
        }

        // Besides driving the menu button, the toggle shows the app name while the drawer is open
        // and puts the screen title back when it closes.
        actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {

            public void onDrawerClosed(View view) {
                // restore the screen title when the drawer closes
                if (getSupportActionBar() != null && getDrawerActivityTitle() != null) {
                    getSupportActionBar().setTitle(getDrawerActivityTitle());
                }
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                // When the drawer opens, set the title to the app name
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getString(R.string.app_name));
                }
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerSlide(View drawerView, float slideOff) {
                super.onDrawerSlide(drawerView, slideOff);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };

        // Registered so the toggle receives the drawer's open and close events.
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);

        // Highlights the entry stored in the shared position, so a new screen shows the selection
        // made on the previous one.
        mDrawerAdapter.setSelectedItem(position);

        if (isLaunch) {
            isLaunch = false;
            openActivity(position);
        }

        updateNavigationHeader();
    }

    /**
     * oldPosition is captured before the shared index changes so executeOpenAction can revert it.
     * Example: at position 0, tapping entry 1 highlights it, sets position to 1, and 100 ms later
     * starts MyProfileActivity and finishes this screen. Tapping entry 1 again only closes the
     * drawer.
     */
    protected void openActivity(int position) {
        final int oldPosition = DrawerBaseActivity.position;

        mDrawerAdapter.setSelectedItem(position);
        if (getDrawerActivityTitle() != null) {
            setTitle(getDrawerActivityTitle());
        }
        mDrawerLayout.closeDrawer(mNavigationView);
        // Updating position before posting means further taps on the same entry during the delay
        // do not queue a second action.
        if (position != DrawerBaseActivity.position) {
            DrawerBaseActivity.position = position; // change the position to newer one, so we dont double trigger

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    executeOpenAction(position, oldPosition);
                }
            }, DELAY_OPEN_ACTION);
        }
    }

    /**
     * Index 2 logs the user out before opening sign-in. Index 8 restores the previous index and
     * highlight. An unmatched index does nothing, leaving position at the new value.
     */
    private void executeOpenAction(int position, int oldPosition) {
        switch (position) {
            case 0:
                startAnotherActivity(HomeScreenActivity.class);
                break;
            case 1:
                startAnotherActivity(MyProfileActivity.class);
                break;
            case 2:
                UserController.logOut();
                startAnotherActivity(SignInActivity.class);
                break;
            case 7:
                startAnotherActivity(SignUpActivity.class);
                break;
            case 8:
                DrawerBaseActivity.position = oldPosition; // restore the previous selection
                mDrawerAdapter.setSelectedItem(oldPosition);
                break;
            case 9:
                startAnotherActivity(ArticleWebViewActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * A null title stays null, and callers then skip setting any title. An empty title falls back
     * to the drawer entry at position; for example "" at position 1 gives the label from
     * menuItems[1].
     */
    protected String getDrawerActivityTitle() {
        return thisActivityTitle == null ? null : thisActivityTitle.length() == 0 ? mDrawerAdapter.getItem(position).getTitle() : thisActivityTitle;
    }

    /**
     * Starts the target with NEW_TASK and CLEAR_TOP, fades between screens, and finishes this one,
     * so drawer screens replace rather than stack on each other.
     */
    private void startAnotherActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The drawer toggle gets the first chance at the item; action_settings is consumed with no
     * action, and anything else goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!actionBarDrawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.action_settings:
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * Hides action_settings whenever the menu contains it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mNavigationView);
        if (menu.findItem(R.id.action_settings) != null) {
            menu.findItem(R.id.action_settings).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @TargetApi(21)
    @Override
    public void onBackPressed() {
        requestFinish();
    }

    /**
     * Checks in order: an open drawer is closed; otherwise any entry other than home navigates to
     * index 0; otherwise, if onFinish allows, the double-press exit runs. Example: the first press
     * shows a toast and sets the flag, and a second press within 2000 ms finishes the activity and
     * ends the process.
     */
    @TargetApi(21)
    public void requestFinish() {
        if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawer(mNavigationView);
        } else if (position != 0) {
            openActivity(0);
        } else if (onFinish()) {
            if (doubleBackToExitPressedOnce) {
                doubleBackToExitPressedOnce = false;
                super.onBackPressed();
                if (UiHelper.hasMaterialSupport()) {
                    finishAfterTransition();
                } else {
                    finish();
                }

                // Ending the process also resets the static position, the menu cache and isLaunch
                // for the next start.
                System.exit(0);
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.back_again_toExit, Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000L);
        }
    }

    /**
     * Subclasses return true to allow the double-back exit from the home position; false makes
     * back at home do nothing.
     */
    protected abstract boolean onFinish();
}
