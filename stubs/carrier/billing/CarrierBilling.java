/*
 * Stand-in for the carrier billing SDK of the MM and AND channels: no splash is shown and nothing
 * is charged. Every payment answers unpaid unless a test's own call to setPaid says otherwise.
 */
package carrier.billing;

import android.app.Activity;

public class CarrierBilling {
    private static boolean paid = false;

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The AND channel's own splash: here nothing is shown, and done runs at once. */
    public static void showSplash(Activity activity, Runnable done) {
        done.run();
    }

    public static boolean pay(int sdkId, String payCode) {
        return paid;
    }
}
