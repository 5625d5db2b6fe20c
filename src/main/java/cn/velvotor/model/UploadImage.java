/*
 * Data holder for an uploaded picture's original, thumb and image values, all kept as text.
 */
package cn.velvotor.model;

public class UploadImage extends BaseEntity {


    /**
     * default serial version UID
     */
    private static final long serialVersionUID = 85461501899931186L;

    public String original;
    public String thumb;
    public String image;


}
