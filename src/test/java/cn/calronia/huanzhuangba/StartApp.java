/*
 * The test has no assertions: it passes unless a step throws, and its output is the printed log.
 * launch builds whatever activity an intent names, so the same helper serves both the launcher and
 * the activity it hands over to.
 */
package cn.calronia.huanzhuangba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here, and prints its log: the manifest's launcher
 * activity runs its splash out and the intent it starts is followed into the game activity.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Routes every Log call, including the Lua bridge's, to standard output.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = launch(intent);
        // Ten seconds is ample, since LogoActivityTest expects the hand-over between about 3.2 and
        // 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // If the splash started nothing, this is null and launch fails on getComponent.
        launch(shadowOf(splash).getNextStartedActivity());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("host: launching " + intent.getComponent().getClassName());
        // The class is loaded by name and given the intent; setup then drives it through create,
        // start, resume and visible.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
