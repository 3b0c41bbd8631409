/*
 * Binds a list of Item objects to list-view rows, showing each item's description, price, brand
 * and a remotely loaded image. Each row is inflated once, and its child views are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip the view lookups. Tapping the image
 * copies the row's item into a new Item and starts LastScreenActivity with it and the category
 * code. Tapping delete looks the item up by image link through the shared DBHelper, removes it
 * from the database and from the in-memory list, then refreshes the rows.
 */
package com.torrizo.candice.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrizo.candice.LastScreenActivity;
import com.torrizo.candice.R;
import com.torrizo.candice.db.DBHelper;
import com.torrizo.candice.pojo.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A list adapter that "binds" product data to individual views in our list view.
 */
public class WishListAdapter extends BaseAdapter {

    private static final String LOG_TAG = WishListAdapter.class.getSimpleName();

    private Context mContext;
    private DBHelper dbHelper;

    /**
     * The same list object the constructor received, so removals made on delete are also seen by
     * whoever passed it in.
     */
    private ArrayList<Item> itemsList = null;

    /**
     * Built once in the constructor and reused for every image tap; each tap overwrites the same
     * two extras before starting the activity.
     */
    public Intent lastScreen;
    private String categoryCode;

    public WishListAdapter(Context context, ArrayList<Item> itemList, String categoryCode) {
        super();
        mContext = context;
        dbHelper = DBHelper.getInstance(context);
        itemsList = itemList;
        lastScreen = new Intent(mContext, LastScreenActivity.class);
        this.categoryCode = categoryCode;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so a null list passed to the constructor throws here.
        return itemsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A null convertView means there is no row to recycle; inflating with attachToRoot false
        // lets the parent supply layout params while the ListView adds the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.wishlist_list_item_cursoradapter, parent, false);
            holder = new ViewHolder();
            holder.ibDelete = (ImageButton) convertView
                    .findViewById(R.id.button_delete);
            holder.tvdesc = (TextView) convertView.findViewById(R.id.tvlistDesc);
            holder.tvprice = (TextView) convertView
                    .findViewById(R.id.tvlistPrice);
            holder.ivcloth = (ImageView) convertView
                    .findViewById(R.id.ivlistIcon);
            holder.tvbrand = (TextView) convertView.findViewById(R.id.tvwishBrand);
            // Set only when the row is first inflated; recycled rows keep it because the same
            // ImageView is reused.
            holder.ivcloth.setScaleType(ImageView.ScaleType.FIT_XY);

            convertView.setTag(holder);
        } else {
            // A recycled row already has its holder attached as the tag.
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rebound on each call because a recycled row may still show another item's
        // data.
        holder.tvdesc.setText(itemsList.get(position).getDescription());
        holder.tvprice.setText(itemsList.get(position).getPrice());
        holder.tvbrand.setText(itemsList.get(position).getBrand());
        String imglink = itemsList.get(position).getImageLink();

        Picasso.with(mContext).load(imglink).into(holder.ivcloth);

        // Listeners are replaced on every bind, so each one captures the position this row
        // currently shows.
        holder.ivcloth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy takes six fields; the database id is not carried over.
                Item item = new Item();
                item.setImageLink(itemsList.get(position).getImageLink());
                item.setBigImageLink(itemsList.get(position).getBigImageLink());
                item.setDescription(itemsList.get(position).getDescription());
                item.setPrice(itemsList.get(position).getPrice());
                item.setBrand(itemsList.get(position).getBrand());
                item.setProductLink(itemsList.get(position).getProductLink());

                // The extra keys come from string resources, so the receiving activity must read
                // them with the same resources.
                lastScreen.putExtra(mContext.getString(R.string.item), item);
                lastScreen.putExtra(mContext.getString(R.string.EXTRA_MESSAGE_CATEGORY), categoryCode);
                mContext.startActivity(lastScreen);
            }
        });

        holder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image link is the lookup key; if no stored row matches, nothing is removed
                // and only a debug message is logged.
                Item item = dbHelper.getItem(itemsList.get(position).getImageLink());
                if (item != null) {
                    dbHelper.deleteItem(item);
                    // The database row is deleted first, then the list entry, and
                    // notifyDataSetChanged makes the ListView call getCount and getView again.
                    itemsList.remove(position);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "Item Deleted",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(LOG_TAG, "item couldn't be deleted");
                }
            }
        });

        return convertView;
    }


    /**
     * Static, so it holds no reference to the adapter; it caches the views found on first
     * inflation.
     */
    private static class ViewHolder {
        public TextView tvdesc;
        public TextView tvprice;
        public ImageView ivcloth;
        public ImageButton ibDelete;
        public TextView tvbrand;
    }
}
