/*
 * Renders the anonymous-chat list and drives each conversation through its friend-request states
 * from the row itself. getView fills a recycled row from one AnonymousChatListContent, and
 * setBtnStatus picks the row's buttons and their click actions from the item's action_status
 * string. Clicks lead to unlockClick, applyFriend, responFriend or unlock, or to other screens and
 * prompt dialogs. The three request methods share one loading dialog, sign their calls with an MD5
 * of the parameters plus a timestamp, write the server's answer back into the item and call
 * notifyDataSetChanged so getView redraws the row. First-time guide dialogs are shown once per app
 * version through flags in the "version_config" preferences.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.DaShangActivity;
import com.garravex.wangwangpei.activities.PingjiaActivity;
import com.garravex.wangwangpei.activities.PingjiaListActivity;
import com.garravex.wangwangpei.activities.UserDetail4Activity;
import com.garravex.wangwangpei.activities.UserDetailActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.WpMatchingActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.AnonymousChatList;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * The list, context and notifyDataSetChanged come from BaseGenericAdapter; this class only adds
 * row rendering and the actions behind each row's buttons.
 */
public class AnonymousChatListAdapter extends BaseGenericAdapter<AnonymousChatList.AnonymousChatListContent> {

    /**
     * Hex color without the leading '#', used for buttons with no action (request pending or
     * refused); setBtn adds the '#'.
     */
    private String DEF_COLOR = "DDDDDD";
    /**
     * toFriendDialog and moneyDialog are rebuilt on each call, while friendDialog, unlockDialog
     * and vipDialog are built on first use and then reused.
     */
    private Dialog toFriendDialog;
    private Dialog friendDialog;
    private Dialog unlockDialog;
    private Dialog vipDialog;
    private Dialog moneyDialog;
    /**
     * Created in the constructor and shown by each of the three network calls, so at most one
     * blocking spinner exists for the whole adapter.
     */
    private Dialog loadDialog;
    /**
     * Set from outside through setVipLevel; unlockClick treats only the exact string "0" as
     * non-VIP.
     */
    private String vip_level;

    /**
     * The loading dialog is made here, before any row exists, so the request methods can show it
     * without checking for null.
     */
    public AnonymousChatListAdapter(RxFragmentActivity context, List<AnonymousChatList.AnonymousChatListContent> list) {
        super(context, list);
        this.loadDialog = DialogManager.createLoadingDialog(context, "请稍候. . . ");
    }

