/*
 * ORMLite-mapped, Serializable record that mixes descriptive text columns with per-row state such
 * as the stop flag and progress. The primary key is load_time, a long, not the text id field, so
 * rows are told apart only by load_time and two entries with equal load_time share one row.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AppInfo extends BaseEntity implements Serializable {
    @DatabaseField
        public String id;
        @DatabaseField
        public String name;
        @DatabaseField
        public String client_id;
        @DatabaseField
        public String ship_client_id;
        @DatabaseField
        public String start_date ;
        @DatabaseField
        public String end_date;
        @DatabaseField
        public String description;
        @DatabaseField
        public String detail_description;
        @DatabaseField
        public String code;
        @DatabaseField
        public String type ;
        @DatabaseField
        public String starttime ;
        @DatabaseField
        public String endtime;
        @DatabaseField
        public String create_date;
        @DatabaseField
        public String update_date;
        @DatabaseField
        public String status ;
        @DatabaseField
        public String image ;
        @DatabaseField
        public String logo ;
        /**
         * android_amount and ios_amount are separate text columns and are never converted to
         * numbers here.
         */
        @DatabaseField
        public String android_amount ;
        @DatabaseField
        public String ios_amount ;
        @DatabaseField
        public String shipping;
        /**
         * The Android and iOS download links sit next to app_url and url; which link a caller uses
         * is not decided in this class.
         */
        @DatabaseField
        public String downloadurl_android;
        @DatabaseField
        public String app_url;
        @DatabaseField
        public String updatetime;

        @DatabaseField
        public String app_pin_no;
        @DatabaseField
        public String downloadurl_ios;
        @DatabaseField
        public String desc;
        @DatabaseField
        public String app_list_id;
        @DatabaseField
        public String alias_name;
        @DatabaseField
        public String url;

        @DatabaseField
        public String downloadlistid ;

        @DatabaseField
        public String app_name ;
        @DatabaseField
        public String app_count;


        /**
         * stop is a primitive boolean column, so it is false until set.
         */
        @DatabaseField
        public boolean stop;
        /**
         * load_time is the row key; as a primitive long it reads 0 until assigned.
         */
        @DatabaseField(id = true)
         public long load_time;

        //下载进度
        @DatabaseField
        public  int progress;
    }
