/*
 * Shows the signed-in user's diet plan as HTML in a WebView placed inside the drawer shell that
 * DrawerBaseActivity provides. onCreate inflates this screen's layout into the base class's
 * content frame, sets the title, installs the toolbar and drawer, binds the WebView and then
 * requests the plan with a bearer-token GET. On success the response's data string is rendered in
 * the WebView. On failure a dialog offers retry, which repeats the whole request, or close, which
 * hands off to the base class's back handling.
 */
package com.lanretro.apps.activities.dietplan;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.drawerbase.DrawerBaseActivity;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.controllers.WebObjectLoader;
import com.lanretro.apps.helper.AlertBuilder;
import com.lanretro.apps.helper.UiHelper;
import com.lanretro.apps.helper.api.response.WebLoaderErrorCodeResolver;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.helper.api.service.WebServiceRequest;
import com.lanretro.apps.models.webresponse.DietplanResponse;

import java.util.HashMap;
import java.util.Map;

public class DietPlanActivity extends DrawerBaseActivity {
    private static final String LOG_TAG = DietPlanActivity.class.getName();
    @Bind(R.id.dietplan_webview)
    WebView dietplan_webview;

    /**
     * Assigned by the setupToolbar override below, which the base class calls while installing the
     * toolbar.
     */
    Toolbar toolbar;

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // frameLayout is only set by the base onCreate, so super.onCreate must run before this
        // inflate.
        getLayoutInflater().inflate(R.layout.activity_dietplan, frameLayout);
        // Must be set before setupToolBarAndDrawer, which reads it for the action bar title; an
        // empty string would make the base class use the drawer item's title instead.
        thisActivityTitle = getString(R.string.title_activity_dietplan);
        setupToolBarAndDrawer();
        // Binding has to follow the inflate, because the WebView only exists once
        // activity_dietplan is in the content frame.
        ButterKnife.bind(this);

        if (UiHelper.hasMaterialSupport()) {
            postponeEnterTransition();
        }


        // The postponed transition is resumed straight away, before the request starts, so the
        // enter animation does not wait for the network.
        if (UiHelper.hasMaterialSupport()) {
            startPostponedEnterTransition();
        }

        LoadDietPlan();
    }


    /**
     * Builds a new loader and request on every call, so the retry button can call this again with
     * no state left over from the failed attempt.
     */
    private void LoadDietPlan() {
        Map<String, String> map = new HashMap<String, String>();
        // The token is read on each call, so a retry sends whatever token Configurations holds at
        // that moment.
        map.put("authorization", "Bearer " + Configurations.getUserToken());
        WebObjectLoader<DietplanResponse> dietPlanLoader = new WebObjectLoader<DietplanResponse>();
        WebServiceRequest request = WebServiceRequest.toGet(AppConfig.AppUrls.RETRIEVE_DIETPLAN, map);

        dietPlanLoader.Load(DietplanResponse.class, request, new WebResponseCallBack<DietplanResponse>() {
            @Override
            public void onResponse() {
            }

            @Override
            public void onSuccess(DietplanResponse response) {
                // The payload is treated as an HTML string and rendered as UTF-8 text/html.
                dietplan_webview.loadData(response.data, "text/html", "UTF-8");
            }

            @Override
            public void onFail(RESPONSE_STATUS response_status, Object response, @Nullable Exception exception) {
                // The default failure handling runs first, then the error code and body are turned
                // into a message for the dialog.
                super.onFail(response_status, response, exception);
                String errorMessage = WebLoaderErrorCodeResolver.resolveWebErrorCode(response_status,
                        response);
                AlertBuilder.showDialog(DietPlanActivity.this, null, errorMessage, getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoadDietPlan();
                            }
                        }, getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // requestFinish closes the drawer, returns to the home entry, or
                                // starts the press-back-again exit, depending on the base class
                                // state.
                                requestFinish();
                            }
                        });
            }
        });
    }

    @Override
    protected Toolbar setupToolbar(ActionBar actionBar) {
        // The base class calls setSupportActionBar on this toolbar and gives it the menu icon.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        return toolbar;
    }

    @Override
    protected boolean onFinish() {
        // Returning true lets requestFinish run its double-back exit when this screen is at the
        // home position.
        return true;
    }
}
