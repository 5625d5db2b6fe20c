/*
 * Groups the ad list's top, middle and banner sections as lists.
 */
package cn.velvotor.model;

import java.util.List;

public class AdListBody {
	public List<AdListTop> top;
	public List<AdListMiddle> middle;
	public List<MiddleItem> banner;
}
