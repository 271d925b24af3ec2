/*
 * Starts a background thread that drains SaveQueue, appends each message's JSON as one line to a
 * file named from the message's getSs value, its id and the .analytics suffix, and then wakes the
 * sender through SendNotice. Because the file is opened for appending, repeated saves with the
 * same id accumulate in one file.
 */
package com.ralbenia.analytics.save;

import android.content.Context;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.message.Message;
import com.ralbenia.analytics.send.SendNotice;
import com.ralbenia.common.AndroidFile;
import com.ralbenia.common.ConsoleLog;

public class SaveThread 
{
	/**
	 * 初始化,启动消息存储线程
	 */
	public static void onInit()
	{
		new MyThread().start();
	}
	
	/* 上一条消息id */
	private static String previousMsgId;
	
	/**
	 * 消息存储类
	 */
	private static class MyThread extends Thread
	{
	    /**
	     * The context is read once, when the thread object is built, so AnalyticsConfig must
	     * already hold it before onInit runs.
	     */
	    Context context = AnalyticsConfig.getAppContext();
		
		public void run()
		{
			try
			{
				while(true)
				{
					Message msg = SaveQueue.pull();
					// A null from pull (an interrupted wait) is skipped, and the loop keeps
					// running.
					if(null == msg)
						continue;
					
					String msgId = msg.getId();
					// Example: getSs "a" and id "7" give "a_7.analytics"; AndroidFile.scanFiles
					// later matches on this suffix.
					String fileName = msg.getSs() + "_" + msgId + ".analytics";
					String fileContent = msg.toJson().toString();
			
					/* 存储消息到文件 */
					AndroidFile.saveFile(context, fileName, fileContent);

					/* 按消息存储,收到前一个消息的所有文件已存,就可以通知发送了 */
					if(previousMsgId != msgId)
					{
						/* 通知开始发送 */
						SendNotice.notifySend();
					
						previousMsgId = msgId;
					}					
				}				
			}
			catch(Exception e)
			{
				// Any exception from saving or serialising leaves the while loop, which ends this
				// thread.
				ConsoleLog.error("run error: " + e.getMessage());
				ConsoleLog.error("run error: " + e.getStackTrace());
			}
		}		
	}
}
