/*
 * Shows one post in detail and lets the user react to it. The post in the "liu" intent extra
 * supplies the tid used to fetch the full post, while its comments load page by page below it.
 * onCreate binds the views, builds the reply editor, registers this activity as the click listener
 * and starts both requests; Subscriber callbacks then update item, commentList and the views.
 * onClick lets load-more through for anyone but sends guests to login before they can like,
 * dislike, reply, collect or share. Replies, likes and dislikes carry an MD5 signature, and the
 * shared fields curentPid and comment_page choose the reply target and the next comment page.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.CommentListAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Attach;
import com.garravex.wangwangpei.domain.Comment;
import com.garravex.wangwangpei.domain.LiuItem;
import com.garravex.wangwangpei.domain.ResponseMessage;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.SocialShareManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;
import com.garravex.wangwangpei.widget.CustomGridView;
import com.garravex.wangwangpei.widget.EditLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class LiuDetailActivity extends BaseActivity {
    @Bind(R.id.tv_wang_tag)
    TextView tvWangTag;
    @Bind(R.id.tv_wang_views)
    TextView tvWangViews;
    @Bind(R.id.tv_wang_time)
    TextView tvWangTime;
    @Bind(R.id.tv_wang_content)
    TextView tvWangContent;
    @Bind(R.id.tv_wang_grid)
    CustomGridView tvWangGrid;
    @Bind(R.id.layout_wang_button)
    LinearLayout layoutWangButton;
    @Bind(R.id.lv_wang_comment)
    ListView lvWangComment;
    @Bind(R.id.iv_wang_collect)
    ImageView ivWangCollect;
    @Bind(R.id.iv_wang_wang)
    ImageView ivWangWang;
    @Bind(R.id.iv_wang_share)
    ImageView ivWangShare;
    @Bind(R.id.tv_wang_shake)
    TextView tvWangShake;
    @Bind(R.id.tv_wang_bite)
    TextView tvWangBite;
    @Bind(R.id.layout_wang_bottom)
    LinearLayout layoutWangBottom;
    /**
     * Not bound by annotation: it is built by hand in onCreate around R.id.layout_edit and stays
     * hidden until a reply starts.
     */
    EditLayout editLayout;
    @Bind(R.id.tv_wang_loadmore)
    TextView tvWangLoadmore;


    /**
     * The post being shown. It is first taken from the intent, then replaced by the server copy in
     * requestData, and changed in place by the collect, like and dislike results.
     */
    LiuItem item;

    /**
     * Page size sent with every comment request, also used to tell when the last page has arrived.
     * comment_page starts at 1 and is stepped back after a failed load, so the next tap retries
     * the same page.
     */
    int comment_size = 20;
    int comment_page = 1;

    List<Comment> commentList = new ArrayList<>();

    CommentListAdapter commentListAdapter;
    /**
     * Shared by the grid adapter, which computes it when it creates a cell, and by the click
     * listener, which passes it to the big-picture screen as both width and height. It stays 0
     * until the first cell has been created.
     */
    int wangGridItemWith; //图片宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wang_detail);
        // Must follow setContentView so the lookups can find the inflated views.
        ButterKnife.bind(this);
        loading();
        setLeftBtn("");
        // item must be non-null from here on, since both requests at the end of onCreate read its
        // tid.
        item = (LiuItem) getIntent().getSerializableExtra("liu");
        editLayout = new EditLayout(activity, R.id.layout_edit);
        editLayout.getView().setVisibility(View.GONE);
        // Path for the send button. The IME send action set in wangwangwang runs the same empty
        // check, so either path posts only non-empty text.
        editLayout.setOnSendClickListener(new EditLayout.OnSendClickListener() {
            @Override
            public void onSendClickListener(String text) {
                if (TextUtils.isEmpty(editLayout.getEditText().getText().toString()))
                    Toast.makeText(getApplicationContext(), "内容不能为空.", Toast.LENGTH_LONG).show();
                else requestWangWang();
            }
        });

        tvWangShake.setOnClickListener(this);
        tvWangBite.setOnClickListener(this);
        tvWangLoadmore.setOnClickListener(this);
        ivWangCollect.setOnClickListener(this);
        ivWangShare.setOnClickListener(this);
        ivWangWang.setOnClickListener(this);

        // The two requests run independently and either may finish first; the comment list does
        // not depend on refreshView.
        requestData();
        requsetComments();
    }


    /**
     * On a finger-down, a touch that editLayout.isShouldHideInput judges to be outside the editor
     * closes the editor and the keyboard and brings back the bottom action bar. The event is then
     * dispatched normally. Other actions are offered to the window first and count as handled if
     * it consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (editLayout.isShouldHideInput(v, ev)) {
                MyLog.i("hide", "true");
                editLayout.getView().setVisibility(View.GONE);
                Tools.hideKeyBoard(activity, editLayout.getEditText());
                layoutWangBottom.setVisibility(View.VISIBLE);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Rebuilds every text from item, so it is called after any change to item. Tags are joined
     * with two trailing spaces each, e.g. [a, b] gives "a  b  ". create_time is parsed from a
     * string to a long before formatting, and ifcollect 1 selects the collected icon.
     */
    private void refreshView() {
        StringBuilder buidler = new StringBuilder();

        for (String s : item.getTag()) {
            buidler.append(s);
            buidler.append("  ");
        }

        tvWangTag.setText(buidler.toString());
        setCenter(item.getSubject());
        tvWangContent.setText(item.getContent());
        tvWangViews.setText("" + item.getHit());
        tvWangTime.setText(DateFomatUtil.timeToText(Long.valueOf(item.getCreate_time())));

        tvWangShake.setText(getString(R.string.s_liu_shake, item.getLikes()));
        tvWangBite.setText(getString(R.string.s_liu_bite, item.getDislikes()));
        if (item.getIfcollect() == 1)
            ivWangCollect.setImageResource(R.drawable.icon_collected);
        else
            ivWangCollect.setImageResource(R.drawable.icon_collect);
        showGridView(item.getAttach());
    }

    /**
     * Fetches page comment_page, of size comment_size, for this post. Page 1 replaces the list and
     * builds a fresh adapter and item listener. Later pages append to the list and notify the
     * existing adapter, so page 1 must have returned rows first.
     */
    private void requsetComments() {
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getForumPost(UserInfoManager.getAccesstoken(), item.getTid(), 3, comment_size, comment_page), new TypeToken<List<Comment>>() {
        }, new Subscriber<List<Comment>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Rolls back the increment made by onClick, so the same page is requested next
                // time.
                if (comment_page > 1) comment_page--;
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<Comment> comments) {
                // If page 1 is empty, both the list and load-more are hidden. Otherwise load-more
                // shows only from 3 rows upward, e.g. 2 rows hide it and 3 rows show it.
                if (comment_page == 1) {
                    if (comments == null || comments.size() == 0) {
                        lvWangComment.setVisibility(View.GONE);
                        tvWangLoadmore.setVisibility(View.GONE);
                    } else {
                        if (comments == null || comments.size() < 3)
                            tvWangLoadmore.setVisibility(View.GONE);
                        else
                            tvWangLoadmore.setVisibility(View.VISIBLE);
                        lvWangComment.setVisibility(View.VISIBLE);
                        commentList.clear();
                        commentList.addAll(comments);
                        commentListAdapter = new CommentListAdapter(activity, commentList);
                        lvWangComment.setAdapter(commentListAdapter);
                        lvWangComment.setDividerHeight(0);
                        // A tap on a comment by a logged-in user makes that comment the reply
                        // target through curentPid and opens the editor. For guests the tap does
                        // nothing.
                        lvWangComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                if (UserInfoManager.isLogin()) {
                                    curentPid = commentList.get(i).getPid();
                                    wangwangwang();
                                }

                            }
                        });
                    }
                } else {
                    if (comments != null) commentList.addAll(comments);
                    commentListAdapter.notifyDataSetChanged();
                    // A short page marks the end. With comment_size 20, a page of 7 hides
                    // load-more, while a full page of 20 keeps it because another page may exist.
                    if (comments == null || comments.size() < comment_size) {
                        tvWangLoadmore.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * With no images the grid is hidden. Otherwise the click listener is set at once and the
     * adapter is attached in a posted runnable, after layout, when getWidth() returns the real
     * width that the cell size depends on.
     */
    private void showGridView(final List<String> images) {


        if (images == null || images.size() == 0) {
            tvWangGrid.setVisibility(View.GONE);
        } else {
            tvWangGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the URLs into an ArrayList for the Attach extra; the tapped position
                    // is sent as the selected page.
                    ArrayList<String> attachEntitys = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        attachEntitys.add(images.get(i));
                    }
                    startActivity(new Intent(activity, BigPicViewpagerActivity.class).
                            putExtra("attach", new Attach(attachEntitys))
                            .putExtra("selected", position).putExtra("with", wangGridItemWith).putExtra("height", wangGridItemWith));
                }
            });

            tvWangGrid.post(new Runnable() {
                @Override
                public void run() {

                    tvWangGrid.setAdapter(new BaseAdapter() {


                        @Override
                        public int getCount() {
                            return images.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return images.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            ImageView iv;
                            if (convertView == null) {
                                iv = new ImageView(activity);
                                // Fits three square cells with two 5dp gaps. For example, a 330px
                                // grid at density 2 gives (330 - 10*2) / 3 = 103px. The cast
                                // applies to the dp value before it is doubled.
                                wangGridItemWith = (tvWangGrid.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics()) * 2) / 3;
                                iv.setLayoutParams(new AbsListView.LayoutParams(wangGridItemWith, wangGridItemWith));
                                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                convertView = iv;
                            } else {
                                iv = (ImageView) convertView;
                            }

                            // Asks for an image sized to the cell. Reused cells use the same size,
                            // since the width is kept in the field.
                            GlideManager.glideIntoImageView(activity, ImageUtil.getCustomImageUrl(images.get(position), wangGridItemWith, wangGridItemWith), iv);
                            return convertView;
                        }
                    });
                }
            });
        }
    }


    /**
     * Replaces item with the server copy and redraws. A null body leaves the intent copy in place
     * and the screen unfilled.
     */
    private void requestData() {
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getWalkInfo(UserInfoManager.getAccesstoken(), item.getTid()), new TypeToken<LiuItem>() {
        }, new Subscriber<LiuItem>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.v(e.getMessage());
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(LiuItem data) {
                if (data != null) {
                    item = data;
                    refreshView();
                }
            }
        });
    }


    /**
     * Optimistic: the icon flips to uncollected before the request and flips back on error.
     * ifcollect changes only on success, so a tap during the request still sees the old state.
     */
    private void disCollect() {
        ivWangCollect.setImageResource(R.drawable.icon_collect);
        RetrofitManager.httpRequest(this, RetrofitManager.getService().delCollect(UserInfoManager.getAccesstoken(), item.getTid()), new TypeToken<ResponseMessage>() {
        }, new Subscriber<ResponseMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ivWangCollect.setImageResource(R.drawable.icon_collected);
                Logger.v(e.getMessage());
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseMessage data) {
                item.setIfcollect(0);
                MyToast.showText(activity, "取消成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 添加到我的收藏
     */
    private void addCollect() {
        // Same optimistic pattern as disCollect in reverse: the icon shows collected at once, an
        // error restores it, and only success sets ifcollect to 1.
        ivWangCollect.setImageResource(R.drawable.icon_collected);
        RetrofitManager.httpRequest(this, RetrofitManager.getService().addWalkCollect(UserInfoManager.getAccesstoken(), item.getTid()), new TypeToken<ResponseMessage>() {
        }, new Subscriber<ResponseMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ivWangCollect.setImageResource(R.drawable.icon_collect);
                Logger.v(e.getMessage());
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseMessage data) {
                item.setIfcollect(1);
                MyToast.showText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Opens the reply editor in place of the bottom bar, shows the keyboard, and makes the IME
     * send action post the text. Returning false lets the editor still handle the action itself.
     * The reply goes to whatever curentPid holds when send fires.
     */
    void wangwangwang() {
        layoutWangBottom.setVisibility(View.GONE);
        editLayout.getView().setVisibility(View.VISIBLE);
        Tools.showKeyBoard(activity, editLayout.getEditText());

        editLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(editLayout.getEditText().getText().toString()))
                        Toast.makeText(getApplicationContext(), "内容不能为空.", Toast.LENGTH_LONG).show();
                    else requestWangWang();
                }
                return false;
            }
        });
    }

    /**
     * 0 means a reply to the post itself, set by the reply icon; a comment tap sets it to that
     * comment's pid.
     */
    int curentPid = 0;

    void requestWangWang() {
        long time = DateFomatUtil.getTime();
        long tid = item.getTid();

        // The signature joins the token, post id, reply target, text, timestamp and fixed suffix
        // in this order. The request sends the same values, so the text is read twice and must not
        // change in between.
        String signature = UserInfoManager.getAccesstoken() + tid + curentPid + editLayout.getEditTextStr() + time + "YOUR_SIGN_SALT";


        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendForumPost(UserInfoManager.getAccesstoken(), tid, curentPid, editLayout.getEditTextStr(), time, MD5.GetMD5Code(signature)), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {


                // Closes the editor and restores the bar whether or not onNext ran.
                editLayout.getView().setVisibility(View.GONE);
                Tools.hideKeyBoard(activity, editLayout.getEditText());
                layoutWangBottom.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(Throwable e) {

                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                editLayout.getView().setVisibility(View.GONE);
                Tools.hideKeyBoard(activity, editLayout.getEditText());
                layoutWangBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(Object o) {

                // Reloads from page 1 so the new reply appears, then clears the text and closes
                // the editor.
                comment_page = 1;
                requsetComments();
                editLayout.getEditText().setText("");
                editLayout.getView().setVisibility(View.GONE);
                Tools.hideKeyBoard(activity, editLayout.getEditText());
                layoutWangBottom.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * 点赞
     */
    private void shake() {
        // Disabled until the request ends, so a double tap cannot send two likes; both the success
        // and error callbacks re-enable it.
        tvWangShake.setClickable(false);
        long time = DateFomatUtil.getTime();

        // The signature is the token, post id and timestamp plus the fixed suffix, hashed with
        // MD5. The same time value is sent with the request.
        String signature = UserInfoManager.getAccesstoken() + item.getTid() + time + "YOUR_SIGN_SALT";

        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendForumLike(UserInfoManager.getAccesstoken(), item.getTid(), time, MD5.GetMD5Code(signature)), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                tvWangShake.setClickable(true);
                Logger.v(e.getMessage());
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(Object o) {
                // Success toggles the local state. A liked post loses one like and clears iflike;
                // otherwise one like is added, e.g. 5 likes with iflike 0 become 6 with iflike 1.
                if (item.getIflike() == 1) {
                    item.setLikes(item.getLikes() - 1);
                    item.setIflike(0);
                } else {

                    item.setLikes(item.getLikes() + 1);
                    item.setIflike(1);
                }
                refreshView();
                tvWangShake.setClickable(true);
            }
        });
    }

    /**
     * Mirrors shake for dislikes, with its own button lock and its own endpoint, and toggles
     * dislikes and ifdislike the same way.
     */
    private void bite() {
        tvWangBite.setClickable(false);
        long time = DateFomatUtil.getTime();

        String signature = UserInfoManager.getAccesstoken() + item.getTid() + time + "YOUR_SIGN_SALT";

        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendForumDislike(UserInfoManager.getAccesstoken(), item.getTid(), time, MD5.GetMD5Code(signature)), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                tvWangBite.setClickable(true);
                Logger.v(e.getMessage());
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(Object o) {

                if (item.getIfdislike() == 1) {
                    item.setDislikes(item.getDislikes() - 1);
                    item.setIfdislike(0);
                } else {
                    item.setDislikes(item.getDislikes() + 1);
                    item.setIfdislike(1);
                }
                refreshView();

                tvWangBite.setClickable(true);
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Load-more is handled before the login check, so guests can page through comments. Every
        // other control needs a login and otherwise opens LoginActivity.
        if (view == tvWangLoadmore) {
            comment_page++;
            requsetComments();
            return;
        }

        if (!UserInfoManager.isLogin()) {
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }

        if (view == ivWangShare) {
            LiuItem.ShareInfoEntity shareInfoEntity = item.getShare_info();
            // Share data comes from the post copy held in item; without it only a toast is shown.
            if (shareInfoEntity == null) {
                MyToast.showText(activity, "获取分享数据错误...", Toast.LENGTH_SHORT).show();
            } else {
                manager = new SocialShareManager(activity);
                manager.setTitle(shareInfoEntity.getTitle());
                manager.setContent(shareInfoEntity.getDesc());
                manager.setImageUrl(shareInfoEntity.getImgUrl());
                manager.setTargetUrl(shareInfoEntity.getLink());
                // After a completed share, postShare reports it to the server. An analytics event
                // then records the platform, the screen tag and the uid, or "0" when there is no
                // user.
                manager.setSnsPostListener(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        postShare();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("share_media", share_media.toString());
                        map.put("target", "liudetail");
                        map.put("uid", UserInfoManager.getUserInfo(activity) == null ? "0" : UserInfoManager.getUserInfo(activity).getUid() + "");
                        MobclickAgent.onEventValue(activity, "1", map, 1);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                });
                manager.showPopwindow();
            }


        } else if (view == tvWangShake) {
            shake();
        } else if (view == tvWangBite) {
            bite();
        } else if (view == ivWangWang) {
            // Reset so the reply goes to the post and not to a comment picked earlier.
            curentPid = 0;
            wangwangwang();
        } else if (view == ivWangCollect) {
            if (item.getIfcollect() == 1) { //已收藏的就取消收藏
                disCollect();
            } else {
                addCollect();
            }
        }
    }


    /**
     * Reports a share of this post to the server; both the result and any error are ignored.
     */
    private void postShare() {
        RetrofitManager.httpRequest(this, RetrofitManager.getService().share(UserInfoManager.getAccesstoken(), 1, item.getTid()), new TypeToken<List<Comment>>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {

            }
        });
    }

    /**
     * Kept so onActivityResult can hand results of the share flow back to it; null until the first
     * share.
     */
    SocialShareManager manager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only after a share has been started.
        if (manager != null) {
            manager.handleActivittyResult(requestCode, resultCode, data);
        }
    }
}
