/*
 * Continues startup once the update check answers by calling uploadAccount and then newStart on
 * the splash activity. If an update is available and not ignored, it first shows the update dialog
 * and waits for a button.
 */
package cn.velvotor.activity.sign;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Upgrade Listener
 */
class SplashUpdateListener implements UmengUpdateListener {
    final SplashActivity splashActivity;

    SplashUpdateListener(SplashActivity mainActivity) {
        this.splashActivity = mainActivity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
        case 0: // has update
            // An ignored update continues startup at once. Otherwise the dialog's button listener
            // decides.
            if (UmengUpdateAgent.isIgnore(splashActivity, updateInfo)) {
                splashActivity.uploadAccount();
                splashActivity.newStart();
            } else {
                UmengUpdateAgent.showUpdateDialog(splashActivity, updateInfo);
                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                    @Override
                    public void onClick(int status) {
                        // Statuses 5, 6 and 7 all continue startup the same way. Any other button
                        // status leaves the splash screen without calling either method.
                        switch (status) {
                        case 5:
                            splashActivity.uploadAccount();
                            splashActivity.newStart();
                            break;

                        case 6:
                        case 7:
                            splashActivity.uploadAccount();
                            splashActivity.newStart();
                            break;

                        default:
                            break;
                        }
                    };
                });
            }
            break;
        // Statuses 1 to 3 and the default branch continue at once, so every status except 0
        // proceeds without a dialog.
        case 1:
        case 2:
        case 3:
            splashActivity.uploadAccount();
            splashActivity.newStart();
            break;

        default:
            splashActivity.uploadAccount();
            splashActivity.newStart();
            break;
        }
    }
}
