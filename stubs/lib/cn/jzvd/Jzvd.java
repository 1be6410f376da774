// Stand-in for the Jzvd video player (a renderer, not rebuilt): a view that takes a url and a
// title and keeps the play state the code reads and sets (renamed names: m is the state, a() releases
// every player, d()/e() resume/pause the current one). "Playing" shows no frames: it lasts PLAY_MS,
// then the video completes.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Jzvd extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final long PLAY_MS = 3000;

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 2;

    /** The play state. */
    public int m = STATE_NORMAL;
    /** The screen mode. */
    public int n = SCREEN_NORMAL;
    /** The data source: what this player plays. */
    public final JZDataSource z = new JZDataSource();
    public String url;
    public String title;
    private final Runnable complete = this::onStateAutoComplete;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title) {
        this.url = url;
        z.url = url;
        this.title = title;
        m = STATE_NORMAL;
    }

    public void startVideo() {
        if (g.current != null && g.current != this) g.current.reset();
        g.current = this;
        m = STATE_PLAYING;
        postDelayed(complete, PLAY_MS);
    }

    /** startVideo */
    public void f() {
        startVideo();
    }

    /** Stops this player. */
    public void q() {
        reset();
    }

    public void onStateAutoComplete() {
        m = STATE_AUTO_COMPLETE;
    }

    void reset() {
        removeCallbacks(complete);
        m = STATE_NORMAL;
        if (g.current == this) g.current = null;
    }

    /** Releases every player. */
    public static void a() {
        if (g.current != null) g.current.reset();
    }

    /** Resumes the paused player. */
    public static void d() {
        Jzvd current = g.current;
        if (current != null && current.m == STATE_PAUSE) {
            current.m = STATE_PLAYING;
            current.postDelayed(current.complete, PLAY_MS);
        }
    }

    /** Pauses the playing player. */
    public static void e() {
        Jzvd current = g.current;
        if (current != null && current.m == STATE_PLAYING) {
            current.removeCallbacks(current.complete);
            current.m = STATE_PAUSE;
        }
    }
}
