/*
 * Requests a verification code for a phone number and runs a resend countdown. Each doVerifyCode
 * checks the number and connectivity, then runs the request on an SdkAsyncTask while a waiting
 * dialog is shown. On resultCode 0 it starts a CountDownTimer that posts the remaining seconds to
 * the caller's Handler. Failure paths after a check or a response post 0 under the same message
 * id, but cancelling through stopGetVCode posts nothing. ctimer and syncTask are instance state
 * shared by both overloads and stopGetVCode, so an instance tracks only its latest request. Base64
 * helpers convert between strings and Bitmaps.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.results.VerifyCodeResult;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.io.ByteArrayOutputStream;

public class VcodeUtil {
    /**
     * Countdown length in seconds. It is static, so changing it affects every instance. With 60
     * the timer runs 60000 ms in steps of 1000 ms.
     */
    public static int time = 60;

    public static boolean SHOW_VCODE = false;

    /**
     * Reassigned on every successful response. stopGetVCode, onCancelled and the failure branches
     * cancel only the timer currently held here.
     */
    private CountDownTimer ctimer;
    SdkAsyncTask<Result> syncTask = null;

    /**
     * Posts msgID with the seconds boxed as an Integer in obj, so receivers must cast obj to
     * Integer. A null handler is ignored silently.
     */
    private void handBack(Handler handler, int msgID, int time) {
        if (handler == null) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = msgID;
        message.obj = new Integer(time);
        handler.sendMessage(message);
    }

    /**
     * 将字符串转换成Bitmap类型
     */

    public static Bitmap string2Bitmap(String string) {
        // Decodes Base64 with DEFAULT flags and then decodes the bytes as an image. Invalid Base64
        // is caught and logged, and bytes that are not an image make decodeByteArray return null.
        // In both cases the result is null.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 将Bitmap转换成字符串
     */

    public String bitmap2String(Bitmap bitmap) {
        // Encodes as PNG, which is lossless, so the quality value of 100 has no effect. DEFAULT
        // flags insert line breaks, and string2Bitmap decodes with the same flags, so the two
        // methods round-trip. A null bitmap throws.
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }


    /**
     * Each constant's id is the value sent to the server as the request type in doInBackground.
     */
    public enum RVCODE_TYPE {
        RVCODE_BIND_PHONE_TYPE(1),//bind phone
        RVCODE_REG_PHONE_TYPE(2),//register phone
        RVCODE_FIND_PHONE_TYPE(3),//find phone
        MOBILE_AUTHENTUCATION(4),//verification mobile for authentucation
        MOBILE_LOGIN_TYPE(5);//login

        public int id;

        private RVCODE_TYPE(int id) {
            this.id = id;
        }

    }

    /**
     * The checks run in order: phone format first, then connectivity. Either failure shows a toast
     * and posts 0 without showing the dialog. Checker's message must equal IS_OK exactly for the
     * request to go ahead.
     */
    public void doVerifyCode(final BaseActivity baseActivity, String username,
                             final String phone, final RVCODE_TYPE type, final Handler handler,
                             final int msgType) {
        String errorMessage = Checker.checkPhoneNumber(phone, baseActivity);
        if (!errorMessage.equals(Checker.IS_OK)) {
            baseActivity.showToastMsg(errorMessage);
            handBack(handler, msgType, 0);
            return;
        }
        if (!NetworkImpl.isNetworkConnected(baseActivity)) {
            baseActivity.showToastMsg(ResourceUtil.getStringFromRes(baseActivity,
                    ResUtil.getStringId(baseActivity, "slyx_no_netwrok_connected")));
            handBack(handler, msgType, 0);
            return;
        }

        // Overwrites any earlier task reference. A previous request still in flight is no longer
        // reachable by stopGetVCode.
        syncTask = new SdkAsyncTask<Result>() {

            @Override
            public Activity getOwnerActivity() {
                return baseActivity;
            }

            @Override
            protected void onCancelled() {
                if (ctimer != null) {
                    ctimer.cancel();
                }
                baseActivity.cancelWaitingDialog();
            }

            @Override
            protected Result doInBackground() {
                return Req.getInstance(baseActivity).doVerifyCode(username, phone,
                        type.id);
            }

            @Override
            protected void onPostExecute(Result result) {
                // The dialog is dismissed first, whatever the outcome.
                baseActivity.cancelWaitingDialog();
                Logger.print_red("Getting VCODE response is received");

                if (result != null) {
                    // The cast assumes Req returns a VerifyCodeResult; any other Result type
                    // throws a ClassCastException here.
                    VerifyCodeResult vcResult = (VerifyCodeResult) result;
                    if (vcResult.resultCode == 0) {

                        baseActivity
                                .showToastMsg(ResourceUtil
                                        .getStringFromRes(
                                                baseActivity,
                                                ResUtil.getStringId(
                                                        baseActivity,
                                                        "cmge_get_vcode_succeeded")));

                        // With time 60, onTick receives values such as 59850, and integer division
                        // posts 59. onFinish then posts the final 0.
                        ctimer = new CountDownTimer(time * 1000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                handBack(handler, msgType,
                                        (int) (millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                handBack(handler, msgType, 0);
                            }
                        };
                        ctimer.start();

                    } else {
                        // The server's description is shown only when it is non-empty. 0 is posted
                        // in either case, so the caller can re-enable its request control.
                        if (vcResult.resultDesc != null
                                && !"".equals(vcResult.resultDesc)) {
                            baseActivity.showToastMsg(vcResult.resultDesc);
                        }
                        handBack(handler, msgType, 0);

                        if (ctimer != null) {
                            ctimer.cancel();
                        }
                    }
                } else {

                    // A null result is reported as a network error. The cancel is done on both
                    // sides of handBack; either call alone stops the timer.
                    baseActivity
                            .showToastMsg(ResourceUtil
                                    .getStringFromRes(
                                            baseActivity,
                                            ResUtil.getStringId(
                                                    baseActivity,
                                                    "slyx_netwrok_error")));

                    if (ctimer != null) {
                        ctimer.cancel();
                    }

                    handBack(handler, msgType, 0);

                    if (ctimer != null) {
                        ctimer.cancel();
                    }

                }
            }

        };
        // The task is started before the dialog is shown. Every non-cancelled completion path
        // dismisses the dialog in onPostExecute.
        syncTask.execute();
        baseActivity.showWaitingDialog();
    }

    /**
     * Can be called before any request, because both fields are null-checked. No 0 is posted, so
     * the caller must reset its own countdown display.
     */
    public void stopGetVCode() {
        if (syncTask != null)
            syncTask.cancel(true);
        if (ctimer != null) {
            ctimer.cancel();
        }
    }

    /**
     * Same flow as the six-argument overload, except that areaCode is forwarded to Req. Changes to
     * one flow must be copied into the other.
     */
    public void doVerifyCode(final BaseActivity baseActivity, String username,
                             final String phone, final RVCODE_TYPE type, final Handler handler,
                             final int msgType,final String areaCode) {
        String errorMessage = Checker.checkPhoneNumber(phone, baseActivity);
        if (!errorMessage.equals(Checker.IS_OK)) {
            baseActivity.showToastMsg(errorMessage);
            handBack(handler, msgType, 0);
            return;
        }
        if (!NetworkImpl.isNetworkConnected(baseActivity)) {
            baseActivity.showToastMsg(ResourceUtil.getStringFromRes(baseActivity,
                    ResUtil.getStringId(baseActivity, "slyx_no_netwrok_connected")));
            handBack(handler, msgType, 0);
            return;
        }

        syncTask = new SdkAsyncTask<Result>() {

            @Override
            public Activity getOwnerActivity() {
                return baseActivity;
            }

            @Override
            protected void onCancelled() {
                if (ctimer != null) {
                    ctimer.cancel();
                }
                baseActivity.cancelWaitingDialog();
            }

            @Override
            protected Result doInBackground() {
                // areaCode is passed as the fourth argument alongside the numeric request type.
                return Req.getInstance(baseActivity).doVerifyCode(username, phone,
                        type.id , areaCode);
            }

            @Override
            protected void onPostExecute(Result result) {
                baseActivity.cancelWaitingDialog();
                Logger.print_red("Getting VCODE response is received");

                if (result != null) {
                    VerifyCodeResult vcResult = (VerifyCodeResult) result;
                    if (vcResult.resultCode == 0) {

                        baseActivity
                                .showToastMsg(ResourceUtil
                                        .getStringFromRes(
                                                baseActivity,
                                                ResUtil.getStringId(
                                                        baseActivity,
                                                        "cmge_get_vcode_succeeded")));

                        ctimer = new CountDownTimer(time * 1000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                handBack(handler, msgType,
                                        (int) (millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                handBack(handler, msgType, 0);
                            }
                        };
                        ctimer.start();

                    } else {
                        if (vcResult.resultDesc != null
                                && !"".equals(vcResult.resultDesc)) {
                            baseActivity.showToastMsg(vcResult.resultDesc);
                        }
                        handBack(handler, msgType, 0);

                        if (ctimer != null) {
                            ctimer.cancel();
                        }
                    }
                } else {

                    baseActivity
                            .showToastMsg(ResourceUtil
                                    .getStringFromRes(
                                            baseActivity,
                                            ResUtil.getStringId(
                                                    baseActivity,
                                                    "slyx_netwrok_error")));

                    // As in the other overload, a null result cancels the timer before and after
                    // posting 0.
                    if (ctimer != null) {
                        ctimer.cancel();
                    }

                    handBack(handler, msgType, 0);

                    if (ctimer != null) {
                        ctimer.cancel();
                    }

                }
            }

        };
        syncTask.execute();
        baseActivity.showWaitingDialog();
    }
}
