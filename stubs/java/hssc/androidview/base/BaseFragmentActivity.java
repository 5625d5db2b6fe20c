// Stand-in for hssc.androidview.base.BaseFragmentActivity (an outside base-activity library no
// Maven registry serves): a FragmentActivity that sets the layout given to onCreate, then runs
// initBoot, initViews, initData and initEvents in that order, with small view and text helpers.
package hssc.androidview.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        initBoot();
        initViews();
        initData(getIntent());
        initEvents();
    }

    /** Creates the fields and lists the screen needs, before any view is looked up. */
    public abstract void initBoot();

    /** Looks up the views of the layout. */
    public abstract void initViews();

    /** Fills the views; the intent is the one that started this screen. */
    public abstract void initData(Intent intent);

    /** Attaches listeners to the views. */
    public abstract void initEvents();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** The trimmed text of an edit field, "" when it has none. */
    public String getText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
