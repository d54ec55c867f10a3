/*
 * Checks ULNativeController's Lua-facing calls against a started AppActivity: delivery to Lua, the
 * test echoes, the storage path, device identifiers, the clipboard and saving an image to the
 * gallery. What Lua receives is read back from the log in order. Posted work shows only after the
 * main looper is idled. The callback name is emptied before each test so that earlier tests leave
 * nothing deliverable.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eclipsesource.json.ParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ULNativeControllerTest {
    private AppActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // An empty name means no callback is set, and the first test shows messages are dropped
        // then.
        ULNativeController.callFuncName = "";
    }

    /** What Lua has been handed, through the bridge stand-in's log. */
    static List<String> lua() {
        // Collects the messages logged under the bridge's tag, in logging order.
        return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void callbackReachesLuaOnceNamed() {
        // A message sent before a name is set is lost for good: it never appears, even after
        // idling or once a name is set.
        ULNativeController.sendMsgToGame("dropped");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), lua());

        // Naming the function returns {"ret":"onMsg"} and hands that same reply to Lua at once,
        // without the looper.
        assertEquals("{\"ret\":\"onMsg\"}", ULNativeController.setCallFuncName("onMsg"));
        assertEquals(List.of("onMsg({\"ret\":\"onMsg\"})"), lua());
        assertEquals("{\"callFuncName\":\"onMsg\",\"ret\":true}",
                ULNativeController.getCallFuncName(""));
        ULNativeController.sendMsgToGame("a");
        assertEquals("", new ULCommonSdk().response("b"));
        // sendMsgToGame and response both post their message, so only the name reply is logged
        // until the looper idles; response returns "" at once.
        assertEquals(1, lua().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onMsg({\"ret\":\"onMsg\"})", "onMsg(a)", "onMsg(b)"), lua());
    }

    @Test
    public void testCallsAnswer() {
        ULNativeController.setCallFuncName("f");
        // testString wraps its argument as ret, testTable adds a test field to the given object,
        // and both also send the answer to Lua.
        assertEquals("{\"ret\":\"x\",\"test\":\"test true\"}", ULNativeController.testString("x"));
        assertEquals("{\"a\":1,\"test\":\"test true\"}", ULNativeController.testTable("{\"a\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        // testTable's answer is logged before testString's although testString was called first,
        // and the test depends on that order.
        assertEquals(List.of("f({\"ret\":\"f\"})", "f({\"a\":1,\"test\":\"test true\"})",
                "f({\"ret\":\"x\",\"test\":\"test true\"})"), lua());
        // A body that is not JSON throws ParseException to the caller instead of answering.
        assertThrows(ParseException.class, () -> ULNativeController.testTable("{bad"));
        // router answers {"ret":"ok"} for any argument.
        assertEquals("{\"ret\":\"ok\"}", ULNativeController.router("anything"));
    }

    @Test
    public void externalStorageDir() {
        // With an empty argument, the answer gives the storage root under path.
        assertEquals("{\"path\":\"" + Environment.getExternalStorageDirectory() + "\"}",
                ULNativeController.getExternalStorageDir(""));
    }

    @Test
    public void deviceIdentity() {
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimSerialNumber("89860000000000000002");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:00:00:03");
        shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // The expected UUID comes from the ids' String hash codes. The device id's hash fills the
        // high half's top 32 bits, so a hash of 1 gives 0x0000000100000000. The MAC and SIM serial
        // hashes are OR-ed into the low half, and a negative hash sign-extends to set its top 32
        // bits.
        UUID expected = new UUID((long) "860000000000001".hashCode() << 32,
                (long) "02:00:00:00:00:03".hashCode() | (long) "89860000000000000002".hashCode());
        assertEquals("{\"uuid\":\"" + expected + "\"}", ULNativeController.getUUID(""));

        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The Android id comes back as plain text, not JSON.
        assertEquals("a1b2", ULNativeController.getAndroidID(game));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // With Bluetooth off, a text message is returned and the system request to turn it on is
        // started.
        assertEquals("Bluetooth not open", ULNativeController.getBluetoothMACAddress(game));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(game).getNextStartedActivity().getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        // Once Bluetooth is enabled, the adapter's address comes back as plain text.
        assertEquals("00:11:22:33:44:55", ULNativeController.getBluetoothMACAddress(game));
    }

    @Test
    public void copyToClipBoard() {
        // OK is returned at once, but the clip is set in posted work, so the clipboard holds "hi"
        // only after idling.
        assertEquals("OK", ULNativeController.copyToClipBoard("{\"text\":\"hi\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Without text, the call throws rather than answering.
        assertThrows(NullPointerException.class, () -> ULNativeController.copyToClipBoard("{}"));
    }

    @Test
    public void saveImageToPhoto() throws Exception {
        File image = new File(game.getCacheDir(), "shot.png");
        // A missing file answers "" and broadcasts nothing.
        assertEquals("", ULNativeController.saveImageToPhoto("{\"imagePath\":\"" + image + "\"}"));
        assertEquals(List.of(), shadowOf(game.getApplication()).getBroadcastIntents());

        try (FileOutputStream out = new FileOutputStream(image)) {
            // Only a PNG signature is written; it passes as an image because Robolectric's bitmap
            // decoding accepts invalid data by default.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        assertEquals("", ULNativeController.saveImageToPhoto("{\"imagePath\":\"" + image + "\"}"));
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        // A saved image is announced by one media-scanner broadcast whose data path names the
        // saved copy.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan names the copy that the MediaStore holds.
        try (Cursor media = game.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(media.moveToFirst());
            assertEquals(scan.getData().getPath(),
                    media.getString(media.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
        // The copy must exist on disk as well as in the MediaStore.
        assertTrue(new File(scan.getData().getPath()).exists());

        // A file that is no image is not saved, and nothing is scanned.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertEquals("", ULNativeController.saveImageToPhoto("{\"imagePath\":\"" + image + "\"}"));
        // The count stays at the one earlier broadcast.
        assertEquals(1, shadowOf(game.getApplication()).getBroadcastIntents().size());
    }
}
