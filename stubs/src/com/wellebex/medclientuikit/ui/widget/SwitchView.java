/* Stand-in for the maker's switch widget: a two-state toggle whose delegate hears the user's toggles only. */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class SwitchView extends ToggleButton {
    private SwitchViewDelegate delegate;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleText(String on, String off) {
        setTextOn(on);
        setTextOff(off);
        setChecked(isChecked());
    }

    public void setDelegate(SwitchViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** 1 is on; setting it tells the delegate nothing. */
    public void setToggleValue(int value) {
        setChecked(value == 1);
    }

    public int getToggleValue() {
        return isChecked() ? 1 : 0;
    }

    @Override
    public void toggle() {
        super.toggle();
        if (delegate != null) {
            delegate.onCheckedChanged(this, isChecked());
        }
    }

    public interface SwitchViewDelegate {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
