package cn.velvotor.model.VO;

import com.loopj.android.http.RequestParams;

/**
 * Paging and sorting of a product listing, turned into request parameters. Unset (null) text
 * fields are left out.
 */
public class ProductFilterVO {
    public int offset;
    public int limit;
    public String order;
    public String sort;

    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        if (order != null) {
            params.put("order", order);
        }
        if (sort != null) {
            params.put("sort", sort);
        }
        return params;
    }
}
