/*
 * After the engine's own onCreate, ULNativeController gets this activity and CommonBaseSdk gets a
 * ULCommonSdk to carry replies.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.mirolia.ul.CommonBaseSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: registers itself and the SDK's way back to Lua.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULNativeController.setAppActivity(this);
        CommonBaseSdk.setCommonSdk(new ULCommonSdk());
    }
}
