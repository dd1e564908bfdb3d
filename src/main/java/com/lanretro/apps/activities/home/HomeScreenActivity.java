/*
 * Builds the home dashboard: onCreate inflates the layout and starts independent loads for the
 * score chart, the weather line with the user's name and goals, and an RSS article pager, then
 * binds the goal and tip rows. Each load follows one pattern: a show method checks a cached field
 * and, if it is null, fetches the data over the web with the user's bearer token. The callback
 * stores the result and calls the show method again to render. The tip and goal rows do the same
 * on click, caching their lists so later taps open the popup without a request.
 */
package com.lanretro.apps.activities.home;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.dialog.PopupDialog;
import com.lanretro.apps.activities.drawerbase.DrawerBaseActivity;
import com.lanretro.apps.activities.profile.MyProfileActivity;
import com.lanretro.apps.adapters.ArticleAdapter;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.controllers.WebObjectLoader;
import com.lanretro.apps.events.OnCompleteListener;
import com.lanretro.apps.helper.AlertBuilder;
import com.lanretro.apps.helper.GpsTracker;
import com.lanretro.apps.helper.ImageUtils;
import com.lanretro.apps.helper.RssReader;
import com.lanretro.apps.helper.UiHelper;
import com.lanretro.apps.helper.api.response.WebLoaderErrorCodeResolver;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.helper.api.service.WebServiceRequest;
import com.lanretro.apps.models.base.ArticleHolder;
import com.lanretro.apps.models.base.DashBoardItem;
import com.lanretro.apps.models.base.ImageSliderItem;
import com.lanretro.apps.models.webresponse.DashBoardResponse;
import com.lanretro.apps.models.webresponse.TipOfDayResponse;
import com.lanretro.apps.models.webresponse.UserPreferenceResponse;
import com.lanretro.apps.wigdets.DonutChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeScreenActivity extends DrawerBaseActivity {
    private static final String LOG_TAG = HomeScreenActivity.class.getName();

    /**
     * Starts as an empty list in setupArticle and is replaced by the RSS result when it arrives,
     * which is null if reading failed.
     */
    public List<ArticleHolder> articleContent = null;

    /**
     * Caches for the three popups. Null means not fetched yet; once a callback stores a list, the
     * matching show method reuses it without another request.
     */
    public List<ImageSliderItem> tipOfDays = null;
    public List<ImageSliderItem> healthGoals = null;
    public List<ImageSliderItem> lifeStyleGoals = null;

    /**
     * Chooses which endpoint LoadGoalTipAction calls.
     */
    enum GoalTipAction {
        GOAL_HEALTH,
        GOAL_LIFE_STYLE,
        TIP_OF_DAY,
    }

    /**
     * Cached dashboard responses. Each show method fetches while its field is null and renders
     * once the callback has filled it.
     */
    public DashBoardItem weatherData = null;
    public DashBoardItem graphData = null;

    @Bind(R.id.tip_ofday_layout)
    LinearLayout tip_ofday_layout;
    @Bind(R.id.healt_goal_layout) LinearLayout healt_goal_layout;
    @Bind(R.id.lifestyle_goal_layout) LinearLayout lifestyle_goal_layout;

    @Bind(R.id.healt_goal_image) ImageView healt_goal_image;
    @Bind(R.id.life_goal_image) ImageView life_goal_image;

    @Bind(R.id.lifest) TextView lifestyleGoal;
    @Bind(R.id.healthg) TextView healthGoal;

    /**
     * Looked up by id in showGraph rather than bound, so these are only set once chart data has
     * arrived.
     */
    DonutChartView donut_top;
    TextView fedo_score;

    Toolbar toolbar;

    /**
     * Holds the last preference response from loadUserData; the goal texts are read from its
     * data.preference.
     */
    private UserPreferenceResponse userPreference = null;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates into the base class's frameLayout, then setupView at once starts the chart,
        // weather and article loads against this root view.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, frameLayout);
        setupView(rootView);

        thisActivityTitle = getString(R.string.title_activity_homescreen);
        setPosition(0);
        setupToolBarAndDrawer();

        if (UiHelper.hasMaterialSupport()){
            postponeEnterTransition();
        }

        if (UiHelper.hasMaterialSupport()) {
            startPostponedEnterTransition();
        }

        // On a first run the profile screen is started on top, but onCreate still carries on with
        // binding and the goal images below.
        if (!Configurations.hasPreferencesInitialized()) {
            Toast.makeText(HomeScreenActivity.this, "Please fill the user details for the first time",
                    Toast.LENGTH_LONG).show();
            UiHelper.startMainActivity(HomeScreenActivity.this, MyProfileActivity.class, null);
        }

        // Binding runs after the layout is inflated, since ButterKnife's required lookups fail if
        // any of the seven views is missing.
        ButterKnife.bind(this);

        // Both goal images use one corner radius from dimens, applied to the decoded drawable
        // before it is shown.
        int radius = getResources().getDimensionPixelSize(R.dimen.dashboard_image_round_radius);
        healt_goal_image.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
                BitmapFactory.decodeResource(getResources(),R.drawable.running), radius));

        life_goal_image.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
                BitmapFactory.decodeResource(getResources(),R.drawable.meditate), radius));
    }

    private void loadProfileData(View rootView) {
        View view = rootView.findViewById(R.id.weather);
        TextView userName = (TextView)view.findViewById(R.id.user_name);
        TextView userPrefix = (TextView)view.findViewById(R.id.user_prefix);

        // Shows at most 25 characters of the stored name. A 30-character name is cut to its first
        // 25, while a 10-character name passes whole because the end index is then its own length.
        userName.setText(Configurations.getUserName().substring(0,
                Configurations.getUserName().length()>25? 25: Configurations.getUserName().length()));
        userPrefix.setText(R.string.user_welcome_prefix);

        // The health and lifestyle goal texts are filled by the preference request started here.
        loadUserData();
    }

    private void loadUserData() {
        WebObjectLoader<UserPreferenceResponse> preferenceLoader = new WebObjectLoader<>();

        Map<String, String> headers = new HashMap<String, String>();
        // Every request in this class sends the stored user token as a bearer authorization
        // header.
        headers.put("authorization", "Bearer " + Configurations.getUserToken());

        preferenceLoader.Load(UserPreferenceResponse.class,
                WebServiceRequest.toGet(AppConfig.AppUrls.GET_PREFERENCE, headers),
                new WebResponseCallBack<UserPreferenceResponse>() {
                    @Override
                    public void onSuccess(UserPreferenceResponse item) {
                        // Keeps the response and writes its health and lifestyle goals into the
                        // two text views bound by ButterKnife.
                        userPreference = item;
                        healthGoal.setText(userPreference.data.preference.getHealthGoal());
                        lifestyleGoal.setText(userPreference.data.preference.getLsGoal());
                    }

                    @Override
                    public void onResponse() {

                    }

                    @Override
                    public void onFail(RESPONSE_STATUS responseStatus, Object rawResponse, @Nullable Exception e) {
                        super.onFail(responseStatus, rawResponse, e);
                        // The resolved error text is shown with two buttons. Retry calls
                        // loadUserData again from scratch, and Close calls requestFinish. Each
                        // retry can fail again and show a new dialog.
                        String message = WebLoaderErrorCodeResolver.resolveWebErrorCode(responseStatus, rawResponse);
                        AlertBuilder.showDialog(HomeScreenActivity.this,
                                null,
                                message,
                                getString(R.string.retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        loadUserData();
                                    }
                                },
                                getString(R.string.close),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestFinish();
                                    }
                                });
                    }
                });
    }

    @Override
    protected Toolbar setupToolbar(ActionBar actionBar) {
        // Finds the toolbar in the inflated layout, keeps it in a field and returns it to the base
        // class.
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        return toolbar;
    }

    @Override
    protected boolean onFinish() {
        return true;
    }

    /**
     * The three loads do not depend on each other. setupWeather also reads the profile name and
     * the location before its request.
     */
    private void setupView(View rootView) {
        setupGraph(rootView);
        setupWeather(rootView);
        setupArticle(rootView);
    }

    private void setupGraph(View rootView) {
        showGraph(rootView);
    }

    private void showGraph(final View rootView) {
        // The first call fetches; the callback stores the item and calls showGraph again, which
        // now takes the render branch. If the request fails the listener is never called, so the
        // chart stays undrawn.
        if(null == graphData) {
            loadGraphData(rootView, new OnCompleteListener<DashBoardItem>() {
                @Override
                public void OnComplete(DashBoardItem item) {
                    graphData = item;
                    showGraph(rootView);
                }
            });
        } else {
            // Scores default to zero. The values arrive as strings and are parsed with
            // Float.parseFloat, which throws NumberFormatException on a non-numeric string.
            float cvd_score=0, diabetes_score=0, kidney_score=0, rr_score=0, total_score=0;
            if(null != graphData) {
                diabetes_score = Float.parseFloat(graphData.getDiabetes_Score());
                cvd_score = Float.parseFloat(graphData.getCvd_Score());
                rr_score = Float.parseFloat(graphData.getRR_Score());
                kidney_score = Float.parseFloat(graphData.getKidney_Score());
                total_score = Float.parseFloat(graphData.getTotal_Score());
            }

            donut_top = (DonutChartView) rootView.findViewById(R.id.donutChart_top);
            fedo_score = (TextView) rootView.findViewById(R.id.fedo_score);
            // Each score is multiplied by the same factor before drawing, so a CVD score of 250
            // becomes 360. The four values go to the chart in CVD, RR, kidney, diabetes order.
            float f = (float) 1.44;
            float[] chartData = new float[]{
                    cvd_score * f,
                    rr_score * f,
                    kidney_score * f,
                    diabetes_score * f
            };

            donut_top.reDraw(chartData);
            // Appends to whatever text the view already holds. A total of 723.6 rounds to 724 and
            // adds "724/1000".
            fedo_score.setText(fedo_score.getText().toString() + String.valueOf(Math.round(total_score)) + "/1000");
        }
    }

    /**
     * currentLocation must run before showWeather, because loadWeatherData formats latitude and
     * longitude into the URL. Otherwise both are still 0.0.
     */
    private void setupWeather(View rootView) {
        loadProfileData(rootView);
        currentLocation();
        showWeather(rootView);
    }

    private void showWeather(final View rootView) {
        // Same fetch-then-recall pattern as showGraph; a failed request leaves weatherData null
        // and the caption unchanged.
        if(null == weatherData) {
            loadWeatherData(rootView, new OnCompleteListener<DashBoardItem>() {
                @Override
                public void OnComplete(DashBoardItem item) {
                    weatherData = item;
                    showWeather(rootView);
                }
            });
        } else {
            // With temperature "28" and message "Sunny" this yields "It is 28° outside. Sunny".
            // The degree sign is passed as a char argument to the second %s.
            String currentWeatherCaption = String.format("It is %s%s outside. %s",
                    weatherData.getTemperature(),
                    '\u00b0',
                    weatherData.getMessage());

            TextView weatherView = (TextView) rootView.findViewById(R.id.weather_info);
            weatherView.setText(currentWeatherCaption);
        }
    }

    /**
     * Set by currentLocation and read by loadWeatherData when it builds the URL.
     */
    double latitude;
    double longitude;

    private void loadWeatherData(final View rootView, final OnCompleteListener<DashBoardItem> onCompleteListener) {
        // The arguments fill the template's placeholders in order: latitude, longitude, then the
        // timeframe code for the current hour.
        String weatherDetailUrl = String.format(AppConfig.AppUrls.WEATHER_DETAILS, latitude, longitude, getTimeframe());

        WebObjectLoader<DashBoardResponse> weatherDataLoader = new WebObjectLoader<>();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", "Bearer " + Configurations.getUserToken());

        weatherDataLoader.Load(DashBoardResponse.class,
                WebServiceRequest.toGet(weatherDetailUrl, headers),
                new WebResponseCallBack<DashBoardResponse>() {
                    @Override
                    public void onSuccess(DashBoardResponse item) {
                        onCompleteListener.OnComplete(item.data);
                    }

                    @Override
                    public void onResponse() {

                    }

                    @Override
                    public void onFail(RESPONSE_STATUS responseStatus, Object rawResponse, @Nullable Exception e) {
                        // Only the base handling runs, so a weather failure shows no dialog and
                        // never calls the listener.
                        super.onFail(responseStatus, rawResponse, e);
                    }
                });
    }

    // maps the current hour of day to the timeframe code sent with the weather request
    private int getTimeframe() {
        // Hours 0–5 give 5, 6–7 give 1, 8 gives 2, 9–17 give 3 and 18–23 give 4. At 07:30 the hour
        // is 7, so the code is 1.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int timeframe = hour < 6 & hour >= 0? 5:
                        hour < 8 & hour >= 6? 1:
                        hour < 9 & hour >= 8? 2:
                        hour < 18 & hour >= 9? 3:
                        hour < 24 & hour >= 18? 4:
                        hour;
        return timeframe;
    }

    private void loadGraphData(final View rootView, final OnCompleteListener<DashBoardItem> onCompleteListener) {
        // A fixed URL; unlike the weather request, it needs no location.
        String graphDetailUrl = AppConfig.AppUrls.SCORE_CHART;

        WebObjectLoader<DashBoardResponse> graphDataLoader = new WebObjectLoader<>();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", "Bearer " + Configurations.getUserToken());

        graphDataLoader.Load(DashBoardResponse.class,
                WebServiceRequest.toGet(graphDetailUrl, headers),
                new WebResponseCallBack<DashBoardResponse>() {
                    @Override
                    public void onSuccess(DashBoardResponse item) {
                        onCompleteListener.OnComplete(item.data);
                    }

                    @Override
                    public void onResponse() {

                    }

                    @Override
                    public void onFail(RESPONSE_STATUS responseStatus, Object rawResponse, @Nullable Exception e) {
                        // As with weather, a chart failure leaves graphData null with no retry
                        // prompt.
                        super.onFail(responseStatus, rawResponse, e);
                    }
                });
    }

    public void currentLocation() {

        // A new tracker is made on each call, and its current coordinates are copied into the
        // fields that loadWeatherData reads.
        GpsTracker gt = new GpsTracker(HomeScreenActivity.this);

        latitude = gt.getLatitude();
        longitude = gt.getLongitude();
    }

    private void setupArticle(final View rootView) {
        // The list is reset, then the feed is read off the UI thread by RssFeedManager.
        articleContent = new ArrayList<>();
        RssFeedManager rssFeedManager = new RssFeedManager(rootView);
        rssFeedManager.execute("http://newsfeed.example/blog/feed");
    }

    /**
     * Reads the feed in doInBackground and hands the result to onPostExecute, which runs on the UI
     * thread and fills the article pager.
     */
    private class RssFeedManager extends AsyncTask<String, Void, List<ArticleHolder>> {
        View rootView;
        public RssFeedManager(View rootView) {
            this.rootView = rootView;
        }

        @Override
        protected List<ArticleHolder> doInBackground(String... strings) {
            List<ArticleHolder> items = null;
            try {
                // Only the first URL passed to execute is read.
                RssReader rssReader = new RssReader(strings[0]);
                items = rssReader.getItems();
            } catch(Exception ex) {
                // Any exception is logged and not rethrown, so the method returns null.
                Log.e("RssChannelActivity", "Error reading RSS data");
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<ArticleHolder> result) {
            ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
            // A null result passes the cast and leaves the pager without an adapter below.
            articleContent = (ArrayList)result;

            if (null != articleContent) {
                // The adapter receives the activity's support fragment manager and the article
                // list.
                ArticleAdapter articleAdapter = new ArticleAdapter(HomeScreenActivity.this, getSupportFragmentManager(), articleContent);
                pager.setAdapter(articleAdapter);
            }
        }
    }

    @OnClick(R.id.tip_ofday_layout)
    public void showTipOfDayView() {
        // The first tap fetches the tips behind a progress dialog and re-enters this method from
        // the callback to show the popup; later taps reuse tipOfDays.
        if (null ==  tipOfDays) {
            LoadGoalTipAction(GoalTipAction.TIP_OF_DAY, new OnCompleteListener<List<ImageSliderItem>>() {
                @Override
                public void OnComplete(List<ImageSliderItem> items) {
                    tipOfDays = items;
                    showTipOfDayView();
                }
            });
        } else {
            if (null != this) {
                PopupDialog popupDialog = new PopupDialog();
                // The popup receives the image URL constant, the cached list and a title string.
                popupDialog.showPopupTipOfDay(this, AppConfig.AppUrls.IMAGE_TIP_OFDAY, tipOfDays, getString(R.string.tip));
            }
        }
    }

    @OnClick(R.id.healt_goal_layout)
    public void showHealthGoalView() {
        // Same cache-then-popup flow, for health goals.
        if (null ==  healthGoals) {
            LoadGoalTipAction(GoalTipAction.GOAL_HEALTH, new OnCompleteListener<List<ImageSliderItem>>() {
                @Override
                public void OnComplete(List<ImageSliderItem> items) {
                    healthGoals = items;
                    showHealthGoalView();
                }
            });
        } else {
            if (null != this) {
                PopupDialog popupDialog = new PopupDialog();
                popupDialog.showPopupTipOfDay(this, AppConfig.AppUrls.IMAGE_HEALTH_GOAL, healthGoals, getString(R.string.health_goal));
            }
        }
    }

    @OnClick(R.id.lifestyle_goal_layout)
    public void showLifeStyleGoalView() {
        // Same cache-then-popup flow, for lifestyle goals.
        if (null ==  lifeStyleGoals) {
            LoadGoalTipAction(GoalTipAction.GOAL_LIFE_STYLE, new OnCompleteListener<List<ImageSliderItem>>() {
                @Override
                public void OnComplete(List<ImageSliderItem> items) {
                    lifeStyleGoals = items;
                    showLifeStyleGoalView();
                }
            });
        } else {
            PopupDialog popupDialog = new PopupDialog();
            popupDialog.showPopupTipOfDay(this, AppConfig.AppUrls.IMAGE_LIFE_STYLE_GOAL, lifeStyleGoals, getString(R.string.lifestyle_goal));
        }
    }

    private void LoadGoalTipAction(final GoalTipAction goalTipAction, final OnCompleteListener<List<ImageSliderItem>> onCompleteListener) {
        // Starts at the tip URL, and the switch then picks the endpoint for the action. Its three
        // cases cover every enum value.
        String tipDetailUrl = AppConfig.AppUrls.TIP_OF_DAY;

        switch (goalTipAction) {
            case TIP_OF_DAY:
                tipDetailUrl = AppConfig.AppUrls.TIP_OF_DAY;
                break;
            case GOAL_HEALTH:
                tipDetailUrl = AppConfig.AppUrls.HEALTH_GOAL;
                break;
            case GOAL_LIFE_STYLE:
                tipDetailUrl = AppConfig.AppUrls.LIFE_STYLE_GOAL;
        }

        // One dialog is kept in progressDlg. It is shown before the request and dismissed in
        // onResponse, which nulls the field so a later callback does not dismiss it twice.
        progressDlg = new ProgressDialog(this);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setMessage(this.getString(R.string.please_wait));
        progressDlg.show();

        WebObjectLoader<TipOfDayResponse> tipGoalLoader = new WebObjectLoader<>();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", "Bearer " + Configurations.getUserToken());

        tipGoalLoader.Load(TipOfDayResponse.class,
                WebServiceRequest.toGet(tipDetailUrl, headers),
                new WebResponseCallBack<TipOfDayResponse>() {
                    @Override
                    public void onSuccess(TipOfDayResponse item) {
                        // Hands the list to the caller, which caches it and re-enters its show
                        // method.
                        onCompleteListener.OnComplete(item.data);
                    }

                    @Override
                    public void onResponse() {
                        if(null != progressDlg) {
                            progressDlg.dismiss();
                            progressDlg = null;
                        }
                    }

                    @Override
                    public void onFail(RESPONSE_STATUS responseStatus, Object rawResponse, @Nullable Exception e) {
                        super.onFail(responseStatus, rawResponse, e);
                        // Retry calls this method again with the same action and listener, which
                        // shows a new progress dialog. Close does nothing, so the list stays null
                        // and the next tap fetches again.
                        String message = WebLoaderErrorCodeResolver.resolveWebErrorCode(responseStatus, rawResponse);
                        AlertBuilder.showDialog(HomeScreenActivity.this,
                                null,
                                message,
                                getString(R.string.retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LoadGoalTipAction(goalTipAction, onCompleteListener);
                                    }
                                },
                                getString(R.string.close),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    }

                });
    }

    /**
     * Shared by every LoadGoalTipAction call; each new call replaces the reference.
     */
    ProgressDialog progressDlg;

    /**
     * Takes the clicked article view, reads the link text from its article_link child and opens
     * ArticleWebViewActivity with it.
     */
    public void showArticleFeedView(View v) {
        TextView linkView = (TextView)v.findViewById(R.id.article_link);

        HashMap<String, String> params = new HashMap<>();
        params.put("link", linkView.getText().toString());

        Configurations.setPreferencesInitialized(true);

        Intent mainIntent = new Intent(HomeScreenActivity.this, ArticleWebViewActivity.class);
        // The link is passed under the "link" extra key.
        mainIntent.putExtra("link", linkView.getText().toString());
        startActivity(mainIntent);
        // Slide animations replace the default transition for this start.
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_right);
    }
}
