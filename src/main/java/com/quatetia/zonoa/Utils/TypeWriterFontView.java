/*
 * FontView that reveals its text one character at a time, waiting mDelay milliseconds between
 * steps. animateText clears the view, resets the index and cancels any pending step, then the
 * characterAdder runnable reschedules itself on mHandler until the whole text is shown.
 */
package com.quatetia.zonoa.Utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

public class TypeWriterFontView extends FontView {

    private CharSequence mText;
    private int mIndex;
    private long mDelay = 150; //Default 150ms delay

    public TypeWriterFontView(Context context) {
        super(context);
    }

    public TypeWriterFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, and
     * characterAdder runs on that thread.
     */
    private Handler mHandler = new Handler();

    public void animateText(CharSequence text) {
        mText = text;
        mIndex = 0;

        setText("");
        // Cancels any step still pending, so a second call does not leave two chains updating the
        // same text.
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, mDelay);
    }

    /**
     * Each step reads mDelay when it schedules the next one, so a change also affects an animation
     * already running.
     */
    public void setCharacterDelay(long millis) {
        mDelay = millis;
    }

    private Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // Shows the prefix of length mIndex and then increments it; for "Hi" the steps show
            // "", "H" and "Hi", and the chain stops once mIndex reaches 3, which exceeds the
            // length of 2.
            setText(mText.subSequence(0, mIndex++));
            if (mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            }
        }
    };
}
