/*
 * Collects a phone number for SMS verification. buildLayout draws a scrollable form with a
 * country-code picker, a number field pre-filled with the country's dial prefix, a consent
 * checkbox, a terms link and a send button. Send checks the number and posts it to the ENTRY_PHONE
 * endpoint, and responseListener opens VerifySmsActivity when the return code is OK.
 * onActivityResult either finishes on success, applies a picked country, or resets the field.
 * selectedCountry, phoneMaxLength and progressDialog are shared across these paths, and onDestroy
 * reports back to the active TWMSession unless loginVerified was set.
 */
package com.solnonia.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnonia.login.ui.ApiEndpoint;
import com.solnonia.login.ui.Country;
import com.solnonia.login.ui.DisplayLabel;
import com.solnonia.login.ui.LoginProvider;
import com.solnonia.login.ui.Messages;
import com.solnonia.login.ui.RequestCode;
import com.solnonia.login.ui.ResultCode;
import com.solnonia.login.ui.UiHelper;
import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.util.EnumUtils;
import com.solnonia.login.util.Logger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EntryPhoneActivity extends Activity {

    /**
     * Created lazily on the first valid send and set back to null when a response arrives or the
     * activity is destroyed, so at most one is shown at a time.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate before buildLayout, because the terms link and the API response both
     * post their UI work through it.
     */
    private Handler handler;
    private FacebookAuthDialog serviceInfoDialog;

    private TextView policyLink;
    private CheckBox agreeCheckBox;
    private EditText phoneInput;
    private Button countryCodeButton;
    private Button sendButton;
    /**
     * Set only when a result of RESULT_OK comes back in onActivityResult; onDestroy reads it to
     * decide whether to report a cancelled login to the session.
     */
    private boolean loginVerified = false;

    /**
     * Null until a country is found from the device locale or picked in CountryCodeActivity; send
     * refuses to proceed while it is null.
     */
    private Country selectedCountry;

    /**
     * Fixed view ids, set with setId so the RelativeLayout rules below (BELOW, RIGHT_OF,
     * ALIGN_BASELINE) can refer to siblings; each must stay distinct within the layout.
     */
    private int titleViewId = 1;
    private int tipTitleViewId = 2;
    private int phoneInputId = 3;
    private int contentLayoutId = 4;
    private int policyLinkId = 5;
    private int agreeCheckBoxId = 6;
    private int submitButtonId = 7;
    private int verifyTitleViewId = 8;
    private int descriptionViewId = 9;
    private int tipBodyViewId = 10;
    private int countryCodeButtonId = 11;

    //防止刪除前綴碼
    private int phoneMaxLength = 0;

    /*主畫面UI繪制*/
    private void buildLayout() {
        // requestWindowFeature has to run before setContentView, which is why it comes first and
        // setContentView comes last in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The span below covers exactly userName.length() characters, so the extra is required;
        // for "abc" the text is "abc 您好，" and characters 0 to 3 turn blue.
        String userName = getIntent().getStringExtra("userName");


        ScrollView scroll = UiHelper.createScrollView(this);

        RelativeLayout mainView = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(mainParams);
        scroll.addView(mainView);

        //set navigationbar && setleft title
        mainView.addView(UiHelper.createToolBar(this, "驗證門號", verifyTitleViewId));

        //創建 TitleView
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_LEFT);
        titleParams.addRule(RelativeLayout.BELOW, verifyTitleViewId);
        titleParams.setMargins(UiHelper.dp(20), UiHelper.dp(20), UiHelper.dp(20), 0);

        TextView titleView = new TextView(this);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setId(titleViewId);
        titleView.setTextColor(Color.parseColor("#2c2c2c"));
        titleView.setText(userName + " 您好，", TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) titleView.getText();
        int len = userName.length();
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#3578ff")), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mainView.addView(titleView);

        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descriptionParams.addRule(RelativeLayout.ALIGN_LEFT);
        descriptionParams.addRule(RelativeLayout.BELOW, titleViewId);
        descriptionParams.setMargins(UiHelper.dp(20), 0, UiHelper.dp(20), 0);

        TextView descriptionView = new TextView(this);
        descriptionView.setLayoutParams(descriptionParams);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionView.setId(descriptionViewId);
        descriptionView.setTextColor(Color.parseColor("#2c2c2c"));
        descriptionView.setLineSpacing(0.0F, 1.2f);
        descriptionView.setText("輸入您的門號，系統將以簡訊發送驗證碼，註冊成功，即可獲得紅利。", TextView.BufferType.SPANNABLE);
        mainView.addView(descriptionView);

        //content layout
        //創建 contentLayout
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placing the grey content block below the description chains the layout vertically:
        // toolbar, title, description, then content.
        contentParams.addRule(RelativeLayout.BELOW, descriptionViewId);

        RelativeLayout contentLayout = new RelativeLayout(this);
        contentLayout.setId(contentLayoutId);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentParams.setMargins(UiHelper.dp(20), UiHelper.dp(20), UiHelper.dp(20), 0);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setPadding(UiHelper.dp(20), UiHelper.dp(20), UiHelper.dp(20), UiHelper.dp(20));
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.setBackgroundDrawable(UiHelper.createGradientDrawable(true, Color.parseColor("#F4F4F4"), Color.parseColor("#F4F4F4")));

        mainView.addView(contentLayout);

        //Country Button
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(UiHelper.dp(100), UiHelper.dp(55));
        String buttonText = "";
        // Country.getCountryIndex returns a 1-based position in the list built by
        // buildCountryList(false); a value of 0 or less means the locale's country was not found,
        // and the button then asks the user to choose.
        String localeTag = Locale.getDefault().getCountry();
        int countryIndex = Country.getCountryIndex(localeTag);
        if (countryIndex > 0) {
            selectedCountry = (Country) Country.buildCountryList(false).get(countryIndex - 1);
            buttonText = selectedCountry.getCountryName() + "\n" + selectedCountry.getDialCode();
        }
        else{
            buttonText = "請選擇";
        }
        countryCodeButton = UiHelper.createButton(this, buttonText, rowParams, countryCodeButtonId, Color.parseColor("#f7e235"), Color.parseColor("#eebd2c"));
        countryCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made unclickable while the picker is open so a second tap cannot start another
                // picker; onActivityResult makes it clickable again whatever result comes back.
                countryCodeButton.setClickable(false);
                Intent intent = new Intent(EntryPhoneActivity.this, CountryCodeActivity.class);
                Bundle params = new Bundle();
                intent.putExtras(params);
                startActivityForResult(intent, RequestCode.COUNTRY_CODE.getCode());
            }
        });

        contentLayout.addView(countryCodeButton);

        //PhoneInput
        RelativeLayout.LayoutParams phoneInputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiHelper.sp(55));
        phoneInputParams.addRule(RelativeLayout.RIGHT_OF, countryCodeButtonId);

        phoneInput = new EditText(this);
        phoneInput.setCursorVisible(true);
        phoneInput.setId(phoneInputId);
        UiHelper.setCursorColor(phoneInput, Color.BLACK);
        phoneInput.setBackgroundDrawable(UiHelper.createBorderDrawable(true));
        phoneInput.setLayoutParams(phoneInputParams);
        phoneInput.setTextColor(Color.parseColor("#363636"));
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        phoneInput.setHint("請輸入電話號碼");
        phoneInput.setHintTextColor(Color.parseColor("#A7A7A7"));
        phoneInput.setPadding(UiHelper.dp(5), 0, 0, 0);
        phoneInput.setIncludeFontPadding(false);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // With a positive digit length, the LengthFilter caps the whole field, so the pre-filled
        // dial prefix counts toward the limit as well.
        if (selectedCountry != null && selectedCountry.getDigitLength() > 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(selectedCountry.getDigitLength());
            phoneInput.setFilters(filters);
        }
        // Replaces the raw input type set a few lines above, so the keyboard shown is a numeric
        // one with the decimal flag while the phone input type stays in effect for the earlier
        // line's other settings.
        phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        phoneInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //監聽是否按退位
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // No action check is made, so key down and key up are both consumed here. For
                    // a 2-character prefix, pressing delete while the field holds 2 or fewer
                    // characters rewrites the prefix and puts the cursor after it. With no
                    // country, phoneMaxLength is 0, so only delete on an empty field is consumed.
                    if (phoneInput.length() <= phoneMaxLength) {
                        // 只剩前綴碼時還原前綴碼
                        if (selectedCountry != null && !selectedCountry.getDialPrefix().isEmpty()) {
                            phoneInput.setText(selectedCountry.getDialPrefix());
                            phoneInput.setSelection(selectedCountry.getDialPrefix().length());
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        contentLayout.addView(phoneInput);

        //顯示選取國碼
        if (selectedCountry != null) {
            // The prefix is set after the length filter is attached, and phoneMaxLength is set to
            // match, so the delete handler protects exactly this text.
            phoneInput.setText(selectedCountry.getDialPrefix());
            phoneMaxLength = selectedCountry.getDialPrefix().length();
        }

        //創建 TipTitleView
        RelativeLayout.LayoutParams tipTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipTitleParams.addRule(RelativeLayout.BELOW, phoneInputId);
        tipTitleParams.setMargins(0, UiHelper.dp(20), 0, 0);

        TextView tipTitleView = new TextView(this);
        tipTitleView.setLayoutParams(tipTitleParams);
        tipTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipTitleView.setId(tipTitleViewId);
        tipTitleView.setTextColor(Color.parseColor("#2c2c2c"));
        tipTitleView.setText("★貼心小提醒");

        contentLayout.addView(tipTitleView);

        //創建 TipBodyView
        RelativeLayout.LayoutParams tipBodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipBodyParams.addRule(RelativeLayout.BELOW, tipTitleViewId);
        tipBodyParams.setMargins(0, 0, 0, 0);

        TextView tipBodyView = new TextView(this);
        tipBodyView.setLayoutParams(tipBodyParams);
        tipBodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipBodyView.setId(tipBodyViewId);
        tipBodyView.setTextColor(Color.parseColor("#2c2c2c"));
        tipBodyView.setLineSpacing(0.0F, 1.2f);
        tipBodyView.setText("一門號僅能綁定一次天天賺會員，若您有範例電信網門號建議回上一頁，請以<範例電信網>登入，才能享電信帳單折抵！", TextView.BufferType.SPANNABLE);
        Spannable span2 = (Spannable) tipBodyView.getText();
        // The span colors the first 32 characters of the tip text, so that text must be at least
        // 32 characters long or setSpan throws.
        int len2 = 32;
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#2c2c2c")), 0, len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentLayout.addView(tipBodyView);

        RelativeLayout.LayoutParams agreeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        agreeParams.addRule(RelativeLayout.BELOW, tipBodyViewId);

        agreeCheckBox = new CheckBox(this);
        agreeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        agreeCheckBox.setTextColor(Color.parseColor("#2c2c2c"));
        agreeCheckBox.setText("我同意本服務");
        // Starts checked, which matches the send button starting enabled further down; each click
        // then toggles the button's enabled state and text color.
        agreeCheckBox.setChecked(true);
        agreeCheckBox.setId(agreeCheckBoxId);
        agreeCheckBox.setLayoutParams(agreeParams);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(Color.parseColor("#363636"));
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(Color.parseColor("#A7A7A7"));
                }
            }
        });
        contentLayout.addView(agreeCheckBox);

        RelativeLayout.LayoutParams policyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        policyParams.addRule(RelativeLayout.RIGHT_OF, agreeCheckBoxId);
        policyParams.addRule(RelativeLayout.ALIGN_BASELINE, agreeCheckBoxId);
        policyParams.setMargins(UiHelper.dp(1), 0, 0, 0);

        policyLink = new TextView(this);
        policyLink.setLayoutParams(policyParams);
        policyLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        policyLink.setId(policyLinkId);
        policyLink.setTextColor(Color.parseColor("#3578ff"));
        policyLink.setText(Html.fromHtml("<u>使用條款與隱私政策</u>"));
        policyLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showServiceInfo();
            }
        });
        contentLayout.addView(policyLink);

        //創建主按鈕
        RelativeLayout.LayoutParams sendButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sendButtonParams.addRule(RelativeLayout.BELOW, agreeCheckBoxId);
        sendButtonParams.setMargins(0, UiHelper.dp(20), 0, 0);

        sendButton = UiHelper.createButton(this, "送出", sendButtonParams, submitButtonId, Color.parseColor("#f7e235"), Color.parseColor("#eebd2c"));
        sendButton.setEnabled(true);
        sendButton.setTextColor(Color.parseColor("#363636"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedCountry == null) {
                    CommonUtils.showAlert(EntryPhoneActivity.this, "輸入錯誤", Messages.selectCountryCode);
                    return;
                }
                String phoneNumber = phoneInput.getText().toString();
                // The entered text must be longer than 5 characters and at least the country's
                // digit length, prefix included. For a digit length of 10, an 8-character entry is
                // rejected; for a digit length of 0, only the length-over-5 rule applies.
                if (phoneNumber.length() <= 5 || phoneNumber.length() < selectedCountry.getDigitLength()) {
                    CommonUtils.showAlert(EntryPhoneActivity.this, "輸入錯誤", Messages.invalidPhoneNumber);
                } else {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(EntryPhoneActivity.this, "", "Wait", true);
                    }
                    //防止重複點擊
                    sendButton.setEnabled(false);

                    TWMSession session = TWMSession.getActiveSession();
                    ApiRequest apiRequest = ApiRequest.create(session, session.getServerUrl(), ApiEndpoint.ENTRY_PHONE, responseListener);
                    Bundle params = new Bundle();
                    // The dial code is joined in front of the typed text, and then any "+886" in
                    // the result is removed. So "+886" plus "912345678" is sent as "912345678",
                    // while other dial codes stay in the number.
                    params.putString("phoneNumber", (selectedCountry.getDialCode() + phoneNumber).replace("+886",""));
                    apiRequest.setParams(params);
                    apiRequest.execute();
                }
            }
        });

        contentLayout.addView(sendButton);

        setContentView(scroll);
    }

    /*顯示服務條款*/
    private void showServiceInfo() {
        // The dialog is built inside a Runnable posted through the handler. Any failure while
        // building or showing it is only logged, so the user sees nothing.
        Runnable showServiceInfoRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    serviceInfoDialog = new FacebookAuthDialog(EntryPhoneActivity.this, TWMSession.getActiveSession().getServerUrl(), "info/service", null, TWMSession
                            .getActiveSession().isStagingEnabled(), android.R.style.Theme_Translucent_NoTitleBar, null);
                    // Allows the user to close the terms dialog.
                    serviceInfoDialog.setCloseable(true);
                    serviceInfoDialog.show();
                } catch (final NullPointerException e) {
                    Logger.error(e.getMessage(), e);
                } catch (final RuntimeException e) {
                    Logger.error(e.getMessage(), e);
                } catch (final Exception e) {
                    Logger.error(e.getMessage(), e);
                }
            }
        };

        CommonUtils.postSafely(handler, showServiceInfoRunnable);
    }


    /*簡訊頁面呼叫結束回復主頁面*/
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // This method branches on resultCode, not requestCode. RESULT_OK is treated as a
            // verified login, and the country picker is recognised by returning its own request
            // code as the result code.
            if (resultCode == Activity.RESULT_OK) {
                // loginVerified is set before finish so that onDestroy does not also report a
                // cancelled login to the session.
                loginVerified = true;
                Logger.debug("Login verify success!!!");
                setResult(RESULT_OK);
                finish();
                TWMSession.getActiveSession().notifyFirstTime();
            } else if (resultCode == RequestCode.COUNTRY_CODE.getCode()) {
                Logger.debug("back from activity!!!");
                Bundle b = data.getExtras();
                // The picked Country arrives as a Serializable under "countryCode". The button
                // text, the field's prefix and phoneMaxLength are all refreshed from it.
                selectedCountry = (Country) b.getSerializable("countryCode");
                countryCodeButton.setText(selectedCountry.getCountryName() + "\n" + selectedCountry.getDialCode());
                phoneInput.setText(selectedCountry.getDialPrefix());
                phoneMaxLength = selectedCountry.getDialPrefix().length();

                //將游標移到最後
                phoneInput.setSelection(phoneMaxLength);

                // The filters are swapped after the new prefix is written. A country without a
                // positive digit length gets an empty filter array, which removes the previous
                // country's cap.
                if (selectedCountry != null && selectedCountry.getDigitLength() > 0) {
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(selectedCountry.getDigitLength());
                    phoneInput.setFilters(filters);
                } else {
                    InputFilter[] emptyFilters = new InputFilter[0];
                    phoneInput.setFilters(emptyFilters);
                }
            }
            else {
                Logger.debug("Login verify Cancel!!!");
                // Any other result, such as backing out of the SMS page, wipes the typed digits.
                // Only the current prefix is kept, or the field is left empty when there is none.
                if (selectedCountry != null && !selectedCountry.getDialPrefix().isEmpty()) {
                    phoneInput.setText(selectedCountry.getDialPrefix());
                } else {
                    phoneInput.setText("");
                }
            }
            countryCodeButton.setClickable(true);
        } catch (final NullPointerException e) {
            Logger.error(e.getMessage(), e);
        } catch (final Exception e) {
            Logger.error(e.getMessage(), e);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation comes from CommonUtils.getScreenOrientation and is applied before any
        // layout is built.
        setRequestedOrientation(CommonUtils.getScreenOrientation(this));

        handler = new Handler();

        // Without a pending request in the active session there is nothing to verify, so the
        // screen closes before any UI is built. onDestroy still runs, and because loginVerified is
        // false it reports back to the session.
        if (TWMSession.getActiveSession().getPendingRequest() == null) {
            finish();
            return;
        }

        //於UI執行緒中繪制所需要展現的資料
        buildLayout();
    }

    @Override
    public void onDestroy() {
        // dismiss the dialog if still showing
        try {
            // The dialog is dismissed before super.onDestroy. Any error while dismissing is logged
            // and the reference is still cleared.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (final Exception e) {
            Logger.error(e.getMessage(), e);
            progressDialog = null;
        }

        super.onDestroy();

        // On any exit other than a verified login, the pending request's mode is set to
        // LoginProvider.NONE if a request exists. The session is then called with the LOGIN
        // request code, RESULT_OK and null data.
        if (!loginVerified) { // report back to the session if the activity is not finished by login verify success
            if (TWMSession.getActiveSession().getPendingRequest() != null) {
                TWMSession.getActiveSession().getPendingRequest().setMode(LoginProvider.NONE);
            }
            TWMSession.getActiveSession().onActivityResult(EntryPhoneActivity.this, RequestCode.LOGIN.getCode(), RESULT_OK, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Nothing extra is saved; on recreation, onCreate runs buildLayout again and selectedCountry
     * is derived again from the device locale.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //api request & response
    ApiRequest.ResponseListener responseListener = new ApiRequest.ResponseListener() {
        @Override
        public void onResponse(final ApiResponse response, final DisplayLabel apiEndpoint) {
            // The response is handled in a Runnable posted to the handler created in onCreate, so
            // dialog, button and alert work runs on the thread that owns that handler.
            Runnable responseRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        //請求結束後按鈕恢復可用狀態
                        sendButton.setEnabled(true);
                        sendButton.setTextColor(Color.parseColor("#363636"));

                        // A transport exception is shown as-is and the body is not parsed.
                        // Otherwise the body must be a JSON object, or a generic response error is
                        // shown.
                        if (response.getException() != null) {
                            CommonUtils.showAlert(EntryPhoneActivity.this, "Connection Error", response.getException().getMessage());
                        } else {
                            Object json = new JSONTokener(response.getBody()).nextValue();
                            if (json instanceof JSONObject) {
                                // The returnCode string is matched to a ResultCode ignoring case.
                                // Any outcome other than OK shows the server's returnDesc text
                                // under an SMS error title.
                                final ResultCode retCode = EnumUtils.findEnumIgnoreCase(ResultCode.class, ((JSONObject) json).getString("returnCode"));
                                if (retCode == ResultCode.OK) {
                                    // Defaults to false when allowKeyAuthCode is absent or JSON
                                    // null; otherwise its boolean value is read and passed on to
                                    // the SMS page.
                                    Boolean allowKeyAuthCode = false;
                                    if (!((JSONObject) json).isNull("allowKeyAuthCode")) {
                                        allowKeyAuthCode = ((JSONObject) json).getBoolean("allowKeyAuthCode");
                                    }

                                    ApiEndpoint endpoint = (ApiEndpoint) apiEndpoint;
                                    // Only ENTRY_PHONE leads onward; a response tagged with any
                                    // other endpoint is shown as a response error.
                                    switch (endpoint) {
                                        case ENTRY_PHONE:
                                            //送出登入請求要求啟動簡訊
                                            Intent intent = new Intent(EntryPhoneActivity.this, VerifySmsActivity.class);
                                            Bundle params = new Bundle();
                                            //去除 +886 國碼
                                            params.putString("phoneNumber", ((selectedCountry.getDialCode() + phoneInput.getText().toString()).replace("+886", "")));
                                            params.putBoolean("allowKeyAuthCode",allowKeyAuthCode);
                                            intent.putExtras(params);
                                            // VerifySmsActivity's result comes back to
                                            // onActivityResult, where RESULT_OK finishes this
                                            // screen.
                                            startActivityForResult(intent, RequestCode.VERIFY_SMS.getCode());
                                            break;
                                        default:
                                            CommonUtils.showAlert(EntryPhoneActivity.this, "Connection Error", Messages.responseError);
                                            break;
                                    }
                                } else {
                                    CommonUtils.showAlert(EntryPhoneActivity.this, "簡訊錯誤", ((JSONObject) json).getString("returnDesc"));
                                }
                            } else {
                                CommonUtils.showAlert(EntryPhoneActivity.this, "Connection Error", Messages.responseError);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error(e.getMessage(), e);
                        CommonUtils.showAlert(EntryPhoneActivity.this, "格式錯誤", e.getMessage());
                    } catch (final NullPointerException e) {
                        Logger.error(e.getMessage(), e);
                    } catch (final RuntimeException e) {
                        Logger.error(e.getMessage(), e);
                    } catch (final Exception e) {
                        Logger.error(e.getMessage(), e);
                        CommonUtils.showAlert(EntryPhoneActivity.this, "Exception", e.getMessage());
                    }
                }
            };

            // postSafely sends the Runnable to the handler; the dialog dismissal and button
            // re-enable above happen only when it runs.
            CommonUtils.postSafely(handler, responseRunnable);
        }
    };
}
