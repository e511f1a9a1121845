/*
 * Shows one section of another user's profile as a list of title/value rows, with the section
 * chosen by the "type" extra. Each onResume fetches the user named by the "uid" extra through
 * getUser_2, whose onNext stores the response in mObject and then runs initData and initView in
 * that order. initData picks the section's key, title and askingType, loads the row definitions
 * for that key from the asset info_s_3.txt, and fills in values and permission flags from mObject.
 * initView sets button visibility and installs the list adapter. The invite actions call
 * sendasking, and the view actions either open a dialog or call viewOrder; these read mObject,
 * key, title, askingType and list, so they depend on initData having run first.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.CustomListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * The activity is its own click listener for the two bottom buttons. The activity context,
 * loading, showContent, setCenter and setLeftBtn come from BaseActivity.
 */
public class UserInfoDetailActivity extends BaseActivity {

    @Bind(R.id.lv_user_info_detail)
    CustomListView lvUserInfoDetail;
    @Bind(R.id.tv_user_info_cha)
    TextView tvUserInfoCha;
    @Bind(R.id.tv_user_info_bu)
    TextView tvUserInfoBu;
    @Bind(R.id.tv_user_info_toast)
    TextView tvUserInfoToast;

    /**
     * Replaced on each load by the rows parsed from the asset. The adapter reads this field
     * directly, so removing an entry changes what the list shows.
     */
    List<Item> list = new ArrayList<Item>();
    /**
     * Selects the section both in the asset JSON and in mObject. It stays "" when type matches no
     * case.
     */
    String key = "";
    String title = "";
    /**
     * Read from the intent extra, which defaults to -1 when absent and then falls into the default
     * case of initData.
     */
    int type;
    Dialog dialog;
    Dialog dialogCert;
    /**
     * Only binds views and shows the loading state here, because the data is fetched in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_detail);
        ButterKnife.bind(this);
        loading();
        type = getIntent().getIntExtra("type",-1);
        lvUserInfoDetail.setDividerHeight(0);
        setLeftBtn("");
    }

    /**
     * Holds the response that Gson parsed into nested LinkedTreeMaps, in which JSON numbers arrive
     * as Double; this is why the reads below cast to Double.
     */
    Map mObject;

    /**
     * Maps type to a section, for example type 6 to key "bodyInfo" with askingType 7. Type 2
     * (contacts) leaves askingType unchanged, because contact rows set it themselves when clicked.
     */
    void initData(){
        switch (type){
            case 2:
                title = "联系方式";
                key = "contact";
                break;

            case 5:
                key = "otherInfo";
                title = "其他信息";
                askingType = 5;
                break;
            case 6:
                key = "bodyInfo";
                title = "身体信息";
                askingType = 7;
                break;
            case 7:
                key = "liveInfo";
                title = "生活信息";
                askingType = 8;
                break;
            case 8:
                key = "choosingInfo";
                title = "择偶意向";
                askingType = 9;
                break;
            case 9:
                key = "familyStatus";
                title = "家庭状况";
                askingType = 10;
                break;
            case 10:
                key = "lovePlanning";
                title = "爱情规划";
                askingType = 11;
                break;
            case 11:
                key = "marriageView";
                title = "婚恋观";
                askingType = 12;
                break;
            default:
                break;
        }
        setCenter(title);
        int gender ;
        // gender may arrive either as a number or as a string
        try {
             // A numeric gender of 0.0 becomes 0. A string "0" raises ClassCastException and is
             // parsed by the fallback below instead.
             gender = (int)((Double)((LinkedTreeMap)((LinkedTreeMap) mObject.get("baseInfo")).get("list")).get("gender")).doubleValue();
        }catch (ClassCastException e){
            e.printStackTrace();
             gender = Integer.parseInt((String) ((LinkedTreeMap)((LinkedTreeMap) mObject.get("baseInfo")).get("list")).get("gender"));
        }
        // Only a logged-in user whose own gender is 1, viewing a profile whose gender is 0, gets
        // this relabelled view button.
        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getGender() == 1
                && gender == 0){
            tvUserInfoCha.setText("免费偷偷查看");
        }

