/*
 * Stores analytics state as plain files in the app's private files directory. saveFile appends
 * messages as one JSON object per line, and scanFiles lists them. fileMergeJson reads a file back
 * and folds its lines into one object. deleteFiles removes files, or removeOutFiles does once too
 * many pile up. saveFile and fileMergeJson are static synchronized, and getDevToken locks the same
 * class object, so appends, merges and token lookups never overlap; device tokens live in a
 * separate file of key:token lines, created on first lookup.
 */
package com.ralbenia.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidFile {

	/**
	 * 存文件(追加); synchronized with fileMergeJson, so a file is never read half written
	 * @param context
	 * @param fileName
	 * @param content
	 */
	public static synchronized void saveFile(Context context, String fileName, String content)
	{
		FileOutputStream fos;
		try 
		{
			// MODE_APPEND adds to an existing file, so repeated saves for one message id build a
			// file with several lines.
			fos = context.openFileOutput(fileName, Context.MODE_APPEND);
		} 
		catch (FileNotFoundException e) 
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
			return ;
		}
		
		try (fos)
		{
			// Each call writes the content and then a CRLF, so readLine later gets exactly one
			// line per call, provided the content holds no line break of its own.
			fos.write(content.getBytes());
			fos.write("\r\n".getBytes());
		} 
		catch (IOException e) 
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}
	
	/**
	 * 搜ds目录下的文件
	 * @param context
	 * @param fileMax 查找数量的最大值,实际返回的数量与此值不相同
	 * @return 所有文件的名字, 为空表示未找到
	 */
	public static LinkedList<String> scanFiles(Context context, String suffix, String exceptMsgId, int fileMax)
	{
		// A fileMax of 0 returns null, which callers handle the same way as no files found.
		if(0 == fileMax)
			return null;
		
		File[] files = context.getFilesDir().listFiles();
		// listFiles returns null when the directory cannot be listed.
		if(null == files)
		{
			return null;
		}
		
		int sum = 0;
		LinkedList<String> fileNameList = new LinkedList<String>();
		for(int i=0; i<files.length; i++)
		{
			File file = files[i];
			if(file.isFile()) /* 文件目录下有其它目录 */
			{
				// The do-while(false) block lets break act as "skip this file"; a null exceptMsgId
				// disables the id filter, which removeOutFiles relies on to count every file.
				String name = file.getName();
				/* 跳过最新消息文件 */
				do
				{
					/* 跳过
					 * 1. 本条消息文件的存储还未结束
					 * 2. 不是 **.analytics 文件
					 */
					if(  (exceptMsgId != null && name.contains(exceptMsgId)) 
							|| !name.endsWith(suffix))
						break;
					
					fileNameList.addLast(file.getName());
					
					sum++;
					// Example: with fileMax 10 the method returns right after the tenth match;
					// which files those are follows listFiles order, which is unspecified.
					if(sum >= fileMax) /* 超过最大搜索文件数 */
					{
						return fileNameList;
					}
				} while(false);
			}
		}
		
		return fileNameList;
	}
	
	/**
	 * 清理旧消息
	 * @param context
	 * @param suffix
	 * @param fileMax
	 */
	public static void removeOutFiles(Context context, String suffix, int fileMax)
	{
		if(0 == fileMax)
		{
			return;
		}
		
		/* 搜出全部文件, 才能算出超出的数量 */
		List<String> fileNameList = scanFiles(context, suffix, null, Integer.MAX_VALUE);
		if(null == fileNameList)
		{
			return;
		}
		
		// Example: 130 files with fileMax 100 give del 30, so the first 30 names in sorted order
		// are deleted; 100 or fewer files delete nothing.
		int del = fileNameList.size() - fileMax;
		if(del > 0)
		{
			Collections.sort(fileNameList);
			
			LinkedList<String> delFiles = new LinkedList<String>();
			for(int i=0; i<del; i++)
			{
				delFiles.addLast(fileNameList.get(i));
			}
			
			deleteFiles(context, delFiles);
		}
	}
	
	/**
	 * 删除文件
	 * @param context
	 * @param fileNameList
	 */
	public static void deleteFiles(Context context, LinkedList<String> fileNameList)
	{
		// Drains the caller's list with pop, leaving it empty; a failed delete is only logged.
		while(!fileNameList.isEmpty())
		{
			String fileName = fileNameList.pop();
			if(context.deleteFile(fileName))
			{
				ConsoleLog.debug("delete file: " + fileName + " success");
			}
			else
			{
				ConsoleLog.error("delete file: " + fileName + " failure");
			}
		}
	}
	
	/**
	 * 把**.analytics中的所有消息合并到一个json对象
	 * @param context
	 * @param fileName
	 * @return 合并后的json对象, 为空表示失败
	 */
	public static synchronized JSONObject fileMergeJson(Context context, String fileName)
	{
		/* 文件内容解析成json链表 */
		LinkedList<JSONObject> linesList = getFileJsonLines(context, fileName);
		// A missing file or any unparsable line returns null for the whole file.
		if(null == linesList)
			return null;
		
		/* 把多个json合并到一个json */
		JSONObject oneJson = new JSONObject();
		while(!linesList.isEmpty())
		{
			// Lines merge in file order, so a later line's scalar replaces an earlier line's
			// value, while arrays are concatenated.
			JsonMerge.merge(oneJson, linesList.pop());
		}
		
		ConsoleLog.debug("fileMergeJson(): [" + fileName + "] ===> " + oneJson);
		return oneJson;
	}
	
	/**
	 * 文件json解析
	 * @param context
	 * @param fileName
	 * @return 每行数据作为一个json链表,为空表示解析失败
	 */
	private static LinkedList<JSONObject> getFileJsonLines(Context context, String fileName)
	{
		LinkedList<String> lineList = getFileStrLines(context, fileName);
		if(null == lineList)
		{
			return null;
		}
		
		LinkedList<JSONObject> jsonList = new LinkedList<JSONObject>();

		try {
			while( !lineList.isEmpty() )
			{
				String line = lineList.pop();
				// One bad line aborts the parse, and none of the file's lines are returned.
				JSONObject json = new JSONObject(line);
				jsonList.addLast(json);
				ConsoleLog.debug("getFileJsonLines(): [" + fileName + "]: " + json.toString());
			}
		}
		catch(JSONException e)
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());

			return null;
		}
		
		return jsonList;
	}
	
	/**
	 * 分析ds目录下的文件,把内容按行全部读出
	 * @param context
	 * @param fileName
	 * @return 文件的所有数据, 为空表示失败
	 */
	private static LinkedList<String> getFileStrLines(Context context, String fileName)
	{
		FileInputStream fin;
		try 
		{
			fin = context.openFileInput(fileName);
		} 
		catch (FileNotFoundException e) 
		{
			// A missing file quietly returns null, which getDevToken treats as having no tokens
			// stored yet.
			return null;
		}
		
		InputStreamReader inputReader = new InputStreamReader(fin);
		BufferedReader buffReader = new BufferedReader(inputReader);
		LinkedList<String> lineList = new LinkedList<String>();
		String line;
		
		// closing buffReader closes inputReader and fin too
		try (buffReader)
		{
			while(( line = buffReader.readLine()) != null)
			{
				lineList.addLast(line);
			}
		} 
		catch (IOException e) 
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());

			return null;
		}

		return lineList;
	};
	
	/**** 不同appKey的不同设备Id,都必须是不同的.否则有统计差异 ****/
	/**
	 * 取设备令牌
	 * @param context
	 * @param appKey 每个客户都有一个唯一的appKey
	 * @param devId 设备的原始id
	 * @return DevToken
	 */
	public static String getDevToken(Context context, String appKey, String devId)
	{
		// Example: appKey "k" and devId "d" give the key "k_d", which is matched against lines of
		// the form "k_d:" followed by the token.
		String key = appKey + "_" + devId;
		String devToken = null;
		
		// Ainsight.devtoken文件应该永久存在
		synchronized(AndroidFile.class)
		{
			String fileName = "Ainsight.devtoken";
			
			/* 取出全部devtoken*/
			LinkedList<String> lineList = getFileStrLines(context, fileName);
			if(null != lineList)
			{
				while(!lineList.isEmpty())
				{
					String line = lineList.pop();
					// The colon after the key anchors the match, so "k_d" does not match a line
					// for "k_dx"; the token is everything after the first colon in the line.
					if(line.startsWith(key + ":"))
					{
						int begin = line.indexOf(":");
						if(-1 != begin)
						{
							devToken = line.substring(begin+1);
							break;
						}
					}
				}
			}
			
			// When no line matched, a new UUID is generated and appended as key:token, so later
			// calls for the same key find and return it.
			if(null == devToken)
			{
				/* 本appKey的devid没有查到 */
				devToken = Common.getUUID();
				
				String content = key + ":" + devToken ;
				// saveFile needs the class lock this thread already holds; Java monitors are
				// reentrant, so the call does not block.
				saveFile(context, fileName, content);
			}		
		}
		
		return devToken;
	}
	
}
