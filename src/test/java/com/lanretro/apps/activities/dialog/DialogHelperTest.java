/*
 * Drives DialogHelper's selection dialogs on a bare themed activity and captures the callback's
 * two arguments in the static result. Each test checks result after pressing the positive button
 * and idling the main looper. The food tests pass five flags and read five back; the height test
 * switches units inside the dialog.
 */
package com.lanretro.apps.activities.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.NumberPicker;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class DialogHelperTest {

    /**
     * Static because the lambdas write it. It keeps its value across tests, so each test reads it
     * only after its own dialog has answered.
     */
    private static Object[] result;

    private static AlertDialog show(DialogHelper.VGSelectorType type, String... params) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the dialog is built so the dialog's views inflate with the app's
        // styles.
        activity.setTheme(R.style.AppTheme);
        new DialogHelper().showVegSelection(activity, params, type,
                (selection, selected) -> result = new Object[]{selection, selected});
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void vegetarianShowsMilkAndEggOnly() {
        AlertDialog dialog = show(DialogHelper.VGSelectorType.VG, "1", "0", "1", "1", "1");
        assertNotNull(dialog.findViewById(R.id.radio_milk));
        assertNotNull(dialog.findViewById(R.id.radio_egg));
        assertNull(dialog.findViewById(R.id.radio_meat));
        assertNull(dialog.findViewById(R.id.radio_fish));
        assertNull(dialog.findViewById(R.id.radio_poultry));
        dialog.findViewById(R.id.text_egg).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Input 1,0,1,1,1 comes back as 1,1,0,0,0: the egg click set the second flag, and the
        // three flags the vegetarian dialog does not show return as 0.
        assertArrayEquals(new String[]{"1", "1", "0", "0", "0"}, (String[]) result[0]);
        assertEquals(DialogHelper.VGSelectorType.VG, result[1]);
    }

    @Test
    public void nonVegetarianAddsMeatFishAndPoultryAndReturnsThemInTheOrderItTakes() {
        AlertDialog dialog = show(DialogHelper.VGSelectorType.NVG, "0", "0", "1", "0", "0");
        assertNotNull(dialog.findViewById(R.id.radio_poultry));
        dialog.findViewById(R.id.radio_poultry).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Input 0,0,1,0,0 plus the poultry click returns 0,0,1,0,1, so poultry's flag is last and
        // the untouched third flag keeps its value.
        assertArrayEquals(new String[]{"0", "0", "1", "0", "1"}, (String[]) result[0]);
    }

    @Test
    public void aHeightInCentimetresSwitchesToFeetAndZeroInchesCanBeTaken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        new DialogHelper().showHeightWeightSelection(activity, new String[]{"170"}, DialogHelper.HWSelectorType.CM,
                (selection, selected) -> result = new Object[]{selection, selected});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.number_select_single_button).performClick();
        ((NumberPicker) dialog.findViewById(R.id.number_select_multiple_selector_1)).setValue(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After 170 cm is given, the switch button pressed and the first picker set to 5, the
        // second value comes back "0". So zero inches is accepted, and the returned type is FT.
        assertArrayEquals(new String[]{"5", "0"}, (String[]) result[0]);
        assertEquals(DialogHelper.HWSelectorType.FT, result[1]);
    }
}
