/*
 * Shows a web page whose URL arrives in the "link" intent extra, inside the drawer-based screen of
 * DrawerBaseActivity. onCreate inflates the page layout into the base class's frame container,
 * binds the WebView and loads the URL. setupToolbar gives the base class this layout's toolbar,
 * and a back press is passed to the base class's openActivity instead of the default behaviour.
 */
package com.lanretro.apps.activities.startup;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.drawerbase.DrawerBaseActivity;
import com.lanretro.apps.helper.UiHelper;

public class TnCWebViewActivity extends DrawerBaseActivity {

    private static final String LOG_TAG = TnCWebViewActivity.class.getName();
    Toolbar toolbar;

    @Bind(R.id.welcome_message)
    WebView welcome;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation must come before ButterKnife.bind, because the WebView only exists after this
        // layout is added to the inherited frameLayout.
        getLayoutInflater().inflate(R.layout.activity_article_web_view, frameLayout);
        // getExtras() returns null when the activity is started without extras, so a caller must
        // supply "link", as SignUpActivity.openTerms does.
        String url = getIntent().getExtras().getString("link");
        setPosition(4);
        ButterKnife.bind(this);
        if (UiHelper.hasMaterialSupport())
            postponeEnterTransition();
        if (UiHelper.hasMaterialSupport())
            startPostponedEnterTransition();
        thisActivityTitle = "SignUp";
        welcome.loadUrl(url);
    }

    @Override
    protected Toolbar setupToolbar(ActionBar actionBar) {
        // Looks up the toolbar in the inflated content and hands it to the base class.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        return toolbar;
    }

    @Override
    protected boolean onFinish() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.openActivity(7);
    }
}
