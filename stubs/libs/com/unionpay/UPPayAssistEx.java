// Stand-in for the UnionPay payment SDK (com.unionpay), written for this project from its callers:
// no UnionPay payment can be made here, so startPay starts nothing and the order stays unpaid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /** The payment was not started (there is no UnionPay payment service on this host). */
    private static final int NOT_STARTED = -1;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return NOT_STARTED;
    }
}
