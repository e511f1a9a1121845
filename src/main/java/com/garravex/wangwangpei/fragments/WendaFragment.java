/*
 * Shows a paged list of voice question-and-answer rows in one of four modes, fetching 30 rows per
 * page through RetrofitManager, and plays each row's question or answer voice with a single
 * MediaPlayer. getData fills the shared list and ListViewAdapter renders it. The adapter's click
 * handlers set per-row play flags and currentPosition, then call play or pause, while a Handler
 * writes the remaining seconds back into the same list. A receiver registered in onCreateView and
 * removed in onDestroyView patches rows from a MatchQuestion sent with the
 * UPDATA_MATCH_CHILD_RECEIVER broadcast. Rows can also open answering, send an invite, or request
 * a listen, which may open PayActivity.
 */
package com.garravex.wangwangpei.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AnswerQuestionActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.domain.WenDa;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class WendaFragment extends BaseFragment {
    /**
     * Selects the request in getData and the empty-state text. 1 calls getMMeDa, 2 calls
     * getMMeListen, 3 calls getTAQA with type 1, and any other value calls getTAQA with type 2.
     * Modes 3 and 4 also hide prices and show listen offers.
     */
    int mode;
    @Bind(R.id.listview)
    PullToRefreshListView listview;
    ListViewAdapter adapter;
    /**
     * The rows shared by the adapter, the countdown handler, the receiver and the listen callback.
     * A page-1 response replaces them and later pages append.
     */
    List<WenDa> list = new ArrayList<>();
    /**
     * One-based page sent with each request. Pull-up advances it before loading, and onError steps
     * it back so the failed page is asked for again next time.
     */
    int page = 1;
    BroadcastReceiver receiver;

    /**
     * Used only by the getTAQA request, that is, when mode is neither 1 nor 2.
     */
    int uid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode and uid both stay 0, and getData then treats the fragment like
        // mode 4 with getTAQA type 2.
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
            // Appends the mode to the inherited TAG, so mode 3 turns a TAG of X into X_3.
            TAG = TAG + "_" + mode;

            uid = getArguments().getInt("uid");
        }
    }


    @Override
    public void nodata() {
        // Only modes 1 and 2 replace the empty-state text and add a button. Other modes keep
        // whatever the base class shows.
        super.nodata();
        if (mode == 1) {
            setNoDataText("你还没有参加任何回答，\n配对成功可跟喜欢的人互动哦");
            setNoDataButton("马上互动", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons reopen MainActivity with page and tab extras: 2 and 2 here, 3
                    // and 1 in the mode-2 branch.
                    startActivity(new Intent(activity, MainActivity.class).putExtra("page", 2).putExtra("tab", 2));
                }
            });
        } else if (mode == 2) {
            setNoDataText("你错过了很多精彩的对话哦");
            setNoDataButton("马上偷听", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, MainActivity.class).putExtra("page", 3).putExtra("tab", 1));
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before addTitle. Afterwards the inherited title field is the root view that
        // ButterKnife binds and onCreateView returns.
        isNeedTitle = false;
        addTitle(inflater.inflate(R.layout.fragment_wenda, container, false));

        // listview is null until this bind, so every use of it below must come after this call.
        ButterKnife.bind(this, title);


        listview.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.content_grey)));
        // Converts 10dp to pixels for the gap between rows, for example 20 px on a screen with
        // density 2.0.
        listview.getRefreshableView().setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));

        // OnRefreshListener2 delivers pull-down and pull-up separately, which lets the two
        // gestures handle page differently.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes onNext clear the list before adding the fresh first page.
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before fetching; onError steps back if this page fails.
                page++;
                getData();
            }
        });


        adapter = new ListViewAdapter();
        listview.setAdapter(adapter);
        getData();


        // For each row whose qa_id equals the broadcast question's, copies both sides' statuses,
        // voice URLs and lengths onto the row and redraws once per match.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // The broadcast must carry a MatchQuestion under the MATCH_QUESTION extra.
                MatchQuestion q = (MatchQuestion) intent.getSerializableExtra("MATCH_QUESTION");
                for (WenDa wenDa : list) {
                    if (wenDa.getQa_id() == q.qa_id) {
                        wenDa.setQ_status(q.q_status);
                        wenDa.setQvoice_second(q.qvoice_second);
                        wenDa.setQvoice_signature(q.qvoice_signature);
                        wenDa.setAvoice_signature(q.avoice_signature);
                        wenDa.setA_status(q.a_status);
                        wenDa.setAvoice_second(q.avoice_second);
                        // Forces the row to non-anonymous, so getView shows avatars and time
                        // labels instead of lock images.
                        wenDa.setIs_anonymous("0");

                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };


        IntentFilter filter = new IntentFilter("UPDATA_MATCH_CHILD_RECEIVER");
        // A new receiver is registered on the activity each time the view is created. The
        // unregister in onDestroyView must stay paired with this call, because unregistering a
        // receiver that was never registered throws.
        activity.registerReceiver(receiver, filter);
        return title;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Releasing the player when the page becomes hidden also ends the countdown, because
        // handleMessage stops rescheduling once player is null.
        if (!isVisibleToUser && player != null) {
            try {
                player.stop();
                player.reset();
                player.release();
                player = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the endpoint for the current mode with a page size of 30, then passes it to
     * RetrofitManager.httpRequest. It also passes a TypeToken for List<WenDa> and a subscriber
     * that merges the result into list.
     */
    public void getData() {
        Observable<ResponseBody> observable;
        if (mode == 1) {
            observable = RetrofitManager.getService().getMMeDa(UserInfoManager.getAccesstoken(),
                    30, page);
        } else if (mode == 2) {
            observable = RetrofitManager.getService().getMMeListen(UserInfoManager.getAccesstoken(),
                    30, page);
        } else {
            // Mode 3 asks getTAQA for type 1. Every other value here, including 4 and an unset 0,
            // asks for type 2.
            int type;
            if (mode == 3) {
                type = 1;
            } else {
                type = 2;
            }
            observable = RetrofitManager.getService().getTAQA(UserInfoManager.getAccesstoken(),
                    uid, type, 30, page);
        }
        RetrofitManager.httpRequest(WendaFragment.this,
                observable, new TypeToken<List<WenDa>>() {
                }, new Subscriber<List<WenDa>>() {
                    @Override
                    public void onCompleted() {
                        // Stops the refresh spinner; onError does the same, so the spinner ends
                        // either way.
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listview.onRefreshComplete();
                        // Leaves page at the last page that loaded and never below 1. For example,
                        // a failed load of page 4 leaves page 3.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onNext(List<WenDa> tlist) {
                        // Page 1 replaces the rows and later pages append. A null result adds
                        // nothing but still redraws.
                        if (page == 1) {
                            list.clear();
                        }
                        if (tlist != null) {
                            list.addAll(tlist);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, false, page);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Index into list of the row that the player, the countdown and the click toggling refer to.
     * It starts at 0.
     */
    int currentPosition;


    /**
     * Counts down the current row's remaining whole seconds and stores them where getView reads
     * them. onPrepared sends the first message, and each message reschedules itself one second
     * later while the value is above zero.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (player != null) {
                // For example, a duration of 15000 ms and a position of 4300 ms give 10700 / 1000
                // = 10 seconds. A result below zero is clamped to 0, which ends the chain.
                int second = (player.getDuration() - player.getCurrentPosition()) / 1000;
                if (second < 0) {
                    second = 0;
                }
                // Writes to the row at currentPosition, so that index must still name the row
                // whose voice is loaded.
                list.get(currentPosition).setShowSecond(second);
                adapter.notifyDataSetChanged();
                if (second > 0) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };


    /**
     * Starts the current row's voice from the beginning. It tears down any old player, builds a
     * new one for the side chosen by the row's playLeft flag, seeds the shown seconds with the
     * full length, and prepares asynchronously.
     */
    void play() {
        try {
            if (player != null) {
                // If any teardown step throws, the player is dropped and the method returns
                // without starting new playback. The user then has to tap again.
                adapter.notifyDataSetChanged();
                player.stop();
                anim.stop();
                player.reset();
                player.release();
                player = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            player = null;
            return;
        }

        // initPlayer reads playLeft of the row at currentPosition, so callers set the play flags
        // and currentPosition before calling play.
        initPlayer();
        try {
            // Shows the full length until the countdown takes over; for example, a qvoice_second
            // of "12" shows 12. A non-numeric length keeps the row's previous showSecond.
            if (list.get(currentPosition).getPlayLeft() == 1) {
                list.get(currentPosition).setShowSecond(Integer.parseInt(list.get(currentPosition).getQvoice_second()));
            } else {
                list.get(currentPosition).setShowSecond(Integer.parseInt(list.get(currentPosition).getAvoice_second()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // Playback, the speaker animation and the countdown start only once preparation finishes.
        // anim at that moment is whichever animation getView last built for a row whose play flag
        // is 1.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                anim.start();
                handler.sendEmptyMessage(1);
            }
        });

        try {
            // If preparation cannot start, the player is released and set to null, so the next tap
            // goes through play again.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            player = null;
        }
    }

    /**
     * Pauses without releasing, so the click handler can resume the same player later. A play flag
     * of 1 becomes 2, which getView treats as paused while it keeps showing the counted-down
     * seconds.
     */
    void pause() {
        try {
            anim.stop();
            player.pause();
            if (list.get(currentPosition).getPlayLeft() == 1)
                list.get(currentPosition).setPlayLeft(2);
            if (list.get(currentPosition).getPlayRight() == 1)
                list.get(currentPosition).setPlayRight(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the MediaPlayer with its completion listener, stream type and data source, but does
     * not prepare it; play does that.
     */
    void initPlayer() {
        player = new MediaPlayer();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion, both flags of the current row return to 0, so getView shows the
                // full length and the still icon again. The player and animation are then released
                // and cleared, so the next tap starts over through play.
                list.get(currentPosition).setPlayLeft(0);
                list.get(currentPosition).setPlayRight(0);
                adapter.notifyDataSetChanged();

                try {
                    player.reset();
                    player.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                player = null;
                anim.stop();
                anim = null;
            }
        });


        // The stream type must be set before the player is prepared, which play does after this
        // method returns.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            String url;
            // A playLeft of 1 selects the question voice and any other value selects the answer
            // voice. Answer playback therefore depends on the click handler setting playLeft to 0.
            if (list.get(currentPosition).getPlayLeft() == 1) {
                url = list.get(currentPosition).getQvoice_signature();
            } else {
                url = list.get(currentPosition).getAvoice_signature();
            }
            // A failure here is only printed, and play still calls prepareAsync on this player.
            player.setDataSource(getContext(), Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending countdown messages, so none runs after the view is torn down.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            try {
                player.stop();
                player.reset();
                player.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            player = null;
        }
        // Pairs with the registerReceiver call in onCreateView.
        activity.unregisterReceiver(receiver);
        ButterKnife.unbind(this);
    }

    /**
     * The single active MediaPlayer, or null when nothing is loaded. The click handlers test it to
     * choose between toggling the current voice and starting a new one.
     */
    private MediaPlayer player;
    /**
     * Speaker animation of the row currently flagged as playing. getView replaces it every time it
     * draws such a row, and play, pause and completion start or stop the latest one.
     */
    AnimationDrawable anim;

    /**
     * Renders rows from layout_wenda_item, choosing per row between anonymous and visible users,
     * the question and answer states, prices and listen offers. It wires the row's controls to
     * playback and to server requests.
     */
    class ListViewAdapter extends BaseAdapter {
        public ListViewAdapter() {
            super();
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final WenDa wenda = list.get(position);
            ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a recycled
            // view reuses its own. The branches below reset the visibility and listeners that a
            // previous row may have left.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_wenda_item, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Anonymous rows show lock images chosen by gender: 1 selects the _w image and any
            // other value the _m image. They also drop the avatar tap listeners that a recycled
            // view may still carry.
            if (wenda.getIs_anonymous() != null && wenda.getIs_anonymous().equals("1")) {
                if (wenda.getGender() == 1) {
                    holder.ivItemMatchAskChildHead.setImageResource(R.drawable.img_lock_w);
                    holder.ivItemMatchAskChildMeTalkHead.setImageResource(R.drawable.img_lock_w);
                } else {
                    holder.ivItemMatchAskChildHead.setImageResource(R.drawable.img_lock_m);
                    holder.ivItemMatchAskChildMeTalkHead.setImageResource(R.drawable.img_lock_m);
                }
                if (wenda.getTogender() == 1) {
                    holder.ivItemMatchAskChildTaTalkHead.setImageResource(R.drawable.img_lock_w);
                } else {
                    holder.ivItemMatchAskChildTaTalkHead.setImageResource(R.drawable.img_lock_m);
                }
                holder.ivItemMatchAskChildHead.setOnClickListener(null);
                holder.ivItemMatchAskChildMeTalkHead.setOnClickListener(null);
                holder.ivItemMatchAskChildTaTalkHead.setOnClickListener(null);


                holder.iv_item_match_a_lock.setVisibility(View.VISIBLE);
                holder.iv_item_match_q_lock.setVisibility(View.VISIBLE);


                holder.tvItemMatchAskChildMeTalkTime.setVisibility(View.GONE);
                holder.tvItemMatchAskChildTaTalkTime.setVisibility(View.GONE);
            } else {
                holder.iv_item_match_a_lock.setVisibility(View.GONE);
                holder.iv_item_match_q_lock.setVisibility(View.GONE);


                holder.tvItemMatchAskChildMeTalkTime.setVisibility(View.VISIBLE);
                holder.tvItemMatchAskChildTaTalkTime.setVisibility(View.VISIBLE);

                // Loads avatars as round images; taps open user details through UserDetailChoose.
                // The question and me-talk heads use uid and avatar, and the TA head uses touid
                // and toavatar.
                GlideManager.glideIntoCircleImageView(activity, wenda.getAvatar(), holder.ivItemMatchAskChildHead);
                GlideManager.glideIntoCircleImageView(activity, wenda.getAvatar(), holder.ivItemMatchAskChildMeTalkHead);
                GlideManager.glideIntoCircleImageView(activity, wenda.getToavatar(), holder.ivItemMatchAskChildTaTalkHead);

                holder.ivItemMatchAskChildHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailChoose.choose(activity, wenda.getUid());
                    }
                });
                holder.ivItemMatchAskChildMeTalkHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailChoose.choose(activity, wenda.getUid());
                    }
                });
                holder.ivItemMatchAskChildTaTalkHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailChoose.choose(activity, wenda.getTouid());
                    }
                });
            }
            holder.tvItemMatchAskChildQuestion.setText(wenda.getContent());
            // create_time is a numeric string parsed as a long before formatting, and like_num is
            // shown as a plain number.
            holder.tvItemMatchAskChildTime.setText(DateFomatUtil.timeToText(Long.valueOf(wenda.getCreate_time())));
            holder.tvItemMatchAskChildLisCount.setText(wenda.getLike_num() + "");

            // The like icon uses the selected image when is_have_like parses to a positive number,
            // such as "2"; an empty value or "0" shows the unselected image.
            if (!TextUtils.isEmpty(wenda.getIs_have_like()) && Integer.parseInt(wenda.getIs_have_like()) > 0) {
                holder.tvItemMatchAskChildLisCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan_red_select, 0);
            } else {
                holder.tvItemMatchAskChildLisCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan_red_unselect, 0);
            }


            // q_status drives the question side. 0 offers the asker an answer button, 1 hides the
            // voice area, and 2 shows a playable voice bubble.
            if (wenda.getQ_status() == 0) {
                // Only the signed-in user whose uid matches the row sees the question area and its
                // button. Tapping the button opens answering with type 0.
                if (UserInfoManager.getUserInfo(activity).getUid() == wenda.getUid()) {
                    holder.layoutItemMatchAskChildMeTalkContent.setVisibility(View.VISIBLE);
                    holder.tvWenDa.setVisibility(View.VISIBLE);
                } else {
                    holder.layoutItemMatchAskChildMeTalkContent.setVisibility(View.GONE);
                }
                holder.layoutItemMatchAskChildMeTalk.setVisibility(View.GONE);
                // While the question is unanswered, the voice area has no tap action.
                holder.layoutItemMatchAskChildMeTalkContent.setOnClickListener(null);
                holder.tvWenDa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        huida(wenda, 0);
                    }
                });

            } else if (wenda.getQ_status() == 1) {
                holder.layoutItemMatchAskChildMeTalkContent.setVisibility(View.GONE);
            } else if (wenda.getQ_status() == 2) {
                holder.layoutItemMatchAskChildMeTalkContent.setVisibility(View.VISIBLE);
                holder.tvWenDa.setVisibility(View.GONE);
                holder.layoutItemMatchAskChildMeTalk.setVisibility(View.VISIBLE);
                holder.tvItemMatchAskChildMeTalk.setVisibility(View.GONE);
                // The current row shows the counted-down seconds while playing (flag 1) or paused
                // (flag 2). Every other row shows the full length from qvoice_second.
                if (position == currentPosition && wenda.getPlayLeft() == 1) {
                    holder.tvItemMatchAskChildMeTalkTime.setText(wenda.getShowSecond() + "''");
                } else if (position == currentPosition && wenda.getPlayLeft() == 2) {
                    holder.tvItemMatchAskChildMeTalkTime.setText(wenda.getShowSecond() + "''");
                } else if (!TextUtils.isEmpty(wenda.getQvoice_second())) {
                    holder.tvItemMatchAskChildMeTalkTime.setText(wenda.getQvoice_second() + "''");
                } else {
                    holder.tvItemMatchAskChildMeTalkTime.setText("");
                }
                // Both views carry the question voice URL as their tag.
                holder.ivItemMatchAskChildMeTalkVoice.setTag(wenda.getQvoice_signature());
                holder.tvItemMatchAskChildMeTalkTime.setTag(wenda.getQvoice_signature());

                // Builds a looping three-frame animation with 300 ms per frame for the playing
                // row. It becomes the shared anim that play, pause and completion control.
                if (wenda.getPlayLeft() != 1) {
                    holder.ivItemMatchAskChildMeTalkVoice.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_me_voice3));
                } else {
                    int[] ids = {R.drawable.icon_me_voice1, R.drawable.icon_me_voice2, R.drawable.icon_me_voice3};
                    anim = new AnimationDrawable();
                    for (int i = 0; i < ids.length; i++) {
                        Drawable drawable = getResources().getDrawable(ids[i]);
                        anim.addFrame(drawable, 300);
                    }
                    anim.setOneShot(false);

                    holder.ivItemMatchAskChildMeTalkVoice.setBackgroundDrawable(anim);
                    anim.start();
                }


                // Clears the flags of the previously current row and marks this row's question as
                // playing, then either toggles the live player or switches rows. For example, with
                // row 1 playing, tapping row 3 sets row 1 to 0/0 and row 3 to 1/0, moves
                // currentPosition to 3, and play releases row 1's player.
                holder.layoutItemMatchAskChildMeTalkContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.get(currentPosition).setPlayLeft(0);
                        list.get(currentPosition).setPlayRight(0);

                        list.get(position).setPlayLeft(1);
                        list.get(position).setPlayRight(0);
                        adapter.notifyDataSetChanged();
                        // Same row with a live player: a playing voice is paused, and a paused one
                        // resumes along with its animation.
                        if (player != null && currentPosition == position) {
                            if (player.isPlaying()) {
                                pause();
                            } else {
                                list.get(position).setPlayLeft(1);
                                player.start();
                                anim.start();
                            }
                        } else {
                            currentPosition = position;
                            play();
                        }


                    }
                });
            }


            // a_status drives the answer side. 0 shows a button, 1 shows a playable answer voice,
            // and 2 shows the reject text.
            if (wenda.getA_status() == 0) {
                holder.tvDaDa.setVisibility(View.VISIBLE);
                // The addressee is offered the chance to answer, which calls huida with type 1.
                // Anyone else gets an invite button that calls postInviteAnswers.
                if (wenda.getTouid() == UserInfoManager.getUserInfo(activity).getUid()) {
                    holder.tvDaDa.setText("待我回答");
                } else {
                    holder.tvDaDa.setText("邀TA回答");
                }
                holder.layoutItemMatchAskChildTaTalk.setVisibility(View.GONE);
                holder.tvDaDa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wenda.getTouid() == UserInfoManager.getUserInfo(activity).getUid()) {
                            huida(wenda, 1);
                        } else {
                            postInviteAnswers(wenda.getQa_id() + "");
                        }

                    }
                });
            } else if (wenda.getA_status() == 1) {
                holder.tvDaDa.setVisibility(View.GONE);
                holder.layoutItemMatchAskChildTaTalk.setVisibility(View.VISIBLE);
                holder.tvItemMatchAskChildTaTalk.setVisibility(View.GONE);
                holder.ivItemMatchAskChildTaTalkVoice.setVisibility(View.VISIBLE);
                // Same display rules as the question side, but driven by playRight and
                // avoice_second.
                if (position == currentPosition && wenda.getPlayRight() == 1) {
                    holder.tvItemMatchAskChildTaTalkTime.setText(wenda.getShowSecond() + "''");
                } else if (position == currentPosition && wenda.getPlayRight() == 2) {
                    holder.tvItemMatchAskChildTaTalkTime.setText(wenda.getShowSecond() + "''");
                } else if (!TextUtils.isEmpty(wenda.getAvoice_second())) {
                    holder.tvItemMatchAskChildTaTalkTime.setText(wenda.getAvoice_second() + "''");
                } else {
                    holder.tvItemMatchAskChildTaTalkTime.setText("");
                }

                holder.ivItemMatchAskChildTaTalkVoice.setTag(wenda.getAvoice_signature());
                holder.tvItemMatchAskChildTaTalkTime.setTag(wenda.getAvoice_signature());

                if (wenda.getPlayRight() != 1) {
                    holder.ivItemMatchAskChildTaTalkVoice.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_ta_voice3));
                } else {

                    int[] ids = {R.drawable.icon_ta_voice1, R.drawable.icon_ta_voice2, R.drawable.icon_ta_voice3};
                    anim = new AnimationDrawable();
                    for (int i = 0; i < ids.length; i++) {
                        Drawable drawable = getResources().getDrawable(ids[i]);
                        anim.addFrame(drawable, 300);
                    }
                    anim.setOneShot(false);
                    holder.ivItemMatchAskChildTaTalkVoice.setBackgroundDrawable(anim);
                    anim.start();
                }

                // Works like the question handler, but sets playRight to 1 and playLeft to 0,
                // which makes initPlayer pick the answer voice.
                holder.layoutItemMatchAskChildTaTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.get(currentPosition).setPlayLeft(0);
                        list.get(currentPosition).setPlayRight(0);
                        list.get(position).setPlayLeft(0);
                        list.get(position).setPlayRight(1);
                        adapter.notifyDataSetChanged();
                        if (player != null && currentPosition == position) {
                            if (player.isPlaying()) {
                                pause();
                            } else {
                                list.get(position).setPlayRight(1);
                                player.start();
                                anim.start();
                            }
                        } else {
                            currentPosition = position;
                            play();

                        }
                    }
                });

            } else if (wenda.getA_status() == 2) {
                //拒绝
                holder.tvDaDa.setVisibility(View.GONE);
                // A rejected answer reuses the answer bubble: it shows reject_txt as text and
                // hides the voice icon.
                holder.layoutItemMatchAskChildTaTalk.setVisibility(View.VISIBLE);
                holder.tvItemMatchAskChildTaTalk.setVisibility(View.VISIBLE);
                holder.tvItemMatchAskChildTaTalk.setText(wenda.getReject_txt());
                holder.ivItemMatchAskChildTaTalkVoice.setVisibility(View.GONE);
            }

            // price is parsed as a double, so "0" or "0.00" hides the label and "5" shows it.
            // togender selects which string resource the price is formatted into.
            if (Double.parseDouble(wenda.getPrice()) > 0) {
                if (wenda.getTogender() == 1)//收
                {
                    holder.tvItemMatchAskChildMoney.setVisibility(View.VISIBLE);
                    holder.tvItemMatchAskChildMoney.setText(Html.fromHtml(getResources().getString(R.string.wenda_price_shou_text, wenda.getPrice())));
                } else {//付
                    holder.tvItemMatchAskChildMoney.setVisibility(View.VISIBLE);
                    holder.tvItemMatchAskChildMoney.setText(Html.fromHtml(getResources().getString(R.string.wenda_price_fu_text, wenda.getPrice())));
                }
            } else {
                holder.tvItemMatchAskChildMoney.setVisibility(View.GONE);
                holder.tvItemMatchAskChildMoney.setVisibility(View.GONE);
            }

            // Modes 3 and 4 always hide the price. Instead, they offer a listen on each side whose
            // is_q_Listen or is_a_Listen is "1", labelled free when the price string equals "0".
            if (mode == 3 || mode == 4) {

                holder.tvItemMatchAskChildMoney.setVisibility(View.GONE);

                if (wenda.getIs_q_Listen().equals("1")) {
                    holder.tvItemMatchAskChildMeTalk.setVisibility(View.VISIBLE);
                    if (wenda.getQ_listten_price().equals("0")) {
                        holder.tvItemMatchAskChildMeTalk.setText("免费偷听");
                    } else {
                        holder.tvItemMatchAskChildMeTalk.setText(wenda.getQ_listten_price() + "元打赏偷听");
                    }
                    // Tapping the question's listen label requests a listen on q_qd_id for side 0.
                    holder.layoutItemMatchAskChildMeTalk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            touting(wenda.getQ_qd_id(), wenda, 0);
                        }
                    });
                } else {
                    holder.tvItemMatchAskChildMeTalk.setVisibility(View.GONE);
                }
                if (wenda.getIs_a_Listen().equals("1")) {
                    holder.tvItemMatchAskChildTaTalk.setVisibility(View.VISIBLE);
                    if (wenda.getA_listten_price().equals("0")) {
                        holder.tvItemMatchAskChildTaTalk.setText("免费偷听");
                    } else {
                        holder.tvItemMatchAskChildTaTalk.setText(wenda.getA_listten_price() + "元打赏偷听");
                    }

                    // This replaces the answer-playback listener set earlier on the same layout.
                    // In these modes, a row offering a listen therefore sends touting for side 1
                    // instead of playing.
                    holder.layoutItemMatchAskChildTaTalk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            touting(wenda.getA_qd_id(), wenda, 1);
                        }
                    });
                } else {
                    holder.tvItemMatchAskChildTaTalk.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Requests a listen on one voice. A reply with an order_sn means payment is due and opens
         * PayActivity with pay_type 4. Otherwise, the reply's voice URL and length unlock the side
         * given by typeAnswer (1 for the answer, 0 for the question) in each row with the same
         * qa_id.
         */
        void touting(int qd_id, final WenDa wenDa, final int typeAnswer) {
            // Seconds since the epoch. The same value goes into the signature and into the
            // request.
            long time = (System.currentTimeMillis() / 1000);
            // The MD5 input is the access token, qd_id, the seconds value and a fixed suffix,
            // joined as strings in that order; a qd_id of 57, for instance, contributes "57".
            String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + qd_id + time + "SIGN_SALT_PLACEHOLDER");
            RetrofitManager.httpRequest(RetrofitManager.getService().postQaListenAsk(
                    UserInfoManager.getAccesstoken(), "" + qd_id, time, signiture), new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Shows the message that JsonHandler extracts from the error text as a short
                    // toast.
                    MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String s) {
                    try {
                        JSONObject dataObj = new JSONObject(s).optJSONObject("data");
                        // A reply without a data object is shown as a message toast and changes no
                        // row.
                        if (dataObj == null) {
                            MyToast.showText(activity, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String order_sn = dataObj.optString("order_sn");
                        String price = dataObj.optString("price");
                        String voice_signature = dataObj.optString("voice_signature");
                        String voice_second = dataObj.optString("voice_second");

                        if (!TextUtils.isEmpty(order_sn)) {
                            MatchQuestion q = new MatchQuestion();
                            q.qa_id = wenDa.getQa_id();
                            q.content = wenDa.getContent();
                            q.q_share_price = wenDa.getQ_share_price();
                            q.a_share_price = wenDa.getA_share_price();
                            q.avatar = wenDa.getAvatar();
                            q.toavatar = wenDa.getToavatar();

                            q.touid = wenDa.getTouid();
                            q.uid = wenDa.getUid();


                            // order_sn is parsed as a long and price as a double, so both must be
                            // numeric strings here.
                            activity.startActivity(new Intent(activity, PayActivity.class)
                                    .putExtra("touId", wenDa.getTouid())
                                    .putExtra("pUrl", wenDa.getAvatar())
                                    .putExtra("amount", Double.parseDouble(price))
                                    .putExtra("order_sn", Long.parseLong(order_sn))
                                    .putExtra("pay_type", 4)
                                    .putExtra("MATCH_QUESTION", q)
                            );
                        } else {
                            // Unlocking sets the side's status to the playable value getView
                            // checks (a_status 1 or q_status 2) and sets its listen flag to "0",
                            // so the listen label disappears.
                            for (WenDa wenDa1 : list) {
                                if (wenDa1.getQa_id() == wenDa.getQa_id()) {
                                    if (typeAnswer == 1) {
                                        wenDa1.setIs_a_Listen("0");
                                        wenDa1.setA_status(1);
                                        wenDa1.setAvoice_second(voice_second);
                                        wenDa1.setAvoice_signature(voice_signature);
                                    } else {
                                        wenDa1.setIs_q_Listen("0");
                                        wenDa1.setQ_status(2);
                                        wenDa1.setQvoice_second(voice_second);
                                        wenDa1.setQvoice_signature(voice_signature);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Copies the row into a MatchQuestion and opens AnswerQuestionActivity. type is 0 from the
         * asker's question button and 1 from the addressee's answer button.
         */
        void huida(WenDa wenDa, int type) {
            MatchQuestion q = new MatchQuestion();
            q.qa_id = wenDa.getQa_id();
            q.content = wenDa.getContent();
            q.q_share_price = wenDa.getQ_share_price();
            q.a_share_price = wenDa.getA_share_price();
            q.avatar = wenDa.getAvatar();
            q.toavatar = wenDa.getToavatar();
            q.touid = wenDa.getTouid();
            q.uid = wenDa.getUid();
            q.type = wenDa.getType();

            startActivity(new Intent(activity, AnswerQuestionActivity.class).putExtra("ANSWER_TYPE", type).putExtra("MATCH_QUESTION", q));
        }

        /**
         * Uses the same signing scheme as touting, but over qa_id. Success only shows a
         * confirmation toast, and no row changes.
         */
        private void postInviteAnswers(final String qa_id) {
            long time = (System.currentTimeMillis() / 1000);
            String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + qa_id + time + "SIGN_SALT_PLACEHOLDER");
            RetrofitManager.httpRequest(RetrofitManager.getService().postInviteAnswers(
                    UserInfoManager.getAccesstoken(), qa_id, time, signiture), new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String s) {
                    MyToast.showText(activity, "已提醒", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Holds one row's views. The annotated fields are filled by the ViewHolder's ButterKnife
         * ViewBinder. The two lock images have no annotation and are looked up by id in the
         * constructor.
         */
        class ViewHolder {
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
            @Bind(R.id.tv_wenda_wen_da)
            TextView tvWenDa;
            @Bind(R.id.tv_wenda_da_da)
            TextView tvDaDa;
            ImageView iv_item_match_a_lock;
            ImageView iv_item_match_q_lock;

            ViewHolder(View view) {
                // Binding must finish before getView touches any field of this holder.
                ButterKnife.bind(this, view);
                iv_item_match_q_lock = (ImageView) view.findViewById(R.id.iv_item_match_q_lock);
                iv_item_match_a_lock = (ImageView) view.findViewById(R.id.iv_item_match_a_lock);

            }
        }
    }
}
