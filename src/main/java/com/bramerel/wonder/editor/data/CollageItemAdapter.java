/*
 * Feeds a list view of category cells from a list of CollageItem: each cell is inflated once from
 * collage_item, reused when the view passes it back, and rebound with the item's icon and its id
 * text.
 */
package com.bramerel.wonder.editor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.wonder.editor.R;

import java.util.ArrayList;

/**
 * Category strip adapter: one cell per item, showing its icon. The hidden IDText view carries
 * the item's id.
 */
public class CollageItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, so edits to it show once the view is told the data changed.
     */
    private final ArrayList<CollageItem> items;

    public CollageItemAdapter(Context context, ArrayList<CollageItem> items) {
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
        // The id is just the position, so ids do not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.collage_item, parent, false);
        }
        ((ImageView) cell.findViewById(R.id.CategoryIcon)).setImageResource(items.get(position).getIcon());
        ((TextView) cell.findViewById(R.id.IDText)).setText(items.get(position).getId());
        return cell;
    }
}
