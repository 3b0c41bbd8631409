package com.torrizo.candice.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrizo.candice.LastScreenActivity;
import com.torrizo.candice.LoginActivity;
import com.torrizo.candice.R;
import com.torrizo.candice.db.DBHelper;
import com.torrizo.candice.pojo.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private ArrayList<Item> listOfItems;
	private Context mContext;

	//Intent to provide transition to last screen
	public Intent lastScreen;
	//An instance of DBHelper using which we do the SQLite operations
	private DBHelper dbHelper;

	//Category Code used for knowing which image (based on categorycode) is clicked
	private final String categoryCode;
	//going through this variable to differentiate the hollow and filled heart icon
	private boolean heartIconFilled = false;
	
	public ImageAdapter(Context context, ArrayList<Item> listOfItems, String categoryCode) {
		mContext = context;
		//static instance of the DBHelper - using this to do all SQLite operations without get openhelper every time. 
		// This class does this stuff
		dbHelper = DBHelper.getInstance(mContext);
		this.categoryCode = categoryCode;
		this.listOfItems = listOfItems;
		lastScreen = new Intent(mContext, LastScreenActivity.class);
	}

	@Override
	public int getCount() {
		return listOfItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listOfItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * The ViewHolder allows smooth scrolling in listview
	 */
	private static class ViewHolder {
		private ImageView ivcloth;
		private TextView tvdesc;
		private TextView tvprice;
		private ImageButton ibWishlist;
		private FrameLayout gridviewItemContainer;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.imageadapter_grid_item, parent, false);
			holder = new ViewHolder();

			holder.gridviewItemContainer = ((FrameLayout) convertView.findViewById(R.id.gridview_item_preview));
			holder.ibWishlist = ((ImageButton) convertView.findViewById(R.id.button_wishlist));
			holder.tvdesc = ((TextView) convertView.findViewById(R.id.tvtopDesc));
			holder.tvprice = ((TextView) convertView.findViewById(R.id.tvtopPrice));
			holder.ivcloth = ((ImageView) convertView.findViewById(R.id.ivtopImg));
			holder.ibWishlist = ( (ImageButton) convertView.findViewById(R.id.button_wishlist));
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}


		//reordering the heart button z-order after scrolling the view
		//remove from parent and re-add to parent
		((ViewGroup) holder.ibWishlist.getParent()).removeView( holder.ibWishlist );
		holder.gridviewItemContainer.addView(holder.ibWishlist);
		
		//setting the description and price text
		holder.tvdesc.setText(listOfItems.get(position).getDescription());
		holder.tvprice.setText(listOfItems.get(position).getPrice());
		final String imageUrl = listOfItems.get(position).getImageLink();
		Picasso.with(mContext).load(imageUrl).fit().centerCrop().into(holder.ivcloth);
		
		//for making fill or hollow heart icon remain in state after scrolling
		Item item = dbHelper.getItem(imageUrl);
		if(item!=null){
			heartIconFilled = true;
		}else{
			heartIconFilled = false;
		}
		
		switch(Integer.parseInt(categoryCode)){
			case 1:
			case 6:	holder.tvdesc.setTextColor(Color.parseColor("#5ACEDC"));
					//changing the "wish-list/heart" button color acc to category theme color
					if(heartIconFilled){
						holder.ibWishlist.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_filled_dresscolor));
					}else{
						holder.ibWishlist.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_hollow_dress));
					}
			break;
			case 2: 
			case 7: holder.tvdesc.setTextColor(Color.parseColor("#D9617D"));
					//changing the "wish-list/heart" button color acc to category theme color
					if(heartIconFilled){
						holder.ibWishlist.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_filled_topcolor));
					}else{
						holder.ibWishlist.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_hollow_topcolor));
					}
			break;
			case 4:
			case 9:	holder.tvdesc.setTextColor(Color.parseColor("#0cc7b1"));
					//changing the "wish-list/heart" button color acc to category theme color
					if(heartIconFilled){
						holder.ibWishlist.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_filled_bagcolor));
					}else{
						holder.ibWishlist.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_hollow_bagcolor));
					}
			break;
			case 5:
			case 8:	holder.tvdesc.setTextColor(Color.parseColor("#FF6B6B"));
					//changing the "wish-list/heart" button color acc to category theme color
					if(heartIconFilled){
						holder.ibWishlist.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_filled_leggingcolor));
					}else{
						holder.ibWishlist.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_hollow_leggingcolor));
					}
			break;
			default:
		}
		
		//Set the click on ImageView to open the details page
		holder.ivcloth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Item item = new Item();
				item.setImageLink(listOfItems.get(position).getImageLink());
				item.setBigImageLink(listOfItems.get(position).getBigImageLink());
				item.setDescription(listOfItems.get(position).getDescription());
				item.setPrice(listOfItems.get(position).getPrice());
				item.setBrand(listOfItems.get(position).getBrand());
				item.setProductLink(listOfItems.get(position).getProductLink());

				lastScreen.putExtra(mContext.getString(R.string.item),item);
				lastScreen.putExtra(mContext.getString(R.string.EXTRA_MESSAGE_CATEGORY),categoryCode);
				mContext.startActivity(lastScreen);
			}
		});
		
		holder.ibWishlist.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				//getting the sharedpreference value
				SharedPreferences sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.SHARED_PREF_FILE), Context.MODE_PRIVATE);
				boolean flagSkipLogin = sharedPref.getBoolean(mContext.getString(R.string.flag_skip_login), true);

				//id flagSkiplogin flag is true then it means user didn't log in
				if(flagSkipLogin){
					Toast toast = Toast.makeText(mContext, "Please login via facebook to access wishlist", Toast.LENGTH_LONG);
					toast.show();
					Intent loginIntent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(loginIntent);
				}else{
					Item item = dbHelper.getItem(listOfItems.get(position).getImageLink());
					if(item!=null){
						Toast toast = Toast.makeText(mContext, "Item is already present in Wishlist", Toast.LENGTH_SHORT);
						toast.show();
					}else{
						Item itemNew = new Item();
						itemNew.setImageLink(listOfItems.get(position).getImageLink());
						itemNew.setDescription(listOfItems.get(position).getDescription());
						itemNew.setPrice(listOfItems.get(position).getPrice());
						itemNew.setBrand(listOfItems.get(position).getBrand());
						itemNew.setProductLink(listOfItems.get(position).getProductLink());
						itemNew.setBigImageLink(listOfItems.get(position).getBigImageLink());

						// add it to the database
						dbHelper.addItem(itemNew);

						//making a toast that the item is added to wishlist
						Toast toast = Toast.makeText(mContext, "Added to Wishlist", Toast.LENGTH_SHORT);
						toast.show();

						//made clicked heart icon -> filled heart icon
						heartIconFilled = true;

						//Changing the bitmap image of wishlist icon based on category_code
						switch(Integer.parseInt(categoryCode)){
							case 1:
							case 6:	v.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_filled_dresscolor));
							break;
							case 2: 
							case 7: v.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_filled_topcolor));
							break;
							case 4:
							case 9:	v.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_filled_bagcolor));
							break;
							case 5:
							case 8:	v.setBackground(mContext.getResources().getDrawable(R.drawable.button_heart_filled_leggingcolor));
							break;
							default:
						}	
					}		
				}
			}
		});
		return convertView;
	}
}
