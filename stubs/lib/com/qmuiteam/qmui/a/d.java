// Stand-in for QMUI's display helper under its renamed name: a(context, dp) is dp in pixels.
package com.qmuiteam.qmui.a;

import android.content.Context;

public class d {
    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
