/*
 * TextView that reveals text one character at a time: animate stores the text, clears the view and
 * schedules typeRunnable on a handler, which shows one more leading character every characterDelay
 * milliseconds (500 by default) until the whole text is visible.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class Typewriter extends TextView {

    private CharSequence text;
    private int           index;
    private long          characterDelay = 500;
    private Handler       handler        = new Handler();

    public Typewriter(Context context) {
        super(context);
    }

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Runnable typeRunnable = new Runnable() {
        public void run() {
            // The first tick shows the empty prefix, so "abc" takes four ticks: "", "a", "ab",
            // "abc", after which index is 4 and no more are posted.
            setText(text.subSequence(0, index++));
            if(index <= text.length()) {
                handler.postDelayed(typeRunnable, characterDelay);
            }
        }
    };

    public void animate(CharSequence text) {
        this.text = text;
        index = 0;

        setText("");
        // Cancels any animation still running so two texts never type into the view at once.
        handler.removeCallbacks(typeRunnable);
        handler.postDelayed(typeRunnable, characterDelay);
    }

    public void setCharacterDelay(long m) {
        characterDelay = m;
    }

}
