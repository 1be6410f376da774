// Stand-in for QMUI's loading tip dialog under its renamed names (d = QMUITipDialog; a and a_2
// are the two spellings of its builder: a() sets the loading icon, b() creates the dialog).
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class d extends Dialog {

    public d(Context context) {
        super(context);
    }

    public static class a {
        private final Context context;
        private boolean loading;

        public a(Context context) {
            this.context = context;
        }

        public a a() {
            loading = true;
            return this;
        }

        public d b() {
            d dialog = new d(context);
            if (loading) dialog.setContentView(new ProgressBar(context));
            dialog.setCancelable(false);
            return dialog;
        }
    }

    public static class a_2 extends a {
        public a_2(Context context) {
            super(context);
        }
    }
}
