/*
 * Screen for composing and publishing an invitation: the user picks one category from a horizontal
 * strip loaded from the server, writes text, picks a day on a bottom wheel picker, picks an
 * address in another activity and may mark the post anonymous. Each input updates one of the
 * shared fields typeChecked, selectDate, zone or mIschecked and then calls checkInput. checkInput
 * enables the right title button only when the first three are set and the text is not empty. fabu
 * sends everything with an MD5 signature, and on success returns RESULT_OK to the caller and
 * closes. One dialog field is shared by every dialog the screen opens.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Zone;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;
import com.garravex.wangwangpei.widget.HorizontalListView;
import com.garravex.wangwangpei.widget.wheelview.OnWheelChangedListener;
import com.garravex.wangwangpei.widget.wheelview.WheelView;
import com.garravex.wangwangpei.widget.wheelview.adapter.ListWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Registered as the click listener for the time row, the address row and the tips text, so onClick
 * below dispatches on view identity.
 */
public class YaoyueFabuActivity extends BaseActivity {
    @Bind(R.id.lv_fabu_in)
    HorizontalListView lvFabuIn;
    @Bind(R.id.edt_fabu)
    EditText edtFabu;
    @Bind(R.id.tv_fabu_count)
    TextView tvFabuCount;
    @Bind(R.id.tv_fabu_gender)
    TextView tvFabuGender;
    @Bind(R.id.tv_fabu_pay)
    TextView tvFabuPay;
    @Bind(R.id.tv_fabu_time)
    TextView tvFabuTime;
    @Bind(R.id.tv_fabu_addr)
    TextView tvFabuAddr;
    @Bind(R.id.rb_fabu)
    TextView rbFabu;
    @Bind(R.id.tr_time)
    TableRow trTime;
    @Bind(R.id.tr_addr)
    TableRow trAddr;
    @Bind(R.id.tv_yueren_tips)
    TextView tvYuerenTips;
    /**
     * Built only when the category request returns, so it stays null until then; before that the
     * strip has no items to click.
     */
    BaseAdapter adpter;
    /**
     * Holds whichever dialog was opened last; every dialog's button listeners dismiss through this
     * field, so opening a new dialog replaces the reference.
     */
    Dialog dialog;
    WheelView wheelView;
    /**
     * Replaced, not filled, when the category list arrives; getView reads this field each time it
     * draws a row.
     */
    List<FabuType> listFabu = new ArrayList<>();

