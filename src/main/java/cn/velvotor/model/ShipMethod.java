/*
 * Serializable pair of a method code and name with a fixed serialVersionUID.
 */
package cn.velvotor.model;

import java.io.Serializable;

public class ShipMethod implements Serializable
{
	private static final long serialVersionUID = 6113812525796337752L;
	public String code;
	public String name;
}
