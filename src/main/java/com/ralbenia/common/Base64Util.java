/*
 * Converts strings to and from Base64 text through UTF-8 bytes using Apache Commons Codec, and
 * returns null instead of throwing on any failure.
 */
package com.ralbenia.common;

import org.apache.commons.codec.binary.Base64;

public class Base64Util 
{
	/**
	 * 编码
	 * @param str 
	 * @return 编码后字符串; 为空表示失败
	 */
	public static String encode(String str) 
	{
		String string = null;
        try 
        {
				// A null str throws here and is caught, so null input yields null.
				byte[] bytes = str.getBytes("utf-8");
				byte[] encode = Base64.encodeBase64(bytes);
				string = new String(encode,"utf-8");
		} 
		catch (Exception e) 
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
			string = null;
		}

        return string;            
    }
	
	/**
	 * 解码
	 * @param str
	 * @return 解码后字符串; 为空表示失败
	 */
    public static String decode(String str) 
    {
        String string = null;
        try 
        {
			byte[] bytes;
			bytes = str.getBytes("utf-8");
			// decodeBase64 skips characters outside the Base64 alphabet rather than failing, so
			// malformed input can decode to partial text instead of returning null.
			byte[] decode = Base64.decodeBase64(bytes);
			string = new String(decode,"utf-8");
		} 
		catch (Exception e) 
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
			string = null;
		}
        return string;
    }
}