        String prompt = "";
        // prompt_remark is optional: any failure while reading it, including a missing section,
        // leaves prompt as "", and a null value is shown as "".
        try{
             prompt = (String) ((LinkedTreeMap)((LinkedTreeMap) mObject.get(key)).get("list")).get("prompt_remark");
        }catch (Exception e){

        }
        tvUserInfoToast.setText(prompt == null ? "" : prompt);

        Gson gson = new Gson();
        // Reads the whole asset, takes the JSON array stored under key, and lets Gson map each
        // object onto Item by field name. If anything fails, list keeps its previous contents.
        try {
            String js = null;
            String str = "";
            InputStream inputStream = activity.getResources().getAssets().open("info_s_3.txt");
            js = convertStreamToString(inputStream);
            JSONArray jsq = new JSONObject(js).getJSONArray(key);
            str = jsq.toString();
            list = gson.fromJson(str, new TypeToken<List<Item>>() {
            }.getType());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Contact rows each have their own sub-map at mObject[key][item.key], which holds the
        // value and that row's own two flags.
        if (type == 2){
            for (Item item : list) {
                    LinkedTreeMap link = (LinkedTreeMap) ((LinkedTreeMap) mObject.get(key)).get(item.key);
                    item.value = (String) link.get("value");
                    item.can_be_viewed = (boolean) link.get("can_be_viewed");
                    item.can_be_invited = (boolean) link.get("can_be_invited");
                }
        }else {
            // The other sections keep their values in one "list" map and their flags at section
            // level, so every row receives the same can_be_viewed and can_be_invited.
            LinkedTreeMap perInfo = (LinkedTreeMap) ((LinkedTreeMap) mObject.get(key)).get("list");
            for (Item item : list) {
                // Numeric values arrive as Double, so 170.0 becomes "170" through the int cast in
                // the fallback.
                try {
                    item.value = (String) perInfo.get(item.key);
                }catch (ClassCastException e){
                    e.printStackTrace();
                    item.value = String.valueOf((int)((Double)perInfo.get(item.key)).doubleValue());
                }
                item.can_be_viewed = (boolean)((LinkedTreeMap) mObject.get(key)).get("can_be_viewed");
                item.can_be_invited = (boolean)((LinkedTreeMap) mObject.get(key)).get("can_be_invited");
                // Both an empty value and "0" are shown as the placeholder "未填写", so a numeric
                // zero reads as not filled.
                if (TextUtils.isEmpty(item.value) || item.value.equals("0")){
                    item.value = "未填写";
                }

            }
        }
        // For the body section of a gender-0 profile, removes the first row keyed bwh_b_txt; the
        // break stops at that first match.
        if (type == 6 && gender == 0){
            int index = -1;
            for (int i = 0;i < list.size();i ++){
                Item item = list.get(i);
                if (item.key.equals("bwh_b_txt")){
                    index = i;
                    break;
                }
            }
            if (index >= 0){
                list.remove(index);
            }
        }

    }

    /**
     * Request type passed to viewOrder and sendasking. initData sets it to 5 and 7 to 12 for the
     * sections, and contact row clicks overwrite it with 1 to 4.
     */
    int askingType;

