/*
 * Shows one About entry chosen by the selectAboutIndex argument. Index 0 loads the help page and
 * index 3 the policy page from bundled assets into a WebView, picking Chinese or English by
 * Utils.isLunarSetting(), while index 1 shows the installed version name. onCreateView finds the
 * views and hides both panels, and onActivityCreated reveals the one for the index. Leaving by the
 * left top-bar image or onBackPressed sends MSG_CHANGE_FRAGMENT with arg1 8 to MainActivity's
 * handler.
 */
package com.dallalix.mnc.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;

public class AboutItemDetailFragment extends BaseFragment{

    private MainActivity mainActivity;
    private TextView mTvAboutDetailTitle, mTvVersionName;
    private WebView mWebView;
    private FrameLayout mFLAboutWebView, mFLAboutVersion;
	private String mVersionName;
	/**
	 * Defaults to 0, the help page, when there are no arguments; getInt also returns 0 when the
	 * key is absent.
	 */
	private int mSelectAboutIndex = 0;
	
	/**
	 * Only the left image has a case, so clicks on the right image do nothing. The message carries
	 * only arg1 8, with no obj.
	 */
	private View.OnClickListener topbarlistener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_about_detail_menu_left:
				Message msg = new Message();
				msg.arg1 = 8;
				msg.what = Constant.MSG_CHANGE_FRAGMENT;
				mainActivity.mHandler.sendMessage(msg);
				break;

			}
		}
	};
	
	/**
	 * Loading the URL in the same view and returning true keeps followed links inside this WebView
	 * instead of handing them to another app.
	 */
	private class ToWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return true;  
        }  
    } 	 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			mSelectAboutIndex = getArguments().getInt("selectAboutIndex");
		}
		mainActivity = (MainActivity)getActivity();
		final String[] aboutTitleList = mainActivity.getResources().getStringArray(R.array.about_type_list);
		// The index also picks the title from about_type_list, so it must lie within that array or
		// this line throws.
		mTvAboutDetailTitle.setText(aboutTitleList[mSelectAboutIndex]);
		if(mSelectAboutIndex == 0){
			if(Utils.isLunarSetting()){
				mWebView.loadUrl("file:///android_asset/help/cn/default.html");
			} else {
				mWebView.loadUrl("file:///android_asset/help/en/iPhoneDefault_en.html");
			}
			mFLAboutWebView.setVisibility(View.VISIBLE);
			mFLAboutVersion.setVisibility(View.GONE);
		}else if(mSelectAboutIndex == 1){
			mFLAboutWebView.setVisibility(View.GONE);
			mFLAboutVersion.setVisibility(View.VISIBLE);
		}else if(mSelectAboutIndex == 3){
			if(Utils.isLunarSetting()){
				mWebView.loadUrl("file:///android_asset/policy/policy_cn.html");
			} else {
				mWebView.loadUrl("file:///android_asset/policy/policy_en.html");
			}
			mFLAboutWebView.setVisibility(View.VISIBLE);
			mFLAboutVersion.setVisibility(View.GONE);
		}
		try
		{
			// On NameNotFoundException mVersionName stays null, which the concatenation below
			// prints as the text null.
			mVersionName = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		mTvVersionName.setText(getResources().getString(R.string.version_info) + mVersionName);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_item_detail, container, false);

		ImageView ivleftmenu = (ImageView)view.findViewById(R.id.iv_about_detail_menu_left);
		ImageView ivRightMenu = (ImageView)view.findViewById(R.id.iv_about_detail_menu_right);
		
		ivleftmenu.setOnClickListener(topbarlistener);
		ivRightMenu.setOnClickListener(topbarlistener);

		mTvAboutDetailTitle = (TextView)view.findViewById(R.id.tv_about_detail_title);
		mFLAboutWebView = (FrameLayout)view.findViewById(R.id.fl_about_webview);
		mFLAboutVersion = (FrameLayout)view.findViewById(R.id.fl_about_version);
		// Both panels start hidden, so onActivityCreated only has to reveal one.
		mFLAboutWebView.setVisibility(View.GONE);
		mFLAboutVersion.setVisibility(View.GONE);

		mWebView = (WebView)view.findViewById(R.id.webview_about_item_detail);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript is enabled for the asset pages. Pinch zoom works while the on-screen zoom
		// buttons stay hidden.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true); 	
		webSettings.setDisplayZoomControls(false);
		mWebView.setWebViewClient(new ToWebViewClient());
		
		mTvVersionName = (TextView)view.findViewById(R.id.tv_about_version);
		
		return view;
	}

	/**
	 * These overrides up to onSaveInstanceState only call super.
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
	 * Sends the same message as the left top-bar image. It uses mainActivity, so it works only
	 * after onActivityCreated has run.
	 */
	public void onBackPressed() {
		Message msg = new Message();
		msg.arg1 = 8;
		msg.what = Constant.MSG_CHANGE_FRAGMENT;
		mainActivity.mHandler.sendMessage(msg);
	}

	
}
