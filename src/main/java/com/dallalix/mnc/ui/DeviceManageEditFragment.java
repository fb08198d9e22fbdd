/*
 * Builds a form for adding a new device server entry or editing an existing one in the list held
 * by MainActivity's mDeviceServerManage, and writes the result back through saveDeviceServerList.
 * The arguments bundle chooses the mode: index picks which rows show (0 shows IP address and port
 * rows, 1 shows a URL row instead of the IP row, 2 hides the register type, URL, IP and port
 * rows), and selectDeviceServerIndex is -1 for a new entry or the list position to edit.
 * onCreateView binds the views, then onActivityCreated reads the arguments and calls updateContent
 * to fill them, so the views must exist before any field is filled. The top-bar save button runs
 * addNewDeviceServer or editDeviceServer, which chain validators that each show a toast on
 * failure, and every screen change is a MSG_CHANGE_FRAGMENT message to MainActivity's handler,
 * with arg1 naming the target and an optional Bundle in obj.
 */
package com.dallalix.mnc.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallalix.mnc.entity.DeviceServer;
import com.dallalix.mnc.entity.DeviceServerManage;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceManageEditFragment extends BaseFragment {
	private View mView;
	private MainActivity mainActivity;
	private TextView mTvTitle, mTvRegisterType ;
	private EditText mEditDeviceAliasName, mEditURL, mEditIpAddress, mEditPort, mEditUserName, mEditPassword;
	private  String TAG = "Fragment";
	/**
	 * Register type: 0 for an IP address, 1 for a URL, 2 for the form whose URL and user name come
	 * from the QRDeviceAddress and QRDeviceUserName arguments in add mode. It decides which rows
	 * updateContent shows, which defaults it writes and which save branch runs.
	 */
	private int index = 0;
	private TableRow mTableRowRegtype, mTableRowDDNSUrl, mTableRowIpAddress, mTableRowPort, mTableRowUserName, mTableRowPassword;
	private ImageView mDividerPortLine, mDividerUserNameLine ;
	private DeviceServerManage deviceServerManage;
	private List<DeviceServer> deviceServerData;
	/**
	 * Set on each top-bar click before the save methods run, and they use it to hide the keyboard.
	 * Those methods are reached only from that listener, so it is already set when they use it.
	 */
	private InputMethodManager imm;
	private InputMethodManager immReg;
	/**
	 * -1 means add mode; any other value is a position in deviceServerData, whose entry is read
	 * and then overwritten in place in edit mode.
	 */
	private int selectDeviceServerIndex = -1;
	private  String tempDeviceAliasName = "";
	/**
	 * Alias typed before the trip to the register-type screen, returned in the TagDeviceAliasName
	 * argument; when non-empty it wins over the generated or stored alias.
	 */
	private  String changeDeviceAliasName = "";
	private  String qrDeviceAddress = "";
	private  String qrDeviceUserName = "";
	//===========Listener=============
	private View.OnClickListener topbarlistener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The left icon leaves the form without saving and the right text saves. imm and mView
			// are assigned first because the save methods use both to hide the keyboard.
			imm =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mView = v;
			if (v.getId() ==R.id.iv_devicemanage_edit_menu_left) {
				// In add mode this goes back with arg1 2 and no bundle. In edit mode arg1 5
				// carries the register type and entry position, so the next screen gets the same
				// entry.
				if (selectDeviceServerIndex == -1) {
					 Message msg= new Message();
					 msg.arg1 = 2;
				     msg.what = Constant.MSG_CHANGE_FRAGMENT; 
			         mainActivity.mHandler.sendMessage(msg);
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("selectIndex", index); 
					bundle.putInt("selectDeviceServerIndex", selectDeviceServerIndex); 
					 Message msg= new Message();
					 msg.arg1 = 5;
				     msg.what = Constant.MSG_CHANGE_FRAGMENT;
				     msg.obj = bundle;
			         mainActivity.mHandler.sendMessage(msg);
				}
				 if (imm.isActive()) {
                     imm.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
                 }
			}
			else if (v.getId() ==R.id.iv_devicemanage_edit_menu_right) {
				// The keyboard is hidden and the screen changed only when validation passes;
				// otherwise the toast from the failing check is shown and the form stays.
				if (selectDeviceServerIndex == -1) {
					addNewDeviceServer();
				}else{
					editDeviceServer();
				}
			}
		}
	};
	
	/**
	 * Opens the register-type screen with arg1 4. Only the trimmed alias, the register type and
	 * the entry position go into the bundle; no other field text is passed along.
	 */
	private View.OnClickListener registertypelistener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			immReg =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			 if (immReg.isActive()) {
                 immReg.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
             }
			Bundle bundle = new Bundle();
			bundle.putInt("selectIndex", index); 
			bundle.putInt("selectDeviceServerIndex", selectDeviceServerIndex); 
			bundle.putString("TagDeviceAliasName", mEditDeviceAliasName.getText().toString().trim());
			 Message msg= new Message(); 
			 msg.arg1 = 4;
		     msg.what = Constant.MSG_CHANGE_FRAGMENT;
		     msg.obj = bundle;
	         mainActivity.mHandler.sendMessage(msg);
		}
	};
	
	//===========onCreate=============
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity =(MainActivity) getActivity();
		deviceServerManage = mainActivity.mDeviceServerManage;
		deviceServerData = deviceServerManage.getDeviceServerList();
		// Without arguments the defaults stand: index 0 (IP form) and add mode. Bundle.getInt
		// returns 0 for a missing key, so a bundle lacking selectDeviceServerIndex selects entry 0
		// in edit mode rather than add mode.
		if (getArguments() != null) {
			index = getArguments().getInt("selectIndex");
			selectDeviceServerIndex = getArguments().getInt("selectDeviceServerIndex");
			changeDeviceAliasName = getArguments().getString("TagDeviceAliasName");
			qrDeviceAddress = getArguments().getString("QRDeviceAddress");
			qrDeviceUserName = getArguments().getString("QRDeviceUserName");
		}
		// Filled once for each new view, not at every resume, so text typed before a pause stays.
		updateContent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the top-bar and register-type views get listeners; the other views are kept in
		// fields for updateContent and the save methods.
		View view = inflater.inflate(R.layout.fragment_devicemanage_edit, container, false);
		
		ImageView ivleftmenu = (ImageView) view.findViewById(R.id.iv_devicemanage_edit_menu_left);
		TextView ivRightMenu= (TextView) view.findViewById(R.id.iv_devicemanage_edit_menu_right);
		ivleftmenu.setOnClickListener(topbarlistener);
		ivRightMenu.setOnClickListener(topbarlistener);
		
		mTvTitle = (TextView) view.findViewById(R.id.tv_devicemanage_edit_title);
		mEditDeviceAliasName = (EditText) view.findViewById(R.id.edit_devicemanage_device_alias_name);
		mTvRegisterType = (TextView) view .findViewById(R.id.tv_devicemanage_regtype);
		mEditURL = (EditText) view .findViewById(R.id.edit_devicemanage_ddns_url);
		mEditIpAddress = (EditText) view.findViewById(R.id.edit_devicemanage_ip_address);
		mEditPort = (EditText) view.findViewById(R.id.edit_devicemanage_port);
		mEditUserName = (EditText) view.findViewById(R.id.edit_devicemanage_username);
		mEditPassword = (EditText) view.findViewById(R.id.edit_devicemanage_password);
		mTableRowRegtype = (TableRow) view.findViewById(R.id.devicemanage_regtype_row);
		mTableRowDDNSUrl = (TableRow) view.findViewById(R.id.devicemanage_ddns_url_row);
		mTableRowIpAddress = (TableRow) view.findViewById(R.id.devicemanage_ip_address_row);
		mTableRowPort = (TableRow) view.findViewById(R.id.devicemanage_port_row);
		mDividerPortLine = (ImageView) view.findViewById(R.id.iv_devicemanage_port_line);
		mTableRowUserName = (TableRow) view.findViewById(R.id.devicemanage_username_row);
		mTableRowPassword = (TableRow) view.findViewById(R.id.devicemanage_password_row);
		mDividerUserNameLine = (ImageView) view.findViewById(R.id.iv_devicemanage_username_line);
		
		LinearLayout llRegisterType= (LinearLayout) view.findViewById(R.id.ll_devicemanage_regtype);
		llRegisterType.setOnClickListener(registertypelistener);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		 Log.v(TAG, "DeviceManageAddNewFragment onResume");
	}

	@Override
	public void onPause() {
		Log.v(TAG, "DeviceManageAddNewFragment onPause");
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
	 * Always returns with arg1 2 and no bundle, in edit mode as well, unlike the left top-bar
	 * icon, which sends arg1 5 with the entry position in edit mode.
	 */
	public void onBackPressed(){
		 Message msg= new Message();
		 msg.arg1 = 2;
	     msg.what = Constant.MSG_CHANGE_FRAGMENT; 
        mainActivity.mHandler.sendMessage(msg);
	}
	
	/**
	 * Shows the rows for the register type, then fills every field from defaults (add mode) or the
	 * stored entry (edit mode). Port editing is re-enabled first because only the last check here
	 * may disable it. Rows a branch does not touch keep their state from the layout or an earlier
	 * call; index 1, for example, sets neither the port nor the user name rows.
	 */
	private void updateContent(){
		mEditPort.setEnabled(true);
		if (index == 0) {
			mTableRowRegtype.setVisibility(View.VISIBLE);
			mTvRegisterType.setText("IP");
			mTableRowDDNSUrl.setVisibility(View.GONE);
			mTableRowIpAddress.setVisibility(View.VISIBLE);
			mTableRowPort.setVisibility(View.VISIBLE);
			mDividerPortLine.setVisibility(View.VISIBLE);
			mTableRowUserName.setVisibility(View.VISIBLE);
			mTableRowPassword.setVisibility(View.VISIBLE);
			mDividerUserNameLine.setVisibility(View.VISIBLE);
			
		}else if (index == 1) {
			mTableRowRegtype.setVisibility(View.VISIBLE);
			mTvRegisterType.setText("URL");
			mTableRowDDNSUrl.setVisibility(View.VISIBLE);
			mTableRowIpAddress.setVisibility(View.GONE);

		}
		else if (index == 2) {
			mTableRowRegtype.setVisibility(View.GONE);
			mTableRowDDNSUrl.setVisibility(View.GONE);
			mTableRowIpAddress.setVisibility(View.GONE);
			mTableRowPort.setVisibility(View.GONE);
			mDividerPortLine.setVisibility(View.GONE);
		}
		if (selectDeviceServerIndex == -1) {
			mTvTitle.setText(getResources().getString(R.string.devicemanage_addnew_device));
			// New entries get the carried alias if there is one, else the first free "Demo NN"
			// name from initDeviceAliasName.
			mEditDeviceAliasName.setText(changeDeviceAliasName.equals("")?initDeviceAliasName():changeDeviceAliasName);
			mEditURL.setText(""+getResources().getString(R.string.devicemanage_default_url));
			mEditIpAddress.setText("");
			// IP forms default to the IP port string; URL and index 2 forms default to the URL
			// port string.
			if (index == 0) {
				mEditPort.setText(getResources().getString(R.string.devicemanage_default_ip_port));
			}else{
				mEditPort.setText(getResources().getString(R.string.devicemanage_default_url_port));
			}
			// Index 2 takes the URL and user name from the arguments and leaves the password
			// blank; the other types get the default credentials from resources.
			if (index == 2) {
				mEditURL.setText(""+qrDeviceAddress);
				mEditUserName.setText(""+qrDeviceUserName);
				mEditPassword.setText("");
			}else{
				mEditUserName.setText(getResources().getString(R.string.devicemanage_default_username));
				mEditPassword.setText(getResources().getString(R.string.devicemanage_default_password));
			}
		}else{
			mTvTitle.setText(getResources().getString(R.string.devicemanage_edit_device));
			mEditDeviceAliasName.setText(changeDeviceAliasName.equals("")?deviceServerData.get(selectDeviceServerIndex).getDeviceAliasName():changeDeviceAliasName);
			mEditURL.setText(deviceServerData.get(selectDeviceServerIndex).getDdnsUrl());
			mEditIpAddress.setText(deviceServerData.get(selectDeviceServerIndex).getIpAddress());
			if (index == 0) {
				// An empty stored port shows as "80" for IP entries and as the URL port resource
				// for URL entries; index 2 shows the stored port as it is.
				mEditPort.setText(deviceServerData.get(selectDeviceServerIndex).getPort().equalsIgnoreCase("")?"80":deviceServerData.get(selectDeviceServerIndex).getPort());
			}else if (index == 1) {
				if (deviceServerData.get(selectDeviceServerIndex).getPort().equalsIgnoreCase("")) {
					mEditPort.setText(getResources().getString(R.string.devicemanage_default_url_port));
				}else{
					mEditPort.setText(deviceServerData.get(selectDeviceServerIndex).getPort());
				}
			}else if (index == 2) {
				mEditPort.setText(deviceServerData.get(selectDeviceServerIndex).getPort());
			}
			mEditUserName.setText(deviceServerData.get(selectDeviceServerIndex).getUsername());
			mEditPassword.setText(deviceServerData.get(selectDeviceServerIndex).getPassword());
		}
		
		// This snapshot holds the edited entry's stored alias ("" for a new entry), not the alias
		// carried back from the register-type screen. isSaveExistDeviceAliasName compares against
		// it, which lets an unchanged alias pass the duplicate check on save.
		tempDeviceAliasName = selectDeviceServerIndex == -1 ? "" : deviceServerData.get(selectDeviceServerIndex).getDeviceAliasName();
		
		// A URL containing that host locks the port field. The lock is set only while loading, so
		// changing the URL afterwards neither sets nor clears it.
		if (index == 1 && !mEditURL.getText().toString().equalsIgnoreCase("") && mEditURL.getText().toString().contains("www.ddnseasy.com")) {
			mEditPort.setEnabled(false);
		}
	}
	
	//新增设备
	private void addNewDeviceServer(){
		
		String deviceAliasName = mEditDeviceAliasName.getText().toString().trim();
		String url = mEditURL.getText().toString().trim();
		String ipaddress = mEditIpAddress.getText().toString().trim();
		String port = mEditPort.getText().toString().trim();
		String username = mEditUserName.getText().toString().trim();
		String password = mEditPassword.getText().toString().trim();
		if (index == 0) {//IP
			// An empty IP address gets its own prompt here, so checkInputValue(ipaddress) below
			// always passes.
			if (ipaddress.equals("")) {
				mainActivity.showToastInfoStr(getResources().getString(R.string.please_input_ipaddress));
			}else{
				if (checkInputValue(deviceAliasName) && isSaveExistDeviceAliasName(tempDeviceAliasName, deviceAliasName) && checkAddressIsExist(0,ipaddress,port)) {
					// User name and password may be empty for new IP entries; the URL branch
					// requires both.
					if (checkInputValue(ipaddress) && isIpv4(ipaddress) && checkInputValue(port)) {
						DeviceServer deviceServer = new DeviceServer();
						deviceServer.setDeviceAliasName(deviceAliasName);
						// The register type is stored as its decimal string, "0" for IP, and the
						// address field of the other type is stored empty.
						deviceServer.setRegisterType(""+index);
						deviceServer.setDdnsUrl("");
						deviceServer.setIpAddress(ipaddress);
						deviceServer.setPort(port);
						deviceServer.setUsername(username);
						deviceServer.setPassword(password);
						
						// The shared in-memory list is changed first and then passed whole to
						// saveDeviceServerList.
						deviceServerData.add(deviceServer);
						deviceServerManage.saveDeviceServerList(deviceServerData);
						
						 if (imm.isActive()) {
		                     imm.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
		                 }
						Message msg = new Message();
						msg.arg1 = 2;
						msg.what = Constant.MSG_CHANGE_FRAGMENT;
						mainActivity.mHandler.sendMessage(msg);
						
					}
				} 
			}
		}else if(index == 1){//URL
			if (checkInputValue(deviceAliasName) && isSaveExistDeviceAliasName(tempDeviceAliasName, deviceAliasName) && checkAddressIsExist(1,url,port)) {
				if (checkInputValue(url) && checkInputValue(port) && checkInputValue(username) && checkInputValue(password)) {
					DeviceServer deviceServer = new DeviceServer();
					deviceServer.setDeviceAliasName(deviceAliasName);
					deviceServer.setRegisterType(""+index);
					deviceServer.setDdnsUrl(url);
					deviceServer.setIpAddress("");
					deviceServer.setPort(port);
					deviceServer.setUsername(username);
					deviceServer.setPassword(password);
					
					deviceServerData.add(deviceServer);
					deviceServerManage.saveDeviceServerList(deviceServerData);
					
					 if (imm.isActive()) {
                         imm.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
                     }
					 Message msg= new Message();
					 msg.arg1 = 2;
				     msg.what = Constant.MSG_CHANGE_FRAGMENT; 
			         mainActivity.mHandler.sendMessage(msg);
				}
			} 
		}else if (index == 2) {
			// Index 2 checks only the alias and the address; URL, user name and password may be
			// empty. The port is stored as "80" whatever the field holds, while the duplicate
			// check uses the field's port.
			if (checkInputValue(deviceAliasName) && isSaveExistDeviceAliasName(tempDeviceAliasName, deviceAliasName) && checkAddressIsExist(2,url,port)) {
				DeviceServer deviceServer = new DeviceServer();
				deviceServer.setDeviceAliasName(deviceAliasName);
				deviceServer.setRegisterType(""+index);
				deviceServer.setDdnsUrl(url);
				deviceServer.setIpAddress("");
				deviceServer.setPort("80");
				deviceServer.setUsername(username);
				deviceServer.setPassword(password);
				
				deviceServerData.add(deviceServer);
				deviceServerManage.saveDeviceServerList(deviceServerData);
				
				 if (imm.isActive()) {
                     imm.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
                 }
				 Message msg= new Message();
				 msg.arg1 = 2;
			     msg.what = Constant.MSG_CHANGE_FRAGMENT; 
			     mainActivity.mHandler.sendMessage(msg);
		 
			} 
		}
		
	}
	
	/**
	 * Returns false and shows the data_not_null toast for an empty string; callers pass trimmed
	 * text, so "  " counts as empty.
	 */
	private boolean checkInputValue(String value){
		boolean result = true;
		if (value.equals("")) {
			result = false;
			mainActivity.showToastInfoStr(getResources().getString(R.string.data_not_null));
		}
		return result;
	}
	
	/**
	 * Returns true when the alias is free. The comparison ignores case, so "demo 01" clashes with
	 * a stored "Demo 01". The entry being edited is included in the scan, which
	 * isSaveExistDeviceAliasName avoids by skipping the scan for an unchanged alias.
	 */
	private boolean checkAliasNameIsExist(String value){
		boolean result = true;
		for (int i = 0; i < deviceServerData.size(); i++) {
			if (deviceServerData.get(i).getDeviceAliasName().equalsIgnoreCase(value)) {
				result = false;
				mainActivity.showToastInfoStr(getResources().getString(R.string.alias_name_is_exist));
				break;
			}
		}
		return result;
		
	}
	
	/**
	 * Returns true when no stored entry already has this address and port. Type 0 compares against
	 * stored IP addresses, types 1 and 2 against stored URLs, both ignoring case and with the port
	 * compared as text, so "080" and "80" differ. The first match shows one toast and ends the
	 * scan.
	 */
	private boolean checkAddressIsExist(int type,String address,String port){
		boolean result = true;
		for (int i = 0; i < deviceServerData.size(); i++) {
		  String addressValue = deviceServerData.get(i).getIpAddress();
		  String portValue = deviceServerData.get(i).getPort();
		  String urlValue = deviceServerData.get(i).getDdnsUrl();
		  if (type == 0) {//IP
			  if (addressValue.equalsIgnoreCase(address) && portValue.equalsIgnoreCase(port)) {
					result = false;
					mainActivity.showToastInfoStr(getResources().getString(R.string.device_address_is_exist));
					break;
			  }
		} else if (type == 1) {//URL
			if (urlValue.equalsIgnoreCase(address) && portValue.equalsIgnoreCase(port)) {
				result = false;
				mainActivity.showToastInfoStr(getResources().getString(R.string.device_address_is_exist));
				break;
			}
		}else if (type == 2) {
			if (urlValue.equalsIgnoreCase(address) && portValue.equalsIgnoreCase(port)) {
				result = false;
				mainActivity.showToastInfoStr(getResources().getString(R.string.device_address_is_exist));
				break;
			}
		 }
		}
		return result;
		
	}
	
	 private boolean isIpv4(String address) {
		 String ipPattern = "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d)\\.){3}((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d))";
	        Pattern pattern = Pattern.compile(ipPattern);
	        Matcher matcher = pattern.matcher(address);
	        if(matcher.matches()) {
	            return true;
	        } else {
	            mainActivity.showToastInfoStr(getResources().getString(R.string.ip_address_illegal));
	            return false;
	        }
	        
	    }
	
	//修改设备
	 private void editDeviceServer(){
		// Updates the selected entry in place, saves the list and returns with arg1 5 carrying the
		// register type and position. Unlike adding, it runs no address duplicate check, both
		// branches require a user name and password, and every non-zero type takes the URL branch.
		String deviceAliasName = mEditDeviceAliasName.getText().toString().trim();
		String url = mEditURL.getText().toString().trim();
		String ipaddress = mEditIpAddress.getText().toString().trim();
		String port = mEditPort.getText().toString().trim();
		String username = mEditUserName.getText().toString().trim();
		String password = mEditPassword.getText().toString().trim();
		if (index == 0) {//IP
			if (checkInputValue(deviceAliasName) && isSaveExistDeviceAliasName(tempDeviceAliasName, deviceAliasName)) {
				if (checkInputValue(ipaddress) && isIpv4(ipaddress) && checkInputValue(port) && checkInputValue(username) && checkInputValue(password)) {
					 
						// The entry is taken from the shared list, so the setters change it before
						// saveDeviceServerList is called.
						DeviceServer deviceServer = deviceServerData.get(selectDeviceServerIndex);
						deviceServer.setDeviceAliasName(deviceAliasName);
						deviceServer.setRegisterType(""+index);
						deviceServer.setDdnsUrl("");
						deviceServer.setIpAddress(ipaddress);
						deviceServer.setPort(port.equalsIgnoreCase("")?"80":port);
						deviceServer.setUsername(username);
						deviceServer.setPassword(password);
						
						
						deviceServerManage.saveDeviceServerList(deviceServerData);
						
						 if (imm.isActive()) {
		                     imm.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
		                 }
						 Bundle bundle = new Bundle();
						 bundle.putInt("selectIndex", index); 
						 bundle.putInt("selectDeviceServerIndex", selectDeviceServerIndex); 
						 Message msg= new Message();
						 msg.arg1 = 5;
					     msg.what = Constant.MSG_CHANGE_FRAGMENT;
					     msg.obj = bundle;
				         mainActivity.mHandler.sendMessage(msg);
				}
			} 
		}else{//URL
			if (checkInputValue(deviceAliasName) && isSaveExistDeviceAliasName(tempDeviceAliasName, deviceAliasName)) {
				if (checkInputValue(url)  && checkInputValue(port) && checkInputValue(username) && checkInputValue(password)) {
					 
					DeviceServer deviceServer = deviceServerData.get(selectDeviceServerIndex);
					deviceServer.setDeviceAliasName(deviceAliasName);
					deviceServer.setRegisterType(""+index);
					deviceServer.setDdnsUrl(url);
					deviceServer.setIpAddress("");
					deviceServer.setPort(port);
					deviceServer.setUsername(username);
					deviceServer.setPassword(password);
					
					
					deviceServerManage.saveDeviceServerList(deviceServerData);
					
					 if (imm.isActive()) {
                         imm.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
                     }
					 Bundle bundle = new Bundle();
					 bundle.putInt("selectIndex", index); 
					 bundle.putInt("selectDeviceServerIndex", selectDeviceServerIndex); 
					 Message msg= new Message();
					 msg.arg1 = 5;
				     msg.what = Constant.MSG_CHANGE_FRAGMENT;
				     msg.obj = bundle;
			         mainActivity.mHandler.sendMessage(msg);
					 
				}
			} 
		}
	}
	 
	 /**
	  * Tries "Demo 01" to "Demo 09", then "Demo 10", "Demo 11" and on, returning the first name no
	  * entry uses. The match is exact and case-sensitive, unlike the duplicate check on save. With
	  * "Demo 01" and "Demo 02" stored it returns "Demo 03"; the loop ends because the list is
	  * finite.
	  */
	 private String initDeviceAliasName(){
		 String deviceAliasName = "";
		 int aliasNameIndex =1;
		 boolean isExistDevice = false;
		 do {
			 isExistDevice = false;
			 String inputName = "";
			 String firstName = "Demo ";
			 if (aliasNameIndex > 9) {
				 inputName = firstName+String.valueOf(aliasNameIndex);
			}else{
				inputName = firstName+"0"+String.valueOf(aliasNameIndex);
			}
		    for (int i = 0; i < deviceServerData.size(); i++) {
				if (inputName.equals(deviceServerData.get(i).getDeviceAliasName())) {
					isExistDevice = true;
					break;
				}
			}
		    if (!isExistDevice) {
				deviceAliasName = inputName;
			}else{
				aliasNameIndex ++;
			}
		 } while (isExistDevice);
		
		return deviceAliasName;
	 }
	 
	 /**
	  * Returns true without scanning when the alias equals tempDeviceAliasName ignoring case, so
	  * renaming "Demo 01" to "demo 01" passes; otherwise it returns checkAliasNameIsExist's
	  * answer. In add mode the snapshot is "" and an empty alias is rejected before this runs, so
	  * the scan always happens there.
	  */
	 private boolean isSaveExistDeviceAliasName(String oldValue,String newValue){
		 boolean flag = true;
		 if (oldValue.equalsIgnoreCase(newValue)) {
			flag = true;
		 }else{
			flag = checkAliasNameIsExist(newValue);
		 }
		return flag;
	 }
	 
}
