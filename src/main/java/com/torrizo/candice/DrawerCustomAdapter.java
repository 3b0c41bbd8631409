/*
 * Backs the drawer list from the drawer_items string array using two row layouts. Position 0
 * inflates the profile layout and fills it from shared preferences and Picasso; every other
 * position gets a text row. Declaring two view types lets the list hand each layout back only to
 * rows of its own kind.
 */
package com.torrizo.candice;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The drawer's six rows, in the order HomeScreenActivity's DrawerItemClickListener handles them.
 * Row 0 shows the signed-in user's name and picture, saved at sign-in.
 */
public class DrawerCustomAdapter extends BaseAdapter {

    /**
     * View-type ids must lie in 0 to getViewTypeCount() minus 1, which is why these two values
     * pair with the count of 2 below.
     */
    private static final int TYPE_PROFILE = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private String[] drawerItems;

    public DrawerCustomAdapter(Context context) {
        this.context = context;
        // The array's length sets the row count, so its first entry fills the profile position and
        // that entry's text is never displayed.
        this.drawerItems = context.getResources().getStringArray(R.array.drawer_items);
    }

    @Override
    public int getCount() {
        return drawerItems.length;
    }

    @Override
    public Object getItem(int position) {
        return drawerItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_PROFILE : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (getItemViewType(position) == TYPE_PROFILE) {
            if (convertView == null) {
                // A non-null convertView is reused as is; it already has the profile layout
                // because only views of the same type come back here.
                convertView = inflater.inflate(R.layout.drawer_profile_item, parent, false);
            }
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getString(R.string.SHARED_PREF_FILE), Context.MODE_PRIVATE);
            // Read on every bind, so the saved name shows whenever the row is redrawn; a missing
            // key yields null, which setText displays as empty text.
            String name = sharedPref.getString(context.getString(R.string.my_name), null);
            String profilePicUrl = sharedPref.getString(context.getString(R.string.my_profilepicurl), null);
            ((TextView) convertView.findViewById(R.id.drawer_profile_name)).setText(name);
            // Nothing is saved after a skip, so the row then stays empty.
            if (profilePicUrl != null) {
                Picasso.with(context).load(profilePicUrl)
                        .into((ImageView) convertView.findViewById(R.id.drawer_profile_picture));
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.drawer_item_text)).setText(drawerItems[position]);
        }
        return convertView;
    }
}
