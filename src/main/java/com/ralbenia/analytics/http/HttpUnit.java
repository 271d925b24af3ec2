/*
 * Posts one payload string to the analytics server and reports whether the server accepted it. The
 * body is gzip-compressed when GzipUnit.compress returns bytes, and is otherwise sent as UTF-8
 * JSON; the Content-Type header tells the server which form it gets. The whole reply is read,
 * parsed as a JSON object, and its "status" field decides the result, while any I/O or JSON error
 * yields false.
 */
package com.ralbenia.analytics.http;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.ConsoleLog;
import com.ralbenia.common.GzipUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUnit
{
	/**
	 * Returns true for a null or empty param without opening any connection; otherwise returns
	 * true only when the reply's status contains "ok".
	 */
	public static boolean sendPost(String param)
	{
		boolean bRe = true;
		
		if((null == param) || param.isEmpty())
		{
			ConsoleLog.debug("http post: param is null");
			return true;
		}

		// The content type switches to the compressed type only when compression produced bytes,
		// and the write branch below tests this string, so the two must stay in step.
		String httpArg = "application/json";
		byte[] gzipParam = GzipUnit.compress(param);
		if(null != gzipParam)
		{
			httpArg = "aiogzip/json";
		}
		
		/* 连接 */
		try 
		{
			String host = AnalyticsConfig.getSrvHost();
			String path = AnalyticsConfig.getSrvUrl();
			// Host and path are joined as they are, so one of them must carry the separating
			// slash.
			String loc = host + path;
			URL connect = new URL(loc);
	
			URLConnection connection  = connect.openConnection();
			
			connection.setRequestProperty("X-AIO-Sdk-Version", AnalyticsConfig.getVersion());
			connection.setRequestProperty("X-AIO-Sdk-Platform", AnalyticsConfig.getPlatform());
			connection.setRequestProperty("Content-Type", httpArg);
			// Connecting and reading each time out after 3000 ms, which surfaces as an IOException
			// caught below.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			// Output must be enabled before getOutputStream is called; for HTTP connections,
			// writing a body this way sends the request as a POST.
			connection.setDoOutput(true);
			connection.setDoInput(true);
	
			ConsoleLog.debug("http post: connect=" + loc);
			
			/* 发送数据 */
			// try-with-resources closes the output stream, and below the reader, on an error too
			try (OutputStream out = connection.getOutputStream())
			{
				if(httpArg.equals("application/json"))
				{
					out.write(param.getBytes("UTF-8"));
					ConsoleLog.debug("http post: send param=" + param);
				}
				else
				{
					out.write(gzipParam);
					ConsoleLog.debug("http post: param=" + param);
					ConsoleLog.debug("http post: send compress len=" + gzipParam.length);
				}
				out.flush();
			}
	
			/* 接收数据 */
			InputStream ins = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(ins, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			String allLine = "";
			try (br)
			{
				while( null != (line = br.readLine()) )
				{
					// Lines are joined without separators, which is harmless here because newlines
					// are only whitespace in JSON.
					allLine += line;
				}
			}
			ConsoleLog.debug("send post: recv=" + allLine);
			JSONObject reJson = new JSONObject(allLine);
			// A missing "status" key throws JSONException and yields false; the test is a
			// substring match, so any status containing "ok" counts as success.
			String re = (String) reJson.get("status");
			if (re.contains("ok"))
			{
				bRe = true;
			}
			else
			{
				bRe = false;
			}
		} 
		catch (IOException e) 
		{
			ConsoleLog.error("run error: " + e.toString());
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		    bRe = false;
		}
		catch (JSONException e)
		{
			ConsoleLog.error("run error: " + e.toString());
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
			bRe = false;
		}

		return bRe;
	}
}
