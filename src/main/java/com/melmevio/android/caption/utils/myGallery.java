/*
 * A Gallery whose touch handling favours its children: flings never move it, and it only takes
 * over a touch once the finger has moved sideways past the system touch slop, leaving mostly
 * vertical drags to the child views. The down position and the slop are the only state the
 * interception check uses.
 */
package com.melmevio.android.caption.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public class myGallery extends Gallery {
	Context context;
    /**
     * Scaled touch slop in pixels, read from ViewConfiguration in every constructor.
     */
    private final int slop;

    private float initialX;
    private float initialY;
    
    public myGallery(Context context) {
        super(context);
        this.context = context;
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public myGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public myGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        this.context = context;
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
/**
 * Returning false without calling super skips Gallery's own fling handling.
 */
@Override
public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
  return false;
}

// Intercepts horizontal drags beyond the touch slop; vertical drags go to the children
@Override
public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean result = false;
    switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The down event also goes to the gallery's own onTouchEvent, so it has the starting
            // point if it later takes over the gesture.
            onTouchEvent(ev);
            this.initialX = ev.getX();
            this.initialY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float distX = Math.abs(ev.getX() - this.initialX);
            final float distY = Math.abs(ev.getY() - this.initialY);
            // With a slop of 16: a move of 20 across and 5 down is intercepted; 10 across and 30
            // down stays with the child; 10 and 10 passes neither test and returns false.
            if (distY > distX && distY > this.slop) {
                result = false;
            } else if (distX > this.slop) {
                result = true;
            }
            break;
    }
    return result;
}
}
