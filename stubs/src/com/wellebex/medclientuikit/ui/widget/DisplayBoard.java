/* Stand-in for the maker's display widget: a text view showing one value. */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DisplayBoard extends TextView {
    public DisplayBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayContent(String content) {
        setText(content);
    }
}
