/*
 * Data holder for one promoted app, filled through setters while the ad list is parsed and read
 * back through getters. It is Serializable so instances can be written out with Java
 * serialization, and Comparable so a list of apps can be sorted by priority.
 */
package jalvovo.library.ad.model;

import java.io.Serializable;

/**
 * One promoted app of the ad list. Sorts higher priority first.
 */
public class JalvoVoAppModel implements Serializable, Comparable<JalvoVoAppModel> {
    /**
     * Fixed version id; changing it makes instances serialized under the old id fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String packageName;
    private String des;
    private String icon;
    private String imageVertical;
    private String imageHorizontal;
    private int priority;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImageVertical() {
        return imageVertical;
    }

    public void setImageVertical(String imageVertical) {
        this.imageVertical = imageVertical;
    }

    public String getImageHorizontal() {
        return imageHorizontal;
    }

    public void setImageHorizontal(String imageHorizontal) {
        this.imageHorizontal = imageHorizontal;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Descending order by priority, with the highest first.
     */
    @Override
    public int compareTo(JalvoVoAppModel other) {
        // The arguments are swapped to reverse the natural order. For this.priority 5 and
        // other.priority 2, Integer.compare(2, 5) is negative, so 5 sorts before 2.
        // Integer.compare cannot overflow the way subtracting priorities could. Equal priorities
        // give 0, so a stable sort such as Collections.sort keeps their input order.
        return Integer.compare(other.priority, priority);
    }
}
