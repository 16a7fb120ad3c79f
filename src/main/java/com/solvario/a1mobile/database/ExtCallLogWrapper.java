/*
 * Stores and fetches ExtCallLogEntry records through a content provider at one fixed URI, and each
 * entry field maps to a column of the same name. Before writing, the write methods call
 * IsExistExtCallLogById, which runs a full read through readExtCallLogByID, and then either update
 * or insert. The oldId variants also delete a superseded row before inserting. Reads rebuild each
 * row through the seven-argument entry constructor, so the entry's validation applies again on the
 * way out. Every public method checks the context first and returns false or null if it is null.
 */
package com.solvario.a1mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.solvario.a1mobile.util.LogWrapper;

public class ExtCallLogWrapper {

	/**
	 * Every query, insert, update and delete goes to this URI, and rows are told apart only by the
	 * Id column.
	 */
	private static final Uri 	uri = Uri.parse("content://com.solvario.a1mobile.database.ExtCallLog"+ "/");
	private static final String  tag = "ExtCallLogWrapper";
	
	/**
	 * Returns true after any update or insert, without checking the row count or the insert
	 * result. False means there was no context, or a row with this Id exists and overwrite is off.
	 */
	public static boolean writeExtCallLog(Context context, ExtCallLogEntry entry, boolean overwrite){
		boolean result = false;
		ContentValues values = new ContentValues();
		
		if(null == context){
			LogWrapper.e(10, tag, "writeExtCallLog does not exist context");
			return false;
		}

		// An entry constructed with a non-positive id reports Id 0, so it is written under Id 0.
		values.put("Id",  entry.getId());
		values.put("CallStatus",  entry.getCallStatus());
		values.put("LineType",  entry.getLineType());
		values.put("ExpFlg",  entry.getExpFlg());
		values.put("MainEqName",  entry.getMainEqName());
		values.put("CallId",  entry.getCallId());
		values.put("CallKey",  entry.getCallKey());
		values.put("IntValue_1",  entry.getIntValue1());
		values.put("IntValue_2",  entry.getIntValue2());
		
		// The existence check is its own query that runs before the write. The check and the write
		// are two separate provider calls.
		if(true == IsExistExtCallLogById(context, entry.getId())){
			if(overwrite){
				context.getContentResolver().update(uri, values, "Id=?", new String[]{String.valueOf(entry.getId())});
				result = true;
			}else{
				LogWrapper.i(10, tag, "there are some entries that match a given selection, so write skip:id=" + entry.getId());
				result = false;
			}
		}else{
			context.getContentResolver().insert(uri, values);
			result = true;
		}
		return result;
	}
	
	//oldIdと一致するものがあった場合、削除してから追加処理する。
	public static boolean writeExtCallLog(Context context, ExtCallLogEntry entry, boolean overwrite, long oldId){
		boolean result = false;
		ContentValues values = new ContentValues();
		
		if(null == context){
			LogWrapper.e(10, tag, "writeExtCallLog does not exist context");
			return false;
		}

		values.put("Id",  entry.getId());
		values.put("CallStatus",  entry.getCallStatus());
		values.put("LineType",  entry.getLineType());
		values.put("ExpFlg",  entry.getExpFlg());
		values.put("MainEqName",  entry.getMainEqName());
		values.put("CallId",  entry.getCallId());
		values.put("CallKey",  entry.getCallKey());
		values.put("IntValue_1",  entry.getIntValue1());
		values.put("IntValue_2",  entry.getIntValue2());
		
		if(true == IsExistExtCallLogById(context, entry.getId())){
			if(overwrite){
				context.getContentResolver().update(uri, values, "Id=?", new String[]{String.valueOf(entry.getId())});

				result = true;
			}else{
				LogWrapper.i(10, tag, "there are some entries that match a given selection, so write skip:id=" + entry.getId());
				result = false;
			}
		}else{
			//既存値を削除
			if(0L != oldId){
				// An oldId of 0 means there is nothing to remove. Example: for an entry with Id 42
				// and oldId 17, if 42 is absent, row 17 is deleted and row 42 inserted; if 42
				// exists, row 17 is kept even when overwrite updates 42.
				String whereDelete = "Id = " + oldId;
				context.getContentResolver().delete(uri, whereDelete, null);
			}
			
			context.getContentResolver().insert(uri, values);
			result = true;
		}
		return result;
	}
			
	
	public static boolean writeExtCallLog(Context context, ExtCallLogEntry entrys[], boolean overwrite){
		boolean result = false;
		
		if(null == context){
			LogWrapper.e(10, tag, "writeExtCallLog does not exist context");
			return false;
		}
		
		// Stops at the first entry that fails and returns false, and entries written before it
		// stay written. An empty array returns true.
		for(int ix = 0; ix < entrys.length; ix++){
			if(false == writeExtCallLog(context, entrys[ix], overwrite) ){
				return false;
			}
		}
		result = true;

		return result;
	}
	
