package cn.velvotor.activity.cms;

import cn.velvotor.utils.RewordPointUtil;

/**
 * Sends the reading reward for the blog id of the outer task's activity.
 */
class BlogDetailActivity$2$1 implements Runnable {
    final BlogDetailActivity$2 outer;

    BlogDetailActivity$2$1( BlogDetailActivity$2 task ) {
        this.outer = task;
    }

    @Override
    public void run() {
        RewordPointUtil.createOrUpdateReward( "" + outer.activity.mBlogId );
    }
}
