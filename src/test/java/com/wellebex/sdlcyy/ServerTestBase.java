package com.wellebex.sdlcyy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.wellebex.server.HospitalServer;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the hospital server stand-in on the configured port around each test, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    @Before
    public void startServer() throws Exception {
        Properties config = new Properties();
        config.load(RuntimeEnvironment.getApplication().getAssets().open("config.properties"));
        HospitalServer.start(Integer.parseInt(config.getProperty("server_port")));
    }

    @After
    public void stopServer() {
        HospitalServer.stop();
    }

    /** Starts the screen as HsBaseActivity.openActivity does, with a back button and maybe a right button. */
    public static <T extends Activity> T start(Class<T> screen, int moduleType, String rightText, String data) {
        Intent style = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("moduleType", moduleType)
                .putExtra("title", screen.getSimpleName()).putExtra("leftIcon", "back").putExtra("leftText", "返回")
                .putExtra("rightText", rightText).putExtra("data", data);
        return Robolectric.buildActivity(screen, style).setup().get();
    }

    /** Starts the screen that the activity opened last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished child's result to the screen that opened it for result. */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue("the screen did not finish", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Lets the main thread run until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
