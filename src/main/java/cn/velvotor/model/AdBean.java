package cn.velvotor.model;

/**
 * One home-page section: its id (matched against a row's code), title, colour and button
 * background resources, and the screen its "more" button opens.
 */
public class AdBean {
    private String id;
    private String name;
    private int color;
    private int bg;
    private Class<?> targetActivity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
    }
}