    /**
     * Address returned by the address activity; it stays null until one comes back, which keeps
     * publishing disabled.
     */
    Zone zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoyue_fabu);
        ButterKnife.bind(this);
        setLeftBtn("");
        setCenter("发布邀约");
        setRightBtn("发布");
        // Publishing starts out grey and disabled; checkInput is the only method here that turns
        // it back on.
        btnRight.setClickable(false);
        btnRight.setTextColor(Color.parseColor("#999999"));
        trTime.setOnClickListener(this);
        trAddr.setOnClickListener(this);
        tvYuerenTips.setOnClickListener(this);
        rbFabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the option on goes through a confirm dialog that sets mIschecked itself;
                // turning it off happens at once with no confirmation.
                if (!mIschecked){
                    showDialogNiming();
                }else{
                    mIschecked = false;
                    rbFabu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connect_uncheck,0,0,
                            0);
                }
            }
        });

        lvFabuIn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps exactly one category marked, so tapping a second
                // item moves the mark instead of adding another.
                for (FabuType type:listFabu){
                    type.setChecked(false);
                }
                listFabu.get(position).setChecked(true);
                typeChecked = listFabu.get(position);
                // Redraws the strip so getView swaps the row backgrounds to match the new flags.
                adpter.notifyDataSetChanged();
                checkInput(edtFabu.getText().toString());
            }
        });
        // The category request is asynchronous; the strip stays empty until onNext runs.
        getTag();

        // Fills the picker lists once, so the days offered are fixed from the moment the screen
        // opened.
        initDates();
        edtFabu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // Checks against the new text in s, since this callback sees the text with the
                // edit already applied.
                checkInput(s.toString());
                // Text watchers are called on the UI thread, where runOnUiThread runs the task at
                // once, so the counter updates in the same pass; for example 12 characters show
                // "12|200".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvFabuCount.setText(s.length() + "|200");
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void getTag() {
        // The access token is the only argument; the reply body is turned into a list of FabuType
        // through the type token below.
        Observable<ResponseBody> observable = RetrofitManager.getService().getType(UserInfoManager.getAccesstoken());
        RetrofitManager.httpRequest(this, observable, new TypeToken<List<FabuType>>() {
                },
                new Subscriber<List<FabuType>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<FabuType> types) {
                        // A null list leaves the old list and adapter in place.
                        if (types != null) {
                            listFabu = types;
                            adpter = new BaseGenericAdapter(activity, listFabu) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    FabuType type = listFabu.get(position);
                                    // A row is inflated only when no recycled view is given; its
                                    // TextView is cached in the view's tag so recycled rows skip
                                    // findViewById.
                                    if (convertView == null) {
                                        convertView = View.inflate(activity, R.layout.item_fabu_in, null);
                                        TextView tv = (TextView) convertView.findViewById(R.id.tv_fabu_type);
                                        convertView.setTag(tv);
                                    }
                                    TextView tv = (TextView) convertView.getTag();
                                    // The checked flag set by the item click handler picks the
                                    // highlighted background.
                                    if (type.isChecked()) {
                                        tv.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_fabu_type_checked));

                                    } else {
                                        tv.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_edit_dddddd));
                                    }

                                    tv.setText(type.getName());
                                    return convertView;
                                }
                            };
                            lvFabuIn.setAdapter(adpter);
                        }
                    }
                }, true, 1);
    }

    /**
     * Category the user last tapped; null until the first tap, which keeps publishing disabled.
     */
    FabuType typeChecked;
    /**
     * Date sent to the server: "0" for the first wheel entry, otherwise yyyy-MM-dd; null until the
     * wheel reports a change.
     */
    String selectDate;


    void fabu() {
        // Unix time in whole seconds as a string, used both inside the signature and as its own
        // request field.
        String time = "" + System.currentTimeMillis() / 1000;
        // request signature: MD5 over token, type id, date, timestamp and the shared secret
        String sinagture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + typeChecked.getId() + selectDate + time + "YOUR_SIGNATURE_SECRET");
        // The request must carry the same token, id, date and time strings that went into the
        // digest; with token "abc", type id 3 and the no-limit date, the digest input starts
        // "abc30", then the seconds string and the secret. It reads typeChecked, selectDate and
        // zone with no null checks, which are the fields checkInput requires before enabling the
        // button. The anonymity flag is sent as 1 or 0.
        Observable<ResponseBody> observable = RetrofitManager.getService().getTRYPublic(UserInfoManager.getAccesstoken(), typeChecked.getId(), edtFabu.getText().toString(), selectDate, time, zone.getAddr(), zone.getArea_id(), zone.getTitle(), mIschecked ? 1 : 0, sinagture);
        RetrofitManager.httpRequest(this, observable, new TypeToken<List<String>>() {
                },
                new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<String> result) {
                        // The reply list is not read; RESULT_OK tells the opening screen that the
                        // post went through.
                        MyToast.showText(activity, "发布成功！", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    boolean mIschecked = false;

    void showDialogChongzhi() {
        dialog = DialogManager.createChoicesDialog(activity, null, "您的约会基金不足￥1000不能发布邀约，约会基金用于奖赏成功参加您邀约的美女，不成功的无需支付", "放弃邀约", "去充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single-button dialog whose only action is to close itself.
     */
    void showDialogTips() {
        dialog = DialogManager.createMessageDialog(activity,
                "约会奖金，是邀约者用于奖励成功应约的美女，从邀约者的约会基金扣除。" +
                        "同一美女若多次参加同一邀约者的邀约，应约者所获奖金递增，比如首次￥500，第二次￥600，第三次￥700...以此吸引应约者！",
                "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * The first button confirms anonymity, setting the flag true and showing the checked icon. The
     * second keeps the post public, setting the flag false with the unchecked icon. Both close the
     * dialog.
     */
    void showDialogNiming() {
        dialog = DialogManager.createChoicesDialog(activity, null, "匿名邀约，只会在你同意对方应约后才向她展示你的身份。匿名邀约会减少应约者的报名热情，确定要匿名发布吗？", "继续匿名", "不匿名发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIschecked = true;
                rbFabu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connect_checked,0,0,
                        0);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIschecked = false;
                rbFabu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connect_uncheck,0,0,
                        0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the bound rows, the tips text and the base class's right
        // button.
        if (v == trTime) {
            showCityPop();
        } else if (v == trAddr) {
            Intent intent = new Intent(activity, YaoyueAddrActivity.class);
            if (zone != null) intent.putExtra("zone", zone);
            // Request code 11 is the one onActivityResult checks; the earlier zone goes along
            // under the extra "zone" only when one was already chosen.
            startActivityForResult(intent, 11);
        }else if (v == btnRight){
            fabu();
        }else if (v == tvYuerenTips){
            showDialogTips();
        }
    }

    /**
     * Parallel lists: index i of datesText is the label for dates.get(i), and the wheel position
     * indexes both.
     */
    List<String> datesText = new ArrayList();
    List<Date> dates = new ArrayList<Date>();

    void initDates() {
        Date date = new Date();
        // The pattern includes the full weekday name and is formatted in the default locale.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日（EEEE）");
        String nowDate = sf.format(date);
        Calendar cal = Calendar.getInstance();
        try {
            // Formatting and then parsing drops the time of day, leaving cal at midnight today; if
            // parsing fails it only logs, and cal keeps the current time.
            cal.setTime(sf.parse(nowDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Entry 0 is the no-limit choice; its Date is never sent, because choosing it sets
        // selectDate to "0".
        datesText.add("不限时间");
        dates.add(new Date());
        datesText.add(sf.format(cal.getTime()));
        dates.add(cal.getTime());
        // Adds the 15 days after today, so each list holds 17 entries: no-limit, today, then
        // today+1 through today+15.
        for (int i = 0; i < 15; i++) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            datesText.add(sf.format(cal.getTime()));
            dates.add(cal.getTime());
        }
    }

    /**
     * Last wheel position, restored each time the picker reopens; starts at 0.
     */
    int selectValue;

    void showCityPop() {
        // A new dialog and wheel are built on every open, replacing the shared dialog field.
        dialog = new Dialog(activity, R.style.bottomActStyle);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, anchored to the bottom edge of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        wheelView = new WheelView(activity);
        ListWheelAdapter adapter = new ListWheelAdapter(activity, datesText);
        adapter.setTextGravity(Gravity.CENTER);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                tvFabuTime.setText(datesText.get(newValue));
                selectValue = newValue;
                // Index 0 maps to "0"; index 2, for example, maps to tomorrow's date formatted as
                // yyyy-MM-dd.
                if (newValue == 0) {
                    selectDate = "0";
                } else {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    selectDate = sf.format(dates.get(newValue));
                }
                // Re-checks so that picking a date can enable publishing.
                checkInput(edtFabu.getText().toString());
            }
        });
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(selectValue);
        window.setContentView(wheelView);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the keyboard on every return, whatever the result.
        Tools.hideKeyBoard(activity, edtFabu);
        // Only an OK result for request 11 carries a zone; a cancelled return keeps the earlier
        // zone and its text.
        if (resultCode == RESULT_OK && requestCode == 11) {
            zone = (Zone) data.getSerializableExtra("zone");
            tvFabuAddr.setText(zone.getAddr());
            checkInput(edtFabu.getText().toString());
        }
    }

    /**
     * Example: a picked category, text "hi", date "0" and a set zone give a black, clickable
     * button; clearing the text turns it grey and disables it again. An empty string counts the
     * same as null for both the text and the date.
     */
    void checkInput(String editText) {
        if (typeChecked == null || TextUtils.isEmpty(editText) || TextUtils.isEmpty(selectDate) || zone == null) {
            btnRight.setTextColor(Color.parseColor("#999999"));
            btnRight.setClickable(false);
        } else {
            btnRight.setTextColor(Color.BLACK);
            btnRight.setClickable(true);
        }
    }

    /**
     * Category entry from the server; checked is screen state, and the item click handler keeps it
     * true on at most one entry.
     */
    class FabuType {
        private boolean checked;
        private int id;
        private String name;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
