/* Stand-in for the old WeChat SDK (billing, not rebuilt): just the members this app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
