/*
 * Shows one saved device server's settings read-only and starts a login to it. onActivityCreated
 * takes the shared preferences, the device server manager and its list from MainActivity, plus two
 * indices from the arguments. onResume then fills and locks the fields through updateContent. Back
 * navigation and the right menu send MSG_CHANGE_FRAGMENT messages to MainActivity's handler, with
 * arg1 of 2 or 3. The login button copies the chosen server into mainActivity.mUserLogin and calls
 * login. The list and indices are read on every refresh and click, so onActivityCreated has to run
 * before onResume.
 */
package com.dallalix.mnc.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallalix.mnc.entity.DeviceServer;
import com.dallalix.mnc.entity.DeviceServerManage;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;

import java.util.List;

public class DeviceManageDetailFragment extends BaseFragment
{
    private String TAG = "Fragment";
    public TextView mTvRightMenu;
    public ImageView mIvLeftMenu;
    private EditText mEditDeviceAliasName;
    private TextView mTvRegisterType;
    private EditText mEditURL;
    private EditText mEditIpAddress;
    private EditText mEditPort;
    private EditText mEditUserName;
    private EditText mEditPassword;
    private TableRow mTableRowRegtype;
    private TableRow mTableRowDDNSUrl;
    private TableRow mTableRowIpAddress;
    private TableRow mTableRowPort;
    private ImageView mDividerLine;
    public Button mBtnLogin;
    public RelativeLayout mRlProgressBar;
    
    /**
     * These three are null until onActivityCreated copies them from MainActivity; every click
     * handler and updateContent depends on them.
     */
    private SharedPreferences preference = null;
    private DeviceServerManage deviceServerManage = null;
    private List<DeviceServer> deviceServerData = null;
    
    /**
     * Mode of the entry: 0 shows the IP rows, 1 shows the URL row, 2 hides all address rows. It
     * also picks which default port is displayed. It stays 0 when no arguments are given.
     */
    private int index = 0;
    /**
     * Position of the shown entry in deviceServerData. It is used directly in get() calls with no
     * range check, so it must be a valid index of that list.
     */
    private int selectDeviceServerIndex = 0;
    
