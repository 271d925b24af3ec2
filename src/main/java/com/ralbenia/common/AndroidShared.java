package com.ralbenia.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AndroidShared {
	
	/**
	 * 保存到文件
	 * @param context
	 * @param conf 文件名
	 * @param key
	 * @param value
	 */
	public static void saveConfig(Context context, String conf, String key, String value)
	{
		// Both methods share the class lock, so a read never overlaps a save made through this
		// class.
		synchronized(AndroidShared.class)
		{
			SharedPreferences sp = context.getSharedPreferences(conf, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// commit() writes synchronously; its boolean result is ignored.
			editor.commit();
		}
	}
	
	/**
	 * 文件读
	 * @param context
	 * @param conf 文件名
	 * @param key
	 * @param defaultValue
	 * @return 读到的值, 未找到时为defaultValue
	 */
	public static String readConfig(Context context, String conf, String key, String defaultValue)
	{
		String re = defaultValue;
		synchronized(AndroidShared.class)
		{
			SharedPreferences sp = context.getSharedPreferences(conf, Context.MODE_PRIVATE);
			if(null == sp)
				return re;
			
			re = sp.getString(key, defaultValue);
		}
		
		return re;
	}

}
