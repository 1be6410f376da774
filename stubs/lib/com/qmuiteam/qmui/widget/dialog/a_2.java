// Stand-in for QMUI's message dialog under its renamed names (a_2 = QMUIDialog, a_3 = its
// MessageDialogBuilder): a title, a message and a row of action buttons.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends Dialog {

    public a_2(Context context) {
        super(context);
    }

    interface Action {
        void run(a_2 dialog);
    }

    public static class a_3 {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private final List<CharSequence> labels = new ArrayList<>();
        private final List<Action> actions = new ArrayList<>();

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 a(String title) {
            this.title = title;
            return this;
        }

        public a_3 a(CharSequence message) {
            this.message = message;
            return this;
        }

        public a_3 a(CharSequence label, b_2.a_2 listener) {
            return add(label, listener::a);
        }

        int size() {
            return labels.size();
        }

        a_3 add(CharSequence label, Action action) {
            labels.add(label);
            actions.add(action);
            return this;
        }

        /** Not cancelable by the back key. */
        public a_3 a() {
            cancelable = false;
            return this;
        }

        /** Not cancelled by a touch outside. */
        public a_3 b() {
            canceledOnTouchOutside = false;
            return this;
        }

        public a_2 d() {
            QMUIDialog dialog = new QMUIDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            if (title != null) root.addView(text(title, 18));
            if (message != null) root.addView(text(message, 15));
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.END);
            for (int i = 0; i < labels.size(); i++) {
                TextView button = text(labels.get(i), 16);
                button.setPadding(pad, pad / 2, 0, 0);
                Action action = actions.get(i);
                button.setOnClickListener(v -> action.run(dialog));
                row.addView(button);
            }
            root.addView(row);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        private TextView text(CharSequence s, int sp) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(sp);
            return tv;
        }
    }
}
