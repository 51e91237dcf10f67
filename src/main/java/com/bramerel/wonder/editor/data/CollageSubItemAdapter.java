/*
 * Feeds a list view of item cells from a list of CollageSubItem, each cell inflated once from
 * collage_sub_item and then reused; only the thumbnail is shown, while the image and active flag
 * stay on the item for whoever reads getItem.
 */
package com.bramerel.wonder.editor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramerel.wonder.editor.R;

import java.util.ArrayList;

/**
 * Item strip adapter: one cell per item, showing its thumbnail.
 */
public class CollageSubItemAdapter extends BaseAdapter {

    private Context context;
    private final ArrayList<CollageSubItem> items;

    public CollageSubItemAdapter(Context context, ArrayList<CollageSubItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still shows the previous item's thumbnail, so it is rebound on every
        // call.
        View cell = convertView;
        if (cell == null) {
            // attachToRoot is false because the list view adds the cell itself.
            cell = LayoutInflater.from(context).inflate(R.layout.collage_sub_item, parent, false);
        }
        ((ImageView) cell.findViewById(R.id.ItemThumbnail)).setImageResource(items.get(position).getThumbnail());
        return cell;
    }
}
