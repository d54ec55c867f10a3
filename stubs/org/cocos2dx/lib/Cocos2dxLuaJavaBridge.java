/*
 * Stand-in for the cocos2d-x engine's Lua VM: no Lua runs here. Each call is written to the log
 * as functionName(value), so a run shows what Lua was handed.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String functionName, String value) {
        Log.d("Cocos2dxLuaJavaBridge", functionName + "(" + value + ")");
        // Always 0 here, unlike cocos2d-x, where this is a native call into Lua.
        return 0;
    }
}
