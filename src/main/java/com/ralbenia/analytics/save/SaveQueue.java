/*
 * Unbounded first-in, first-out queue of messages passed from producers to the message-saving
 * thread, using the list itself as the monitor.
 */
package com.ralbenia.analytics.save;

import com.ralbenia.analytics.data.message.Message;
import com.ralbenia.common.ConsoleLog;

import java.util.LinkedList;

/**
 * @Description:发送消息的队列
 */
public class SaveQueue 
{
	private static LinkedList<Message> msgList = new LinkedList<Message>();
	
	public static void push(Message msg)
	{
		synchronized(msgList)
		{
			msgList.addLast(msg);
			// Each push adds one item, so waking a single thread blocked in pull is enough.
			msgList.notify();
		}
	}
	
	public static Message pull()
	{
		Message msg = null;

		try
		{
			synchronized(msgList)
			{
				// A loop rather than an if, so a spurious wakeup sends the thread back to wait.
				while(msgList.isEmpty()) 
				{
					msgList.wait();
				}

				msg = msgList.pop();
			}
		}
		catch(Exception e)
		{
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
			// An interrupt during the wait lands here and returns null.
			msg = null;
		}
		
		return msg;
	}
}
