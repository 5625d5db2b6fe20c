/*
 * Plain classification entry holding an id, name and image as strings.
 */
package cn.velvotor.model;

public class Classify extends BaseEntity {
    public String id;
    public String name;
    public String image;
}
