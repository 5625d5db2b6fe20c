// Stands in for the camera QR-code scanner: the camera is a device and is not rebuilt here. This
// plain screen lets the scanned text be typed or pasted and hands it back the way the scanner did.
package cn.velvotor.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.utils.StrUtils;

/**
 * QR scanner screen. The caller passes the scan kind in the "type" extra ("1": a store's code for
 * PrivilegeDetail, "0": the main scanner) and reads the text from the "shop_code" extra of the
 * result, whose result code is 100 for type "1" and 101 otherwise. The main scanner opens a
 * scanned web link in WebviewActivity.
 */
public class MipcaCaptureActivity extends BaseActivity {
    public static final String KEY_TYPE = "type";
    public static final String KEY_SHOP_CODE = "shop_code";
    public static final int RESULT_LBS = 100;
    public static final int RESULT_MAIN = 101;

    private EditText mScanText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle(R.string.capture_title);
        mScanText = (EditText) findViewById(R.id.scan_text);
        Button confirm = (Button) findViewById(R.id.scan_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanned(mScanText.getText().toString().trim());
            }
        });
    }

    private void onScanned(String text) {
        if (StrUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.capture_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean lbs = "1".equals(getIntent().getStringExtra(KEY_TYPE));
        if (!lbs && (text.startsWith("http") || text.startsWith("www"))) {
            Intent web = new Intent(this, WebviewActivity.class);
            web.putExtra(WebviewActivity.URL, text);
            startActivity(web);
        } else if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra(KEY_SHOP_CODE, text);
            setResult(lbs ? RESULT_LBS : RESULT_MAIN, data);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
