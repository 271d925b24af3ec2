/*
 * Couples the saving thread to the sending thread. The saver calls notifySend after writing a
 * file. The sender blocks in waitSend until a scan of the app's files directory finds at least one
 * .analytics file that does not belong to the message currently being built, and each scan returns
 * at most 10 names.
 */
package com.ralbenia.analytics.send;

import android.content.Context;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.message.MessageManage;
import com.ralbenia.common.AndroidFile;
import com.ralbenia.common.ConsoleLog;

import java.util.LinkedList;

/**
 * @Description: 通知发送, **.analytics文件存到本机文件系统后, 通知发送
 */
public class SendNotice
{
	/**
	 * Used only as the monitor for wait and notify; its value is never read.
	 */
	private static Long fileLock = 0L;
	private static final int MAX_FILE_SCAN = 10;

	/**
	 * 存消息线程,文件存了,通知一下
	 */
	public static void notifySend()
	{
		synchronized(fileLock)
		{
			// The notify happens under the same lock that waitSend holds from its scan until its
			// wait, so it cannot fall into the gap between an empty scan and the wait.
			fileLock.notify();
		}
	}
	
	/**
	 * 发送包线程,文件存好了,唤醒
	 */
	public static LinkedList<String> waitSend()
	{
        Context context = AnalyticsConfig.getAppContext();
        LinkedList<String> fileNameList = null;

		try 
		{
			synchronized (fileLock)
			{
				// Files whose name contains the current message id are excluded, because that
				// message may still be receiving appends.
				fileNameList = AndroidFile.scanFiles(context, ".analytics", 
						MessageManage.getCurrentMessageId(), MAX_FILE_SCAN);
				// Rescanning after every wakeup copes with spurious wakeups and with notifies for
				// files that the scan still excludes.
				while(null == fileNameList || fileNameList.size() == 0)
				{
					/* wait() 方法会自动释放锁*/
					fileLock.wait();

					fileNameList = AndroidFile.scanFiles(context, ".analytics", 
							MessageManage.getCurrentMessageId(), MAX_FILE_SCAN);
				}
			}
		}
		catch(Exception e)
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
			// An interrupt returns null, which the send loop treats as nothing to send.
			fileNameList = null;
		}
		
		return fileNameList;
	}

}
