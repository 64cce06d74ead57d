/*
 * Runs one-shot requests through Brasaria_ClientProxy. Each Get_ method checks the URL and builds
 * a new client. It picks GET when data is null, otherwise a UTF-8 POST, then copies extra headers
 * and runs call, mapping any exception to a numeric code in mErrorCode. Get_HttpString decodes the
 * body as UTF-8 and trims it, while Get_HttpBytes returns the raw bytes; both return null on any
 * error. GetProxys returns null, so no proxy is set and requests go straight to the host.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Go_Http
{
	public static final String TAG = "brasaria_http";
	
	/**
	 * Values left in mErrorCode by a request; 0 means the last request raised no error.
	 */
	private static final int mErrorUrl = 1;
	private static final int mErrorUnsupportedEncoding = 2;
	private static final int mErrorUnknownHost = 3;
	private static final int mErrorIO = 4;
	private static final int mErrorTimeOut = 5;
	private static final int mErrorOther = 1000;
	
	/**
	 * Reset to 0 at the start of each request, so it reflects only the most recent one.
	 */
	private int mErrorCode = 0;
	
	private Context mContext;
	
	public Brasaria_Go_Http(Context con)
	{
		mContext = con;
	}
	
	/**
	 * 
	 * @param url	请求地址
	 * @param data	上传的数据，为null时使用GET
	 * @param postparam	为true时以表单格式提交
	 * @param mapheader	附加的请求头
	 */
	public String Get_HttpString(String url, String data, boolean des, boolean postparam, HashMap<String, String> mapheader, int actionid)
	{
		String results = null;
		byte[] resultsbyte = null;
		mErrorCode = 0;
		
		// A null or empty URL fails at once with mErrorUrl, before any client is built.
		if (url == null || url.equals(""))
		{
			//处理url
			mErrorCode = mErrorUrl;
			
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
			
			return null;
		}
		
		if (data != null)
		{
			Logs.i(TAG, "*********************Go_HttpConnect data********************");
			Logs.i(TAG, data);
			Logs.i(TAG, "************************************************************");
		}

		//httpClient
		Brasaria_ClientProxy mhttpclient = new Brasaria_ClientProxy();

		//地址
		String proxy = GetProxys();
		
		// setProxy has to precede update, because init derives host and port itself only when no
		// proxy is set; any proxy is reached on port 80.
		if(proxy != null)
		{
			mhttpclient.setProxy(proxy, 80);
		}
		//页面
		mhttpclient.update(url);
		
		if(data == null)
		{
			//get
			mhttpclient.SetGet();
		}
		else
		{
			try
			{
				// The string body is sent as UTF-8 bytes, and their count becomes Content-Length.
				mhttpclient.setPostValue(data.getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				mErrorCode = mErrorUnsupportedEncoding;
				Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
				
				return null;
			}
			
			// Caller headers added next can override this Content-Type, because setHeader replaces
			// by key.
			if(postparam)
			{
				mhttpclient.setHeader("Content-Type", "application/x-www-form-urlencoded");
			}
			else
			{
				mhttpclient.setHeader("Content-Type", "text/plain");
			}
		}
		// update creates the header table, so headers can only be added after it.
		if(mapheader != null && mapheader.size() > 0)
		{
			//加入头信息
			Set<String> set = mapheader.keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext())
			{
				String key = it.next();
				mhttpclient.setHeader(key, mapheader.get(key));
			}
		}
		
		// UnknownHostException and SocketTimeoutException extend IOException, so they must be
		// caught first to get their own codes. Each failure closes the socket that call created.
		try
		{
			resultsbyte = mhttpclient.call();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			mErrorCode = mErrorUnknownHost;
			mhttpclient.close();
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
			mErrorCode = mErrorTimeOut;
			mhttpclient.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			mErrorCode = mErrorIO;
			mhttpclient.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mErrorCode = mErrorOther;
			mhttpclient.close();
		}
		
		if(mErrorCode != 0)
		{
			results = null;
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
		}
		else
		{
			// A successful call with an empty body leaves results null, the same as an error; only
			// mErrorCode tells them apart.
			if(resultsbyte != null)
			{
				try
				{
					// trim removes leading and trailing whitespace and control characters from the
					// decoded text.
					results = new String(resultsbyte,"UTF-8").trim();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					mErrorCode = mErrorUnsupportedEncoding;
					Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
					return null;
				}
			}
			if (results != null)
			{
				Logs.i(TAG, "**************************Go_HttpConnect结果******************");
				Logs.i(TAG, results);
				Logs.i(TAG, "**************************************************************");
			}
		}
		return results;
	}
	
	
	/**
	 * Same steps as Get_HttpString, but returns the raw body bytes: null on error or on an empty
	 * body.
	 */
	public byte[] Get_HttpBytes(String url, String data, boolean des, boolean postparam, HashMap<String, String> mapheader, int actionid)
	{
		byte[] resultsbyte = null;
		mErrorCode = 0;
		
		if (url == null || url.equals(""))
		{
			mErrorCode = mErrorUrl;//处理url
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
			
			return null;
		}
		
		Logs.i("info", "Go_HttpConnect Url == " + url); 
		
		if (data != null)
		{
			Logs.i(TAG, "*********************Go_HttpConnect data********************");
			Logs.i(TAG, data);
			Logs.i(TAG, "************************************************************");
		}

		//httpClient
		Brasaria_ClientProxy mhttpclient = new Brasaria_ClientProxy();

		//地址
		String proxy = GetProxys();
		
		if(proxy != null)
		{
			mhttpclient.setProxy(proxy, 80);
		}
		//页面
		mhttpclient.update(url);
		
		if(data == null)
		{
			//get
			mhttpclient.SetGet();
		}
		else
		{
			try
			{
				mhttpclient.setPostValue(data.getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				mErrorCode = mErrorUnsupportedEncoding;
				Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);	
				return null;
			}
			
			if(postparam)
			{
				mhttpclient.setHeader("Content-Type", "application/x-www-form-urlencoded");
			}
			else
			{
				mhttpclient.setHeader("Content-Type", "text/plain");
			}
		}
		if(mapheader != null && mapheader.size() > 0)
		{
			//加入头信息
			Set<String> set = mapheader.keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext())
			{
				String key = it.next();
				mhttpclient.setHeader(key, mapheader.get(key));
			}
		}
		
		try
		{
			resultsbyte = mhttpclient.call();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			mErrorCode = mErrorUnknownHost;
			mhttpclient.close();
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
			mErrorCode = mErrorTimeOut;
			mhttpclient.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			mErrorCode = mErrorIO;
			mhttpclient.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mErrorCode = mErrorOther;
			mhttpclient.close();
		}
		
		// Any error code forces a null result.
		if(mErrorCode != 0)
		{
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
			resultsbyte = null;
		}
		
		return resultsbyte;
	}
	

	/**
	 * 代理ip
	 */
	private String GetProxys() 
	{
		// Always null, so both request methods connect directly to the host named in the URL.
		return null;
	}
}
