/*
 * Drives DropDownTextView through its picker dialog in single-choice and multiple-choice modes.
 * Clicking the field opens an AlertDialog. open fetches that dialog from ShadowDialog, and press
 * clicks a button and then idles the main looper so queued work finishes. Each mode checks that
 * submitting stores the choice as text, that negative and cancel keep the previous choice, and
 * that the positive button stays disabled until something is chosen.
 */
package com.lanretro.apps.wigdets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.LinearLayout;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class DropDownTextViewTest {
    private static final CharSequence[] ITEMS = {"Rice", "Wheat", "Millet"};

    private static DropDownTextView field() {
        // Each field gets its own activity, so the fields and dialogs in these tests share no
        // views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LinearLayout layout = new LinearLayout(activity);
        activity.setContentView(layout);
        DropDownTextView field = new DropDownTextView(activity);
        field.setHint("Grain");
        layout.addView(field);
        return field;
    }

    private static AlertDialog open(DropDownTextView field) {
        field.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs queued main-thread work so the button's effects have landed before the assertions
        // read the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singleChoiceIsShownOnSubmitAndCancelRestoresIt() {
        DropDownTextView field = field();
        field.setItems(ITEMS);
        AlertDialog dialog = open(field);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // performItemClick takes (view, position, id); position 1 is Wheat.
        dialog.getListView().performItemClick(null, 1, 1);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Wheat", field.getText().toString());

        dialog = open(field);
        dialog.getListView().performItemClick(null, 2, 2);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Choosing Millet and then pressing negative keeps index 1.
        assertEquals(1, field.getSingleSelectedIndex());
        assertEquals("Wheat", field.getText().toString());

        dialog = open(field);
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, field.getSingleSelectedIndex());

        // Direct edits to the text are undone, and the field keeps showing the chosen item.
        field.getText().insert(0, "typed ");
        field.getText().delete(0, 2);
        assertEquals("Wheat", field.getText().toString());

        DropDownTextView unnamed = field();
        unnamed.setHint(null);
        unnamed.setItems(ITEMS);
        // A field with a null hint still opens its dialog.
        assertTrue(open(unnamed).isShowing());
    }

    @Test
    public void multipleChoiceJoinsTheChoicesAndAllSelectsEveryItem() {
        DropDownTextView field = field();
        field.initMultiSelectBox(ITEMS);
        field.enableSelectAllOption(true);
        AlertDialog dialog = open(field);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getListView().performItemClick(null, 2, 2);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Chosen items are joined in list order with commas and no spaces.
        assertEquals("Rice,Millet", field.getText().toString());

        dialog = open(field);
        dialog.getListView().performItemClick(null, 0, 0);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Rice,Millet", field.getText().toString());
        // Unchecking Rice and then pressing negative restores the stored checked states.
        assertArrayEquals(new boolean[]{true, false, true}, field.getMultiSelectedIndex());

        dialog = open(field);
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new boolean[]{true, false, true}, field.getMultiSelectedIndex());

        dialog = open(field);
        // The neutral button, turned on by enableSelectAllOption, selects every item.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Rice,Wheat,Millet", field.getText().toString());
    }
}
