package com.lanreza.vidmate.model;

/**
 * A home shortcut: its code, name and link, its place (order, or the display order the user gave
 * it by dragging; -1 when none) and whether it is on the home.
 */
public class Nav implements Comparable<Nav> {
    private String code;
    private String name;
    private String url2;
    private float order;
    private float dorder = -1;
    private boolean home;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl2() {
        return url2;
    }

    public float getOrder() {
        return order;
    }

    public float getDorder() {
        return dorder;
    }

    public void setDorder(float dorder) {
        this.dorder = dorder;
    }

    public boolean isHomeNav() {
        return home;
    }

    public void navAdd() {
        home = true;
    }

    public void navRemove() {
        home = false;
    }

    /**
     * Sorts by the display order where one is set, else by the order.
     */
    @Override
    public int compareTo(Nav other) {
        return Float.compare(dorder != -1 ? dorder : order, other.dorder != -1 ? other.dorder : other.order);
    }
}
