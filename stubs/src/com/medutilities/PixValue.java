/* Stand-in for the maker's unit helper. */
package com.medutilities;

import android.content.res.Resources;
import android.util.TypedValue;

public enum PixValue {
    dip;

    /** That many dp in pixels. */
    public float valueOf(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics());
    }
}
