/*
 * Shows a full-screen ad image that cannot be cancelled, with a countdown label, and reports the
 * outcome through AdvertisementCallBackInterface. The constructor builds the views and a countdown
 * timer, show starts the timer, and dismiss stops it. The dialog closes with display success when
 * the countdown ends or the label is tapped. It closes with click success when the image is tapped
 * with a non-empty adUrl. Views, styles and strings are looked up by resource name.
 */
package com.peldevik.sdk.common.draw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Description: 单机手游广告
 */
public class SingleGameAdDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private String adUrl;
    private ImageView imageView;
    private TextView textView;
    private CountDownTimer timer = null;
    private Bitmap bitmap = null;
    /**
     * Milliseconds left on the countdown; the label shows whole seconds, so 3000 first shows 3.
     */
    private long time = 3000;
    private AdvertisementCallBackInterface callBack;

    public SingleGameAdDialog(Activity activity, AdvertisementCallBackInterface callBack, Bitmap bitmap, String adUrl) {
        super(activity, ResUtil.getStyleId(activity, "slyx_full_dialog_window"));
        // ColorDrawable(0) is a fully transparent background, so only the inflated layout is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callBack = callBack;
        this.adUrl = adUrl;
        this.bitmap = bitmap;
        // initView runs before the timer exists, so a layout failure dismisses while timer is
        // still null.
        initView(activity);
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Decrements the field instead of using millisUntilFinished, so the label drops
                // one second per tick: 3000 becomes 2000 and the text shows 2.
                time = time - 1000;
                int resourceId = ResUtil.getStringId(mActivity, "slyx_singlegame_text");
                String strId = ResourceUtil.getStringFromRes(mActivity, resourceId);
                String text = String.format(strId, time / 1000);
                textView.setText(text);
            }

            @Override
            public void onFinish() {
                int resourceId = ResUtil.getStringId(mActivity, "slyx_singlegame_text");
                String strId = ResourceUtil.getStringFromRes(mActivity, resourceId);
                // The label always ends at 0 before the display-success callback and the dismiss.
                String text = String.format(strId, 0);
                textView.setText(text);
                SingleGameAdDialog.this.callBack.call(AdvertisementStatus.ADVERTISEMENT_DISPLAY_SUCCESS);
                SingleGameAdDialog.this.dismiss();

            }
        };
    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            View view = inflater.inflate(ResUtil.getLayoutId(context, "cmge_singlegame_advertisement"), null);
            setContentView(view);
            imageView = (ImageView) view.findViewById(ResUtil.getId(context, "slyx_singlegame_ad"));
            if (bitmap != null) {

                imageView.setImageBitmap(bitmap);
            }
            imageView.setOnClickListener(this);

            textView = (TextView) view.findViewById(ResUtil.getId(context, "slyx_singlegame_ad_txt"));
            textView.setOnClickListener(this);
            int resourceId = ResUtil.getStringId(context, "slyx_singlegame_text");
            String text = String.format(ResourceUtil.getStringFromRes(getContext(), resourceId), time / 1000);
            textView.setText(text);
        } catch (Exception e) {
            Logger.e("UI hava a problem");
            callBack.call(AdvertisementStatus.ADVERTISEMENT_FAIL);
            SingleGameAdDialog.this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Cancelling stops any later onTick or onFinish, so the timer cannot report success after
        // another path has closed the dialog.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(getContext(), "slyx_singlegame_ad")) {
            // With no link the tap is ignored: there is no callback, the dialog stays open and the
            // countdown keeps running.
            if (adUrl == null || adUrl.equals("")) {

                return;
            }
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(adUrl));
                mActivity.startActivity(intent);

            } catch (Exception e) {

            } finally {
                // Runs in finally, so click success is reported and the dialog closes even when
                // startActivity throws because nothing can handle the link.
                callBack.call(AdvertisementStatus.ADVERTISEMENT_CLICK_SUCCESS);
                dismiss();
            }

        } else if (v.getId() == ResUtil.getId(getContext(), "slyx_singlegame_ad_txt")) {
            callBack.call(AdvertisementStatus.ADVERTISEMENT_DISPLAY_SUCCESS);
            dismiss();
        }
    }

    @Override
    public void show() {
        if (timer != null) {
            // Starting here rather than in the constructor makes the countdown begin only when the
            // dialog is shown.
            timer.start();
        }
        super.show();
    }

    /**
     * 广告回调接口
     */
    public interface AdvertisementCallBackInterface {
        void call(AdvertisementStatus status);
    }

    /**
     * 广告展示状态
     */
    public enum AdvertisementStatus {
        ADVERTISEMENT_DISPLAY_SUCCESS,       //广告显示成功
        ADVERTISEMENT_CLICK_SUCCESS,        //广告点击成功
        ADVERTISEMENT_FAIL,                //广告失败
        ADVERTISEMENT_CANCEL               //关闭广告
    }

}
