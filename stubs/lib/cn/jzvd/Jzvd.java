// Stand-in for the Jzvd video player (a renderer, not rebuilt): a view that takes a url and a
// title and keeps the play state the code reads and sets. "Playing" shows no frames: it lasts
// PLAY_MS, then the video completes.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Jzvd extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final long PLAY_MS = 3000;

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    /** What this player plays. */
    public final JZDataSource jzDataSource = new JZDataSource();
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
        jzDataSource.url = url;
        this.title = title;
        currentState = CURRENT_STATE_NORMAL;
    }

    public void startVideo() {
        if (JzvdMgr.current != null && JzvdMgr.current != this) JzvdMgr.current.reset();
        JzvdMgr.current = this;
        currentState = CURRENT_STATE_PLAYING;
        postDelayed(complete, PLAY_MS);
    }

    /** Stops this player (a renamed member). */
    public void q() {
        reset();
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
    }

    void reset() {
        removeCallbacks(complete);
        currentState = CURRENT_STATE_NORMAL;
        if (JzvdMgr.current == this) JzvdMgr.current = null;
    }

    public static void releaseAllVideos() {
        if (JzvdMgr.current != null) JzvdMgr.current.reset();
    }

    /** Resumes the paused player. */
    public static void goOnPlayOnResume() {
        Jzvd current = JzvdMgr.current;
        if (current != null && current.currentState == CURRENT_STATE_PAUSE) {
            current.currentState = CURRENT_STATE_PLAYING;
            current.postDelayed(current.complete, PLAY_MS);
        }
    }

    /** Pauses the playing player. */
    public static void goOnPlayOnPause() {
        Jzvd current = JzvdMgr.current;
        if (current != null && current.currentState == CURRENT_STATE_PLAYING) {
            current.removeCallbacks(current.complete);
            current.currentState = CURRENT_STATE_PAUSE;
        }
    }
}
