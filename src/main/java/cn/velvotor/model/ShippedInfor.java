/*
 * Data holder for a delivery address with zone, city, street line, full text and mobile.
 */
package cn.velvotor.model;

public class ShippedInfor {
    public String full_address;
    public String chinesename;
    public String mobile;
    public String zone;
    public String city;
    public String address_1;
}
