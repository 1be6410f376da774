// Stand-in for QMUIDialogAction under its renamed name; a_2 is its click listener.
package com.qmuiteam.qmui.widget.dialog;

public class b_2 {
    public interface a_2 {
        void a(com.qmuiteam.qmui.widget.dialog.a_2 dialog);
    }
}
