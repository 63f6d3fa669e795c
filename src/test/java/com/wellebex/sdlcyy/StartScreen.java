package com.wellebex.sdlcyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdlcyy.activity.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: plain `mvn test` skips it): starts -Dactivity (a class under
 * com.wellebex.sdlcyy.activity, MainActivity by default, which starts as the launcher starts it) with -Dmodule
 * and -Ddata under Robolectric, with the hospital server stand-in running, prints the texts shown and saves a
 * screenshot to -Dpng (target/screenshot.png by default).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends ServerTestBase {
    @Test
    public void start() throws Exception {
        Class<? extends Activity> screen = Class.forName("com.wellebex.sdlcyy.activity."
                + System.getProperty("activity", "MainActivity")).asSubclass(Activity.class);
        Activity shown = screen == MainActivity.class ? Robolectric.setupActivity(MainActivity.class)
                : start(screen, Integer.getInteger("module", 0), System.getProperty("right"), System.getProperty("data"));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = shown.getWindow().getDecorView();
        print(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String png = System.getProperty("png", "target/screenshot.png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
