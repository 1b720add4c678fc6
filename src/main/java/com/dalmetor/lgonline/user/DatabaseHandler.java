package com.dalmetor.lgonline.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "1452552_android";
 
    // Login table name
    private static final String TABLE_LOGIN = "login";
 
    // Login Table Columns names
    private static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_UID = "uid";
    public static final String KEY_WILAYA = "wilaya";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_POINTS = "points";
    public static final String KEY_MOBILE = "mobile";
    
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_MOBILE + " TEXT," + KEY_POINTS +" TEXT,"
                + KEY_UID + " TEXT," + KEY_CREATED_AT + " TEXT,"
                + KEY_EMAIL + " TEXT,"+KEY_WILAYA+" TEXT" +")";
        db.execSQL(CREATE_LOGIN_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
 
        // Create tables again
        onCreate(db);
    }
 
    /**
     * Storing user details in database
     * */
    public void addUser(JSONObject usr) {
    	try {
    		// first clean database
        	resetTables();
			JSONObject user = usr.getJSONObject("user");
		
    	ContentValues values = new ContentValues();
        values.put(KEY_NAME, user.getString("name")); // Name
        values.put(KEY_UID, usr.getString("uid")); // uid
        values.put(KEY_POINTS, user.getString("points"));// points
        values.put(KEY_MOBILE, user.getString("mobile"));// mobile no
        values.put(KEY_CREATED_AT, user.getString("created_at")); // Created At
        values.put(KEY_EMAIL, user.getString("email"));// email
        values.put(KEY_WILAYA, user.getString("wilaya"));// wilaya
        // Inserting Row
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_LOGIN, null, values);
        db.close(); // Closing database connection
    	}catch( Exception e) {
    		e.printStackTrace();
    	}
    }
 
    /**
     * Getting user data from database
     * */
    public User getUserDetails() {
    	User user = null;
        String selectQuery = "SELECT "+KEY_NAME+","+KEY_MOBILE+","+KEY_POINTS+","+KEY_WILAYA+","+KEY_EMAIL +" FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
    	cursor.moveToFirst();
        if( cursor.getCount() > 0) {
        	user = new User();
        	user.setName(cursor.getString(0));
        	user.setMobileNo(cursor.getString(1));
        	user.setPoints(cursor.getString(2));
        	user.setWilaya(cursor.getString(3));
        	user.setEmail(cursor.getString(4));
        }
        cursor.close();
        db.close();
        return user;
    }
 
    /**
     * Getting user login status
     * return the number of rows in the login table
     * */
    public int getRowCount() {
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        // return row count
        return rowCount;
    }   
    /**
     * Delete all rows of the login table
     * */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }
 
}
