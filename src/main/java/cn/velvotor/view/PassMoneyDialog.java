/*
 * A title-less dialog that shows an amount text with a confirm button and a cancel button. Callers
 * attach a separate callback to each button and set the amount string shown.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.velvotor.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PassMoneyDialog extends Dialog {

    TextView tv_cancel, tv_true, tv_passmoney;
    float carriage;


    public PassMoneyDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView, and the content is set in the
        // constructor so the views exist for the setters before show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pass_money_dialog);
        initView();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_true = (TextView) findViewById(R.id.tv_true);
        tv_passmoney = (TextView) findViewById(R.id.tv_passmoney);
    }

    /**
     * The confirm button does not dismiss the dialog by itself; the callback decides what happens
     * next, and the cancel button behaves the same way.
     */
    public void setPostListener(final DialogClickLinstener linstener) {
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                linstener.onClick();
            }
        });
    }

    public void setNativeListener(final DialogClickLinstener linstener) {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                linstener.onClick();
            }
        });
    }

    /**
     * The string is shown exactly as given, so callers do any formatting or currency sign
     * themselves.
     */
    public void setPassMoney(String passMoney) {
        tv_passmoney.setText(passMoney);
    }

    public interface DialogClickLinstener {
        public void onClick();
    }

}
