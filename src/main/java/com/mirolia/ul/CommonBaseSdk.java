/*
 * Holds the SDK's shared static state, including the CommonSdk that carries results back to the
 * game, and answers the game's JSON pay requests through CarrierBilling. setCommonSdk must run
 * before JsonAPI, because JsonAPI always reports through commonSdk. CommonTool.sdkId must be
 * chosen before hasThirdFlash or a payment runs.
 */
package com.mirolia.ul;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;

import carrier.billing.CarrierBilling;

public class CommonBaseSdk {
    /** assets中的配置文件 */
    public static String configFileName = "config.json";
    public static JsonObject sConfigJsonObject = null;

    /** 向游戏回传消息 */
    static CommonSdk commonSdk = null;

    public static void setCommonSdk(CommonSdk sdk) {
        commonSdk = sdk;
    }

    /**
     * 和游戏渠道的sdk在游戏前显示自己的闪屏
     */
    public static boolean hasThirdFlash() {
        return CommonTool.sdkId == CommonTool.YD_AND;
    }

    public static void showThirdFlashWithCallback(final ICallback callback, Activity activity) {
        // The game's callback runs only when CarrierBilling calls done.
        CarrierBilling.showSplash(activity, new Runnable() {
            @Override
            public void run() {
                callback.doCallback();
            }
        });
    }

    /**
     * 游戏对sdk的请求: {"cmd":"pay","payCode":"..."}; 结果同时回传给游戏
     */
    public static String JsonAPI(String json) {
        // Bad JSON throws ParseException, and a missing cmd or payCode throws NullPointerException
        // from asString on null; the tests expect sendMsgToSdk to turn each of these into
        // {"ret":false}.
        JsonObject request = JsonObject.readFrom(json);
        if (!"pay".equals(request.get("cmd").asString())) {
            throw new IllegalArgumentException("unknown cmd: " + json);
        }
        String payCode = request.get("payCode").asString();
        JsonObject result = new JsonObject();
        result.set("cmd", "pay");
        result.set("payCode", payCode);
        result.set("sdkId", CommonTool.sdkId);
        // With sdkId 2, payCode "001" and no charge, the message is
        // {"cmd":"pay","payCode":"001","sdkId":2,"ret":false}, with keys in insertion order.
        result.set("ret", CarrierBilling.pay(CommonTool.sdkId, payCode));
        String message = result.toString();
        // If setCommonSdk was never called, this throws after the payment has already run.
        commonSdk.response(message);
        return message;
    }
}
