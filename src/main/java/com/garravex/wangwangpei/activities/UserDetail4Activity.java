/*
 * Shows one user's profile page. onCreate reads the target from the intent, and each onResume
 * calls requestData. Its onNext stores the returned Home in home and calls refreshView, which
 * fills the header, bottom action bar, photo strip, theme tags and latest assessment. Until then,
 * refreshView uses only the intent's Singles. Click handlers and both adapters read home and
 * compare its uid with the logged-in user to choose between owner actions (edit, upload, add
 * topic) and visitor actions (match, want-chat, invite). showPopupPic, uploadPic and uploadProfile
 * chain a crop, an upload and a refetch, and onActivityResult feeds results from other screens
 * back into home.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Attach;
import com.garravex.wangwangpei.domain.Home;
import com.garravex.wangwangpei.domain.MyMatchDomain;
import com.garravex.wangwangpei.domain.Singles;
import com.garravex.wangwangpei.factory.PopupwindowFactory;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.HorizontalListView;
import com.garravex.wangwangpei.widget.RoundedImageView;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 功能描述:个人主页
 */
public class UserDetail4Activity extends BaseActivity {
    @Bind(R.id.iv_user_head_avatar)
    RoundedImageView ivUserHeadAvatar;//头像
    @Bind(R.id.tv_single_age)
    TextView tvSingleAge;
    @Bind(R.id.tv_single_count_t)
    TextView tvSingleCountT;
    @Bind(R.id.tv_single_count)
    TextView tvSingleCount;
    @Bind(R.id.tv_single_location)
    TextView tvSingleLocation;
    @Bind(R.id.iv_user_head_voice)
    ImageView ivUserHeadVoice;
    @Bind(R.id.layout_user_content_l)
    RelativeLayout layoutUserContentL;

    @Bind(R.id.grid_user_photos)
    HorizontalListView gridUserPhotos;

    @Bind(R.id.lv_user_tags)
    ListView lvUserTags;

    @Bind(R.id.tv_peiliao_detail_comment)
    TextView tvPeiliaoDetailComment;
    @Bind(R.id.tv_peiliao_detail_comment_count)
    TextView tvPeiliaoDetailCommentCount;
    @Bind(R.id.tv_user_yingxiang)
    TextView tvUserYingxiang;//人影响力

    @Bind(R.id.iv_peiliao_detail_comment)
    ImageView ivPeiliaoDetailComment;
    @Bind(R.id.layout_peiliao_detail_more_comment)
    RelativeLayout layoutPeiliaoDetailMoreComment;//更多评论
    @Bind(R.id.tv_user_credit_nodata)
    TextView tvUserCreditNodata;

    @Bind(R.id.iv_peiliao_detail_comment_img)
    RoundedImageView ivPeiliaoDetailCommentImg;
    @Bind(R.id.tv_peiliao_detail_comment_name)
    TextView tvPeiliaoDetailCommentName;//名称
    @Bind(R.id.tv_peiliao_detail_comment_time)
    TextView tvPeiliaoDetailCommentTime;//时间
    @Bind(R.id.layout_peiliao_detail_comment_name)
    LinearLayout layoutPeiliaoDetailCommentName;

    @Bind(R.id.talk_star_comment)
    RatingBar talkStarComment;

    @Bind(R.id.tv_peiliao_detail_comment_msg)
    TextView tvPeiliaoDetailCommentMsg;


    @Bind(R.id.ll_user_credit)
    RelativeLayout llUserCredit;
    @Bind(R.id.layout_user_content_ll)
    LinearLayout layoutUserContentLl;
    @Bind(R.id.tv_user_edit)
    TextView tvUserEdit;

    @Bind(R.id.tv_user_bottom_pei)
    TextView tvUserBottomPei;
    @Bind(R.id.layout_user_bottom_pei)
    LinearLayout layoutUserBottomPei;
    @Bind(R.id.tv_user_bottom_talk)
    TextView tvUserBottomTalk;
    @Bind(R.id.ll_user_bottom_talk)
    LinearLayout llUserBottomTalk;
    @Bind(R.id.tv_user_bottom_pingjia)
    TextView tvUserBottomPingjia;
    @Bind(R.id.layout_user_bottom_pingjia)
    LinearLayout layoutUserBottomPingjia;
    @Bind(R.id.layout_user_bottom)
    LinearLayout layoutUserBottom;
    @Bind(R.id.iv_user_head_vip)
    ImageView ivUserHeadVip;

    /**
     * The target profile: the Singles passed under "user", or one built from the "uid" extra.
     * requestData reads only its uid, and refreshView shows its avatar until home is loaded.
     */
    private Singles user;
    /**
     * Adapter of the photo strip, rebuilt by each refreshView that has a loaded home.
     * onActivityResult calls notifyDataSetChanged on it when the gallery screen returns.
     */
    private BaseAdapter photoAdapter;
    /**
     * Last profile received from requestData or from another screen's result. It is null until the
     * first response arrives, and the click handlers and adapters below read it directly.
     */
    private Home home;
    /**
     * Player for the profile voice. It is created on the first tap of the voice icon, reused for
     * pause and resume, and dropped in onPause.
     */
    private MediaPlayer playerUser;
    AnimationDrawable anim;
    AnimationDrawable animDongtai;
    Dialog dialog;
    Dialog dialongRezheng;
    /**
     * gap holds 15dp converted to pixels. refreshView sets it, and it is used both in the cell
     * size formula and as the spacing between photo cells.
     */
    int gap, top;
    /**
     * Side length in pixels of each square photo cell, computed in refreshView. getView reads it
     * to size the ImageView and to request a resized image URL.
     */
    int height = 0;
    Dialog rankDialog;
    /**
     * Preferences named "vistor", assigned in wantChat. Both want-chat callbacks write the
     * "main_xiangliao" flag through it, so wantChat must have run before either callback fires.
     */
    SharedPreferences sp;
    Dialog dialogWantChat;
    /**
     * Crop helper created by showPopupPic. onActivityResult and onRequestPermissionsResult forward
     * their results to it.
     */
    private ImageCrop crop;
    /**
     * Cropped image file read from ImageCrop.FilePath by the crop listener and uploaded by
     * uploadPic.
     */
    private File imageFile;
    /**
     * Attachment id returned by the storage upload's response and passed to uploadProfile.
     */
    private String aid;

