/*
 * Holds one record as public String fields, each marked as an ORMLite column so an instance can be
 * saved to and loaded from a local table. No field here sets id = true, so this class names no
 * primary key column itself. Sizes, dates and flags are all text, so any numeric or date use needs
 * parsing by the caller.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

import com.j256.ormlite.field.DatabaseField;

public class Adv  extends BaseEntity {
        @DatabaseField
        public String id;
        @DatabaseField
        public String name;
        @DatabaseField
        public String field_id;
        @DatabaseField
        public String description;
        @DatabaseField
        public String detail_description;

        /**
         * width and height are stored as text, so callers must parse them before doing any
         * arithmetic with them.
         */
        @DatabaseField
        public String image;
        @DatabaseField
        public String width;
        @DatabaseField
        public String height;
        @DatabaseField
        public String ship_client_id;
        /**
         * The start_date/end_date and start_time/end_time pairs are independent text columns;
         * nothing here checks that a start comes before its end.
         */
        @DatabaseField
        public String start_date ;
        @DatabaseField
        public String end_date;
        @DatabaseField
        public String ref_type;
        @DatabaseField
        public String ref_name;
        @DatabaseField
        public String ref_object;
        @DatabaseField
        public String shipping;
        @DatabaseField
        public String code;
        @DatabaseField
        public String type ;
        @DatabaseField
        public String start_time ;
        @DatabaseField
        public String end_time;
        @DatabaseField
        public String time_interval;
        @DatabaseField
        public String flash_shop_id;
        @DatabaseField
        public String position_id;
        @DatabaseField
        public String client_id;
        @DatabaseField
        public String app_list_id;
        @DatabaseField
        public String create_date;
        @DatabaseField
        public String update_date;
        @DatabaseField
        public String status ;
        @DatabaseField
        public String url ;
        /**
         * is_favorite is text, not a boolean, so its format is whatever the source sends.
         */
        @DatabaseField
        public String is_favorite;
}