	//旧Id配列も設ける(writeExtCallLog 旧Id版相当の処理をする)
	public static boolean writeExtCallLog(Context context, ExtCallLogEntry entrys[], boolean overwrite, long oldIds[]){
		boolean result = false;
		
		if(null == context){
			LogWrapper.e(10, tag, "writeExtCallLog does not exist context");
			return false;
		}
		
		for(int ix = 0; ix < entrys.length; ix++){
			// oldIds is indexed in step with entrys. It must be at least as long as entrys, or the
			// loop throws ArrayIndexOutOfBoundsException.
			if(false == writeExtCallLog(context, entrys[ix], overwrite, oldIds[ix])){
				return false;
			}
		}
		result = true;

		return result;
	}
	
	public static ExtCallLogEntry[] readExtCallLog(Context context, String[] projection, String selection, String[] selectionArgs,String sortOrder){
		ExtCallLogEntry[] result = null;
		
		if(null == context){
			LogWrapper.e(10, tag, "readExtCallLog does not exist context");
			return null;
		}
		
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
		
		if(null == cursor){
			LogWrapper.w(10, tag, "can't get cursor");
			return null;
		}
		// No matching rows yields null, not an empty array, so callers must test for null.
		if(0 == cursor.getCount()){
			LogWrapper.w(10, tag, "there are no entries that match a given selection");
			cursor.close();
			return null;
		}

		cursor.moveToFirst();

		result = new ExtCallLogEntry[cursor.getCount()];
				
		for(int ix=0; ix < cursor.getCount(); ix++){
					
			// Each row passes through the validating constructor: a stored CallStatus of 5 comes
			// back as 0, and a row with Id 0 comes back with all fields at their defaults. The
			// reserve columns are not read, so they come back as 0.
			result[ix] = new ExtCallLogEntry(cursor.getLong(cursor.getColumnIndex("Id")), 
													cursor.getInt(cursor.getColumnIndex("CallStatus")),
													cursor.getInt(cursor.getColumnIndex("LineType")),
													cursor.getInt(cursor.getColumnIndex("ExpFlg")),
													cursor.getString(cursor.getColumnIndex("MainEqName")),
													cursor.getString(cursor.getColumnIndex("CallId")),
													cursor.getString(cursor.getColumnIndex("CallKey")));

			cursor.moveToNext();
		}
		cursor.close();
				
		return result;
	}

	public static ExtCallLogEntry readExtCallLogByID(Context context, String[] projection, long id){
		ExtCallLogEntry result = null;
		
		if(null == context){
			LogWrapper.e(10, tag, "readExtCallLogByID does not exist context");
			return null;
		}
		
		String selection = "Id=?";
		String[] selectionArgs = {String.valueOf(id)};
		
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);

		if(null == cursor){
			LogWrapper.w(10, tag, "can't get cursor");
			return null;
		}
		if(0 == cursor.getCount()){
			LogWrapper.w(10, tag, "there are no entries that match a given selection:id=" + id);
			cursor.close();
			return null;
		}
		// More than one match is only logged, and the first row of the cursor is still returned.
		if(1 != cursor.getCount()){
			LogWrapper.e(10, tag, "there are multiple entries that match a given selection:id=" + id);
		}
		
		cursor.moveToFirst();
		
		result = new ExtCallLogEntry(cursor.getLong(cursor.getColumnIndex("Id")), 
												cursor.getInt(cursor.getColumnIndex("CallStatus")),
												cursor.getInt(cursor.getColumnIndex("LineType")),
												cursor.getInt(cursor.getColumnIndex("ExpFlg")),
												cursor.getString(cursor.getColumnIndex("MainEqName")),
												cursor.getString(cursor.getColumnIndex("CallId")),
												cursor.getString(cursor.getColumnIndex("CallKey")));
		cursor.close();
		
		return result;
	}
	
	public static boolean deleteAllExtCallLog(Context context){
		
		if(null == context){
			LogWrapper.e(10, tag, "deleteAllExtCallLog does not exist context");
			return false;
		}

		// Passing no selection asks the provider to delete every row at this URI. The count is not
		// checked, so true only means a context was present.
		context.getContentResolver().delete(uri, null, null);
		return true;
	}
	
	
	public static boolean deleteExtCallLogById(Context context, long id){
		
		if(null == context){
			LogWrapper.e(10, tag, "deleteAllExtCallLog does not exist context");
			return false;
		}
		// Returns true whether or not a row existed to delete.
		if(true == IsExistExtCallLogById(context, id)){
			context.getContentResolver().delete(uri, "Id=?", new String[]{String.valueOf(id)});
		}
		return true;
	}
	
	public static boolean IsExistExtCallLogById(Context context, long id){
		boolean result = false;
		
		if(null == context){
			LogWrapper.e(10, tag, "IsExistExtCallLogById does not exist context");
			return false;
		}
		
		// Existence is judged by a full read of the row. Any non-null result counts, including
		// when several rows match.
		ExtCallLogEntry sData = readExtCallLogByID(context, null, id);
		if(null != sData){
			result = true;
		}
		
		return result;
	}
}
