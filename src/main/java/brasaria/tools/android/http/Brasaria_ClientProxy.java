/*
 * Sends one raw HTTP/1.0 request over a plain socket and returns the response body as bytes. The
 * caller may call setProxy first, then update with the URL, then choose GET or POST and add
 * headers, and finally runs call. init splits the URL into host, port and path and fills the
 * request header table. call writes the header block and body, reads the status and header lines
 * byte by byte, and follows 301/302 by re-running init and call. Otherwise it reads the stream
 * until it ends. Set-Cookie values are kept per host in a static table shared by all instances and
 * sent back on later requests to that host.
 */
package brasaria.tools.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import brasaria.tools.android.logs.Logs;

public class Brasaria_ClientProxy
{
	public final static String TAG = "brasaria_http";

	/**
	 * 超时时间
	 */
	private final int TimeOut = 30000;
	
	/**
	 * 请求路径（去掉协议和主机后的部分）
	 */
	private String path;

	/**
	 * 原始请求url，请求结束后作为 Referer (访问来源网页)
	 */
	private String originalUrl;

	/**
	 * Everything before the last '/' once the scheme is removed, e.g. host/a/b.html gives host/a;
	 * empty when the URL has no '/'.
	 */
	private String Urlpath;
	/**
	 * 请求类型
	 */
	private String Type = "GET";

	/**
	 * 服务器地址 proxy+post=服务地址
	 */
	private String Host;

	/**
	 * 来源url
	 */
	private String Referer;

	/**
	 * POST数据
	 */
	private byte[] postData = null;

	/**
	 * 请求头
	 */
	private Hashtable<String, String> ht;

	/**
	 * 代理服务器地址
	 */
	private String proxy;
	
	/**
	 * 是否使用代理
	 */
	private boolean isProxy;

	/**
	 * 响应头
	 */
	private Hashtable<String, String> htRep;

	/**
	 * 连接端口
	 */
	private int port;

	private Socket socket;

	/**
	 * Shared by every instance: maps the exact Host text, including any ':port', to the last
	 * Set-Cookie value received from it, so a newer cookie replaces the older one.
	 */
	private static Hashtable<String, String> htCookie;
	
	
	/**
	 * http请求状态
	 */
	private String [] HttpState = null;

	/**
	 * 已跟随的跳转次数
	 */
	private int redirects = 0;

	public Brasaria_ClientProxy()
	{
	}

	/**
	 * Resets the redirect count and status and remembers the URL, which call later turns into the
	 * Referer; setProxy must come before this, because init only derives proxy and port from the
	 * URL when no proxy is set.
	 */
	public void update(String url)
	{
		HttpState = null;
		redirects = 0;
		originalUrl = url;
		init(url);
	}

	/**
	 * @param url
	 */
	private void init(String url)
	{	
		Logs.i(TAG, "Brasaria_ClientProxy, url == " + url);
		
		// Entity-escaped ampersands, as found in HTML links, become '&' again before the URL is
		// split.
		url = url.replaceAll("&amp;", "&");
			
		if (url.toUpperCase().startsWith("HTTP://"))
		{
			url = url.substring(7);
		}
		
		if (url.indexOf("/") > -1)
		{
			Urlpath = url.substring(0, url.lastIndexOf("/"));
		}
		else
		{
			Urlpath = "";
		}
		
		int index = url.indexOf("/");
		
		// 0 means the URL starts with '/' and -1 means it has no '/', and both make the whole
		// string the host: 'example.com' gives host 'example.com' and path ''.
		if(index <= 0)
		{
			index = url.length();
		}
		
		Host = url.substring(0, index);
			
		// Without a proxy the socket target comes from the host: 'example.com:8080' gives
		// 'example.com' and port 8080, no colon gives port 80, and a non-numeric port makes
		// parseInt throw.
		if(isProxy == false)
		{
			proxy = Host;
			port = 80;
			if(Host.indexOf(":")>-1)
			{
				proxy = Host.substring(0, Host.indexOf(":"));
				port = Integer.parseInt(Host.substring(Host.indexOf(":")+1));
			}
		}
		
		// The path keeps its leading '/' and query, e.g. host/a?b=1 gives /a?b=1.
		path = url.substring(index);

		// 处理cookie，如果之前有Cookie数据
		if (htCookie == null)
		{
			htCookie = new Hashtable<String, String>();
		}
	
		// The header table survives redirects, so caller headers, Content-Type and Referer carry
		// over to the followed request.
		if (ht == null)
		{
			ht = new Hashtable<String, String>();
		}

		// Referer stays null until a call on this instance finishes, so the first request sends
		// none.
		if (Referer != null)
		{
			Referer = Referer.replaceAll("&amp;", "&");
			Logs.i(TAG, "init :: Referer == " + Referer);
			ht.put("Referer", Referer);
		}

		ht.put("Host", Host);

		// Lookup uses the exact Host text, so 'example.com' and 'example.com:80' do not share
		// cookies.
		String cookie = htCookie.get(Host);
		Logs.i(TAG, "htCookie get cookie, key == " + Host + ", htcoolie value == " + cookie);
		
		if (cookie != null)
		{
			ht.put("Cookie", cookie);
		}
	}
	
	

