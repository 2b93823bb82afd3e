/*
 * Runs a two-page sign-up screen in which a radio group picks normal or party registration, a
 * pager holds the two form fragments, and one button advances. Page one is checked first by each
 * fragment's own onNextClick and then by a chain of server calls: user name unused, mobile unused,
 * then mobile and auth code matching. Normal registration registers straight away, while party
 * registration moves to page two, whose button sends the register call. Every request reads the
 * shared RegistMemberInfo exposed by getRegisterInfo, and each subscription joins one
 * CompositeDisposable that onDestroy disposes.
 */
package com.drabefen.dangjian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.adapter.DjFragmentPagerAdapter;
import com.drabefen.dangjian.bean.RegistMemberInfo;
import com.drabefen.dangjian.fragment.DjRegisterFragment1;
import com.drabefen.dangjian.fragment.DjRegisterFragment2;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.LoginTools;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.view.DjGuildView;
import com.drabefen.dangjian.view.DjViewPager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DjRegisterActivity extends BaseActivity {
	// 注册方式
	private RadioGroup rgSwitch;
	// viewPage 容器
	private DjViewPager vpContainer;
	// 下一步
	private Button btNext;
	/**
	 * Step guide, shown only for party registration; setGuidChecked(1) marks page one as passed,
	 * setGuidChecked(2) marks success, and tapping its items also navigates.
	 */
	private DjGuildView rgGuide;
	private TextView tvToolbar;
	private ImageButton myIbToolbarBack;

	// 注册第一步
	private DjRegisterFragment1 fragment1;
	// 党员注册第二步
	private DjRegisterFragment2 fragment2;

	/**
	 * Replaced with a fresh instance whenever the registration type changes, so values typed in
	 * the other mode are dropped; code holding an older reference would keep writing to the
	 * discarded object.
	 */
	private RegistMemberInfo registerInfo;
	/**
	 * Collects every request subscription so onDestroy can dispose them together; it is null after
	 * destroy.
	 */
	private CompositeDisposable compositeDisposable;
	private DjMainHttpClient djMainHttpClient;
	public LoginTools loginTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dj_register);
		// Views must be looked up before initValues and initListeners, which both use them.
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initViews() {
		vpContainer = (DjViewPager) findViewById(R.id.vp_container);
		btNext = (Button) findViewById(R.id.bt_next);
		rgGuide = (DjGuildView) findViewById(R.id.rg_guide);

		rgSwitch = (RadioGroup) findViewById(R.id.rg_switch);
		tvToolbar = (TextView) findViewById(R.id.my_tv_toolbar);
		myIbToolbarBack = (ImageButton) findViewById(R.id.my_ib_toolbar_back);
		tvToolbar.setText(R.string.dj_regiser);
	}

	@Override
	protected void initValues() {
		compositeDisposable = new CompositeDisposable();

		djMainHttpClient = DjMainHttpClient.getDjMainHttpClient();
		loginTools = new LoginTools(this);
		registerInfo = new RegistMemberInfo();

		fragment1 = new DjRegisterFragment1();
		fragment2 = new DjRegisterFragment2();

		List<Fragment> fragments = new ArrayList<>();
		fragments.add(fragment1);
		fragments.add(fragment2);

		DjFragmentPagerAdapter adapter = new DjFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		vpContainer.setAdapter(adapter);
		vpContainer.setCurrentItem(0);
	}

	@Override
	protected void initListeners() {
		myIbToolbarBack.setOnClickListener(view -> finish());

		// Changing the type clears the collected info and returns to page one; normal hides the
		// guide and labels the button as complete, party shows and resets the guide and labels it
		// as next.
		rgSwitch.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.btn_register_normal) {
				registerInfo = new RegistMemberInfo();
				rgGuide.setVisibility(View.GONE);
				fragment1.setRegisterType(DjMeetingModule.REGISTER_TYPE_NORMAL);
				btNext.setText(R.string.dj_complete);
				vpContainer.setCurrentItem(0);
			} else if (checkedId == R.id.btn_register_party) {
				registerInfo = new RegistMemberInfo();
				rgGuide.setVisibility(View.VISIBLE);
				fragment1.setRegisterType(DjMeetingModule.REGISTER_TYPE_PARTY);
				btNext.setText(R.string.dj_next_step);
				rgGuide.resetView();
				vpContainer.setCurrentItem(0);
			}
		});

		// What the button does depends on the page shown, and a false onNextClick from the
		// fragment stops it before any request is sent.
		btNext.setOnClickListener(view -> {
			switch (vpContainer.getCurrentItem()) {
			case 0:
				if (!fragment1.onNextClick()) {
					return;
				}
				// A JSONException is only printed, so the user sees no message for it.
				try {
					registStepOne();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				if (!fragment2.onNextClick()) {
					return;
				}
				registStepTwo();
				break;
			}
		});

		// Item 0 returns to page one; item 1 behaves like pressing next on page one, so page two
		// can only be reached after the server checks pass. Other positions are ignored.
		rgGuide.setOnItemClick(position -> {
            switch (position) {
            case 0:
                btNext.setText(R.string.dj_next_step);
                vpContainer.setCurrentItem(position);
                break;
            case 1:
                if (!fragment1.onNextClick()) {
                    return;
                }
                try {
                    registStepOne();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            }
        });
	}

	public RegistMemberInfo getRegisterInfo() {
		return registerInfo;
	}

	/**
	 * 1.验证用户昵称是否存在
	 * <p>
	 * 2.验证手机号是否已经存在
	 * <p>
	 * 3.验证手机号是否匹配正确
	 */
	private void registStepOne() throws JSONException {
		// Each step continues only when the previous call succeeded with the expected Boolean:
		// false for "name exists" and "mobile exists", true for "code matches". Anything else
		// becomes an error carrying the server message, which ends the chain.
		djMainHttpClient.checkUserNameExist(registerInfo.getUserName())
				.flatMap(dataOneResult -> {
					if (dataOneResult.isSuccess() && !dataOneResult.getData()) {
						return djMainHttpClient.checkMobileExist(registerInfo
								.getMemberMobile());
					}
					return Observable.error(new Throwable(dataOneResult
							.getMsg()));
				})
				.flatMap(dataOneResult -> {

					if (dataOneResult.isSuccess() && !dataOneResult.getData()) {
						return djMainHttpClient.checkMobileAndAuthCode(
								registerInfo.getMemberMobile(),
								registerInfo.getAuthCode());
					}
					return Observable.error(new Throwable(dataOneResult
							.getMsg()));
				})
				.flatMap(registStep1 -> {
					if (registStep1.isSuccess() && registStep1.getData()) {
						int registerType = fragment1.getRegisterType();
						// Type 0 registers at once; any other type marks guide step 1, moves to
						// page two when party is checked and a further child exists, and completes
						// without emitting a result.
						if (registerType == 0) {
							return djMainHttpClient.register(registerInfo);
						} else {
							rgGuide.setGuidChecked(1);
							if (rgSwitch.getCheckedRadioButtonId() == R.id.btn_register_party) {
								int index = vpContainer.getCurrentItem() + 1;
								if (index < vpContainer.getChildCount()) {
									vpContainer.setCurrentItem(index);
									btNext.setText(R.string.dj_complete);
								}
							}
							return Observable.empty();
						}
					}
					return Observable.error(new Throwable(registStep1.getMsg()));
				})
				.subscribe(new DJHttpResultSubscriber<Boolean>(
						compositeDisposable) {
					@Override
					public void onSuccess(DjResult<Boolean> result) {
						// Success needs both the success flag and a true data value; otherwise the
						// server message is shown.
						if (result.isSuccess() && result.getData()) {
							rgGuide.setGuidChecked(2);
							enterSuccessActivity();
						} else {
							ToastUtils.longToast(result.getMsg());
						}
					}

					@Override
					public void onErrorMsg(String msg) {
						ToastUtils.longToast(msg);
					}
				});
	}

	/**
	 * Sends registerInfo without repeating the page-one checks, relying on that chain having
	 * passed before page two was reached.
	 */
	private void registStepTwo() {
		djMainHttpClient
				.register(registerInfo)
				.subscribe(
						new DJHttpResultSubscriber<Boolean>(compositeDisposable) {
							@Override
							public void onSuccess(DjResult<Boolean> result) {
								if (result.isSuccess() && result.getData()) {
									rgGuide.setGuidChecked(2);
									enterSuccessActivity();
								} else {
									ToastUtils.shortToast(result.getMsg());
								}
							}

							@Override
							public void onErrorMsg(String msg) {
								ToastUtils.shortToast(msg);
							}
						});
	}

	/**
	 * Hands the finish screen a registration flag and the user name, then closes this screen so
	 * back does not return to the form.
	 */
	private void enterSuccessActivity() {
		Intent intent = new Intent(this, DjFinishActivity.class);
		intent.putExtra("dj_isRegist", true);
		intent.putExtra("dj_uname", registerInfo.getUserName());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (compositeDisposable != null) {
			compositeDisposable.dispose();
			compositeDisposable = null;
		}
	}
}
