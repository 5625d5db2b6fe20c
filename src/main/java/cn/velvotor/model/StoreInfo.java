/*
 * Data holder pairing a store id with its name, both as text.
 */
package cn.velvotor.model;

public class StoreInfo
{
	public String store_id;
	public String store_name;
}
