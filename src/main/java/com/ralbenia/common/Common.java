package com.ralbenia.common;

import java.util.UUID;

public class Common 
{
	/**
	 * 当前时间
	 * @return 秒数
	 */
	public static Long currentTime()
	{
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 产生UUID
	 * @return 36个字节的字符串
	 */
	public static String getUUID()
	{
		return UUID.randomUUID().toString();
	}
}
