package com.bramerel.wonder.editor.data;

/**
 * A category cell of an editor panel: its icon and its index as text.
 */
public class CollageItem {

    private int icon;
    private boolean active;
    /**
     * The category index as text; the adapter writes it into the hidden IDText view.
     */
    private String id;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
