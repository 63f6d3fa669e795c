/* Stand-in for the injection framework com.android.pc.ioc that the screens are written against. */
package com.android.pc.ioc.view.listener;

/** Names the click listener in {@code @InjectBinder(listeners = OnClick.class)}. */
public interface OnClick {
}