	public void setPostValue(byte[] post)
	{
		postData = post;
		Type = "POST";
	}

	public void SetGet()
	{
		postData = null;
		Type = "GET";
	}

	/**
	 * 设置代理地址
	 * @param server
	 * @param port
	 */
	public void setProxy(String server, int port)
	{
		this.port = port;
		proxy = server;
		isProxy = true;
	}

	/**
	 * 设置请求头
	 * @param key
	 * @param value
	 */
	public void setHeader(String key, String value)
	{
		ht.put(key, value);
	}

	/**
	 * 获取http请求头
	 */
	private String getHeader()
	{
		// Through a proxy the real host is also sent as X-Online-Host, stored in the same table so
		// it stays for later requests.
		if (isProxy)
		{
			setHeader("X-Online-Host", Host);
		}
		
		// call reads the body until the stream ends, which relies on the server closing the
		// connection after the response.
		StringBuffer command = new StringBuffer(Type).append(" ").append(path).append(" HTTP/1.0").append("\r\n");
		Enumeration<String> em = ht.keys();
		
		while (em.hasMoreElements())
		{
			String key = em.nextElement();
			String value = ht.get(key);
			command.append(key).append(": ").append(value).append("\r\n");
		}
		
		if (postData != null)
		{
			command.append("Content-Length").append(": ").append(postData.length).append("\r\n");
		}
		else
		{
			// A GET still sends Content-Length: 0.
			command.append("Content-Length").append(": ").append(0).append("\r\n");
		}
		command.append("\r\n");
		
		String str = command.toString();
		Logs.i(TAG, "//////////////////set header start///////////////////");
		Logs.i(TAG, str);
		Logs.i(TAG, "//////////////////set header end///////////////////");
		
		return str;
	}

	/**
	 * 关闭socket流
	 */
	public void close()
	{
		// Requires that call has created the socket at least once.
		if (!socket.isClosed())
		{
			try
			{
				socket.close();
			}
			catch (IOException ex)
			{
				Logs.i(TAG, "Close Socket is error, ex == " + ex);
			}
		}
	}

