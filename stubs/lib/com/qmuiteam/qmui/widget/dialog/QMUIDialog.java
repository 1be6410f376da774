// Stand-in for QMUI's message dialog under its real names; the work is done by a_2.
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;

public class QMUIDialog extends a_2 {

    public QMUIDialog(Context context) {
        super(context);
    }

    public static class MessageDialogBuilder extends a_2.a_3 {
        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setTitle(String title) {
            a(title);
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            a(message);
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence label, QMUIDialogAction.ActionListener listener) {
            int index = size();
            add(label, dialog -> listener.onClick((QMUIDialog) dialog, index));
            return this;
        }

        public QMUIDialog create() {
            return (QMUIDialog) d();
        }
    }
}
