// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is reached here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of a native ad row; it stays empty. */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
