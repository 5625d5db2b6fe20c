/*
 * Data holder for one total line given as code, title and value text.
 */
package cn.velvotor.model;

public class TotalsItem
{
	public String code;
	public String title;
	public String value;
}
