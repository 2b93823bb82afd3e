/*
 * Shows the system settings screen: a menu that MySettingAdapter builds from a string array
 * resource, the current cache size, and a back button. Tapping the first row asks for confirmation
 * in a SureDialog, then clears app data and re-reads the cache size into the adapter. The second
 * row opens the about screen. As on the password screen, the host's bottom bar is hidden on resume
 * and shown again when the view is destroyed.
 */
package com.drabefen.dangjian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DangjianAboutActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.adapter.MySettingAdapter;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.dialog.SureDialog;
import com.drabefen.dangjian.utils.DataCleanManager;

import java.util.List;

public class DangjianSeetingFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {
	private MySettingAdapter mySettingAdapter;
	private List<DjMenuInfo> myDjMenuInfoBeans;
	private ListView lvDjSetting;
	private TextView tvToolbar;
	private LinearLayout llRoot;
	private ImageButton ibToolbarBack;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainWebActivity)getActivity()).rlBootomBar.setVisibility(View.INVISIBLE);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_web_setting, null);
		initViews(v);
		initValues();
		initListeners();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainWebActivity)getActivity()).rlBootomBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViews(View view) {
		lvDjSetting = (ListView) view.findViewById(R.id.lv_dj_setting);
		tvToolbar = (TextView) view.findViewById(R.id.my_tv_toolbar);
		llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
		ibToolbarBack = (ImageButton) view.findViewById(R.id.my_ib_toolbar_back);

		// The adapter is created and attached here, before initValues fills in the cache size.
		mySettingAdapter = new MySettingAdapter(getActivity());
		mySettingAdapter.setData(R.array.dj_sys_setting, -1, 2);
		lvDjSetting.setAdapter(mySettingAdapter);
		tvToolbar.setText("系统设置");
	}

	@Override
	protected void initValues() {
		try {
			// The cache size is read once when the view is built; any failure is only logged,
			// leaving the adapter without cache info.
			String hstDjTotalCacheSize = DataCleanManager.getHstDjTotalCacheSize(getActivity());
			mySettingAdapter.setCacheInfo(hstDjTotalCacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initListeners(){
		ibToolbarBack.setOnClickListener(this);
		lvDjSetting.setOnItemClickListener(onItemClickListener);
		// Paired with onTouch returning true, so touches on the root are consumed and do not reach
		// views behind this screen.
		llRoot.setOnTouchListener(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.my_ib_toolbar_back) {
			getActivity().onBackPressed();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	protected View loadLayout(LayoutInflater inflater,
			@Nullable ViewGroup container) {
		return null;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the row order of the menu: 0 clears the cache, 1 opens the about
			// screen, and any other position is ignored.
			switch (position) {
			case 0:
				// 清除缓存
				SureDialog sureDialog = new SureDialog(getActivity(),
						R.style.inputRoomPasswordDialog);
				sureDialog.setClickListener(new SureDialog.ClickListener() {
					@Override
					public void sure(SureDialog dialog) {
						// Cleans first and then measures again, so the row shows the size left
						// after cleanup; a failure while measuring is only logged and the old text
						// stays.
						DataCleanManager.cleanHstDjAppData(getActivity());
						try {
							String hstDjTotalCacheSize = DataCleanManager.getHstDjTotalCacheSize(getActivity());
							mySettingAdapter.setCacheInfo(hstDjTotalCacheSize);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Nothing is cleared unless the user confirms and the dialog calls sure.
				sureDialog.show();
				break;
			case 1:
				// 关于
				Intent intent = new Intent(getActivity(),DangjianAboutActivity.class);
				// Starts a separate activity, so this fragment stays on the back stack underneath
				// it.
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