    /**
     * The dialog is kept in a field so that the supplied listener can dismiss it before opening
     * AuthActivity.
     */
    void showCertDialog(){
        dialogCert = DialogManager.createChoicesDialog(activity, "", "查看对方私密资料免费需要你通过身份认证哦~通过认证可查看所有男性用户的个人资料！", "放弃查看", "认证后查看",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCert.dismiss();
                        startActivity(new Intent(activity,AuthActivity.class));
                    }
                });
        dialogCert.show();
    }

    /**
     * The listener reads askingType when it is clicked, not when the dialog is built, so a later
     * change to the field affects which order is placed.
     */
    void showChaDialog(String str){
        dialog = DialogManager.createChoicesDialog(activity, "", str, "放弃", "打赏查看",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        viewOrder(askingType);
                    }
                });
        dialog.show();
    }

    /**
     * Reads the flags of list.get(0) and so expects at least one row. Outside contacts all rows
     * share the section flags, so the first row stands for every row.
     */
    void initView(){
        if (list.get(0).can_be_invited){
            tvUserInfoToast.setVisibility(View.VISIBLE);
            tvUserInfoBu.setVisibility(View.VISIBLE);
        }else {
            tvUserInfoToast.setVisibility(View.GONE);
            tvUserInfoBu.setVisibility(View.GONE);
        }

        if (list.get(0).can_be_viewed){
            tvUserInfoCha.setVisibility(View.VISIBLE);
        }else {
            tvUserInfoCha.setVisibility(View.GONE);
        }
        // Contacts use the per-row buttons instead, so all three bottom views are hidden whatever
        // the flags say.
        if (type == 2){
            tvUserInfoToast.setVisibility(View.GONE);
            tvUserInfoBu.setVisibility(View.GONE);
            tvUserInfoCha.setVisibility(View.GONE);
        }

        tvUserInfoBu.setOnClickListener(this);
        tvUserInfoCha.setOnClickListener(this);

        // A new adapter is installed on every load, which is how reloaded data reaches the list.
        lvUserInfoDetail.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, which is why text, colour and (for contacts) all three
                // visibilities are set on every call rather than only when a row is created.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.activity_user_info_detail_item, null);
                }
                TextView tvLeft = (TextView) convertView.findViewById(R.id.user_item_info_left);
                TextView tvRight = (TextView) convertView.findViewById(R.id.user_item_info_right);
                TextView tvCha = (TextView) convertView.findViewById(R.id.user_item_info_cha);
                TextView tvYao = (TextView) convertView.findViewById(R.id.user_item_info_yao);
                final Item item = list.get(position);
                tvLeft.setText(item.title);
                tvRight.setText(item.value);

                // In the body section the bwh_b_txt row shows the three parts joined with dashes;
                // for example "85", "60" and "88" become "85-60-88".
                if (askingType == 7) {
                    if ("bwh_b_txt".equals(item.key)){
                        if (!"未填写".equals(item.value)) {
                            String b = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("bodyInfo")).get("list")).get("bwh_b_txt");
                            String w = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("bodyInfo")).get("list")).get("bwh_w_txt");
                            String h = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("bodyInfo")).get("list")).get("bwh_h_txt");
                            tvRight.setText(b+"-"+w+"-"+h);
                        }
                    }

                }else if (askingType == 9){
                    if ("age_end_txt".equals(item.key)) {
                        if (!"未填写".equals(item.value)) {
                            String temp = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("age_start_txt");
                            tvRight.setText(temp+"~"+item.value);
                        }
                    }
                    if ("stature_end_txt".equals(item.key)) {
                        if (!"未填写".equals(item.value)) {
                            String temp = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("stature_start_txt");
                            tvRight.setText(temp+"~"+item.value);
                        }
                    }
                    if ("diploma_end_txt".equals(item.key)) {
                        if (!"未填写".equals(item.value)) {
                            String temp = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("diploma_start_txt");
                            tvRight.setText(temp+"~"+item.value);
                        }
                    }
                    if ("origin_city_text".equals(item.key)) {
                        if (!"未填写".equals(item.value)) {
                            String temp = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("origin_province_text");
                            tvRight.setText(temp+item.value);
                        }
                    }
                    if ("city_text".equals(item.key)) {
                        if (!"未填写".equals(item.value)) {
                            String temp = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("province_text");
                            tvRight.setText(temp+item.value);
                        }
                    }
                    if ("monthly_income_end_txt".equals(item.key)) {
                        if (!"未填写".equals(item.value)) {
                            String temp = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("monthly_income_start_txt");
                            tvRight.setText(temp+"~"+item.value);
                        }
                    }
                }

                // The placeholder is drawn in orange and everything else in black; both branches
                // set the colour so a recycled row loses its old colour.
                if (!TextUtils.isEmpty(item.value) && item.value.equals("未填写") ){
                    tvRight.setTextColor(Color.parseColor("#ff8604"));
                }else {
                    tvRight.setTextColor(Color.BLACK);
                }
                if (type == 2){
                    // Invite takes priority over view: a row that can be invited shows only tvYao,
                    // a viewable row shows only tvCha, and otherwise the value is shown.
                    if (item.can_be_invited){
                        tvYao.setVisibility(View.VISIBLE);
                        tvCha.setVisibility(View.GONE);
                        tvRight.setVisibility(View.GONE);
                    }else {
                        tvYao.setVisibility(View.GONE);
                        if (item.can_be_viewed){
                            tvCha.setVisibility(View.VISIBLE);
                            tvRight.setVisibility(View.GONE);
                        }else {
                            tvCha.setVisibility(View.GONE);
                            tvRight.setVisibility(View.VISIBLE);
                        }

                    }
                    // Maps the contact key to invite type 1 to 4 (mobile, wechat, qq, weibo). Any
                    // other key sends nothing.
                    tvYao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.key.equals("mobile")){
                                sendasking(1);
                            }else if (item.key.equals("wechat")){
                                sendasking(2);
                            }else if (item.key.equals("qq")){
                                sendasking(3);
                            }else if (item.key.equals("weibo")){
                                sendasking(4);
                            }
                        }
                    });
                    // Stores the row's request type in askingType before any dialog or order,
                    // because showChaDialog and viewOrder both read that field.
                    tvCha.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.key.equals("mobile")){
                                askingType = 1;
                            }else if (item.key.equals("wechat")){
                                askingType = 2;
                            }else if (item.key.equals("qq")){
                                askingType = 3;
                            }else if (item.key.equals("weibo")){
                                askingType = 4;
                            }
                            // Going through String.valueOf accepts a gender that is either a
                            // Double or a String: 0.0 gives "0.0", which parses to 0.
                            int gender = (int) Double.parseDouble(String.valueOf(((LinkedTreeMap) ((LinkedTreeMap) mObject.get("baseInfo")).get("list")).get("gender")));

                            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getGender() == 1
                                    && gender == 0){
                                // An ID-verified user is charged only when the cost is positive; a
                                // cost of 0 places the order directly. An unverified user is sent
                                // to verification. Every other user always sees the cost dialog,
                                // with the raw cost value.
                                if (UserInfoManager.getUserInfo(activity).getIs_id_auth() == 1) {
                                    double m;
                                    try{
                                        // The cost for a contact row sits in that row's own
                                        // sub-map. It is tried as a String first and read as a
                                        // Double if that fails.
                                        m = Double.parseDouble((String)((LinkedTreeMap)((LinkedTreeMap)mObject.get(key)).get(item.key)).get("cost"));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        m = (Double)((LinkedTreeMap)((LinkedTreeMap)mObject.get(key)).get(item.key)).get("cost");
                                    }
                                    if (m > 0) {
                                        showChaDialog(activity.getString(R.string.user_info_cha, title,m));
                                    } else {
                                        viewOrder(askingType);
                                    }
                                }else {
                                    showCertDialog();
                                }
                            }else{
                                showChaDialog(activity.getString(R.string.user_info_cha, title, ((LinkedTreeMap)((LinkedTreeMap)mObject.get(key)).get(item.key)).get("cost")));
                            }
                        }
                    });
                }
                return convertView;
            }
        });

        showContent();
    }

    /**
     * Gson fills these fields by name from the asset objects; initData then overwrites value and
     * both flags from mObject.
     */
    private class Item {
        String key;
        String title;
        String value;
        boolean can_be_viewed;
        boolean can_be_invited;
    }

    void sendasking(int type) {
        // The timestamp is in whole seconds, so 5000 ms gives "5". The signature is the MD5 of
        // token, uid, type, time and a fixed suffix concatenated in that order, and a missing uid
        // extra contributes -1.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sig = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + getIntent().getIntExtra("uid", -1) + type + time + "YOUR_SIGNATURE_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService()
                .sendAsking(UserInfoManager.getAccesstoken(), type,
                        getIntent().getIntExtra("uid", -1), time, sig), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The toast text is pulled from the error's message by JsonHandler.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(Object o) {
                MyToast.showText(activity, "邀请成功", 0).show();

            }
        });
    }

    /**
     * onNext must run initData before initView, since initView reads the list and flags that
     * initData builds; initView ends by calling showContent.
     */
    void getUser_2() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService()
                .getUser(UserInfoManager.getAccesstoken(), getIntent().getIntExtra("uid", -1)), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onNext(Object o) {
                loading();
                mObject = (Map) o;
                initData();
                initView();

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    /**
     * Reloading on every resume refreshes the flags after the user returns from PayActivity or
     * AuthActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUser_2();
    }

    void viewOrder(final int type){
        long time = System.currentTimeMillis()/1000;
        // Uses the same signature order as sendasking, but this request sends the uid and type as
        // strings.
        String sig = MD5.GetMD5Code(UserInfoManager.getAccesstoken()+getIntent().getIntExtra("uid",-1)+type+time+"YOUR_SIGNATURE_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService()
                .postViewOrder(
                        UserInfoManager.getAccesstoken(),
                        getIntent().getIntExtra("uid",-1)+"",
                        type+"",
                        time,
                        sig), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity,JsonHandler.getResposeMessage(e.getMessage()),0).show();
            }

            @Override
            public void onNext(Object o) {
                // A non-empty, non-zero price opens PayActivity with the parsed amount and the
                // order_sn as a long. Any cast or parse failure is caught and only printed, so the
                // user sees nothing.
                try {
                    LinkedTreeMap map = (LinkedTreeMap) o;
                    String ord = (String) map.get("order_sn");
                    String price = (String)map.get("price");
                    if (!TextUtils.isEmpty(price) && !(Double.parseDouble(price) == 0)){
                        startActivity(new Intent(activity, PayActivity.class)
                                .putExtra("touId",getIntent().getIntExtra("uid",-1))
                                .putExtra("pUrl",getIntent().getStringExtra("avatar"))
                                .putExtra("name",getIntent().getStringExtra("name"))
                                .putExtra("amount", Double.parseDouble(price))
                                .putExtra("order_sn", Long.parseLong(ord))
                                .putExtra("pay_type",2)
                                .putExtra("COMMUNICATION_TYPE",type));
                    }else{
                        MyToast.showText(activity,"成功查看",0).show();
                        // A free view reloads the profile by calling onResume directly, so that
                        // the newly viewable data appears.
                        onResume();
                    }

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

    }

    /**
     * readLine drops line terminators, so the lines are joined with no separator. The stream is
     * closed in finally, and after an IOException whatever was read so far is returned.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == tvUserInfoBu){
            // Uses the section's askingType, the value initData set, unless a contact row click
            // has overwritten it.
            sendasking(askingType);
        }else if (v == tvUserInfoCha){
            int gender = (int) Double.parseDouble(String.valueOf(((LinkedTreeMap) ((LinkedTreeMap) mObject.get("baseInfo")).get("list")).get("gender")));

            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getGender() == 1
                    && gender == 0){
                if (UserInfoManager.getUserInfo(activity).getIs_id_auth() == 1) {
                    double m;
                    try{
                        // Unlike the row handler, the cost here is read from the section map
                        // mObject[key] rather than from a row's sub-map; the gating is otherwise
                        // the same.
                        m = Double.parseDouble((String)((LinkedTreeMap)mObject.get(key)).get("cost"));
                    }catch (Exception e){
                        e.printStackTrace();
                        m = (Double)((LinkedTreeMap)mObject.get(key)).get("cost");
                    }
                    if (m > 0) {
                        showChaDialog(activity.getString(R.string.user_info_cha, title,m));
                    } else {
                        viewOrder(askingType);
                    }
                }else {
                    showCertDialog();
                }
            }else{
                showChaDialog(activity.getString(R.string.user_info_cha, title,((LinkedTreeMap)mObject.get(key)).get("cost")));
            }
        }
    }
}
