package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 品牌
 *
 */
@DatabaseTable
public class Brand extends BaseEntity {

    /**
     * Both fields are package-private, so only code in cn.velvotor.model can read them.
     */
    @DatabaseField
    int brand_id;
    @DatabaseField
    String brand_name;

}
