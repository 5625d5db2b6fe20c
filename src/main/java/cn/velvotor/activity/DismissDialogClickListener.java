/*
 * Dialog callback whose click only dismisses the given BlinqDialog; the stored NewMainActivity
 * reference is not used by the click.
 */
package cn.velvotor.activity;

import cn.velvotor.view.BlinqDialog;

class DismissDialogClickListener implements BlinqDialog.DialogClickLinstener {
    final NewMainActivity activity;
    final BlinqDialog dialog;

    DismissDialogClickListener(NewMainActivity activity, BlinqDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
