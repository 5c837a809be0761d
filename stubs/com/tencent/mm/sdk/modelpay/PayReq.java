/* Stand-in for the old WeChat SDK (billing, not rebuilt): just the members this app calls. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public String toString() {
        return "PayReq{appId=" + appId + ", partnerId=" + partnerId + ", prepayId=" + prepayId + ", nonceStr="
                + nonceStr + ", timeStamp=" + timeStamp + ", packageValue=" + packageValue + ", sign=" + sign + "}";
    }
}
