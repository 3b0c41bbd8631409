package com.torrizo.candice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrizo.candice.LastScreenActivity;
import com.torrizo.candice.R;
import com.torrizo.candice.pojo.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// This adapter is specifically for the purpose of display Trending stuff in grid style in HomeScreen

public class HomeAdapter extends BaseAdapter {
	
	// context
	private Context context;
		
	// list of items
	private ArrayList<Item> itemsList;
	
	//Category Code used for knowing which image (based on categorycode) is clicked
	private final String categoryCode;

	public HomeAdapter(Context context, ArrayList<Item> itemsList, String categoryCode){
		this.context = context;
		this.itemsList = itemsList;
		this.categoryCode = categoryCode;
	}

	//getting count of the items
	@Override
	public int getCount() {
		return (itemsList != null && itemsList.size() > 0) ? itemsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String imglink;
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// the holder is a small optimization which stops findViewById from
		// being called unnecessarily
		final ViewHolder holder;

		// first, check to see if the convertView already exists!
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.homeadapter_grid_item, parent,
					false);
			holder = new ViewHolder();  

			holder.ivcloth = ((ImageView) convertView.findViewById(R.id.ivtopImg));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		imglink = itemsList.get(position).getImageLink();
		Picasso.with(context).load(imglink).fit().centerCrop().into(holder.ivcloth);

		holder.ivcloth.setOnClickListener(new View.OnClickListener() {
			Intent lastScreenIntent = new Intent(context,LastScreenActivity.class);

			@Override
			public void onClick(View v) {
				Item item = new Item();
				item.setImageLink(imglink);
				item.setBigImageLink(itemsList.get(position).getBigImageLink());
				item.setDescription(itemsList.get(position).getDescription());
				item.setPrice(itemsList.get(position).getPrice());
				item.setBrand(itemsList.get(position).getBrand());
				item.setProductLink(itemsList.get(position).getProductLink());
				
				lastScreenIntent.putExtra(context.getString(R.string.item),item);
				lastScreenIntent.putExtra(context.getString(R.string.EXTRA_MESSAGE_CATEGORY),categoryCode);
				context.startActivity(lastScreenIntent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * The ViewHolder allows smooth scrolling in listviews
	 */
	private static class ViewHolder {
		public ImageView ivcloth;
	}
	
}
