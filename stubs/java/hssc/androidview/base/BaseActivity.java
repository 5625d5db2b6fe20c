// Stand-in for hssc.androidview.base.BaseActivity (an outside base-activity library no Maven
// registry serves): sets the layout given to onCreate, then runs initBoot, initViews, initData and
// initEvents in that order, and offers small helpers for finding views, toasts and starting screens.
package hssc.androidview.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public abstract class BaseActivity extends Activity {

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

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
