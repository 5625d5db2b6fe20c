/*
 * Point totals for earned, consumed and current points, as ints.
 */
package cn.velvotor.model;

public class PointSummary extends BaseEntity {

	public int earn_point;
	public int consume_point;
	public int current_point;
}
