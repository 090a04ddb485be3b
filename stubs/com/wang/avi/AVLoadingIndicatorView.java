// Stand-in for com.wang.avi's AVLoadingIndicatorView (not served here): a plain view that draws nothing.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // Draws nothing, while the library's view animates an indicator.
        super(context, attrs);
    }
}
