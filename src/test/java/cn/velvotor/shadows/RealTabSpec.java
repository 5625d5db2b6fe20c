package cn.velvotor.shadows;

import org.robolectric.annotation.Implements;

/** Lets TabHost.TabSpec run as Android's own (see RealTabHost). */
@Implements(className = "android.widget.TabHost$TabSpec")
public class RealTabSpec {
}
