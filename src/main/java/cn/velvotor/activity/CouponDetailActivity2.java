/*
 * Shows one coupon using values passed in the launching Intent: its name, validity range, note,
 * the code as text, and the same code drawn as a QR image and as a one-dimensional barcode.
 * onCreate sets the layout and title bar, then initView binds the views and wires the copy button,
 * then initData fills them. initData must run after initView because it writes into the bound
 * fields.
 */
package cn.velvotor.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.model.NewModel.Coupon;
import cn.velvotor.utils.QRUtil;
import cn.velvotor.utils.ViewUtils;

import com.google.zxing.WriterException;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.testin.agent.TestinAgent;

public class CouponDetailActivity2 extends BaseActivity {

    public static final String KEY_COUPON_ID = "coupon_id";
    TextView back;
    TextView couponName;
    TextView valueDate;
    ImageView couponImage;
    ImageView couponImageOne;
    TextView code;
    TextView comment;
    TextView copy;

    private Coupon coupon;
    private int couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail2);
        initTitle(getResources().getString(R.string.coupon_detail));
        initLeftBack();
        initView();
        initData();
    }

    private void initView() {
        couponName = (TextView) findViewById(R.id.couponName);
        valueDate = (TextView) findViewById(R.id.date);
        couponImage = (ImageView) findViewById(R.id.coupon_image);
        couponImageOne = (ImageView) findViewById(R.id.coupon_image_one);
        code = (TextView) findViewById(R.id.couponNo);
        comment = (TextView) findViewById(R.id.comment);
        copy = (TextView) findViewById(R.id.copy);

        // Copies the code as it is shown, trimmed of surrounding whitespace, so it matches what
        // initData put into the code view; a short toast confirms the copy.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ClipboardManager cmb = (ClipboardManager) CouponDetailActivity2.this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(code.getText().toString().trim());
                Toast.makeText(CouponDetailActivity2.this, "已复制", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }


    private void initData() {
        try {
            // Both images come from the "code" extra: the QR image is a square half the screen
            // width on each side, and the barcode is 250 by 50 as converted by
            // ViewUtils.getPixels.
            couponImage.setImageBitmap(QRUtil.CreateTwoDCode(getIntent().getStringExtra("code"), ViewUtils.getScreenWidth() / 2, ViewUtils.getScreenWidth() / 2));
            couponImageOne.setImageBitmap(QRUtil.CreateOneDCode(getIntent().getStringExtra("code"), ViewUtils.getPixels(250, this), ViewUtils.getPixels(50, this)));
        } catch (WriterException e) {
            e.printStackTrace();
            TestinAgent.uploadException(this, e.getMessage(), e);
        }
        couponName.setText(getIntent().getStringExtra("couponName"));
        // A missing start or end extra is joined in as the text "null" by Java string
        // concatenation.
        valueDate.setText("有效期: " + getIntent().getStringExtra("startDate") + "~" + getIntent().getStringExtra("endDate"));
        code.setText(getIntent().getStringExtra("code"));
        comment.setText(getIntent().getStringExtra("comment"));


    }
}
