// Stand-in for TextBannerView: shows its lines one after another, one every INTERVAL_MS once
// started.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain TextView: text changes every 3 s without the library's animation, and its interval
 * attributes are ignored.
 */
public class TextBannerView extends TextView {
    private static final long INTERVAL_MS = 3000;
    private final List<String> lines = new ArrayList<>();
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (lines.isEmpty()) return;
            index = (index + 1) % lines.size();
            setText(lines.get(index));
            postDelayed(this, INTERVAL_MS);
        }
    };

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<String> datas) {
        lines.clear();
        lines.addAll(datas);
        index = 0;
        setText(lines.isEmpty() ? "" : lines.get(0));
    }

    public void startViewAnimator() {
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MS);
    }
}
