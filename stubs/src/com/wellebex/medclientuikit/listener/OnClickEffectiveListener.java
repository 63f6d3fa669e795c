/* Stand-in for the maker's click listener: each click reaches onClickEffective. */
package com.wellebex.medclientuikit.listener;

import android.view.View;

public abstract class OnClickEffectiveListener implements View.OnClickListener {
    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        onClickEffective(v);
    }
}
