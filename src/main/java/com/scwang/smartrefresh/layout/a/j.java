package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

/**
 * Methods returning j let calls be chained on one instance.
 */
public interface j {
    j a();

    j b(float f);

    j c();

    ViewGroup getLayout();

}
