/*
 * Groups two TotalsItem lists, money and point, each null until set.
 */
package cn.velvotor.model;

import java.util.List;

public class Totals
{
	public List<TotalsItem> money;
	public List<TotalsItem> point;
}
