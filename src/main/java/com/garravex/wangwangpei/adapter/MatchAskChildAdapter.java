/*
 * Renders each MatchQuestion as a list row: question text, tag cloud, a left bubble for the
 * asker's voice, a right bubble for the answer, price, like counter and avatars. The display mode
 * way and each item's status, listen and follow fields decide what every part shows and does on
 * tap. Taps lead to signed network calls (listen, like, invite to answer, follow), which may open
 * the payment screen, send broadcasts or start playback. Playback shares one MediaPlayer, one
 * AnimationDrawable and a Handler countdown. The isLeftPlayVoice/isRightPlayVoice flags on items
 * mark the playing bubble so a recycled row can redraw it, and stopVoice resets those flags and
 * patches visible rows through the PullToRefreshListView.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AnswerQuestionActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 匹配问Adapter
 */
public class MatchAskChildAdapter extends BaseGenericAdapter<MatchQuestion> {

    /**
     * WAY is the intent extra key that carries the display mode to PayActivity and in the
     * UPDATA_MATCH_CHILD_PAY broadcast.
     */
    public static final String WAY = "WAY";

    /**
     * The modes fall into two groups that are tested throughout. COM, HOT and NEW are feeds: likes
     * are shown, prices are hidden, and free listening asks the user to follow first. TA and ME
     * are question-and-answer views: prices are shown, and voices play from the stored signature
     * without a listen request.
     */
    public static final int WAY_COM = 0;//完全匹配
    public static final int WAY_HOT = 1;//热门匹配
    public static final int WAY_NEW = 2;//最新匹配
    public static final int WAY_TA = 3;//TA的问答
    public static final int WAY_ME = 4;//我的问答

    /**
     * way is fixed in the constructor and selects one of those behaviours for every row this
     * adapter binds.
     */
    private int way;

    /**
     * listView is used to map data positions to on-screen child views, so one row can be updated
     * in place without rebinding the whole list.
     */
    private PullToRefreshListView listView;
    /**
     * One loading dialog serves every request. Each request method shows it before the call and
     * dismisses it in onCompleted or onError.
     */
    private Dialog loadDialog;

    /**
     * voiceAnimation is the frame animation last started on a voice icon. startAnim stops it
     * before replacing it, so this field tracks at most one running animation.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * player is the single player for whichever bubble is sounding, and it is null when nothing
     * plays. It is set in startVoice and released and cleared in stopVoice, in onCompletion or on
     * a failed setup.
     */
    private MediaPlayer player;
    /**
     * voiceRunnable is the countdown task of the current playback. stopVoice removes it from
     * voiceHander.
     */
    private VoiceRunnable voiceRunnable;

    /**
     * LIS_TEXT is the same label that free-listen bubbles display. Click handlers compare a
     * bubble's current text with it to decide whether the follow prompt applies.
     */
    private final String LIS_TEXT = "免费偷听";

    /**
     * These dialog fields let the anonymous button listeners dismiss the dialog they belong to.
     * Each new prompt overwrites the previous reference.
     */
    private Dialog favorDialog;
    private Dialog lisDialog;

    /**
     * The Handler is bound to the looper of the thread that builds the adapter, so countdown ticks
     * run on that thread.
     */
    private Handler voiceHander = new Handler();

    /**
     * The loading dialog is created once here, so context must be able to host a dialog for as
     * long as the adapter is used.
     */
    public MatchAskChildAdapter(Context context, List<MatchQuestion> list, int way, PullToRefreshListView listView) {
        super(context, list);
        this.way = way;
        this.listView = listView;
        loadDialog = DialogManager.createLoadingDialog(context, "请稍候. . . ");
    }

