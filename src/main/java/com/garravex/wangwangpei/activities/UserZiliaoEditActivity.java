/*
 * Loads the signed-in user's profile from the server, shows each value in a row of the edit
 * screen, and lets the user change the values before saving on back press. requestData fills info,
 * and refreshView copies info into the views and installs the listeners. Every edit path (wheel
 * dialogs, the city wheel, child editor activities) writes into infoEntity or the tag lists and
 * then calls refreshView again. Wheel choices also record their keys in the id_ fields, which
 * setInfo sends along with the text values. On a successful save, updateUserInfo copies the values
 * into the locally stored user.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Speciality;
import com.garravex.wangwangpei.domain.UserInfo;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.domain.Zone;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TagCloudLayout;
import com.garravex.wangwangpei.widget.WheelDialog;
import com.garravex.wangwangpei.widget.wheelview.CityWheel;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Passed as the click listener for every field row and the city dialog buttons, and routes all of
 * them in onClick.
 */
public class UserZiliaoEditActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate. refreshView writes into these, so it must not run
     * before binding.
     */
    @Bind(R.id.tv_info_name)
    TextView tvInfoName;
    @Bind(R.id.tv_info_age)
    TextView tvInfoAge;
    @Bind(R.id.tv_info_high)
    TextView tvInfoHigh;
    @Bind(R.id.tv_info_tizhong)
    TextView tvInfoTizhong;
    @Bind(R.id.tv_info_parts)
    TextView tvInfoParts;
    @Bind(R.id.tv_info_relat)
    TextView tvInfoRelat;
    @Bind(R.id.tv_info_pro)
    TextView tvInfoPro;
    @Bind(R.id.tv_info_income)
    TextView tvInfoIncome;
    @Bind(R.id.tv_info_living)
    TextView tvInfoLiving;
    @Bind(R.id.tv_info_signature)
    TextView tvInfoSignature;
    @Bind(R.id.tv_info_wechat)
    TextView tvInfoWechat;
    @Bind(R.id.tag_info_haves)
    TagCloudLayout tagInfoHaves;
    @Bind(R.id.tag_info_thinks)
    TagCloudLayout tagInfoThinks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ziliao_edit);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout. It also has to come before requestData, whose result handler writes into these
        // views.
        ButterKnife.bind(this);

        setLeftBtn("");

        setCenter("编辑资料");

        requestData();
    }

    void requestData() {
        loading();
        // Request time in whole seconds, sent with the access token and the stored user's uid.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getInfo(UserInfoManager.getAccesstoken(),
                UserInfoManager.getUserInfo(activity).getUid(), time), new TypeToken<UserInfo>() {
        }, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The code parsed from the error message picks the outcome. 446 turns the error
                // view into an empty state with a deleted-user message and the no-data icon, 404
                // closes the screen, and any other code shows the plain network error. The toast
                // with the server message follows in all three cases.
                if (JsonHandler.getRespose(e.getMessage()).getCode() == 446) {
                    netError();
                    TextView tv_neterror = (TextView) vNetworkError.findViewById(R.id.tv_neterror);
                    TextView tv_neterror_sub = (TextView) vNetworkError.findViewById(R.id.tv_neterror_sub);
                    tv_neterror_sub.setText("该用户已被删除!");
                    tv_neterror.setVisibility(View.GONE);
                    ImageView img_neterror = (ImageView) vNetworkError.findViewById(R.id.img_neterror);
                    img_neterror.setImageResource(R.drawable.icon_nodata);
                } else if (JsonHandler.getRespose(e.getMessage()).getCode() == 404) {
                    finish();
                } else {
                    netError();
                }
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(UserInfo o) {
                // info stays null until this arrives, which is why setInfo checks infoEntity
                // before saving.
                info = o;
                refreshView();
            }
        });
    }

    /**
     * The loaded profile; refreshView and every edit handler read and modify this one object.
     */
    UserInfo info;
    /**
     * After refreshView these point at the same list objects as info's haves and thinks, sentinel
     * included, and they are what the child editor receives.
     */
    ArrayList<Speciality> suanchangIds, xiangxueIds;

    private void refreshView() {
        // Null lists become empty lists so the sentinel step below always has a list to append to.
        if (info.getHaves() == null) {
            info.setHaves(new ArrayList<Speciality>());
        }
        if (info.getThinks() == null) {
            info.setThinks(new ArrayList<Speciality>());
        }
        // the last tag is always the "edit" entry (id -1)
        if (info.getHaves().size() == 0 || info.getHaves().get(info.getHaves().size() - 1).getId() != -1) {
            info.getHaves().add(new Speciality(-1, "修改"));
        }
        if (info.getThinks().size() == 0 || info.getThinks().get(info.getThinks().size() - 1).getId() != -1) {
            info.getThinks().add(new Speciality(-1, "修改"));
        }
        suanchangIds = info.getHaves();
        xiangxueIds = info.getThinks();
        // The entity that the dialogs, onClick and onActivityResult write edits into.
        infoEntity = info.getUserinfo();

        setText(tvInfoName, infoEntity.getUsername());
        // Age is an int, so this row always shows a number, 0 included, rather than the
        // placeholder.
        setText(tvInfoAge, infoEntity.getAge() + "");
        setText(tvInfoHigh, infoEntity.getH_stature_text());
        setText(tvInfoIncome, infoEntity.getH_monthly_income_text());
        setText(tvInfoParts, infoEntity.getH_satisfied_parts_text());
        setText(tvInfoPro, infoEntity.getH_profession_text());
        setText(tvInfoTizhong, infoEntity.getH_weight_text());
        setText(tvInfoRelat, infoEntity.getH_relationship_status_text());
        setText(tvInfoSignature, infoEntity.getText_signature());
        setText(tvInfoLiving, infoEntity.getProvince_text() + infoEntity.getCity_text());
        setText(tvInfoWechat, infoEntity.getWechat());

        tagInfoHaves.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Only the last position, the sentinel, opens the child editor; taps on real tags
                // do nothing. The list passed still contains the sentinel.
                if (position == info.getHaves().size() - 1) {
                    startActivityForResult(new Intent(activity, UserZiliaoEditChildActivity.class)
                            .putExtra("ids", suanchangIds), REQUEST_SANCHAGN);
                }
            }
        });
        tagInfoThinks.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Same as above, but with type 1 in the intent and a separate request code, so
                // onActivityResult knows which list came back.
                if (position == info.getThinks().size() - 1) {
                    startActivityForResult(new Intent(activity, UserZiliaoEditChildActivity.class)
                            .putExtra("type", 1)
                            .putExtra("ids", xiangxueIds), REQUEST_XIANGXUE);
                }
            }
        });

        tagInfoHaves.setAdapter(new BaseGenericAdapter<Speciality>(activity, info.getHaves()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every row is first reset to the plain black look because convertView may be a
                // recycled sentinel row. Only the last position then gets the blue edit style.
                Speciality have = info.getHaves().get(position);
                if (convertView == null)
                    convertView = View.inflate(activity, R.layout.tag_ziliao, null);
                TextView tv = (TextView) convertView;
                tv.setText(have.getName());
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.iv_tag_ziliao));
                if (position == info.getHaves().size() - 1) {
                    tv.setTextColor(Color.parseColor("#00afff"));
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_ziliao_xiugai));
                }
                return convertView;
            }
        });
        tagInfoThinks.setAdapter(new BaseGenericAdapter<Speciality>(activity, info.getThinks()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Speciality think = info.getThinks().get(position);
                if (convertView == null)
                    convertView = View.inflate(activity, R.layout.tag_ziliao, null);
                TextView tv = (TextView) convertView;
                tv.setText(think.getName());
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.iv_tag_ziliao));
                if (position == info.getThinks().size() - 1) {
                    tv.setTextColor(Color.parseColor("#00afff"));
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_ziliao_xiugai));
                }
                return convertView;
            }
        });

        // These rows route to onClick. refreshView runs after each edit, so these listeners are
        // set again each time, replacing the earlier ones.
        tvInfoName.setOnClickListener(this);
        tvInfoAge.setOnClickListener(this);
        tvInfoHigh.setOnClickListener(this);
        tvInfoTizhong.setOnClickListener(this);
        tvInfoParts.setOnClickListener(this);
        tvInfoRelat.setOnClickListener(this);
        tvInfoPro.setOnClickListener(this);
        tvInfoIncome.setOnClickListener(this);
        tvInfoLiving.setOnClickListener(this);
        tvInfoSignature.setOnClickListener(this);
        tvInfoWechat.setOnClickListener(this);
    }

    /**
     * Holds the most recent wheel dialog, which its success and cancel handlers dismiss through
     * this field.
     */
    WheelDialog wheelDialog1;
    /**
     * The city dialog, which onClick dismisses from its done and cancel buttons.
     */
    Dialog dialog;
    UserInfo.UserinfoEntity infoEntity;
    /**
     * Boxed so that null means the matching wheel was not used in this visit. They hold keys from
     * WheelDialog.Data, not display text.
     */
    Integer id_Weight, id_stature, id_job, id_income, id_Satisfied, id_relation, id_age;
    CityWheel cityWheel;
    /**
     * Last city picked; it is null until the first city dialog, which then starts from a fixed
     * default zone.
     */
    private Zone currentCity;

    @Override
    public void onClick(View v) {
        // Done and cancel in the city dialog both only dismiss it, since the city wheel's listener
        // has already applied each selection.
        if (v.getId() == R.id.quan_wheel_done
                || v.getId() == R.id.quan_wheel_cancel) {
            dialog.dismiss();
        }
        if (v == tvInfoName) {
            startActivityForResult(new Intent(activity, UserZiliaoEditTextActivity.class)
                    .putExtra("text", infoEntity.getUsername()), REQUEST_NAME);
        } else if (v == tvInfoAge) {
            // Each wheel gets a data name plus the current display text, which is handed to
            // setCurrentIndex.
            showWheelDialog("age_link.txt", infoEntity.getAge() + "");
        } else if (v == tvInfoHigh) {
            showWheelDialog("stature.txt", infoEntity.getH_stature_text());
        } else if (v == tvInfoTizhong) {
            showWheelDialog("weight.txt", infoEntity.getH_weight_text());
        } else if (v == tvInfoParts) {
            showWheelDialog("satisfied_parts.txt", infoEntity.getH_satisfied_parts_text());
        } else if (v == tvInfoRelat) {
            showWheelDialog("relationship_status.txt", infoEntity.getH_relationship_status_text());
        } else if (v == tvInfoPro) {
            showWheelDialog("jobs.txt", infoEntity.getH_profession_text());
        } else if (v == tvInfoIncome) {
            showWheelDialog("monthly_income.txt", infoEntity.getH_monthly_income_text());
        } else if (v == tvInfoLiving) {
            showCityPop();
        } else if (v == tvInfoSignature) {
            // Signature and WeChat also pass their request code as the type extra; the name row
            // passes no type.
            startActivityForResult(new Intent(activity, UserZiliaoEditTextActivity.class)
                    .putExtra("text", infoEntity.getText_signature())
                    .putExtra("type", REQUEST_SINAGTURE), REQUEST_SINAGTURE);
        } else if (v == tvInfoWechat) {
            startActivityForResult(new Intent(activity, UserZiliaoEditTextActivity.class)
                    .putExtra("text", infoEntity.getWechat())
                    .putExtra("type", REQUEST_WECHAT), REQUEST_WECHAT);
        }
    }

    /**
     * Request codes for the child editors, matched in onActivityResult. 14 and 15 also go out as
     * the type extra.
     */
    final int REQUEST_XIANGXUE = 11;
    final int REQUEST_SANCHAGN = 12;
    final int REQUEST_NAME = 13;
    final int REQUEST_SINAGTURE = 14;
    final int REQUEST_WECHAT = 15;

    void showWheelDialog(final String type, String defValue) {
        wheelDialog1 = new WheelDialog(this, type, new WheelDialog.ClickListener() {
            @Override
            public void successClick(WheelDialog.Data tData) {
                wheelDialog1.dismiss();
                if (type.equals("stature.txt")) {
                    id_stature = tData.getKey();
                    infoEntity.setH_stature_text(tData.getValue());
                }
                else if (type.equals("weight.txt")) {
                    id_Weight = tData.getKey();
                    infoEntity.setH_weight_text(tData.getValue());
                }
                else if (type.equals("satisfied_parts.txt")) {
                    id_Satisfied = tData.getKey();
                    infoEntity.setH_satisfied_parts_text(tData.getValue());
                }
                else if (type.equals("monthly_income.txt")) {
                    id_income = tData.getKey();
                    infoEntity.setH_monthly_income_text(tData.getValue());
                }
                else if (type.equals("relationship_status.txt")) {
                    id_relation = tData.getKey();
                    infoEntity.setH_relationship_status_text(tData.getValue());
                }
                else if (type.equals("age_link.txt")) {
                    id_age = tData.getKey();
                    // Age stores the parsed text, so values in the age data have to be whole
                    // numbers.
                    infoEntity.setAge(Integer.parseInt(tData.getValue()));
                }
                else if (type.equals("jobs.txt")) {
                    id_job = tData.getKey();
                    infoEntity.setH_profession_text(tData.getValue());
                }
                refreshView();
            }

            @Override
            public void cancelClick(WheelDialog.Data firstData) {
                wheelDialog1.dismiss();
            }
        });
        wheelDialog1.setCurrentIndex(defValue);
        wheelDialog1.show();
    }

    void showCityPop() {
        // With no earlier pick, the wheel starts at area 440100 under parent 440000.
        if (currentCity == null) {
            currentCity = new Zone();
            currentCity.setArea_id(440100);
            currentCity.setPid(440000);
            currentCity.setTitle("广州市");
            currentCity.setSort(1);
        }

        dialog = new Dialog(activity, R.style.bottomActStyle);
        dialog.show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window is stretched to full width and pinned to the bottom, so the dialog shows as a
        // bottom sheet.
        Window window = dialog.getWindow();
        ViewGroup.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes((WindowManager.LayoutParams) lp);

        LinearLayout v = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.quan_filter_wheel, null);
        // Both buttons go to onClick, which dismisses dialog.
        v.findViewById(R.id.quan_wheel_cancel).setOnClickListener(this);
        v.findViewById(R.id.quan_wheel_done).setOnClickListener(this);
        window.setContentView(v);
        window.setGravity(Gravity.BOTTOM);

        // The wheel starts at currentCity's parent and area ids.
        cityWheel = new CityWheel(activity, (FrameLayout) v.findViewById(R.id.quan_wheel_wheel),
                currentCity.getPid(), currentCity.getArea_id(), new CityWheel.OnScrolledListener() {
            @Override
            public void selected(Zone province, Zone city) {
                currentCity = city;
                infoEntity.setProvince(province.getArea_id());
                infoEntity.setProvince_text(province.getTitle());
                infoEntity.setCity(city.getArea_id());
                infoEntity.setCity_text(city.getTitle());
                info.setUserinfo(infoEntity);
                refreshView();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing and skip the redraw.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_XIANGXUE:
                    // The returned list replaces both this field and the list in info. If the
                    // returned list lacks the sentinel, refreshView appends one again.
                    xiangxueIds = (ArrayList<Speciality>) data.getSerializableExtra("ids");
                    info.setThinks(xiangxueIds);
                    info.setUserinfo(infoEntity);
                    break;
                case REQUEST_SANCHAGN:
                    suanchangIds = (ArrayList<Speciality>) data.getSerializableExtra("ids");
                    info.setHaves(suanchangIds);
                    info.setUserinfo(infoEntity);
                    break;
                case REQUEST_NAME:
                    // The text editors return the new value under "text".
                    infoEntity.setUsername(data.getStringExtra("text"));
                    info.setUserinfo(infoEntity);
                    break;
                case REQUEST_SINAGTURE:
                    infoEntity.setText_signature(data.getStringExtra("text"));
                    info.setUserinfo(infoEntity);
                    break;
                case REQUEST_WECHAT:
                    infoEntity.setWechat(data.getStringExtra("text"));
                    info.setUserinfo(infoEntity);
                    break;
            }
            // One redraw covers all cases and rebuilds both tag adapters from info's current
            // lists.
            refreshView();
        }
    }

    /**
     * Empty or null values show the blue 未填写 placeholder and anything else shows in grey, so a
     * field cleared in an editor switches back to the placeholder.
     */
    void setText(TextView tv, String value) {
        if (TextUtils.isEmpty(value)) {
            tv.setTextColor(Color.parseColor("#00afff"));
            tv.setText("未填写");
        } else {
            tv.setTextColor(Color.parseColor("#999999"));
            tv.setText(value);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; setInfo saves first and finishes whatever the
        // outcome.
        setInfo();
    }

    void setInfo() {
        // nothing was loaded, so there is nothing to save
        if (infoEntity == null) {
            finish();
            return;
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The signature is the MD5 of token, time, uid and a fixed constant joined in that order,
        // so changing the order or the constant changes the signature.
        String sinagture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + time + infoEntity.getUid() + "YOUR_API_SIGN_SALT");

        // Wheel fields go as their id_ keys, which are null where no choice was made this visit.
        // Name, age, city, signature and WeChat go from infoEntity.
        Observable<ResponseBody> observable = RetrofitManager.getService().postSetInfo(UserInfoManager.getAccesstoken(), infoEntity.getUid(),
                time, sinagture, infoEntity.getUsername(), id_stature, id_Weight, infoEntity.getAge(),
                id_Satisfied, id_income, id_relation, id_job, infoEntity.getCity(), infoEntity.getText_signature(),
                infoEntity.getWechat());

        RetrofitManager.httpRequest(activity, observable, new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed save still closes the screen after the toast, and updateUserInfo is not
                // called.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onNext(Object result) {
                // Only a successful save updates the stored user, and it does so before finishing.
                updateUserInfo();
                finish();
            }
        });
    }

    void updateUserInfo() {
        // Reads the entity back from info, which every edit handler keeps set to infoEntity.
        infoEntity = info.getUserinfo();
        UserinfoEntity userInfo = UserInfoManager.getUserInfo(activity);
        userInfo.setUsername(infoEntity.getUsername());
        userInfo.setText_signature(infoEntity.getText_signature());
        userInfo.setAge(infoEntity.getAge());
        userInfo.setWechat(infoEntity.getWechat());
        // The job id is copied only when it was chosen this visit and is non-negative; the job
        // name is copied regardless.
        if (id_job != null && id_job >= 0) {
            userInfo.setJob_id(id_job);
        }
        userInfo.setJob_name(infoEntity.getH_profession_text());
        userInfo.setCity(infoEntity.getCity());
        userInfo.setCity_name(infoEntity.getCity_text());
        userInfo.setProvince_id(infoEntity.getProvince());
        userInfo.setProvince_text(infoEntity.getProvince_text());
        // Writes the modified stored user back through UserInfoManager.
        UserInfoManager.updateUserInfo(userInfo);
    }
}
