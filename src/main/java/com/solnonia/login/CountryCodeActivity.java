/*
 * Lets the user pick a country from a scrollable list and returns the chosen Country to the
 * calling activity as its result. onCreate first requires the active TWMSession to have a pending
 * request, closing at once if it has none, and only then builds the whole screen in code through
 * buildContent. That screen is a tool bar with the list below it, and each Country becomes either
 * a selectable country row or a shaded category header in the adapter. A tap reads the Country at
 * the same index, ignores headers, and finishes with that Country serialized under the key
 * countryCode.
 */
package com.solnonia.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonia.login.adapter.StringListAdapter;
import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.ui.Country;
import com.solnonia.login.ui.Country.CountryType;
import com.solnonia.login.ui.RequestCode;
import com.solnonia.login.ui.UiHelper;

import java.util.List;

public class CountryCodeActivity extends Activity {
    // View id of the tool bar; the list is placed below it
    private int titleId = 4;
    private ListView countryList;
    /**
     * Builds every view in code rather than from a layout resource, and must run from onCreate
     * before any content view is set.
     */
    private void buildContent(){
        // Android accepts window features only before setContentView, so this call has to come
        // ahead of the setContentView at the end of the method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout myLayout = new RelativeLayout(this);
        myLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        myLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        myLayout.addView(UiHelper.createToolBar(this, "選擇國家", titleId));
        RelativeLayout.LayoutParams listLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Anchors the list under the tool bar by the same id passed to createToolBar; without this
        // rule the full-size list would start at the top and cover the bar.
        listLayout.addRule(RelativeLayout.BELOW, titleId);
        // This final list is shared with the click listener, which indexes it by row position.
        final List<Country> countries = Country.buildCountryList(true);
        countryList = new ListView(this);
        countryList.setLayoutParams(listLayout);
        StringListAdapter adapter = new StringListAdapter(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Type 0 rows hold a packed country string and type 1 rows hold plain header text;
                // StringListAdapter decides which type each position gets.
                int viewType = this.getItemViewType(position);
                ViewHolder holder;
                // A null convertView means there is no row to recycle, so the row's views are
                // built once and kept in a ViewHolder on the tag. A recycled row only gets its
                // text set further down.
                if (convertView == null) {
                    holder = new ViewHolder();
                    RelativeLayout view = new RelativeLayout(CountryCodeActivity.this);
                    switch (viewType) {
                        case 0:
                            // Both text views span the full row width and overlap. The left one
                            // keeps its text at the start with a 16 dp left margin, while the
                            // right one uses right gravity and a 16 dp right margin, so the two
                            // texts sit at opposite ends of the row.
                            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            leftParams.addRule(RelativeLayout.ALIGN_RIGHT);
                            leftParams.setMargins(UiHelper.dp(16), 0, 0, 0);

                            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rightParams.addRule(RelativeLayout.ALIGN_RIGHT);
                            rightParams.setMargins(0, 0, UiHelper.dp(16), 0);

                            TextView left = new TextView(CountryCodeActivity.this);
                            left.setTextColor(Color.BLACK);
                            left.setLayoutParams(leftParams);
                            left.setMinimumHeight(UiHelper.dp(36));
                            TextView right = new TextView(CountryCodeActivity.this);
                            right.setTextColor(Color.BLACK);
                            right.setLayoutParams(rightParams);
                            right.setMinimumHeight(UiHelper.dp(36));
                            holder.leftText = left;
                            holder.leftText.setGravity(Gravity.CENTER_VERTICAL);
                            holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            holder.rightText = right;
                            holder.rightText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            holder.rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            view.addView(left);
                            view.addView(right);
                            convertView = view;
                            break;
                        case 1:
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(UiHelper.dp(10), 0, 0, 0);
                            TextView tv = new TextView(CountryCodeActivity.this);
                            tv.setTextColor(Color.BLACK);
                            tv.setLayoutParams(params);
                            view.addView(tv);
                            // The grey background sets header rows apart from the white country
                            // rows.
                            view.setBackgroundColor(Color.parseColor("#D1D1E0"));
                            holder.leftText = tv;
                            holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            holder.leftText.setGravity(Gravity.CENTER_VERTICAL);
                            convertView = view;
                            break;
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                switch (viewType) {
                    case 0:
                        // Splits the packed item back into code, name and dial code. For example,
                        // "JP;Japan;+81" shows "JP:Japan" on the left and "+81" on the right.
                        String[] fields = items.get(position).split(";");
                        holder.leftText.setText(fields[0] + ":" + fields[1]);
                        holder.rightText.setText(fields[2]);
                        break;
                    case 1:
                        holder.leftText.setText(items.get(position));
                        break;
                }
                return convertView;
            }
        };
        // Each COUNTRY becomes a packed row and each CATEGORY a header, in list order, so row
        // positions line up with indexes in countries for the click handler. The three packed
        // values must not contain a semicolon themselves, or the split in getView would shift
        // them.
        for (Country c : countries) {
            if (c.getType() == CountryType.COUNTRY) {
                adapter.addItem(c.getCountryCode() + ";" + c.getCountryName() + ";" + c.getDialCode());
            } else if (c.getType() == CountryType.CATEGORY) {
                adapter.addCategory(c.getCountryName());
            }
        }
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows return without setting a result, so the screen stays open until a
                // country is tapped.
                Country country = countries.get(position);
                if (country.getType() == CountryType.CATEGORY) return;
                Bundle countryCode = new Bundle();
                countryCode.putSerializable("countryCode", country);
                Intent data = new Intent();
                data.putExtras(countryCode);
                // The caller receives RequestCode.COUNTRY_CODE's code as the result code instead
                // of RESULT_OK.
                setResult(RequestCode.COUNTRY_CODE.getCode(), data);
                finish();
            }
        });
        myLayout.addView(countryList);
        setContentView(myLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set from CommonUtils before anything else, including the early finish
        // below.
        setRequestedOrientation(CommonUtils.getScreenOrientation(this));

        TWMSession session = TWMSession.getActiveSession();
        // Without a pending request on the active session, the activity finishes at once, and the
        // return skips buildContent so no views are made.
        if (session.getPendingRequest() == null) {
            finish();
            return;
        }
        buildContent();
    }

    /**
     * This and the remaining lifecycle overrides only call through to Activity and add no
     * behaviour of their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
