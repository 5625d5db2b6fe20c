/*
 * Data holder for a full order record. It groups order status and dates, a shipping address block,
 * a payment address block, store and customer data, request metadata and currency. Two nested
 * lists hold the product lines and the total lines. Every scalar field is text, so callers must
 * parse amounts, ids and dates themselves.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

import java.util.List;

public class OrderDetail extends BaseEntity {
    public String order_id;
    public String invoice_prefix;
    public String store_id;
    public String affiliate_id;
    public String commission;
    public String marketing_id;
    public String tracking;
    public String telephone;
    public String fax;
    public String order_status_id;
    public String order_status_name;
    public String comment;
    public String currency_id;
    public String date_modified;
    public String date_added;

    //deliver info
    public String shipping_method;
    public String shipping_code;
    public String shipping_firstname;
    public String shipping_lastname;
    public String shipping_company;
    public String shipping_address_1;
    public String shipping_address_2;
    public String shipping_city;
    public String shipping_postcode;
    public String shipping_zone_id;
    public String shipping_zone;
    public String shipping_country_id;
    public String shipping_country;
    public String shipping_address_format;
    public String shipping_custom_field;
    /**
     * carriage sits with the shipping fields; Order also has a carriage field, so both the summary
     * and the detail carry it.
     */
    public String carriage;

    //pay infor:
    public String payment_method;
    public String payment_code;
    public String payment_firstname;
    public String payment_lastname;
    public String payment_company;
    public String payment_address_1;
    public String payment_address_2;
    public String payment_city;
    public String payment_postcode;
    public String payment_zone;
    public String payment_zone_id;
    public String payment_country;
    public String payment_country_id;
    public String payment_address_format;
    public String payment_custom_field;

    //store info:
    public String store_name;
    public String store_url;

    public String customer_id;
    public String customer_group_id;
    public String firstname;
    public String lastname;
    public String email;
    /**
     * forwarded_ip, ip, user_agent and accept_language keep request metadata as plain text.
     */
    public String forwarded_ip;
    public String ip;
    public String user_agent;
    public String accept_language;

    /**
     * total and amount are separate text fields; nothing here ties them to each other or to the
     * sum of the order_total lines.
     */
    public String total;
    public String order_code;



    public String language_id;
    public String currency_code;
    /**
     * currency_value is text, so any currency conversion has to parse it first.
     */
    public String currency_value;
    public String date_limited;
    public String invoice_no;
    public String custom_field;

    public String return_status;
    public String amount;

    /**
     * order_product holds OrderProductDetail, not the OrderProduct type that Order uses, and
     * order_total holds OrderBrief lines; both lists stay null until filled.
     */
    public List<OrderProductDetail> order_product;
    public List<OrderBrief> order_total;
}
