/*
 * Passes each SDK response string on to the Lua game and returns "".
 */
package org.cocos2dx.lua;

import com.mirolia.ul.CommonSdk;

public class ULCommonSdk implements CommonSdk {
	@Override
	public String response(String message) {
		ULNativeController.sendMsgToGame(message);
		System.out.println("CommonSdk response: " + message);
		return "";
	}
}
