/*
 * Binds a BlogListActivity's views after the base injector has done its own. The left action-bar
 * TextView and the blog list are stored in their fields. The left view also gets a debounced click
 * handler that calls back(). reset runs the base reset and then nulls both fields.
 */
package cn.velvotor.activity.cms;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BlogListActivity$$ViewInjector<T extends BlogListActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      super.inject(finder, target, source);

      View view;
      // A single required lookup serves both the field and the click handler, and the description
      // names both for the error message if the view is missing.
      view = finder.findRequiredView(source, R.id.action_bar_left_view, "field 'mActionBarLeftView' and method 'back'");
      target.mActionBarLeftView = (TextView) finder.castView(view, R.id.action_bar_left_view, "field 'mActionBarLeftView'");
      // DebouncingOnClickListener passes clicks to doClick, which calls back() on the target.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.back(
            );
          }
        });
      view = finder.findRequiredView(source, R.id.blog_list, "field 'mBlogList'");
      target.mBlogList = (PullToRefreshListView) finder.castView(view, R.id.blog_list, "field 'mBlogList'");
    }

    @Override public void reset(T target) {
      super.reset(target);

      target.mActionBarLeftView = null;
      target.mBlogList = null;
    }
  }
