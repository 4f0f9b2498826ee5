package com.zalvemex.cms_app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvemex.cms_app.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.StubServer;

/**
 * The app's start under Robolectric, its host here: starts the stand-in backend, opens the
 * launcher, waits until the home tab's requests are answered, prints the texts on screen and
 * draws the screen to target/start.png. Run with `mvn test -Dtest=StartApp`; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // setup runs create, start, resume and visible, so the screen has its size before it is
        // drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView total = (TextView) activity.findViewById(R.id.tv_total);
        // A 30 second cap keeps a missing answer from hanging the run; the drawing then uses
        // whatever is shown.
        long end = System.currentTimeMillis() + 30000;
        // The total comes with the product grid, the last of the home tab's answers to be shown.
        while (total.getText().length() == 0 && System.currentTimeMillis() < end) {
            // idleFor advances the paused main looper so posted callbacks run, and the sleep gives
            // the network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        for (int i = 0; i < 60; i++) { // a few more seconds for the pictures
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Sized from the decor view: 360x640 dp at xxhdpi gives 1080x1920 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap)); // starts the pictures' fade-in, which the second draw ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
