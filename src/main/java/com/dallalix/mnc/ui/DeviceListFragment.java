/*
 * Shows the online devices as a checkable list and turns the user's picks into the play layout
 * kept on MainActivity. In normal mode, taps toggle checks and keep a running count shown on the
 * start button. Starting preview walks the checked rows in order and fills mPlayDeviceListMap as
 * page number to (window number to device), opening a new page each time mChannelWorkMode windows
 * are filled. In select-one mode, one tap puts the device straight into the selected channel of
 * the current page and asks to play at once. Each screen change is requested by sending
 * MSG_CHANGE_FRAGMENT to the activity's handler.
 */
package com.dallalix.mnc.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnc.adapter.DeviceListAdapter;
import com.dallalix.mnc.entity.DeviceInfo;
import com.dallalix.mnc.entity.DeviceInfoManage;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mnc.view.LivePreviewItemContainer;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DeviceListFragment extends Fragment{

	private String TAG="Fragment";

	private SharedPreferences mSpUserInfo;
	public TextView mTvGroupName;
	public TextView mTvSelectAllDevice;
	public Button btnStartPreview;

	/**
	 * Count of checked rows, kept in step by item clicks, select all, restoring from the play map
	 * and reconnect, and formatted into the start button text.
	 */
	public int selectDevicesNum=0;
	/**
	 * Format string with one integer placeholder, loaded in onActivityCreated and reused for every
	 * update of the start button text.
	 */
	public String strStartPlayNum="";

	/**
	 * Stream type values: 0 is used when a device reports exactly one stream, 1 otherwise.
	 */
	private int mMainStreamId=0;
	private int mSecondStreamId=1;
	/**
	 * Copied once from MainActivity; select all uses it to set the count, capped at
	 * Constant.MAX_VIDEO_SOURCE.
	 */
	private int totalDeviceNum;



	//是否全选
	public boolean mSelectedAll=false;

	private MainActivity mainActivity;

	public ListView mListViewDeviceList;
	public DeviceListAdapter mDeviceListAdapter;
	private DeviceInfoManage deviceInfoManage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "DeviceListFragment onCreate");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicelist, container, false);
		
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_devicelist_back);
		ivBack.setOnClickListener(topbarlistener);

		mTvSelectAllDevice = (TextView) view.findViewById(R.id.iv_devicelist_selectall);
		mTvSelectAllDevice.setOnClickListener(topbarlistener);
		
		
		mTvGroupName = (TextView) view.findViewById(R.id.tv_devicelist_groupname);

		mListViewDeviceList=(ListView)view.findViewById(R.id.list_livepreview_device_list);
		mListViewDeviceList.setOnItemClickListener(deviceitemlistener);
		
		

		btnStartPreview=(Button)view.findViewById(R.id.devicelist_start_preview_btn);
		btnStartPreview.setOnClickListener(startpreviewlistener);
		
		Log.v(TAG, "DeviceListFragment onCreateView");
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "DeviceListFragment onActivityCreated");
		
		// The cast requires the host to be MainActivity; every handler below reads its fields
		// through this reference.
		mainActivity = (MainActivity) getActivity();
		
		deviceInfoManage=mainActivity.mDeviceInfoManage;

		totalDeviceNum=mainActivity.mTotalDeviceNum;
        
        mSpUserInfo = mainActivity.mUserInfoPreference;
        strStartPlayNum = getString(R.string.start_preview_num);

        // Runs here because it needs both the views from onCreateView and the manager, preferences
        // and format string set just above.
        initLivePreviewDeviceList();
    }
	
	@Override
	public void onStart() {
		Log.v(TAG, "DeviceListFragment onStart");
		
		super.onStart();
	}
	@Override
	public void onResume() {
		Log.v(TAG, "DeviceListFragment onResume");
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		Log.v(TAG, "DeviceListFragment onPause");
		
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.v(TAG, "DeviceListFragment onStop");
		
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		Log.v(TAG, "DeviceListFragment onDestroyView");
		
		super.onDestroyView(); 
	}
	
	@Override
	public void onDestroy() {
		Log.v(TAG, "DeviceListFragment onDestroy");
		
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.v(TAG, "DeviceListFragment onViewCreated");
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void setRetainInstance(boolean retain) {
		Log.v(TAG, "DeviceListFragment setRetainInstance");
		
		super.setRetainInstance(retain);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "DeviceListFragment onSaveInstanceState");
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		Log.v(TAG, "DeviceListFragment onAttach");
		
		super.onAttach(activity);
	}
	
	
	/**
	 * 
	 * @Title: selectModeOne
	 * @Description: 切换到单个通道选择
	 * @return void
	 */
	public void selectModeOne(){
		// In one-device mode, select all and the start button are hidden because a single tap
		// starts playback directly.
		mTvSelectAllDevice.setVisibility(View.GONE);
		btnStartPreview.setVisibility(View.GONE);
		
	}
	/**
	 * 
	 * @Title: selectModeNormal
	 * @Description: 切换到正常选择
	 * @return void
	 */
	public void selectModeNormal(){
		
		// The button is enabled only when something is checked; with 0 selected it stays disabled
		// and reads the format with 0.
		if(selectDevicesNum>0){
			btnStartPreview.setEnabled(true);
		}else{
			btnStartPreview.setEnabled(false);
		}
		mTvSelectAllDevice.setVisibility(View.VISIBLE);
		btnStartPreview.setVisibility(View.VISIBLE);
		btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
	}
	
	
	/**
	 * 
	 * @Title: initStartPlayButton
	 * @Description: 初始化开始播放按钮
	 * @return void
	 */
	public void initStartPlayButton(){
		
		// Resets the count and the select-all toggle so the next select-all tap selects rather
		// than clears.
		selectDevicesNum=0;
		btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
		btnStartPreview.setEnabled(false);
		mTvSelectAllDevice.setText(getString(R.string.monitor_device_list_select_all));
		mSelectedAll = false;
		
	}
	
	/**
	 * 
	 * @Title: reconnectStartButton
	 * @Description: 重连完成后，把播放按钮恢复到正常状态
	 * @param reconnectSelectNum
	 * @return void
	 */
	public void reconnectStartButton(int reconnectSelectNum){
		
		// Takes the count from the caller instead of recounting the adapter's map, and enables the
		// button.
		selectDevicesNum=reconnectSelectNum;
		btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
		btnStartPreview.setEnabled(true);
	}
	
	/**
	 * 
	 * @Title: startPreview
	 * @Description: 开始播放
	 * @return void
	 */
	private void startPreview(){
		// Zero picks or more than MAX_VIDEO_SOURCE picks only show a toast, and no play map is
		// built.
		if(selectDevicesNum==0){
			mainActivity.showToastInfo(R.string.min_preview_num);
		}else if(selectDevicesNum>Constant.MAX_VIDEO_SOURCE){
			mainActivity.showToastInfo(R.string.max_preview_num);
		}else{
			// The double-click check keeps a double tap from rebuilding the map and sending a
			// second fragment change.
			if (!Utils.isFastDoubleClick()) {
				// The play map is rebuilt from scratch, so earlier pages are dropped.
				mainActivity.mPlayDeviceListMap.clear();
				int i = 0;
				//当前页内的播放窗口号
				int nowWindow=0;
				//页号
				int nowPage = 0;
				
				// Loops over the same online list the adapter was built from, so index i is both
				// the adapter position and the selectedMap key.
				int deviceNumber = deviceInfoManage.getOnLineDeviceInfo().size();
	
		        for (i = 0; i <deviceNumber; i++) {
					
		        	 if(mDeviceListAdapter.selectedMap.get(i)){
		        		
		        		// Example: with mChannelWorkMode 4 and six checked rows, page 0 gets
		        		// windows 0 to 3 and page 1 gets windows 0 and 1, so mTotalPage becomes 2.
		        		if(nowWindow==mainActivity.mChannelWorkMode){
							nowWindow=0;
							nowPage++;
						}
						
						DeviceInfo deviceInfo = mDeviceListAdapter.getItem(i);
						
						//把从0开始记录选择项的ID存入设备数据中
						deviceInfo.setSelectIndex(i);
						
						// A device with one stream plays stream 0; any other stream count selects
						// stream 1.
						if(deviceInfo.getStreamNum()==1){
							deviceInfo.setStreamType(mMainStreamId);
						}else{
							deviceInfo.setStreamType(mSecondStreamId);
						}
					
					    // Window 0 opens a new page map; later windows add to the map made for
					    // this page, which therefore must already exist.
					    if(nowWindow==0){
					    	TreeMap<Integer, DeviceInfo>  hashMapDeviceInfo =new TreeMap<Integer, DeviceInfo>();
					    	hashMapDeviceInfo.put(nowWindow, deviceInfo);
					    	mainActivity.mPlayDeviceListMap.put(nowPage, hashMapDeviceInfo);
						}else{
							mainActivity.mPlayDeviceListMap.get(nowPage).put(nowWindow, deviceInfo);
						}
					    
					    nowWindow++;
		        	}
	        	  
					
				}
	        	
				//页号从0开始，总页数为最后页号加1
		        mainActivity.mTotalPage = nowPage+1;
		        
				// startplaytype 1 with selectpage 0 asks the activity to switch fragment and begin
				// playback from the first page.
				Bundle bundle = new Bundle();
				bundle.putInt("startplaytype", 1);
				bundle.putInt("selectpage", 0);
				Message msg = new Message();
				msg.arg1 = 0;
				msg.what = Constant.MSG_CHANGE_FRAGMENT;
				msg.obj = bundle;
				mainActivity.mHandler.sendMessage(msg);

			}
		
		}
		
		
	}
	
	
	/**
	 * 
	 * @Title: deviceItemOnClick
	 * @Description: 设备列表项目的点击事件
	 * @param v
	 * @param position
	 * @return void
	 */
	private void deviceItemOnClick(View v,int position){
		
        // The row's CheckedTextView state is read and then mirrored into selectedMap, so the two
        // agree after each tap.
        CheckedTextView CkDevicelistItem=(CheckedTextView)v.findViewById(R.id.tv_devicelist_item);
		
		//单个通道的选择
		if(mainActivity.mWorkMode==mainActivity.WORK_MODE_SELECT_ONE){
			// An already checked row means that device is already playing, so only a toast is
			// shown.
			if(!CkDevicelistItem.isChecked()){
				CkDevicelistItem.toggle();
				mDeviceListAdapter.selectedMap.put(position, CkDevicelistItem.isChecked());
                // 当前选中的页
				int page=mainActivity.mPageWorkModeSelectOne;
				   DeviceInfo deviceInfo = mDeviceListAdapter.getItem(position);
					//把从0开始记录选择项的ID存入设备数据中
					deviceInfo.setSelectIndex(position);
					
					if(deviceInfo.getStreamNum()==1){
						deviceInfo.setStreamType(mMainStreamId);
					}else{
						deviceInfo.setStreamType(mSecondStreamId);
					}
			
				// The first pick creates page 0; later picks go into page mPageWorkModeSelectOne,
				// which must already be in the map. The window key is the currently selected
				// channel, so a second pick for the same channel replaces the entry.
				if(selectDevicesNum==0){
		    	TreeMap<Integer, DeviceInfo>  hashMapDeviceInfo =new TreeMap<Integer, DeviceInfo>();
		    	//以当前选中的通道作为窗口号
		    	hashMapDeviceInfo.put(Utils.getNowSelectChannel(), deviceInfo);

		    	//第一个选择的设备保存在第0页
		    	mainActivity.mPlayDeviceListMap.put(0, hashMapDeviceInfo);
				}else{
					mainActivity.mPlayDeviceListMap.get(page).put(Utils.getNowSelectChannel(), deviceInfo);
				}

				// Marks playback active and sets the shared playState slot for the same channel to
				// loading before the handler switches views.
				selectDevicesNum=selectDevicesNum+1;
				Utils.isNowPlaying=true;//当前正在播放中
				//标记当前通道播放状态为连接中
				Utils.playState[Utils.getNowSelectChannel()]=LivePreviewItemContainer.STATE_LOADING;
				
				// Unlike startPreview, selectpage carries the current page so playback resumes on
				// that page.
				Bundle bundle = new Bundle();
				//选择了一个设备，准备去播放
				bundle.putInt("startplaytype", 1);
				bundle.putInt("selectpage", page);
				Message msg = new Message();
				msg.arg1 = 0;
				msg.what = Constant.MSG_CHANGE_FRAGMENT;
				msg.obj = bundle;
				mainActivity.mHandler.sendMessage(msg);
				
			}else{
				mainActivity.showToastInfo(R.string.current_device_playing);
			}
		}else{
			//正常模式下
			CkDevicelistItem.toggle();
			// In normal mode each tap flips the check and moves the count up or down by one.
			mDeviceListAdapter.selectedMap.put(position, CkDevicelistItem.isChecked());
            if(CkDevicelistItem.isChecked()){
            	selectDevicesNum=selectDevicesNum+1;
			}else{
				selectDevicesNum=selectDevicesNum-1;
			}
            btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
            // Button state is only re-evaluated below 2: going from 0 to 1 enables it, and going
            // from 1 to 0 disables it and resets the select-all label and flag; larger counts
            // leave it enabled.
            if(selectDevicesNum<2){
            	if(selectDevicesNum>0){
            		btnStartPreview.setEnabled(true);
    			}else{
    				btnStartPreview.setEnabled(false);
    				mTvSelectAllDevice.setText(getString(R.string.monitor_device_list_select_all));
    				mSelectedAll = false;
    			}
            }
            
		}
	
	}
	
	/**
	 * 
	 * @Title: onBackPressed
	 * @Description: 点手机回退按键，通知mainActivity返回
	 * @return void
	 */
	public void onBackPressed(){
		// No Bundle is attached, so the handler receives a plain switch request without starting
		// playback.
		Message msg = new Message();
		msg.arg1 = 0;
		msg.what = Constant.MSG_CHANGE_FRAGMENT;
		mainActivity.mHandler.sendMessage(msg);
	}
	
	/**
	 * 
	 * @Title: initLivePreviewDeviceList
	 * @Description: 初始化列表
	 * @return void
	 */
	public void initLivePreviewDeviceList(){
		// The group label comes from the stored "aliasname", blank when that key is absent.
		mTvGroupName.setText(mSpUserInfo.getString("aliasname", ""));
		// 初始化设备列表
		mDeviceListAdapter = new DeviceListAdapter(getActivity(),
				deviceInfoManage.getOnLineDeviceInfo());
		mListViewDeviceList.setAdapter(mDeviceListAdapter);
		mDeviceListAdapter.notifyDataSetChanged();
		
		// The count is rebuilt from the play map: each device across all pages checks the row at
		// its stored select index and adds one.
		selectDevicesNum=0;
		//如果播放列表为空，证明没有选择过设备
        if(mainActivity.mPlayDeviceListMap.isEmpty()){
        	//清空选择状态
        	mDeviceListAdapter.initSelectedItem();
        }else{
            //按播放列表恢复选择状态
            Iterator<Map.Entry<Integer, TreeMap<Integer, DeviceInfo>>> itertotal = mainActivity.mPlayDeviceListMap.entrySet().iterator();
        	while(itertotal.hasNext()){
        		Map.Entry<Integer, TreeMap<Integer, DeviceInfo>> entry  = itertotal.next();
        		TreeMap<Integer, DeviceInfo> deviceInfoHashMap = entry.getValue();
        		Iterator<Map.Entry<Integer, DeviceInfo>> itertotalDeviceInfo = deviceInfoHashMap.entrySet().iterator();
        		while(itertotalDeviceInfo.hasNext()){
        			Map.Entry<Integer, DeviceInfo> entrydeviceInfo  = itertotalDeviceInfo.next();
        			DeviceInfo deviceInfo = entrydeviceInfo.getValue();
        			  mDeviceListAdapter.selectedMap.put(deviceInfo.getSelectIndex(), true);
        			  selectDevicesNum=selectDevicesNum+1;
				}
        	}
        }
        // Redraws the rows after the restored checks are written into selectedMap.
        mDeviceListAdapter.notifyDataSetChanged();

        
        btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
        // The work mode decides which controls show; any other mode leaves them as inflated.
        if(mainActivity.mWorkMode==mainActivity.WORK_MODE_NORMAL){
				selectModeNormal();
        }else if(mainActivity.mWorkMode==mainActivity.WORK_MODE_SELECT_ONE){
        	selectModeOne();
		}
	}
	
	/**
	 * 全屏快下的topBar的监听事件
	 */
	private View.OnClickListener topbarlistener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shared by the back icon and the select-all text, told apart by view id.
			switch (v.getId()){
				case R.id.iv_devicelist_back:
					//告诉mainActivity页面切换到了正常播放页
					mainActivity.mLivePreviewFragment.mSingleChannel=false;
					Message msg = new Message();
					msg.arg1 = 0;
					msg.what = Constant.MSG_CHANGE_FRAGMENT;
					mainActivity.mHandler.sendMessage(msg);
					break;
				case R.id.iv_devicelist_selectall:
					// The label flips between select all and reverse select, and mSelectedAll
					// remembers which action the next tap performs.
					if (mSelectedAll) {
						mTvSelectAllDevice.setText(getString(R.string.monitor_device_list_select_all));
						selectDevicesNum=0;
						mDeviceListAdapter.initSelectedItem();
						mSelectedAll = false;
					} else {
						mTvSelectAllDevice.setText(getString(R.string.monitor_device_list_reverse_select));
						// The count is the total device number, capped at MAX_VIDEO_SOURCE; for
						// example, 20 devices against a smaller limit L gives a count of L.
						selectDevicesNum=totalDeviceNum>Constant.MAX_VIDEO_SOURCE?Constant.MAX_VIDEO_SOURCE:totalDeviceNum;
						mDeviceListAdapter.initSelectAllItem();
						mSelectedAll = true;
					}
					// Invalidates the list so every visible row redraws its check state from the
					// adapter.
					mDeviceListAdapter.notifyDataSetInvalidated();
					btnStartPreview.setText(String.format(strStartPlayNum, selectDevicesNum));
					if(selectDevicesNum>0){
						btnStartPreview.setEnabled(true);
					}else{
						btnStartPreview.setEnabled(false);
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 开始播放按钮的监听事件
	 */
	private View.OnClickListener startpreviewlistener=new View.OnClickListener() {
		
		// Every tap goes through startPreview, which applies the count limits and the double-click
		// check.
		@Override
		public void onClick(View v) {
			//开始播放,剔除掉没有选择的设备
			startPreview();
		}
	};
	
	/**
	 * 设备列表项的点击事件
	 */
	private AdapterView.OnItemClickListener deviceitemlistener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// The position passed on indexes both selectedMap and getItem in the adapter.
			deviceItemOnClick(v, position);
			
			
		}
	}; 
	
	
}
