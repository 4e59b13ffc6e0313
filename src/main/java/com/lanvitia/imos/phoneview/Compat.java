/*
 * Runs a runnable on a view after 16 ms (integer 1000 / 60), about one frame at 60 fps.
 */
package com.lanvitia.imos.phoneview;

import android.view.View;

public class Compat {
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }

}
