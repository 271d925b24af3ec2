/*
 * Stand-in for the SDK's collection server, which can't be had here (JDK only). It listens on
 * 127.0.0.1, takes POSTs on any path, gunzips a body marked "aiogzip/json", and records and prints
 * each packet, a JSON object with the "h" and "m" keys, answering {"status":"ok"}; anything else is
 * answered {"status":"error"}. Run alone: java stubs/collector/Collector.java 8080
 */
package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class Collector
{
	private final HttpServer server;
	private final List<String> packets = new ArrayList<String>();

	/** Starts listening on 127.0.0.1 at the port (0: any free one). */
	public Collector(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/** The JSON text of each packet taken, in order of arrival. */
	public synchronized List<String> getPackets()
	{
		return new ArrayList<String>(packets);
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		String reply = "{\"status\":\"error\"}";
		try
		{
			byte[] body = ex.getRequestBody().readAllBytes();
			if("aiogzip/json".equals(ex.getRequestHeaders().getFirst("Content-Type")))
			{
				body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
			}
			String json = new String(body, StandardCharsets.UTF_8);
			Set<String> keys = new JsonCheck(json).objectKeys();
			if("POST".equals(ex.getRequestMethod()) && keys.contains("h") && keys.contains("m"))
			{
				synchronized(this)
				{
					packets.add(json);
				}
				System.out.println(ex.getRequestURI().getPath() + " "
						+ ex.getRequestHeaders().getFirst("X-AIO-Sdk-Version") + " "
						+ ex.getRequestHeaders().getFirst("X-AIO-Sdk-Platform") + " " + json);
				reply = "{\"status\":\"ok\"}";
			}
		}
		catch(IOException | IllegalArgumentException e)
		{
			// not gzip, or not a JSON object: the error reply
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Checks a text's JSON syntax and gives the keys of its top-level object. */
	private static class JsonCheck
	{
		private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");
		private final String s;
		private int i = 0;

		JsonCheck(String s)
		{
			this.s = s;
		}

		Set<String> objectKeys()
		{
			Set<String> keys = new HashSet<String>();
			if(next() != '{')
			{
				throw new IllegalArgumentException("not an object");
			}
			object(keys);
			if(i < s.length() && next() != 0)
			{
				throw new IllegalArgumentException("text after the object");
			}
			return keys;
		}

		/** The next character after white space, consumed; 0 at the end. */
		private char next()
		{
			while(i < s.length() && Character.isWhitespace(s.charAt(i)))
			{
				i++;
			}
			return i < s.length() ? s.charAt(i++) : 0;
		}

		private void expect(char c)
		{
			if(next() != c)
			{
				throw new IllegalArgumentException("expected " + c + " at " + i);
			}
		}

		private void value()
		{
			char c = next();
			if(c == '{')
			{
				object(null);
			}
			else if(c == '[')
			{
				if(next() == ']')
				{
					return;
				}
				i--;
				do
				{
					value();
				} while(next() == ',');
				i--;
				expect(']');
			}
			else if(c == '"')
			{
				string();
			}
			else if(s.startsWith("true", i - 1) || s.startsWith("null", i - 1))
			{
				i += 3;
			}
			else if(s.startsWith("false", i - 1))
			{
				i += 4;
			}
			else
			{
				Matcher m = NUMBER.matcher(s).region(i - 1, s.length());
				if(!m.lookingAt())
				{
					throw new IllegalArgumentException("bad value at " + i);
				}
				i = m.end();
			}
		}

		/** After '{': its members up to '}', adding their keys to keys when given. */
		private void object(Set<String> keys)
		{
			char c = next();
			if(c == '}')
			{
				return;
			}
			while(true)
			{
				if(c != '"')
				{
					throw new IllegalArgumentException("expected a key at " + i);
				}
				String key = string();
				if(keys != null)
				{
					keys.add(key);
				}
				expect(':');
				value();
				c = next();
				if(c == '}')
				{
					return;
				}
				if(c != ',')
				{
					throw new IllegalArgumentException("expected , or } at " + i);
				}
				c = next();
			}
		}

		/** After '"': the string's raw text up to its closing quote. */
		private String string()
		{
			int start = i;
			while(i < s.length() && s.charAt(i) != '"')
			{
				i += s.charAt(i) == '\\' ? 2 : 1;
			}
			if(i >= s.length())
			{
				throw new IllegalArgumentException("unterminated string");
			}
			return s.substring(start, i++);
		}
	}

	public static void main(String[] args) throws IOException
	{
		Collector collector = new Collector(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("collector on 127.0.0.1:" + collector.getPort());
	}
}
