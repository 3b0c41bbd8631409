/*
 * Grid adapter showing each file path as a Picasso-loaded thumbnail; items are the paths and ids
 * are their indices.
 */
package com.torrizo.candice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * One image cell for each picture path, in the order given.
 */
public class SnapsFolderAdapter extends BaseAdapter {

    private Context mContext;
    private String[] paths;

    public SnapsFolderAdapter(Context context, String[] paths) {
        mContext = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // 120 dp in pixels, e.g. 240 px at density 2.0, while the width fills the grid column.
            int size = (int) (120 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
        }
        // fit() waits for the view's measured size and decodes to it, and centerCrop fills the
        // cell; a new request on a recycled view replaces its old one.
        Picasso.with(mContext).load(new File(paths[position])).fit().centerCrop().into(imageView);
        return imageView;
    }
}