    /**
     * A row inflated for the first time gets a new holder, bound by ButterKnife and stored as the
     * view tag. A recycled row reuses its holder, so every setter below must overwrite whatever
     * the previous item left on those views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_match_ask_child, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // item is final because the click listeners capture it, and those listeners later mutate
        // this same list element (listen flags, voice fields, follow state).
        final MatchQuestion item = list.get(position);
        //设置问题内容
        holder.tvItemMatchAskChildQuestion.setText(item.content);
        //设置标签
        if (item.tag != null && item.tag.size() > 0) {
            holder.layoutItemMatchAskChildTag.setVisibility(View.VISIBLE);
            TagBaseAdapter adapter = new TagBaseAdapter(context, item.tag);
            holder.layoutItemMatchAskChildTag.setAdapter(adapter);
        } else {
            holder.layoutItemMatchAskChildTag.setVisibility(View.GONE);
        }
        //设置左边对话
        setLeftTalkLayout(holder, item, position);
        //设置右边对话
        setRightTalkLayout(holder, item, position);
        //设置时间
        holder.tvItemMatchAskChildTime.setText(DateFomatUtil.timeToText(Long.valueOf(item.create_time)));
        //设置有无价格
        if (way == WAY_COM || way == WAY_HOT || way == WAY_NEW || TextUtils.isEmpty(item.price) || Double.valueOf(item.price) == 0D) {
            holder.tvItemMatchAskChildMoney.setVisibility(View.GONE);
        } else {
            holder.tvItemMatchAskChildMoney.setVisibility(View.VISIBLE);
            holder.tvItemMatchAskChildMoney.setText(Html.fromHtml(context.getString(R.string.item_match_ask_money, item.price)));
        }
        //设置赞
        if (way == WAY_COM || way == WAY_HOT || way == WAY_NEW) {
            holder.tvItemMatchAskChildZan.setVisibility(View.VISIBLE);
            holder.tvItemMatchAskChildZan.setText(item.like_num + "");
            // "1" means the user has already liked this item. The filled icon is shown and the
            // listener is removed, so a recycled row cannot post a second like for this item.
            if ("1".equals(item.is_have_like)) {
                holder.tvItemMatchAskChildZan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan_red_select, 0);
                holder.tvItemMatchAskChildZan.setOnClickListener(null);
            } else {
                holder.tvItemMatchAskChildZan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan_red_unselect, 0);
                holder.tvItemMatchAskChildZan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //是否是自己提交并且私密问题已有人支付
                        if ("1".equals(item.type) && "1".equals(item.is_a_Listen) && Double.valueOf(TextUtils.isEmpty(item.a_listten_price) ? "0"
                                : item.a_listten_price) > 0) {
                            MyToast.showText(context, "私密问题听过才能点赞哦~", Toast.LENGTH_SHORT).show();
                        } else {
                            // The visible count is not changed here. A successful postZan sends
                            // the item in the UPDATA_MATCH_CHILD_ZAN broadcast, and the counter
                            // changes only when a receiver updates the data.
                            postZan(holder.tvItemMatchAskChildZan, item);
                        }
                    }
                });
            }
        } else {
            holder.tvItemMatchAskChildZan.setVisibility(View.GONE);
        }
        //设置头像
        setImgHead(holder.ivItemMatchAskChildHead, holder.ivItemMatchAskChildMeTalkHead, holder.ivItemMatchAskChildTaTalkHead, item);

        return convertView;
    }

    /**
     * 设置几个头像点击事件
     *
     * @param ivItemMatchAskChildHead
     * @param ivItemMatchAskChildMeTalkHead
     * @param ivItemMatchAskChildTaTalkHead
     * @param item
     */
    public void setImgHead(ImageView ivItemMatchAskChildHead, ImageView ivItemMatchAskChildMeTalkHead, ImageView ivItemMatchAskChildTaTalkHead, final MatchQuestion item) {
        //设置图像
        GlideManager.glideIntoCircleImageView(context, item.avatar, ivItemMatchAskChildHead);
        GlideManager.glideIntoCircleImageView(context, item.avatar, ivItemMatchAskChildMeTalkHead);
        GlideManager.glideIntoCircleImageView(context, item.toavatar, ivItemMatchAskChildTaTalkHead);
        //设置图像点击事件
        if ((way == WAY_COM || way == WAY_HOT || way == WAY_NEW) && "1".equals(item.type) && "1".equals(item.is_a_Listen) && Double.valueOf(TextUtils.isEmpty(item.a_listten_price) ? "0"
                : item.a_listten_price) > 0) {
            ivItemMatchAskChildHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hint appears once per app version name. The key is the version name plus
                    // "_listener_dialog" in the "version_config" preferences, and it is written
                    // with commit before the dialog opens, so later taps in the same version do
                    // nothing.
                    if ("1".equals(item.type) && !context.getSharedPreferences("version_config", Context.MODE_PRIVATE).getBoolean(AppUtil
                            .getAppVersionName() + "_listener_dialog", false
                    )) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("version_config", Context
                                .MODE_PRIVATE).edit();
                        editor.putBoolean(AppUtil.getAppVersionName() + "_listener_dialog", true);
                        editor.commit();
                        // Both buttons only dismiss the dialog; the cancel label is passed as
                        // null.
                        lisDialog = DialogManager.createCommonNoTitleDialog(context, "匿名问题偷听后，可显示对方真实头像哦", "朕知道了", null, new DialogManager
                                .CommonDialogClickListener() {
                            @Override
                            public void sureClick() {
                                lisDialog.dismiss();
                            }

                            @Override
                            public void cancelClick() {
                                lisDialog.dismiss();
                            }
                        });
                        lisDialog.show();
                    }
                }
            });
            // The left bubble head uses the same one-time hint logic and the same preference key
            // as the header avatar.
            ivItemMatchAskChildMeTalkHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(item.type) && !context.getSharedPreferences("version_config", Context.MODE_PRIVATE).getBoolean(AppUtil
                            .getAppVersionName() + "_listener_dialog", false
                    )) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("version_config", Context
                                .MODE_PRIVATE).edit();
                        editor.putBoolean(AppUtil.getAppVersionName() + "_listener_dialog", true);
                        editor.commit();
                        lisDialog = DialogManager.createCommonNoTitleDialog(context, "匿名问题偷听后，可显示对方真实头像哦", "朕知道了", null, new DialogManager
                                .CommonDialogClickListener() {
                            @Override
                            public void sureClick() {
                                lisDialog.dismiss();
                            }

                            @Override
                            public void cancelClick() {
                                lisDialog.dismiss();
                            }
                        });
                        lisDialog.show();
                    }
                }
            });
            // The right bubble head shares that key as well, so whichever avatar is tapped first
            // uses up the hint for all three avatars and for the locked answer bubble.
            ivItemMatchAskChildTaTalkHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(item.type) && !context.getSharedPreferences("version_config", Context.MODE_PRIVATE).getBoolean(AppUtil
                            .getAppVersionName() + "_listener_dialog", false
                    )) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("version_config", Context
                                .MODE_PRIVATE).edit();
                        editor.putBoolean(AppUtil.getAppVersionName() + "_listener_dialog", true);
                        editor.commit();
                        lisDialog = DialogManager.createCommonNoTitleDialog(context, "匿名问题偷听后，可显示对方真实头像哦", "朕知道了", null, new DialogManager
                                .CommonDialogClickListener() {
                            @Override
                            public void sureClick() {
                                lisDialog.dismiss();
                            }

                            @Override
                            public void cancelClick() {
                                lisDialog.dismiss();
                            }
                        });
                        lisDialog.show();
                    }
                }
            });
        } else {
            // Outside the locked case, the header and left head open the asker's profile (uid),
            // and the right head opens the answerer's profile (touid).
            ivItemMatchAskChildHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailChoose.choose(context, item.uid);
                }
            });
            ivItemMatchAskChildMeTalkHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailChoose.choose(context, item.uid);
                }
            });
            ivItemMatchAskChildTaTalkHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailChoose.choose(context, item.touid);
                }
            });
        }
    }

    /**
     * 设置左边Layout
     *
     * @param holder
     * @param item
     */
    private void setLeftTalkLayout(ViewHolder holder, final MatchQuestion item, final int position) {
        // The icon is reset first because a recycled row may still hold an animation or a lock
        // drawable from another item.
        holder.ivItemMatchAskChildMeTalkVoice.setImageResource(R.drawable.icon_me_voice3);

        // In status 0 the bubble shows text only: the voice icon, the duration and the listen
        // marker are all hidden.
        if (item.q_status == 0) {//发给别人还没回复自己
            //设置背景透明
            holder.layoutItemMatchAskChildMeTalk.setBackgroundResource(R.drawable.button_black_selector);
            holder.ivItemMatchAskChildMeTalkVoice.setVisibility(View.GONE);
            holder.tvItemMatchAskChildMeTalkTime.setVisibility(View.GONE);
            holder.viewItemMatchAskChildMe.setVisibility(View.GONE);
            holder.tvItemMatchAskChildMeTalk.setVisibility(View.VISIBLE);

            // When the current user asked this question and a Q&A mode is shown, the bubble opens
            // AnswerQuestionActivity with ANSWER_TYPE 0 and BR_TYPE 0; the answer side uses 1 and
            // 1. For anyone else the whole left content is hidden.
            if (item.uid == UserInfoManager.getUserInfo(context).getUid() && (way == WAY_ME || way == WAY_TA)) {
                //用户自己查看ta回复
                holder.layoutItemMatchAskChildMeTalkContent.setVisibility(View.VISIBLE);
                holder.tvItemMatchAskChildMeTalk.setText("待我回答");
                holder.layoutItemMatchAskChildMeTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, AnswerQuestionActivity.class)
                                .putExtra("MATCH_QUESTION", item)
                                .putExtra("ANSWER_TYPE", 0)
                                .putExtra("BR_TYPE", 0));
                    }
                });
            } else {
                //其他人查看ta问题
                holder.layoutItemMatchAskChildMeTalkContent.setVisibility(View.GONE);
            }
        } else if (item.q_status == 1) {//被别人拒绝
            // A rejected question hides the entire left content.
            holder.layoutItemMatchAskChildMeTalkContent.setVisibility(View.GONE);
        } else {//正常状态
            // Normal state: the speech-bubble background and the voice icon are shown, then the
            // branches below choose the label and the tap action.
            holder.layoutItemMatchAskChildMeTalkContent.setVisibility(View.VISIBLE);
            holder.layoutItemMatchAskChildMeTalk.setBackgroundResource(R.drawable.talk_left);
            holder.ivItemMatchAskChildMeTalkVoice.setVisibility(View.VISIBLE);
            holder.tvItemMatchAskChildMeTalk.setVisibility(View.VISIBLE);

            // This branch covers an open question (is_q_Listen "0") or any Q&A mode. The duration
            // is shown when the viewer is the asker, a Q&A mode is shown, or a signature is
            // already known. Otherwise the free-listen label and the marker are shown.
            if ("0".equals(item.is_q_Listen) || way == WAY_ME || way == WAY_TA) {
                if (item.uid == UserInfoManager.getUserInfo(context).getUid() || way == WAY_ME || way == WAY_TA || !TextUtils.isEmpty(item
                        .qvoice_signature)) {
                    holder.tvItemMatchAskChildMeTalkTime.setText(item.qvoice_second + " ''");
                    holder.tvItemMatchAskChildMeTalkTime.setVisibility(View.VISIBLE);
                    holder.tvItemMatchAskChildMeTalk.setVisibility(View.GONE);
                    holder.viewItemMatchAskChildMe.setVisibility(View.GONE);
                } else {
                    holder.tvItemMatchAskChildMeTalk.setText("免费偷听");
                    holder.tvItemMatchAskChildMeTalk.setVisibility(View.VISIBLE);
                    holder.tvItemMatchAskChildMeTalkTime.setVisibility(View.GONE);
                    holder.viewItemMatchAskChildMe.setVisibility(View.VISIBLE);
                }
                holder.layoutItemMatchAskChildMeTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the bubble that is already playing stops playback, so one tap
                        // toggles it.
                        if (item.isLeftPlayVoice) {
                            stopVoice();
                        } else {
                            if (way == WAY_COM || way == WAY_HOT || way == WAY_NEW) {
                                // In feeds, a bubble still showing the free-listen label for an
                                // asker the user does not follow opens a follow prompt. Confirming
                                // runs addfavor, which on success continues into postListenAsk for
                                // this side.
                                if (!item.q_follow && LIS_TEXT.equals(holder.tvItemMatchAskChildMeTalk.getText())) {
                                    favorDialog = DialogManager.createCommonNoTitleDialog(context, "请先关注Ta,才可以" + LIS_TEXT + "哦！",
                                            "关注并偷听", "不听了",
                                            new DialogManager.CommonDialogClickListener() {
                                                @Override
                                                public void sureClick() {
                                                    favorDialog.dismiss();
                                                    addfavor(position, item, holder.tvItemMatchAskChildMeTalkTime, holder
                                                                    .ivItemMatchAskChildMeTalkVoice, true,
                                                            item.uid
                                                    );
                                                }

                                                @Override
                                                public void cancelClick() {
                                                    favorDialog.dismiss();
                                                }
                                            });
                                    favorDialog.show();
                                } else {
                                    // Outside Q&A modes, a missing signature means the voice has
                                    // not been fetched, so the listen request is sent. Otherwise
                                    // the stored signature plays directly.
                                    if (way != WAY_ME && way != WAY_TA && TextUtils.isEmpty(item.qvoice_signature)) {
                                        postListenAsk(position, holder.tvItemMatchAskChildMeTalkTime, holder
                                                .ivItemMatchAskChildMeTalkVoice, item, true);
                                    } else {
                                        initVoice(holder.tvItemMatchAskChildMeTalkTime, holder
                                                        .ivItemMatchAskChildMeTalkVoice, position,
                                                item.qvoice_signature, item.qvoice_second, true
                                        );
                                    }
                                }
                            } else {
                                if (way != WAY_ME && way != WAY_TA && TextUtils.isEmpty(item.qvoice_signature)) {
                                    postListenAsk(position, holder.tvItemMatchAskChildMeTalkTime, holder
                                            .ivItemMatchAskChildMeTalkVoice, item, true);
                                } else {
                                    initVoice(holder.tvItemMatchAskChildMeTalkTime, holder
                                                    .ivItemMatchAskChildMeTalkVoice, position,
                                            item.qvoice_signature, item.qvoice_second, true
                                    );
                                }
                            }
                        }
                    }
                });
            } else {
                // Locked question: a positive price shows a reward label, for example "3" gives
                // "3元打赏偷听". An empty or non-positive price shows the free-listen label instead,
                // and only that label can trigger the follow prompt below.
                holder.tvItemMatchAskChildMeTalk.setVisibility(View.VISIBLE);
                if (Double.valueOf(TextUtils.isEmpty(item.q_listten_price) ? "0" : item.q_listten_price) > 0) {
                    holder.tvItemMatchAskChildMeTalk.setText(item.q_listten_price + "元打赏偷听");
                } else {
                    holder.tvItemMatchAskChildMeTalk.setText("免费偷听");
                }
                holder.tvItemMatchAskChildMeTalkTime.setVisibility(View.GONE);
                holder.viewItemMatchAskChildMe.setVisibility(View.VISIBLE);
                holder.layoutItemMatchAskChildMeTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isLeftPlayVoice) {
                            stopVoice();
                        } else {
                            if (way == WAY_COM || way == WAY_HOT || way == WAY_NEW) {
                                if (!item.q_follow && LIS_TEXT.equals(holder.tvItemMatchAskChildMeTalk.getText())) {
                                    favorDialog = DialogManager.createCommonNoTitleDialog(context, "请先关注Ta,才可以" + LIS_TEXT + "哦！",
                                            "关注并偷听", "不听了",
                                            new DialogManager.CommonDialogClickListener() {
                                                @Override
                                                public void sureClick() {
                                                    favorDialog.dismiss();
                                                    addfavor(position, item, holder.tvItemMatchAskChildMeTalkTime, holder
                                                                    .ivItemMatchAskChildMeTalkVoice, true,
                                                            item.uid
                                                    );
                                                }

                                                @Override
                                                public void cancelClick() {
                                                    favorDialog.dismiss();
                                                }
                                            });
                                    favorDialog.show();
                                } else {
                                    // The bind placed this row in the locked branch, but a
                                    // successful postListenAsk on the same item sets is_q_Listen
                                    // to "0" and stores the signature. Checking again at tap time
                                    // therefore plays the voice instead of repeating the request.
                                    if ("0".equals(item.is_q_Listen) && !TextUtils.isEmpty(item.qvoice_signature)) {
                                        initVoice(holder.tvItemMatchAskChildMeTalkTime, holder
                                                        .ivItemMatchAskChildMeTalkVoice, position,
                                                item.qvoice_signature, item.qvoice_second, true
                                        );
                                    } else {
                                        postListenAsk(position, holder.tvItemMatchAskChildMeTalkTime, holder
                                                .ivItemMatchAskChildMeTalkVoice, item, true);
                                    }
                                }
                            } else {
                                if ("0".equals(item.is_q_Listen) && !TextUtils.isEmpty(item.qvoice_signature)) {
                                    initVoice(holder.tvItemMatchAskChildMeTalkTime, holder
                                                    .ivItemMatchAskChildMeTalkVoice, position,
                                            item.qvoice_signature, item.qvoice_second, true
                                    );
                                } else {
                                    postListenAsk(position, holder.tvItemMatchAskChildMeTalkTime, holder
                                            .ivItemMatchAskChildMeTalkVoice, item, true);
                                }
                            }
                        }
                    }
                });
            }
            // A playing item keeps its state across recycling. The icon animation restarts on this
            // row's icon, which also stops the previously tracked animation, and the time shows
            // the last countdown value stored by VoiceRunnable.
            if (item.isLeftPlayVoice) {
                startAnim(holder.ivItemMatchAskChildMeTalkVoice, true);
                holder.tvItemMatchAskChildMeTalk.setVisibility(View.GONE);
                holder.tvItemMatchAskChildMeTalkTime.setText(item.leftPlayVoiceSecond + " ''");
                holder.viewItemMatchAskChildMe.setVisibility(View.GONE);
                holder.tvItemMatchAskChildMeTalkTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置右边Layout
     *
     * @param holder
     * @param item
     */
    private void setRightTalkLayout(ViewHolder holder, final MatchQuestion item, final int position) {
        holder.ivItemMatchAskChildTaTalkVoice.setImageResource(R.drawable.icon_ta_voice3);
        holder.ivItemMatchAskChildTaTalkVoice.setImageResource(R.drawable.icon_ta_voice3);

        // Unanswered: the bubble shows text only, with the voice icon, duration and marker hidden.
        if (item.a_status == 0) {//发给别人没回复
            //设置背景透明
            holder.layoutItemMatchAskChildTaTalk.setBackgroundResource(R.drawable.button_yellow_selector);
            holder.ivItemMatchAskChildTaTalkVoice.setVisibility(View.GONE);
            holder.tvItemMatchAskChildTaTalk.setVisibility(View.VISIBLE);
            holder.tvItemMatchAskChildTaTalkTime.setVisibility(View.GONE);
            holder.viewItemMatchAskChildTa.setVisibility(View.GONE);

            // If the question was sent to the current user and a Q&A mode is shown, the bubble
            // opens the answer screen as the recipient. Everyone else gets a remind button that
            // calls postInviteAnswers.
            if (item.touid == UserInfoManager.getUserInfo(context).getUid() && (way == WAY_ME || way == WAY_TA)) {
                //发送给自己的问题
                holder.tvItemMatchAskChildTaTalk.setText("待我回答");
                holder.layoutItemMatchAskChildTaTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, AnswerQuestionActivity.class)
                                .putExtra("MATCH_QUESTION", item)
                                .putExtra("ANSWER_TYPE", 1)
                                .putExtra("BR_TYPE", 1));
                    }
                });
            } else {
                //其他人查看ta问题
                holder.tvItemMatchAskChildTaTalk.setText("提醒TA回答");
                holder.layoutItemMatchAskChildTaTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postInviteAnswers("" + item.qa_id);
                    }
                });
            }
        } else if (item.a_status == 1) {//正常状态
            // Answered: the speech-bubble background and voice icon are shown before choosing
            // between the open and locked layouts.
            holder.layoutItemMatchAskChildTaTalk.setBackgroundResource(R.drawable.talk_right);
            holder.ivItemMatchAskChildTaTalkVoice.setVisibility(View.VISIBLE);

            // An open answer, or any Q&A mode, shows the duration. A tap toggles playback, fetches
            // the voice when the signature is missing outside Q&A modes, or otherwise plays it.
            if ("0".equals(item.is_a_Listen) || way == WAY_ME || way == WAY_TA) {
                holder.tvItemMatchAskChildTaTalk.setVisibility(View.GONE);
                holder.tvItemMatchAskChildTaTalkTime.setVisibility(View.VISIBLE);
                holder.tvItemMatchAskChildTaTalkTime.setText(item.avoice_second + " ''");
                holder.viewItemMatchAskChildTa.setVisibility(View.GONE);
                holder.layoutItemMatchAskChildTaTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isRightPlayVoice) {
                            stopVoice();
                        } else if (way != WAY_TA && way != WAY_ME && TextUtils.isEmpty(item.avoice_signature)) {
                            postListenAsk(position, holder.tvItemMatchAskChildTaTalkTime, holder
                                    .ivItemMatchAskChildTaTalkVoice, item, false);
                        } else {
                            initVoice(holder.tvItemMatchAskChildTaTalkTime,
                                    holder.ivItemMatchAskChildTaTalkVoice, position,
                                    item.avoice_signature, item.avoice_second, false
                            );
                        }
                    }
                });
            } else {
                // Locked answer: a positive price shows the reward label, and a type "1" item also
                // swaps the voice icon for a lock. stopVoice restores the icon with the same rule.
                holder.tvItemMatchAskChildTaTalk.setVisibility(View.VISIBLE);
                if (Double.valueOf(TextUtils.isEmpty(item.a_listten_price) ? "0" : item.a_listten_price) > 0) {
                    holder.tvItemMatchAskChildTaTalk.setText(item.a_listten_price + "元打赏偷听");

                    if ("1".equals(item.type)) {
                        holder.ivItemMatchAskChildTaTalkVoice.setImageResource(R.drawable.icon_lock);
                    } else {
                        holder.ivItemMatchAskChildTaTalkVoice.setImageResource(R.drawable.icon_ta_voice3);
                    }
                    holder.layoutItemMatchAskChildTaTalk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For type "1" answers, the first tap in an app version shows the
                            // shared one-time hint. Listening continues only from the hint's
                            // confirm button, while cancel just closes it; after that, taps go
                            // straight to stop, play or request.
                            if ("1".equals(item.type)) {
                                if (!context.getSharedPreferences("version_config", Context.MODE_PRIVATE).getBoolean(AppUtil
                                                .getAppVersionName() + "_listener_dialog", false
                                )) {
                                    SharedPreferences.Editor editor = context.getSharedPreferences("version_config",
                                            Context
                                                    .MODE_PRIVATE).edit();
                                    editor.putBoolean(AppUtil.getAppVersionName() + "_listener_dialog", true);
                                    editor.commit();
                                    lisDialog = DialogManager.createCommonNoTitleDialog(context, "匿名问题偷听后，可显示对方真实头像哦", "朕知道了", null, new DialogManager
                                            .CommonDialogClickListener() {
                                        @Override
                                        public void sureClick() {
                                            lisDialog.dismiss();
                                            if (item.isRightPlayVoice) {
                                                stopVoice();
                                            } else {
                                                if ("0".equals(item.is_a_Listen) && !TextUtils.isEmpty(item.avoice_signature)) {
                                                    initVoice(holder.tvItemMatchAskChildTaTalkTime,
                                                            holder.ivItemMatchAskChildTaTalkVoice, position,
                                                            item.avoice_signature, item.avoice_second, false
                                                    );
                                                } else {
                                                    postListenAsk(position, holder.tvItemMatchAskChildTaTalkTime, holder
                                                            .ivItemMatchAskChildTaTalkVoice, item, false);
                                                }
                                            }
                                        }

                                        @Override
                                        public void cancelClick() {
                                            lisDialog.dismiss();
                                        }
                                    });
                                    lisDialog.show();
                                } else {
                                    if (item.isRightPlayVoice) {
                                        stopVoice();
                                    } else {
                                        if ("0".equals(item.is_a_Listen) && !TextUtils.isEmpty(item.avoice_signature)) {
                                            initVoice(holder.tvItemMatchAskChildTaTalkTime,
                                                    holder.ivItemMatchAskChildTaTalkVoice, position,
                                                    item.avoice_signature, item.avoice_second, false
                                            );
                                        } else {
                                            postListenAsk(position, holder.tvItemMatchAskChildTaTalkTime, holder
                                                    .ivItemMatchAskChildTaTalkVoice, item, false);
                                        }
                                    }
                                }
                            } else {
                                if (item.isRightPlayVoice) {
                                    stopVoice();
                                } else {
                                    if ("0".equals(item.is_a_Listen) && !TextUtils.isEmpty(item.avoice_signature)) {
                                        initVoice(holder.tvItemMatchAskChildTaTalkTime,
                                                holder.ivItemMatchAskChildTaTalkVoice, position,
                                                item.avoice_signature, item.avoice_second, false
                                        );
                                    } else {
                                        postListenAsk(position, holder.tvItemMatchAskChildTaTalkTime, holder
                                                .ivItemMatchAskChildTaTalkVoice, item, false);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // A free locked answer follows the same follow-first rule as the left side,
                    // but it follows touid and marks a_follow.
                    holder.tvItemMatchAskChildTaTalk.setText("免费偷听");
                    holder.layoutItemMatchAskChildTaTalk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isRightPlayVoice) {
                                stopVoice();
                            } else {
                                if (way == WAY_COM || way == WAY_HOT || way == WAY_NEW) {
                                    if (!item.a_follow && LIS_TEXT.equals(holder.tvItemMatchAskChildTaTalk.getText())) {
                                        favorDialog = DialogManager.createCommonNoTitleDialog(context, "请先关注Ta,才可以" +
                                                        LIS_TEXT + "哦！",
                                                "关注并偷听", "不听了",
                                                new DialogManager.CommonDialogClickListener() {
                                                    @Override
                                                    public void sureClick() {
                                                        favorDialog.dismiss();
                                                        addfavor(position, item, holder.tvItemMatchAskChildTaTalkTime, holder
                                                                        .ivItemMatchAskChildTaTalkVoice, false,
                                                                item.touid
                                                        );
                                                    }

                                                    @Override
                                                    public void cancelClick() {
                                                        favorDialog.dismiss();
                                                    }
                                                });
                                        favorDialog.show();
                                    } else {
                                        if ("0".equals(item.is_a_Listen) && !TextUtils.isEmpty(item.avoice_signature)) {
                                            initVoice(holder.tvItemMatchAskChildTaTalkTime,
                                                    holder.ivItemMatchAskChildTaTalkVoice, position,
                                                    item.avoice_signature, item.avoice_second, false
                                            );
                                        } else {
                                            postListenAsk(position, holder.tvItemMatchAskChildTaTalkTime, holder
                                                    .ivItemMatchAskChildTaTalkVoice, item, false);
                                        }
                                    }
                                } else {
                                    if ("0".equals(item.is_a_Listen) && !TextUtils.isEmpty(item.avoice_signature)) {
                                        initVoice(holder.tvItemMatchAskChildTaTalkTime,
                                                holder.ivItemMatchAskChildTaTalkVoice, position,
                                                item.avoice_signature, item.avoice_second, false
                                        );
                                    } else {
                                        postListenAsk(position, holder.tvItemMatchAskChildTaTalkTime, holder
                                                .ivItemMatchAskChildTaTalkVoice, item, false);
                                    }
                                }
                            }
                        }
                    });
                }
                // Locked answers hide the duration and show the listen marker. The playing check
                // below overrides this when the item is sounding.
                holder.tvItemMatchAskChildTaTalkTime.setVisibility(View.GONE);
                holder.viewItemMatchAskChildTa.setVisibility(View.VISIBLE);
            }
            // This restores a playing answer after recycling, just as the left side does.
            if (item.isRightPlayVoice) {
                startAnim(holder.ivItemMatchAskChildTaTalkVoice, false);
                holder.tvItemMatchAskChildTaTalkTime.setText(item.rightPlayVoiceSecond + " ''");
                holder.tvItemMatchAskChildTaTalk.setVisibility(View.GONE);
                holder.tvItemMatchAskChildTaTalkTime.setVisibility(View.VISIBLE);
                holder.viewItemMatchAskChildTa.setVisibility(View.GONE);
            }
        } else {//拒绝状态
            // Rejected: the bubble shows reject_txt with no voice parts. The listener is cleared,
            // so an action left from a recycled item cannot fire here.
            holder.layoutItemMatchAskChildTaTalk.setBackgroundResource(R.drawable.button_yellow);
            holder.tvItemMatchAskChildTaTalkTime.setVisibility(View.GONE);
            holder.viewItemMatchAskChildTa.setVisibility(View.GONE);
            holder.ivItemMatchAskChildTaTalkVoice.setVisibility(View.GONE);
            holder.tvItemMatchAskChildTaTalk.setVisibility(View.VISIBLE);
            holder.tvItemMatchAskChildTaTalk.setText(item.reject_txt);
            holder.layoutItemMatchAskChildTaTalk.setOnClickListener(null);
        }
    }

    /**
     * 提醒TA回答
     */
    private void postInviteAnswers(String qa_id) {
        loadDialog.show();
        // The timestamp is in whole seconds because currentTimeMillis is divided by 1000.
        long timestamp = System.currentTimeMillis() / 1000;
        String token = UserInfoManager.getAccesstoken();
        String signture = MD5.GetMD5Code(token + qa_id + timestamp + "YOUR_APP_KEY");

        RetrofitManager.httpRequest(RetrofitManager.getService().postInviteAnswers(token, qa_id, timestamp, signture), new Subscriber<String>
                () {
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
                    int code = object.getInt("code");
                    // Only code 200 counts as success. Any other code shows the server message
                    // read from the body, and an unparsable body is only printed.
                    if (code == 200) {
                        MyToast.showText(PeiApplication.getInstance(), "已提醒", Toast.LENGTH_SHORT).show();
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
     * 偷听问题
     */
    private void postListenAsk(final int position, final TextView tv, final ImageView iv, final MatchQuestion matchQuestion, final boolean isLeft) {
        String qd_id = "";
        String avatar = "";
        //左边
        if (isLeft) {
            qd_id = matchQuestion.q_qd_id + "";
            avatar = matchQuestion.avatar;
        } else {//右边
            qd_id = matchQuestion.a_qd_id + "";
            avatar = matchQuestion.toavatar;
        }
        loadDialog.show();
        long timestamp = System.currentTimeMillis() / 1000;
        String token = UserInfoManager.getAccesstoken();
        // The signature is built the same way as the other requests, but from the chosen qd_id.
        String signture = MD5.GetMD5Code(token + qd_id + timestamp + "YOUR_APP_KEY");
        // The avatar is copied into a final local so the anonymous subscriber can read it.
        final String payAvatar = avatar;
        RetrofitManager.httpRequest(RetrofitManager.getService().postQaListenAsk(token, qd_id + "", timestamp, signture), new Subscriber
                <String>
                () {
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
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = object.optJSONObject("data");
                        // A success without a data object asks the user to tap again and changes
                        // nothing.
                        if (dataObj == null) {
                            MyToast.showText(context, "操作失败，请重新点击", Toast.LENGTH_SHORT).show();
                        } else {
                            String order_sn = dataObj.optString("order_sn");
                            String price = dataObj.optString("price");
                            String voice_signature = dataObj.optString("voice_signature");
                            String voice_second = dataObj.optString("voice_second");

                            // A non-empty order_sn means payment is required. PayActivity receives
                            // the price parsed as a double, the order number parsed as a long,
                            // pay_type 4, the mode, the item and the side. No playback starts on
                            // this path.
                            if (!TextUtils.isEmpty(order_sn)) {
                                //需要支付，跳转支付页面
                                context.startActivity(new Intent(context, PayActivity.class)
                                        .putExtra("touId", matchQuestion.touid)
                                        .putExtra("pUrl", payAvatar)
                                        .putExtra("amount", Double.parseDouble(price))
                                        .putExtra("order_sn", Long.parseLong(order_sn))
                                        .putExtra("pay_type", 4)
                                        .putExtra(WAY, way)
                                        .putExtra("MATCH_QUESTION", matchQuestion)
                                        .putExtra("IS_LEFT", isLeft)
                                );
                            } else {

                                //设置录音
                                if (isLeft) {
                                    matchQuestion.qvoice_second = voice_second;
                                    matchQuestion.qvoice_signature = voice_signature;
                                    matchQuestion.is_q_Listen = "0";
                                } else {
                                    matchQuestion.avoice_second = voice_second;
                                    matchQuestion.avoice_signature = voice_signature;
                                    matchQuestion.is_a_Listen = "0";
                                }
                                // If the row is on screen, it is changed in place: the label and
                                // marker are hidden and the new duration is shown, without waiting
                                // for a rebind.
                                if (isItemShow(position)) {
                                    int visiblePosition = listView.getRefreshableView()
                                            .getFirstVisiblePosition();
                                    // The child index is relative to the first visible row and counts
                                    // the header views; position 11 after one header with first visible 10 is child 2.
                                    View view = listView.getRefreshableView().getChildAt(position + listView.getRefreshableView().getHeaderViewsCount() - visiblePosition);
                                    view.findViewById(isLeft ? R.id.tv_item_match_ask_child_me_talk : R.id.tv_item_match_ask_child_ta_talk)
                                            .setVisibility(View.GONE);
                                    view.findViewById(isLeft ? R.id.view_item_match_ask_child_me : R.id.view_item_match_ask_child_ta).setVisibility(View.GONE);
                                    TextView tvTalkTime = null;
                                    if (isLeft) {
                                        tvTalkTime = ((TextView) view.findViewById(R.id.tv_item_match_ask_child_me_talk_time));
                                    } else {
                                        tvTalkTime = ((TextView) view.findViewById(R.id.tv_item_match_ask_child_ta_talk_time));
                                    }
                                    tvTalkTime.setVisibility(View.VISIBLE);
                                    tvTalkTime.setText(voice_second + " ''");
                                }
                                //更新最新匹配和热门匹配
                                context.sendBroadcast(new Intent("UPDATA_MATCH_CHILD_PAY").putExtra("MATCH_QUESTION", matchQuestion)
                                        .putExtra
                                                (WAY, way));
                                // Playback uses the text and icon views captured when the listener
                                // was created, together with the signature just returned.
                                initVoice(tv, iv, position, voice_signature, voice_second, isLeft);
                            }
                        }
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
     * 给问题点赞
     */
    private void postZan(final TextView tv, final MatchQuestion item) {
        loadDialog.show();
        long timestamp = System.currentTimeMillis() / 1000;
        String token = UserInfoManager.getAccesstoken();
        String signture = MD5.GetMD5Code(token + item.qa_id + timestamp + "YOUR_APP_KEY");
        RetrofitManager.httpRequest(RetrofitManager.getService().postQaLike(token, item.qa_id, timestamp, signture), new Subscriber<String>() {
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
                    int code = object.getInt("code");
                    if (code == 200) {
                        context.sendBroadcast(new Intent("UPDATA_MATCH_CHILD_ZAN").putExtra("MATCH_QUESTION", item));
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
     * TagBaseAdapter backs a row's tag cloud with a list of strings, inflating one tagview_white
     * view per tag and recycling it through its own holder.
     */
    class TagBaseAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mList;

        public TagBaseAdapter(Context context, List<String> tagList) {
            this.mContext = context;
            this.mList = tagList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are stable only while the tag list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tagview_white, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.tagBtn.setText(mList.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tagBtn;
        }
    }

    /**
     * Each field is filled by ButterKnife.bind in the constructor through the row binder, so all
     * of them are non-null once construction succeeds.
     */
    static class ViewHolder {
        @Bind(R.id.iv_item_match_ask_child_head)
        RoundedImageView ivItemMatchAskChildHead;
        @Bind(R.id.tv_item_match_ask_child_question)
        TextView tvItemMatchAskChildQuestion;
        @Bind(R.id.iv_item_match_ask_child_me_talk_head)
        RoundedImageView ivItemMatchAskChildMeTalkHead;
        @Bind(R.id.tv_item_match_ask_child_me_talk)
        TextView tvItemMatchAskChildMeTalk;
        @Bind(R.id.iv_item_match_ask_child_me_talk_voice)
        ImageView ivItemMatchAskChildMeTalkVoice;
        @Bind(R.id.tv_item_match_ask_child_me_talk_time)
        TextView tvItemMatchAskChildMeTalkTime;
        @Bind(R.id.layout_item_match_ask_child_me_talk)
        LinearLayout layoutItemMatchAskChildMeTalk;
        @Bind(R.id.layout_item_match_ask_child_me_talk_content)
        LinearLayout layoutItemMatchAskChildMeTalkContent;
        @Bind(R.id.tv_item_match_ask_child_ta_talk_time)
        TextView tvItemMatchAskChildTaTalkTime;
        @Bind(R.id.iv_item_match_ask_child_ta_talk_voice)
        ImageView ivItemMatchAskChildTaTalkVoice;
        @Bind(R.id.tv_item_match_ask_child_ta_talk)
        TextView tvItemMatchAskChildTaTalk;
        @Bind(R.id.layout_item_match_ask_child_ta_talk)
        LinearLayout layoutItemMatchAskChildTaTalk;
        @Bind(R.id.iv_item_match_ask_child_ta_talk_head)
        RoundedImageView ivItemMatchAskChildTaTalkHead;
        @Bind(R.id.layout_item_match_ask_child_ta_talk_content)
        LinearLayout layoutItemMatchAskChildTaTalkContent;
        @Bind(R.id.layout_item_match_ask_child_tag)
        TagCloudLayout layoutItemMatchAskChildTag;
        @Bind(R.id.tv_item_match_ask_child_time)
        TextView tvItemMatchAskChildTime;
        @Bind(R.id.tv_item_match_ask_child_lis_count)
        TextView tvItemMatchAskChildLisCount;
        @Bind(R.id.tv_item_match_ask_child_money)
        TextView tvItemMatchAskChildMoney;
        @Bind(R.id.view_item_match_ask_child_me)
        View viewItemMatchAskChildMe;
        @Bind(R.id.view_item_match_ask_child_ta)
        View viewItemMatchAskChildTa;
        @Bind(R.id.tv_item_match_ask_child_zan)
        TextView tvItemMatchAskChildZan;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns the current player, or null when nothing is playing or setup failed.
     */
    public MediaPlayer getPlayer() {
        return player;
    }

    /***
     * 启动动画
     */
    private void startAnim(ImageView iv, boolean isLeft) {
        stopAnim();
        //播放声音按钮的动画
        if (isLeft) {
            iv.setImageResource(R.drawable.voice_me_icon);
        } else {
            iv.setImageResource(R.drawable.voice_ta_icon);
        }
        voiceAnimation = (AnimationDrawable) iv.getDrawable();
        voiceAnimation.start();
    }

    /***
     * 停止动画
     */
    public void stopAnim() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
    }

    /**
     * Playback start is ordered. stopVoice first releases any player and clears every item's
     * playing flags. startVoice then marks this item and creates the player. The animation starts
     * only if the player survived setup. An empty voice_second becomes 0, while "12" becomes 12.
     */
    public void initVoice(TextView tv, ImageView iv, int position, String voice_signature, String voice_second, boolean isLeft) {
        stopVoice();
        startVoice(voice_signature, iv, tv, position,
                Integer.valueOf(TextUtils.isEmpty(voice_second) ? "0" : voice_second), isLeft);
        if (player != null) {
            startAnim(iv, isLeft);
        }
    }

    /**
     * The item is marked as playing before the player exists, so the failure path's stopVoice also
     * clears that mark. Sound and the countdown begin only in onPrepared, after prepareAsync
     * finishes loading dataSource.
     */
    public void startVoice(String dataSource, final ImageView iv, final TextView tv, final int position, final int voice_second, final boolean isLeft) {
        //修改当前播放声音的条目状态
        if (isLeft) {
            list.get(position).isLeftPlayVoice = true;
        } else {
            list.get(position).isRightPlayVoice = true;
        }

        player = new MediaPlayer();
        try {
            player.setDataSource(dataSource);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();

                    // A new countdown task is created for each playback and posted at once, so its
                    // first tick updates the time immediately.
                    voiceRunnable = new VoiceRunnable(tv, position, voice_second, isLeft);
                    voiceHander.post(voiceRunnable);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On natural completion the player is released and cleared, so stopVoice skips
                    // its own release. The item's displayed seconds go back to the full length
                    // before stopVoice resets the row.
                    player.release();
                    player = null;
                    MatchQuestion item = list.get(position);
                    if (item != null) {
                        if (isLeft) {
                            item.leftPlayVoiceSecond = Integer.valueOf(TextUtils.isEmpty(item.qvoice_second) ? "0" : item.qvoice_second);
                        } else {
                            item.rightPlayVoiceSecond = Integer.valueOf(TextUtils.isEmpty(item.avoice_second) ? "0" : item.avoice_second);
                        }
                    }
                    stopVoice();
                }
            });
        } catch (Exception e) {
            // A failing data source is logged, and the player and playing state are reset.
            e.printStackTrace();
            player.release();
            player = null;
            stopVoice();
        }
    }

    /**
     * 停止正在播放的语音条目
     */
    public void stopVoice() {
        stopAnim();
        /***Stops timing***/
        if (voiceRunnable != null) {
            voiceHander.removeCallbacks(voiceRunnable);
        }
        for (int i = 0; i < list.size(); i++) {
            MatchQuestion item = list.get(i);
            if (item.isLeftPlayVoice || item.isRightPlayVoice) {//停止播放的条目
                final int position = i;
                if (isItemShow(position)) {
                    int visiblePosition = listView.getRefreshableView()
                            .getFirstVisiblePosition();
                    // Rows marked playing but scrolled off screen are skipped here. They rebind
                    // idle because their flags are cleared below.
                    View view = listView.getRefreshableView().getChildAt(position + listView.getRefreshableView().getHeaderViewsCount() - visiblePosition);
                    ImageView ivTaVoice = (ImageView) view.findViewById(R.id.iv_item_match_ask_child_ta_talk_voice);
                    ImageView ivMeVoice = (ImageView) view.findViewById(R.id.iv_item_match_ask_child_me_talk_voice);
                    TextView tvTaTime = (TextView) view.findViewById(R.id.tv_item_match_ask_child_ta_talk_time);
                    TextView tvMeTime = (TextView) view.findViewById(R.id.tv_item_match_ask_child_me_talk_time);

                    // The answer icon returns to the lock only for the locked type "1" case;
                    // otherwise it gets the normal static voice image.
                    ivMeVoice.setImageResource(R.drawable.icon_me_voice3);
                    if ("1".equals(item.type) && "1".equals(item.is_a_Listen) && Double.valueOf(TextUtils.isEmpty(item.a_listten_price) ?
                            "0" : item.a_listten_price) > 0) {
                        ivTaVoice.setImageResource(R.drawable.icon_lock);
                    } else {
                        ivTaVoice.setImageResource(R.drawable.icon_ta_voice3);
                    }

                    // Both times are restored from the stored full lengths, replacing any
                    // countdown value still on screen.
                    tvTaTime.setText(list.get(position).avoice_second + " ''");
                    tvMeTime.setText(list.get(position).qvoice_second + " ''");
                }
            }
            // Both flags are cleared for each item, whether or not its row is visible, so no item
            // stays marked as playing after a stop.
            item.isLeftPlayVoice = false;
            item.isRightPlayVoice = false;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void startTimer(TextView tv, int position, int voice_second) {
    }

    /**
     * VoiceRunnable ticks once per second while a player exists. It stores the remaining seconds
     * on the item and writes them to the captured text view, and when a tick finds no player it
     * ends without reposting.
     */
    class VoiceRunnable implements Runnable {
        private TextView tv;
        private int position;
        private int voice_second;
        private boolean isLeft;

        public VoiceRunnable(TextView tv, int position, int voice_second, boolean isLeft) {
            this.tv = tv;
            this.position = position;
            this.voice_second = voice_second;
            this.isLeft = isLeft;
        }

        @Override
        public void run() {
            if (player != null) {
                MatchQuestion item = list.get(position);
                // Remaining whole seconds are rounded down. For example, duration 12500 ms at
                // position 3200 ms leaves 9300 ms, which gives 9.
                int time = (int) Math.floor((player.getDuration() - player.getCurrentPosition()) / 1000f);
                // The text is written only while audio is actually playing and the item's row is
                // on screen.
                if (player.isPlaying() && isItemShow(position)) {
                    tv.setText(time + " ''");
                }
                // While time remains, it is saved on the item so a rebind shows the same
                // countdown, and the task reposts itself one second later.
                if (time > 0) {

                    if (item != null) {
                        if (isLeft) {
                            item.leftPlayVoiceSecond = time;
                        } else {
                            item.rightPlayVoiceSecond = time;
                        }
                    }
                    voiceHander.postDelayed(this, 1000);
                } else {
                    /*长度还原给音频时长*/
                    if (item != null) {
                        if (isLeft) {
                            item.leftPlayVoiceSecond = voice_second;
                        } else {
                            item.rightPlayVoiceSecond = voice_second;
                        }
                    }
                    stopVoice();
                }
            }
        }
    }

    /**
     * Whether the item at this data index is on screen; the list's positions count its header views.
     */
    private boolean isItemShow(int position) {
        // Data positions are shifted by the header count before comparing with the list's visible
        // range. For example, item 4 with one header is list position 5, which is visible when
        // first ≤ 5 ≤ last.
        position += listView.getRefreshableView().getHeaderViewsCount();
        return position >= listView.getRefreshableView()
                .getFirstVisiblePosition() && position <= listView.getRefreshableView()
                .getLastVisiblePosition();
    }

    /**
     * addfavor follows uid, sending only the access token. On code 200 it marks the side's follow
     * flag so the follow prompt no longer appears, broadcasts the uid as followed, and continues
     * with the listen request. Any other result shows a message and stops there.
     */
    private void addfavor(final int position, final MatchQuestion item, final TextView time, final ImageView voice, final boolean
            isLeft, int uid) {
        loadDialog.show();
        RetrofitManager.httpRequest(RetrofitManager.getService().addFavor(UserInfoManager.getAccesstoken(), uid), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(context, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String str) {
                try {
                    if (new JSONObject(str).optInt("code") == 200) {
                        if (isLeft) {
                            item.q_follow = true;
                        } else {
                            item.a_follow = true;
                        }
                        context.sendBroadcast(new Intent("UPDATA_MATCH_CHILD_FOLLOW").putExtra("UID", uid).putExtra
                                ("FOLLOW", true));
                        postListenAsk(position, time, voice, item, isLeft);
                    } else {
                        MyToast.showText(context, JsonHandler.getResposeMessage(str), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
