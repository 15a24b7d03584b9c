/*
 * Launches the app and reads every row of the main list through Host.row, which scrolls each
 * position into view. It checks the titles and their mm:ss lengths, which come from the WAV
 * headers through Host.install. It also checks the sorted order, where the ad row falls, and that
 * a banner view is added.
 */
package com.valrono.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void launcherListsEachSoundByTitleWithItsLengthSortedWithAnAdRowAndBanner() {
        FunnyRingtoneMainActivity main = Host.<FunnyRingtoneMainActivity>launch().get();
        RecyclerView list = main.findViewById(R.id.rvRingtoneList);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Host.row(list, i).itemView;
            TextView title = row.findViewById(R.id.title);
            // A row with no title view is the ad row if it is a NativeAdLayout. Anything else
            // records "?" so the comparison fails.
            rows.add(title == null ? (row instanceof NativeAdLayout ? "ad" : "?")
                    : title.getText() + " " + ((TextView) row.findViewById(R.id.duration)).getText());
        }
        // Titles sort as strings, so 10 to 12 come before 2. The ad row sits at position 8, after
        // the first eight sounds.
        assertEquals(Arrays.asList("Funny Ringtone 1 00:01", "Funny Ringtone 10 00:02", "Funny Ringtone 11 00:06",
                "Funny Ringtone 12 00:04", "Funny Ringtone 2 00:02", "Funny Ringtone 3 00:03", "Funny Ringtone 4 00:01",
                "Funny Ringtone 5 00:04", "ad", "Funny Ringtone 6 00:02", "Funny Ringtone 7 00:05",
                "Funny Ringtone 8 00:01", "Funny Ringtone 9 00:03"), rows);
        assertTrue(((LinearLayout) main.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof AdView);
    }
}
