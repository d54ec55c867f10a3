/*
 * Holds the channel choice and the device facts it is based on: two marker-file paths, a boolean
 * meta-data reader and the SIM operator name. The tests expect LogoActivity to set sdkId from the
 * mm meta-data and these files. CommonBaseSdk then reads sdkId to choose the splash and to tag
 * payments.
 */
package com.mirolia.ul;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

public class CommonTool {
    /** 移动MM */
    public static final int YD_MM = 1;
    /** 移动和游戏 */
    public static final int YD_AND = 2;

    /** 当前sdk类型 */
    public static int sdkId;

    /** 外存根目录下的标记文件 */
    public static String cmgcFilePath = Environment.getExternalStorageDirectory() + "/cmgc";
    /**
     * Both paths are built once, when the class loads.
     */
    public static String mmsmsFilePath = Environment.getExternalStorageDirectory() + "/mmsms";

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 读取application中布尔型的meta-data, 没有则为false
     */
    public static boolean getMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle or key gives false, and Bundle.getBoolean also gives false for a
            // value that is not boolean.
            return info.metaData != null && info.metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 运营商名称
     */
    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }
}
