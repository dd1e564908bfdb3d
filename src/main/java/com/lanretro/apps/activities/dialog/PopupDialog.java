/*
 * Builds and shows the app's dialogs: a simple titled message popup and a paged "tip of the day"
 * dialog. The tip dialog pages through slider items with next and previous buttons or swipes,
 * shows each item's title and day card number, and shares the current image to WhatsApp, Facebook
 * or Twitter. All of its listeners share one position array, so buttons, swipes and sharing act on
 * the same page. Tapping "got it" calls popupButton, which reads the context that
 * showPopupTipOfDay stored, so showPopupTipOfDay must run first and must be given a
 * HomeScreenActivity.
 */
package com.lanretro.apps.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.activities.resource.ResourceContext;
import com.lanretro.apps.adapters.ImageSliderAdapter;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.controllers.WebObjectLoader;
import com.lanretro.apps.events.OnCompleteListener;
import com.lanretro.apps.helper.ImageUtils;
import com.lanretro.apps.helper.IntentHelper;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.helper.api.service.WebServiceRequest;
import com.lanretro.apps.helper.filesystem.FileSystem;
import com.lanretro.apps.models.base.ImageSliderItem;
import com.lanretro.apps.wigdets.CustomViewPager;
import com.malinskiy.materialicons.Iconify;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupDialog {
    private static final String LOG_TAG = "PopupDialog";
    /**
     * Set only by showPopupTipOfDay and later cast by popupButton to HomeScreenActivity, so it is
     * null until a tip dialog has been requested.
     */
    private Context context = null;
    /**
     * Shared with the share callbacks, which dismiss it once the share intent reports back; each
     * share tap replaces it with a new instance.
     */
    ProgressDialog progressDlg;
    Dialog dialog;

    /**
     * Uses the global ResourceContext context rather than a caller's one, reuses the
     * drawer_list_item layout, and puts the message into its title TextView; the builder is shown
     * immediately and can be dismissed by the user.
     */
    public void showPopup(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                ResourceContext.getContext());
        LayoutInflater infalInflater = (LayoutInflater) ResourceContext
                .getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        final View view = infalInflater.inflate(R.layout.drawer_list_item,
                null);

        TextView messageText = (TextView) view.findViewById(R.id.title);
        messageText.setText(message);

        builder.setTitle(title).setCancelable(true)
                .setView(view)
                .show();
    }

    /**
     * An empty rootPath returns imagePath unchanged; otherwise rootPath is a format pattern, so
     * "img/%s" with "a.png" gives "img/a.png". A null rootPath throws NullPointerException.
     */
    private String getImageLocation(String rootPath, String imagePath) {
        return !rootPath.equalsIgnoreCase("") ? String.format(rootPath, imagePath)
                : imagePath;
    }

    public void showPopupTipOfDay(Context context, final String rootPath, List<ImageSliderItem> sliderItem, final String nextTipText) {
        this.context = context;
        // With no items no dialog is built; for nextTipText "Tip" the toast reads "No Tip Today".
        if (sliderItem.size() == 0) {
            Toast.makeText(context, "No " + nextTipText + " Today", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_popup_tipofday, null);
        final TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title);
        final TextView dayCardNo = (TextView) view.findViewById(R.id.daycardno);
        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.dialog_title_layout);
        final CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.dialog_view_pager);
        Button gotItButton = (Button) view.findViewById(R.id.gotit_button);
        Button showButton = (Button) view.findViewById(R.id.show_button);
        final RelativeLayout tip_action_buttons = (RelativeLayout) view.findViewById(R.id.tip_action_buttons);
        RelativeLayout facebooklayout = (RelativeLayout) view.findViewById(R.id.facebooklayout);

        final TextView btnNext = (Button) view.findViewById(R.id.btn_next);
        final TextView btnPrev = (Button) view.findViewById(R.id.btn_prev);
        Iconify.addIcons(btnNext, btnPrev);
        RelativeLayout layoutFacebook = (RelativeLayout) view.findViewById(R.id.dialog_share_facebook);
        RelativeLayout layoutTwitter = (RelativeLayout) view.findViewById(R.id.dialog_share_twitter);
        RelativeLayout layoutWhatsapp = (RelativeLayout) view.findViewById(R.id.dialog_share_whatsapp);

        // The Facebook row is made visible only for the plain tip variant, matched against the
        // localized tip string.
        if (nextTipText.equals(context.getString(R.string.tip))) {
            facebooklayout.setVisibility(View.VISIBLE);
        }

        // For five items maxCount is 5 and maxIndex is 4; the position array starts at -1 until
        // loadImageByIndex sets a real index.
        final int maxCount = sliderItem.size();
        final int maxIndex = maxCount - 1;
        // current page index, kept in an array so the listeners below can update it
        final int[] curPos = {-1};

        // The dialog opens on the last item, where Next has to stay disabled anyway.
        btnNext.setEnabled(false);

        final ImageSliderAdapter adapter = new ImageSliderAdapter(context, R.layout.image_slider_300dp, rootPath, sliderItem);
        viewPager.setAdapter(adapter);

        CirclePageIndicator titleIndicator = (CirclePageIndicator) view.findViewById(R.id.dialog_view_pager_indicator);
        titleIndicator.setViewPager(viewPager);

        // Swiping past the last page only shows the wait-until-tomorrow toast; swiping past the
        // first page does nothing.
        viewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
            }

            @Override
            public void onSwipeOutAtEnd() {
                Toast.makeText(context, context.getString(R.string.please_wait_4_nextday, nextTipText.toLowerCase()), Toast.LENGTH_SHORT).show();
            }
        });

        // Central step for every navigation path: it stores the index, enables Prev unless at 0
        // and Next unless at maxIndex, moves the pager, and refreshes the title and card number.
        // With five items, index 0 enables only Next and index 4 enables only Prev; with one item
        // both stay disabled.
        final OnCompleteListener loadImageByIndex = new OnCompleteListener<Integer>() {
            @Override
            public void OnComplete(Integer index) {
                curPos[0] = index;

                btnNext.setEnabled(index != maxIndex);
                btnPrev.setEnabled(index != 0);

                // The page change is posted to run after the current callback returns, and it
                // reads curPos when it runs, so the latest index stored before then is the one
                // shown.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(curPos[0]);
                    }
                });
                titleTextView.setText(sliderItem.get(index).getTitle());
                dayCardNo.setText(sliderItem.get(index).getDaycardno());
                if (!nextTipText.equals(context.getString(R.string.tip))) {
                    tip_action_buttons.setVisibility(View.VISIBLE);
                }
            }
        };
        // Swipes route through loadImageByIndex, so the buttons, the text and curPos stay in step
        // whether the user swipes or taps.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                curPos[0] = position;
                loadImageByIndex.OnComplete(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the card number as currently displayed, goal type "health" only when
                // nextTipText matches the health_goal string and "lifestyle" otherwise, and status
                // "False". It then closes the dialog without waiting for the server.
                popupButton(dayCardNo.getText().toString(), nextTipText.equals(context.getString(R.string.health_goal)) ? "health" : "lifestyle", "False");
                dialog.cancel();
            }
        });

        // Only closes the dialog; nothing is sent to the server.
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Clamps at maxIndex: with maxIndex 4 and curPos 4 the index stays 4 and the same page is
        // reapplied.
        final OnCompleteListener<Void> loadNext = new OnCompleteListener<Void>() {
            @Override
            public void OnComplete(Void o) {
                if (curPos[0] < maxIndex) {
                    curPos[0]++;
                }
                loadImageByIndex.OnComplete(curPos[0]);
            }
        };

        // Clamps at 0 the same way, so repeated taps on the first page just reapply index 0.
        final OnCompleteListener<Void> loadPrevious = new OnCompleteListener<Void>() {
            @Override
            public void OnComplete(Void o) {
                if (curPos[0] > 0) {
                    curPos[0]--;
                }
                loadImageByIndex.OnComplete(curPos[0]);
            }
        };

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNext.OnComplete(null);
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPrevious.OnComplete(null);
            }
        });


        // Without WhatsApp installed, its row is disabled and dimmed to 20 percent opacity, so
        // shareAction never receives it.
        if (IntentHelper.appInstalled(IntentHelper.WHATSAPP_PACKAGE)) {
            layoutWhatsapp.setEnabled(true);
            layoutWhatsapp.setAlpha(1);
        } else {
            layoutWhatsapp.setEnabled(false);
            layoutWhatsapp.setAlpha(.2f);
        }

        // One listener serves all three share rows and tells them apart by the tags set below. It
        // shows a blocking progress dialog, saves the current page's drawable as a temporary PNG,
        // builds web share URLs as fallbacks, and hands off to the matching share helper.
        final View.OnClickListener shareAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDlg = new ProgressDialog(context);
                progressDlg.setCanceledOnTouchOutside(false);
                progressDlg.setMessage(context.getString(R.string.please_wait));
                progressDlg.show();

                String localfile = FileSystem.getTempFile("png");


                final String title = sliderItem.get(curPos[0]).getTitle();
                String twitUrl = null, fbUrl;
                String utf8Title = "";
                // UTF-8 is always supported in Java, but if encoding did fail the title would stay
                // empty and both URLs would carry an empty text parameter.
                try {
                    utf8Title = URLEncoder.encode(title, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                twitUrl = String.format("http://twitter.com/share?text=%s&url=%s", utf8Title, getImageLocation(rootPath, adapter.getImageSliderItem(curPos[0]).getImage()));
                fbUrl = String.format("https://www.facebook.com/sharer/sharer.php?t=%s&u=%s", utf8Title, getImageLocation(rootPath, adapter.getImageSliderItem(curPos[0]).getImage()));

                // Reads the image from the view the pager is showing for curPos, so the saved file
                // matches the page the user sees.
                ImageUtils.saveBitmap(ImageUtils.drawableToBitmap(adapter.getImageFromPager(viewPager, curPos[0]))
                        , localfile);

                switch (((String) v.getTag()).toLowerCase()) {
                    case "wt":
                        IntentHelper.ShareWhatsApp(context, localfile, title, new OnCompleteListener<Boolean>() {
                            @Override
                            public void OnComplete(Boolean o) {
                                progressDlg.dismiss();
                            }
                        });
                        break;
                    // The Facebook and Twitter callbacks fall back to opening the web share URL in
                    // a browser when the helper reports false; the WhatsApp callback only
                    // dismisses the progress dialog.
                    case "fb":
                        IntentHelper.ShareFacebook(context, localfile, title, new OnCompleteListener<Boolean>() {
                            @Override
                            public void OnComplete(Boolean o) {
                                progressDlg.dismiss();
                                if (!o)
                                    IntentHelper.openBrowser(fbUrl);
                            }
                        });
                        break;
                    case "tt":
                        // twitUrl is assigned after its declaration, so it is not effectively
                        // final and needs this copy for the anonymous callback; fbUrl is assigned
                        // once and can be captured directly.
                        final String finalTwitUrl = twitUrl;
                        IntentHelper.ShareTwitter(context, localfile, title, new OnCompleteListener<Boolean>() {
                            @Override
                            public void OnComplete(Boolean o) {
                                progressDlg.dismiss();
                                if (!o)
                                    IntentHelper.openBrowser(finalTwitUrl);
                            }
                        });
                        break;
                }
            }
        };

        // These tags are the keys the switch in shareAction lowercases and matches.
        layoutWhatsapp.setTag("wt");
        layoutFacebook.setTag("fb");
        layoutTwitter.setTag("tt");

        layoutWhatsapp.setOnClickListener(shareAction);
        layoutTwitter.setOnClickListener(shareAction);
        layoutFacebook.setOnClickListener(shareAction);

        // Opens on the newest item: with five items this selects index 4, disabling Next and
        // enabling Prev.
        loadImageByIndex.OnComplete(maxIndex);

        // Android requires window features to be requested before setContentView, or it throws at
        // this call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Showing a dialog for a finishing activity would fail on its window token, so the dialog
        // is skipped in that case; a non-Activity context throws ClassCastException here.
        if(!((Activity)context).isFinishing())
        {
            //show dialog
            dialog.show();
        }

    }

    /**
     * Clears the cached goal list matching tipType on the home activity, with any value other than
     * "lifestyle" clearing healthGoals. It then posts the status as a "data" form field with the
     * user's bearer token; the callbacks only log the outcome.
     */
    public void popupButton(String dayCardno, String tipType, String status) {
        if (tipType.equals("lifestyle")) {
            ((HomeScreenActivity) context).lifeStyleGoals = null;
        } else {
            ((HomeScreenActivity) context).healthGoals = null;
        }
        // For dayCardno "12", tipType "health" and status "False" this gives {"goal":{"daycardno"
        // :"12","goaltype" :"health","status" :"False"}}.
        String jsonPostData = "{\"goal\":{\"daycardno\" :\"" + dayCardno + "\",\"goaltype\" :\"" + tipType + "\",\"status\" :\"" + status + "\"}}";

        Map<String, String> values;
        Map<String, String> values_header;

        try {
            values = new HashMap();
            values.put("data", jsonPostData);

            values_header = new HashMap();
            values_header.put("authorization", "Bearer " + Configurations.getUserToken());

            WebServiceRequest request = WebServiceRequest.toPost(AppConfig.AppUrls.SET_POPUP, values_header, values);

            WebObjectLoader<BaseResponse> goalStatusSaver = new WebObjectLoader();

            goalStatusSaver.Load(BaseResponse.class,
                    request,
                    new WebResponseCallBack<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            Log.e(LOG_TAG, "cvbvb");
                        }

                        @Override
                        public void onResponse() {
                            Log.e(LOG_TAG, "cvbnnvb");
                            Log.e(LOG_TAG, "cvbvb");
                        }

                        @Override
                        public void onFail(RESPONSE_STATUS response_status, Object response, @Nullable Exception exp) {
                            // Calls the base onFail first so its default failure handling still
                            // runs before logging.
                            super.onFail(response_status, response, exp);
                            Log.e(LOG_TAG, "cvbnnvb");
                            Log.e(LOG_TAG, "cvbvb");
                        }
                    });


        } catch (Throwable tx) {
            // Any Throwable while building or starting the request is caught here and only logged
            // with the post body; nothing is rethrown to the caller.
            Log.e("My App", "Could not parse malformed JSON: \"" + jsonPostData + "\"");
        }
    }
}
