/*
 * Image entry with a sort order and extra-small, small and large thumbnail strings.
 */
package cn.velvotor.model;

/**
 * <p>
 * Image
 * </p>
 *
 */
public class Image extends BaseEntity {

    private static final long serialVersionUID = 6962948501899931186L;
    public int sort_order;
    public String thumb_xsmall;
    public String thumb_small;
    public String thumb_large;
}
