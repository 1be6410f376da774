// Stand-in for the Jzvd player's standard skin: the thumbnail, the title and a start button.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class JzvdStd extends Jzvd {
    public ImageView thumbImageView;
    public TextView titleTextView;
    public TextView startButton;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setBackgroundColor(Color.DKGRAY);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        startButton = new TextView(context);
        startButton.setText("\u25B6");
        startButton.setTextSize(36);
        startButton.setTextColor(Color.WHITE);
        // Each click calls startVideo(), even while the video is playing, whereas the real Jzvd
        // start button pauses a playing video.
        startButton.setOnClickListener(v -> startVideo());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setUp(String url, String title) {
        super.setUp(url, title);
        titleTextView.setText(title);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        startButton.setText("\u23F8");
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        startButton.setText("\u25B6");
    }
}
