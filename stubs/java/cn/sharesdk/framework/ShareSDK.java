// Stand-in for ShareSDK's ShareSDK. There are no share platforms to set up: sharing goes through
// Android's own chooser (see OnekeyShare), so initSDK has nothing to do.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// Nothing to initialise.
	}
}
