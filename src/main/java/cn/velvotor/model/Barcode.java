/*
 * Redeemable code with a used flag, its number text and a QR image.
 */
package cn.velvotor.model;

/**
 * <p>
 * Barcode
 * </p>
 * 
 */
public class Barcode extends BaseEntity {

	private static final long serialVersionUID = 545465401899931186L;

	public boolean is_used;
	public String numcode;
	public String qrimage;
}