    public void setVipLevel(String vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * Builds or recycles a row, fills it from the item at position, and attaches the avatar and
     * row click handlers. Every visibility is set explicitly in both branches because a recycled
     * row still carries the state of the item it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new row gets a fresh holder stored as its tag; a recycled row reuses the holder from
        // its tag, so the view lookups happen only once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_anonymous_chat_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AnonymousChatList.AnonymousChatListContent item = list.get(position);

        GlideManager.glideIntoCircleImageView(context, item.avatar, viewHolder.ivAnonymousChatItemImg);
        // action_status "0" and "1" are the locked states, as the comments in setBtnStatus say, so
        // the cover image is drawn over the avatar only then.
        if ("0".equals(item.action_status) || "1".equals(item.action_status)) {
            viewHolder.ivAnonymousChatItemCoverImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivAnonymousChatItemCoverImg.setVisibility(View.GONE);
        }
        viewHolder.tvAnonymousChatItemAge.setText(item.age + "");
        viewHolder.tvAnonymousChatItemSingle.setText(item.relationship_status_txt);
        // gender 0 picks the boy icon; any other value picks the girl icon.
        viewHolder.ivAnonymousChatItemGender.setImageResource(item.gender == 0 ? R.drawable.icon_single_boy : R.drawable.icon_single_girl);
        viewHolder.tvAnonymousChatItemTopic.setText(item.name);
        // color must be a six- or eight-digit hex string; Color.parseColor throws
        // IllegalArgumentException otherwise, for example when it is null, which becomes "#null".
        viewHolder.tvAnonymousChatItemTopic.setTextColor(Color.parseColor("#" + item.color));
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does not
        // shift when the unread count reaches "0".
        viewHolder.tvAnonymousChatItemRed.setVisibility("0".equals(item.no_read_num) ? View.INVISIBLE : View.VISIBLE);
        viewHolder.tvAnonymousChatItemRed.setText(item.no_read_num);
        // Any is_lock value other than "0", including null, shows the lock icon.
        viewHolder.ivAnonymousChatItemLock.setVisibility("0".equals(item.is_lock) ? View.GONE : View.VISIBLE);
        // create_time must hold a decimal number; Long.parseLong throws NumberFormatException on
        // null or non-numeric text.
        viewHolder.tvAnonymousChatItemTime.setText(DateFomatUtil.timeToText(Long.valueOf(Long.parseLong(item.create_time))));
        // Appends a bullet after the distance text so it reads as a separator before the next
        // label.
        viewHolder.tvAnonymousChatItemDistance.setText(item.distanct_txt + "•");
        // vip_level of the row's user, not the adapter's vip_level field; Integer.valueOf throws
        // on non-numeric text.
        ImageUtil.setVip(viewHolder.ivAnonymousChatItemVip, Integer.valueOf(item.vip_level));
        // Status "4" (the other user asked to be my friend) is the only case that shows this
        // label; setBtnStatus also keeps the two-button bar for it.
        if ("4".equals(item.action_status)) {
            viewHolder.tvAnonymousChatItemDialog.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvAnonymousChatItemDialog.setVisibility(View.GONE);
        }

        // The click listeners below are anonymous classes and can only capture final locals, so
        // the holder is copied into a final variable.
        final ViewHolder finalHolder = viewHolder;

        // The avatar click decides by relationship: locked rows try to unlock, friends or pending
        // requests open a profile, and anyone else is offered a friend request first.
        viewHolder.ivAnonymousChatItemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked states take priority; the friend flags are not looked at until the avatar
                // is unlocked.
                if ("0".equals(item.action_status) || "1".equals(item.action_status)) {
                    unlockClick(finalHolder, item);
                } else {
                    // iffriend "1" opens the full profile, while a request that exists but is not
                    // yet accepted (apply_friend "1") opens UserDetail4Activity instead.
                    if ("1".equals(item.apply_friend) || "1".equals(item.iffriend)) {
                        if ("1".equals(item.iffriend)) {
                            Intent it = new Intent(context, UserDetailActivity.class);
                            it.putExtra("uid", Integer.valueOf(item.uid));
                            context.startActivity(it);
                        } else {
                            Intent it = new Intent(context, UserDetail4Activity.class);
                            it.putExtra("uid", Integer.valueOf(item.uid));
                            context.startActivity(it);
                        }
                    } else {
                        // Neither friends nor requested: the dialog asks the user to add a friend
                        // before the profile can be seen.
                        showToFriendDialog(finalHolder, item);
                    }
                }
            }
        });

        // Called on each bind so the buttons and their listeners match the current item, replacing
        // any listeners left from a recycled row.
        setBtnStatus(viewHolder, item);
        // The row click depends only on is_lock: "1" starts the unlock path, "0" opens the chat,
        // and any other value does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("1".equals(item.is_lock)) {
                    unlockClick(finalHolder, item);
                } else if ("0".equals(item.is_lock)) {
                    // The unread count is cleared in the item as well as on screen, so a later
                    // getView for this row keeps the badge hidden.
                    item.no_read_num = "0";
                    context.startActivity(new Intent(context, AnonymousChatActivity.class).putExtra("ac_id", item.ac_id).putExtra("uid", Integer.valueOf(item.uid)));
                    // Hidden here with GONE, but the next getView sets it INVISIBLE because
                    // no_read_num is now "0"; both hide the badge.
                    finalHolder.tvAnonymousChatItemRed.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

    /**
     * Chooses which buttons the row shows from action_status. It first resets to the two-button
     * bar with the center button hidden, so a status with no case here, such as an unknown code,
     * keeps that default. A switch on a null String throws NullPointerException, so action_status
     * must be set for each item.
     */
    private void setBtnStatus(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item) {
        viewHolder.layoutAnonymousChatItemBottom.setVisibility(View.VISIBLE);
        viewHolder.tvAnonymousChatItemCenter.setVisibility(View.GONE);
        switch (item.action_status) {
            case "0":
            case "1": //未解封

                // Every single-action status hides the two-button bar and shows only the center
                // button; "4" is the one case that uses the left and right buttons.
                viewHolder.layoutAnonymousChatItemBottom.setVisibility(View.GONE);
                viewHolder.tvAnonymousChatItemCenter.setVisibility(View.VISIBLE);
                setBtn(viewHolder.tvAnonymousChatItemCenter, item.color, "撕开面具");
                viewHolder.tvAnonymousChatItemCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockClick(viewHolder, item);
                    }
                });

                break;
            case "2": //可以申请好友

                // Same flow as the "add friend" choice in showToFriendDialog: guide dialog once
                // per version, then either a direct request or the matching screen.
                viewHolder.layoutAnonymousChatItemBottom.setVisibility(View.GONE);
                viewHolder.tvAnonymousChatItemCenter.setVisibility(View.VISIBLE);
                setBtn(viewHolder.tvAnonymousChatItemCenter, item.color, "添加好友");
                viewHolder.tvAnonymousChatItemCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag key starts with the app version name, so the friend guide
                        // appears again after each version change; it is set before the dialog is
                        // shown, so it appears once even if the user cancels.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("version_config", Context.MODE_PRIVATE);
                        boolean first = sharedPreferences.getBoolean(AppUtil.getAppVersionName() + "anonymous_chat_friend", false);
                        if (!first) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(AppUtil.getAppVersionName() + "anonymous_chat_friend", true);
                            editor.commit();
                            showFriendDialog(viewHolder, item, 0);
                        } else {
                            // go_contact_view "0" sends the request from here; any other value
                            // hands off to WpMatchingActivity, with friend_type 0 meaning a new
                            // request.
                            if ("0".equals(item.go_contact_view)) {
                                applyFriend(viewHolder, item);
                            } else {
                                Intent intent = new Intent(context, WpMatchingActivity.class);
                                intent.putExtra("ac_id", Integer.valueOf(item.ac_id));
                                intent.putExtra("uid", Integer.valueOf(item.uid));
                                intent.putExtra("friend_type", 0);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                break;
            case "3": //申请好友中

                viewHolder.layoutAnonymousChatItemBottom.setVisibility(View.GONE);
                viewHolder.tvAnonymousChatItemCenter.setVisibility(View.VISIBLE);
                // A pending request shows the fixed default color with no listener, so the button
                // is inert.
                setBtn(viewHolder.tvAnonymousChatItemCenter, DEF_COLOR, "添加好友中");
                // Clearing the listener matters on recycled rows, where a listener from a previous
                // status would otherwise stay attached.
                viewHolder.tvAnonymousChatItemCenter.setOnClickListener(null);
                break;
            case "4": //对方申请加我为好友

                // Refusing sends responFriend with type 2; on success the item becomes status "5"
                // locally.
                setBtn(viewHolder.tvAnonymousChatItemLeft, item.color, "残忍拒绝");
                viewHolder.tvAnonymousChatItemLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // leftLastTime guards against double taps: a second tap within 800 ms of
                        // the last accepted one is ignored.
                        if (chatBtnClick(item.leftLastTime)) {
                            responFriend(viewHolder, item, 2);
                            // The tap time is recorded only when the tap was accepted, so the 800
                            // ms window runs from the last request actually sent.
                            item.leftLastTime = System.currentTimeMillis();
                        }
                    }
                });
                // Accepting is not debounced; the guide dialog or WpMatchingActivity comes first
                // unless the flag is set and go_contact_view is "0".
                setBtn(viewHolder.tvAnonymousChatItemRight, item.color, "同意加为好友");
                viewHolder.tvAnonymousChatItemRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the "anonymous_chat_friend" flag with the add-friend path, so
                        // seeing the guide on either path suppresses it on the other.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("version_config", Context.MODE_PRIVATE);
                        boolean first = sharedPreferences.getBoolean(AppUtil.getAppVersionName() + "anonymous_chat_friend", false);
                        if (!first) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(AppUtil.getAppVersionName() + "anonymous_chat_friend", true);
                            editor.commit();
                            showFriendDialog(viewHolder, item, 1);
                        } else {
                            if ("0".equals(item.go_contact_view)) {
                                responFriend(viewHolder, item, 1);
                            } else {
                                Intent intent = new Intent(context, WpMatchingActivity.class);
                                intent.putExtra("ac_id", Integer.valueOf(item.ac_id));
                                intent.putExtra("uid", Integer.valueOf(item.uid));
                                intent.putExtra("friend_type", 1);
                                context.startActivity(intent);
                            }
                        }
                    }
                });

                break;
            case "5": //已拒绝加我为好友

                // Statuses "5" and "6" end the request flow: both show a fixed message in the
                // default color and have no click action.
                viewHolder.layoutAnonymousChatItemBottom.setVisibility(View.GONE);
                viewHolder.tvAnonymousChatItemCenter.setVisibility(View.VISIBLE);
                setBtn(viewHolder.tvAnonymousChatItemCenter, DEF_COLOR, "已拒绝对方加我为好友");
                viewHolder.tvAnonymousChatItemCenter.setOnClickListener(null);
                break;
            case "6": //对方拒绝加我为好友

                viewHolder.layoutAnonymousChatItemBottom.setVisibility(View.GONE);
                viewHolder.tvAnonymousChatItemCenter.setVisibility(View.VISIBLE);
                setBtn(viewHolder.tvAnonymousChatItemCenter, DEF_COLOR, "对方拒绝加我为好友");
                viewHolder.tvAnonymousChatItemCenter.setOnClickListener(null);
                break;
            case "7": //交换联系方式

                viewHolder.layoutAnonymousChatItemBottom.setVisibility(View.GONE);
                viewHolder.tvAnonymousChatItemCenter.setVisibility(View.VISIBLE);
                // Clicking asks the user to send a tip through showMoneyDialog before contact
                // details can be exchanged.
                setBtn(viewHolder.tvAnonymousChatItemCenter, item.color, "交换联系方式");
                viewHolder.tvAnonymousChatItemCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoneyDialog(item);
                    }
                });

                break;
            case "8": //已成好友

                viewHolder.layoutAnonymousChatItemBottom.setVisibility(View.GONE);
                viewHolder.tvAnonymousChatItemCenter.setVisibility(View.VISIBLE);
                setBtn(viewHolder.tvAnonymousChatItemCenter, item.color, "私聊");
                // Opens the regular chat screen with the friend's chat name, profile fields and
                // chatType 1.
                viewHolder.tvAnonymousChatItemCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("userId", item.chat_name);
                        intent.putExtra("chatType", 1);
                        intent.putExtra("receive_username", item.username);
                        intent.putExtra("receive_avatar", item.avatar);
                        intent.putExtra("receive_uid", Integer.valueOf(item.uid));
                        intent.putExtra("receive_gender", item.gender);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Unlock entry point shared by the avatar, the row and the center button. Non-VIP users
     * (vip_level exactly "0") get the VIP prompt. Any other value, including an unset null, goes
     * on to the once-per-version guide and then to a debounced unlock request.
     */
    private void unlockClick(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item) {
        if (!"0".equals(vip_level)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("version_config", Context.MODE_PRIVATE);
            boolean first = sharedPreferences.getBoolean(AppUtil.getAppVersionName() + "anonymous_chat_unlock", false);
            if (!first) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(AppUtil.getAppVersionName() + "anonymous_chat_unlock", true);
                editor.commit();
                showUnlockDialog(viewHolder, item);
            } else {
                // Debounced with rightLastTime, separate from leftLastTime, so a left-button tap
                // does not block an unlock tap.
                if (chatBtnClick(item.rightLastTime)) {
                    unlock(viewHolder, item);
                    item.rightLastTime = System.currentTimeMillis();
                }
            }
        } else {
            // No request is sent for a non-VIP user; the dialog only offers the VIP screen.
            showVipDialog();
        }
    }


    /**
     * Sets the left button to the rating action: true_ua_status "0" means not yet rated and opens
     * the rating screen with type 4, and any other value shows a default-colored label that opens
     * the user's rating list.
     */
    private void setLeftFeedBackBtn(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item) {

        // The rating screen receives ac_id twice, once as the int extra "id" and once as the
        // String extra "ac_id".
        if ("0".equals(item.true_ua_status)) {
            setBtn(viewHolder.tvAnonymousChatItemLeft, item.color, "互评可互看评价");
            viewHolder.tvAnonymousChatItemLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatBtnClick(item.leftLastTime)) {
                        context.startActivity(new Intent(context, PingjiaActivity.class).putExtra("type", 4).putExtra("id", Integer.valueOf(item.ac_id)).putExtra("gender", item.gender).putExtra("ac_id", item.ac_id));
                        item.leftLastTime = System.currentTimeMillis();
                    }
                }
            });
        } else {
            // This branch has no debounce, unlike the rating button above.
            setBtn(viewHolder.tvAnonymousChatItemLeft, DEF_COLOR, "已评价");
            viewHolder.tvAnonymousChatItemLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PingjiaListActivity.class).putExtra("touid", Integer.valueOf(item.uid)));
                }
            });
        }
    }

    /**
     * 响应好友申请
     *
     * @param type 1-同意 2-拒绝
     */
    private void responFriend(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item, final int type) {
        // Shown before the request; onCompleted or onError dismisses it.
        loadDialog.show();
        // The timestamp is in seconds, and the same value goes into both the signature and the
        // request, so they must not be computed separately.
        long time = System.currentTimeMillis() / 1000;
        // The signature is the MD5 of the token, ac_id, type, a literal 0, the time and a fixed
        // suffix, joined as text in that order; with type 1 the digits "1" and "0" are appended
        // one after the other. The order must match the parameters the server checks.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + Integer.parseInt(item.ac_id) + type + 0 + time + "YOUR_SIGN_SECRET");
        // ac_id is parsed to int here, so a non-numeric ac_id throws before any request is made.
        RetrofitManager.httpRequest(RetrofitManager.getService().responFriend(UserInfoManager.getAccesstoken(), Integer.parseInt(item.ac_id), type, 0, time, signiture), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Dismissed here on success; onError dismisses it too, so the spinner does not
                // stay open after a failure.
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // getInt throws JSONException if "code" is missing; that is caught below and
                    // only printed, so no toast appears in that case.
                    if (object.getInt("code") != 200) {
                        MyToast.showText(context, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                    } else {
                        // On acceptance the server's data decides the new status and friend flag;
                        // on refusal the status is set to "5" locally without reading any data.
                        if (type == 1) {
                            JSONObject dataObject = object.optJSONObject("data");
                            String iffriend = dataObject.optString("iffriend");
                            String action_status = dataObject.optString("action_status");
                            item.action_status = action_status;
                            item.iffriend = iffriend;
                        } else if (type == 2) {
                            item.action_status = "5";
                        }
                        // Redraws all rows so getView and setBtnStatus pick up the changed status.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed response leaves the item unchanged and only logs the stack
                    // trace.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a friend request for the conversation and, on code 200, copies the returned
     * action_status and iffriend into the item before redrawing.
     */
    private void applyFriend(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item) {
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        // Same scheme as responFriend but without the type value: token, ac_id, 0, time and the
        // suffix.
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + Integer.parseInt(item.ac_id) + 0 + time + "YOUR_SIGN_SECRET");
        RetrofitManager.httpRequest(RetrofitManager.getService().postApplyFriend(UserInfoManager.getAccesstoken(), Integer.parseInt(item.ac_id), 0, time, signature), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // optInt yields 0 when "code" is missing, so such a response falls into the
                    // toast branch instead of throwing.
                    if (object.optInt("code") == 200) {
                        JSONObject dataObject = object.optJSONObject("data");
                        String iffriend = dataObject.optString("iffriend");
                        String action_status = dataObject.optString("action_status");
                        item.action_status = action_status;
                        item.iffriend = iffriend;
                        notifyDataSetChanged();
                    } else {
                        MyToast.showText(context, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests unlocking of the other user's avatar; on success it stores the returned avatar,
     * friend flag and status and marks the item unlocked.
     */
    private void unlock(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item) {
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        // This signature has no type or 0 value: only the token, ac_id, time and the suffix.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + Integer.parseInt(item.ac_id) + time + "YOUR_SIGN_SECRET");
        RetrofitManager.httpRequest(RetrofitManager.getService().unlock(UserInfoManager.getAccesstoken(), Integer.parseInt(item.ac_id), time, signiture), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") != 200) {
                        MyToast.showText(context, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject dataObject = object.optJSONObject("data");
                        String avatar = dataObject.optString("avatar");
                        String iffriend = dataObject.optString("iffriend");
                        String action_status = dataObject.optString("action_status");
                        item.avatar = avatar;
                        item.iffriend = iffriend;
                        item.action_status = action_status;
                        // Set locally rather than read from the response, so the row click opens
                        // the chat right after a successful unlock.
                        item.is_lock = "0";
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built anew on each call so its listener captures the current item and holder.
     */
    private void showToFriendDialog(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item) {
        toFriendDialog = DialogManager.createCommonNoTitleDialog(context, "查看对方的资料请先添加好友", "添加好友~", "继续单身", new DialogManager.CommonDialogClickListener() {
            @Override
            public void sureClick() {
                // The dialog is dismissed before branching, so the guide or matching screen that
                // follows does not stack on top of it.
                toFriendDialog.dismiss();
                SharedPreferences sharedPreferences = context.getSharedPreferences("version_config", Context.MODE_PRIVATE);
                boolean first = sharedPreferences.getBoolean(AppUtil.getAppVersionName() + "anonymous_chat_friend", false);
                if (!first) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(AppUtil.getAppVersionName() + "anonymous_chat_friend", true);
                    editor.commit();
                    showFriendDialog(viewHolder, item, 0);
                } else {
                    if ("0".equals(item.go_contact_view)) {
                        applyFriend(viewHolder, item);
                    } else {
                        Intent intent = new Intent(context, WpMatchingActivity.class);
                        intent.putExtra("ac_id", Integer.valueOf(item.ac_id));
                        intent.putExtra("uid", Integer.valueOf(item.uid));
                        intent.putExtra("friend_type", 0);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void cancelClick() {
                toFriendDialog.dismiss();
            }
        });
        toFriendDialog.show();
    }

    private void showFriendDialog(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item, final int type) {
        // Built only once; later calls reuse the first instance and the listener created with it.
        if (friendDialog == null) {
            friendDialog = DialogManager.createCommonNoTitleDialog(context, "一旦成为好友，可交换联系方式、查看详细资料和永久私聊。可在【我的->我的好友】随时查看好友。", "朕知道了", null, new DialogManager.CommonDialogClickListener() {
                @Override
                public void sureClick() {

                    // After the guide, go_contact_view "0" sends the request directly: type 0
                    // applies and type 1 accepts; otherwise WpMatchingActivity gets the same type
                    // as friend_type.
                    if ("0".equals(item.go_contact_view)) {
                        if (type == 0) {
                            applyFriend(viewHolder, item);
                        } else if (type == 1) {
                            responFriend(viewHolder, item, 1);
                        }
                    } else {
                        Intent intent = new Intent(context, WpMatchingActivity.class);
                        intent.putExtra("ac_id", Integer.valueOf(item.ac_id));
                        intent.putExtra("uid", Integer.valueOf(item.uid));
                        intent.putExtra("friend_type", type);
                        context.startActivity(intent);
                    }
                    // Dismissed after the action starts, so the loading dialog can appear while
                    // this one closes.
                    friendDialog.dismiss();
                }

                @Override
                public void cancelClick() {
                    friendDialog.dismiss();
                }
            });
        }
        friendDialog.show();
    }

    private void showUnlockDialog(final ViewHolder viewHolder, final AnonymousChatList.AnonymousChatListContent item) {
        // Built once, like friendDialog, and reused on later calls.
        if (unlockDialog == null) {
            unlockDialog = DialogManager.createCommonNoTitleDialog(context, "解锁头像后，可添加对方为好友，了解更多对方的信息~", "朕知道了", null, new DialogManager.CommonDialogClickListener() {
                @Override
                public void sureClick() {
                    // Confirming the guide unlocks immediately, without the debounce used in
                    // unlockClick.
                    unlock(viewHolder, item);
                    unlockDialog.dismiss();
                }

                @Override
                public void cancelClick() {
                    unlockDialog.dismiss();
                }
            });
        }
        unlockDialog.show();
    }

    private void showVipDialog() {
        // Has no item-specific state, so reusing one instance is enough.
        if (vipDialog == null) {
            vipDialog = DialogManager.createCommonNoTitleDialog(context, "需开通VIP才能解锁头像哦~开通VIP每天可尊享解锁头像、查看私密资料、交换联系方式和永久私聊等特权~", "开通VIP", "继续单身", new DialogManager.CommonDialogClickListener() {
                @Override
                public void sureClick() {
                    context.startActivity(new Intent(context, VipActivity.class));
                    vipDialog.dismiss();
                }

                @Override
                public void cancelClick() {
                    vipDialog.dismiss();
                }
            });
        }
        vipDialog.show();
    }

    /**
     * Rebuilt each time so the tip screen receives the current item's uid, avatar, name and ac_id.
     */
    private void showMoneyDialog(final AnonymousChatList.AnonymousChatListContent item) {
        moneyDialog = DialogManager.createCommonNoTitleDialog(context, "带点心意才能与对方私聊并交换联系方式哦~打赏Ta吧！", "打赏Ta", "继续单身", new DialogManager.CommonDialogClickListener() {
            @Override
            public void sureClick() {
                // da_shang_type 1 and ac_id tell the tip screen that the tip comes from this
                // anonymous chat.
                context.startActivity(new Intent(context, DaShangActivity.class).putExtra("touId", Integer.valueOf(item.uid)).putExtra("pUrl", item.avatar).putExtra("name", item.username).putExtra("da_shang_type", 1).putExtra("ac_id", Integer.valueOf(item.ac_id)));
                moneyDialog.dismiss();
            }

            @Override
            public void cancelClick() {
                moneyDialog.dismiss();
            }
        });
        moneyDialog.show();
    }

    /**
     * Colors a button's background and sets its label; the background must be a GradientDrawable,
     * or the cast throws ClassCastException.
     */
    private void setBtn(TextView tv, String color, String text) {
        // mutate gives this view its own drawable state, so setting the color does not spread to
        // other views that share the same background resource.
        GradientDrawable myGrad = (GradientDrawable) tv.getBackground().mutate();
        // One specific color value, "a98110", is replaced by "deac20"; any other value is used as
        // given, with '#' added in front.
        myGrad.setColor(Color.parseColor("#" + ("a98110".equals(color) ? "deac20" : color)));
        tv.setText(text);
    }

    /**
     * Returns false when the last accepted tap was less than 800 ms ago. Example: lastTime 10,000
     * and now 10,500 gives timeD 500, so the tap is ignored; at 10,900 timeD is 900 and the tap
     * passes. A lastTime of 0 gives a huge timeD and passes.
     */
    private boolean chatBtnClick(long lastTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastTime;
        // The 0 < timeD check lets a tap through when lastTime is equal to or later than the
        // current time, for example after the clock moves back.
        if (0 < timeD && timeD < 800) {
            return false;
        }
        return true;
    }

    /**
     * Holds the row's views so getView looks them up only once per row view; the field names and
     * ids must match the row layout.
     */
    static class ViewHolder {
        @Bind(R.id.iv_anonymous_chat_item_img)
        RoundedImageView ivAnonymousChatItemImg;
        @Bind(R.id.iv_anonymous_chat_item_cover_img)
        RoundedImageView ivAnonymousChatItemCoverImg;
        @Bind(R.id.tv_anonymous_chat_item_red)
        TextView tvAnonymousChatItemRed;
        @Bind(R.id.iv_anonymous_chat_item_gender)
        ImageView ivAnonymousChatItemGender;
        @Bind(R.id.tv_anonymous_chat_item_age)
        TextView tvAnonymousChatItemAge;
        @Bind(R.id.tv_anonymous_chat_item_single)
        TextView tvAnonymousChatItemSingle;
        @Bind(R.id.layout_anonymous_chat_item_data)
        LinearLayout layoutAnonymousChatItemData;
        @Bind(R.id.tv_anonymous_chat_item_static)
        TextView tvAnonymousChatItemStatic;
        @Bind(R.id.tv_anonymous_chat_item_topic)
        TextView tvAnonymousChatItemTopic;
        @Bind(R.id.tv_anonymous_chat_item_time)
        TextView tvAnonymousChatItemTime;
        @Bind(R.id.tv_anonymous_chat_item_distance)
        TextView tvAnonymousChatItemDistance;
        @Bind(R.id.iv_anonymous_chat_item_lock)
        ImageView ivAnonymousChatItemLock;
        @Bind(R.id.iv_anonymous_chat_item_vip)
        ImageView ivAnonymousChatItemVip;
        @Bind(R.id.layout_anonymous_chat_item_content)
        RelativeLayout layoutAnonymousChatItemContent;
        @Bind(R.id.tv_anonymous_chat_item_left)
        TextView tvAnonymousChatItemLeft;
        @Bind(R.id.tv_anonymous_chat_item_right)
        TextView tvAnonymousChatItemRight;
        @Bind(R.id.layout_anonymous_chat_item_bottom)
        LinearLayout layoutAnonymousChatItemBottom;
        @Bind(R.id.tv_anonymous_chat_item_center)
        TextView tvAnonymousChatItemCenter;
        @Bind(R.id.tv_anonymous_chat_item_dialog)
        TextView tvAnonymousChatItemDialog;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
