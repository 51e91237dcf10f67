package com.bramerel.wonder.editor.data;

/**
 * An item cell of an editor panel: the thumbnail shown in the strip and the image applied when
 * it is picked.
 */
public class CollageSubItem {

    private String categoryId;
    private int thumbnail;
    /**
     * image is what gets applied when picked; thumbnail is only what the strip shows.
     */
    private int image;
    /**
     * The picked state lives on the item, not in the adapter, so it survives cell reuse.
     */
    private boolean active;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
