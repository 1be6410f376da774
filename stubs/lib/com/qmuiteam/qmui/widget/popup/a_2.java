// Stand-in for QMUI's list popup under its renamed name: a list in a popup window under its anchor
// (a(w, h, listener) builds it, a(anchor) shows it, a() tells if it shows, d() dismisses it).
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class a_2 {
    private final Context context;
    private final ArrayAdapter<String> adapter;
    private PopupWindow window;

    public a_2(Context context, int direction, ArrayAdapter<String> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public a_2 a(int width, int maxHeight, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        window = new PopupWindow(list, width, maxHeight, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        return this;
    }

    /** Animation and direction settings this stand-in has no use for. */
    public a_2 f() {
        return this;
    }

    public a_2 e() {
        return this;
    }

    public boolean a() {
        return window != null && window.isShowing();
    }

    public void a(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void d() {
        window.dismiss();
    }
}
