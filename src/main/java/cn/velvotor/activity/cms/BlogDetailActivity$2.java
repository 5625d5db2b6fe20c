package cn.velvotor.activity.cms;

import android.os.AsyncTask;

/**
 * Background task of a BlogDetailActivity: runs BlogDetailActivity$2$1, which sends the reading
 * reward for the activity's blog id, off the UI thread.
 */
class BlogDetailActivity$2 extends AsyncTask<Object, Void, Void> {
    final BlogDetailActivity activity;

    BlogDetailActivity$2( BlogDetailActivity activity ) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground( Object... params ) {
        new BlogDetailActivity$2$1( this ).run();
        return null;
    }
}
