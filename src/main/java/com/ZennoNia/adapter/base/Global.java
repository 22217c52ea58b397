/*
 * Holds one stateless static helper that turns dp into pixels using the context's display density.
 */
package com.ZennoNia.adapter.base;

import android.content.Context;

public class Global {

    /** Converts dp to whole pixels by the screen density: 4 dp gives 12 px at density 3. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
