/*
 * ORMLite table entity for a product keyed by product_id. Equality and hashing use only that id,
 * so instances can act as set members and map keys that match their stored row. brand, store_ids
 * and barcode have no @DatabaseField and are never stored in the table, while images is stored as
 * a single serialized column.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class Product extends BaseEntity {

    @DatabaseField(id = true)
    public Integer product_id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String sku;
    @DatabaseField
    public String model;
    public Brand brand;
    @DatabaseField
    public String url;

    @DatabaseField
    public String image;

    @DatabaseField
    public Integer available_qty;

    @DatabaseField
    public String manufacturer;

    public String store_ids;
    public List<Barcode> barcode;
    @DatabaseField
    public Integer manufacturer_id;
    @DatabaseField
    public Float price;
    @DatabaseField
    public Float special;
    @DatabaseField
    public Boolean is_liked;
    @DatabaseField
    public Integer rating;
    @DatabaseField
    public Integer points;
    /**
     * quantity and subtract are primitives, so they default to 0 and false, while the boxed fields
     * default to null.
     */
    @DatabaseField
    public int quantity;
    @DatabaseField
    public boolean subtract;
    @DatabaseField
    public String location;
    @DatabaseField
    public Float weight;
    @DatabaseField
    public Float length;
    @DatabaseField
    public Float height;
    @DatabaseField
    public Integer reward;
    @DatabaseField
    public Integer reviews;
    @DatabaseField
    public Float width;
    @DatabaseField
    public Date date_available;
    @DatabaseField
    public boolean is_disabled;
    @DatabaseField
    public Integer weight_class_id;
    @DatabaseField
    public Integer length_class_id;
    @DatabaseField
    public String description;
    @DatabaseField
    public Integer viewed;
    @DatabaseField
    public Integer minimum;
    @DatabaseField
    public Integer maximum;
    @DatabaseField
    public String tag;
    /**
     * DataType.SERIALIZABLE stores the whole list as one Java-serialized blob, so the field type
     * must be the Serializable ArrayList, and single elements cannot be queried.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<String> images;

    /**
     * Two products are equal when both ids are null or both ids match under Integer.equals; any
     * non-Product, including null, fails the instanceof test and is unequal. For example, two
     * products with id 5 are equal even if their names differ.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Product && (this.product_id == null
                ? ((Product) o).product_id == null
                : this.product_id.equals(((Product) o).product_id));
    }

    /**
     * Matches equals: a null id hashes to 0, and any other id uses Integer.hashCode, which is the
     * int value itself, so id 5 gives 5.
     */
    @Override
    public int hashCode() {
        return product_id == null ? 0 : product_id.hashCode();
    }
}
