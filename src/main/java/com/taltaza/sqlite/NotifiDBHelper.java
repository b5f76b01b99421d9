package com.taltaza.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taltaza.entities.Notification;

import java.io.IOException;
import java.util.ArrayList;

public class NotifiDBHelper {

	protected static final String TAG = "notification";

	private final Context mContext;
	private SQLiteDatabase mDb;
	private MyDataBaseHelper mDbHelper;

	protected static final String MY_TABLE = "notifi";

	public NotifiDBHelper(Context context) {
		this.mContext = context;
		mDbHelper = new MyDataBaseHelper(mContext);
	}

	public NotifiDBHelper createDatabase() throws SQLException {
		try {
			mDbHelper.createDataBase();
		} catch (IOException mIOException) {
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public NotifiDBHelper open() throws SQLException {
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getWritableDatabase();
		} catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public Notification getSearchNo(String  postid, String  keyword) {
		Notification resut = new Notification();
		String sql = "SELECT * FROM notifi where postid=? AND description like ?";
		Log.wtf("SQL", sql);
		Cursor mCur = mDb.rawQuery(sql, new String[] { String.valueOf(postid), "%" + keyword + "%" });
		if (mCur != null) {
			mCur.moveToNext();
		}
		try {
			resut.setPostid(mCur.getString(mCur.getColumnIndex("postid")));
			resut.setUser_avatar(mCur.getString(mCur.getColumnIndex("user_avatar")));
			resut.setTitle(mCur.getString(mCur.getColumnIndex("title")));
			resut.setDescription(mCur.getString(mCur.getColumnIndex("description")));
			resut.setIndex(mCur.getInt(mCur.getColumnIndex("index")));
			resut.setTime(mCur.getString(mCur.getColumnIndex("time")));
			resut.setPost_avata(mCur.getString(mCur.getColumnIndex("post_avata")));
			Log.wtf("result : ", resut.toString());
		}catch (Exception e){
			Log.wtf("result", "null");
			resut = null;
		}
		mCur.close();
		return resut;
	}

	public ArrayList<Notification> getListNo() {
		ArrayList<Notification> arr = new ArrayList<>();
		String sql = "select *from notifi";
		Cursor mCur = mDb.rawQuery(sql, null);
		if (mCur != null) {
			mCur.moveToNext();
		}
		while (!mCur.isAfterLast()) {
			Notification resut = new Notification();
			resut.setPostid(mCur.getString(mCur.getColumnIndex("postid")));
			resut.setUser_avatar(mCur.getString(mCur.getColumnIndex("user_avatar")));
			resut.setTitle(mCur.getString(mCur.getColumnIndex("title")));
			resut.setDescription(mCur.getString(mCur.getColumnIndex("description")));
			resut.setIndex(mCur.getInt(mCur.getColumnIndex("index")));
			resut.setTime(mCur.getString(mCur.getColumnIndex("time")));
			resut.setPost_avata(mCur.getString(mCur.getColumnIndex("post_avata")));
			mCur.moveToNext();
			arr.add(resut);
		}
		mCur.close();
		Log.d("CHCHCHCHHCHCHHCH","Size "+arr.size());
		return arr;
	}
	public void isertSave(Notification notification) {
	ContentValues values = new ContentValues();
	SQLiteDatabase db = mDbHelper.getWritableDatabase();
	String Insert_Data = "INSERT INTO notifi(\"postid\", \"user_avatar\", \"title\",\"description\",\"index\",\"time\",\"post_avata\") VALUES (?,?,?,?,?,?,?)";
		Log.wtf("INSERT", Insert_Data);
	mDb.execSQL(Insert_Data, new Object[] {
			String.valueOf(notification.getPostid()),
			String.valueOf(notification.getUser_avatar()),
			String.valueOf(notification.getTitle()),
			String.valueOf(notification.getDescription()),
			String.valueOf(notification.getIndex()),
			String.valueOf(notification.getTime()),
			String.valueOf(notification.getPost_avata()) });
	Log.wtf("insert : ", "insert  thanh cong" + notification.toString()+"\n"+Insert_Data);
}

	public void deleteSave(Notification notification) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("notifi", "time = ?",new String[] { String.valueOf(notification.getTime()) } );
		Log.d("deleted : ",notification.toString());
	}
}
