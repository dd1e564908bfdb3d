/*
 * Tests the profile form of MyProfileActivity against the test server, for a user without goals
 * whom sign in sends to this screen. profile waits for the server data to load; pick drives a
 * measure's number dialog, and fillPage1 uses it to enter a valid first page. The tests cover
 * filling from the server and the order of Next's checks, unit and 12-hour time display,
 * decimalToParams, and the page-3 goal rules through saving, checking both the server's stored
 * preference and a reloaded form.
 */
package com.lanretro.apps.activities.profile;

import static com.lanretro.apps.AppTestSupport.call;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.newMobile;
import static com.lanretro.apps.AppTestSupport.next;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static com.lanretro.apps.AppTestSupport.signIn;
import static com.lanretro.apps.AppTestSupport.type;
import static com.lanretro.apps.AppTestSupport.toastAfter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MyProfileActivityTest {

    /**
     * The wait for the progress overlay to be GONE makes sure the server's profile data has been
     * filled into the form.
     */
    static MyProfileActivity profile() throws Exception {
        String email = newEmail();
        serverUser(email, newMobile(), null, null);
        MyProfileActivity profile = signIn(email);
        idleUntil(() -> profile.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE);
        return profile;
    }

    /**
     * Reads one part of a measure cell, its value or unit text, by looking the part id up inside
     * the cell view.
     */
    static String cell(MyProfileActivity profile, int cell, int part) {
        return ((TextView) profile.findViewById(cell).findViewById(part)).getText().toString();
    }

    /**
     * Taps a measure, sets the picker's values and presses OK; switch first taps the unit button.
     */
    static void pick(MyProfileActivity profile, int cell, boolean switchUnit, int... values) {
        profile.findViewById(cell).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows either a single picker or a pair; whichever layout is visible decides
        // how many values are set.
        boolean single = dialog.findViewById(R.id.number_select_single_layout).getVisibility() == View.VISIBLE;
        if (switchUnit) {
            // The unit button differs with the layout on show, and the layout is read again after
            // switching because a unit change can swap one picker for two, as height does in FT.
            dialog.findViewById(single ? R.id.number_select_single_button : R.id.number_select_multi_button).performClick();
            single = dialog.findViewById(R.id.number_select_single_layout).getVisibility() == View.VISIBLE;
        }
        // With two pickers the first holds the whole part and the second the decimal digit, so 72
        // and 5 give 72.5; values must not outnumber the pickers.
        int[] pickers = single ? new int[]{R.id.number_select_single_selector}
                : new int[]{R.id.number_select_multiple_selector_1, R.id.number_select_multiple_selector_2};
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) dialog.findViewById(pickers[i])).setValue(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the OK handler's update of the cell text has run before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Enters valid page-1 values (female, weight 58.5, height 162, age 29, regular exercise, no
     * habits), which the save test later finds in the server's stored preference.
     */
    static void fillPage1(MyProfileActivity profile) {
        profile.findViewById(R.id.gender_female).performClick();
        pick(profile, R.id.weight, false, 58, 5);
        pick(profile, R.id.height, false, 162);
        pick(profile, R.id.age, false, 29);
        profile.findViewById(R.id.regular).performClick();
        profile.findViewById(R.id.habits_none).performClick();
    }

    @Test
    public void page1IsFilledFromTheServerAndNextChecksTheFieldsInOrder() throws Exception {
        MyProfileActivity profile = profile();
        assertEquals("Asha Rao", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        // The stored mobile is ten digits starting with 9.
        assertTrue(((TextView) profile.findViewById(R.id.mobile)).getText().toString().matches("9[0-9]{9}"));
        // Wake-up and sleep show their defaults before anything is picked.
        assertEquals("07:00", cell(profile, R.id.wakeup, R.id.cell_value));
        assertEquals("pm", cell(profile, R.id.sleep, R.id.cell_unit));

        // Each row is a field, the text typed into it, and the toast Next must give, or null to
        // type without pressing Next; the rows pin the order name, email, mobile, and a valid
        // mobile moves the complaint on to the missing gender.
        String[][] steps = {
                {"name", "Al", "Please enter a valid name"},
                {"name", "Asha Rao", null},
                {"email", "asha@mail", "Please enter a valid email"},
                {"email", "asha@mail.example", null},
                {"mobile", "98765", "Please enter a valid mobile number"},
                {"mobile", "9876543210", "Please select a gender"}};
        for (String[] step : steps) {
            // Any field name other than name or email maps to the mobile field.
            int id = step[0].equals("name") ? R.id.name : step[0].equals("email") ? R.id.email : R.id.mobile;
            type(profile, id, step[1]);
            if (step[2] != null) {
                profile.findViewById(R.id.next_button).performClick();
                assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            }
        }
        profile.findViewById(R.id.gender_male).performClick();
        profile.findViewById(R.id.next_button).performClick();
        // After gender, Next checks weight, height and age in that order, each only once the ones
        // before it are valid.
        assertEquals("Please enter a valid weight", ShadowToast.getTextOfLatestToast());
        pick(profile, R.id.weight, false, 72, 5);
        // Picking a weight also writes it into the usual-weight cell.
        assertEquals("72.5", cell(profile, R.id.usualweight, R.id.cell_value));
        profile.findViewById(R.id.next_button).performClick();
        assertEquals("Please enter a valid height", ShadowToast.getTextOfLatestToast());
        pick(profile, R.id.height, false, 170);
        profile.findViewById(R.id.next_button).performClick();
        assertEquals("Please enter a valid Age ", ShadowToast.getTextOfLatestToast());
        pick(profile, R.id.age, false, 41);
        profile.findViewById(R.id.next_button).performClick();
        // With every page-1 check passing, Next shows page 3 and hides page 1.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_page_3).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_page_1).getVisibility());
    }

    @Test
    public void thePickerSwitchesUnitsAndTheTimeDialogKeeps12HourTimes() throws Exception {
        MyProfileActivity profile = profile();
        // Switching the weight unit gives LB with two pickers, so 154 and 2 read 154.2; switching
        // height gives FT, where 5 and 8 read 5.8.
        pick(profile, R.id.weight, true, 154, 2);
        assertEquals("154.2", cell(profile, R.id.weight, R.id.cell_value));
        assertEquals("LB", cell(profile, R.id.weight, R.id.cell_unit));
        pick(profile, R.id.height, true, 5, 8);
        assertEquals("5.8", cell(profile, R.id.height, R.id.cell_value));
        assertEquals("FT", cell(profile, R.id.height, R.id.cell_unit));

        profile.findViewById(R.id.wakeup).performClick();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        // The TimePicker is found by walking the dialog window's view tree.
        TimePicker picker = findTimePicker(time.getWindow().getDecorView());
        assertEquals(7, (int) picker.getCurrentHour());
        // 22:05 is set as a 24-hour value and must show as 10:05 with a PM unit.
        picker.setCurrentHour(22);
        picker.setCurrentMinute(5);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10:05", cell(profile, R.id.wakeup, R.id.cell_value));
        assertEquals("PM", cell(profile, R.id.wakeup, R.id.cell_unit));
    }

    /**
     * Depth-first search returning the first TimePicker in child order, or null when the tree
     * holds none.
     */
    private static TimePicker findTimePicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TimePicker found = findTimePicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void decimalToParamsSplitsAStoredDecimal() throws Exception {
        MyProfileActivity profile = profile();
        // The assertions pin the split at the dot: "0" for a missing or empty fraction, "0" and
        // "0" for an empty string, ".5" kept whole as the first part, and the minus sign of
        // "-3.25" dropped.
        assertArrayEquals(new String[]{"72", "5"}, profile.decimalToParams("72.5"));
        assertArrayEquals(new String[]{"170", "0"}, profile.decimalToParams("170"));
        assertArrayEquals(new String[]{"0", "0"}, profile.decimalToParams(""));
        assertArrayEquals(new String[]{"5", "0"}, profile.decimalToParams("5."));
        assertArrayEquals(new String[]{".5", "0"}, profile.decimalToParams(".5"));
        assertArrayEquals(new String[]{"3", "25"}, profile.decimalToParams("-3.25"));
    }

    @Test
    public void twoGoalsOneASideAreSavedAndHomeOpens() throws Exception {
        MyProfileActivity profile = profile();
        DrawerLayout drawer = profile.findViewById(R.id.drawer_layout);
        // The drawer stays locked closed until preferences are saved.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        fillPage1(profile);
        profile.findViewById(R.id.next_button).performClick();

        profile.findViewById(R.id.profile_page3_save).performClick();
        // Saving with no goal chosen asks for two.
        assertEquals("Please select two goals", ShadowToast.getTextOfLatestToast());
        // Two goals from the same side are refused with a toast, so only the first stays chosen
        // and saving still asks for two.
        profile.findViewById(R.id.loose_weight).performClick();
        profile.findViewById(R.id.gain_weight).performClick();
        assertEquals("Please select goal from other side", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.profile_page3_save).performClick();
        assertEquals("Please select two goals", ShadowToast.getTextOfLatestToast());
        // A goal from the other side is accepted, and a third pick is refused at the limit of two.
        profile.findViewById(R.id.start_running).performClick();
        profile.findViewById(R.id.wakeup_early).performClick();
        assertEquals("You can select only 2 goal", ShadowToast.getTextOfLatestToast());

        // toastAfter returns the toast raised by the click; after saving, the drawer unlocks,
        // preferences count as initialized, and the profile finishes while home starts.
        assertEquals("Preferences Saved", toastAfter(() -> profile.findViewById(R.id.profile_page3_save).performClick()));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        assertTrue(Configurations.hasPreferencesInitialized());
        HomeScreenActivity home = next(profile);
        assertTrue(profile.isFinishing());

        // The server's stored preference is read with the same token and must hold the goals and
        // page-1 values chosen above.
        JsonNode saved = call(AppConfig.AppUrls.GET_PREFERENCE, Configurations.getUserToken()).get("data").get("preference");
        assertEquals("Losing Weight", saved.get("healthGoal").asText());
        assertEquals("Start Running", saved.get("lsGoal").asText());
        assertEquals("58.5", saved.get("weight").asText());
        assertEquals("None", saved.get("habits").get(0).asText());
        assertEquals("Regular", saved.get("excercise_pattern").asText());

        // A second profile screen loads the saved preference, so its weight cell shows 58.5 and
        // the two saved goals already fill the limit.
        MyProfileActivity again = org.robolectric.Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        idleUntil(() -> again.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE);
        assertEquals("58.5", cell(again, R.id.weight, R.id.cell_value));
        // A valid mobile is typed so Next passes page 1 and the goal buttons can be reached.
        type(again, R.id.mobile, "9876543210");
        again.findViewById(R.id.next_button).performClick();
        // With both saved goals restored, any further goal is refused.
        again.findViewById(R.id.gain_weight).performClick();
        assertEquals("You can select only 2 goal", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeScreenActivity.class, home.getClass());
    }
}
