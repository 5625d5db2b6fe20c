package cn.velvotor.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Registered for ACTION_PACKAGE_ADDED / ACTION_PACKAGE_REMOVED (data scheme "package"); passes
 * the package name on to the listener. The removal half of an app update is not reported.
 */
public class BlinqInstallReceiver extends BroadcastReceiver {
    private final BlinqInstallListener mListener;

    public BlinqInstallReceiver(BlinqInstallListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (mListener == null || data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            mListener.onInstall(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            mListener.onUninstall(packageName);
        }
    }
}
