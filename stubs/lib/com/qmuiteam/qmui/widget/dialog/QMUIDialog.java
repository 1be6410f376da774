// Stand-in for QMUI's message dialog (QMUIDialog and its MessageDialogBuilder): a title, a message
// and a row of action buttons.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context) {
        super(context);
    }

    public static class MessageDialogBuilder {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private final List<CharSequence> labels = new ArrayList<>();
        private final List<QMUIDialogAction.ActionListener> actions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence label, QMUIDialogAction.ActionListener listener) {
            labels.add(label);
            actions.add(listener);
            return this;
        }

        public MessageDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MessageDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Builds a plain unstyled layout, whereas QMUI's builder uses its own themed dialog
         * layout.
         */
        public QMUIDialog create() {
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
                QMUIDialogAction.ActionListener action = actions.get(i);
                int index = i;
                button.setOnClickListener(v -> action.onClick(dialog, index));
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
