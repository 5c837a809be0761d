/* Stand-in for the old WeChat SDK (billing, not rebuilt): just the members this app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
