/*
 * Stores fetal heart monitoring records in the txHistory table of the TaiXin.db database, through
 * a SQLiteTemplate obtained in the constructor. Two insert methods write all eight columns. The
 * update, query and delete methods find rows by the serverKey column. Those three calls only match
 * rows that an earlier insert stored with the same serverKey.
 */
package com.dratemex.doctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.model.BlPFetalheartmonitor;

public class TaiXinEveryMethod
{

	private SQLiteTemplate sqLiteTemplate;
	
	public TaiXinEveryMethod(Context mContext){
		sqLiteTemplate = SQLiteTemplate.getInstance(
				DBManager.getInstance(mContext,"TaiXin.db"), false);
	}
	
	/**
	 * 插入一条胎心监护记录
	 */
	public void StopInsertData(String txValue, String tdValue, String taixinTime, String Tiadongstring, String data,
			String createtime, String state, String serverkey)
	{

		// The parameter names differ from the columns: taixinTime goes to txDate, Tiadongstring to
		// tdLoction, and data to voiceLoction.
		ContentValues values = new ContentValues();
		//value键值对存储
			values.put("txValue", txValue);
			values.put("tdValue", tdValue);
			values.put("txDate", taixinTime);
			values.put("tdLoction", Tiadongstring);
			values.put("voiceLoction", data);
			values.put("createTime", createtime);
			values.put("state", state);
			values.put("serverKey", serverkey);
			LogUtils.d("serverKey===="+serverkey);
			sqLiteTemplate.insert("txHistory", values);
			LogUtils.d("数据库插入完毕");
			values.clear();
	}
	
	/**
	 * 将指定serverKey记录的状态更新为1
	 */
	public void ZiXunUpdateData(final String zhujian){
		ContentValues values = new ContentValues();
		// The state is stored as the string "1", not as an integer. The column is otherwise set to
		// whatever state value was inserted.
		values.put("state", "1");
		String whereClause="serverKey=?";
		// Every row with this serverKey is updated, so duplicate keys are all marked.
		sqLiteTemplate.update("txHistory", values,whereClause,new String[]{zhujian});
		LogUtils.d("更新成功");
		values.clear();
	}
	
	/**
	 * 按serverKey查询一条记录
	 */
	public BlPFetalheartmonitor DoctorQueryData(String Taixin){
		String sql="select * from txHistory where serverKey=?";
		String[] args={Taixin};
		// Builds a BlPFetalheartmonitor from the matching row. The result depends on what
		// queryForObject does when zero or several rows match.
		BlPFetalheartmonitor blPFetalheartmonitor=sqLiteTemplate.queryForObject(new SQLiteTemplate.RowMapper<BlPFetalheartmonitor>() {
			@Override
			public BlPFetalheartmonitor mapRow(Cursor cursor, int index) {
				BlPFetalheartmonitor monitor = new BlPFetalheartmonitor();
				// The column names differ from the setters: txValue fills imgfilepath, tdValue
				// fills movement_number, and state fills ischeck.
				monitor.setImgfilepath(cursor.getString(cursor.getColumnIndex("txValue")));
				monitor.setMovement_number(cursor.getString(cursor.getColumnIndex("tdValue")));
				monitor.setMonitortime(cursor.getString(cursor.getColumnIndex("txDate")));
				monitor.setFetal_position(cursor.getString(cursor.getColumnIndex("tdLoction")));
				monitor.setSoundfilepath(cursor.getString(cursor.getColumnIndex("voiceLoction")));
				monitor.setCreat_time(cursor.getString(cursor.getColumnIndex("createTime")));
				monitor.setIscheck(cursor.getString(cursor.getColumnIndex("state")));
				// serverKey is returned as the monitor id, which is the key the other methods use.
				monitor.setFetalheartmonitor_id(cursor.getString(cursor.getColumnIndex("serverKey")));
				return monitor;
			}
		},sql,args);
		return blPFetalheartmonitor;
	}
	
	/**
	 * 插入一条记录
	 */
	public void doctorNoKeyInsertData(String txValue, String tdValue, String txDate, String tdLoction, String voiceLoction, String createTime, String state, String serverKey)
	{
        // Writes the same eight columns as StopInsertData, but its parameters are named after the
        // columns and it does no logging.
        ContentValues values = new ContentValues();
				values.put("txValue", txValue);
				values.put("tdValue",tdValue);
				values.put("txDate", txDate);
				values.put("tdLoction",tdLoction);
				values.put("voiceLoction", voiceLoction);
				values.put("createTime", createTime);
				values.put("state", state);
				values.put("serverKey", serverKey);
				sqLiteTemplate.insert("txHistory", values);
				values.clear();
	}
	
	/**
	 * 更新指定serverKey记录的声音文件位置
	 */
	public void UpdateShengYin(String voiceLoction, String serverKey){
		ContentValues values = new ContentValues();
		// Only voiceLoction changes, and the other columns of the matched rows keep their values.
		values.put("voiceLoction", voiceLoction);
		
		String whereClause="serverKey=?";
		sqLiteTemplate.update("txHistory", values,whereClause,new String[]{serverKey});
		LogUtils.d("更新声音文件成功");
		values.clear();
	}
	
	/**
	 * 按serverKey删除记录
	 */
	public void deleteData(String serverKey){
		String whereClause="serverKey=?";
		// deleteByCondition returns the number of rows removed, and that number is logged.
		int i=sqLiteTemplate.deleteByCondition("txHistory", whereClause, new String[]{serverKey});
		LogUtils.d(""+i);
		// This message is logged even when the count is 0.
		LogUtils.d("删除成功");
	}
	
}
