/*
 * A background thread that retries a lost server login once a minute until it is told to stop or a
 * shared flag reports success. Each pass re-reads the saved login details from the "userlogininfo"
 * preferences and works out the server address and ports from the registration type. For a host
 * name, it fetches a cfg.htm XML page to get the ports. It then calls the native login, or tells
 * MainActivity that the port lookup failed. The current IP, ports and registration type are shared
 * through static setters on Utils.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class ReconnectThread extends Thread
{
	/**
	 * Set by casting the constructor's context, so that context must be a MainActivity; the cast
	 * throws ClassCastException otherwise.
	 */
	private MainActivity mainActivity;
    /**
     * onDestory writes this flag from another thread, and the loop reads it through the
     * synchronized isDestory(); both go through the same monitor, so the change is visible to the
     * loop.
     */
    private boolean isDestory = false;
    /**
     * Holds the final URL reached by the POST in analysisHostName, after any redirects; it is the
     * base that "/cfg.htm" is appended to.
     */
    private String getPortUrl = "";
    /**
     * Starts each pass as the saved ip or url. analysisHostName may replace it with a resolved
     * host or IPv4 address, and the login sends it as the server IP.
     */
    private String mServerAddress = "";
    private Context mContext;
    private String aliasName = "";
    private String regType = "";
    private String url = "";
    private String ipaddress = "";
    private String mUserName = "";
    private String mPassword= "";
    
    /**
     * First entry of cfgs; it supplies the map or local ports chosen in getPortFromServer.
     */
    private ConnectConfig connectConfig; 
    private List<ConnectConfig> cfgs;
    /**
     * Default 5550, overwritten by the saved port for registration types 0 and 1. It is read only
     * when building the cfg.htm URL for a host name resolved by DNS.
     */
    private int mPort = 5550;
    private int mStreamPort = 6600;
   
    
    public ReconnectThread(Context context)
    {   
    	  mainActivity = (MainActivity) context;
          mContext = context;
    }
    
   
    @Override
    public void run()
    {
        while (!isDestory())
        {
            try
            {
                // The sleep comes first, so the first attempt happens one minute after start(). If
                // an interrupt ends the sleep early, the exception is printed here and the pass
                // continues to the checks below.
                Thread.sleep(1000 * 60);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            
            // Checked again after the sleep, so calling onDestory during the wait stops the thread
            // before any login attempt.
            if(isDestory())
            {
                break;
            }

            // Leaves run() entirely, skipping super.run(), once another part of the app marks the
            // reconnect as successful.
            if(Utils.isReconnectSuccess())
            {
                return; 
            }

            if(isInterrupted())
            {
            	break;
            }

            
            // The details are re-read on every pass, so changes saved while the thread sleeps
            // apply to the next attempt.
            SharedPreferences preference = mContext.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
            aliasName = preference.getString("aliasname", "");
            regType = preference.getString("registertype", "0");
            url = preference.getString("url", "");
            ipaddress = preference.getString("ipaddress", "");
            String port;
            // An empty or missing saved port falls back to "80", so mPort becomes 80 for types 0
            // and 1.
            if(preference.getString("port", "").equalsIgnoreCase(""))
            {
                port = "80";
            }
            else
            {
                port = preference.getString("port", "80");
            }
            String username = preference.getString("username", "");
            String password = preference.getString("password", "");
            
                // A registration type that is not numeric makes parseInt throw
                // NumberFormatException. Nothing catches it, so the thread ends.
                if (Integer.parseInt(regType) == 0)
                {
                    // Only type 0 zeroes the shared ports up front. For types 1 and 2, ports left
                    // by an earlier pass stay until they are overwritten below.
                    mServerAddress = ipaddress;
                    mPort = Integer.parseInt(port);
                    Utils.setCurrentServerIp(mServerAddress);
                    Utils.setCurrentServerPort(0);
                    Utils.setCurrentStreamPort(0);
                }
                else if (Integer.parseInt(regType) == 1)
                {
                    mServerAddress = url;
                    mPort = Integer.parseInt(port);
                }
                else if (Integer.parseInt(regType) == 2)
                {
                    // For type 2 the saved url is an NVR id rather than an address, and mPort is
                    // left unchanged. Any other type value keeps the mServerAddress from the
                    // previous pass.
                    mServerAddress = url;
                }
                
                Utils.setCurrentServerRegtype(Integer.parseInt(regType));//服务器注册类型
                mUserName = username;
                mPassword = password;
                
                MvcSdkTLoginInfo userInfo = new MvcSdkTLoginInfo();
                    // Type 2 skips address resolution and the port lookup, and logs in directly by
                    // NVR id.
                    if (Utils.getCurrentServerRegtype() == 2)
                    {
                        userInfo.setAchNVRId(mServerAddress);
                        userInfo.setnNVRRegtype(Utils.getCurrentServerRegtype());
                        userInfo.setAchAliUser(mUserName);
                        userInfo.setAchAliPswd(mPassword);
                        userInfo.setAchAliAppPath(MvcSdkNtv.getM_strAppPath());
                        
                        //设备信息   
                        userInfo.setModel(Build.MODEL);
                        userInfo.setManufacturer(Build.MANUFACTURER);
                        userInfo.SetMacAddress(Utils.getDeviceMacAddress());
                        userInfo.SetSDPath(Utils.setSDCardPath());
                        // The native login's outcome is not checked here. If
                        // Utils.isReconnectSuccess() is still false after the next sleep, another
                        // attempt is made.
                        MvcSdkNtv.JniCsLogin(userInfo,Utils.getContext());
                    }
                    else
                    {
                        
                            // A value that is not an IPv4 literal is treated as a host name.
                            // analysisHostName either sets the shared ports from cfg.htm or sets
                            // the server port to 0 on failure.
                            if(!Utils.isIpv4(mServerAddress))
                            {
                                analysisHostName(mServerAddress);
                                
                                if(Utils.getCurrentServerPort() != 0)
                                {
                                    userInfo.setnAliSvrPort(Utils.getCurrentServerPort());
                                    userInfo.setnAliStrPort(Utils.getCurrentStreamPort());
                                }
                            }
                            else
                            {
                                // A literal IPv4 address uses the fixed 5550/6600 ports without
                                // fetching cfg.htm, so the check that follows always passes.
                                Utils.setCurrentServerPort(5550);
                                Utils.setCurrentStreamPort(6600);
                                if(Utils.getCurrentServerPort() != 0)
                                {
                                    Log.v("vsmc", "Utils.getCurrentServerPort()="+Utils.getCurrentServerPort());
                                    userInfo.setnAliSvrPort(Utils.getCurrentServerPort());
                                    userInfo.setnAliStrPort(Utils.getCurrentStreamPort());
                                    Log.v("vsmc",
                                            "SvrPort=" + userInfo.getnAliSvrPort() + "-StrPort=" + userInfo.getnAliStrPort());
                                }
                                
                            }
                            // A server port of 0 means the lookup failed or never set a port. In
                            // that case MainActivity is notified through its handler and no login
                            // is attempted on this pass.
                            if(Utils.getCurrentServerPort() != 0)
                            {
                                userInfo.setAchAliSvrIp(mServerAddress);
                                userInfo.setAchAliUser(mUserName);
                                userInfo.setAchAliPswd(mPassword);
                                userInfo.setAchAliAppPath(MvcSdkNtv.getM_strAppPath());
                                
                                //设备信息   
                                userInfo.setModel(Build.MODEL);
                                userInfo.setManufacturer(Build.MANUFACTURER);
                                userInfo.SetMacAddress(Utils.getDeviceMacAddress());
                                userInfo.SetSDPath(Utils.setSDCardPath());
                                MvcSdkNtv.JniCsLogin(userInfo,Utils.getContext());
                                
                            }
                            else
                            {
                                mainActivity.mHandler.sendEmptyMessage(Constant.MSG_GET_NVR_CONFIG_PORT_FAIL);
                            }
                    }
           
        }//while (!isDestory())
        // The Thread is built without a Runnable, so super.run() has nothing to run.
        super.run();
    }

	
    @Override
    public void interrupt()
    {
    	
    	super.interrupt();
    }

    @Override
    public boolean isInterrupted()
    {
    	
        return super.isInterrupted();
    }
    
    
    /**
     * Only sets the flag. A thread that is asleep notices it after the current one-minute wait
     * ends, unless it is also interrupted.
     */
    public synchronized void onDestory()
    {
        this.isDestory = true;
    }
    
    private synchronized boolean isDestory()
    {
        return this.isDestory;
    }

    /**
     * Resolves a host name to an address and fetches the ports. Any failure sets the shared server
     * port to 0, which run() reports as MSG_GET_NVR_CONFIG_PORT_FAIL.
     */
    private void analysisHostName(String url)
    {
        // For URLs containing this host string, the address is found by an HTTP request rather
        // than DNS. HttpURLConnection follows same-protocol redirects by default, so getURL()
        // gives the final location.
        if (url.toLowerCase().contains("www.ddnseasy.com"))
        {
            String normalUrl = url;
            if (!url.subSequence(0, 7).equals("http://"))
            {
                normalUrl = "http://" + url;
            }
            Log.v("vsmc", url.subSequence(0, 7) + "-" + normalUrl);
            HttpURLConnection conn = null;
            try
            {
                URL reqURL = new URL(normalUrl);
                conn = (HttpURLConnection) reqURL.openConnection();
                conn.setDoOutput(true);// 允许连接提交信息
                conn.setDoInput(true);
                conn.setUseCaches(false);// 不用缓存
                conn.setConnectTimeout(1000 * 15);
                conn.setReadTimeout(1000 * 15);
                // Post请求
                conn.setRequestMethod("POST");// 默认GET
                // 设置header
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Accept-Charset", "utf-8");

                // A status other than 200 leaves the shared ports as they were, so for type 0 the
                // port stays 0.
                if (conn.getResponseCode() == 200)
                {
                    getPortUrl = conn.getURL().toString();
                    mServerAddress = conn.getURL().getHost();
                    Utils.setCurrentServerIp(mServerAddress);
                    getPortFromServer(getPortUrl + "/cfg.htm");
                }

            }
            catch (Exception e)
            {
            	// Any connection, timeout or lookup error lands here, so run() falls through to
            	// the failure message.
            	Utils.setCurrentServerPort(0);
                e.printStackTrace();
                Log.v("vsmc", "analysisHostName-e");
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
        }
        else
        {
            try
            {
                // DNS lookup. If the first address returned is not IPv4, nothing is set and the
                // shared port keeps its earlier value.
                String ip = InetAddress.getByName(url).getHostAddress();
                if (Utils.isIpv4(ip))
                {
                    mServerAddress = ip;
                    Utils.setCurrentServerIp(mServerAddress);
                    getPortFromServer("http://" + mServerAddress + ":" + mPort + "/cfg.htm");
                }
            }
            catch (UnknownHostException e)
            {
                Utils.setCurrentServerPort(0);
                e.printStackTrace();
                Log.v("vsmc", "UnknownHostException");
            }

        }

    }

    /**
     * Downloads cfg.htm with 15-second connect and read timeouts, parses it with readXML, and
     * copies one pair of ports into Utils. Every failure path sets the server port to 0.
     */
    private void getPortFromServer(String requesturl)
    {
        HttpGet httpRequest = new HttpGet(requesturl);
        HttpClient httpclient = new DefaultHttpClient();
        try
        {
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                HttpEntity entity = httpResponse.getEntity();
                String strResult = EntityUtils.toString(entity);

                InputStream inputStream = new ByteArrayInputStream(strResult.getBytes("UTF-8"));
                cfgs = readXML(inputStream);
                // If readXML returns null or an empty list, this line throws. The generic catch
                // below then sets the port to 0.
                connectConfig = cfgs.get(0);
                
                // MainActivity's retry counter picks the port pair. Counts 0, 2, 4 use the mapped
                // ports, and 1, 3, 5 use the local ports.
                if (mainActivity.reconnectTimes % 2 == 0) // 奇数访问局域网，偶数外网
                {
                    Utils.setCurrentServerPort(connectConfig.getMvsConnectMapPort());
                    Utils.setCurrentStreamPort(connectConfig.getMvsStreamMapPort());
                }
                else
                {
                    Utils.setCurrentServerPort(connectConfig.getMvsConnectLocalPort());
                    Utils.setCurrentStreamPort(connectConfig.getMvsStreamLocalPort());
                }
            }
            else
            {
                Utils.setCurrentServerPort(0);
            }
        }
        catch (ClientProtocolException e)
        {
        	Utils.setCurrentServerPort(0);
            e.printStackTrace();
            Log.v("vsmc", "getPortFromServer_ClientProtocolException");
        }
        catch (IOException e)
        {
        	Utils.setCurrentServerPort(0);
            e.printStackTrace();
            Log.v("vsmc", "getPortFromServer_ioe");
        }
        catch (Exception e)
        {
        	Utils.setCurrentServerPort(0);
            e.printStackTrace();
            Log.v("vsmc", "getPortFromServer_e");
        }
        finally
        {
            // Runs on success and failure alike, releasing the request and the client's
            // connections so each call starts fresh.
            httpRequest.abort();
            httpclient.getConnectionManager().shutdown();
        }
    }
    /**
     * Builds one ConnectConfig for each connectcfg element, matching tag names case-insensitively.
     * Child tags outside a connectcfg are ignored. Any parse or number error makes it return null
     * instead of a partial list.
     */
    public List<ConnectConfig> readXML(InputStream inStream)
    {
        List<ConnectConfig> connectConfigs = null;
        try
        {

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            ConnectConfig connectConfig = null;

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String name = null;
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at the document start, so a document with no
                        // connectcfg elements gives an empty list, not null.
                        connectConfigs = new ArrayList<ConnectConfig>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("connectcfg"))
                        {
                            connectConfig = new ConnectConfig();
                        }
                        else if (connectConfig != null)
                        {
                            if (name.equalsIgnoreCase("MvsConnectLocalPort"))
                            {
                                // nextText() reads the element's text and leaves the parser on its
                                // end tag, so the next() below moves past this child.
                                connectConfig.setMvsConnectLocalPort(Integer.parseInt(parser.nextText()));

                            }
                            else if (name.equalsIgnoreCase("MvsConnectMapPort"))
                            {
                                connectConfig.setMvsConnectMapPort(Integer.parseInt(parser.nextText()));
                            }
                            else if (name.equalsIgnoreCase("MvsStreamLocalPort"))
                            {
                                connectConfig.setMvsStreamLocalPort(Integer.parseInt(parser.nextText()));
                            }
                            else if (name.equalsIgnoreCase("MvsStreamMapPort"))
                            {
                                connectConfig.setMvsStreamMapPort(Integer.parseInt(parser.nextText()));
                            }
                            else if (name.equalsIgnoreCase("NvrLocalIp"))
                            {
                                connectConfig.setNvrLocalIp(parser.nextText());
                                
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("connectcfg") && connectConfig != null)
                        {
                            // A config is kept only when its closing connectcfg tag is reached, so
                            // an element cut off mid-document is dropped.
                            connectConfigs.add(connectConfig);
                            connectConfig = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
            // The stream is closed only on the success path; after an exception it is left to the
            // caller's ByteArrayInputStream.
            inStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            connectConfigs = null;
        }
        return connectConfigs;
    }
}