    /**
     * Order matters here. The layout must be set before ButterKnife.bind so the bound fields
     * resolve, and the fields must be bound before refreshView and the listener calls below use
     * them. No fetch happens in this method; onResume follows onCreate and calls requestData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_4);
        ButterKnife.bind(this);
        loading();
        // The caller must supply either a "user" extra or a "uid" extra of 0 or more, because
        // requestData calls user.getUid().
        user = (Singles) getIntent().getSerializableExtra("user");

        int uid = getIntent().getIntExtra("uid", -1);
        // A uid of 0 or more replaces any serialized user with a Singles holding only that id, so
        // an id wins when both extras are sent. -1 is the default for a missing extra.
        if (uid > -1) {
            user = new Singles(uid);
        }
        // home is still null here, so this call takes the branch that shows only the passed avatar
        // and, on the owner's profile, the edit link.
        refreshView();
        setLeftBtn("");
        setRightBtn("联系方式");
        // The contact button stays hidden until refreshView decides from the loaded profile
        // whether to show it.
        btnRight.setVisibility(View.GONE);
        // Every registered view shares this activity as its listener, and onClick tells them apart
        // by identity.
        ivUserHeadVoice.setOnClickListener(this);
        llUserBottomTalk.setOnClickListener(this);
        tvUserEdit.setOnClickListener(this);
        ivUserHeadAvatar.setOnClickListener(this);
        llUserCredit.setOnClickListener(this);
        layoutUserBottomPingjia.setOnClickListener(this);
        layoutUserBottomPei.setOnClickListener(this);
    }

    /**
     * Refetches the profile on every resume, so returning from the edit, gallery or match screens
     * redraws with fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Both players are torn down inside one try block. The first exception, including one from a
     * player that was never created, ends the block and is dropped, so the remaining steps are
     * skipped. Setting playerUser to null makes the next voice tap build a new player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            playerUser.reset();
            playerUser.release();
            playerUser = null;
            playerDongtai.stop();
            playerDongtai.reset();
            playerDongtai.release();
            playerDongtai = null;
        } catch (Throwable ex) {

        }
    }

    /**
     * Opens ChatActivity for the other side of a match. It passes that user's chat name, username,
     * avatar and uid, with SayHi set to true.
     */
    private void sayHi(final MyMatchDomain item) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", item.getT_chat_name());
        intent.putExtra("receive_username", item.getT_username());
        intent.putExtra("receive_avatar", item.getT_avatar());
        intent.putExtra("receive_uid", item.getT_uid());
        intent.putExtra("SayHi", true);
        startActivity(intent);
    }

    /**
     * Fetches the profile for user's uid with the current access token. onNext replaces home and
     * redraws, so repeated calls just redraw with the newest response. uploadProfile calls this
     * again after a new picture is registered.
     */
    void requestData() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService()
                        .getHome(UserInfoManager.getAccesstoken(), user.getUid(), true),
                new TypeToken<Home>() {
                }, new Subscriber<Home>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message is parsed as a response body. Code 446 turns the
                        // network error view into a deleted-user notice with the no-data icon and
                        // the main error line hidden. Code 404 closes the screen. Any other code
                        // shows the ordinary network error view. The toast after the branches
                        // appears in every case.
                        if (JsonHandler.getRespose(e.getMessage()).getCode() == 446) {
                            netError();
                            TextView tvNeterror = (TextView) vNetworkError.findViewById(R.id.tv_neterror);
                            ((TextView) vNetworkError.findViewById(R.id.tv_neterror_sub)).setText("该用户已被删除!");
                            tvNeterror.setVisibility(View.GONE);
                            ((ImageView) vNetworkError.findViewById(R.id.img_neterror)).setImageResource(R.drawable.icon_nodata);
                        } else if (JsonHandler.getRespose(e.getMessage()).getCode() == 404) {
                            finish();
                        } else {
                            netError();
                        }
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Home o) {
                        home = o;
                        refreshView();
                    }
                }
        );
    }

    /**
     * Works in two modes. With a loaded home, the whole page is drawn from it. With only the
     * intent's user, just the avatar, the owner title and the edit link are set.
     */
    void refreshView() {
        if (home != null) {
            Home.UserInfoEntity info = home.getUser_info();
            GlideManager.glideIntoImageView(activity, info.getAvatar(), ivUserHeadAvatar);
            setCenter(info.getUsername());
            // Accounts with if_majia above 0 hide the contact button. The owner check right after
            // turns it back on when the profile belongs to the logged-in user.
            if (info.getIf_majia() > 0) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setVisibility(View.VISIBLE);
            }
            if (UserInfoManager.isLogin() && info.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                btnRight.setVisibility(View.VISIBLE);
            }
            Home.UserDataEntity data = home.getUser_data();
            if (data != null) {
                // match_entry selects the pairing button label for values 0 to 3, and onClick uses
                // the same values to pick the action. Any other value leaves the view's current
                // text.
                if(data.getMatch_entry() == 0){
                    tvUserBottomPei.setText("跟TA配对");
                }else if(data.getMatch_entry() == 1){
                    tvUserBottomPei.setText("查看配对");
                }else if(data.getMatch_entry() == 2){
                    tvUserBottomPei.setText("跟TA互动");
                }else if(data.getMatch_entry() == 3){
                    // Value 3 appends the pending question count; for example, qa_num 2 gives
                    // "待我答（2）".
                    tvUserBottomPei.setText("待我答（"+data.getQa_num()+"）");
                }

                // Gender 1 gets the girl icon. Every other value, 0 included, gets the boy icon.
                if (info.getGender() == 1) {
                    tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_girl, 0, 0, 0);
                } else {
                    tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_boy, 0, 0, 0);
                }
                ImageUtil.setVip(ivUserHeadVip, data.getVip_level());
                // Age and relationship status are joined by two spaces; for example, age 25 with
                // status S shows "25  S".
                tvSingleAge.setText(info.getAge() + "  " + data.getRelationship_status());
                tvSingleCount.setText("" + data.getChat_num());
                // Distance text and last-active time are joined by a bullet. The time is formatted
                // by DateFomatUtil.timeToText.
                tvSingleLocation.setText(data.getDistanct_txt() + " • " + DateFomatUtil.timeToText(info.getActionline()));
                // Only the marked state is applied here, so an unmarked user keeps the button's
                // current label, icon and background. The want-chat callbacks set both states.
                if (data.isThink_chat()) {
                    tvUserBottomTalk.setText("已标注为想聊");
                    tvUserBottomTalk.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    layoutUserBottom.setBackgroundColor(Color.parseColor("#cccccc"));
                }
            }
            List<Home.UserPhotoEntity> photos = home.getUser_photo();
            // A missing photo list becomes an empty one so the avatar placeholder and the trailing
            // cell below can still be added.
            if (photos == null) {
                photos = new ArrayList<>();
            }
            final List<Home.UserPhotoEntity> finalPhotos = photos;
            // without photos the avatar is shown as the only picture
            if (finalPhotos.size() == 0) {
                // The placeholder uses pid 1 and the avatar's review status, so the owner's status
                // badge reflects the avatar review.
                Home.UserPhotoEntity photo = new Home.UserPhotoEntity();
                photo.setFname(home.getUser_info().getAvatar());
                photo.setPid(1);
                photo.setStatus(home.getUser_info().getAvatar_status());
                finalPhotos.add(photo);
            }
            // Click positions map onto finalPhotos, whose last element is the upload/invite cell
            // appended below. By the time a click arrives, position size-1 is that cell.
            gridUserPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Collects every fname, including the trailing cell's, for the visitor
                    // branch's picture list.
                    ArrayList<String> attachEntities = new ArrayList<>();
                    for (Home.UserPhotoEntity attach : finalPhotos) {
                        attachEntities.add(attach.getFname());
                    }
                    // On the owner's profile, the trailing cell opens InfoGallery with request
                    // code 2, which onActivityResult handles. For a visitor, it sends invitation
                    // type 16.
                    if (position == (finalPhotos.size() - 1)) {
                        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid()) {
                            startActivityForResult(new Intent(activity, InfoGallery.class)
                                    .putExtra("home", home), 2);
                        } else {
                            sendasking(16);
                        }
                    } else {
                        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid()) {
                            // The owner's viewer gets home itself plus the tapped index. 75dp
                            // converted to pixels is sent under both "with" and "height".
                            startActivity(new Intent(activity, BigPicViewpagerActivity.class)
                                    .putExtra("home", home)
                                    .putExtra("selected", position)
                                    .putExtra("with", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics()))
                                    .putExtra("height", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics()))
                            );
                        } else {
                            // Removes the trailing cell's entry so the visitor's viewer gets only
                            // real pictures. The other indices are unchanged, so position still
                            // points at the tapped picture.
                            attachEntities.remove(attachEntities.size() - 1);
                            startActivity(new Intent(activity, BigPicViewpagerActivity.class)
                                    .putExtra("attach", new Attach(attachEntities))
                                    .putExtra("selected", position)
                                    .putExtra("with", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics()))
                                    .putExtra("height", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics()))
                            );
                        }
                    }
                }
            });
            // Four square cells with five 15dp gaps fill the screen width. For example, at 1080px
            // wide and density 3, gap is 45 and height is (1080 - 225) / 4 = 213 after integer
            // division. The strip is then set to that height.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
            height = (metrics.widthPixels - gap * 5) / 4;
            ViewGroup.LayoutParams lp = gridUserPhotos.getLayoutParams();
            lp.height = height;
            gridUserPhotos.setLayoutParams(lp);
            if (finalPhotos.size() > 3) {
                finalPhotos.size();
            }
            // last item is the upload / invite button
            finalPhotos.add(finalPhotos.size(), new Home.UserPhotoEntity());
            // Cells are built in code rather than inflated. A new cell is a FrameLayout holding a
            // height×height ImageView and a status TextView at the bottom end. The TextView is
            // stored as the cell's tag and the ImageView as the TextView's tag, which is how a
            // recycled convertView gets both back.
            photoAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return finalPhotos.size();
                }

                @Override
                public Object getItem(int position) {
                    return finalPhotos.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    ImageView iv;
                    final TextView tv;
                    if (convertView == null) {
                        FrameLayout layout = new FrameLayout(activity);
                        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        convertView = layout;
                        iv = new ImageView(activity);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setLayoutParams(new LinearLayout.LayoutParams(height, height));
                        iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.defalut_pic));
                        layout.addView(iv);

                        tv = new TextView(activity);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.END | Gravity.BOTTOM;
                        tv.setLayoutParams(lp);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tv.setTag(iv);
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_pic_status));
                        int top, left = top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
                        tv.setPadding(left, top, left, top);
                        layout.addView(tv);

                        convertView.setTag(tv);
                    } else {
                        tv = (TextView) convertView.getTag();
                        iv = (ImageView) tv.getTag();
                    }
                    // Every cell except the last gets gap/2 of right padding as spacing. Both
                    // branches are needed because a recycled cell keeps its previous padding.
                    if (position == getCount() - 1) {
                        convertView.setPadding(0, 0, 0, 0);
                    } else {
                        convertView.setPadding(0, 0, gap / 2, 0);
                    }
                    // Review badges appear only on the owner's profile. Statuses 1 to 3 use the
                    // normal background and 4 the red one. Any other status leaves the text empty,
                    // so the badge is hidden. Visibility is set on every call because cells are
                    // reused.
                    if (home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                        tv.setVisibility(View.VISIBLE);
                        String text = "";
                        switch (finalPhotos.get(position).getStatus()) {
                            case 1:
                                text = "审核中";
                                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_pic_status));
                                break;
                            case 2:
                                text = "审核失败";
                                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_pic_status));
                                break;
                            case 3:
                                text = "审核失效";
                                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_pic_status));
                                break;
                            case 4:
                                text = "已审核";
                                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_pic_status_red));
                                break;

                        }
                        if (TextUtils.isEmpty(text)) {
                            tv.setVisibility(View.GONE);
                        } else {
                            tv.setText(text);
                        }
                    } else {
                        tv.setVisibility(View.GONE);
                    }

                    // The trailing cell shows an upload icon to a logged-in owner and an invite
                    // icon to anyone else, matching the click listener's branches. Other cells
                    // load a URL resized to height×height by ImageUtil.getCustomImageUrl.
                    if (position == finalPhotos.size() - 1) {
                        if(UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() ==  home.getUser_info().getUid()){
                            iv.setImageResource(R.drawable.iv_user_upload);
                        }else{
                            iv.setImageResource(R.drawable.iv_user_invite);
                        }
                    }else{
                        GlideManager.glideIntoImageView(activity, ImageUtil.getCustomImageUrl(finalPhotos.get(position).getFname(), height, height), iv);
                    }
                    return convertView;
                }
            };
            gridUserPhotos.setAdapter(photoAdapter);
            // Owners lose the bottom action bar and get the edit link. For visitors only the edit
            // link is hidden, and the bar keeps its current visibility.
            if (UserInfoManager.getUserInfo(activity) != null && info.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                layoutUserBottom.setVisibility(View.GONE);
                tvUserEdit.setVisibility(View.VISIBLE);
            } else {
                tvUserEdit.setVisibility(View.GONE);
            }
            // The voice icon appears only when is_voice is positive. A tap on it then plays
            // voice_url.
            if (home.getUser_data().getIs_voice() > 0) {
                ivUserHeadVoice.setVisibility(View.VISIBLE);
            } else {
                ivUserHeadVoice.setVisibility(View.GONE);
            }
            List<Home.Theme> themes = home.getUser_theme();
            lvUserTags.setDividerHeight(0);
            // An empty or missing theme list sets no adapter, so the list keeps whatever adapter
            // an earlier refresh set.
            if (themes != null && themes.size() > 0) {
                lvUserTags.setAdapter(new TagListAdapter(themes));
            }
            Home.UserAssessmentEntity.LastAssEntity lastAssEntity = home.getUser_assessment().getLast_ass();
            // The assessment total is the sum of the three star buckets; for example, 3 good, 1
            // medium and 0 bad show "（4）". A total of 0 shows empty text.
            int ass = home.getUser_assessment().getStar_bad_num() + home.getUser_assessment().getStar_good_num() + home.getUser_assessment().getStar_med_num();
            if (ass > 0) {
                tvPeiliaoDetailCommentCount.setText("（" + ass + "）");
            } else {
                tvPeiliaoDetailCommentCount.setText("");
            }
            tvUserYingxiang.setText("" + home.getUser_assessment().getAss_star());
            // A last assessment whose uid is above 0 fills the preview row. Otherwise the no-data
            // text replaces the row, with the owner getting their own wording.
            if (lastAssEntity != null && lastAssEntity.getUid() > 0) {
                tvUserCreditNodata.setVisibility(View.GONE);
                llUserCredit.setVisibility(View.VISIBLE);
                GlideManager.glideIntoCircleImageView(activity, lastAssEntity.getAvatar(), ivPeiliaoDetailCommentImg);
                tvPeiliaoDetailCommentName.setText(lastAssEntity.getUsername());
                tvPeiliaoDetailCommentMsg.setText(lastAssEntity.getRemark());
                tvPeiliaoDetailCommentTime.setText(DateFomatUtil.riFormat(lastAssEntity.getCreate_time()));
                talkStarComment.setRating(lastAssEntity.getStar());
            } else {
                llUserCredit.setVisibility(View.GONE);
                tvUserCreditNodata.setVisibility(View.VISIBLE);
                if (UserInfoManager.isLogin() && home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                    tvUserCreditNodata.setText("还没有人评价我哦！");
                }

            }
        } else if (user != null) {
            // Before the first response only the intent's user is known. Its avatar is loaded when
            // present, and on the owner's profile the title becomes "我" and the edit link replaces
            // the bottom bar.
            if (user.getAvatar() != null) {
                GlideManager.glideIntoImageView(activity, user.getAvatar(), ivUserHeadAvatar);
            }
            if (UserInfoManager.getUserInfo(activity) != null && user.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                setCenter("我");
                layoutUserBottom.setVisibility(View.GONE);
                tvUserEdit.setVisibility(View.VISIBLE);
            } else {
                tvUserEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards permission results to the crop helper so that an album or camera request waiting on
     * a permission can continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        crop.handlePhotoChooseResault(activity, requestCode, permissions,
                grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Creates a fresh ImageCrop whose completion handler uploads the file at ImageCrop.FilePath,
     * then shows a bottom popup with album and camera items. The picked or captured image returns
     * through onActivityResult, which hands it to crop.
     */
    void showPopupPic() {
        crop = new ImageCrop(activity);
        crop.setListener(new ImageCrop.OnCropImageComplate() {
            @Override
            public void onComplate(Bitmap b) {
                imageFile = new File(ImageCrop.FilePath);
                uploadPic();
            }
        });
        PopupwindowFactory.bottomListPopup(activity, new PopupwindowFactory.PopupItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                // A new output path is chosen before each pick. Item 0 opens the album, and any
                // other index opens the camera.
                crop.setNewPath();
                if (postion == 0) {
                    crop.ImageFromContent();
                } else {
                    crop.ImageFromCamera();
                }
            }

            @Override
            public void onDelete() {
            }

            @Override
            public void onCancel() {

            }
        }, "", null, "相册", "拍照");
    }

    /**
     * The upload takes two requests: a signed request for an upload token, then the file upload
     * with that token. The aid in the upload reply is then registered by uploadProfile.
     */
    private void uploadPic() {
        // The timestamp is in seconds. The signature input joins timestamp, type and user id as
        // strings before the secret; for example, "100", "3" and "42" give "100342" followed by
        // the secret.
        String timestamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String type = "3";
        String userId = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        String signature = MD5.GetMD5Code(timestamp + type + userId + "YOUR_SIGN_SECRET");
        RetrofitManager.httpRequest(
                RetrofitManager.getService().getUploadToken(timestamp, userId, type, signature),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String string) {
                        try {
                            JSONObject object = new JSONObject(string);
                            // The token reply carries its own code. Anything other than 200 shows
                            // the server's message and stops the chain.
                            if (object.getInt("code") != 200) {
                                MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                String uptoken = object.getJSONObject("data").getString("uptoken");
                                UploadManager uploadManager = new UploadManager();
                                // The object key is uid, an underscore, the current milliseconds,
                                // and an extension taken from the file name. For example, uid 42
                                // at 1234567 ms with a name ending in jpg gives "42_1234567.jpg".
                                // A name ending in neither jpg nor png gets no extension.
                                String key = String.valueOf(UserInfoManager.getUserInfo(activity).getUid()) + "_" + String.valueOf(System.currentTimeMillis());
                                if (imageFile.getName().endsWith("jpg")) {
                                    key += ".jpg";
                                } else if (imageFile.getName().endsWith("png")) {
                                    key += ".png";
                                }
                                uploadManager.put(imageFile, key, uptoken,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);

                                                // A null response body counts as a failed upload.
                                                if (res == null) {
                                                    MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    try {
                                                        // When data or aid is missing from the reply, aid
                                                        // keeps its previous value, and the emptiness check
                                                        // below runs on that value.
                                                        JSONObject obj = res.getJSONObject("data");
                                                        aid = obj.getString("aid");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                    if (!TextUtils.isEmpty(aid)) {
                                                        uploadProfile(aid);
                                                    }
                                                }

                                            }
                                        }, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Registers the uploaded attachment for the user with the fixed arguments 3 and 1. On code 200
     * the profile is refetched so the new picture appears; otherwise the server message is shown.
     * Transport errors produce no message.
     */
    private void uploadProfile(String aid) {
        RetrofitManager.httpRequest(
                RetrofitManager.getService().setUserMedia(UserInfoManager.getAccesstoken(), aid, 3, 1),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.getInt("code") != 200) {
                                MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                requestData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
    }

    /**
     * The crop helper sees every result first, because album and camera results arrive here too.
     * The request-code checks then handle this screen's own requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (crop != null) {
            crop.handleActivityForResult(requestCode, resultCode, data);
        }
        // Code 1 replaces home only when the result carries one, then redraws.
        if (requestCode == 1) {
            if (data != null && data.hasExtra("home")) {
                home = (Home) data.getSerializableExtra("home");
                refreshView();
            }
        } else if (requestCode == 2) {
            // Code 2 comes back from InfoGallery. A returned Intent without "home" sets home to
            // null, and the null check then skips the redraw. The adapter redraws from the photo
            // list captured by the last refreshView.
            if (data != null) {
                home = (Home) data.getSerializableExtra("home");
            }
            if (home != null) {
                photoAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == 3 && resultCode == Activity.RESULT_OK){
            // Code 3 is the assessment screen that getWantChat opens for an unmarked user. A
            // confirmed result sends type 1, the target uid, the chosen star and remark, and a
            // signature over token, uid, 1, star, remark and timestamp in that order before the
            // secret.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            int star = data.getIntExtra("star", 0);
            String remark = data.getStringExtra("remark");
            String singture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + home.getUser_info().getUid() + 1 + star + remark + timestamp + "YOUR_SIGN_SECRET");
            RetrofitManager.httpRequest(activity, RetrofitManager.getService().getWantChat(UserInfoManager.getAccesstoken(), 1, home.getUser_info().getUid(), star, remark, 0, timestamp, singture),
                    new TypeToken<Object>() {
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
                            // Records that the want-chat explanation has been seen, so wantChat
                            // skips its dialog from then on.
                            sp.edit().putBoolean("main_xiangliao", true).apply();
                            try {
                                // The server's think_chat value decides the state. True greys the
                                // bottom bar and drops the icon. False restores the label, the
                                // user_talk icon and the blue_purple background.
                                if (JsonHandler.getBooleanValue(new JSONObject(o.toString()), "think_chat")) {
                                    home.getUser_data().setThink_chat(true);
                                    tvUserBottomTalk.setText("已标注为想聊");
                                    tvUserBottomTalk.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    layoutUserBottom.setBackgroundColor(Color.parseColor("#cccccc"));
                                } else {
                                    home.getUser_data().setThink_chat(false);
                                    tvUserBottomTalk.setText("想跟Ta聊");
                                    tvUserBottomTalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_talk, 0, 0, 0);
                                    layoutUserBottom.setBackgroundColor(getResources().getColor(R.color.blue_purple));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles every view registered in onCreate plus the title bar buttons. Every branch except
     * the back button reads home, so it expects a loaded profile.
     */
    @Override
    public void onClick(View v) {
        if (v == btnLeft) {
            onBackPressed();
        } else if (v == ivUserHeadAvatar) {
            // Only a logged-in owner's avatar reacts, opening RankingActivity. A tap on any other
            // profile's avatar does nothing.
            if (UserInfoManager.getUserInfo(activity) != null && home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                startActivity(new Intent(activity, RankingActivity.class));
            }
        } else if (v == tvUserEdit) {
            startActivity(new Intent(activity, UserDanganEditActivity.class)
                    .putExtra("uid", home.getUser_info().getUid())
                    .putExtra("name", home.getUser_info().getUsername())
                    .putExtra("avatar", home.getUser_info().getAvatar()));
        } else if (v == ivUserHeadVoice) {
            // The player is built once from voice_url and kept, so later taps can pause and resume
            // the same instance.
            if (playerUser == null) {
                playerUser = initPlayer(home.getUser_data().getVoice_url());
            }
            try {
                playVoice(playerUser);
            } catch (Throwable e1) {
                // If playing fails, for example because the completion listener has already
                // released the player that playerUser still refers to, the old player is released
                // and a new one is built and tried once. A second failure is only logged.
                e1.printStackTrace();
                playerUser.release();
                playerUser = initPlayer(home.getUser_data().getVoice_url());
                try {
                    playVoice(playerUser);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        } else if (v == llUserBottomTalk) {
            wantChat();
        } else if (v == llUserCredit) {
            // Opening the assessment list requires login. The list opens with the target uid as
            // touid.
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                startActivity(new Intent(activity, PingjiaListActivity.class)
                        .putExtra("touid", home.getUser_info().getUid()));
            }
        } else if (v == layoutUserBottomPingjia) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                startActivity(new Intent(activity, PingjiaActivity.class)
                        .putExtra("type", 1)
                        .putExtra("id", home.getUser_info().getUid())
                        .putExtra("gender", home.getUser_info().getGender()));
            }
        } else if (v == layoutUserBottomPei) {
            if (!UserInfoManager.isLogin()) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                Home.UserDataEntity data = home.getUser_data();
                // match_entry 0 is a new match request, allowed only when the viewer's if_show is
                // 1; otherwise a dialog offers RankingActivity. Value 1 opens MainActivity with
                // pei_success. Values 2 and 3 open InteractActivity with the match id.
                if(data.getMatch_entry() == 0){
                    if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
                        rankDialog = DialogManager.createCommonNoTitleDialog(activity, "未通过颜值不可求配对哦,请去颜值认证!", "去颜值认证", "继续单身", new DialogManager.CommonDialogClickListener() {
                            @Override
                            public void sureClick() {
                                startActivity(new Intent(activity, RankingActivity.class));
                                rankDialog.dismiss();
                            }

                            @Override
                            public void cancelClick() {
                                rankDialog.dismiss();
                            }
                        });
                        rankDialog.show();
                    } else {
                        sendMatchTo();
                    }
                }else if(data.getMatch_entry() == 1){
                    startActivity(new Intent(activity, MainActivity.class)
                            .putExtra("pei_success",true));
                }else if(data.getMatch_entry() == 2){
                    startActivity(new Intent(activity, InteractActivity.class)
                            .putExtra("MATCH_ID",home.getUser_data().getMatch_id()));
                }else if(data.getMatch_entry() == 3){
                    startActivity(new Intent(activity, InteractActivity.class)
                            .putExtra("MATCH_ID",home.getUser_data().getMatch_id()));
                }
            }
        } else if (v == btnRight) {
            // The contact button leads to login when logged out, to the edit screen on the owner's
            // profile, and otherwise to UserInfoActivity. Each of the last two receives the
            // target's uid, name and avatar.
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else if (UserInfoManager.isLogin() && home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                startActivity(new Intent(activity, UserDanganEditActivity.class)
                        .putExtra("uid", home.getUser_info().getUid())
                        .putExtra("name", home.getUser_info().getUsername())
                        .putExtra("avatar", home.getUser_info().getAvatar()));
            } else {
                startActivity(new Intent(activity, UserInfoActivity.class)
                        .putExtra("uid", home.getUser_info().getUid())
                        .putExtra("name", home.getUser_info().getUsername())
                        .putExtra("avatar", home.getUser_info().getAvatar()));
            }
        }
    }

    /**
     * 圈子想聊
     */
    void wantChat() {
        // Login is required. The explanation dialog appears until the "main_xiangliao" flag in the
        // "vistor" preferences is true; the want-chat callbacks set that flag after a successful
        // call. The dialog's button dismisses it and continues to getWantChat.
        if (!UserInfoManager.isLogin()) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            sp = getSharedPreferences("vistor", MODE_PRIVATE);
            if (sp.getBoolean("main_xiangliao", false)) {
                getWantChat();
            } else {
                dialogWantChat = DialogManager.createMessageDialog(activity, null, "标注对方为【想跟Ta聊】后，当你或对方发起匿聊匹配时，可优先收到提醒或匹配哦",
                        "朕知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogWantChat.dismiss();
                                getWantChat();
                            }
                        });
                dialogWantChat.show();
            }
        }
    }

    /**
     * An unmarked user is marked through PingjiaActivity with teshu set, and its result returns
     * under request code 3. An already marked user is toggled directly with getWantChatOld, and
     * the reply's think_chat value updates the button the same way onActivityResult does.
     */
    void getWantChat() {
        if(!home.getUser_data().isThink_chat()){
            startActivityForResult(new Intent(activity, PingjiaActivity.class)
                    .putExtra("type", 1).putExtra("id", home.getUser_info().getUid())
                    .putExtra("gender", home.getUser_info().getGender())
                    .putExtra("teshu",true),3);
        }else{
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            RetrofitManager.httpRequest(activity, RetrofitManager.getService().getWantChatOld(UserInfoManager.getAccesstoken(), home.getUser_info().getUid(), timestamp),
                    new TypeToken<Object>() {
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
                            sp.edit().putBoolean("main_xiangliao", true).apply();
                            try {
                                if (JsonHandler.getBooleanValue(new JSONObject(o.toString()), "think_chat")) {
                                    home.getUser_data().setThink_chat(true);
                                    tvUserBottomTalk.setText("已标注为想聊");
                                    tvUserBottomTalk.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    layoutUserBottom.setBackgroundColor(Color.parseColor("#cccccc"));
                                } else {
                                    home.getUser_data().setThink_chat(false);
                                    tvUserBottomTalk.setText("想跟Ta聊");
                                    tvUserBottomTalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_talk, 0, 0, 0);
                                    layoutUserBottom.setBackgroundColor(getResources().getColor(R.color.blue_purple));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * Dialog shown when a match request fails with code 101 or 102. Its button dismisses it and
     * opens TopicActivity for the viewer's own uid.
     */
    Dialog InterestDialog;

    /**
     * Sends a signed match request to the profile's user, with the signature covering token,
     * target uid and timestamp before the secret. Success opens WpMatchingActivity with order_sn
     * and price from the reply, the current home and MATCH_TYPE 1. Codes 101 and 102 open the
     * topic prompt, and any other error shows a toast.
     */
    void sendMatchTo() {
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + home.getUser_info().getUid() + timestamp
                + "YOUR_SIGN_SECRET");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendMatchTo(UserInfoManager.getAccesstoken(), timestamp, signature, home.getUser_info().getUid()),
                new TypeToken<Object>() {
                }, new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (JsonHandler.getResponseCode(e.getMessage()) == 101 || JsonHandler.getResponseCode(e.getMessage()) == 102) {
                            InterestDialog = DialogManager.createMessageDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()),
                                    "好哒，马上去", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            InterestDialog.dismiss();
                                            startActivity(new Intent(activity, TopicActivity.class).putExtra("uid", UserInfoManager.getUserInfo(activity).getUid()));
                                        }
                                    });
                            InterestDialog.show();
                        } else {
                            MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onNext(Object o) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(o.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(activity, WpMatchingActivity.class)
                                .putExtra("order_sn", JsonHandler.getStringValue(object, "order_sn"))
                                .putExtra("price", JsonHandler.getStringValue(object, "price"))
                                .putExtra("home", home)
                                .putExtra("MATCH_TYPE", 1));
                    }
                }
        );
    }

    /**
     * Sends an invitation of the given type to the profile's user. Type 16 comes from the photo
     * strip's invite cell and 17 from a topic row's invite link. The signature covers token,
     * target uid, type and time in that order before the secret, and success shows a toast.
     */
    void sendasking(int type) {
        long time = System.currentTimeMillis() / 1000;
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + home.getUser_info().getUid() + type + time + "YOUR_SIGN_SECRET");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendAsking(UserInfoManager.getAccesstoken(), type, home.getUser_info().getUid(), "" + time, signature)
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
                        MyToast.showText(activity, "邀请成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A second player used only by initPlayerAuth and playVoiceAuth, separate from playerUser.
     */
    private MediaPlayer playerVoiceAuth;

    /**
     * Toggles playback. A playing player is paused. A paused one with position > 0 is resumed.
     * Otherwise the source is loaded with prepareAsync(), and playback starts from the prepared
     * listener.
     */
    private void playVoice(MediaPlayer player) throws Throwable {

        // The animation and icon are captured once, and every use checks them for null, so
        // playback still works without either.
        final AnimationDrawable animation = anim;
        final ImageView img = ivUserHeadVoice;
        if (player != null) {
            boolean isPlay = false;
            try {
                // A failing getter counts as not playing at position 0, which leads to
                // prepareAsync() and lets its exception reach the caller.
                isPlay = player.isPlaying();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            int position = 0;
            try {
                position = player.getCurrentPosition();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // There are three cases. A playing player pauses and shows the play icon. A paused
            // player with progress resumes and shows the pause icon. Otherwise the player is
            // prepared and starts in its prepared listener.
            if (isPlay) {
                player.pause();
                if (animation != null) {
                    animation.stop();
                }
                if (img != null) {
                    img.setImageResource(R.drawable.iv_play);
                }
            } else {
                if (position > 0)// 判断是否播放过,则暂停后开始播放
                {
                    player.start();
                    if (animation != null) {
                        animation.start();
                    }
                    if (img != null) {
                        img.setImageResource(R.drawable.icon_pause);
                    }
                } else// 初始化开始播放
                {
                    final MediaPlayer player2 = player;
                    player2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            player2.start();
                            if (animation != null) {
                                animation.start();
                            }
                            if (img != null) {
                                img.setImageResource(R.drawable.icon_pause);
                            }
                        }
                    });
                    // prepareAsync returns at once and reports readiness through the listener set
                    // above. If the player is in the wrong state, the exception propagates to
                    // onClick, which rebuilds the player.
                    player.prepareAsync();
                }
            }
        }
    }

    /**
     * Creates a player for a URL on the music stream. When playback completes, the icon returns to
     * play, the animation stops, and the player is reset and released. playerUser still refers to
     * the released player afterwards.
     */
    private MediaPlayer initPlayer(String url) {
        MediaPlayer player = new MediaPlayer();
        final MediaPlayer playerRun = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    if (ivUserHeadVoice != null) {
                        ivUserHeadVoice.setImageResource(R.drawable.iv_play);
                    }

                    if (anim != null) {
                        anim.stop();
                    }

                    playerRun.reset();
                    playerRun.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        });
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);
        // A bad source is only logged and the player is still returned, so the failure shows up
        // later at prepareAsync().
        try {
            player.setDataSource(activity, Uri.parse(url));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return player;
    }

    private MediaPlayer playerDongtai;

    /**
     * Creates playerVoiceAuth for a URL. On completion the player is reset, released and the field
     * cleared, so the next playVoiceAuth call starts from scratch.
     */
    private void initPlayerAuth(String url) {
        playerVoiceAuth = new MediaPlayer();
        playerVoiceAuth.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    playerVoiceAuth.reset();
                    playerVoiceAuth.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                playerVoiceAuth = null;
            }

        });
        playerVoiceAuth.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            playerVoiceAuth.setDataSource(this, Uri.parse(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as a toggle. If a player exists, it is stopped, released and cleared, and the call
     * returns. Otherwise a new one is created, prepared asynchronously and started once ready. A
     * failure while stopping still clears the field.
     */
    private void playVoiceAuth(final String voiceUrl) {
        try {
            if (playerVoiceAuth != null) {
                playerVoiceAuth.stop();
                playerVoiceAuth.reset();
                playerVoiceAuth.release();
                playerVoiceAuth = null;
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            playerVoiceAuth = null;
            return;
        }
        initPlayerAuth(voiceUrl);
        final MediaPlayer player2 = playerVoiceAuth;
        playerVoiceAuth.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                player2.start();
            }
        });
        try {
            playerVoiceAuth.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Provides one row per theme group. Each row shows an icon, then either a tag cloud of child
     * topics or an empty message; custom themes also get an add or invite link.
     */
    class TagListAdapter extends BaseAdapter {
        List<Home.Theme> themes;

        public TagListAdapter(List<Home.Theme> themes) {
            this.themes = themes;
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Home.Theme theme = themes.get(position);
            ViewHolder holder;
            // Rows are inflated from user_tag_item without a parent, and each keeps its
            // ButterKnife holder in its tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.user_tag_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows with is_custom above 0 show the divider and the link block. The owner gets an
            // add link that requires if_show 1 before opening TopicActivity with TYPE 0; others
            // get an invite link that sends type 17. Rows with is_custom at 0 hide the block.
            if (theme.getIs_custom() > 0) {
                holder.vUserTagDivider.setVisibility(View.VISIBLE);
                holder.layoutTag.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags with the underline flag alone, so
                // anti-aliasing is switched back on right after.
                holder.tvTianjia.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.tvTianjia.getPaint().setAntiAlias(true);
                if(UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid()){
                    holder.tvTianjiaTitle.setText("我特别想聊的话题");
                    holder.tvTianjia.setText("马上添加");
                    holder.tvTianjia.setTextColor(Color.parseColor("#EBA572"));
                    holder.tvTianjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
                                dialongRezheng = DialogManager.createMessageDialog(activity, null, "公平交友，匿聊需先通过头像认证", "去认证", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialongRezheng.dismiss();
                                        startActivity(new Intent(activity, RankingActivity.class));
                                    }
                                });
                                dialongRezheng.show();
                            } else {
                                Intent it = new Intent(activity, TopicActivity.class);
                                it.putExtra("TYPE",0);
                                startActivity(it);
                            }
                        }
                    });
                }else{
                    holder.tvTianjia.setTextColor(Color.parseColor("#ff8604"));
                    holder.tvTianjia.setText("邀请添加");
                    holder.tvTianjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendasking(17);
                        }
                    });
                }
            } else {
                holder.vUserTagDivider.setVisibility(View.GONE);
                holder.layoutTag.setVisibility(View.GONE);
            }
            GlideManager.glideIntoImageView(activity, theme.getIcon(), holder.ivUserTag);
            // A non-empty child list gets a new TagAdapter in the cloud. An empty or missing list
            // hides the cloud and shows a message naming parent_name, worded differently for the
            // owner and for visitors.
            if (theme.getChild() != null && theme.getChild().size() > 0) {
                holder.layoutUserTag.setAdapter(new TagAdapter(theme.getChild()));
                holder.layoutUserTag.setVisibility(View.VISIBLE);
                holder.tvTagEm.setVisibility(View.GONE);

            } else {
                holder.layoutUserTag.setVisibility(View.GONE);
                holder.tvTagEm.setVisibility(View.VISIBLE);
                if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid()) {
                    holder.tvTagEm.setText("你还没添加" + theme.getParent_name() + "的话题标签");
                } else {
                    holder.tvTagEm.setText("Ta很懒，还没发起" + theme.getParent_name() + "相关的话题！");
                }
            }
            return convertView;
        }

        /**
         * Its fields are filled by ButterKnife from the row view passed to the constructor.
         * Binding throws if any id is missing from user_tag_item.
         */
        class ViewHolder {
            @Bind(R.id.iv_user_tag)
            ImageView ivUserTag;
            @Bind(R.id.layout_user_tag)
            TagCloudLayout layoutUserTag;
            @Bind(R.id.v_user_tag_divider)
            View vUserTagDivider;
            @Bind(R.id.tv_user_tag_title)
            TextView tvTianjiaTitle;
            @Bind(R.id.tv_user_tag_tianjia)
            TextView tvTianjia;
            @Bind(R.id.tv_user_tag)
            TextView tvTagEm;
            @Bind(R.id.layout_user_tag_item)
            RelativeLayout layoutTag;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Renders each child topic as a rounded tag, taking its text and both colors from the entity.
     */
    class TagAdapter extends BaseAdapter {

        private List<Home.ChildEntity> mList;

        public TagAdapter(List<Home.ChildEntity> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Home.ChildEntity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Corner radius 10 is in pixels, because GradientDrawable.setCornerRadius takes
            // pixels.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(10);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.tagview_single, null);
                holder = new ViewHolder();
                holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
                holder.tagBtn.setBackgroundDrawable(gd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Home.ChildEntity entity = getItem(position);
            // Colors arrive as hex without the leading #; for example, "FF8604" becomes "#FF8604".
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            gd.setColor(Color.parseColor("#" + entity.getBackground_color()));
            holder.tagBtn.setText(entity.getName());
            holder.tagBtn.setTextColor(Color.parseColor("#" + entity.getColor()));
            return convertView;
        }

        /**
         * Holds the tag TextView found in tagview_single, so a recycled view skips the lookup.
         */
        class ViewHolder {
            TextView tagBtn;
        }
    }

}
