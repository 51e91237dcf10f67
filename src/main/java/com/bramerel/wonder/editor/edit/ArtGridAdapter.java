/*
 * Supplies grid cells, one per drawable id in the array given to the constructor; every cell is
 * inflated fresh and gets a circle-cropped copy of its drawable from Picasso, with a round
 * placeholder until the image loads.
 */
package com.bramerel.wonder.editor.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bramerel.wonder.editor.R;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ArtGridAdapter extends BaseAdapter {

    /**
     * Replaced on every getView call, so it refers only to the most recent cell; each cell also
     * keeps its own holder as its tag.
     */
    ViewHolder holder;
    private Context context;
    /**
     * Holds the caller's array by reference; getCount is its length, for example 8 for either
     * collage grid.
     */
    private final Integer[] thumbs;

    public ArtGridAdapter(Context context, Integer[] values) {
        this.context = context;
        this.thumbs = values;
    }

    @Override
    public int getCount() {
        return thumbs.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so click handlers rely on the position argument
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so each call inflates a new cell from the item layout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        gridView = new View(context);
        holder = new ViewHolder();
        gridView = inflater.inflate(R.layout.edit_art_grid_item, null);
        holder.image = (ImageView)  gridView.findViewById(R.id.img_theme);
        gridView.setTag(holder);
        Picasso.with(this.context)
                .load(thumbs[position])
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.round_placeholder)
                .into(holder.image);

        return gridView;
    }

    static class ViewHolder {
        ImageView image;
    }
}
