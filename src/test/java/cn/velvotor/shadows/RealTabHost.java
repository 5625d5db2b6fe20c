package cn.velvotor.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run as Android's own: Robolectric's built-in shadow keeps tabs in a list of its
 * own and adds no tab indicators to the TabWidget, so no tab could be seen or tapped. With no
 * TabHost method of its own, this shadow calls through to the real TabHost.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
