/*
 * Data holder for a store's name, address and telephone, as text.
 */
package cn.velvotor.model;

public class RedeemStore {
    public String name;
    public String address;
    public String tel;

}
