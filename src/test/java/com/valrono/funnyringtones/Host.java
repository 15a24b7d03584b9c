/*
 * Makes the app run under Robolectric as it would on a device, and gives the tests helpers that
 * drive its screens and the main looper. install must run before any activity is built: it tells
 * ShadowMediaPlayer how long each raw sound lasts, using the WAV header, so players complete after
 * that time. It also places the public folders under external storage. launch and follow both go
 * through start, which sets up the activity and then idles the looper. Most helpers end with idle,
 * so the views they return already reflect posted work.
 */
package com.valrono.funnyringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device's part for the app under Robolectric, shared by the start (AppStart) and the tests:
 * the player learns each raw sound's length from the sound file's own header, the public folders
 * lie under external storage as on a device, and the app is opened through its launcher entry.
 */
public final class Host {
    private Host() {
    }

    public static void install() {
        final Application app = RuntimeEnvironment.getApplication();
        // The provider is consulted for each data source a player is given. It rebuilds the
        // android.resource URI of every R.raw field and compares it to that source. A source that
        // matches no raw sound gets null.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            for (Field field : R.raw.class.getFields()) {
                try {
                    // R.raw fields are static, so no instance is needed to read the id.
                    int id = field.getInt(null);
                    if (DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id).equals(dataSource)) {
                        // The second MediaInfo argument is the preparation delay, so prepare
                        // finishes at once and only the sound's own length takes looper time.
                        return new ShadowMediaPlayer.MediaInfo(wavMillis(app.getResources().openRawResource(id)), 0);
                    }
                } catch (IllegalAccessException | IOException e) {
                    // The lambda cannot throw checked exceptions, so reflection and read failures
                    // are rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
            return null;
        });
        // After this, getExternalStoragePublicDirectory resolves its folders under the external
        // storage root, as it does on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Length of a WAV file: its data bytes over its byte rate. */
    static int wavMillis(InputStream in) throws IOException {
        // The whole file is read into memory; RIFF fields are little-endian.
        ByteBuffer wav = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        in.close();
        long byteRate = 0;
        // Chunks start after the 12-byte RIFF header. Each chunk is a 4-byte id, a 4-byte size and
        // then its body, so the next chunk lies 8 plus size bytes on. The loop stops when fewer
        // than 8 bytes remain for a header.
        for (int pos = 12; pos + 8 <= wav.limit(); pos += 8 + wav.getInt(pos + 4)) {
            String id = new String(wav.array(), pos, 4, "US-ASCII");
            if (id.equals("fmt ")) {
                // The byte rate sits 8 bytes into the fmt body, after format, channels and sample
                // rate. It is masked to read as unsigned.
                byteRate = wav.getInt(pos + 16) & 0xffffffffL;
            } else if (id.equals("data")) {
                // Multiplying before dividing keeps millisecond precision, and long arithmetic
                // avoids overflow. For example, 88200 data bytes at 44100 bytes/s give
                // 88200*1000/44100 = 2000 ms. A data chunk that comes before any fmt chunk leaves
                // byteRate at 0, and the division throws ArithmeticException.
                return (int) ((wav.getInt(pos + 4) & 0xffffffffL) * 1000 / byteRate);
            }
        }
        throw new IOException("no data chunk");
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names, as a device's launcher does. */
    public static <T extends Activity> ActivityController<T> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own launcher entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // The explicit class name lets start read the component to pick the activity class.
        return start(intent.setClassName(info.packageName, info.name));
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> ActivityController<T> follow(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one started activity.
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            // The cast is unchecked: a T that differs from the started class fails only where the
            // caller uses the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, post-create, resume and visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // Runs whatever those lifecycle callbacks posted before the caller inspects the
            // screen.
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        // Runs the tasks that are due now without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper: players advance, posted work runs. */
    public static void wait(int millis) {
        // Moves the looper clock forward; for example, wait(2100) lets a 2000 ms sound reach its
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row at an adapter position, scrolled into view. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Without the scroll, a position outside the laid-out rows has no view holder. The idle
        // lets the list lay out and bind it.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Runs the main looper until the condition holds, for work that a background thread hands back. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives at most 200 rounds of 10 ms, about two seconds of real time. The sleep lets the
        // worker thread finish, and idle delivers what it posted to the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Taps the toolbar's navigation button (drawer, up or back arrow). */
    public static void tapNavigation(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button has no id, so it is found as the ImageButton child whose
            // drawable is the toolbar's navigation icon.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        idle();
    }

    /** Opens the drawer with the toolbar's button and picks an item; gives the screen it starts. */
    public static <T extends Activity> ActivityController<T> openFromDrawer(Activity from, int item) {
        DrawerLayout drawer = from.findViewById(R.id.drawer_layout);
        tapNavigation(from);
        slide(drawer);
        // Opening is checked with isDrawerOpen, and closing with the stricter isDrawerVisible,
        // which is true while any part of the drawer still shows.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            throw new AssertionError("drawer closed");
        }
        ((NavigationView) from.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        slide(drawer);
        if (drawer.isDrawerVisible(GravityCompat.START)) {
            throw new AssertionError("drawer open");
        }
        // Assumes that the picked item started an activity.
        return follow(from);
    }

    private static void slide(DrawerLayout drawer) {
        for (int frame = 0; frame < 30; frame++) { // the animation frames of the drawer's slide
            // computeScroll advances the drawer's settle step. The 30 frames of 20 ms give 600 ms
            // of looper time.
            drawer.computeScroll();
            wait(20);
        }
    }

    /** The resource that an image view's drawable was loaded from. */
    public static int drawableId(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The text of the snackbar that the activity shows. */
    public static String snackbar(Activity activity) {
        // Idles first so that the snackbar's posted show has run before its text is looked up.
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }
}
