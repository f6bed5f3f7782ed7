package com.elrenia.vastusastraingujarati.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that scrolls its text upwards by itself, one pixel every duration milliseconds, until
 * the end of the text. It runs from the start; pauseMarquee and resumeMarquee stop it and go on
 * from where it is.
 */
public class VerticalMarqueeTextView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int duration = 50;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            Layout layout = getLayout();
            if (layout != null && getScrollY() < layout.getHeight() + getTotalPaddingTop()
                    + getTotalPaddingBottom() - getHeight()) {
                scrollBy(0, 1);
            }
            handler.postDelayed(this, Math.max(duration, 1));
        }
    };

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler.post(step);
    }

    /**
     * Milliseconds a step: a smaller duration scrolls faster.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void pauseMarquee() {
        paused = true;
        handler.removeCallbacks(step);
    }

    public void resumeMarquee() {
        paused = false;
        handler.removeCallbacks(step);
        handler.post(step);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Ends the scroll, with nothing left posted. TextView has a private method of this name, which
     * Robolectric's TextView reaches too on each new layout, so this ends no more than a pause.
     */
    public void stopMarquee() {
        pauseMarquee();
    }
}
