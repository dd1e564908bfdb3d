/*
 * Builds and starts implicit intents for mail, the dialer, the store, a browser and sharing an
 * image to a given app. It also checks whether a package is installed. Most launches go through
 * ResourceContext.getContext() and carry FLAG_ACTIVITY_NEW_TASK. The share methods instead use the
 * caller's Context and report the outcome through an OnCompleteListener. openMarket and
 * openBrowser share the static packageName field, which each of them rewrites before use.
 */
package com.lanretro.apps.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.lanretro.apps.activities.resource.ResourceContext;
import com.lanretro.apps.events.OnCompleteListener;

import java.io.File;

public class IntentHelper
{
    private static final String LOG_TAG = "IntentHelper";

    public static void startMailer(String emailID,String subject,String message)
    {
        // Uri.fromParts puts the address in the mailto scheme-specific part, so only the subject
        // and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", emailID, null));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        // The chooser lets the user pick the mail app. The mailto scheme limits the list to apps
        // that handle email. The chooser is what starts from the application context, so it needs
        // the flag too.
        ResourceContext.getContext().startActivity(Intent.createChooser(emailIntent, "Send email...")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startDialer(String number)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // number is appended after "tel:" exactly as given.
        intent.setData(Uri.parse("tel:" + number));
        ResourceContext.getContext().startActivity(intent);
    }

    public static void openMarket() {
        // The fallback URL in the catch block reads this field, so it has to be set before the
        // try.
        packageName = ResourceContext.getContext().getPackageName();
        final Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ResourceContext.getContext().startActivity(goToMarket);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(ResourceContext.getContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
            ResourceContext.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Shared by openMarket and openBrowser, and overwritten with this app's package name at the
     * start of each call.
     */
    private static String packageName;
    /**
     * Opens any URL in a viewer. If no activity can handle it, a toast is shown and the store web
     * page for this app is opened instead.
     */
    public static void openBrowser(String url) {
        packageName = ResourceContext.getContext().getPackageName();
        final Uri marketUri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceContext.getContext().startActivity(goToMarket);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(ResourceContext.getContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
            ResourceContext.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Package names used to pin a share intent to one specific app.
     */
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public static void ShareFacebook(Context context, String filePath, String message, OnCompleteListener<Boolean> shareComplete)
    {
        ShareExternalViaPackage(context, FACEBOOK_PACKAGE, filePath, message, shareComplete);
    }

    public static void ShareTwitter(Context context, String filePath, String message, OnCompleteListener<Boolean> shareComplete)
    {
        ShareExternalViaPackage(context, TWITTER_PACKAGE, filePath, message, shareComplete);
    }

    public static void ShareWhatsApp(Context context, String filePath, String message, OnCompleteListener<Boolean> shareComplete)
    {
        ShareExternalViaPackage(context, WHATSAPP_PACKAGE, filePath, message, shareComplete);
    }

    /**
     * Builds an ACTION_SEND for an image file plus text, bound to a single package. A true result
     * only means the activity started, not that anything was posted. A false result means the
     * target app did not resolve.
     */
    private static void ShareExternalViaPackage(Context context, String appPackage, String filePath, String message, OnCompleteListener<Boolean> shareComplete)
    {
        Uri imageUri = Uri.fromFile(new File(filePath));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Binding to a package makes the intent resolve only inside that app, so a missing app
        // raises ActivityNotFoundException instead of showing a chooser.
        shareIntent.setPackage(appPackage);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(shareIntent);
            if (shareComplete != null)
                shareComplete.OnComplete(true);
        }
        catch (ActivityNotFoundException ex)
        {
            if (shareComplete != null)
                shareComplete.OnComplete(false);

            Toast.makeText(context,"App is not installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. That exception is
     * the only thing that turns the result false.
     */
    public static boolean appInstalled(String packageName)
    {
        PackageManager pm = ResourceContext.getContext().getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }
}
