/*
 * Runs an endless send loop. It waits for saved .analytics files, merges each file's lines into
 * one JSON object, and wraps those objects with the common header under the keys "h" and "m"
 * before posting the packet. Files are deleted after a successful post or when packing fails.
 * After a failed post they stay on disk for the next round, the excess beyond 100 files is
 * removed, and the thread pauses for 5 seconds.
 */
package com.ralbenia.analytics.send;

import android.content.Context;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.header.HeaderInstance;
import com.ralbenia.analytics.http.HttpUnit;
import com.ralbenia.common.AndroidFile;
import com.ralbenia.common.ConsoleLog;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendThread 
{
	private static final int MAX_FILE_EXIST_NUM = 100;

	/**
	 * 初始化,启动发送线程
	 */
	public static void onInit()
	{
		new MyThread().start();
	}
	
	/**
	 * 发包线程
	 */
	private static class MyThread extends Thread
	{
        /**
         * The context is captured when the thread object is built, so the app context must be
         * configured before onInit.
         */
        Context context = AnalyticsConfig.getAppContext();
		
		public void run()
		{
			while(true)
			{
				/* 等待设备存储有消息文件 */
				LinkedList<String> fileNameList = SendNotice.waitSend();
				if(null == fileNameList || fileNameList.size() == 0)
					continue;
				
				/* 文件内容合并成一个json */
				JSONArray msgGroup = new JSONArray();
				Iterator<String> iterator = fileNameList.iterator();
				while(iterator.hasNext())
				{
					JSONObject fileJson = AndroidFile.fileMergeJson(context, iterator.next());
					// A file that cannot be read or parsed is left out of the packet but stays in
					// fileNameList, so it is deleted along with the rest after a successful send.
					if(null != fileJson)
					{
						msgGroup.put(fileJson);
					}
				}

				/* 打包, 合并json */
				JSONObject packetJson = new JSONObject();
				try 
				{
					packetJson.put("h", HeaderInstance.getHeader().toJson());
					packetJson.put("m", msgGroup);
				}
				catch (Exception e) 
				{
					ConsoleLog.error("run error: " + e.getMessage());
					ConsoleLog.error("run error: " + e.getStackTrace());
					// A null packet skips the post and falls through to the delete branch, so
					// these files are dropped rather than retried.
					packetJson = null;
				}
				
				/* 发包,检查返回结果 */
				if(null != packetJson && !HttpUnit.sendPost(packetJson.toString()))
				{
					/* 消息清理 */
					AndroidFile.removeOutFiles(context, ".analytics", MAX_FILE_EXIST_NUM);
					
					/* 发送失败, 增加延时重传 */
					/* 5S之后重发 */
					try {
						// While the server stays unreachable, the failed files remain on disk, so
						// the next scan usually returns them at once and this pause spaces out the
						// retries.
						Thread.sleep(5000);
					} catch (Exception e) {
						ConsoleLog.error("run error: " + e.getMessage());
						ConsoleLog.error("run error: " + e.getStackTrace());
					}
				}
				else
				{
					/* 发送成功或打包失败,删文件 */
					AndroidFile.deleteFiles(context, fileNameList);
				}
			}
		}
	}
}
