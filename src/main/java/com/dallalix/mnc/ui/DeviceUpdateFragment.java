/*
 * Lets the user request a device update and shows its progress in a dialog. onViewCreated binds
 * the menu button and the update button and sets the version field's hint from
 * Utils.getCalendar(). Pressing update passes the typed version, or the hint if the field is
 * empty, to MvcSdkNtv.JniCsUpdateNvr. showDeviceUpdateDialog, updateProgress and
 * closeUpdateProgress share the dialog, bar, label and button fields, so the dialog must be shown
 * before the other two are called. The ok, cancel and completed strings are loaded in
 * onActivityCreated, before any dialog text uses them.
 */
package com.dallalix.mnc.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;

public class DeviceUpdateFragment extends Fragment {
	private MainActivity mainActivity;
	private EditText edtDeviceUpdateVersionNum;
	private Dialog deviceUpdateDialog;
	private ProgressBar progressBarUpdate;
	private TextView tvDeviceUpdateProgress;
	/**
	 * Set only in showDeviceUpdateDialog; the local of the same name in onViewCreated shadows it,
	 * so this field holds the dialog's button, not the page's update button.
	 */
	private Button btnDeviceUpdate;
	
	/**
	 * These stay empty until onActivityCreated fills them from resources.
	 */
	private String strUpdateOk = "";
	private String strUpdateCancel = "";
	private String strUpdateCompleted = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();

		strUpdateOk = getResources().getString(R.string.ok);
		strUpdateCancel = getResources().getString(R.string.cancel);
		strUpdateCompleted = getResources().getString(R.string.device_update_completed);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_deviceupdate, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// 绑定左上角切换界面的按钮
		ImageView ivLeftMenu = (ImageView) view
				.findViewById(R.id.iv_deviceupdate_menu_left);
		ivLeftMenu.setOnClickListener(topbarlistener);
				
		// 获取版本号的输入框
		edtDeviceUpdateVersionNum = (EditText) view.findViewById(R.id.edt_deviceupdate_version_num);
		// The hint also serves as the fallback version when the field is left blank.
		edtDeviceUpdateVersionNum.setHint(Utils.getCalendar());
		
		Button btnDeviceUpdate = (Button) view.findViewById(R.id.btn_deviceupdate_update);
		btnDeviceUpdate.setOnClickListener(deviceupdatelistener);
	}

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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	// 左切换界面菜单点击监听事件接口实例
	private View.OnClickListener topbarlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_deviceupdate_menu_left) {
				// 左上角切换界面按钮
				mainActivity.toggle();
				mainActivity.initMenuState();
			}
		}
	};
	
	// 设备升级点击监听事件接口实例
	private View.OnClickListener deviceupdatelistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String strDeviceVersion = edtDeviceUpdateVersionNum.getText().toString();
			// Blank input falls back to the hint text set in onViewCreated.
			if (strDeviceVersion.equals("")){
				strDeviceVersion = edtDeviceUpdateVersionNum.getHint().toString();
			}
			// This click only sends the request; it does not open the progress dialog.
			MvcSdkNtv.JniCsUpdateNvr(strDeviceVersion);
		}
	};
	
	// 展示升级Dialog
	public void showDeviceUpdateDialog(){
		// A new Dialog is built on every call and overwrites the field, and the view lookups below
		// only work after setContentView.
		deviceUpdateDialog = new Dialog(mainActivity,R.style.DialogStyle);
		deviceUpdateDialog.setContentView(R.layout.device_update_dialog);
		deviceUpdateDialog.show();
		
		tvDeviceUpdateProgress = (TextView) deviceUpdateDialog.findViewById(R.id.tv_deviceupdate_progress_content);
		progressBarUpdate = (ProgressBar) deviceUpdateDialog.findViewById(R.id.device_update_progressbar);
		// Each new dialog starts at 0% with a visible bar.
		tvDeviceUpdateProgress.setText("0%");
		progressBarUpdate.setVisibility(View.VISIBLE);
		
		btnDeviceUpdate = (Button) deviceUpdateDialog.findViewById(R.id.btn_deviceupdate_cancel);
		btnDeviceUpdate.setText(strUpdateCancel);
		// Before completion this button reads cancel; afterwards it reads ok, but in both cases it
		// only dismisses the dialog.
		btnDeviceUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeUpdateProgress();
			}
		});
	}
	
	// 设置更新的进度
	public void updateProgress(int progress){
		// For example, 45 shows "45%". At 100 or above, the label shows the value plus the
		// completed text, the bar is hidden and the button is relabelled ok.
		if (progress < 100){
			tvDeviceUpdateProgress.setText(progress + "%");
		} else {
			tvDeviceUpdateProgress.setText(progress + "% " + strUpdateCompleted);
			progressBarUpdate.setVisibility(View.GONE);
			btnDeviceUpdate.setText(strUpdateOk);
		}
	}
	
	// 关闭升级Dialog
	public void closeUpdateProgress(){
		// Only dismisses the dialog; the field keeps the old reference until the next
		// showDeviceUpdateDialog.
		deviceUpdateDialog.dismiss();
	}
}
