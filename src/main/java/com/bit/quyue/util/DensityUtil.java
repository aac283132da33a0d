package com.bit.quyue.util;

import android.content.Context;

/**
 * dp to px, the same conversion as Util.dip2px.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return Util.dip2px(context, dpValue);
    }
}
