/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): just the members this app calls. */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    /** Hands the destination to whatever map app the device has; false when there is none. */
    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        if (option == null || option.end == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + option.end.latitude + "," + option.end.longitude));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) return false;
        context.startActivity(intent);
        return true;
    }
}
