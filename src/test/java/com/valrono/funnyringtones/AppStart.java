/*
 * Starts the app on a plain JVM. main hands this class to JUnit, and the Robolectric runner boots
 * a simulated 360 by 640 dp xhdpi device whose native graphics mode lets views be drawn into a
 * real bitmap. open prints the launched screen's name, its toolbar title and a line per list row,
 * then renders the window to a PNG.
 */
package com.valrono.funnyringtones;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start: opens the app under Robolectric as a device's launcher does, prints what the screen
 * shows and saves a picture of it as target/main-screen.png.
 * Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static void main(String[] args) {
        // Runs the single test method and collects its outcome instead of throwing.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit code 0 only when the test passed, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() throws IOException {
        Host.install();
        Activity activity = Host.launch().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.rvRingtoneList);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Host.row(list, i).itemView;
            TextView title = row.findViewById(R.id.title);
            TextView duration = row.findViewById(R.id.duration);
            // A row without a title view is printed as an ad row.
            System.out.println("Row " + i + ": " + (title == null ? "(ad)" : title.getText() + "  " + duration.getText()));
        }
        Host.row(list, 0);
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; createBitmap rejects a zero width or height,
        // so the screen must already be laid out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }
}
