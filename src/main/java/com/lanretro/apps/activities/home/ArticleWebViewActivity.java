/*
 * Shows a web page inside the drawer-based screen: onCreate inflates the article layout into the
 * base class's frame, reads the page address from the intent's "link" extra, sets up the toolbar
 * and drawer, binds the WebView and then loads the address into it. setupToolbar supplies the
 * toolbar found by id to the base class.
 */
package com.lanretro.apps.activities.home;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.drawerbase.DrawerBaseActivity;
import com.lanretro.apps.helper.UiHelper;

public class ArticleWebViewActivity extends DrawerBaseActivity {

    @Bind(R.id.welcome_message)
    WebView welcome;
    private static final String LOG_TAG = ArticleWebViewActivity.class.getName();
    Toolbar toolbar;

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisActivityTitle = getString(R.string.title_activity_homescreen);

        // The layout is inflated before binding so that ButterKnife.bind can find the
        // welcome_message WebView in it.
        getLayoutInflater().inflate(R.layout.activity_article_web_view, frameLayout);
        Bundle extras = getIntent().getExtras();
        final String url = extras.getString("link");
        setPosition(9);
        setupToolBarAndDrawer();

        ButterKnife.bind(this);

        if (UiHelper.hasMaterialSupport()) {
            postponeEnterTransition();
        }

        if (UiHelper.hasMaterialSupport()) {
            startPostponedEnterTransition();
        }

        // This runs after ButterKnife.bind, so welcome has been set by then.
        welcome.loadUrl(url);


    }


    @Override
    protected Toolbar setupToolbar(ActionBar actionBar) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        return toolbar;
    }

    @Override
    protected boolean onFinish() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
