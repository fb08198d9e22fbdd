/*
 * Resolves the server's command and stream ports from an HTTP configuration page and then starts a
 * native login with the stored credentials. saveUserInfo must run first: it persists the form
 * values and sets the address, port, credentials and inner-network flag that LoginThread and the
 * private helpers read. LoginThread either hands the registration id straight to the native login
 * (register type 2) or resolves the host, fetches cfg.htm through getPortFromServer and readXML,
 * and logs in only if Utils then holds a nonzero server port. On failure it posts
 * MSG_GET_NVR_CONFIG_PORT_FAIL to the MainActivity handler.
 */
package com.dallalix.mnc.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import com.dallalix.mnc.entity.ConnectConfig;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkTLoginInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 登录类
 *
 */
public class UserLogin {

	private Context context;
	private String mUserName = "";
	private String mPassword = "";
	private String mServerAddress = "";
	private int mPort = 5550;
	private int mStreamPort = 6600;
	/**
	 * Final URL, after any redirect the connection followed, of the host-name lookup in
	 * analysisHostName; cfg.htm is requested under it.
	 */
	private String getPortUrl = "";
	private ConnectConfig connectConfig;
	/**
	 * Selects which port pair getPortFromServer copies into Utils: local ports when true, mapped
	 * ports when false.
	 */
	private boolean isInnerIp = false;
	/**
	 * Result of the last readXML call; only its first entry is used.
	 */
	private List<ConnectConfig> cfgs;
	private MainActivity mainActivity;
	
	public UserLogin(Context context){
		this.context = context;
		
		 // The context must be a MainActivity, or this cast throws ClassCastException; its
		 // mHandler receives the login-failure message.
		 mainActivity = (MainActivity) context;
	}

	/**
	 * regType, and port for types 0 and 1, must be decimal integer strings, or Integer.parseInt
	 * throws NumberFormatException after the preferences are already committed.
	 */
	public void saveUserInfo(String aliasName, String regType, String url,	 String ipaddress, String port, String username, String password){
		SharedPreferences preference= context.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);   
		SharedPreferences.Editor editor=preference.edit();
		editor.putString("aliasname", aliasName);
		editor.putString("registertype", regType);
		editor.putString("url", url);
		editor.putString("ipaddress", ipaddress);
		editor.putString("port", port);
		editor.putString("username", username);
		editor.putString("password", password);
		// Every save also turns automatic login on.
		editor.putBoolean("autologin", true);
		editor.commit();
		   
    	// Type 0 clears both ports in Utils, so a failed lookup leaves the server port at 0 and
    	// LoginThread reports failure instead of reusing old ports.
    	if(Integer.parseInt(regType) == 0)
		{
			mServerAddress = ipaddress;
			mPort = Integer.parseInt(port);
			Utils.setCurrentServerIp(mServerAddress);
			Utils.setCurrentServerPort(0);
			Utils.setCurrentStreamPort(0);
			isInnerIp = Utils.isInner(mServerAddress);
			
		}else if(Integer.parseInt(regType) == 1){
			
			// Type 1 addresses the server by the url value and always uses the mapped ports.
			isInnerIp = false;
			mServerAddress = url;
			mPort = Integer.parseInt(port);
		}else if(Integer.parseInt(regType) == 2){
			// Type 2 only takes the url as the registration id; port is never parsed, and
			// LoginThread skips the port lookup for this type.
			mServerAddress = url;
		}
    	
