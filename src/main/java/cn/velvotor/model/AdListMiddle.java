/*
 * Middle ad section: one big image, small-image and item lists, a bottom slot, a code and name,
 * style ints and a target Activity class.
 */
package cn.velvotor.model;

import java.util.List;

public class AdListMiddle {
	public MiddleItem bigImg;
	public List<MiddleItem> smallList;
	public List<MiddleItem> item;
	public AdListBottom bottom;

	public String code;// 专题条例编码
	public String name;//专题名称
	
	//页面样式
	public int color;
	public int bg;
	
	public Class targetActivity;
}
