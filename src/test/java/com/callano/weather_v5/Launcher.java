/*
 * Starts the app once for inspection rather than assertion: it runs the local server, opens
 * MainActivity, lets it load, prints every shown text and writes the window as a PNG. NATIVE
 * graphics mode makes draw put real pixels into the bitmap, and printTexts walks the decor view
 * tree depth first.
 */
package com.callano.weather_v5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callano.weather_v5.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: the stand-in server, then MainActivity under Robolectric; prints the
 * texts the screen shows and saves target/screenshot.png. Run with `mvn test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + TestSupport.serve());
        TestSupport.deviceFolder();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Two seconds of main-looper time let the weather request finish and the screen fill
        // before anything is read.
        TestSupport.idleFor(2000);
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality value
        // 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * A view that is not shown is skipped together with its whole subtree; empty texts are not
     * printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
