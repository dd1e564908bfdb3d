/*
 * Types three texts in quick succession into a DelayAutoCompleteTextView. It checks that filtering
 * waits for the delay and then runs once, with the last text. It also checks that a left compound
 * drawable shows only while the wait and the filtering last. The adapter's Filter counts
 * performFiltering calls and records each constraint.
 */
package com.lanretro.apps.wigdets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.AppTestSupport;
import com.lanretro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(AppTestRunner.class)
public class DelayAutoCompleteTextViewTest {

    @Test
    public void filteringRunsOnceAfterTheDelayWithTheSpinnerShownMeanwhile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LinearLayout layout = new LinearLayout(activity);
        activity.setContentView(layout);
        DelayAutoCompleteTextView field = new DelayAutoCompleteTextView(activity, null);
        layout.addView(field);
        // Atomic because Filter runs performFiltering on its own worker thread.
        AtomicInteger filtered = new AtomicInteger();
        List<String> seen = new ArrayList<>();
        field.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public Filter getFilter() {
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        filtered.incrementAndGet();
                        seen.add(String.valueOf(constraint));
                        return new FilterResults();
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                    }
                };
            }
        });
        field.setAutoCompleteDelay(500);
        field.requestFocus();
        assertNull(field.getCompoundDrawables()[0]);

        field.setText("ba");
        field.setText("ban");
        field.setText("bana");
        // The drawable appears at once, while the filter has not yet been called.
        assertNotNull(field.getCompoundDrawables()[0]);
        assertEquals(0, filtered.get());

        // Advances the main looper past the 500 ms delay so the held request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Filtering then finishes off the main thread, so the loop waits for both the call and the
        // drawable's removal.
        AppTestSupport.idleUntil(() -> filtered.get() > 0 && field.getCompoundDrawables()[0] == null);
        assertEquals(1, filtered.get());
        // Only the last text reaches the filter; the two earlier ones were dropped during the
        // wait.
        assertEquals("[bana]", seen.toString());
    }
}
