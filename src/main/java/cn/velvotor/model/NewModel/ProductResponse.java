/*
 * Groups a system time text with HeadTag entries and ProductBrief entries; the fields are
 * package-private.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

import java.util.List;

public class ProductResponse extends BaseEntity{



    String systime;
    List<HeadTag> headInfo;
    List<ProductBrief> productInfo;





}
