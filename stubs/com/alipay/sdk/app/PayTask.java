/*
 * Stand-in for the Alipay payment SDK (billing, not rebuilt): every payment answers "cancelled by
 * the user" (status 6001) unless a test has called answerPaid(true) itself.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    /** For tests only: makes the following payments succeed (9000) or be cancelled (6001). */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
