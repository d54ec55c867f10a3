/*
 * Static bridge between Cocos2d-x Lua and Android. Lua calls these static methods with JSON
 * strings and gets JSON strings back. Messages to Lua go through sendMsgToGame, which calls the
 * Lua global function named by callFuncName on the GL thread of appActivity. setAppActivity and
 * setCallFuncName must both have run before any message is delivered, and messages sent earlier
 * are silently lost. The device-info helpers return fallback strings instead of throwing, and
 * getUniqueNumber hashes three of them into a UUID string.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eclipsesource.json.JsonObject;
import com.mirolia.ul.CommonBaseSdk;

import java.io.File;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ULNativeController {
    /**
     * Name of the Lua global that receives messages. While it is "", sendMsgToGame sends nothing.
     */
    static String callFuncName = "";
    /**
     * Needed by sendMsgToGame and saveImageToPhoto. Until it is set, both fail: the message is
     * swallowed in one case, and the save throws in the other.
     */
    static AppActivity appActivity = null;

    public static void setAppActivity(AppActivity context) {
        appActivity = context;
    }

    /**
     * 测试一个简单调用
     */
    public static String testString(String testStr) {
        // Echoes the input, sends it to Lua and also returns it.
        JsonObject result = new JsonObject();
        try {
            result.set("ret", testStr);
            result.set("test", "test true");
            sendMsgToGame(result.toString());
        } catch (Exception e) {
            result.set("err", e.toString());
        }
        return result.toString();
    }

    /**
     * 测试Table的调用
     */
    public static String testTable(String testStr) {
        // Parsing happens outside the try, so invalid JSON throws to the caller instead of adding
        // an "err" field.
        JsonObject result = JsonObject.readFrom(testStr);
        try {
            result.set("test", "test true");
            // Calls Lua directly on the caller's thread, unlike sendMsgToGame.
            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callFuncName, result.toString());
        } catch (Exception e) {
            result.set("err", e.toString());
        }
        return result.toString();
    }

    public static String getSimSerialNumber(Context c) {
        String simSN = "";
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // If the call throws, for example because a permission is missing, the result stays
            // "".
            simSN = tm.getSimSerialNumber();
        } catch (Exception e) {

        }
        return simSN;
    }

    public static String getIMEI(Context c) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {

        }
        return imei;
    }

    public static String getWLANMACAddress(Context c) {
        String wlanMac = "";
        try {
            WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // "No Wifi Device" is returned when there is no connection info. "" is returned when
            // any call throws.
            if (info != null) {
                wlanMac = info.getMacAddress();
            } else {
                wlanMac = "No Wifi Device";
            }
        } catch (Exception e) {

        }
        return wlanMac;
    }

    public static String getBluetoothMACAddress(Context c) {
        String bluetoothMac = "";
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                // When Bluetooth is off, this asks the user to enable it and returns the marker
                // text instead of an address. c must be able to start an activity.
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothMac = "Bluetooth not open";
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivity(intent);
                } else {
                    bluetoothMac = bluetoothAdapter.getAddress();
                }
            } else {
                bluetoothMac = "No Bluetooth Device";
            }
        } catch (Exception e) {
        }
        return bluetoothMac;
    }

    public static String getAndroidID(Context c) {
        // This error text is returned whenever the lookup throws.
        String androidId = "Get Android Id Error";
        try {
            androidId =
                    Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * 将手机的 硬件信息组合算法生成唯一标识码
     * 
     * @param c 执行环境上下文
     */
    public static String getUniqueNumber(Context c) {
        String wlanMac = getWLANMACAddress(c);
        String imei = getIMEI(c);
        String simSN = getSimSerialNumber(c);
        // The IMEI hash goes into the upper 32 bits of the high half. The low half is the MAC hash
        // OR the SIM hash, each sign-extended from int. Example: hashes 5, 1 and 2 give the high
        // half 0x0000000500000000 and the low half 3. A null string throws inside its try and
        // leaves that part at 0.
        long longImei = 0, longWlanMac = 0, longSimSN = 0;
        try {
            longImei = imei.hashCode();
            longImei = longImei << 32;
        } catch (Exception ex) {

        }
        try {
            longWlanMac = wlanMac.hashCode();
        } catch (Exception ex) {

        }
        try {
            longSimSN = simSN.hashCode();
        } catch (Exception ex) {

        }
        return new UUID(longImei, longWlanMac | longSimSN).toString();
    }

    /**
     * 向游戏发送消息
     */
    public static void sendMsgToGame(final String msgStr) {
        try {
            // With no callback name set, the message is dropped. If appActivity is null, the outer
            // catch swallows the exception.
            if (!callFuncName.equals("")) {
                // Runs the Lua call on the Cocos2d-x GL thread instead of the caller's thread.
                appActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callFuncName , msgStr);
                        } catch (Exception e) {
                            // 忽略回调报错
                        }
                    }
                });
            }
        } catch (Exception e) {
            // 忽略回调报错
        }
    }
    /**
     * 拷贝指定文本到剪切板
     */
    @SuppressLint("NewApi")
    public static String copyToClipBoard(String jsonStr) {
        // Expects {"text": ...}. "OK" is returned before the clipboard is written, because the
        // write is posted to the main thread.
        JsonObject jsonParam = JsonObject.readFrom(jsonStr);
        final String text = jsonParam.get("text").asString();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm =
                                (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Above API 11 the text is set as ClipData. Older versions use the plain setText
                // call.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipData clip = ClipData.newPlainText("text", text);
                    cm.setPrimaryClip(clip);
                } else {
                    cm.setText(text);
                }
            }

        });
        return "OK";
    }

    /**
     * 根据Uri获取本地图片路径
     * 
     * @param context 上下文
     * @param uri 图片的Uri
     */
    public static String getFilePathByContentResolver(Context context, Uri uri) {
        // A null uri gives null. A null cursor throws. A path is read only when exactly one row
        // comes back. A missing DATA column throws from getColumnIndexOrThrow, and the finally
        // block still closes the cursor.
        if (null == uri) {
            return null;
        }
        Cursor c =
                        context.getContentResolver().query(uri, null, null,
                                null, null);
        String filePath = null;
        if (c == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if (c.getCount() == 1 && c.moveToFirst()) {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    /**
     * 设置回调的lua函数名并调用该函数
     * 
     * @param funcName lua函数名
     */
    public static String setCallFuncName(String funcName) {
        // Stores the name, then at once calls that Lua function on the current thread with {"ret":
        // name} as a handshake. If that call fails, the name stays set and the error is returned
        // under "err".
        JsonObject result = new JsonObject();
        try {
            callFuncName = funcName;
            result.set("ret", funcName);
            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callFuncName, result.toString());
        } catch (Exception e) {
            result.set("err", e.toString());
        }
        return result.toString();
    }

    /**
     * 返回一条消息，测试用
     * 
     * @param jsonStr 传入参数
     */
    public static String router(String jsonStr) {
        // Ignores its input.
        return "{\"ret\":\"ok\"}";
    }

    /**
     * 返回外存根路径
     */
    public static String getExternalStorageDir(String jsonStr) {
        JsonObject result = new JsonObject();
        try {
            result.set("path", Environment.getExternalStorageDirectory().toString());
        } catch (Exception e) {
            result.set("err", e.toString());
        }
        return result.toString();
    }

    /**
     * 获得设备唯一ID
     */
    public static String getUUID(String jsonStr) {
        JsonObject result = new JsonObject();
        try {
            // Uses the Cocos2d-x activity context, not appActivity.
            String uuid = getUniqueNumber(Cocos2dxActivity.getContext());
            result.set("uuid", uuid);
        } catch (Exception e) {
            result.set("err", e.toString());
        }
        return result.toString();
    }

    /**
     * 获取这次调用的callfun名称
     */
    public static String getCallFuncName(String jsonStr) {
        JsonObject result = new JsonObject();
        try {
            result.set("callFuncName", callFuncName);
            result.set("ret", true);
        } catch (Exception e) {
            result.set("ret", false);
            result.set("err", e.toString());
        }
        return result.toString();
    }

    public static String sendMsgToSdk(String jsonStr) {
        JsonObject result = new JsonObject();
        try {
            // "info" holds the SDK reply. On failure only "ret": false is set, with no "err".
            result.set("info", CommonBaseSdk.JsonAPI(jsonStr));
            result.set("ret", true);
        } catch (Exception e) {
            result.set("ret", false);
        }
        return result.toString();
    }

    /**
     * 保存图片到相册
     */
    public static String saveImageToPhoto(String jsonStr){

        // Expects {"imagePath": ...}. The result is "" in every case. A missing file does nothing.
        JsonObject jsonParam = JsonObject.readFrom(jsonStr);
        String imagePath = jsonParam.get("imagePath").asString();
        File file = new File(imagePath);
        if(file.exists())
        {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // The bitmap is copied into the media store, and the returned content URI is resolved
            // back to a file path for the scan. A file that is no image gives no URI, and a URI may
            // resolve to no path; neither is scanned.
            String url = MediaStore.Images.Media.insertImage(appActivity.getContentResolver(), bitmap, "title", "description");
            String path = getFilePathByContentResolver(appActivity, url == null ? null : Uri.parse(url));
            if(path == null){
                return "";
            }
            // From KitKat on, only the saved file is scanned. Older versions broadcast a
            // media-mounted intent for its path to trigger a rescan.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File scanFile = new File(path); // 指定要扫描的文件
                Uri contentUri = Uri.fromFile(scanFile);
                mediaScanIntent.setData(contentUri);
                appActivity.sendBroadcast(mediaScanIntent); // 扫描文件并更新到媒体库
            }else{
                appActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + path)));
            }

        }
        return "";
    }

}
