/*
 * Checks that the splash screen shows the logo drawable, and that between 3.2 and 4 seconds it
 * starts AppActivity and finishes. It also checks that messages then reach Lua. The second test
 * checks how the channel follows the mm meta-data flag and the two marker files, and that
 * hasThirdFlash follows that choice.
 */
package com.mirolia.ul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import cn.calronia.huanzhuangba.R;

import java.io.File;
import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ULNativeController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    @Test
    public void splashHandsOverToGameActivity() {
        // Frames then follow the clock, so the splash's fade runs as time passes.
        ShadowChoreographer.setPaused(true);
        // setup runs create through resume, so the splash's timing starts here.
        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ImageView logo = splash.findViewById(R.id.logo);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        runFrames(3200);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing may have started by 3.2 s and something must by 4 s, so the extra 800 ms spans
        // the hand-over.
        runFrames(800);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The game activity is built first so that its onCreate registers the reply path before
        // any message is sent.
        Robolectric.buildActivity(AppActivity.class, game).setup();
        ULNativeController.setCallFuncName("onMsg");
        ULNativeController.sendMsgToGame("hello");
        // Delivery is posted to the main looper, which only advances here; two 16 ms steps are
        // enough.
        runFrames(32);
        // Entry 0 is setCallFuncName's own {"ret":"onMsg"} reply, which ULNativeControllerTest
        // shows is logged at once, so the message is entry 1.
        assertEquals("onMsg(hello)",
                ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(1).msg);
    }

    @Test
    public void channelFollowsMetaDataThenMarkerFiles() throws Exception {
        // mm meta-data, cmgc file, mmsms file -> channel
        Object[][] cases = {
                {true, false, false, CommonTool.YD_MM},
                {true, true, false, CommonTool.YD_AND},
                {false, false, true, CommonTool.YD_MM},
                {false, true, true, CommonTool.YD_MM},
                {false, false, false, CommonTool.YD_AND},
        };
        Context context = RuntimeEnvironment.getApplication();
        for (Object[] c : cases) {
            // The installed package's meta-data bundle is edited in place, so getMeta sees each
            // case's flag.
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(
                    context.getPackageName()).applicationInfo.metaData.putBoolean("mm", (Boolean) c[0]);
            marker(CommonTool.cmgcFilePath, (Boolean) c[1]);
            marker(CommonTool.mmsmsFilePath, (Boolean) c[2]);
            // Only create runs, and the test expects sdkId to be set by then; no splash time
            // passes.
            Robolectric.buildActivity(LogoActivity.class).create();
            assertEquals(c[3], CommonTool.sdkId);
            assertEquals(c[3].equals(CommonTool.YD_AND), CommonBaseSdk.hasThirdFlash());
        }
    }

    /**
     * Advances the clock in 16 ms steps, about one frame each. 3200 gives 200 steps, and a value
     * that is not a multiple of 16 rounds up: 20 gives two steps, or 32 ms.
     */
    private static void runFrames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Puts the file into the wanted state and leaves it alone if it is already there; the
     * assertion fails only if creating or deleting fails.
     */
    private static void marker(String path, boolean present) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        assertTrue(present ? file.exists() || file.createNewFile() : !file.exists() || file.delete());
    }
}
