/*
 * Static logging switch shared by the whole program. debug and error print nothing while the level
 * is LOG_LEVEL_CLOSE. Under LOG_LEVEL_SYSTEM they write the bare message to standard output. Under
 * LOG_LEVEL_ANDROID they go to Android's Log, with a tag built from the caller's file name and
 * line number.
 */
package com.ralbenia.common;

import android.util.Log;

public class ConsoleLog {
	/* 日志等级 */
	public enum LogLevel{
		LOG_LEVEL_CLOSE,
		LOG_LEVEL_SYSTEM,
		LOG_LEVEL_ANDROID
	};
	/**
	 * Logging stays off until setLogLevel is called.
	 */
	private static LogLevel logLev = LogLevel.LOG_LEVEL_CLOSE;
	
	/**
	 * 设置日志级别
	 * @param lev
	 */
	public static void setLogLevel(LogLevel lev){
		logLev = lev;
	}

	/**
	 * 获取日志级别
	 * @return 级别
	 */
	public static LogLevel getLogLevel(){
		return logLev;
	}
	
	/**
	 * 打印,调试输出
	 */
	public static void debug(String msg){
		if( LogLevel.LOG_LEVEL_CLOSE == logLev ){
			return;
		}
		
		// Stack frame 3 is taken as the code that called debug, so wrapping this method in another
		// helper would shift the index and tag the wrong location.
		String fileName = Thread.currentThread().getStackTrace()[3].getFileName();
		int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
		String tag = "allyes_sdk_" + fileName + "_" + lineNumber;

		if( LogLevel.LOG_LEVEL_SYSTEM == logLev ){
			System.out.println(msg);
		}
		else if( LogLevel.LOG_LEVEL_ANDROID == logLev ){
			Log.d(tag, msg);
		}
	}
	
	/**
	 * 错误打印
	 */
	public static void error(String msg){
		if( LogLevel.LOG_LEVEL_CLOSE == logLev )
			return;
		
		// Uses the same frame-3 lookup as debug, so error must also be called directly from the
		// code being reported.
		String fileName = Thread.currentThread().getStackTrace()[3].getFileName();
		int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
		String tag = "allyes_sdk_" + fileName + "_" + lineNumber;

		if( LogLevel.LOG_LEVEL_SYSTEM == logLev ){
			System.out.println(msg);
		}
		else if( LogLevel.LOG_LEVEL_ANDROID == logLev ){
			Log.e(tag, msg);
		}
	}

}
