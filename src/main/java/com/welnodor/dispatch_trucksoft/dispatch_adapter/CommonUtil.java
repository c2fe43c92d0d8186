package com.welnodor.dispatch_trucksoft.dispatch_adapter;

import android.content.Context;

/**
 * Holds the screen's context; the detail screens only create it.
 */
public class CommonUtil {

    /**
     * Kept for the object's lifetime and never replaced after construction.
     */
    private final Context context;

    public CommonUtil(Context context) {
        this.context = context;
    }
}
