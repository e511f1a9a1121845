/*
 * Shows one user's profile as a scrolling list inside a one-page ViewPager. On every resume,
 * iniData parses a JSON row template from the app assets and then requests the user by uid. onNext
 * fills each row's value from the returned Gson tree mObject, choosing the section by row type
 * through list1, and then rebuilds the ListView adapter and the pager. ListAdapter picks a row
 * layout per row, and its helpers handleTitle and handleClick read mObject for section counts and
 * open detail screens. An empty interest section shows an invitation tag whose click sends a
 * signed request through sendasking.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.StrokeTextView;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserInfoActivity extends BaseActivity {
    @Bind(R.id.tv_user_dot1)
    ImageView tvUserDot1;
    @Bind(R.id.tv_user_dot2)
    ImageView tvUserDot2;

    /**
     * Row template parsed from the asset on each resume. onNext writes values into these same
     * objects and may rename the bwh row, and ListAdapter holds this list by reference.
     */
    List<Item> list2 = null;
    /**
     * Response from getUser as nested LinkedTreeMaps, with JSON numbers given as Double. It is set
     * only in onNext, before any adapter that reads it is attached.
     */
    LinkedTreeMap mObject;
    /**
     * Section names of the response, indexed by row type minus one: type 1 reads userData, type 2
     * contact, type 3 baseInfo, and so on up to type 11 marriageView. The order matches the cases
     * in handleTitle.
     */
    String[] list1 = new String[]{"userData", "contact", "baseInfo", "interest", "otherInfo", "bodyInfo", "liveInfo", "choosingInfo",
            "familyStatus", "lovePlanning", "marriageView"};
    /**
     * First visible row, saved whenever scrolling stops and restored after each rebuild so a
     * return to this screen keeps its place.
     */
    int lastScrowPosition;
    /**
     * Built in code rather than taken from the layout, and reused across resumes as the pager's
     * only page.
     */
    ListView listView1;
    /**
     * Profile id from the intent extra "uid", or -1 when it is absent. It is sent with getUser and
     * passed on to the detail and topic screens.
     */
    int uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Must follow setContentView, because the binder looks up both ImageViews in the inflated
        // layout and fails if either id is missing.
        ButterKnife.bind(this);
        vp = (ViewPager) findViewById(R.id.vp_user_info);
        uid = getIntent().getIntExtra("uid", -1);
        setCenter("个人档案");
        setLeftBtn("");

        // Created once here, and onNext only swaps its adapter, so the scroll listener set below
        // survives every refresh.
        listView1 = new ListView(activity);
        listView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView1.setDividerHeight(0);
        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is recorded, so positions passed during a fling are not
                // saved.
                if (scrollState == SCROLL_STATE_IDLE) {
                    lastScrowPosition = listView1.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Pages for UserInfoVPAdapter. onNext rebuilds it holding listView1 alone, so the pager has
     * one page once data arrives.
     */
    List<View> vpList;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the template and the user on every resume, so returning from a detail screen
        // shows current data.
        iniData();

    }

    /**
     * Loads the template synchronously, then fetches the user asynchronously. Row values are
     * filled only in onNext, after list2 has been set here.
     */
    private void iniData() {

        Gson gson = new Gson();
        try {

            // A read or parse failure is only printed, and list2 keeps its previous value.
            list2 = gson.fromJson(convertStreamToString(activity.getResources().getAssets().open("info_s_1.txt")), new TypeToken<List<Item>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fetches the profile with the stored access token and uid. onNext casts the result to
        // LinkedTreeMap.
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getUser(UserInfoManager.getAccesstoken(), uid), new TypeToken<Object>() {
                }, new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 404 code taken from the error message closes the screen. Any other
                        // error shows the extracted message as a toast and leaves the current list
                        // in place.
                        if (JsonHandler.getResponseCode(e.getMessage()) == 404) {
                            finish();
                        } else {
                            MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // Fills each template row from its section. Type 1 reads section[key]
                        // directly, type 2 reads section[key]["value"], and types 3 and above read
                        // section["list"][key].
                        mObject = (LinkedTreeMap) o;
                        for (int i = 0; i < list2.size(); i++) {
                            Item object = list2.get(i);
                            if (object.type == 1) {
                                object.value = (String) ((LinkedTreeMap) mObject.get(list1[object.type - 1])).get(object.key);
                            } else if (object.type == 2) {
                                // A JSON number arrives as Double, so the String cast throws
                                // ClassCastException and the fallback converts it instead, for
                                // example 3.0 becomes "3". Other failures, such as a missing map,
                                // are printed and leave value unchanged.
                                try {
                                    object.value = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get(list1[object.type - 1])).get(object.key)).get("value");
                                } catch (ClassCastException e) {
                                    try {
                                        object.value = ((int) ((double) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get(list1[object.type - 1])).get(object.key)).get("value")) + "");
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    // Same numeric fallback as for type 2, but these rows sit
                                    // inside the section's "list" map.
                                    object.value = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get(list1[object.type - 1])).get("list")).get(object.key);

                                } catch (ClassCastException e) {
                                    try {
                                        object.value = ((int) ((double) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get(list1[object.type - 1])).get("list")).get(object.key)) + "");
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // Gender stays "0" when there is no gender row or its value is null.
                        String gender = "0";
                        for (Item item : list2) {
                            if (item.key.equals("gender")) {
                                gender = item.value == null ? "0" : item.value;
                                break;
                            }
                        }
                        // For gender "0" the bwh row is replaced by the body_type_txt row
                        if (gender.equals("0")) {
                            for (Item item : list2) {
                                if (item.key.equals("bwh_b_txt")) {
                                    // The key is renamed before the lookup below, so the value
                                    // comes from body_type_txt. The renamed row also skips the
                                    // b-w-h join in getView, which matches bwh_b_txt only.
                                    item.key = "body_type_txt";
                                    item.istitle = false;
                                    item.title = "体型";
                                    item.value = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("bodyInfo")).get("list")).get(item.key);
                                    break;
                                }
                            }
                        }
                        // Wraps the same list2 in a new adapter. setSelection then returns to the
                        // row saved by the scroll listener.
                        listView1.setAdapter(new ListAdapter(list2));
                        listView1.setSelection(lastScrowPosition);
                        vpList = new ArrayList<>();
                        vpList.add(listView1);
                        // Attaching a new pager adapter makes the ViewPager add listView1 again
                        // through instantiateItem.
                        vp.setAdapter(new UserInfoVPAdapter());

                    }
                }

        );
    }

    /**
     * Found in onCreate, and given a new UserInfoVPAdapter after each successful load.
     */
    ViewPager vp;


    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks
     * disappear, which JSON text tolerates. The stream is closed in finally. On a read error the
     * exception is printed and the text read so far is returned.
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

    void sendasking() {
        // Whole seconds since the epoch. The same string is both signed and sent, so the two
        // always agree.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Request signature: MD5 over token, uid, type, timestamp and the app secret
        String signature =
                MD5.GetMD5Code(UserInfoManager.getAccesstoken() + getIntent().getIntExtra("uid", -1) + "6" + time + "YOUR_SIGN_SECRET");
        // The literal 6, the uid and time here must equal the values concatenated into the
        // signature above, or the signature no longer matches the request.
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendAsking(UserInfoManager.getAccesstoken(), 6,
                getIntent().getIntExtra("uid", -1), time, signature), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object o) {
                MyToast.showText(activity, "邀请成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets up the right-hand text of a header row. It is hidden for types 1 and 3 and shown
     * otherwise. A click opens TopicActivity for type 4 and UserInfoDetailActivity for any other
     * type, passing type, mObject, uid and the name and avatar extras this screen received.
     * getView may change the visibility after this call.
     */
    private void handleClick(final Item item, TextView tv) {

        if (item.type == 1 || item.type == 3) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item.type == 4) {
                    startActivity(new Intent(activity, TopicActivity.class).putExtra("uid", uid));
                } else {

                    // mObject goes along whole as an intent extra, so the detail screen reads the
                    // same tree this screen loaded.
                    startActivity(new Intent(activity, UserInfoDetailActivity.class).putExtra("type", item.type).putExtra("object", mObject).putExtra("uid", uid).putExtra("name", getIntent().getStringExtra("name")).putExtra("avatar",getIntent().getStringExtra("avatar")));
                }
            }
        });
    }

    /**
     * Puts the section icon and title on a header row. Type 1 shows the plain title. Types 2 to 11
     * append the section's total_count in full-width brackets, read as Double and cast to int, so
     * a title "X" with 5.0 shows "X（5）". Any other type leaves the layout's text and icon
     * untouched.
     */
    private void handleTitle(Item item, TextView tv) {
        switch (item.type) {
            case 1:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert, 0, 0, 0);
                tv.setText(item.title);
                break;
            case 2:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_contact, 0, 0, 0);
                int total_count = (int) ((double) ((LinkedTreeMap) mObject.get("contact")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 3:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_base, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("baseInfo")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 4:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_intrest, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("interest")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 5:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_other, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("otherInfo")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 6:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_body, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("bodyInfo")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 7:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_living, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("liveInfo")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 8:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_chioce, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("choosingInfo")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 9:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_home, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("familyStatus")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 10:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_love, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("lovePlanning")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
            case 11:
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_marrige, 0, 0, 0);
                total_count = (int) ((double) ((LinkedTreeMap) mObject.get("marriageView")).get("total_count"));
                tv.setText(item.title + "（" + total_count + "）");
                break;
        }
    }

    /**
     * Serves the views in vpList, adding each to the container on demand and removing it on
     * destroy. instantiateItem returns the view itself, which is why isViewFromObject compares by
     * identity.
     */
    class UserInfoVPAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return vpList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(vpList.get(position));
            return vpList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(vpList.get(position));
        }
    }

    /**
     * One template row, filled by Gson from the asset. title and key name the row, type picks its
     * section from 1 to 11, and istitle marks section headers. value is filled from the response
     * in onNext.
     */
    private class Item {
        String title;
        String key;
        String value;
        int type;
        boolean istitle;
    }

    /**
     * Holds the given list by reference, so the values and renames made in onNext before
     * setAdapter are what it shows.
     */
    class ListAdapter extends BaseAdapter {
        List<Item> mlist;

        public ListAdapter(List<Item> list) {
            mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Maps rows to layouts: 1 for headers, 2 for the type 1 certificate row, 3 for the type 4
         * interest tags, and 0 for every other field. getView inflates a new view on every call,
         * so these numbers only choose its branch.
         */
        @Override
        public int getItemViewType(int position) {

            return mlist.get(position).istitle ? 1 : mlist.get(position).type == 1 ? 2 : mlist.get(position).type == 4 ? 3 : 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final Item item = mlist.get(position);
            View view;
            // For header rows, handleTitle and handleClick run first, so the checks below can
            // override the visibility of the right-hand text.
            if (getItemViewType(position) == 1) {
                view = LayoutInflater.from(activity).inflate(R.layout.user_info_item_title, null);
                TextView title = (TextView) view.findViewById(R.id.tv_info_title_left);
                TextView content = (TextView) view.findViewById(R.id.tv_info_title_right);
                handleTitle(item, title);
                handleClick(item, content);
                // The first row shows auth_level from userData, cast to String, in the cert view
                // and hides the right-hand text.
                if (position == 0) {
                    view.findViewById(R.id.tv_info_title_cert).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_info_title_cert)).setText((String) ((LinkedTreeMap) mObject.get("userData")).get("auth_level"));
                    content.setVisibility(View.GONE);
                } else if (item.key.equals("baseInfo")) {
                    // The base info header never shows the right-hand text, whatever handleClick
                    // set for its type, and its cert view is hidden.
                    content.setVisibility(View.GONE);
                    view.findViewById(R.id.tv_info_title_cert).setVisibility(View.GONE);
                } else if (item.key.equals("interest")) {
                    view.findViewById(R.id.tv_info_title_cert).setVisibility(View.GONE);
                    // An absent or empty interest list hides the right-hand text. Otherwise the
                    // text keeps the visibility handleClick gave it.
                    ArrayList<String> objects = (ArrayList<String>) ((LinkedTreeMap) mObject.get("interest")).get("list");
                    if (objects == null || objects.size() == 0) {
                        content.setVisibility(View.GONE);
                    }

                } else {
                    view.findViewById(R.id.tv_info_title_cert).setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                }


            } else if (getItemViewType(position) == 2) {
                view = LayoutInflater.from(activity).inflate(R.layout.user_info_item_cert, null);
                TextView tvID = (TextView) view.findViewById(R.id.tv_user_detail_id_cert);
                StrokeTextView tvBeauty = (StrokeTextView) view.findViewById(R.id.tv_user_detail_beauty);
                TextView tvBeautyCert = (TextView) view.findViewById(R.id.tv_user_detail_beauty_cert);
                TextView tvVoice = (TextView) view.findViewById(R.id.tv_user_detail_voice_cert);


                // Flags and score are JSON numbers read as Double and truncated. For example,
                // is_id_auth 1.0 gives 1 and marks the ID as checked, while 0 keeps the default
                // styling.
                LinkedTreeMap object = (LinkedTreeMap) mObject.get("userData");
                int id = (int) ((double) object.get("is_id_auth"));
                int beauty = (int) ((double) object.get("average_face_score"));
                int voice = (int) ((double) object.get("is_voice"));
                if (id > 0) {
                    tvID.setTextColor(Color.BLACK);
                    tvID.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_cert_id_checked, 0, 0);
                }
                tvBeauty.setText(beauty + "");
                // A score of 82.6 shows "82" in yellow with a black border, and a score of 0 shows
                // "0" with a grey border.
                if (beauty > 0) {
                    tvBeauty.setTextColor(Color.parseColor("#ffe404"));
                    tvBeautyCert.setTextColor(Color.BLACK);
                    tvBeauty.setBorderColor(Color.BLACK);
                } else {
                    tvBeauty.setBorderColor(Color.parseColor("#cccccc"));
                }
                if (voice > 0) {
                    tvVoice.setTextColor(Color.BLACK);
                    tvVoice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_cert_voice_checked, 0, 0);
                }
            } else if (getItemViewType(position) == 3) {
                // A missing interest section or list leaves interests null after the exception is
                // printed. The empty case below then falls back to the invitation tag.
                ArrayList<String> interests = null;
                try {
                    interests = (ArrayList<String>) ((LinkedTreeMap) mObject.get("interest")).get("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (interests == null || interests.size() == 0) {
                    ArrayList<String> list = new ArrayList<>();
                    // The placeholder stands in for the missing list, so the tag cloud still shows
                    // one tag, which the click handler recognises by its text.
                    list.add("邀请填写");
                    interests = list;
                }
                final ArrayList<String> objects = interests;

                TagCloudLayout gridView = (TagCloudLayout) LayoutInflater.from(activity).inflate(R.layout.user_info_item_grid, null);
                // Only the invitation tag reacts to clicks, and real interest tags do nothing.
                gridView.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        if (objects.get(position).equals("邀请填写")) {
                            sendasking();
                        }
                    }
                });
                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // At most 8 tags are shown, so 11 interests show only the first 8.
                        return objects.size() <= 8 ? objects.size() : 8;
                    }

                    @Override
                    public Object getItem(int position) {
                        return objects.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        TextView textView;
                        // Reuses a recycled tag view through the TextView stored in its tag, so
                        // findViewById runs only for newly inflated views.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(activity).inflate(R.layout.tagview, null);
                            textView = (TextView) convertView.findViewById(R.id.tag_btn);
                            textView.setSingleLine();
                            convertView.setTag(textView);
                        } else {
                            textView = (TextView) convertView.getTag();
                        }
                        textView.setText(objects.get(position).length() > 4 ? objects.get(position).substring(0, 4) : objects.get(position));
                        // Labels longer than 4 characters are cut to their first 4, so "ABCDEF"
                        // shows "ABCD". The 4-character placeholder is never cut and still matches
                        // here.
                        if (objects.get(position).equals("邀请填写")) {
                            textView.setBackgroundResource(R.drawable.interest_bg_yellow);
                        } else {
                            textView.setBackgroundResource(R.drawable.interest_bg_white);
                        }
                        return convertView;
                    }
                });
                view = gridView;
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.user_info_item, null);
                TextView title = (TextView) view.findViewById(R.id.tv_info_left);
                TextView content = (TextView) view.findViewById(R.id.tv_info_right);

                title.setText(item.title);
                // An empty value and the placeholder value both show the placeholder in grey
                // #666666, and any real value shows in black.
                if (TextUtils.isEmpty(item.value) || item.value.equals("未填写")) {
                    content.setText("未填写");
                    content.setTextColor(Color.parseColor("#666666"));
                } else {
                    content.setTextColor(Color.BLACK);
                    content.setText(item.value);
                }
                // Runs after the generic branch and overrides it: "0" shows 男, "1" shows 女, and
                // anything else, including null, shows the placeholder.
                if ("gender".equals(item.key)) {
                    if ("0".equals(item.value)) {
                        content.setText("男");
                    } else if ("1".equals(item.value)) {
                        content.setText("女");
                    } else {
                        content.setTextColor(Color.parseColor("#666666"));
                        content.setText("未填写");
                    }
                }

                // The joins below run only for a non-empty value that is not the placeholder, and
                // they replace the text set above.
                if (item.type == 3 && !TextUtils.isEmpty(item.value)) {
                    if ("origin_city_text".equals(item.key) && !"未填写".equals(item.value)) {
                        String key = "origin_province_text";
                        // A type 3 city row is shown after the province from baseInfo's list with
                        // no separator, so province "A" and city "B" give "AB".
                        String value1 = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("baseInfo")).get("list")).get(key);
                        content.setText(value1 + item.value);
                    }
                } else if (item.type == 6 && !TextUtils.isEmpty(item.value)) {
                    if ("bwh_b_txt".equals(item.key) && !"未填写".equals(item.value)) {
                        // Reads all three measures from bodyInfo's list and joins them with "-",
                        // so 85, 60 and 88 give "85-60-88". This is reached only when the row was
                        // not renamed to body_type_txt.
                        String bString = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("bodyInfo")).get("list")).get("bwh_b_txt");
                        String wString = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("bodyInfo")).get("list")).get("bwh_w_txt");
                        String hString = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("bodyInfo")).get("list")).get("bwh_h_txt");
                        content.setText(bString + "-" + wString + "-" + hString);
                    }
                } else if (item.type == 8 && !TextUtils.isEmpty(item.value)) {

                    // Choosing-info ranges pair each row's end value with its start value, so age
                    // start 25 and end 30 show "25~30". City and origin city are instead prefixed
                    // by their province with no separator.
                    if ("age_end_txt".equals(item.key) && !"未填写".equals(item.value)) {
                        String value1 = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("age_start_txt");
                        content.setText(value1 + "~" + item.value);
                    } else if ("stature_end_txt".equals(item.key) && !"未填写".equals(item.value)) {
                        String value1 = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("stature_start_txt");
                        content.setText(value1 + "~" + item.value);
                    } else if ("diploma_end_txt".equals(item.key) && !"未填写".equals(item.value)) {
                        String value1 = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("diploma_start_txt");
                        content.setText(value1 + "~" + item.value);
                    } else if ("origin_city_text".equals(item.key) && !"未填写".equals(item.value)) {
                        String value1 = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("origin_province_text");
                        content.setText(value1 + item.value);
                    } else if ("city_text".equals(item.key) && !"未填写".equals(item.value)) {
                        String value1 = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("province_text");
                        content.setText(value1 + item.value);
                    } else if ("monthly_income_end_txt".equals(item.key) && !"未填写".equals(item.value)) {
                        String value1 = (String) ((LinkedTreeMap) ((LinkedTreeMap) mObject.get("choosingInfo")).get("list")).get("monthly_income_start_txt");
                        content.setText(value1 + "~" + item.value);
                    }
                }


            }
            return view;
        }
    }
}
