/*
 * Builds and shows a horizontal floating menu of account, bind, forum, support and more-games
 * entries, inflated from the "cmge_dragon_menu" layout and placed in its own WindowManager window.
 * The constructor inflates and measures the menu; the caller reads measuredWidth and
 * measuredHeight to position it, then calls showAt, and hide removes the window again. The static
 * showing flag guards both showAt and hide, and it is shared by all instances. A click closes the
 * menu and opens ManagementCenterActivity with a view id, except the support entry, which can send
 * a feedback email or open a support URL instead.
 */
package com.peldevik.overseas.sdk.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.DensityUtil;
import com.peldevik.overseas.sdk.common.util.IntentUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Locale;

/**
 * 萌龙菜单控制
 */

public class ControllerMenu extends HorizontalScrollView implements View.OnClickListener{
    public LinearLayout menuLayout;
    /**
     * Menu row height in dp. The layout gets this height, and DragonControllerView subtracts it
     * from its own menu size to center the menu vertically on the icon.
     */
    public static int menuHeight = 40;
    /**
     * Natural pixel size of menuLayout from the last measureMenu call. DragonControllerView reads
     * it to keep the menu on screen.
     */
    public int measuredHeight,measuredWidth;

    LinearLayout bindItem;
    LinearLayout servicesItem;
    LinearLayout accountItem;
    LinearLayout bbsItem;
    LinearLayout moreGameItem;

    TextView bindText;
    TextView servicesText;
    TextView accountText;
    TextView bbsText;
    TextView moreGameText;

    ImageView bindImg;
    ImageView servicesImg;
    ImageView accountImg;
    ImageView bbsImg;
    ImageView moreGameImg;

    WindowManager windowManager = null;
    /**
     * The same object is reused for every showAt, so the position and window type of the last show
     * stay here until overwritten; setWMParams replaces it.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    /**
     * When set, showAt attaches the menu as a panel of this activity's window instead of as a
     * system overlay.
     */
    public Activity activity = null;
    private FloatControlView floatControlView = null;
    /**
     * Static, so every instance shares it. The shake listener in DragonControllerView also reads
     * it to ignore shakes while a menu is open.
     */
    public static boolean showing = false;
    Context context;

    public ControllerMenu(Context context, WindowManager windowManager,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.windowManager = windowManager;
        initViews();
    }

    public ControllerMenu(View v, WindowManager windowManager) {
        super(v.getContext());
        // Only a FloatControlView host is kept; onClick asks it to remove the menu, and other
        // hosts get no callback.
        if(v instanceof FloatControlView)
            floatControlView = (FloatControlView)v;
        this.context = v.getContext();
        this.windowManager = windowManager;
        initViews();
    }


