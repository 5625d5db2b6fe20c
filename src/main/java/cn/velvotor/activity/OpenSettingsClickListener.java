/*
 * Dialog callback that opens the system Settings screen and then finishes NewMainActivity,
 * removing it from the back stack.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.provider.Settings;

import cn.velvotor.view.BlinqDialog;

class OpenSettingsClickListener implements BlinqDialog.DialogClickLinstener {
    
    final NewMainActivity activity;
    OpenSettingsClickListener(NewMainActivity activity) { this.activity = activity; }
    
	@Override
	public void onClick() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		activity.startActivity(intent);
		activity.finish();
	}



}
