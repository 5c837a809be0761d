/* Small working replacement of the SwitchLayout screen-transition library: only getFadingIn. */
package com.tandong.swichlayout;

import android.app.Activity;
import android.view.animation.AlphaAnimation;

public class SwitchLayout {
    /** Fades the activity's content in. */
    public static void getFadingIn(Activity activity) {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(500);
        activity.findViewById(android.R.id.content).startAnimation(fade);
    }
}