    	// LoginThread reads the type back from Utils, not from a field, so this call selects the
    	// login path.
    	Utils.setCurrentServerRegtype(Integer.parseInt(regType));
    	Log.v("vsmc", "mServerAddress="+mServerAddress);
    	mUserName = username;
    	mPassword = password;
	}
	
	/**
	 * Runs the network lookups and the native login on a new thread; call saveUserInfo first so
	 * the address, port and credentials are set.
	 */
	public void login(){
		
		   LoginThread loginThread = new LoginThread();
		   loginThread.start();
	}
	
	 public class LoginThread extends Thread {

		 
		    @Override
		    public void run() {
		 
		    	MvcSdkTLoginInfo userInfo = new MvcSdkTLoginInfo();
		     
		    	// Register type 2 logs in with the id and credentials only; no server IP or ports
		    	// are put into the login info.
		    	if(Utils.getCurrentServerRegtype() == 2){
		    		userInfo.setAchNVRId(mServerAddress);
		    		userInfo.setnNVRRegtype(Utils.getCurrentServerRegtype());
		    		userInfo.setAchAliUser(mUserName);
					userInfo.setAchAliPswd(mPassword);
					userInfo.setAchAliAppPath(MvcSdkNtv.getM_strAppPath());
					userInfo.setModel(Build.MODEL);
					userInfo.setManufacturer(Build.MANUFACTURER);
					userInfo.SetMacAddress(Utils.getDeviceMacAddress());
					userInfo.SetSDPath(Utils.setSDCardPath());
					MvcSdkNtv.JniCsLogin(userInfo, Utils.getContext());
		    	}else{
			    	// A host name is first resolved to an IPv4 address (or a redirected host)
			    	// before cfg.htm is requested.
			    	if(!Utils.isIpv4(mServerAddress)){			    		
			    		analysisHostName(mServerAddress);	
			    		if(Utils.getCurrentServerPort() != 0){
			    			userInfo.setnAliSvrPort(Utils.getCurrentServerPort());
			    			userInfo.setnAliStrPort(Utils.getCurrentStreamPort());
			    		}
			    	}else{
			    		getPortFromServer("http://"+mServerAddress+":"+mPort+"/cfg.htm");
			    		
			    		if(Utils.getCurrentServerPort() != 0){
				    			userInfo.setnAliSvrPort(Utils.getCurrentServerPort());
				    			userInfo.setnAliStrPort(Utils.getCurrentStreamPort());
			    		}
			    			
			    	}
			    		
			    	// A zero port after the lookup is the signal that the address could not be
			    	// resolved or the configuration page could not be read or parsed.
			    	if(Utils.getCurrentServerPort() != 0)
			    	{
			    	
						userInfo.setAchAliSvrIp(mServerAddress);
						userInfo.setAchAliUser(mUserName);
						userInfo.setAchAliPswd(mPassword);						
						userInfo.setAchAliAppPath(MvcSdkNtv.getM_strAppPath());
						userInfo.setModel(Build.MODEL);
						userInfo.setManufacturer(Build.MANUFACTURER);		
						userInfo.SetMacAddress(Utils.getDeviceMacAddress());
						userInfo.SetSDPath(Utils.setSDCardPath());
						MvcSdkNtv.JniCsLogin(userInfo, Utils.getContext());
					
			    	}else{
			    		// 未取得服务器端口,通知界面登录失败
			    		mainActivity.mHandler.sendEmptyMessage(Constant.MSG_GET_NVR_CONFIG_PORT_FAIL);
			    	}
		    	}
		    	// This Thread was built without a Runnable, so super.run() returns without doing
		    	// anything.
		    	super.run();
		    }
		 
		    /**
		     * Both overrides only delegate to Thread.
		     */
		    @Override
		    public void interrupt() {
		        super.interrupt();
		    }
		 
		    @Override
		    public boolean isInterrupted() {
		        return super.isInterrupted();
		    }
		    
	}
	 
	 /**
	  * Logs out the user name stored by saveUserInfo and returns the native call's result
	  * unchanged.
	  */
	 public int logout(boolean bDeinit){		
		return MvcSdkNtv.JniCsLogout(mUserName, bDeinit);			
	 }
	 
	/**
	 * Resolves baseUrl and, on success, replaces mServerAddress with the resolved host or IP and
	 * requests cfg.htm there. The lookup request, a non-IPv4 result and a non-200 reply set
	 * nothing, so Utils keeps whatever port it held before.
	 */
	private void analysisHostName(String baseUrl){

		// A name containing this fixed host is looked up by an HTTP request and the server host is
		// taken from the final URL.
		if (baseUrl.toLowerCase().contains("www.ddnseasy.com")) {
			
			String normalUrl;
			// Safe to take seven characters here because the matched host string alone is longer
			// than seven.
			if(!baseUrl.subSequence(0, 7).equals("http://"))
				normalUrl = "http://" + baseUrl;
			else
				normalUrl = baseUrl;
			Log.v("vsmc", baseUrl.subSequence(0, 7)+"-"+normalUrl);
			HttpURLConnection conn = null;
			try {

				URL url = new URL(normalUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				
				conn.setDoOutput(true);// 使用 URL 连接进行输出
				conn.setDoInput(true);// 使用 URL 连接进行输入
				conn.setUseCaches(false);// 忽略缓存
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				// The POST carries no body; only the response code and the final URL are used.
				conn.setRequestMethod("POST");// 设置URL请求方法
				conn.setRequestProperty("Accept", "*/*");
				conn.setRequestProperty("Accept-Charset", "utf-8");

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					Log.v("vsmc", "url=" + conn.getURL());
					getPortUrl = conn.getURL().toString();

					// After this only the host part is kept; the port in the final URL is used
					// only for the cfg.htm request.
					mServerAddress = conn.getURL().getHost();
					Utils.setCurrentServerIp(mServerAddress);
					Log.v("vsmc", "server=" + mServerAddress);
					Log.v("vsmc", "getPortFromServer=" + getPortUrl
							+ "/cfg.htm");
					getPortFromServer(getPortUrl + "/cfg.htm");
				}
			} catch (Exception e) {
				// Any failure, including a timeout, clears the server port so LoginThread reports
				// failure.
				Utils.setCurrentServerPort(0);
				e.printStackTrace();
				Log.v("vsmc", "analysisHostName-e");
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			try {
				// Any other name goes through ordinary DNS; an IPv6-only answer fails the IPv4
				// check and sets nothing.
				String  ip = InetAddress.getByName(baseUrl).getHostAddress();
				
				Log.v("vsmc", "ip="+ip);
				if (Utils.isIpv4(ip)) {
					mServerAddress = ip;
					Utils.setCurrentServerIp(mServerAddress);

					Log.v("vsmc", "server=" + mServerAddress);
					// Reuses the port from saveUserInfo with the resolved IP.
					getPortFromServer("http://" + mServerAddress + ":"
							+ mPort + "/cfg.htm");
				}
				

			} catch (UnknownHostException e) {
				Utils.setCurrentServerPort(0);
				e.printStackTrace();
				Log.v("vsmc", "UnknownHostException");
			}
			
		}
	}

	/**
	 * Sends a GET and copies the first connectcfg entry's ports into Utils. Every failure path
	 * sets the server port to 0 but leaves the stream port unchanged.
	 */
	private void getPortFromServer(String requesturl) {

		HttpGet httpRequest = new HttpGet(requesturl);
		HttpClient httpclient = new DefaultHttpClient();

		try {

			
			// Connection and read timeouts are both 15 seconds, which bounds the wait on the login
			// thread.
			httpclient.getParams().setParameter(
			        CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			httpclient.getParams().setParameter(
			        CoreConnectionPNames.SO_TIMEOUT, 15000);	
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				InputStream inputStream = new ByteArrayInputStream(
						strResult.getBytes("UTF-8"));
				cfgs = readXML(inputStream);
				// If readXML returned null or an empty list, this throws and the catch-all below
				// clears the server port.
				connectConfig = cfgs.get(0);
				
				// Ports missing from the XML stay 0 in ConnectConfig, so a missing server port
				// also ends as a login failure.
				if(isInnerIp){
					Utils.setCurrentServerPort(connectConfig
							.getMvsConnectLocalPort());
					Utils.setCurrentStreamPort(connectConfig
							.getMvsStreamLocalPort());
				}else{
					Utils.setCurrentServerPort(connectConfig
							.getMvsConnectMapPort());
					Utils.setCurrentStreamPort(connectConfig
							.getMvsStreamMapPort());
					
				}
						

			} else {
				Utils.setCurrentServerPort(0);
			}
		} catch (ClientProtocolException e) {
			Utils.setCurrentServerPort(0);
			e.printStackTrace();
			Log.v("vsmc", "getPortFromServer_ClientProtocolException");
		} catch (IOException e) {
			Utils.setCurrentServerPort(0);
			e.printStackTrace();
			Log.v("vsmc", "getPortFromServer_ioe");
		} catch (Exception e) {
			Utils.setCurrentServerPort(0);
			e.printStackTrace();
			Log.v("vsmc", "getPortFromServer_e");
		} finally {
			// Shutting down the connection manager frees the client's connections on success and
			// on every exception.
			httpclient.getConnectionManager().shutdown();
		}
	}


	/**
	 * Parses every connectcfg element into a ConnectConfig, in document order, and returns null if
	 * parsing or any port number fails. Tag names are matched without regard to case. For example,
	 * <connectcfg><MvsConnectMapPort>6000</MvsConnectMapPort></connectcfg> gives one entry with
	 * mapped server port 6000 and the other ports 0.
	 */
	public List<ConnectConfig> readXML(InputStream inStream) {
		ConnectConfig configItem = null;

		List<ConnectConfig> configs = null;

		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(inStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The parser's first event is START_DOCUMENT, so the list exists before any
					// tag is handled.
					configs = new ArrayList<ConnectConfig>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("connectcfg")) {
						configItem = new ConnectConfig();
					} else if (configItem != null) {
						// Child values are stored only between a connectcfg start and end tag;
						// nextText reads the element's text and advances to its end tag.
						if (name.equalsIgnoreCase("MvsConnectLocalPort"))
							configItem.setMvsConnectLocalPort(Integer.parseInt(parser.nextText()));
						else if (name.equalsIgnoreCase("MvsConnectMapPort"))
							configItem.setMvsConnectMapPort(Integer.parseInt(parser.nextText()));
						else if (name.equalsIgnoreCase("MvsStreamLocalPort"))
							configItem.setMvsStreamLocalPort(Integer.parseInt(parser.nextText()));
						else if (name.equalsIgnoreCase("MvsStreamMapPort"))
							configItem.setMvsStreamMapPort(Integer.parseInt(parser.nextText()));
						else if (name.equalsIgnoreCase("NvrLocalIp"))
							configItem.setNvrLocalIp(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("connectcfg")
							&& configItem != null) {
						// An entry is added only when its closing tag is reached, so an unclosed
						// element is dropped.
						configs.add(configItem);
						configItem = null;
					}
					break;
				}
				eventType = parser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A non-numeric port makes parseInt throw, and the whole result becomes null rather
			// than a partial list.
			configs = null;
		}
		return configs;
	}

}
