// Stand-in for QMUI's list popup: a list in a popup window under its anchor.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class QMUIListPopup {
    private final Context context;
    private final ArrayAdapter<String> adapter;
    private PopupWindow window;

    public QMUIListPopup(Context context, int direction, ArrayAdapter<String> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public QMUIListPopup create(int width, int maxHeight, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        window = new PopupWindow(list, width, maxHeight, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        return this;
    }

    /** Animation and direction settings under their renamed names, which this stand-in has no use for. */
    public QMUIListPopup f() {
        return this;
    }

    public QMUIListPopup e() {
        return this;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
