/*
 * Keeps a user profile and a wish list of items in a local SQLite database, reached through one
 * process-wide instance. The schema comes from asset files named by version number: onCreate
 * replays every upgrade step from version 0 to DATABASE_VERSION, and onUpgrade runs each
 * intermediate version's file in order, so new and upgraded databases receive the same statements.
 * Reads map cursor rows to User and Item by column position, following the column arrays, and
 * single wish items are fetched and deleted by image link. The overridden database getters log an
 * SQLiteException and return null instead of throwing.
 */
package com.torrizo.candice.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torrizo.candice.pojo.Item;
import com.torrizo.candice.pojo.User;
import com.torrizo.candice.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * SQLiteOpenHelper class to handle DB version and upgrade of Sqlite DB.
 * Converts the result set of any query to the corresponding model object..
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = DBHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "DBuser.db";
    private static final int DATABASE_VERSION = 2;

    private static DBHelper sInstance;

    private static final String USER_TABLE_NAME = "UserDetail";
    private static final String WISH_TABLE_NAME = "WishLists";

    /**
     * Order matters: toUser and toItem read columns by index, so these arrays and those methods
     * must change together.
     */
    private static final String[] USER_DETAIL_TABLE_COLUMNS = {"uname", "uemail"};
    private static final String[] WISHLISTS_TABLE_COLUMNS = {"_id", "imglink", "desc",
            "price", "brand", "prodlink", "bigImglink"};

    private Context context;

    /**
     * Created on the first call; later calls return the same object whatever context they pass.
     */
    public static DBHelper getInstance(Context context) {

        if (sInstance == null) {
            // The application context is kept so the single instance does not hold on to an
            // activity.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();

        Log.d(LOG_TAG, "Database Created");
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        Log.d(LOG_TAG, "getWritableDatabase called");

        // Stays null if opening fails, and that null is what callers receive.
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
        } catch (SQLiteException se) {
            Log.e(LOG_TAG, "getWritableDatabase " + se.getMessage());
        }

        Log.d(LOG_TAG, "getWritableDatabase returned");

        return db;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        Log.d(LOG_TAG, "getReadableDatabase called");

        // Same pattern as the writable getter: null is returned when opening fails.
        SQLiteDatabase db = null;
        try {
            db = super.getReadableDatabase();
        } catch (SQLiteException se) {
            Log.e(LOG_TAG, "getReadableDatabase " + se.getMessage());
        }

        Log.d(LOG_TAG, "getReadableDatabase returned");

        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOG_TAG, "onCreate started");

        // With DATABASE_VERSION 2 this calls onUpgrade(db, 0, 1) and then onUpgrade(db, 1, 2),
        // running sql/1.sql and then sql/2.sql.
        for (int oldVersion = 0; oldVersion < DATABASE_VERSION; oldVersion++) {
            onUpgrade(db, oldVersion, oldVersion + 1);
        }

        Log.d(LOG_TAG, "onCreate completed");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(LOG_TAG, "onUpgrade started, oldVersion: " + oldVersion + ", newVersion: " + newVersion);

        // Steps run one version at a time; an upgrade from 1 to 2 runs only the statements for
        // version 2.
        for (int version = oldVersion; version < newVersion; version++) {
            int upgradeVersion = version + 1;
            Log.d(LOG_TAG, "onUpgrade upgrading to version: " + upgradeVersion);

            List<String> sqls = getSQLs(upgradeVersion);

            for (String sql : sqls) {
                Log.d(LOG_TAG, "onUpgrade sql: " + sql);
                // A failing statement is logged and skipped, and the remaining statements and
                // versions still run.
                try {
                    db.execSQL(sql);
                } catch (SQLiteException se) {
                    Log.e(LOG_TAG, "onUpgrade " + se.getMessage());
                }
            }

            Log.d(LOG_TAG, "onUpgrade upgraded to version: " + upgradeVersion);
        }

        Log.d(LOG_TAG, "onUpgrade completed");
    }

    private List<String> getSQLs(int version) {
        Log.d(LOG_TAG, "loading sqls for version: " + version);

        // For version 2 this is the asset path "sql/2.sql".
        String filepath = "sql/" + version + ".sql";

        List<String> sqls = new ArrayList<String>();

        AssetManager assetManager = context.getAssets();

        InputStream inputStream = null;
        Scanner scanner = null;
        try {
            inputStream = assetManager.open(filepath);
            scanner = new Scanner(inputStream, "UTF-8");

            // Lines are trimmed; a line starting with ";" ends the current statement; blank and
            // "--" lines are skipped; other lines are appended without a separator, so "CREATE
            // TABLE t" followed by "(a TEXT)" becomes "CREATE TABLE t(a TEXT)". Text after the
            // last ";" line is never added.
            StringBuffer sql = new StringBuffer();
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine().trim();
                if (line.startsWith(";")) {
                    String sqlStr = sql.toString();
                    if (StringUtils.isNotEmpty(sqlStr)) {
                        sqls.add(sqlStr);
                    }

                    sql = new StringBuffer();
                } else if (StringUtils.isNotEmpty(line) && !line.startsWith("--")) {
                    sql.append(line);
                }
            }

            Log.d(LOG_TAG, "loading sqls completed, filepath: " + filepath);
        } catch (IOException e) {
            Log.e(e.getMessage(), e.toString());

            Log.d(LOG_TAG, "loading sqls failed, filepath: " + filepath);
        } finally {
            if (scanner != null) {
                scanner.close();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(e.getMessage(), e.toString());
                }
            }
        }

        return sqls;
    }

    public long addUser(User user) {
        Log.d(LOG_TAG, "addUser started, user: " + user.toString());

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("uname", user.getUserName());
        values.put("uemail", user.getUserEmail());

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        long rowId = db.insert(USER_TABLE_NAME, null, values);

        Log.d(LOG_TAG, "addUser completed, rowId: " + rowId);

        return rowId;
    }

    public long addItem(Item item) {
        Log.d(LOG_TAG, "addIem started, item: " + item.toString());

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("imglink", item.getImageLink());
        values.put("desc", item.getDescription());
        values.put("price", item.getPrice());
        values.put("brand", item.getBrand());
        values.put("prodlink", item.getProductLink());
        values.put("bigImglink", item.getBigImageLink());

        // Same return rule as addUser: the row id, or -1 on failure.
        long rowId = db.insert(WISH_TABLE_NAME, null, values);

        Log.d(LOG_TAG, "addItem completed, rowId: " + rowId);

        return rowId;
    }


    public User getUser() {
        Log.d(LOG_TAG, "getUser started");

        User user = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(USER_TABLE_NAME, USER_DETAIL_TABLE_COLUMNS, null, null, null, null, null, null);

        // Only the first row is read, so with several stored users the first one is returned; with
        // none, the result is null.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            user = toUser(cursor);
        }
        cursor.close();

        Log.d(LOG_TAG, "getUser completed, user: " + (user != null ? user.toString() : "NULL"));

        return user;
    }

    public ArrayList<Item> getItems() {
        Log.d(LOG_TAG, "getItems started");

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<Item> itemsList = new ArrayList<Item>();

        Cursor cursor = db.query(WISH_TABLE_NAME, WISHLISTS_TABLE_COLUMNS, null, null, null, null, null, null);
        // moveToFirst is false on an empty table, leaving the list empty.
        if (cursor.moveToFirst()) {
            do {
                Item item = toItem(cursor);
                itemsList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        Log.d(LOG_TAG, "getItems completed, itemsList.size(): " + itemsList.size());

        return itemsList;
    }

    public Item getItem(String imglink) {
        Log.d(LOG_TAG, "getItem started, imglink: " + imglink);

        Item item = null;

        SQLiteDatabase db = this.getReadableDatabase();

        // The image link is bound as a parameter; if several rows match, only the first becomes
        // the result.
        Cursor cursor = db.query(WISH_TABLE_NAME, WISHLISTS_TABLE_COLUMNS, "imglink = ?", new String[]{imglink}, null, null, null, null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            item = toItem(cursor);
        }
        cursor.close();

        Log.d(LOG_TAG, "getItem completed, item: " + (item != null ? item.toString() : "NULL"));

        return item;
    }

    public void deleteUser() {
        Log.d(LOG_TAG, "deleteUser started");

        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row of the table.
        db.delete(USER_TABLE_NAME, null, null);

        Log.d(LOG_TAG, "deleteUser completed");
    }

    public void deleteItems() {
        Log.d(LOG_TAG, "deleteItems started");

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(WISH_TABLE_NAME, null, null);

        Log.d(LOG_TAG, "deleteItems completed");
    }

    public void deleteItem(Item item) {
        Log.d(LOG_TAG, "deleteItem started, item: " + item);

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose image link matches, not just one.
        db.delete(WISH_TABLE_NAME,
                "imglink = ?",
                new String[]{item.getImageLink()});

        Log.d(LOG_TAG, "deleteItem completed, item: " + item);
    }

    private User toUser(Cursor cursor) {
        User user = new User();

        user.setUserName(cursor.getString(0));
        user.setUserEmail(cursor.getString(1));

        return user;
    }

    private Item toItem(Cursor cursor) {
        Item item = new Item();

        // Index 0 is the _id column, read as a string.
        item.setId(cursor.getString(0));
        item.setImageLink(cursor.getString(1));
        item.setDescription(cursor.getString(2));
        item.setPrice(cursor.getString(3));
        item.setBrand(cursor.getString(4));
        item.setProductLink(cursor.getString(5));
        item.setBigImageLink(cursor.getString(6));

        return item;
    }
}
