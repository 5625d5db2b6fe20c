/*
 * Top-level wrapper whose body field carries the parsed ad sections.
 */
package cn.velvotor.model;

public class AdListResponse {
	public AdListBody body;
}
