/*
 * Checks the game's path to billing. sendMsgToSdk passes a JSON request to CommonBaseSdk.JsonAPI
 * and answers with the result as an escaped string under info, with ret true. The same result
 * reaches Lua on the next main-looper pass. Setup fixes the channel to AND, payments to unpaid and
 * the Lua function name before each test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirolia.ul.CommonBaseSdk;
import com.mirolia.ul.CommonTool;

import carrier.billing.CarrierBilling;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendMsgToSdkTest {
    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        CommonTool.sdkId = CommonTool.YD_AND;
        CarrierBilling.setPaid(false);
        ULNativeController.setCallFuncName("onMsg");
    }

    @Test
    public void payReachesLuaUnpaid() {
        String result = "{\"cmd\":\"pay\",\"payCode\":\"001\",\"sdkId\":" + CommonTool.YD_AND
                + ",\"ret\":false}";
        // Because info holds the result as a string, its quotes come back escaped:
        // {"info":"{\"cmd\":\"pay\",...}","ret":true}.
        assertEquals("{\"info\":\"" + result.replace("\"", "\\\"") + "\",\"ret\":true}",
                ULNativeController.sendMsgToSdk("{\"cmd\":\"pay\",\"payCode\":\"001\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 0 is the reply to setCallFuncName in setup; the payment result follows it.
        assertEquals("onMsg(" + result + ")", ULNativeControllerTest.lua().get(1));
    }

    @Test
    public void paidWhenTheStandInSaysSo() {
        CarrierBilling.setPaid(true);
        CommonTool.sdkId = CommonTool.YD_MM;
        // JsonAPI is called directly here and returns the bare result, with no info wrapper.
        assertEquals("{\"cmd\":\"pay\",\"payCode\":\"002\",\"sdkId\":" + CommonTool.YD_MM
                + ",\"ret\":true}", CommonBaseSdk.JsonAPI("{\"cmd\":\"pay\",\"payCode\":\"002\"}"));
    }

    @Test
    public void badRequestsAnswerFalse() {
        for (String request : new String[] {"{\"cmd\":\"login\",\"payCode\":\"001\"}",
                "{\"cmd\":\"pay\"}", "{\"cmd\":", "{}"}) {
            // An unknown cmd, a missing payCode, cut-off JSON and an empty object each answer
            // {"ret":false} without throwing.
            assertEquals(request, "{\"ret\":false}", ULNativeController.sendMsgToSdk(request));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // None of the bad requests reaches Lua; only setup's name reply is logged.
        assertEquals(List.of("onMsg({\"ret\":\"onMsg\"})"), ULNativeControllerTest.lua());
    }
}
