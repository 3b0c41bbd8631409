/*
 * Converts the "trends" array of a JSON object into a list of Item objects, one per element in
 * array order. The keys imglink, desc, price, brand and prodlink must be present, while bigimglink
 * is read only when present. Any JSONException makes the whole method return null rather than a
 * partial list.
 */
package com.torrizo.candice.parser;

import android.content.Context;
import android.util.Log;

import com.torrizo.candice.pojo.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserForHome {

	private static final String LOG_TAG = JSONParserForHome.class
			.getSimpleName();

	/**
	 * This will create the list of item objects.
	 */
	public ArrayList<Item> initializer(Context c, JSONObject jsonObject) {

		try {
			ArrayList<Item> trendList = new ArrayList<Item>();

			JSONArray trendJSONArray = jsonObject.getJSONArray("trends");
			int trendJSONArrayLength = trendJSONArray.length();

			Log.v("Total no of trend JSON Objects", "" + trendJSONArrayLength);

			for (int i = 0; i < trendJSONArrayLength; i++) {

				JSONObject itemJsonObj = trendJSONArray.getJSONObject(i);
				Item item = new Item();

				item.setImageLink(itemJsonObj.getString("imglink"));

				// When bigimglink is absent, the Item's big image link is never set.
				if (itemJsonObj.has("bigimglink")) {
					item.setBigImageLink(itemJsonObj.getString("bigimglink"));
				}

				item.setDescription(itemJsonObj.getString("desc"));
				item.setPrice(itemJsonObj.getString("price"));
				item.setBrand(itemJsonObj.getString("brand"));
				item.setProductLink(itemJsonObj.getString("prodlink"));

				trendList.add(item);

			}

			Log.d("trendList size: ", "" + trendList.size());

			return trendList;
		} catch (JSONException e) {
			Log.e(LOG_TAG, e.getMessage());
			// Callers must null-check; an empty "trends" array yields an empty list, not null.
			return null;
		}
	}
}
