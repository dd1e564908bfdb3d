/*
 * Runs the profile setup form: it fetches the user's saved preferences, shows them in paged views,
 * lets the user edit them and posts them back. onCreate binds the views and calls LoadUserData,
 * whose success callback keeps the response in userPreference and passes it to LoadPreference,
 * which fills page one and attaches editors. Pickers, dialogs, radio groups and goal tiles write
 * straight into that shared object, which saveUserPreferences serializes. Next validates page one
 * and opens page three, where one health goal and one lifestyle goal must be picked before saving.
 * A camera or gallery photo is shrunk when it is over 0.5 MB and is uploaded after the save
 * succeeds.
 */
package com.lanretro.apps.activities.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.dialog.DialogHelper;
import com.lanretro.apps.activities.dialog.DialogHelper.HWSelectorType;
import com.lanretro.apps.activities.dialog.DialogHelper.OnHWDialogSelection;
import com.lanretro.apps.activities.drawerbase.DrawerBaseActivity;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.config.AppConfig.AppUrls;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.controllers.ImageController;
import com.lanretro.apps.controllers.LazyImageController;
import com.lanretro.apps.controllers.UserController;
import com.lanretro.apps.controllers.WebObjectLoader;
import com.lanretro.apps.helper.AlertBuilder;
import com.lanretro.apps.helper.ImageUtils;
import com.lanretro.apps.helper.UiHelper;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.helper.api.response.WebLoaderErrorCodeResolver;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.helper.api.service.WebServiceRequest;
import com.lanretro.apps.helper.filesystem.FileSystem;
import com.lanretro.apps.models.webresponse.UserPreferenceResponse;
import com.lanretro.apps.wigdets.ImagedEditText;
import com.lanretro.apps.wigdets.ImagedRadioButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyProfileActivity extends DrawerBaseActivity {
    private static final String LOG_TAG = MyProfileActivity.class.getName();
    /**
     * Request codes that tell onActivityResult whether a result came from the camera capture or
     * from the gallery picker, so the two values must differ.
     */
    private static final int REQUEST_CAMERA = 786;
    public final int SELECT_FILE = 1;

    /**
     * Gender codes stored in the preference. Loading compares them ignoring case, and the gender
     * listener writes exactly these values.
     */
    final String TYPE_MALE = "M";
    final String TYPE_FEMALE = "F";

    /**
     * Weight and height unit codes share the same values: "0" is KG and CM, "1" is LB and FT.
     */
    final String TYPE_WEIGHT_KG = "0";
    private static final String TYPE_HEIGHT_FT = "1";
    private static final String TYPE_HEIGHT_CM = "0";
    final String TYPE_WEIGHT_LB = "1";

    final String TYPE_BODY_SHAPE_APPLE = "0";
    final String TYPE_BODY_SHAPE_PEAR = "1";
    final String TYPE_BODY_SHAPE_HOURGLASS = "2";
    final String TYPE_BODY_SHAPE_TABULAR = "3";


    final String TYPE_GOAL_WEIGHT_LOSS = "1";
    final String TYPE_GOAL_WEIGHT_GAIN = "2";

    final String TYPE_EATING_VEGETARIAN = "1";
    final String TYPE_EATING_NON_VEGETARIAN = "2";

    /**
     * Exercise pattern values stored as they are. Loading matches them ignoring case, but the
     * radio listener always writes these exact spellings.
     */
    final String TYPE_REGULAR = "Regular";
    final String TYPE_OCCASIONAL = "Occasional";
    final String TYPE_NEVER = "Never";

    @Bind(R.id.profile_image_layout)
                        RelativeLayout profile_imageLayout;
    @Bind(R.id.profile_image)
                        ImageView      profile_imageView;
    /**
     * Full-screen loading overlay, shown from onCreate until the preference fetch succeeds.
     */
    @Bind(R.id.progress_bar_layout) RelativeLayout progress_bar_layout;
    /**
     * One page is shown at a time; setupProfilePage3 hides pages one and two when it shows page
     * three.
     */
    @Bind(R.id.profile_page_1)      RelativeLayout profilePage1;
    @Bind(R.id.profile_page_2)      RelativeLayout profilePage2;
    @Bind(R.id.profile_page_3)      RelativeLayout profilePage3;
    @Bind(R.id.profile_page2_save)  RelativeLayout profile_page2_save;
    @Bind(R.id.profile_page3_save)  RelativeLayout profile_page3_save;

    @Bind(R.id.gender)      RadioGroup                genderGroup;
    @Bind(R.id.gender_male)
    ImagedRadioButton gender_male;
    @Bind(R.id.gender_female)
    ImagedRadioButton gender_female;
    @Bind(R.id.name)
    ImagedEditText    name;
    @Bind(R.id.email)
    ImagedEditText    email;
    @Bind(R.id.mobile)
    ImagedEditText    mobile;
    @Bind(R.id.weight)
    LinearLayout      weightLayout;
    @Bind(R.id.height)
    LinearLayout      heightLayout;
    @Bind(R.id.age)
    LinearLayout      ageLayout;
    @Bind(R.id.usualweight)
    LinearLayout      usualweightLayout;
    @Bind(R.id.wakeup)
    LinearLayout      wakeupLayout;
    @Bind(R.id.sleep)
    LinearLayout      sleepLayout;
    @Bind(R.id.next_button) RelativeLayout nextButton;

    @Bind(R.id.gain_weight)
    RelativeLayout gainWeight;
    @Bind(R.id.reduce_stress)
    RelativeLayout reduceStress;
    @Bind(R.id.wakeup_early)
    RelativeLayout wakeupEarly;
    @Bind(R.id.quit_smoking)
    RelativeLayout quitSmoking;
    @Bind(R.id.start_running)
    RelativeLayout startRunning;
    @Bind(R.id.loose_weight)
    RelativeLayout looseWeight;

    @Bind(R.id.regular)
        ImagedRadioButton        exerRegular;
    @Bind(R.id.occational)
    ImagedRadioButton        exerOccational;
    @Bind(R.id.never)
    ImagedRadioButton        exerNever;
    @Bind(R.id.smoking)
        ImagedRadioButton        habitsSmoking;
    @Bind(R.id.drinking)
    ImagedRadioButton        habitsDrinking;
    @Bind(R.id.habits_none)
    ImagedRadioButton        habitsNone;
    Toolbar toolbar;
    /**
     * Shared helper that shows the number pickers and time dialogs opened from the quantity cells.
     */
    DialogHelper dialogHelper           = new DialogHelper();
    /**
     * File sent by the photo upload after a save. It is set through selectImageSuccess to whatever
     * path compressAndGetImagePath returned.
     */
    String       selectedImagePath      = "";
    private  boolean is_image_changed                   = false;
    private  boolean is_image_removed                   = false;
    private  boolean is_camera_image                    = false;
    /**
     * Absolute path the camera was told to write its picture to. onActivityResult reads it back,
     * because the capture is written to that file and not handed over in the result.
     */
    private  String  camera_image_file                  = "";
    private  String  profileImageFileName               = "";
    /**
     * Set by selectImageSuccess; only when true does a save also upload the picture.
     */
    private  boolean imageSelected                      = false;

    /**
     * The one copy of the user's data that the editors update and saveUserPreferences sends. It is
     * null until the fetch in LoadUserData succeeds, so any listener that touches it must be
     * attached after that, as LoadPreference does.
     */
    UserPreferenceResponse userPreference;

    /**
     * Start values for the time dialogs when the stored time is empty. They are in the same hh:mm
     * a shape that formatTimeGetHourMinute parses.
     */
    final String DEFAULT_WAKEUP_TIME = "7:00 AM";
    final String DEFAULT_SLEEP_TIME = "10:00 PM";

    /**
     * Goal labels stored as the health or lifestyle goal. setUpGoalSelector's switch matches them
     * exactly and case-sensitively.
     */
    final String GAIN_WEIGHT    = "Gain Weight";
    final String REDUCE_STRESS  = "Reduce Stress";
    final String WAKE_UP_EARLY  = "Wake Up Early";
    final String QUIT_SMOKING   = "Quit Smoking";
    final String START_RUNNING  = "Start Running";
    final String LOSING_WEIGHT   = "Losing Weight";

    /**
     * Number of goal tiles selected across both kinds; clickEvent keeps it between 0 and 2.
     */
    private int count=0;
    /**
     * Selection state per tile, 0 for off and 1 for on. clickEvent takes the current value and
     * returns the new one, which the caller must store back in the matching field.
     */
    private int gainWeightState=0;
    private int reduceStressState=0;
    private int wakeupEarlyState=0;
    private int quitSmokingState=0;
    private int startRunningState=0;
    private int looseWeightState=0;
    int clik=1;

    /**
     * Goal kinds. Health covers gain weight, quit smoking and losing weight; lifestyle covers
     * reduce stress, wake up early and start running.
     */
    final String HEALTH= "health";
    final String LIFESTYLE = "lifestyle";
    /**
     * Goal kinds that already have a selected tile, each mapped to 1. A size of 2 means one goal
     * of each kind, which validatePage3 requires before saving.
     */
    HashMap<String,Integer> type=new HashMap<String,Integer>();

    ProgressDialog progressDlg;

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into frameLayout, supplied by the drawer base class.
        // ButterKnife.bind must come after this inflation, because every bound view is required
        // and none of them exists before it.
        getLayoutInflater().inflate(R.layout.activity_profile_page, frameLayout);
        thisActivityTitle   = getString(R.string.title_activity_profile);


        setupToolBarAndDrawer();
        ButterKnife.bind(this);
        // Until preferences have been saved once, the drawer stays disabled, so the user has to
        // finish this form first.
        stopResumeNavigation();
        // The overlay covers the form until LoadUserData's success callback hides it; on failure
        // it stays up behind the retry dialog.
        progress_bar_layout.setVisibility(View.VISIBLE);

        // The two transition calls run back to back, so a postponed enter transition is released
        // straight away.
        if (UiHelper.hasMaterialSupport()) {
            postponeEnterTransition();
        }

        if (UiHelper.hasMaterialSupport()) {
            startPostponedEnterTransition();
        }


        setupBodyShapes();

        LoadUserData();

    }


    private void stopResumeNavigation() {
        setDrawerEnabled( Configurations.hasPreferencesInitialized());
    }

    private void LoadUserData() {
        // Fetches the preferences with a GET that carries the stored token as a Bearer
        // authorization header. Success fills the form. Failure offers Retry, which calls this
        // method again with a new loader, or Close, which ends the activity through requestFinish.
        final WebObjectLoader<UserPreferenceResponse> preferenceLoader = new WebObjectLoader<>();

        // auth
        Map<String,String> authorization = new HashMap<>();
        authorization.put("authorization", "Bearer " + Configurations.getUserToken());

        WebServiceRequest webServiceRequest = WebServiceRequest.toGet(AppUrls.GET_PREFERENCE, authorization);

        preferenceLoader.Load(UserPreferenceResponse.class, webServiceRequest, new WebResponseCallBack<UserPreferenceResponse>() {

             @Override
            public void onSuccess(UserPreferenceResponse response) {
                // Stored before LoadPreference runs so that every listener it sets up reads and
                // writes this same object.
                userPreference = response;
                LoadPreference(userPreference);

                progress_bar_layout.setVisibility(View.GONE);
            }

            @Override
            public void onFail(RESPONSE_STATUS response_status, Object response, @Nullable Exception e) {
                super.onFail(response_status, response, e);
                // The status and raw response are turned into a readable message for the error
                // dialog.
                String errorMessage = WebLoaderErrorCodeResolver.resolveWebErrorCode(response_status, response);
                AlertBuilder.showDialog(
                        MyProfileActivity.this,
                        null,
                        errorMessage,
                        getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoadUserData();
                            }
                        },
                        getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestFinish();
                            }
                        }
                );
            }

            @Override
            public void onResponse() {
            }
        });
    }

    @Override
    protected Toolbar setupToolbar(ActionBar actionBar) {
        // Hands the base class the toolbar from the layout; the toolbar exists only after onCreate
        // has inflated activity_profile_page.
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the profile has been saved once, toolbar items, up included, are refused with a
        // toast, in step with the locked drawer.
        if (!Configurations.hasPreferencesInitialized()) {
            Toast.makeText(this, "Please fill user details before going up ", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Copies the fetched values into page one's views and attaches an editor to each. The pickers,
     * dialogs and radio groups write into userPreference as soon as the user changes them, not at
     * save time. Name, email and mobile are the exception: they are copied back only in
     * saveNextPage1, after validation.
     */
    private void LoadPreference(final UserPreferenceResponse userPreference) {

        profile_imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(userPreference);
            }
        });

        name.setText(userPreference.data.user.getName());
        email.setText(userPreference.data.user.getEmail());
        mobile.setText(userPreference.data.preference.getMobile());

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNextPage1();
            }
        });

        // Only a non-empty picture path is loaded, through LazyImageController, with the upload
        // placeholder drawable passed along. An empty path leaves the layout's own image in place.
        if( !userPreference.data.user.getProfilepic().equalsIgnoreCase("") ) {
            LazyImageController.LazyLoadImage(
                    profile_imageView,
                    userPreference.data.user.getProfilepic(),
                    ImageController.IMAGE_TYPE.USER_ICON,
                    new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.upload_profile_picture))
            );
        }

        // gender
        if( userPreference.data.preference.getGender().equalsIgnoreCase(TYPE_MALE)){
            // The stored gender is checked before the group listener is attached, so restoring it
            // does not rewrite the value. A code other than M or F leaves both buttons unchecked.
            gender_male.setChecked(true);
        }else if( userPreference.data.preference.getGender().equalsIgnoreCase(TYPE_FEMALE)){
            gender_female.setChecked(true);
        }
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The default branch is listed first but runs only for ids other than the two
                // buttons, such as -1 when the group is cleared. It stores an empty gender, which
                // validatePage1 rejects.
                switch (checkedId) {
                    default:
                        userPreference.data.preference.setGender("");
                        break;

                    case R.id.gender_male:
                        userPreference.data.preference.setGender(TYPE_MALE);
                        break;

                    case R.id.gender_female:
                        userPreference.data.preference.setGender(TYPE_FEMALE);
                        break;
                }
            }
        });

        //weight
        setupQuantityCellLayouts(
                weightLayout,
                "Weight",
                userPreference.data.preference.getWeight(),
                getWeightTypeToString(userPreference.data.preference.getWeight_unit()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on the stored weight split into whole and decimal parts
                        // and in the stored unit. A weight of 72.5 with unit code 0 opens at {72,
                        // 5} KG.
                        dialogHelper.showHeightWeightSelection(
                                MyProfileActivity.this,
                                decimalToParams( userPreference.data.preference.getWeight() ),
                                getWeightTypeFromType( userPreference.data.preference.getWeight_unit() ),
                                new OnHWDialogSelection() {
                                    @Override
                                    public void onSelect(String[] params, HWSelectorType selectorType) {
                                        // The picker returns whole and fractional parts as
                                        // strings, so {70, 5} becomes 70.5.
                                        String weight = params[0]+"."+params[1];

                                        userPreference.data.preference.setWeight(weight);
                                        userPreference.data.preference.setWeight_unit(
                                                getHeightWeightTypeToDB(selectorType)
                                        );

                                        // Setting the current weight also overwrites the usual
                                        // weight and its unit with the same values, and both cells
                                        // are redrawn. The usual weight can then still be changed
                                        // on its own.
                                        userPreference.data.preference.setUsualweight(weight);
                                        userPreference.data.preference.setUsualweightunit(
                                                getHeightWeightTypeToDB(selectorType)
                                        );

                                        // The listener is null on a redraw, so the cell keeps the
                                        // click handler attached at load time.
                                        setupQuantityCellLayouts(
                                                weightLayout,
                                                "Weight",
                                                weight,
                                                getWeightTypeToString(userPreference.data.preference.getWeight_unit()),
                                                null
                                        );

                                        setupQuantityCellLayouts(
                                                usualweightLayout,
                                                "UsualWeight",
                                                weight,
                                                getWeightTypeToString(userPreference.data.preference.getUsualweightunit()),
                                                null
                                        );
                                    }
                                });
                    }
                }
        );

        //usually weight
        setupQuantityCellLayouts(
                usualweightLayout,
                "UsualWeight",
                userPreference.data.preference.getUsualweight(),
                getWeightTypeToString(userPreference.data.preference.getUsualweightunit()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.showHeightWeightSelection(
                                MyProfileActivity.this,
                                decimalToParams( userPreference.data.preference.getUsualweight() ),
                                getWeightTypeFromType( userPreference.data.preference.getUsualweightunit() ),
                                new OnHWDialogSelection() {
                                    @Override
                                    public void onSelect(String[] params, HWSelectorType selectorType) {
                                        String weight = params[0]+"."+params[1];

                                        userPreference.data.preference.setUsualweight(weight);
                                        userPreference.data.preference.setUsualweightunit(
                                                getHeightWeightTypeToDB(selectorType)
                                        );

                                        setupQuantityCellLayouts(
                                                usualweightLayout,
                                                "UsualWeight",
                                                weight,
                                                getWeightTypeToString(userPreference.data.preference.getUsualweightunit()),
                                                null
                                        );
                                    }
                                });
                    }
                }
        );


        //Height
        setupQuantityCellLayouts(
                heightLayout,
                "Height",
                userPreference.data.preference.getHeight(),
                getHeightTypeString(userPreference.data.preference.getHeight_unit()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.showHeightWeightSelection(
                                MyProfileActivity.this,
                                decimalToParams(userPreference.data.preference.getHeight()),

                                getHeightTypeFromType(userPreference.data.preference.getHeight_unit()),
                                new OnHWDialogSelection() {
                                    @Override
                                    public void onSelect(String[] params, HWSelectorType selectorType) {
                                        String height;
                                        // Centimetres are whole numbers, so only the first part is
                                        // kept and 170 stays 170. Feet keep both parts, so {5, 8}
                                        // becomes 5.8.
                                        if( selectorType == HWSelectorType.CM ){
                                            height = params[0];
                                        }else{
                                            height = params[0] + "." + params[1];
                                        }

                                        userPreference.data.preference.setHeight(height);
                                        userPreference.data.preference.setHeight_unit(
                                                getHeightWeightTypeToDB(selectorType)
                                        );

                                        setupQuantityCellLayouts(
                                                heightLayout,
                                                "Height",
                                                height,
                                                getHeightTypeString(userPreference.data.preference.getHeight_unit()),
                                                null
                                        );
                                    }
                                });
                    }
                }
        );

        //Age
        setupQuantityCellLayouts(
                ageLayout,
                "Age",
                userPreference.data.preference.getAge(),
                "Yrs",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Age reuses the height and weight picker in its YR mode and keeps only
                        // the whole part.
                        dialogHelper.showHeightWeightSelection(
                                MyProfileActivity.this,
                                decimalToParams(userPreference.data.preference.getAge()),

                                HWSelectorType.YR,
                                new OnHWDialogSelection() {
                                    @Override
                                    public void onSelect(String[] params, HWSelectorType selectorType) {
                                        String age = params[0];
                                        userPreference.data.preference.setAge(age);
                                        setupQuantityCellLayouts(
                                                ageLayout,
                                                "Age",
                                                age,
                                                "Yrs",
                                                null
                                        );
                                    }
                                });
                    }
                }
        );


        //WakeUp & Sleep Timer
        final String wakeUpTime[] = formatTime( userPreference.data.preference.getWakeup() );
        // formatTime and formatTimeSleep split a stored time such as 06:30 AM into a clock part
        // and a marker. When the stored value is empty, they also write a default time back into
        // userPreference, so validatePage1 later sees a non-empty value.
        final String sleepTime[] = formatTimeSleep( userPreference.data.preference.getSleep() );

        setupQuantityCellLayouts(
                wakeupLayout,
                "WakeUp Time",
                wakeUpTime[0],
                wakeUpTime[1],
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty stored time opens the dialog at the default. The time is
                        // converted to 24-hour hour and minute strings for the dialog, so 10:00 PM
                        // gives {22, 00}.
                        String wakeup_time = userPreference.data.preference.getWakeup();

                        if( wakeup_time.equalsIgnoreCase("") ){
                            wakeup_time=DEFAULT_WAKEUP_TIME;
                        }
                        String time[] = formatTimeGetHourMinute( wakeup_time );
                        dialogHelper.showTimeDialog(
                                MyProfileActivity.this,
                                "WakeUp Time",
                                time[0],
                                time[1],
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // The picker gives a 24-hour hour and an unpadded minute,
                                        // which formatTimeForDB turns into the stored 12-hour
                                        // form: 22 and 5 become 22:5 and then 10:05 PM.
                                        String time = formatTimeForDB(hourOfDay + ":" + minute);
                                        userPreference.data.preference.setWakeup(time);
                                        // The cell is redrawn from the stored value, so the
                                        // display shows exactly what will be saved.
                                        String wakeUpTime[] = formatTime( userPreference.data.preference.getWakeup() );
                                        setupQuantityCellLayouts(
                                                wakeupLayout,
                                                "WakeUp Time",
                                                wakeUpTime[0],
                                                wakeUpTime[1],
                                                null
                                        );
                                    }
                                }
                        );
                    }
                }
        );

        setupQuantityCellLayouts(
                sleepLayout,
                "Sleep Time",
                sleepTime[0],
                sleepTime[1],
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String sleep_time = userPreference.data.preference.getSleep();

                        if( sleep_time.equalsIgnoreCase("") ){
                            sleep_time=DEFAULT_SLEEP_TIME;
                        }

                        String time[] = formatTimeGetHourMinute( sleep_time );

                        dialogHelper.showTimeDialog(
                                MyProfileActivity.this,
                                "Sleep Time",
                                time[0],
                                time[1],
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        String time = formatTimeForDB(hourOfDay + ":" + minute);
                                        userPreference.data.preference.setSleep(time);
                                        String sleepTime[] = formatTimeSleep( userPreference.data.preference.getSleep() );
                                        setupQuantityCellLayouts(
                                                sleepLayout,
                                                "Sleep Time",
                                                sleepTime[0],
                                                sleepTime[1],
                                                null
                                        );
                                    }
                                }
                        );
                    }
                }
        );


        // exercise preference
        if( userPreference.data.preference.getExcercise_pattern().equalsIgnoreCase(TYPE_REGULAR)){
            // As with gender, stored values are checked before the listener exists, and an unknown
            // pattern leaves all three buttons unchecked.
            exerRegular.setChecked(true);
        }else if( userPreference.data.preference.getExcercise_pattern().equalsIgnoreCase(TYPE_OCCASIONAL)){
            exerOccational.setChecked(true);
        }else if( userPreference.data.preference.getExcercise_pattern().equalsIgnoreCase(TYPE_NEVER)){
            exerNever.setChecked(true);
        }
        // The exercise group is looked up here by id; only its three buttons are bound fields.
        RadioGroup exercisePreference = (RadioGroup) findViewById(R.id.exercise_preference);
        exercisePreference.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unrecognised id stores an empty pattern, because exercise_pattern keeps its
                // empty starting value.
                String exercise_pattern = "";
                switch (checkedId) {
                    default:
                        break;

                    case R.id.regular:
                        exercise_pattern = TYPE_REGULAR;
                        break;

                    case R.id.occational:
                        exercise_pattern = TYPE_OCCASIONAL;
                        break;

                    case R.id.never:
                        exercise_pattern = TYPE_NEVER;
                        break;
                }
                userPreference.data.preference.setExcercise_pattern(exercise_pattern);
            }
        });

        // habits
        if( userPreference.data.preference.getHabits().contains("Smoking") ){
            // Habits are a list, and each known entry checks its own button, so a list holding
            // Smoking and Drinking checks both. No listener is set here; habit changes go through
            // habitsClick.
            habitsSmoking.setChecked(true);
        }
        if(userPreference.data.preference.getHabits().contains("Drinking"))
        {
            habitsDrinking.setChecked(true);
        }
        if(userPreference.data.preference.getHabits().contains("None"))
        {
            habitsNone.setChecked(true);
        }

    }

    private void setupProfilePage3(){

        // Shows page three and restores the stored goals before the tiles get their click
        // handlers.
        profilePage2.setVisibility(View.GONE);
        profilePage1.setVisibility(View.GONE);
        profilePage3.setVisibility(View.VISIBLE);

        //Goal
        setUpGoalSelector(userPreference.data.preference.getHealthGoal());
        // Both stored goals are replayed through clickEvent as if they were tapped, so count, type
        // and the per-tile states match the highlighted tiles. With Gain Weight and Reduce Stress
        // stored, count becomes 2 and type holds both kinds.
        setUpGoalSelector(userPreference.data.preference.getLsGoal());

        // Each tile toggles through clickEvent with its own state field and goal kind, and the
        // returned state is stored back into that field.
        gainWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gainWeightState=clickEvent(gainWeight,gainWeightState,GAIN_WEIGHT,HEALTH);

            }
        });

        reduceStress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reduceStressState=clickEvent(reduceStress,reduceStressState,REDUCE_STRESS,LIFESTYLE);

            }
        });

        wakeupEarly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               wakeupEarlyState=clickEvent(wakeupEarly,wakeupEarlyState,WAKE_UP_EARLY,LIFESTYLE);
            }
        });

        quitSmoking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitSmokingState=clickEvent(quitSmoking,quitSmokingState,QUIT_SMOKING,HEALTH);
            }
        });

        startRunning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRunningState=clickEvent(startRunning, startRunningState, START_RUNNING, LIFESTYLE);
            }
        });

        looseWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               looseWeightState=clickEvent(looseWeight, looseWeightState, LOSING_WEIGHT, HEALTH);
            }
        });

        profile_page3_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving is allowed only once both goal kinds have a selection.
                if(validatePage3(userPreference))
                {
                    saveUserPreferences(userPreference);

                }

            }
        });


    }

    /**
     * Toggles one goal tile under two rules: at most two tiles in total and at most one per goal
     * kind. A tile that is off (value 0) turns on only when fewer than two tiles are on and its
     * kind is still free; a tile that is on always turns off. Otherwise a toast names the rule
     * that blocked it, and value comes back unchanged. For example, with Gain Weight on, tapping
     * Quit Smoking finds count 1 but health already in type, so it shows the other-side message.
     */
    public int clickEvent(RelativeLayout layout,int value,String goal,String goalType)
    {
        if( value == 0 && count<2 && !type.containsKey(goalType))
        {
            GradientDrawable drawable=getDrawableRectangle(Color.BLUE);
            layout.setBackgroundDrawable(drawable);
            // Selecting a tile records its kind in type and writes the goal label into the
            // matching preference field.
            value=1;
            count++;
            type.put(goalType,value);
            setGoal( goal, goalType);

        }
        else if( value == 1 )
        {
            GradientDrawable drawable=getDrawableRectangle(Color.WHITE);
            layout.setBackgroundDrawable(drawable);
            // Deselecting frees the kind and sets that preference field to an empty string.
            value=0;
            count--;
            type.remove(goalType);
            setGoal("", goalType);
        }
        else if( count >= 2 )
        {
            showError("You can select only 2 goal");
        }
        else if( type.containsKey(goalType) )
        {
            showError("Please select goal from other side");
        }

      return value;
    }

    /**
     * Maps a stored goal label to its tile and selects it through clickEvent. An empty label
     * returns before the switch, and a label that matches no constant exactly selects nothing.
     */
    private void setUpGoalSelector(String goal)
    {
        if( "".equals(goal) )
            return;
        switch(goal)
        {
            case GAIN_WEIGHT:
                gainWeightState = clickEvent(gainWeight,gainWeightState,GAIN_WEIGHT,HEALTH);
                break;

            case REDUCE_STRESS:
                reduceStressState = clickEvent(reduceStress,reduceStressState,REDUCE_STRESS,LIFESTYLE);
                break;

            case WAKE_UP_EARLY:
                wakeupEarlyState = clickEvent(wakeupEarly,wakeupEarlyState,WAKE_UP_EARLY,LIFESTYLE);
                break;

            case QUIT_SMOKING:
                quitSmokingState = clickEvent(quitSmoking,quitSmokingState,QUIT_SMOKING,HEALTH);
                break;

            case START_RUNNING:
                startRunningState = clickEvent(startRunning, startRunningState, START_RUNNING, LIFESTYLE);
                break;

            case LOSING_WEIGHT:
                looseWeightState = clickEvent(looseWeight, looseWeightState, LOSING_WEIGHT, HEALTH);
                break;
        }

    }

    private void setGoal(String goal, String type)
    {
        // Chooses the health or lifestyle goal field by kind; any other kind writes nothing.
        if( type.equals(HEALTH) )
        {
            userPreference.data.preference.setHealthGoal(goal);
        }
        else if( type.equals(LIFESTYLE) )
        {
            userPreference.data.preference.setLsGoal(goal);
        }
    }

    /**
     * Serializes userPreference.data to JSON with Jackson and posts it as the single form field
     * data, with the Bearer token header. The progress dialog is dismissed in onResponse and the
     * field is cleared, so each save builds a new dialog.
     */
    private void saveUserPreferences(UserPreferenceResponse userPreference){

        progressDlg = new ProgressDialog(this);

        ObjectMapper mapper = new ObjectMapper();
        try {
            // A serialization failure skips the request and only shows the error toast; the
            // progress dialog is not shown in that case, because show comes after this line.
            String jsonInString = mapper.writeValueAsString(userPreference.data);


            progressDlg.setCanceledOnTouchOutside(false);
            progressDlg.setMessage(getString(R.string.saving_user_preference));
            progressDlg.show();

            Map<String,String> preferenceData = new HashMap<>();
            preferenceData.put("data", jsonInString);

            Map<String,String> authorization = new HashMap<>();
            authorization.put("authorization", "Bearer " + Configurations.getUserToken());

            WebServiceRequest request = WebServiceRequest.toPost(AppUrls.SET_PREFERENCE, authorization, preferenceData);
            WebObjectLoader<BaseResponse> preferenceSaver = new WebObjectLoader<>();
            preferenceSaver.Load(BaseResponse.class, request, new WebResponseCallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // The server's success flag decides the outcome. A reply that arrives but is
                    // marked unsuccessful only shows an error and keeps the user on the form.
                    if (response.isSuccess()) {

                        showError("Preferences Saved");

                        // now upload dp
                        if( imageSelected ) {

                            // The photo upload is a separate multipart request with the file under
                            // the photo field. It is started but not awaited, so the steps below
                            // and finish() run while it may still be in flight.
                            WebServiceRequest uploadFilerequest = WebServiceRequest.toPostMulti(AppUrls.SAVE_PROFILE_PICTURE, authorization, null, "photo", new File(selectedImagePath));
                            WebObjectLoader<BaseResponse> photoSaver = new WebObjectLoader<>();
                            photoSaver.Load(BaseResponse.class, uploadFilerequest, new WebResponseCallBack<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse response) {
                                    // When the upload reply carries a file entry, that value
                                    // becomes the user's picture, and the stored user data and the
                                    // drawer header are refreshed.
                                    if (response.getExtras() != null) {

                                        if (response.getExtras().containsKey("file")) {
                                            userPreference.data.user.setProfilepic(response.getExtras().get("file"));
                                        }

                                        UserController.updateUserDataPreferences(userPreference.data.user);
                                        userPreference.data.user.setOncesaved(true);
                                        updateNavigationHeader();
                                    }
                                }

                                @Override
                                public void onResponse() {

                                }
                            });
                        }


                        // stopResumeNavigation still reads the old initialized flag at this point,
                        // so setDrawerEnabled(true) follows explicitly. The user data is then
                        // stored, the flag set so the drawer and up navigation unlock on later
                        // visits, the home screen started and this activity finished.
                        stopResumeNavigation();

                        UserController.updateUserDataPreferences(userPreference.data.user);
                        // Configurations gets the picture path as it stands now; a new path from a
                        // running upload arrives only in the upload callback.
                        Configurations.setProfileImage(userPreference.data.user.getProfilepic());
                        updateNavigationHeader();
                        setDrawerEnabled(true);
                        position = 0;
                        Configurations.setPreferencesInitialized(true);
                        UiHelper.startMainActivity(MyProfileActivity.this, HomeScreenActivity.class,null);
                        userPreference.data.user.setOncesaved(true);
                        finish();

                    } else {
                        showError("Error Saving Preference");
                    }
                }

                @Override
                public void onResponse() {
                    // The dialog is dismissed here, not in onSuccess or onFail, and clearing the
                    // field makes any later call do nothing.
                    if (progressDlg != null) {
                        progressDlg.dismiss();
                        progressDlg = null;
                    }
                }

                @Override
                public void onFail(RESPONSE_STATUS response_status, Object response, @Nullable Exception e) {
                    super.onFail(response_status, response, e);
                    showError("Error Saving Preference");
                }
            });

        } catch (JsonProcessingException e) {
            showError("Error Saving Preference");
            e.printStackTrace();
        }
    }

    private GradientDrawable getDrawableRectangle(int color)
    {
        // Builds a tile background with a white fill, a 3-pixel border in the given color and
        // 8-pixel rounded corners. Blue marks a selected goal and white an unselected one.
        GradientDrawable drawable=new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(3,color);
        drawable.setCornerRadius(8);
        drawable.setColor(Color.WHITE);

        return drawable;
    }


    private void saveNextPage1() {
        // Validation reads the text fields directly, and their contents are copied into
        // userPreference only after they pass. Page two is skipped and page three opened.
        if (validatePage1(userPreference)) {
            userPreference.data.user.setName(name.getText().toString());
            userPreference.data.user.setEmail(email.getText().toString());
            userPreference.data.preference.setMobile(mobile.getText().toString());
            setupProfilePage3();
        }
    }

    public  void habitsClick(View view)
    {
        // Keeps None exclusive of Smoking and Drinking and rebuilds the whole habits list from the
        // three buttons on each click. Tapping None unchecks the other two and stores [None] if
        // None is checked, or an empty list if it is not. Tapping Smoking or Drinking unchecks
        // None and stores the ones that are checked, so both checked gives [Smoking, Drinking]. A
        // click from any other view stores an empty list.
        int checkedId= view.getId();
        ArrayList<String> habitsList = new ArrayList<>();

        ImagedRadioButton none=(ImagedRadioButton)findViewById(R.id.habits_none);
        ImagedRadioButton drinking=(ImagedRadioButton)findViewById(R.id.drinking);
        ImagedRadioButton smoking=(ImagedRadioButton)findViewById(R.id.smoking);

        if( checkedId == R.id.habits_none )
        {
            drinking.setChecked(false);
            smoking.setChecked(false);
            if( none.isChecked() ) {
                habitsList.clear();
                habitsList.add("None");
            }
        }

        if( checkedId == R.id.smoking || checkedId == R.id.drinking )
        {
            none.setChecked(false);
            if( drinking.isChecked() && smoking.isChecked() ) {
                habitsList.clear();
                habitsList.add("Smoking");
                habitsList.add("Drinking");
            }
            else if (drinking.isChecked()) {
                habitsList.clear();
                habitsList.add("Drinking");
            }
            else if( smoking.isChecked() ) {
                habitsList.clear();
                habitsList.add("Smoking");
            }
            else{
                habitsList.clear();
            }
        }

        userPreference.data.preference.setHabits(habitsList);

    }

    private boolean validatePage3(UserPreferenceResponse preferenceResponse)
    {
        // type holds at most one entry per goal kind, so a size of two means one health goal and
        // one lifestyle goal.
        if(type.size()<=1)
        {
            showError("Please select two goals");
            return false;
        }

        return true;


    }

    /**
     * Checks the fields in order and stops at the first failure, which shows its toast and returns
     * false. Name needs at least 3 characters, email must match the platform email pattern, mobile
     * must be ten digits and gender must be non-empty. Weight, height, usual weight and both times
     * need at least 3 characters, so a picked weight such as 7.0 passes; age only has to be
     * non-empty.
     */
    private boolean validatePage1(UserPreferenceResponse preferenceResponse){

        if( name.getText().length() < 3 ){
            showError("Please enter a valid name");
        } else if (!isValidEmail(email.getText().toString())) {
            showError("Please enter a valid email");
        } else if (!isValidMobile(mobile.getText().toString())) {
            showError("Please enter a valid mobile number");
        } else if( preferenceResponse.data.preference.getGender().length() == 0 ){
            showError("Please select a gender");
        } else if (preferenceResponse.data.preference.getWeight().length()<3){
            showError("Please enter a valid weight");
        } else if (preferenceResponse.data.preference.getHeight().length()<3){
            showError("Please enter a valid height");
        } else if (preferenceResponse.data.preference.getUsualweight().length()<3){
            showError("Please enter a valid usual weight");
        } else if (preferenceResponse.data.preference.getSleep().length()<3){
            showError("Please enter a valid Sleep time");
        } else if (preferenceResponse.data.preference.getWakeup().length()<3){
            showError("Please enter a valid Wakeup time");
        } else if( preferenceResponse.data.preference.getAge().length() == 0 ){
            showError("Please enter a valid Age ");
        }
        else {
            return true;
        }
        return false;
    }

    public boolean isValidEmail(String email) {
        // The whole string must match Patterns.EMAIL_ADDRESS; a partial match inside longer text
        // is not enough.
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email);
        return matcher.matches();
    }

    public boolean isValidMobile(String mnumber) {
        // The whole string must be exactly ten digits: 0123456789 matches, while a number with a
        // leading plus sign, a country prefix or spaces does not.
        Pattern MOBILE = Pattern.compile("[0-9]{10}");
        Matcher matcher = MOBILE.matcher(mnumber);
        return matcher.matches();
    }

    protected void showError(String message) {
        // Used for every message to the user, including the Preferences Saved notice, as a short
        // toast.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Splits a stored decimal string into the whole and fractional parts the picker expects,
     * returning two elements. Minus signs are removed first. 72.5 gives {72, 5}, 170 gives {170,
     * 0}, and an empty string gives {0, 0}. 5. gives {5, 0}, because split drops the trailing
     * empty part.
     */
    public String[] decimalToParams(String number)
    {
        String fract="0";
        String iPart = "";

        String s=number.replace("-", "");

        if(s.length()==0)
            s="0";
        if(s.indexOf(".")>0)
        {
            String[] splitParts=s.split("\\.");

            if( splitParts.length > 0 ){
                iPart=splitParts[0];
            }
            if( splitParts.length > 1 ){
                fract =splitParts[1];
            }
        }

        if(iPart.equalsIgnoreCase(""))
        {
            iPart=s;
        }
        if(fract.equalsIgnoreCase(""))
        {
            fract="0";
        }



        return new String[]{iPart,fract};
    }

    /**
     * Code 0 maps to CM and 1 to FT, and any other code keeps the CM default. A null code would
     * throw from the string switch.
     */
    public HWSelectorType getHeightTypeFromType(String type)
    {
        HWSelectorType hwSelectorType = HWSelectorType.CM;
        switch (type)
        {
            case TYPE_HEIGHT_CM:
                hwSelectorType = HWSelectorType.CM;
                break;

            case TYPE_HEIGHT_FT:
                hwSelectorType = HWSelectorType.FT;
                break;
        }

        return hwSelectorType;
    }

    /**
     * Code 0 maps to KG and 1 to LB, and any other code keeps the KG default. A null code would
     * throw from the string switch.
     */
    public HWSelectorType getWeightTypeFromType(String type)
    {
        HWSelectorType hwSelectorType = HWSelectorType.KG;
        switch (type)
        {
            case TYPE_WEIGHT_KG:
                hwSelectorType = HWSelectorType.KG;
                break;

            case TYPE_WEIGHT_LB:
                hwSelectorType = HWSelectorType.LB;
                break;
        }

        return hwSelectorType;
    }

    public void setupBodyShapes()
    {
    }

    /**
     * Parses a 12-hour time such as 7:00 AM and returns its 24-hour hour and minute as two-digit
     * strings, here {07, 00}. Empty or unparsable input returns two empty strings.
     */
    private String[] formatTimeGetHourMinute(String time){
        String returns[] = {"",""};

        if( !time.equalsIgnoreCase("") ) {

            DateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            try {
                Date date = formatter.parse(time);

                DateFormat formatterHour = new SimpleDateFormat("HH");
                DateFormat formatterMinute = new SimpleDateFormat("mm");

                returns = new String[] {
                        formatterHour.format(date),
                        formatterMinute.format(date)
                };

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return returns;
    }

    /**
     * Turns a 24-hour H:m string into the stored hh:mm a form, so 7:3 becomes 07:03 AM. Empty or
     * unparsable input returns an empty string.
     */
    private String formatTimeForDB(String time){
        String returns = "";

        if( !time.equalsIgnoreCase("") ) {

            DateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            try {
                Date date = formatter.parse(time);

                DateFormat formatterTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                returns = formatterTime.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return returns;
    }

    /**
     * Splits a stored 12-hour time into display parts, so 06:30 AM gives 06:30 and the AM/PM
     * marker in the device locale. An empty value gives {07:00, am} and also writes a default into
     * the wakeup field: formatTimeForDB reads 07:00:am up to the minutes and stores 07:00 AM. An
     * unparsable value falls back to the default display without changing the field.
     */
    private String[] formatTime(String time){
        String returns[] = {"07:00","am"};

        if( time.equalsIgnoreCase("") ){
            String timing = formatTimeForDB( returns[0] + ":" + returns[1] );
            userPreference.data.preference.setWakeup(timing);
        }
        else {
            DateFormat formatter = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
            try {
                Date date = formatter.parse(time);
                DateFormat formatterTime = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
                DateFormat ampm = new SimpleDateFormat("a");
                returns = new String[] {
                        formatterTime.format(date),
                        ampm.format(date)
                };
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return returns;
    }

    /**
     * Same split as formatTime, for the sleep time. An empty value displays {10:00, pm} and stores
     * DEFAULT_SLEEP_TIME directly.
     */
    private String[] formatTimeSleep(String time){
        String returns[] = {"10:00","pm"};

        if( time.equalsIgnoreCase("") ){
            userPreference.data.preference.setSleep(DEFAULT_SLEEP_TIME);
        }
        else {
            DateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            try {
                Date date = formatter.parse(time);
                DateFormat formatterTime = new SimpleDateFormat("hh:mm",Locale.ENGLISH);
                DateFormat ampm = new SimpleDateFormat("a");
                returns = new String[] {
                        formatterTime.format(date),
                        ampm.format(date)
                };
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return returns;
    }


    private String getWeightTypeToString(String unit){
        // Unit code 0 shows KG and 1 shows LB; any other code falls back to KG.
        return unit.equalsIgnoreCase(TYPE_WEIGHT_KG) ? "KG" : unit.equalsIgnoreCase(TYPE_WEIGHT_LB) ? "LB" : "KG";
    }

    /**
     * Maps the picker's unit back to the stored code: KG and CM give 0, LB and FT give 1. Any
     * other unit, such as YR, yields the text KG.
     */
    private String getHeightWeightTypeToDB(HWSelectorType unit){
        return unit == HWSelectorType.KG ? TYPE_WEIGHT_KG :
                unit == HWSelectorType.LB ? TYPE_WEIGHT_LB :
                unit == HWSelectorType.CM ? TYPE_HEIGHT_CM :
                unit == HWSelectorType.FT ? TYPE_HEIGHT_FT :
                "KG";
    }

    /**
     * Any code other than "1" is shown as CM.
     */
    private String getHeightTypeString(String unit){
        return unit.equalsIgnoreCase(TYPE_HEIGHT_CM) ? "CM" : unit.equalsIgnoreCase(TYPE_HEIGHT_FT) ? "FT" : "CM";
    }

    /**
     * Fills a cell's title, value and unit text views, which must exist inside the cell under
     * those ids. A null listener leaves the cell's click handler in place, which is how the
     * editors redraw a cell without replacing its handler.
     */
    private void setupQuantityCellLayouts(
            LinearLayout cell,
            String title,
            String value,
            String unit,
            View.OnClickListener onClickListener
    ){
        TextView cell_title = (TextView)cell.findViewById(R.id.cell_title);
        TextView cell_value = (TextView)cell.findViewById(R.id.cell_value);
        TextView cell_unit = (TextView)cell.findViewById(R.id.cell_unit);

        cell_title.setText(title);
        cell_value.setText(value);
        cell_unit.setText(unit);

        if( onClickListener != null )
            cell.setOnClickListener(onClickListener);
    }

    /**
     * Wires one body shape row from a three-view array of radio button, name text and info icon,
     * in that order. The wrapper listener recolors the name from the button's color and then
     * forwards to the given listener. It is attached before setChecked, so checking an unchecked
     * button here already reaches it. Tapping the name or the icon opens a dialog titled with the
     * shape and showing info.
     */
    private void setupBodyShapeLayouts(
            View cell[],
            final String bodyshape,
            boolean checked,
            final String info,
            CompoundButton.OnCheckedChangeListener checkedChangeListener
    ){
        final ImagedRadioButton cell_type = (ImagedRadioButton)cell[0];
        final TextView cell_name = (TextView)cell[1];
        final ImageView cell_info = (ImageView)cell[2];

        cell_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cell_name.setTextColor(((ImagedRadioButton)buttonView).getColor());
                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });

        cell_type.setChecked(checked);
        cell_name.setText(bodyshape);

        View.OnClickListener infoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog alertDialog = new AlertDialog.Builder(MyProfileActivity.this).create();
                alertDialog.setTitle(bodyshape + " - Body Shape ");
                alertDialog.setMessage(info);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
            }
        };

        cell_info.setOnClickListener(infoListener);
        cell_name.setOnClickListener(infoListener);
    }


    @Override
    protected boolean onFinish() {
        return true;
    }

    private void selectImage(final UserPreferenceResponse userPreference) {

        // The four choices are handled by position in the click switch: 0 camera, 1 library, 2
        // remove, and anything else dismisses.
        final CharSequence[] items = {
                getString(R.string.profile_add_camera),
                getString(R.string.profile_add_library),
                getString(R.string.profile_remove_photo),
                getString(R.string.cancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(R.string.profile_add_photo);


        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch( item ){
                    case 0:
                        // The camera is launched only when the public pictures folder exists;
                        // otherwise this choice does nothing. The photo goes to a new cam_ file,
                        // whose path is kept in camera_image_file for onActivityResult.
                        String destinationPath = FileSystem.getPublicPicturesExternal();
                        File picturesFolder = new File(destinationPath);
                        if (picturesFolder.exists()) {
                            File destination = getDestinationFile("cam");

                            camera_image_file = destination.getAbsolutePath();

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                        break;



                    case 1:
                        // The gallery pick returns a content Uri, which onActivityResult resolves
                        // to a file path.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(
                                Intent.createChooser(intent,"Select Profile Photo"),
                                SELECT_FILE
                        );
                        break;

                    case 2:
                        // Removal asks for confirmation first; No only closes the confirmation
                        // dialog.
                        AlertBuilder.showDialog(
                                MyProfileActivity.this,
                                R.string.profile_remove_photo_title,
                                R.string.profile_remove_photo_message,
                                R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removal clears the picture reference and drops a picked
                                        // picture's upload; the server learns of it on the next save.
                                        is_image_removed = true;
                                        imageSelected = false;
                                        profile_imageView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.upload_profile_picture)));
                                        userPreference.data.user.setProfilepic("");
                                    }
                                },
                                R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );

                        break;


                    default:
                        dialog.dismiss();
                        break;
                }

            }
        });


        AlertDialog dialog = builder.create();
        // The animation style is set on the window after create and before show, so it applies to
        // this dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogAnimation;
        dialog.show();
    }

    public void loadImageFromFile( String file,ImageView view ){
        // Decodes the file at full size into the view; a missing file leaves the current image in
        // place.
        File imgFile = new  File(file);
        if( imgFile.exists() ){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            view.setImageBitmap(myBitmap);
        }
    }

    public void selectImageSuccess( String imagePath ){
        // Records the file to upload, turns the upload on for the next save, then previews the
        // image.
        selectedImagePath = imagePath;
        imageSelected=true;
        loadImageFromFile(imagePath,profile_imageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Work happens only for RESULT_OK; any other result changes nothing apart from
            // resetting is_camera_image. Any exception thrown in either branch is caught and shown
            // as a toast.
            is_camera_image = false;
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                boolean success = true;
                String error = "";
                if (requestCode == REQUEST_CAMERA) {
                    is_camera_image = true;
                    is_image_changed = true;
                    String destinationFileName = "";
                    Toast.makeText(this, camera_image_file, Toast.LENGTH_LONG).show();
                    // An empty camera_image_file means no capture file was prepared, which is
                    // reported as a folder error. Otherwise the captured file is compressed in
                    // place.
                    if (camera_image_file.length() > 0) {
                        destinationFileName = camera_image_file;
                        destinationFileName = compressAndGetImagePath(destinationFileName, true);
                    } else {
                        error = "Cant make folder on external storage";
                        success = false;
                    }
                    if (success) {
                        selectImageSuccess(destinationFileName);
                    } else {
                        showError(error);
                    }
                } else if (requestCode == SELECT_FILE) {
                    is_image_changed = true;
                    // The picked Uri is resolved through the MediaStore DATA column to a file
                    // path, taken from the first row of the query.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        // This local hides the field of the same name; the field is set through
                        // selectImageSuccess.
                        String selectedImagePath;
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            selectedImagePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }

                        // copy and compress image
                        selectedImagePath = compressAndGetImagePath(selectedImagePath, false);
                        selectImageSuccess(selectedImagePath);
                    }
                    else{
                        showError("Image Selection Error [Returned No File]");
                    }
                }
            }
        } catch (Exception ex) {
            showError("Image Selection Error " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Prepares an image for upload. With modify false, the source is first copied into a new
     * gallery_ file so the picked original is left untouched, and a failed copy returns the source
     * path. ImageUtils then recompresses the working file in place while it is larger than 0.5 MB,
     * at most four times. The working path is returned only when compression ran; a file of 0.5 MB
     * or less returns the path passed in.
     */
    private String compressAndGetImagePath(String fileName, boolean modify) {
        String originalFilename = fileName;
        File destinationFile;
        if (!modify) {
            try {
                // make full resolution copy
                destinationFile = getDestinationFile("gallery");
                FileSystem.copy(new File(fileName), destinationFile);
                fileName = destinationFile.getAbsolutePath();
                modify = true;
            } catch (IOException ex) {
                showError("Cant copy image file " + ex.getMessage());
                ex.printStackTrace();
                return originalFilename;
            }
        } else {
            destinationFile = new File(fileName);
        }
        if (modify) {
            long fileSizeInBytes = destinationFile.length();
            // Sizes are compared in mebibytes: 786,432 bytes is 0.75 and exceeds the 0.5 limit,
            // while 524,288 bytes is exactly 0.5 and is left alone.
            float fileSizeInMB = fileSizeInBytes / (1024f * 1024f);
            if (fileSizeInMB > 0.5) {
                int loop = 0;
                String _return = "";
                // The pre-increment stops the loop after the fourth pass, with loop taking values
                // 1 to 4, even if the file is still over 0.5 MB.
                while (fileSizeInMB > 0.5 && ++loop < 5) {
                    // compress and save
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // If the helper cannot compress, the current path is returned as it is.
                    if (!ImageUtils.compressImageForUpload(fileName, byteArrayOutputStream)) {
                        _return = fileName;
                        break;
                    } else {
                        try {
                            // The compressed bytes overwrite the working file, and its size is
                            // read again after the write for the next loop test.
                            OutputStream output = new FileOutputStream(fileName);
                            try {
                                byteArrayOutputStream.writeTo(output);
                            } finally {
                                output.close();
                            }
                            _return = destinationFile.getAbsolutePath();
                        } catch (java.io.FileNotFoundException exception) {
                            showError("image file not found" + exception.getMessage());
                            exception.printStackTrace();
                            _return = fileName;
                            break;
                        } catch (java.io.IOException exception) {
                            showError("Exception " + exception.getMessage());
                            exception.printStackTrace();
                            _return = fileName;
                            break;
                        }
                    }
                    fileSizeInMB = destinationFile.length() / (1024f * 1024f);
                }
                return _return;
            }
        }

        return originalFilename;
    }
    @NonNull
    private File getDestinationFile(String prefix) {
        // Timestamped file path in the public pictures folder
        String destinationPath = FileSystem.getPublicPicturesExternal();
        // The millisecond timestamp gives successive captures and copies different names.
        File destinationFile = new File(destinationPath, prefix + "_" + System.currentTimeMillis() + ".jpg");
        return destinationFile;
    }
}