	/**
	 * 向服务器发送数据，遇到301/302时跟随跳转
	 */
	public byte[] call() throws UnknownHostException, IOException, SocketTimeoutException, Exception
	{
		byte[] b = null;
		Vector<String> headerLines = new Vector<String>();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Logs.i(TAG, "create new socket");
		// A new socket is opened for every call, including each followed redirect.
		socket = new Socket();
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(TimeOut);
		socket.connect(new InetSocketAddress(proxy, port), TimeOut);

		InputStream is = socket.getInputStream();
		OutputStream os = socket.getOutputStream();

		byte[] cmd = getHeader().getBytes();
		os.write(cmd, 0, cmd.length);
		if (postData != null)
		{
			os.write(postData, 0, postData.length);
		}
		os.flush();

		StringBuffer line = new StringBuffer();
		boolean isHeader = true;
		// Bytes are read one at a time so no body bytes are consumed. '\r' is dropped, each '\n'
		// ends a line, and the first empty line ends the header block and triggers parsing. If the
		// stream ends first, parsing is skipped and htRep keeps its earlier value.
		while (isHeader)
		{
			int c = is.read();
			if (c <= -1)
			{
				break;
			}
			if (c != '\r')
			{
				if (c == '\n')
				{
					if (line.toString().equals(""))
					{
						isHeader = false;
						setRepHeader(headerLines);
					}
					else
					{
						isHeader = true;
						headerLines.addElement(line.toString());
						line = new StringBuffer();
					}
				}
				else
				{
					line.append((char) (c));
				}
			}
		}
		
		// For 'HTTP/1.1 302 Found' the state is {'302','Found'} and the code is 302; with no lines
		// read, the code is 404.
		HttpState = getState(headerLines);
		
		if ((getCode(headerLines) == HttpURLConnection.HTTP_MOVED_PERM) || (getCode(headerLines) == HttpURLConnection.HTTP_MOVED_TEMP))
		{
			Logs.i(TAG, "302 moved");
			// update resets the counter, so one request follows 10 redirects and the 11th throws.
			if (++redirects > 10)
			{
				throw new IOException("too many redirects");
			}
			close();
			// Response header names are stored upper-case, hence LOCATION; a path-only location is
			// joined to the current host, so '/b' on host 'h:81' becomes 'h:81/b'.
			String location = htRep.get("LOCATION");
			init(location.startsWith("/") ? Host + location : location);
			// The nested call returns the redirected body; bos stays empty here, so this call
			// returns that body after closing its own streams.
			b = call();
		}
		else
		{
			while (true)
			{
				byte[] buffer = new byte[128];
				int l = is.read(buffer);
				if (l <= -1)
				{
					break;
				}
				bos.write(buffer, 0, l);
			}
		}

		os.close();
		
		is.close();

		close();

		// An empty body yields null rather than an empty array.
		if (bos.size() > 0)
		{
			b = bos.toByteArray();
		}
		
		Logs.i(TAG, "http call() bytes len == " + (b == null ? 0 : b.length));
		
		bos.close();

		// The URL given to update becomes the Referer of this instance's next request.
		Referer = originalUrl;
		return b;
	}

	/**
	 * 获取HTTP响应码
	 * @param headerLines
	 */
	private int getCode(Vector<String> headerLines)
	{
		// The second space-separated field of the status line is parsed, so a status line without
		// one throws.
		int code = 404;
		if ((headerLines != null) && (headerLines.size() >= 1))
		{
			String[] st = headerLines.elementAt(0).split(" ");
			code = Integer.parseInt(st[1]);
		}
		return code;
	}
	
	/**
	 * 获取Http请求状态及描述
	 * @param headerLines
	 */
	private String [] getState(Vector<String> headerLines)
	{
		String [] str = new String[2];
		if ((headerLines != null) && (headerLines.size() >= 1))
		{
			// Splitting into at most three parts keeps multi-word reasons such as 'Not Found'
			// whole.
			String[] st = headerLines.elementAt(0).split(" ", 3);
			str[0] = st[1];//代码
			str[1] = st.length > 2 ? st[2] : null;//描述
		}
		else
		{
			str[0] = "404";//代码
			str[1] = null;//描述
		}
		
		return str;
	}
	
	/**
	 * Null until a call has read a response.
	 */
	public String [] GetState()
	{
		return HttpState;
	}

	public String GetUrlPath()
	{
		return Urlpath;
	}

	/**
	 * 解析服务器返回的响应头
	 * @param headerLines
	 */
	private void setRepHeader(Vector<String> headerLines)
	{
		// A fresh table per response: names are upper-cased, only lines containing ': ' are kept,
		// and a repeated header keeps its last value.
		htRep = new Hashtable<String, String>();
		Logs.i(TAG, "////////////////////setRepHeader is start///////////////");
		Logs.i(TAG, headerLines.elementAt(0));
		for (int i = 1; i < headerLines.size(); i++)
		{
			String str = headerLines.elementAt(i);
			Logs.i(TAG, str);
			int index = str.indexOf(": ");
			if (index > -1)
			{
				String key = str.substring(0, index).toUpperCase();
				String value = str.substring(index + 2);
				htRep.put(key, value);
				// The whole Set-Cookie value, attributes included, is later sent back as the
				// Cookie header for this host.
				if (key.equals("Set-Cookie".toUpperCase()))
				{
					if (value != null)
					{
						htCookie.put(Host, value);
						Logs.i(TAG, "htCookie set cookie, key = " + Host + ", value = " + value);
					}
				}
			}
		}
		Logs.i(TAG, "///////////////////setRepHeader is end//////////////////");
	}

}
