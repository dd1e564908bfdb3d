/*
 * Static helpers that show long toasts and non-cancelable alert dialogs. The alert overloads
 * either take resource ids or take strings. The shorter id overloads fill in a null title and no
 * negative button, then pass to the full id overload.
 */
package com.lanretro.apps.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.lanretro.apps.R;

public class AlertBuilder
{
    private static final String LOG_TAG = "AlertBuilder";

    /**
     * Shows a message with one positive button, no title and no negative button.
     */
    public static void showDialog(Context activity, Integer message, int positiveButton, DialogInterface.OnClickListener listener)
    {
        showDialog(activity,null,message,positiveButton,listener,null,null);
    }

    public static void showToast(Context activity, Integer message)
    {
        Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context activity, String message)
    {
        Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
    }

    public static void showDialog(Context activity, @Nullable Integer title,Integer message,int positiveButton,DialogInterface.OnClickListener listener)
    {
        showDialog(activity,title,message,positiveButton,listener,null,null);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user has to press a
     * button. The title and the negative button are each added only when their id is non-null.
     */
    public static void showDialog(Context activity, @Nullable Integer title,Integer message,int positiveButton,DialogInterface.OnClickListener listener,@Nullable Integer negativeButton,DialogInterface.OnClickListener negativeButtonOnClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveButton,listener);

        if (title != null)
            builder.setTitle(title);

        if (negativeButton != null)
            builder.setNegativeButton(negativeButton,negativeButtonOnClickListener);

        AlertDialog alert = builder.create();

        // The window exists once create() has run, so the animation style is set here, before
        // show().
        alert.getWindow().getAttributes().windowAnimations = R.style.AlertDialogAnimation;
        // The cast requires an Activity; any other Context throws ClassCastException here.
        // Skipping show() on a finishing Activity keeps the dialog from being attached to a window
        // that is going away.
        if (!((Activity)activity).isFinishing())
          alert.show();
    }

    /**
     * The title is always set in this string overload. Unlike the id overload, any exception from
     * the cast or from show() is printed and swallowed.
     */
    public static void showDialog(Context activity, String title, String message, String positiveButton, DialogInterface.OnClickListener listener, @Nullable String negativeButton, DialogInterface.OnClickListener negativeButtonOnClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveButton,listener);

        if (negativeButton != null)
            builder.setNegativeButton(negativeButton,negativeButtonOnClickListener);

        AlertDialog alert = builder.create();

        alert.getWindow().getAttributes().windowAnimations = R.style.AlertDialogAnimation;

        try {

            if (!((Activity) activity).isFinishing())
                alert.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