    private MainActivity mainActivity;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_devicemanage_detail, container, false); 

        mIvLeftMenu = (ImageView) view.findViewById(R.id.iv_devicemanage_detail_menu_left);
        mTvRightMenu = (TextView) view.findViewById(R.id.iv_devicemanage_detail_menu_right);     
        
        mIvLeftMenu.setOnClickListener(topbarlistener);
        mTvRightMenu.setOnClickListener(topbarlistener);

        mEditDeviceAliasName = (EditText)view.findViewById(R.id.edit_devicemanage_detail_device_alias_name);
        mTvRegisterType = (TextView)view.findViewById(R.id.tv_devicemanage_detail_regtype);
        mEditURL = (EditText)view.findViewById(R.id.edit_devicemanage_detail_ddns_url);
        mEditIpAddress = (EditText)view.findViewById(R.id.edit_devicemanage_detail_ip_address);
        mEditPort = (EditText)view.findViewById(R.id.edit_devicemanage_detail_port);
        mEditUserName = (EditText)view.findViewById(R.id.edit_devicemanage_detail_username);
        mEditPassword = (EditText)view.findViewById(R.id.edit_devicemanage_detail_password);
        mTableRowRegtype = (TableRow)view.findViewById(R.id.devicemanage_detail_regtype_row);
        mTableRowDDNSUrl = (TableRow)view.findViewById(R.id.devicemanage_detail_ddns_url_row);
        mTableRowIpAddress = (TableRow)view.findViewById(R.id.devicemanage_detail_ip_address_row);
        mTableRowPort = (TableRow)view.findViewById(R.id.devicemanage_detail_port_row);
        mDividerLine = (ImageView) view.findViewById(R.id.iv_devicemanage_detail_port_line);  
     
        mBtnLogin = (Button) view.findViewById(R.id.btn_devicemanage_detail_startlive);
        mBtnLogin.setOnClickListener(loginlistener);
        setButtonEnabled(true);    //设置登录按钮为可用 登录录像页面后该按钮为不可用当点击返回设备管理页面其为可用状态
        
        mRlProgressBar = (RelativeLayout)view.findViewById(R.id.rl_devicemanage_detail_progress_frame);
        // The progress frame stays hidden until the login listener makes it visible.
        mRlProgressBar.setVisibility(View.INVISIBLE);
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity)getActivity();
        preference = mainActivity.mUserInfoPreference;
        deviceServerManage = mainActivity.mDeviceServerManage;
        // The list is the manager's own reference, so the login click can change an entry in place
        // and then save that same list back through the manager.
        deviceServerData = deviceServerManage.getDeviceServerList();
        // Without arguments both indices keep their default of 0, so the first server is shown in
        // IP mode.
        if(getArguments() != null)
        {
            index = getArguments().getInt("selectIndex");
            selectDeviceServerIndex = getArguments().getInt("selectDeviceServerIndex");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        Log.v(TAG, "DeviceManageAddNewFragment onResume");
        
        // The content is refilled on every resume, so the fields show the stored values again when
        // the user comes back from another screen.
        updateContent();
    }
    
    @Override
    public void onPause()
    {
        Log.v(TAG, "DeviceManageAddNewFragment onPause");
        
        super.onPause();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);     
    }

    @Override
    public void setRetainInstance(boolean retain)
    {
        super.setRetainInstance(retain);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    public void onBackPressed()
    {
        // Sends the same message as the left top-bar icon, so the hardware back key and the icon
        // lead to the same place.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.what = Constant.MSG_CHANGE_FRAGMENT;
        mainActivity.mHandler.sendMessage(msg);
    }
    
    /**
     * Sets row visibility from index, copies every field of the selected entry into the views and
     * then disables them. Hidden rows are still filled, so switching mode later needs no reload.
     */
    private void updateContent()
    {
        if (0 == index)
        {
            mTableRowRegtype.setVisibility(View.VISIBLE);
            mTvRegisterType.setText("IP");
            mTableRowDDNSUrl.setVisibility(View.GONE); 
            mTableRowIpAddress.setVisibility(View.VISIBLE);
            mTableRowPort.setVisibility(View.VISIBLE);  
            mDividerLine.setVisibility(View.VISIBLE);
        }		
        else if (1 == index) 
        {
            mTableRowRegtype.setVisibility(View.VISIBLE);
            mTvRegisterType.setText("URL");
            mTableRowDDNSUrl.setVisibility(View.VISIBLE); 
            mTableRowIpAddress.setVisibility(View.GONE);
        }
        else if (2 == index) 
        {
            mTableRowRegtype.setVisibility(View.GONE);
            mTableRowDDNSUrl.setVisibility(View.GONE); 
            mTableRowIpAddress.setVisibility(View.GONE);
            mTableRowPort.setVisibility(View.GONE);
            mDividerLine.setVisibility(View.GONE);
        }
        
        // Alias, URL and IP are filled for every mode, even when their rows are hidden.
        mEditDeviceAliasName.setText(deviceServerData.get(selectDeviceServerIndex).getDeviceAliasName());
        mEditURL.setText(deviceServerData.get(selectDeviceServerIndex).getDdnsUrl());
        mEditIpAddress.setText(deviceServerData.get(selectDeviceServerIndex).getIpAddress());
        if(0 == index)
        {
	    	// An empty stored port is shown as 80 in IP mode. This only changes the display; the
	    	// stored entry is updated by the login click.
	    	if (deviceServerData.get(selectDeviceServerIndex).getPort().equalsIgnoreCase(""))
			{
        	    mEditPort.setText("80");
			}
	        else
	        {
	        	mEditPort.setText(deviceServerData.get(selectDeviceServerIndex).getPort());
	        }	
        }
        else
        {
        	if(deviceServerData.get(selectDeviceServerIndex).getPort().equalsIgnoreCase(""))
        	{
        		// For modes other than 0 an empty port shows the default URL port from the string
        		// resources instead of 80.
        		mEditPort.setText(getResources().getString(R.string.devicemanage_default_url_port));
        	}
        	else
        	{
        		mEditPort.setText(deviceServerData.get(selectDeviceServerIndex).getPort());
        	}
        }
        mEditUserName.setText(deviceServerData.get(selectDeviceServerIndex).getUsername());
        mEditPassword.setText(deviceServerData.get(selectDeviceServerIndex).getPassword());
        
        // All inputs are disabled, so this screen only displays the entry. Changes go through the
        // right-menu path.
        mEditDeviceAliasName.setEnabled(false);
        mEditURL.setEnabled(false);
        mEditIpAddress.setEnabled(false);
        mEditPort.setEnabled(false);
        mEditUserName.setEnabled(false);
        mEditPassword.setEnabled(false);
    }
    
    private View.OnClickListener topbarlistener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.iv_devicemanage_detail_menu_left)
            {   
                Message msg = new Message();
                msg.arg1 = 2;
                msg.what = Constant.MSG_CHANGE_FRAGMENT;
                mainActivity.mHandler.sendMessage(msg);
            }
            else if(v.getId() == R.id.iv_devicemanage_detail_menu_right)
            {
                // The stored "aliasname" preference is compared case-insensitively with the
                // selected alias. An empty preference never blocks, so with no saved alias the
                // right menu always goes on.
                String preferenceAliasName = preference.getString("aliasname", "");
                String selectAliasName = deviceServerData.get(selectDeviceServerIndex).getDeviceAliasName();
                // Blocking needs all three conditions: a saved alias, the same alias, and an
                // active login. For example, with "Home" saved and logged in, selecting "home"
                // shows the toast.
                if(!preferenceAliasName.equalsIgnoreCase("") 
                        && preferenceAliasName.equalsIgnoreCase(selectAliasName)
                        && mainActivity.isLogin)
                {
                    mainActivity.showToastInfo(R.string.no_edit_current_nvr);
                }
                else
                {
                    // The bundle carries both indices and the alias, so the next fragment can find
                    // the same list entry and mode.
                    Bundle bundle = new Bundle();
                    bundle.putInt("selectIndex", index);
                    bundle.putInt("selectDeviceServerIndex",selectDeviceServerIndex);
                    bundle.putString("TagDeviceAliasName", selectAliasName);
                    Message msg = new Message();
                    msg.arg1 = 3;
                    msg.what = Constant.MSG_CHANGE_FRAGMENT;
                    msg.obj = bundle;
                    mainActivity.mHandler.sendMessage(msg);
                }
            }
        }
    };
    
    private View.OnClickListener loginlistener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {           
            // When the wifi check fails, only MSG_NET_DISCONNECT is sent; no state changes and the
            // button stays enabled.
            if(!Utils.isWifiConnected(mainActivity))
            {
                mainActivity.mHandler.sendEmptyMessage(Constant.MSG_NET_DISCONNECT);
            }
            else
            {
                String preferenceAliasName = preference.getString("aliasname", "");
                String selectAliasName = deviceServerData.get(selectDeviceServerIndex).getDeviceAliasName();
                // The same three-part alias check as the right menu stops a second login to the
                // server that is already logged in.
                if(!preferenceAliasName.equalsIgnoreCase("") 
                        && preferenceAliasName.equalsIgnoreCase(selectAliasName)
                        && mainActivity.isLogin)
                {
                    mainActivity.showToastInfo(R.string.current_nvr_logged);
                }
                else
                {
                    // Disables the button and both top-bar controls before logging in, so taps
                    // during the attempt are ignored. In this class they are enabled again only by
                    // the call in onCreateView.
                    setButtonEnabled(false); 
                    Utils.setReconnectSuccess(false);

                    mainActivity.initLoginDataInfo();

                    String aliasName = deviceServerData.get(selectDeviceServerIndex).getDeviceAliasName();
                    String regType = deviceServerData.get(selectDeviceServerIndex).getRegisterType();
                    String url = deviceServerData.get(selectDeviceServerIndex).getDdnsUrl();
                    String ipaddress = deviceServerData.get(selectDeviceServerIndex).getIpAddress();
                    String username = deviceServerData.get(selectDeviceServerIndex).getUsername();
                    String password = deviceServerData.get(selectDeviceServerIndex).getPassword();
                    
                    String port = "";
                     
                    // In every mode an empty stored port is replaced by 80, written into the entry
                    // and saved, so later screens see a port. The other setters write back the
                    // values just read, leaving them unchanged.
                    if(deviceServerData.get(selectDeviceServerIndex).getPort().equalsIgnoreCase(""))
                    {
                        DeviceServer deviceServer = deviceServerData.get(selectDeviceServerIndex);
                        deviceServer.setDeviceAliasName(aliasName); 
                        deviceServer.setRegisterType(regType);
                        deviceServer.setDdnsUrl(url);
                        deviceServer.setIpAddress(ipaddress);
                        port = "80";
                        deviceServer.setPort(port);
                        deviceServer.setUsername(username);
                        deviceServer.setPassword(password);
                        
                        // Saves the whole list through the manager so the default port is kept
                        // after the app restarts.
                        deviceServerManage.saveDeviceServerList(deviceServerData);
                    }
                    else
                    {
                        // A non-empty stored port is used exactly as saved.
                        port = deviceServerData.get(selectDeviceServerIndex).getPort();
                    }
                    
                    // The resolved port, not the possibly empty stored one, is passed with the
                    // other fields before login() is called.
                    mainActivity.mUserLogin.saveUserInfo(aliasName, regType, url,
                            ipaddress, port, username, password);
                    mainActivity.mUserLogin.login();   
                    // The progress frame is shown after login() returns. Nothing in this class
                    // hides it again.
                    mRlProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    
    /**
     * Switches the login button and both top-bar controls together. It dereferences the views, so
     * it only works after onCreateView has assigned them.
     */
    public void setButtonEnabled(boolean flag)
    {
        mBtnLogin.setEnabled(flag);
        mIvLeftMenu.setEnabled(flag);
        mTvRightMenu.setEnabled(flag);
    }
    
}
