package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pages of a screen, swiped or chosen by its tabs.
 */
public class InterceptableViewPager extends ViewPager {
    public InterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
