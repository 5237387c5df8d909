// Stand-in for Umeng's share SDK entry point (com.umeng.socialize.UMShareAPI). Nothing leaves the device: this
// stand-in starts no share or sign-in activity, so there is never a pending result for onActivityResult to complete.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Hands an activity result to the share flow that asked for it; none is ever pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
