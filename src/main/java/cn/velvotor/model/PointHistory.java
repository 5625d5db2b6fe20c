/*
 * One point history entry: points, description and date, all strings.
 */
package cn.velvotor.model;

/**
 * <p>
 * 积分记录
 * </p>
 * 
 */
public class PointHistory {

	public String points;
	public String description;
	public String date_added;

}
