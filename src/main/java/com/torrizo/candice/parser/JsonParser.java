/*
 * Builds two Item lists from a JSON object, one from the "color" array and one from the "texture"
 * array, and returns them in a list with colors at index 0 and textures at index 1. Every item
 * key, bigimglink included, is required. A missing array, missing key or element that is not an
 * object throws JSONException, and the method then prints the stack trace and returns null,
 * discarding any list already built.
 */
package com.torrizo.candice.parser;

import android.util.Log;

import com.torrizo.candice.pojo.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * This will create the list of item array: the color list followed by
	 * the pattern list.
	 */
	public ArrayList<ArrayList<Item>> initializer(JSONObject jsonObject) {

		try {
			ArrayList<Item> colorList = new ArrayList<Item>();

			// Throws JSONException if "color" is absent or not an array, before any item is built.
			JSONArray colorJSONArray = jsonObject.getJSONArray("color");
			int colorJSONArrayLength = colorJSONArray.length();

			Log.v("Total no of color JSON Objects", "" + colorJSONArrayLength);

			for (int i = 0; i < colorJSONArrayLength; i++) {

				JSONObject itemJsonObj = colorJSONArray.getJSONObject(i);
				Item item = new Item();

				item.setImageLink(itemJsonObj.getString("imglink"));
				// Unlike the home parser, a missing bigimglink here fails the whole parse.
				item.setBigImageLink(itemJsonObj.getString("bigimglink"));
				item.setDescription(itemJsonObj.getString("desc"));
				item.setPrice(itemJsonObj.getString("price"));
				item.setBrand(itemJsonObj.getString("brand"));
				item.setProductLink(itemJsonObj.getString("prodlink"));
				colorList.add(item);

			}

			Log.d("colorList size: ", "" + colorList.size());

			ArrayList<Item> patternList = new ArrayList<Item>();

			// Items from "texture" become the pattern list.
			JSONArray patternJSONArray = jsonObject.getJSONArray("texture");
			int patternJSONArrayLength = patternJSONArray.length();

			Log.v("Total no of pattern JSON Objects", ""
					+ patternJSONArrayLength);

			for (int i = 0; i < patternJSONArrayLength; i++) {

				JSONObject itemJsonObj = patternJSONArray.getJSONObject(i);
				Item item = new Item();

				item.setImageLink(itemJsonObj.getString("imglink"));
				item.setBigImageLink(itemJsonObj.getString("bigimglink"));
				item.setDescription(itemJsonObj.getString("desc"));
				item.setPrice(itemJsonObj.getString("price"));
				item.setBrand(itemJsonObj.getString("brand"));
				item.setProductLink(itemJsonObj.getString("prodlink"));
				patternList.add(item);

			}

			Log.d("patternList size: ", "" + patternList.size());

			// Order is fixed: get(0) is the color list and get(1) the pattern list; empty arrays
			// still give two, possibly empty, lists.
			ArrayList<ArrayList<Item>> array = new ArrayList<ArrayList<Item>>();

			array.add(colorList);
			array.add(patternList);

			return array;
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null instead of an empty structure, so callers must null-check before
			// indexing.
			return null;
		}
	}
}
