// Stand-in for PickerView's time listener, in the one-argument form its caller implements.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date);
}
