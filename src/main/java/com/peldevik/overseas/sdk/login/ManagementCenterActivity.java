/*
 * Hosts the SDK's management centre as one full-screen activity that swaps views in place instead
 * of opening new screens. Views sit on a stack. switchView resets the stack for a menu choice, and
 * pushView adds a view and draws it through updateContent. Back handling pops the top view and
 * redraws the one beneath, finishing the activity once the stack is empty. Forum views (BBSView)
 * go into a separate web container and every other view goes into the scroll area, so the two
 * containers are always shown opposite each other. Launch options arrive as intent extras, which
 * onCreate reads before initViews builds the first view.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ResultCallback;
import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.WaitingDialog;
import com.peldevik.overseas.sdk.login.views.AccountManagementView;
import com.peldevik.overseas.sdk.login.views.BBSView;
import com.peldevik.overseas.sdk.login.views.BindEmailView;
import com.peldevik.overseas.sdk.login.views.CustomerServicesView;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Stack;

/**
 * 管理中心页面：账号管理、客服与论坛
 */
public class ManagementCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * View ids handled by switchView and carried in EXTRA_VIEW_ID; any other value draws nothing.
	 */
	public static final int VIEW_ACCOUNT = 1;
	public static final int VIEW_SERVICE = 2;
	public static final int VIEW_BIND_EMAIL = 4;
	public static final int VIEW_BBS = 6;

	/**
	 * Id of the view last chosen through switchView; onCreate replaces it from the intent before
	 * initViews uses it.
	 */
	private int viewId = VIEW_ACCOUNT;

	public static final String EXTRA_VIEW_ID = "mc_view_id";
	public static final String EXTRA_OPEN_SOURCE = "mc_open_source";
	public static final String EXTRA_OPEN_FOR_BIND = "mc_open_for_bind";
	public static final String EXTRA_OPEN_FROM_LOGIN = "mc_open_from_login";
	public static final String EXTRA_UNAME_FROM_LOGIN = "mc_uname_from_login";

	// 标志这一次Activity是不是通过浮球打开的，用于判断点击返回时是否隐藏浮球
	public static boolean openedFromButton = false;
	/**
	 * Static, so every instance shares one value, and each onCreate overwrites it from its own
	 * intent.
	 */
	public static boolean openForBind = false;

	public static ResultCallback sdkHandler;
	AsyncTask<?, ?, ?> loadTask = null;

	/**
	 * History of shown views, bottom first; the top is what updateContent last drew, and back
	 * navigation walks it downwards.
	 */
	private Stack<BaseView> viewStack = new Stack<>();

	private ScrollView contentScroll; // 内容
	private ImageView backView;
	private LinearLayout logoBar;
	private LinearLayout titleBar;

	private LinearLayout menuItems; // 菜单容器
	private Button accountButton;
	private Button serviceButton;

	private TextView titleDesc;

	private LinearLayout webContentView;
	/**
	 * Layout for views placed in the scroll area, filling it in both directions.
	 */
	private FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	private WaitingDialog loadingDialog = null;

	/**
	 * These defaults last only while no intent is present; onCreate sets unameFromLogin to null if
	 * that extra is missing.
	 */
	private String unameFromLogin = "";
	private boolean openFromLogin = true;

	/**
	 * Opens the centre on the account view and marks it as opened from the floating button, so
	 * leaving does not call showDragonController; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
	 * context start it.
	 */
	public static void start(Context context, boolean fromLogin, String unameFromLogin) {

		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra(EXTRA_VIEW_ID, VIEW_ACCOUNT);
		intent.putExtra(EXTRA_OPEN_SOURCE, true);
		intent.putExtra(EXTRA_OPEN_FROM_LOGIN, fromLogin);
		intent.putExtra(EXTRA_UNAME_FROM_LOGIN, unameFromLogin);

		context.startActivity(intent);
	}

	/**
	 * Shows the view for a menu or intent id, clearing the history first so repeated menu taps do
	 * not pile up; only the bind-email case leaves a view beneath the new one. viewId is stored
	 * before the switch, so an unknown id still changes it but shows nothing.
	 */
	private void switchView(int viewId) {
		BaseView newView = null;
		this.viewId = viewId;

		switch (viewId) {
			case VIEW_ACCOUNT:
				viewStack.clear();

				newView = new AccountManagementView(this, openFromLogin, unameFromLogin);

				break;
			case VIEW_SERVICE:
				viewStack.clear();

				//根据是否存在BBS信息决定是否弹出BBS
				boolean isBBSUrlEmptied = false;
				String tmpBBSUrl = AccountUtil.getBbsUrl(getBaseContext()).trim();
				// Example: a stored URL beginning with http or https opens the forum view, while
				// an empty or other value falls back to the customer service view.
				if (tmpBBSUrl == null || tmpBBSUrl.equals("") || !tmpBBSUrl.startsWith("http")) {
					isBBSUrlEmptied = true;
				}
				if (!isBBSUrlEmptied) {
					newView = new BBSView(this, AccountUtil.getBbsUrl(this), VIEW_BBS);
					break;
				} else {
					newView = new CustomerServicesView(this, false);
				}

				break;
			case VIEW_BIND_EMAIL:
				viewStack.clear();
				// The account view goes underneath so that pressing back from bind-email lands on
				// it.
				pushView(new AccountManagementView(this, openFromLogin, unameFromLogin));
				// When not opened from login, the name passed in is used; when opened from login,
				// the stored device user name is used.
				if (!openFromLogin) {
					newView = new BindEmailView(this, unameFromLogin, openFromLogin);
				} else {
					newView = new BindEmailView(this, DeviceInfo.getUserName(this), openFromLogin);
				}
				break;
			case VIEW_BBS:
				viewStack.clear();
				newView = new BBSView(this, AccountUtil.getBbsUrl(this), VIEW_BBS);
				break;
			default:
				return;
		}

		pushView(newView);
	}

	@Override
	public void showToast(final String message) {
		// Posted to the UI thread so views may report from background work.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(ManagementCenterActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Synchronized on the activity, the same lock onBackPressed takes, so a push and a back press
	 * cannot interleave on the stack.
	 */
	@Override
	public synchronized void pushView(BaseView view) {
		viewStack.push(view);

		updateContent(view);
	}

	@Override
	public void popView() {
		// Only removes the top view; redrawing is left to handleBack.
		if (viewStack.size() > 0) {
			viewStack.pop();
		}
	}

	@Override
	public void showLoading() {
		// Dismisses any earlier dialog first, so only one loading dialog is tracked at a time.
		hideLoading();

		loadingDialog = new WaitingDialog(this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				if (viewStack.size() > 0) {
					showToast(TextUtil.getString(getBaseContext(), ResUtil
							.getStringId(getBaseContext(), "cmge_operate_cancelled")));
					// The top view is re-enabled so the user can act again after cancelling.
					viewStack.peek().setEnabledFlag(true);
				}
			}
		});
		loadingDialog.showIt();
	}

	@Override
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.DismissIt();
		}
		// Cleared even when the dialog was not showing, so a later call never dismisses a stale
		// dialog.
		loadingDialog = null;
	}

	@Override
	public void goBack() {
		onBackPressed();
	}

	@Override
	public void onProgress(int current, int total) {
	}

	@Override
	public void onError(String message) {
	}

	public void onBindChanged(boolean hasBound) {
	}

	@Override
	public void onWebTitle(String title) {
	}

	/**
	 * Must run after setContentView, since every lookup is by resource name in that layout.
	 * switchView comes last because drawing the first view needs both content containers.
	 */
	public void initViews() {
		webContentView = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_webview_content"));

		logoBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_logo_bar"));
		// The logo bar is hidden whenever ConfigFlags.bitLogin is 0, here and in setLogoVisible.
		logoBar.setVisibility(ConfigFlags.bitLogin == 0 ? View.GONE : View.VISIBLE);
		titleBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_title_bar"));
		titleDesc = (TextView) findViewById(ResUtil.getId(getBaseContext(), "cmge_title_desc"));
		menuItems = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_items"));
		accountButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_acct"));
		accountButton.setOnClickListener(this);
		serviceButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_serv"));
		serviceButton.setOnClickListener(this);

		backView = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "cmge_back"));
		backView.setOnClickListener(this);
		contentScroll = (ScrollView) findViewById(ResUtil.getId(getBaseContext(), "cmge_m_content"));

		switchView(viewId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		// 论坛页面上传文件/拍照的返回结果
		if (298801 == requestCode) {
			// The result reaches the forum view only when it is on top; otherwise it is dropped.
			if (viewStack.peek() instanceof BBSView) {
				BBSView tmpView = (BBSView) viewStack.peek();
				tmpView.handleActivityResult(requestCode, resultCode, resultData);
			}
		}

	}

	@Override
	public void onBackPressed() {

		// Holds the same lock as pushView while inspecting and popping the stack.
		synchronized (this) {
			if (viewStack.size() > 0) {
				if (viewStack.peek() instanceof BBSView) {
					BBSView tmpView = (BBSView) viewStack.peek();
					try {
						// Inside the forum, back first walks the web page history; only when the
						// page cannot go back is the web container emptied and the forum view
						// popped.
						if (tmpView.webView != null && tmpView.webView.canGoBack()) {
							tmpView.webView.goBack();
						} else {
							//当webpage无论经过怎样的跳转，只要无法再回退时，都应该正确的关闭掉web网页，返回上一个界面
							webContentView.setVisibility(View.GONE);
							// Removing the web view here means the next forum view pushed is added
							// fresh by updateContent.
							webContentView.removeAllViews();
							contentScroll.setVisibility(View.VISIBLE);
							handleBack();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failure while reading the web view still pops the forum view.
						handleBack();
					}
				} else {
					handleBack();
				}
			} else {
				// 退出Activity
				if (!openedFromButton) {
					// Leaving without having come from the button brings the floating controller
					// back before the activity closes.
					CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
				}
				super.onBackPressed();
			}
		}
	}

	//处理返回流程
	private void handleBack() {
		// Pops the top view and redraws the one beneath; with nothing left it closes the activity
		// the same way onBackPressed does for an empty stack. Exceptions are swallowed, so back
		// never crashes here.
		try {
			popView();

			if (viewStack.size() > 0) {
				updateContent(viewStack.peek());
			} else {
				// 退出Activity
				if (!openedFromButton) {
					CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
				}
				super.onBackPressed();
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		// Ids are compared against names resolved at run time, so this is an if chain rather than
		// a switch on constants.
		int i = v.getId();
		int viewId;

		if (i == ResUtil.getId(getBaseContext(), "cmge_back")) {
			onBackPressed();
		} else if(i == ResUtil.getId(getBaseContext(), "cmge_menu_acct")) {
			viewId = VIEW_ACCOUNT;
			switchView(viewId);
		} else if(i == ResUtil.getId(getBaseContext(), "cmge_menu_serv")) {
			viewId = VIEW_SERVICE;
			switchView(viewId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features are requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_management_center_activity"));

		//设置刘海
		applyDisplayCutout();

		//解析传递的参数
		if (getIntent() != null) {
			viewId = getIntent().getIntExtra(EXTRA_VIEW_ID, VIEW_ACCOUNT);
			// Defaults when an extra is absent: account view, not opened from the button, not
			// opened for binding, opened from login.
			openedFromButton = getIntent().getBooleanExtra(EXTRA_OPEN_SOURCE, false);
			openForBind = getIntent().getBooleanExtra(EXTRA_OPEN_FOR_BIND, false);
			openFromLogin = getIntent().getBooleanExtra(EXTRA_OPEN_FROM_LOGIN, true);
			unameFromLogin = getIntent().getStringExtra(EXTRA_UNAME_FROM_LOGIN);
			Logger.logError("ManagementCenterActivity Opened with viewid=" + viewId + " isOpenedFromButton=" + openedFromButton);
		}

		initViews();
	}

	private void applyDisplayCutout() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Cutout mode exists only from Android 9 (API 28), so older devices keep just the
		// fullscreen flags set in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			//适配刘海屏
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			//全屏显示，给刘海区域用户内容
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setTitleDesc(int visible, String text) {
		titleDesc.setVisibility(visible);
		// A null text changes only visibility and keeps the previous text.
		if (text != null) {
			titleDesc.setText(text);
		}
	}

	@Override
	public void setMenuState(int visible, int state) {
		menuItems.setVisibility(visible);

		// State 1 selects the account tab and 2 the service tab; any other value leaves the
		// selection as it was.
		if (state == 1) {
			accountButton.setSelected(true);
			serviceButton.setSelected(false);
		} else if (state == 2) {
			accountButton.setSelected(false);
			serviceButton.setSelected(true);
		}
	}

	@Override
	public void setTitleBarVisible(boolean visible) {
		if (visible) {
			// titleBar is null until initViews runs, so early calls do nothing.
			if (titleBar == null) {
				return;
			}
			titleBar.setVisibility(View.VISIBLE);
		} else {
			if (titleBar == null) {
				return;
			}
			titleBar.setVisibility(View.GONE);
		}

	}

	@Override
	public void setLogoVisible(int visibility) {
		if (logoBar != null) {
			// The configured flag wins: with bitLogin 0 the logo stays hidden whatever visibility
			// is asked for.
			logoBar.setVisibility(ConfigFlags.bitLogin == 0 ? View.GONE : visibility);
		}
	}

	// The title bar's parts, for the views that set them up themselves.
	public ImageView getBackImge() {
		return backView;
	}

	public ImageView getCloseImge() {
		// Looked up on every call rather than cached.
		return (ImageView) findViewById(ResUtil.getId(getBaseContext(), "cmge_close"));
	}

	public View getLogoView() {
		return logoBar;
	}

	public TextView getTitleTextView() {
		return titleDesc;
	}

	/** Puts the title bar back as the centre's views leave it: no title, the logo as configured. */
	public void initViewTitle(BaseActivity activity) {
		setTitleDesc(View.GONE, null);
		setLogoVisible(View.VISIBLE);
	}

	public void updateContent(View view) {
		// A forum view is added to the web container only when that container is empty, so a web
		// view already there is kept and shown again; the scroll area is emptied and hidden.
		if (view instanceof BBSView) {
			if (webContentView.getChildCount() <= 0) {
				LinearLayout.LayoutParams tmpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				webContentView.addView(view, tmpLp);
			}
			webContentView.setVisibility(View.VISIBLE);
			contentScroll.removeAllViews();
			contentScroll.setVisibility(View.GONE);
		} else {
			contentScroll.setVisibility(View.VISIBLE);
			webContentView.setVisibility(View.GONE);
			// Any other view replaces the scroll content entirely, so only the current stack top
			// is attached there.
			contentScroll.removeAllViews();
			contentScroll.addView(view, contentParams);
		}
	}

}
