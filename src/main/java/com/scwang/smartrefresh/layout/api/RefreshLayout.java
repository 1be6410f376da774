package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

/**
 * Methods returning RefreshLayout let calls be chained on one instance.
 */
public interface RefreshLayout {
    RefreshLayout a();

    RefreshLayout b(float f);

    RefreshLayout c();

    ViewGroup getLayout();

}
