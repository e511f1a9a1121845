/*
 * Shows one post's detail screen: a header card with the post, three tabs listing likes, spreads
 * and comments, and a comment input. onCreate wires the views and fetches the post; that response
 * fills the card, writes the tab counts and checks a tab. Checking a tab runs select, which resets
 * paging and calls getData to load the first page through getComment or getZhanOrSpread. The
 * scroll listener asks for further pages while flag is 0, and each page response sets flag back to
 * 0. The card's action callback, the send button and the title button post requests, then reload
 * the tab they affect if it is showing.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.CommentListAdapter;
import com.garravex.wangwangpei.adapter.ZhanListAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Comment;
import com.garravex.wangwangpei.domain.QuanListItem;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;
import com.garravex.wangwangpei.widget.AlignRadioButton;
import com.garravex.wangwangpei.widget.CardView;
import com.garravex.wangwangpei.widget.EditLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class DynamicActivity extends BaseActivity {
    @Bind(R.id.layout_dynamic)
    FrameLayout layoutDynamic;
    @Bind(R.id.radiogroup_dynamic)
    RadioGroup radiogroupDynamic;
    @Bind(R.id.carview_dynamic)
    CardView carviewDynamic;
    @Bind(R.id.rb_dynamic_zhan)
    AlignRadioButton rbDynamicZhan;
    @Bind(R.id.rb_dynamic_spread)
    AlignRadioButton rbDynamicSpread;
    @Bind(R.id.rb_dynamic_comments)
    AlignRadioButton rbDynamicComments;
    /**
     * onPause releases this card's player inside its own try block, so a null value here only
     * makes that block fail quietly.
     */
    CardView miniCard;
    MediaPlayer lastPlayer;
    /**
     * Keeps the header at position 0 and the load-more footer at the end, while its adapter is
     * swapped among the loading, no-data, comment and user adapters.
     */
    ListView listview;
    /**
     * loading的ListViewadapter
     */
    private LoadingAdapter loadingAdapter;
    /**
     * noData的ListViewadapter
     */
    private NoDataAdapter noDataAdapter;
    /**
     * The tag on its EditText carries the parent comment pid for a reply, or 0 for a top-level
     * comment.
     */
    public EditLayout editLayout;
    /**
     * Spread dialog; it is built on first use and then reused.
     */
    private Dialog dialog;
    /**
     * Built on the first tap of the title button and then reused, so the choice between delete and
     * report is fixed at that tap.
     */
    private Dialog report;
    /**
     * 加载更多
     */
    private View footer;
    /**
     * Wraps the comments list passed in; clearList and addList change what the list view shows.
     */
    private CommentListAdapter commentListAdapter;
    private ZhanListAdapter zhanListAdapter;
    /**
     * 评论的帖子id
     */
    private int pid = 0;
    /**
     * 动态的tid号
     */
    private int tid;
    /**
     * 某条动态的类
     */
    private QuanListItem tie;
    /**
     * 评论存储列表集合
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * 赞和扩散用户列表集合
     */
    private List<UserinfoEntity> users = new ArrayList<>();

    /**
     * 分页的偏移值
     */
    private int offset = 5;
    /**
     * 分页的大小
     */
    private int size = 5;
    /**
     * 页数
     */
    private int page = 1;
    /**
     * 记录当前列表的状态
     */
    private int currentIndex;
    /**
     * It is set to 1 when a page request starts and back to 0 when a page arrives, so one scroll
     * past the end sends only one request.
     */
    private int flag = 1;// 0,滑到底部时可以加载更多，1，不可加载更多
    private BaiduLocationManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // Keeps the loading state until the detail response calls showContent, or netError on
        // failure.
        loading();
        setCenter("动态详情");
        setLeftBtn("");
        // The header is inflated separately and bound with ButterKnife. All @Bind fields therefore
        // resolve inside layout_dynamicheader, not inside activity_dynamic.
        View view = View.inflate(this, R.layout.layout_dynamicheader, null);
        ButterKnife.bind(this, view);
        footer = View.inflate(activity, R.layout.layout_loadmore, null);
        // Hidden until a first page comes back full.
        footer.setVisibility(View.GONE);
        commentListAdapter = new CommentListAdapter(this, comments);
        zhanListAdapter = new ZhanListAdapter(this, users);
        noDataAdapter = new NoDataAdapter();
        loadingAdapter = new LoadingAdapter();

        listview = (ListView) findViewById(R.id.listview_dynamic);
        // The header and footer are added before any adapter is set. Because the header takes
        // position 0, every item-click handler subtracts 1 to index its data list.
        listview.addHeaderView(view);
        listview.addFooterView(footer);
        // tid falls back to 1 when the intent carries no "tid" extra.
        tid = getIntent().getIntExtra("tid", 1);
        commentListAdapter.setTid(tid);
        setRightBtn(R.drawable.icon_right_more);
        manager = new BaiduLocationManager(this);
        radiogroupDynamic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps tabs to indexes: 0 likes, 1 spreads, 2 comments. getData, NoDataAdapter and
                // the reload checks in the callbacks use the same meaning for currentIndex.
                switch (checkedId) {
                    case R.id.rb_dynamic_zhan:
                        select(0);
                        break;
                    case R.id.rb_dynamic_spread:
                        select(1);
                        break;
                    case R.id.rb_dynamic_comments:
                        select(2);
                        break;
                }
            }
        });
        editLayout = new EditLayout(activity, R.id.layout_emoji);
        editLayout.setOnSendClickListener(new EditLayout.OnSendClickListener() {
            @Override
            public void onSendClickListener(String emoji) {
                Tools.hideKeyBoard(activity, editLayout.getEditText());
                // The trim check rejects text made only of whitespace, which the first check alone
                // would let through.
                if (TextUtils.isEmpty(editLayout.getEditText().getText().toString()) || TextUtils.isEmpty(editLayout.getEditText().getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "内容不能为空.", Toast.LENGTH_LONG).show();
                } else {
                    long time = System.currentTimeMillis();
                    // A tap on a comment sets the tag to that comment's pid, and a successful send
                    // resets it to 0. While the tag is null, pid keeps its previous value, which
                    // starts at 0.
                    if (editLayout.getEditText().getTag() != null) {
                        pid = (int) editLayout.getEditText().getTag();
                    }
                    // The MD5 signature covers the access token, tid, pid, text and millisecond
                    // time in that order. The same values are sent in the request.
                    String sign = UserInfoManager.getAccesstoken() + tid + pid + editLayout.getEditTextStr() + time + "SIGN_SECRET_PLACEHOLDER";
                    RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendForumPost(UserInfoManager.getAccesstoken(), tid, pid, editLayout.getEditTextStr(), time, MD5.GetMD5Code(sign)), new TypeToken<Object>() {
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
                            // Only the comments tab is reloaded here; the other tabs fetch fresh
                            // data when they are selected.
                            if (currentIndex == 2) {
                                select(currentIndex);
                            }
                            editLayout.getEditText().setText("");
                            editLayout.getEditText().setHint("评一评");
                            // Resetting the tag to 0 makes the next send a top-level comment
                            // again.
                            editLayout.getEditText().setTag(0);
                            // The count is parsed from the tab text, so "7" becomes "8". This
                            // relies on the detail response having written a plain integer there.
                            int replies = Integer.valueOf(rbDynamicComments.getText().toString());
                            rbDynamicComments.setText(replies + 1 + "");
                            Tools.hideKeyBoard(activity, editLayout.getEditText());
                            Toast.makeText(activity.getApplicationContext(), "发送成功.", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        });
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getForumDetail(UserInfoManager.getAccesstoken(), tid), new TypeToken<QuanListItem>() {
        }, new Subscriber<QuanListItem>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                netError();
                // Code 512 turns the generic network-error view into a "deleted" notice: the sub
                // text changes, the main line is hidden and the no-data icon is shown.
                if (JsonHandler.getRespose(e.getMessage()).getCode() == 512) {
                    TextView tv_neterror = (TextView) vNetworkError.findViewById(R.id.tv_neterror);
                    TextView tv_neterror_sub = (TextView) vNetworkError.findViewById(R.id.tv_neterror_sub);
                    tv_neterror_sub.setText("该动态已被删除!");
                    tv_neterror.setVisibility(View.GONE);
                    ImageView img_neterror = (ImageView) vNetworkError.findViewById(R.id.img_neterror);
                    img_neterror.setImageResource(R.drawable.icon_nodata);
                }
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(QuanListItem tiezi) {
                carviewDynamic.uid = tiezi.getUid();
                carviewDynamic.setAvatar(tiezi.getAvatar());
                ImageUtil.setVip(carviewDynamic.ivVip, tiezi.getVip_level());
                carviewDynamic.setName(tiezi.getUsername());
                // An iflike of 1 means the current user already liked the post, so the button
                // offers "取消".
                if (tiezi.getIflike() == 1) {
                    carviewDynamic.tvZan.setText("取消");
                } else {
                    carviewDynamic.tvZan.setText("赞");
                }
                if (tiezi.getSubject() != null) {
                    carviewDynamic.setText(tiezi.getSubject());
                }
                carviewDynamic.setTime(DateFomatUtil.timeToText(tiezi.getCreate_time()));
                if (tiezi.getAttach() != null) {
                    // Only the first attachment is checked for type 2. If it is a voice clip, only
                    // that clip is shown, with its path and seconds. Otherwise one attachment
                    // becomes a single image and several become a grid of paths and uids. showFlag
                    // is true only when fid is 5.
                    if (tiezi.getAttach().get(0).getType() == 2) {
                        carviewDynamic.setVoice(tiezi.getAttach().get(0).getPath(), tiezi.getAttach().get(0).getSec());
                    } else {
                        if (tiezi.getAttach().size() == 1) {
                            carviewDynamic.setImage(activity, tiezi.getAttach().get(0).getPath());
                        } else {
                            List<String> paths = new ArrayList<String>();
                            List<Integer> uids = new ArrayList<Integer>();
                            for (QuanListItem.AttachEntity entity : tiezi.getAttach()) {
                                paths.add(entity.getPath());
                                uids.add(entity.getUid());
                            }
                            boolean showFlag = tiezi.getFid() == 5;
                            carviewDynamic.setImages(activity, paths, showFlag, uids);
                        }
                    }
                }
                int likes = tiezi.getLikes();
                int trans = tiezi.getTransform_count();
                int replies = tiezi.getReplies();
                // Picks the first tab by priority: comments if there are replies, else likes if
                // there are any, else spreads. performClick checks the radio button, so the group
                // listener runs select and starts a load. This happens before the counts are
                // written below.
                if (replies != 0) {
                    rbDynamicComments.performClick();
                } else if (likes != 0) {
                    rbDynamicZhan.performClick();
                } else {
                    rbDynamicSpread.performClick();
                }
                carviewDynamic.setLocation(tiezi.getAddress());
                carviewDynamic.setJob(tiezi.getJob_name());
                // The counts are written as plain integers because later handlers parse them back
                // from the text.
                rbDynamicZhan.setText(likes + "");
                rbDynamicSpread.setText(trans + "");
                rbDynamicComments.setText(replies + "");
                // Runs after the outer attachments are set, so for a spread post it hides them
                // again in favour of the inner card.
                handleInnerCard(carviewDynamic, tiezi);
                // tie is assigned only here. The like, spread and title-button handlers read it.
                tie = tiezi;
                showContent();
                // A second pass with the same priority, using > 0 and falling back to comments.
                // RadioGroup.check does not notify the listener when that id is already checked,
                // so normally this starts no second load.
                if (tie.getReplies() > 0) {
                    radiogroupDynamic.check(R.id.rb_dynamic_comments);
                } else if (tie.getLikes() > 0) {
                    radiogroupDynamic.check(R.id.rb_dynamic_zhan);
                } else if (tie.getTransform_count() > 0) {
                    radiogroupDynamic.check(R.id.rb_dynamic_spread);
                } else {
                    radiogroupDynamic.check(R.id.rb_dynamic_comments);
                }
            }
        });
        // The card reports actions as codes: 1 toggles the like, 3 opens the comment input and 2
        // opens the spread dialog. Any other value does nothing.
        carviewDynamic.setRespone(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                long time = System.currentTimeMillis();
                int zan = Integer.valueOf(rbDynamicZhan.getText().toString());
                if (integer == 1) {
                    // Optimistic update: the text, count and tie change before the request, and
                    // the old values are kept so onError can restore them. Example: 4 likes with
                    // iflike 0 shows 5 and "取消" and sets iflike to 1; a failure puts back 4, "赞"
                    // and 0. Liking and unliking use the same endpoint, signed over token, tid and
                    // time.
                    final int oldZan = zan;
                    final int oldLike = tie.getIflike();
                    if (tie.getIflike() == 1) {
                        carviewDynamic.tvZan.setText("赞");
                        tie.setIflike(0);
                        zan -= 1;
                    } else {
                        carviewDynamic.tvZan.setText("取消");
                        tie.setIflike(1);
                        zan += 1;
                    }
                    rbDynamicZhan.setText(zan + "");
                    String sign = UserInfoManager.getAccesstoken() + tid + time + "SIGN_SECRET_PLACEHOLDER";
                    RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendForumLike(UserInfoManager.getAccesstoken(), tid, time, MD5.GetMD5Code(sign))
                            , new TypeToken<Object>() {
                            }, new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    tie.setIflike(oldLike);
                                    carviewDynamic.tvZan.setText(oldLike == 1 ? "取消" : "赞");
                                    rbDynamicZhan.setText(oldZan + "");
                                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Object o) {
                                    // Reloads the likes list only when that tab is showing, so the
                                    // current user appears in or leaves it.
                                    if (currentIndex == 0) {
                                        select(currentIndex);
                                    }
                                }
                            });

                } else if (integer == 3) {
                    // Switches to the comments tab first (loading it if it was not checked), then
                    // focuses the input and forces the soft keyboard open.
                    rbDynamicComments.performClick();
                    //获取EditText的焦点
                    editLayout.getEditText().requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //显示键盘     InputMethodManager.SHOW_FORCED：强制显示键盘
                    imm.showSoftInput(editLayout.getEditText(), InputMethodManager.SHOW_FORCED);
                } else if (integer == 2) {
                    // The dialog is built once. Its callback reads the tie field when it runs, so
                    // it uses the post that is loaded at that moment.
                    if (dialog == null) {
                        dialog = DialogFactory.createSpreadDialog(activity, tie, new Action1<String>() {
                            @Override
                            public void call(String s) {
                                dialog.dismiss();
                                BDLocation location = UserInfoManager.getLocation();
                                // When this post is itself a spread, its transform_tid is reused
                                // so the new post points at the original. A value of 0 means this
                                // post is the original, so its own tid is used. Example: tid 42
                                // with transform_tid 17 sends 17; tid 42 with transform_tid 0
                                // sends 42.
                                long transform_tid = tie.getTransform_tid();
                                if (transform_tid == 0) {
                                    transform_tid = tie.getTid();
                                }
                                // This request takes its time as a string from Tools.getHttpTime,
                                // unlike the millisecond values used elsewhere. The same string
                                // goes into both the signature and the request.
                                String time = Tools.getHttpTime();
                                Double lon = null, lat = null;
                                String address = null;
                                // With no cached location, longitude, latitude and address are
                                // sent as null.
                                if (location != null) {
                                    lon = location.getLongitude();
                                    lat = location.getLatitude();
                                    address = location.getAddress().address;
                                }
                                String sign = UserInfoManager.getAccesstoken() + s + transform_tid + time + "SIGN_SECRET_PLACEHOLDER";
                                RetrofitManager.httpRequest(DynamicActivity.this, RetrofitManager.getService().sendTextPost(UserInfoManager.getAccesstoken(), s, transform_tid, tie.getFid()
                                        , null, lon, lat, address, UserInfoManager.getUserInfo(activity).getCity_name(), time, MD5.GetMD5Code(sign)), new TypeToken<Object>() {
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
                                        // Reloads the spread list only when it is showing. The
                                        // counter is then bumped from its tab text, the same way
                                        // comments are counted.
                                        if (currentIndex == 1) {
                                            select(currentIndex);
                                        }
                                        int s = Integer.valueOf(rbDynamicSpread.getText().toString());
                                        rbDynamicSpread.setText(s + 1 + "");
                                        Toast.makeText(activity.getApplicationContext(), "扩散成功..", Toast.LENGTH_LONG).show();
                                        Tools.hideKeyBoard(activity, editLayout.getEditText());
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                    dialog.show();
                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging runs only while the footer is visible (the last page was full) and flag
                // is 0. totalItemCount includes the header and footer. Example: header + 10 rows +
                // footer = 12; with firstVisibleItem 5 and 6 visible, 11 >= 11, so the next page
                // loads. flag is set to 1 first so further scroll events wait for the response.
                if (footer.getVisibility() == View.VISIBLE) {
                    if (flag == 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        flag = 1;
                        page++;
                        Log.d("onscroll", "到底了");
                        getData();
                    }
                }
            }
        });
    }

    /**
     * Stops, resets and releases both cards' players. Each card has its own try block, so a
     * failure on the first, such as a missing player, still lets the second run; exceptions are
     * ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            carviewDynamic.getPlayer().stop();
            carviewDynamic.getPlayer().reset();
            carviewDynamic.getPlayer().release();
        } catch (Throwable e) {
        }
        try {
            miniCard.getPlayer().stop();
            miniCard.getPlayer().reset();
            miniCard.getPlayer().release();
        } catch (Throwable e) {
        }

    }

    /**
     * On a touch down, hides the keyboard and emoji panel when EditLayout says the touch is away
     * from the input, and hides the options layout when the touch falls outside layoutExpend. The
     * event then goes through the normal dispatch. For other actions, passing it to the window and
     * then to onTouchEvent matches what Activity does for events that are not a touch down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (editLayout.isShouldHideInput(v, ev)) {
                MyLog.i("hide", "true");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    editLayout.setFaceLayouVisibility(View.GONE);
                }
            }
            if (!inRangeOfView(carviewDynamic.layoutExpend, ev)) {
                carviewDynamic.layoutOptions.setVisibility(View.INVISIBLE);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the event's x and y with the view's rectangle on screen, and counts the edges as
     * inside. Example: a view at (100, 200) that is 50 wide and 40 high covers x 100–150 and y
     * 200–240, so x 151 is outside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * 选择未选中项时刷新所有数据
     *
     * @param index
     */
    private void select(final int index) {
        // The loading adapter goes in first so the old rows disappear while the request runs.
        // currentIndex is set before getData so the response guards compare against the new tab.
        // Page goes back to 1, and the footer is hidden so paging waits for a full first page.
        listview.setAdapter(loadingAdapter);
        flag = 0;
        page = 1;
        currentIndex = index;
        footer.setVisibility(View.GONE);
        switch (index) {
            case 0:
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the header and the footer is not a data row, so both are
                        // ignored. Likes and spreads both open the tapped user's detail through
                        // UserDetailChoose.
                        if (view == footer || position == 0) {
                            return;
                        }
                        UserDetailChoose.choose(activity, users.get(position - 1).getUid());
                    }
                });
                getData();
                break;
            case 1:
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (view == footer || position == 0) {
                            return;
                        }
                        UserDetailChoose.choose(activity, users.get(position - 1).getUid());
                    }
                });
                getData();
                break;
            case 2:
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (view == footer || position == 0) {
                            return;
                        }

                        // In the comments tab, tapping a comment makes it the reply target: the
                        // hint shows its username, and the tag stores its pid, which the send
                        // handler copies into pid.
                        editLayout.getEditText().setHint("回复" + comments.get(position - 1).getUsername() + ":");
                        Tools.showKeyBoard(activity, editLayout.getEditText());
                        editLayout.getEditText().setTag(comments.get(position - 1).getPid());// 记录父级点评id
                    }
                });
                getData();
                break;
            default:
                break;
        }
    }

    private void getData() {
        // Indexes 0 and 1 both load user lists; any other index loads comments.
        if (currentIndex == 0 || currentIndex == 1) {
            getZhanOrSpread();
        } else {
            getComment();
        }
    }

    private void getComment() {
        // Asks for one page of comments; offset and size are both 5.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getForumPost(UserInfoManager.getAccesstoken(), tid, offset, size, page), new TypeToken<List<Comment>>() {
        }, new Subscriber<List<Comment>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<Comment> comments) {
                // Discards the response if the user has switched away from the comments tab since
                // the request was sent.
                if (currentIndex != 2) {
                    return;
                }
                // A first page replaces the list. The footer shows only when the page is full (at
                // least offset, i.e. 5), so a short page means there is nothing more to load.
                // Example: 3 comments hide the footer; 5 show it.
                if (page == 1) {
                    commentListAdapter.clearList();
                    if (comments == null || comments.size() < offset) {
                        footer.setVisibility(View.GONE);
                    } else {
                        footer.setVisibility(View.VISIBLE);
                    }
                    listview.setAdapter(commentListAdapter);
                }
                // If a later page comes back null, page is rolled back so a retry asks for the
                // same page, and paging stops by hiding the footer. A non-null page is appended,
                // and flag is reset to allow the next page.
                if (page != 1 && comments == null) {// 如果是加载更多,并且没有数据了
                    page--;
                    footer.setVisibility(View.GONE);
                } else if (comments != null) {
                    commentListAdapter.addList(comments);
                    flag = 0;
                }
            }
        }, false, page);
    }

    private void getZhanOrSpread() {
        // Captures the tab at request time. If currentIndex changes before the response, for
        // example likes to spreads while the likes request is in flight, the response is dropped.
        final int index = currentIndex;
        TypeToken<List<UserinfoEntity>> token = new TypeToken<List<UserinfoEntity>>() {
        };
        Observable<ResponseBody> observable;
        // Index 0 uses the likes endpoint and any other index the spreads endpoint. Both page by
        // size and page, with no offset.
        if (currentIndex == 0) {
            observable = RetrofitManager.getService().getForumLikes(UserInfoManager.getAccesstoken(), tid, size, page);
        } else {
            observable = RetrofitManager.getService().getForumTransforms(UserInfoManager.getAccesstoken(), tid, size, page);
        }
        RetrofitManager.httpRequest(this, observable, token, new Subscriber<List<UserinfoEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<UserinfoEntity> users) {
                if (index != currentIndex) {
                    return;
                }
                if (page == 1) {
                    zhanListAdapter.clearList();
                    // Same full-page rule as comments, using size.
                    if (users == null || users.size() < size) {
                        footer.setVisibility(View.GONE);
                    } else {
                        footer.setVisibility(View.VISIBLE);
                    }

                    listview.setAdapter(zhanListAdapter);
                }
                // A null later page rolls page back, shows "没有更多" and hides the footer.
                if (page != 1 && users == null) {
                    page--;
                    Toast.makeText(activity.getApplicationContext(), "没有更多", Toast.LENGTH_SHORT).show();
                    footer.setVisibility(View.GONE);
                } else if (users != null) {
                    zhanListAdapter.addList(users);
                    flag = 0;
                }
            }
        }, false, page);
    }

    /**
     * BaseActivity hook. It shows a single placeholder row and replaces the click listener with a
     * no-op, so tapping the placeholder does not index into an empty list.
     */
    @Override
    public void nodata() {
        listview.setAdapter(noDataAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                // Nothing happens until the post has loaded and tie is set.
                if (report == null) {
                    if (tie == null) {
                        break;
                    }
                    // The post's owner gets a delete dialog; anyone else gets a report dialog.
                    if (tie.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                        report = DialogFactory.createReportDialog(activity, "删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                report.dismiss();
                                long time = System.currentTimeMillis();
                                // The delete signature covers the token, the post's tid and the
                                // millisecond time.
                                String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + tie.getTid() + time + "SIGN_SECRET_PLACEHOLDER");
                                RetrofitManager.httpRequest(activity, RetrofitManager.getService().delForumThread(UserInfoManager.getAccesstoken(), tie.getTid(), time, sign)
                                        , new TypeToken<Object>() {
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
                                                Toast.makeText(activity.getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
                                                // Result code 100 goes back to the activity that
                                                // started this one, if it asked for a result.
                                                setResult(100);
                                                finish();
                                            }
                                        });
                            }
                        });
                    } else {
                        report = DialogFactory.createReportDialog(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                report.dismiss();
                                // Opens JubaoActivity with type 0 and the post's tid as target_id.
                                startActivity(new Intent(activity, JubaoActivity.class).putExtra("type", 0).putExtra("target_id", tie.getTid()));
                            }
                        });
                    }
                }
                report.show();
                break;
        }
    }

    /**
     * 处理做成card嵌套的形式展示
     *
     * @param mCardView 正常大小的卡片
     * @param item      item对象
     */
    void handleInnerCard(CardView mCardView, QuanListItem item) {
        // For a spread post (transform_info present), the outer card's own image, voice and grid
        // are hidden and its content area is shown. A mini CardView of the original post is then
        // added into innerCard. Tapping it opens another DynamicActivity for the original tid.
        // Without transform_info, innerCard is hidden.
        final QuanListItem.TransformInfoEntity tran = item.getTransform_info();
        if (tran == null) {
            mCardView.innerCard.setVisibility(View.GONE);
        } else {
            mCardView.card_content.setVisibility(View.VISIBLE);
            mCardView.imageView.setVisibility(View.GONE);
            mCardView.layoutVoice.setVisibility(View.GONE);
            mCardView.grid.setVisibility(View.GONE);
            mCardView.innerCard.setVisibility(View.VISIBLE);
            CardView cardView = new CardView(activity);
            cardView.uid = tran.getUid();
            cardView.setMiniMode();// 子卡片显示为迷你模式
            mCardView.addCardView(cardView);
            cardView.setName(tran.getUsername());
            cardView.setText(tran.getSubject());
            cardView.setJob(tran.getJob_name());
            cardView.setAvatar(tran.getAvatar());
            // Here any vip level above 0 just shows the icon, while the outer card goes through
            // ImageUtil.setVip.
            if (tran.getVip_level() > 0) {
                cardView.ivVip.setVisibility(View.VISIBLE);
            } else {
                cardView.ivVip.setVisibility(View.GONE);
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, DynamicActivity.class).putExtra("tid", tran.getTid()));
                }
            });
            handleInnerContent(cardView, item);
        }

    }

    /**
     * 处理内置卡片的内容
     *
     * @param cardView 传入内置卡片
     * @param item     原item
     */
    void handleInnerContent(CardView cardView, final QuanListItem item) {
        // Expects transform_info to be non-null; handleInnerCard calls this only in that case.
        // With no attachments, the content area is hidden.
        final QuanListItem.TransformInfoEntity transInfo = item.getTransform_info();
        final List<QuanListItem.TransformInfoEntity.AttachEntity> attach = transInfo.getAttach();
        if (attach == null || attach.isEmpty()) {
            cardView.card_content.setVisibility(View.GONE);
            return;
        }
        cardView.card_content.setVisibility(View.VISIBLE);
        // A single type 2 attachment becomes a voice clip. Its playing state is restored from the
        // entity, and the listener keeps the isPlaying flag of every attachment in step. Type 3
        // becomes an image. Any other type leaves the content area visible but empty.
        if (attach.size() == 1) {
            QuanListItem.TransformInfoEntity.AttachEntity entity = attach.get(0);
            if (entity.getType() == 2) {
                cardView.setVoice(entity.getPath(), entity.getSec());
                if (entity.isPlaying()) {
                    cardView.playerPlaying();
                } else {
                    cardView.playerOnpause();
                }
                cardView.setVoiceStateChange(new CardView.OnVoiceStateChange() {
                    @Override
                    public void onPlay(MediaPlayer player) {
                        for (QuanListItem.TransformInfoEntity.AttachEntity entity : item.getTransform_info().getAttach()) {
                            entity.setIsPlaying(true);
                        }
                    }

                    @Override
                    public void onPauseOrStop(MediaPlayer player) {
                        for (QuanListItem.TransformInfoEntity.AttachEntity entity : item.getTransform_info().getAttach()) {
                            entity.setIsPlaying(false);
                        }
                    }
                });
            } else if (entity.getType() == 3) {
                cardView.setImage(activity, entity.getPath());
            }
        } else {
            // Two or more attachments become a grid; showFlag is true only when the original's fid
            // is 5. Grid taps only log the tapped path.
            final List<String> entitys = new ArrayList<>();
            List<Integer> uids = new ArrayList<>();
            for (QuanListItem.TransformInfoEntity.AttachEntity entity : attach) {
                entitys.add(entity.getPath());
                uids.add(entity.getUid());
            }
            boolean showFlag = item.getTransform_info().getFid() == 5;
            cardView.setImages(activity, entitys, showFlag, uids);
            cardView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Logger.v("onItemClick" + entitys.get(position));
                }
            });
        }

    }


    /**
     * One-row placeholder shown under the header while a tab loads. Its 10dp top margin is
     * converted to pixels with the display metrics.
     */
    private class LoadingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(activity, R.layout.layout_loading, null);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_pb);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            lp.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10,
                    activity.getResources().getDisplayMetrics());
            progressBar.setLayoutParams(lp);
            return view;
        }
    }

    /**
     * One-row placeholder for an empty tab. Its text is chosen from currentIndex when the row is
     * drawn, and the image gets 20dp of top padding.
     */
    private class NoDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(activity, R.layout.layout_nodata, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_nodata);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_nodata);
            imageView.setPadding(0, DensityUtil.dip2px(activity, 20), 0, 0);
            if (currentIndex == 0) {
                textView.setText("暂时还没有点赞列表");
            } else if (currentIndex == 1) {
                textView.setText("暂时还没有扩散列表");
            } else {
                textView.setText("暂时还没有评论列表");
            }
            return view;
        }
    }
}
