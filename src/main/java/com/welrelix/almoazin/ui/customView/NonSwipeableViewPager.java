/*
 * Overrides ViewPager's three input entry points to report every event as unhandled, so only
 * setCurrentItem called from code moves between pages; everything else about paging is ViewPager's
 * own.
 */
package com.welrelix.almoazin.ui.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the user cannot swipe: touches and arrow keys never change the page. Pages
 * change only through setCurrentItem, which the screen calls from its own buttons.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses the AttributeSet constructor, so the view can be declared in XML.
     */
    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never steals touches from the page, so views inside the page still get their taps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Ignores drags that reach the pager itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also lets the touch pass up to the parent views.
        return false;
    }

    /**
     * Keyboard arrows would page too, so key paging is switched off as well.
     */
    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
