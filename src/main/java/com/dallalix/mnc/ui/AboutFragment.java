/*
 * Shows the About menu list and, for its third entry, checks over HTTP for a newer build. A tap on
 * position 2 starts UpdateAppThread when Wi-Fi is connected. The thread downloads an XML version
 * file, parses it with readXML, and compares the first entry's phone version code with the
 * installed code read in onActivityCreated. The result comes back as a SHOW_UPDATE_DIALOG or
 * APP_UPDATE_TIP message to the fragment's own handler, which shows a dialog or a toast. Other
 * positions are forwarded to MainActivity's handler as MSG_CHANGE_FRAGMENT, with the index in a
 * Bundle.
 */
package com.dallalix.mnc.ui;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnc.adapter.AboutListAdapter;
import com.dallalix.mnc.entity.VersionInfoConfig;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class AboutFragment extends BaseFragment {

	private AboutListAdapter mAboutListAdapter;
	private ListView mListViewAboutList;
	private MainActivity mainActivity;

	/**
	 * Installed version code. It stays 1 if the package lookup in onActivityCreated fails, so any
	 * server code above 1 then counts as newer.
	 */
	private int apkVersionCode = 1;
	/**
	 * Phone version code from the first parsed entry, written on UpdateAppThread.
	 */
	private int apkServerVersionCode = 1;
	/**
	 * First entry of the last download. showUpdateAppDialog reads its URLs, and updateApp sets it
	 * before sending SHOW_UPDATE_DIALOG.
	 */
	private VersionInfoConfig versionInfoCfg;
	private List<VersionInfoConfig> versionInfoCfgs;

	/**
	 * Message codes for this fragment's own handler, sent only from updateApp.
	 */
	public static final int SHOW_UPDATE_DIALOG 	= 1;
	public static final int APP_UPDATE_TIP 		= 2;


	/**
	 * Both top-bar images use this listener, but only the left one has a case, so a click on the
	 * right image does nothing. It relies on mainActivity, which is assigned in onActivityCreated.
	 */
	private View.OnClickListener topbarlistener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_about_menu_left:
				mainActivity.toggle();
				mainActivity.initMenuState();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener aboutItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView,
				View view, int position, long id) {
			//判断当前的版本号是否需要更新，如果有新版本更新，否则提示当前已是最新版本
			if(position == 2){
				if(Utils.isWifiConnected(mainActivity)){
					mainActivity.mHandler.sendEmptyMessage(Constant.MSG_CHECK_VERSION_ING);
					// The network request runs off the calling thread, and its outcome returns
					// through this fragment's handler.
					UpdateAppThread updateAppThread = new UpdateAppThread();
					updateAppThread.start();	
				}else{
					mainActivity.mHandler.sendEmptyMessage(Constant.MSG_NET_DISCONNECT);
				}	
			}else{
				// Any other position, for example 3, is sent as MSG_CHANGE_FRAGMENT with arg1 9
				// and selectAboutIndex 3 in a Bundle in obj. MainActivity's handler acts on it.
				Bundle bundle = new Bundle();
				bundle.putInt("selectAboutIndex", position);
				Message msg = new Message();
				msg.arg1 = 9;
				msg.what = Constant.MSG_CHANGE_FRAGMENT;
				msg.obj = bundle;
				mainActivity.mHandler.sendMessage(msg);
			}		 
		}
	};
	
	
	public AboutFragment() {
		// Required empty public constructor
	}

	/**
	 * The thread is created with no Runnable, so super.run() after updateApp adds nothing. The
	 * interrupt overrides only delegate to Thread.
	 */
	public class UpdateAppThread extends Thread{

		@Override
		public void run() {
			updateApp();
			super.run();
		}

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
	 * Runs after onCreateView, so mListViewAboutList is already found when the adapter is set
	 * here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity)getActivity();
		String[] aboutList = getActivity().getResources().getStringArray(R.array.about_type_list);
		mAboutListAdapter = new AboutListAdapter(mainActivity, aboutList);
		mListViewAboutList.setAdapter(mAboutListAdapter);
		mAboutListAdapter.notifyDataSetChanged();
		try
		{
			// This code is compared against the server's code in updateApp. On
			// NameNotFoundException the default of 1 remains.
			apkVersionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_about, container, false);

		ImageView ivleftMenu = (ImageView)view.findViewById(R.id.iv_about_menu_left);
		ImageView ivRightMenu = (ImageView)view.findViewById(R.id.iv_about_menu_right);

		ivleftMenu.setOnClickListener(topbarlistener);
		ivRightMenu.setOnClickListener(topbarlistener);

		mListViewAboutList = (ListView)view.findViewById(R.id.listview_about_list);
		mListViewAboutList.setOnItemClickListener(aboutItemClickListener);

		return view;
	}

	/**
	 * The lifecycle overrides from here to onSaveInstanceState only call super.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setRetainInstance(boolean retain) {
		super.setRetainInstance(retain);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Called only from UpdateAppThread.run. Every path sends exactly one message: the dialog when
	 * the server code is newer, and otherwise the tip, including for a non-200 status and any
	 * exception.
	 */
	private void updateApp()
	{
		HttpGet httpRequest = new HttpGet("https://www.updates.example/mnc/android/mnc_version_info.xml");

		try 
		{
			HttpClient httpclient = new DefaultHttpClient();

			// Both the connect timeout and the socket read timeout are 10*1000 ms, 10 seconds
			// each, so a stalled server ends in an IOException and the tip.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10*1000);  
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);      

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				// The body is re-encoded as UTF-8 bytes to match the encoding readXML gives the
				// parser.
				InputStream inputStream= new ByteArrayInputStream(strResult.getBytes("UTF-8"));
				versionInfoCfgs = readXML(inputStream);
				// Only the first apkcfg entry is used. If readXML returned null or an empty list,
				// this line throws, and the generic Exception branch sends APP_UPDATE_TIP.
				versionInfoCfg = versionInfoCfgs.get(0);
				apkServerVersionCode = versionInfoCfg.getMncPhoneVersionCode();
				// The comparison is strictly greater. With installed 5, a server value of 6 shows
				// the dialog, while 5 or 4 shows the tip.
				if(apkServerVersionCode > apkVersionCode){
					handler.sendEmptyMessage(SHOW_UPDATE_DIALOG);
				}else{
					handler.sendEmptyMessage(APP_UPDATE_TIP);
				}
			}
			else
			{
				handler.sendEmptyMessage(APP_UPDATE_TIP);
			}
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			handler.sendEmptyMessage(APP_UPDATE_TIP);
			Log.v("vsmc", "getPortFromServer_ClientProtocolException");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			handler.sendEmptyMessage(APP_UPDATE_TIP);
			Log.v("vsmc", "getPortFromServer_ioe");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			handler.sendEmptyMessage(APP_UPDATE_TIP);
			Log.v("vsmc", "getPortFromServer_e");
		}
	}

	/**
	 * Displays the download address as text and closes on OK. Utils.isLunarSetting() chooses
	 * between the home and abroad URLs of versionInfoCfg.
	 */
	private void showUpdateAppDialog()
	{
		final Dialog updateAppDialog = new Dialog(mainActivity,R.style.DialogStyle);
		updateAppDialog.setContentView(R.layout.update_app_dialog);
		updateAppDialog.show();
		TextView tvDownloadAppUrl = (TextView)updateAppDialog.findViewById(R.id.tv_update_app_url);
		Button btnUpdateAppOk = (Button)updateAppDialog.findViewById(R.id.btn_update_app_ok);
		if(Utils.isLunarSetting()){
			tvDownloadAppUrl.setText("" + versionInfoCfg.getMncPhoneHomeUpdateUrl());
		}else{
			tvDownloadAppUrl.setText("" + versionInfoCfg.getMncPhoneAbroadUpdateUrl());
		}
		btnUpdateAppOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				updateAppDialog.dismiss();
			}
		});
	}
	
	/**
	 * A start tag named apkcfg opens a VersionInfoConfig. Child tags fill it only while one is
	 * open, and the matching end tag appends it and clears it, so tags outside apkcfg are ignored.
	 * Names match case-insensitively. Any exception, such as a non-numeric version code in
	 * Integer.parseInt, discards everything and returns null. A document with no apkcfg gives an
	 * empty list.
	 */
	public List<VersionInfoConfig> readXML(InputStream inStream) 
	{
		XmlPullParser parser = Xml.newPullParser();
		// These locals shadow the fields of the same names; updateApp stores the returned list in
		// the field.
		List<VersionInfoConfig> versionInfoCfgs = null;
		VersionInfoConfig versionInfoCfg = null;
		try 
		{
			parser.setInput(inStream,"UTF-8");
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch(eventType) 
				{
				case XmlPullParser.START_DOCUMENT:
					// The parser reports START_DOCUMENT first, so the list exists before any add.
					versionInfoCfgs = new ArrayList<VersionInfoConfig>();
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equalsIgnoreCase("apkcfg")) 
					{
						versionInfoCfg = new VersionInfoConfig();
					}
					else if(versionInfoCfg != null)
					{
						if (name.equalsIgnoreCase("MncPhoneVersionCode")) 
						{
							// nextText leaves the parser on this element's END_TAG, and the next()
							// at the loop end continues after it.
							versionInfoCfg.setMncPhoneVersionCode(Integer.parseInt(parser.nextText()));
						}
						else if (name.equalsIgnoreCase("MncPhoneVersionName")) 
						{
							versionInfoCfg.setMncPhoneVersionName(parser.nextText());
						}
						else if (name.equalsIgnoreCase("MncPhoneHomeUpdateUrl")) 
						{
							versionInfoCfg.setMncPhoneHomeUpdateUrl(parser.nextText());
						}
						else if (name.equalsIgnoreCase("MncPhoneAbroadUpdateUrl")) 
						{
							versionInfoCfg.setMncPhoneAbroadUpdateUrl(parser.nextText());
						}
						else if (name.equalsIgnoreCase("MncPadVersionCode")) 
						{
							versionInfoCfg.setMncPadVersionCode(Integer.parseInt(parser.nextText()));
						}
						else if (name.equalsIgnoreCase("MncPadVersionName")) 
						{
							versionInfoCfg.setMncPadVersionName(parser.nextText());
						}
						else if (name.equalsIgnoreCase("MncPadHomeUpdateUrl")) 
						{
							versionInfoCfg.setMncPadHomeUpdateUrl(parser.nextText());
						}
						else if (name.equalsIgnoreCase("MncPadAbroadUpdateUrl")) 
						{
							versionInfoCfg.setMncPadAbroadUpdateUrl(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// The null check skips a closing apkcfg that had no matching opening tag.
					if(parser.getName().equalsIgnoreCase("apkcfg") && versionInfoCfg != null) 
					{
						versionInfoCfgs.add(versionInfoCfg);
						versionInfoCfg = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			inStream.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			versionInfoCfgs = null;
		}
		return versionInfoCfgs;
	}

	/**
	 * This Handler binds to the looper of the thread that constructs the fragment.
	 * showUpdateAppDialog and the toast therefore run there rather than on UpdateAppThread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case SHOW_UPDATE_DIALOG:
				showUpdateAppDialog();
				break;
			case APP_UPDATE_TIP:
				mainActivity.showToastInfo(R.string.app_update_tip);
				break;
			}
		}
	};


}