    /**
     * Resolves the application label through its resource id. Returns null if the lookup throws,
     * for example when the label has no resource id.
     */
    public static String getAppName(Context context) {
        try {
            PackageInfo packageInfo =  context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 初始化视图，引入菜单布局，获取点击事件和选定按钮
     */
    private void initViews() {
        // Inflated with a null parent, so the layout's own root params are dropped and the addView
        // call below sets the size instead.
        menuLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(context, "cmge_dragon_menu"),
                null);
        //账号中心
        accountItem = (LinearLayout)menuLayout.findViewById(ResUtil.
                getId(context,"cmge_dragon_item_account"));
        accountItem.setOnClickListener(this);
        accountImg = (ImageView)menuLayout.findViewById(ResUtil.getId(context,
                "cmge_dragon_item_account_img"));
        accountText = (TextView)menuLayout.findViewById(ResUtil.getId(context,
                "cmge_dragon_item_account_text"));

        //绑定账号
        bindItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_bind"));
        bindItem.setOnClickListener(this);
        bindImg = (ImageView)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_bind_img"));
        bindText = (TextView)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_bind_text"));

        //论坛
        bbsItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_bbs"));
        bbsItem.setOnClickListener(this);
        bbsImg = (ImageView)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_bbs_img"));
        bbsText = (TextView)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_bbs_text"));

        //帮助与客服
        servicesItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_services"));
        servicesItem.setOnClickListener(this);
        servicesImg = (ImageView)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_services_img"));
        servicesText = (TextView)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_services_text"));

        //更多游戏
        moreGameItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_moregame"));
        moreGameItem.setOnClickListener(this);
        moreGameImg = (ImageView)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_moregame_img"));
        moreGameText = (TextView)menuLayout.findViewById(ResUtil.getId(context,"cmge_dragon_item_moregame_text"));


        // Width wraps the entries and height is menuHeight converted from dp to px. Measuring
        // right afterwards gives callers a size before the first show.
        this.addView(menuLayout,new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), menuHeight)));
        measureMenu();
    }

    /**
     * 发送客服邮件，无可用邮件应用时打开客服页面
     */
    private void sendFeedbackEmail(){
        // Each value is trimmed directly, so these getters are expected to return non-null
        // strings.
        String toAddress = AccountUtil.getServiceEmail(context).trim();
        String bodyText = AccountUtil.getServiceEmailBody(context).trim();
        String subject = AccountUtil.getServiceEmailSubject(context).trim();
        String url = AccountUtil.getServiceUrl(context).trim();
        // Turns literal backslash-n sequences from the configured body into real line breaks.
        bodyText = bodyText.replace("\\n","\n");
        // The subject becomes "[language-COUNTRY][app name]<epoch seconds><subject>", for example
        // "[en-US][Game]<seconds>Help" under an en_US locale.
        subject = "["+getLocale()+"]["+getAppName(context)+"]"+getTime()+subject;
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setData(Uri.parse("mailto:"+toAddress));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT,bodyText);
        // ACTION_SENDTO with a mailto URI only matches mail apps. When none resolves, the
        // configured service URL is opened instead.
        boolean canSend = IntentUtil.isIntentAvailable(context,sendIntent);
        try {
            if(canSend){
                context.startActivity(sendIntent);
                // After handing off to the mail app, the floating controller is requested again at
                // position 300, 300.
                CmgeSdkManager.getInstance().showDragonController(getContext(), 300, 300);

            }else {
                MultifunctionalActivity.openUrl(context, url);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取Locale信息.
     *
     */

    @TargetApi(Build.VERSION_CODES.N)
    private String getLocale(){

        Locale locale = Locale.getDefault();
        // Joins the language and country codes with a hyphen, for example "en-US". The country
        // part is empty when the default locale has none, which gives "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Sets entry visibility first and measures afterwards, in that order, because GONE children
     * are left out of the measured width.
     */
    public void measureMenu() {
        Logger.logError("doMeasure() is done");
        if(DeviceInfo.getBoundAccount(context) == null || "".equals(DeviceInfo.getBoundAccount(context).trim())){
                int channelId = AccountUtil.getChannelId(context);
                if(1 == channelId){
                    bindItem.setVisibility(View.VISIBLE);
                }else{
                    bindItem.setVisibility(View.GONE);
            }
        }else{
                bindItem.setVisibility(View.GONE);
        }

        // The bind entry's final visibility is decided here: hidden in third-party login mode and
        // shown otherwise.
        if(LoginActivity.thirdLoginMode) {
            bindItem.setVisibility(View.GONE);
        }else {
            bindItem.setVisibility(View.VISIBLE);
        }
        // The forum entry is hidden on every measure.
        bbsItem.setVisibility(View.GONE);
        // UNSPECIFIED specs let the layout report its natural size, independent of any window.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        menuLayout.measure(w, h);
        //获取Menu高度，重点在此
        measuredHeight = menuLayout.getMeasuredHeight();
        measuredWidth = menuLayout.getMeasuredWidth();
        setHorizontalScrollBarEnabled(true);
        Logger.logError("Dragon Menu height = " + measuredHeight);
        Logger.logError("Dragon Menu width = " + measuredWidth);
    }

    public void showAt(int x,int y){
        // Returning early keeps the view from being added to the WindowManager twice, which would
        // throw.
        if(showing == true){
            return;
        }
        showing = true;
        this.setVisibility(VISIBLE);
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;

        // On Android 9 and later, lets the window extend into the display cutout area on short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Window type is an app overlay on Android 8 and later, a toast window on 5.0 to 7.0
        // without overlay permission, and a phone window otherwise. An activity token set below
        // overrides all of these.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                && ContextCompat.checkSelfPermission(getContext(), "android.permission.SYSTEM_ALERT_WINDOW") != PackageManager.PERMISSION_GRANTED) {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置参数
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.x = x;// 设置位置的 x
        wmParams.y = y;// 设置位置的 y
        // 显示自定义悬浮框
        showing = true;
        if (activity != null) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            // The token comes from the decor view, so the activity window must already be attached
            // for addView to succeed.
            wmParams.token = activity.getWindow().getDecorView().getWindowToken();
        }
        windowManager.addView(this,wmParams);
    }

    /**
     * 收起菜单
     */
    public void hide(){
        // This guard keeps removeView from being called on a view that was never added.
        if(!showing){
            return;}
        showing = false;
        this.setVisibility(View.GONE);
        if(windowManager != null){
            windowManager.removeView(this);
        }

    }

    /**
     * Current time in whole seconds since the epoch, used in the email subject.
     */
    public String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
    public WindowManager.LayoutParams getWMParams() {
        return wmParams;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // NEW_TASK is set because the context may not be an activity.
        Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int viewId = v.getId();
        // The menu is removed from its FloatControlView host, if it has one, and hidden locally
        // before the entry is handled.
        if(floatControlView != null)
            floatControlView.removeMenu();
        setVisibility(View.GONE);
        if (viewId == ResUtil.getId(context,"cmge_dragon_item_bind")){//绑定
            intent.putExtra("mc_view_id", 4);
        } else if(viewId == ResUtil.getId(context,"cmge_dragon_item_services")){//服务支持

            // A configured service email takes priority. The method returns early, so the
            // controller is not hidden and ManagementCenterActivity is not started.
            if(!StringUtils.isEmpty(AccountUtil.getServiceEmail(context).trim())){
                sendFeedbackEmail();
                return;
            }

            // The view id defaults to 2 and switches to 6 when a channel board URL starting with
            // "http" is configured.
            int openMode = 2;
            String cmgeChannelBorderUrl = AccountUtil.getChannelBoardUrl(context).trim();
            if(cmgeChannelBorderUrl != null   && !cmgeChannelBorderUrl.equals("")
                    && cmgeChannelBorderUrl.startsWith("http")){
                openMode = 6;
            }

            intent.putExtra("mc_view_id", openMode);
        }
        else if(viewId == ResUtil.getId(context,"cmge_dragon_item_account")){//账号中心
            intent.putExtra("mc_view_id", 1);
        }
        // Any other entry, such as more games, reaches this point with no mc_view_id extra. The
        // controller is hidden before the activity starts.
        CmgeSdkManager.getInstance().hideDragonController(getContext());

        getContext().startActivity(intent);
    }

    /**
     * The menu must currently be added to windowManager, since updateViewLayout fails for a view
     * that is not attached.
     */
    public void setWMParams(WindowManager.LayoutParams wmParams) {
        this.wmParams = wmParams;

        windowManager.updateViewLayout(this, this.wmParams);

    }
}
