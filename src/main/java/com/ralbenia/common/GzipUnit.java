/*
 * Gzips a string's UTF-8 bytes into an in-memory byte array, and logs and returns null when
 * encoding or compression throws.
 */
package com.ralbenia.common;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUnit 
{
	/**
	 * gzip压缩
	 * @param str 
	 * @return UTF-8字符串压缩后的数据; 为空表示失败
	 */
	public static byte[] compress(String str)
	{
		try 
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes("UTF-8"));
			// Closing the gzip stream flushes the last compressed block and the gzip trailer into
			// out. Reading out before the close would give truncated data.
			gzip.close();
			return out.toByteArray();
		} 
		catch (Exception e) 
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
			return null;
		}
	}
}
