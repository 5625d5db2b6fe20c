/*
 * Fetches pages of blogs from the blogs endpoint by offset and limit, optionally narrowed by
 * category_id, and single blogs from blog/<id>. Gson handlers parse the responses into BlogVO or
 * Blog.
 */
package cn.velvotor.connection;

import cn.velvotor.model.Blog;
import cn.velvotor.model.VO.BlogVO;

import com.loopj.android.http.RequestParams;

public class BlogConnectionManager extends BlinqConnectionManager {

    /**
     * Offset counts items, not pages. For example, offset 20 with limit 10 asks for items 21 to
     * 30, the third page of ten.
     */
    public static void getBlogs(int offset, int limit, GsonHttpResponseHandler<BlogVO> handler) {
        RequestParams rp = new RequestParams();
        rp.put("offset", String.valueOf(offset));
        rp.put("limit", String.valueOf(limit));
        get("blogs", rp, handler);
    }

    /**
     * The blogs of one category, e.g. the ads of the timeline.
     */
    public static void getBlogs(int categoryId, int offset, int limit, GsonHttpResponseHandler<BlogVO> handler) {
        RequestParams rp = new RequestParams();
        rp.put("category_id", String.valueOf(categoryId));
        rp.put("offset", String.valueOf(offset));
        rp.put("limit", String.valueOf(limit));
        get("blogs", rp, handler);
    }

    public static void getBlogDetail(int blogId, GsonHttpResponseHandler<Blog> handler) {
        get("blog/" + blogId, null, handler);
    }
}
