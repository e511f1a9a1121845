/*
 * Renders one feed card with an avatar, a name, a job, a location, a time and text, plus one of
 * three bodies: a single image, an image grid or a voice clip. It also has an options panel that
 * slides in from the right. A host fills the card through the setters and registers an Action1
 * with setRespone; user actions reach that host as integer codes emitted through Observable.just.
 * Cards share one static list of expand listeners, so opening one card's panel is reported to
 * every attached card, and currentTid records the card that opened last. Each card owns at most
 * one MediaPlayer, created on a tap and released on the next tap or when playback completes.
 */
package com.garravex.wangwangpei.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.BigPicViewpagerActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.domain.Attach;
import com.garravex.wangwangpei.domain.QuanListItem;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CardView extends RelativeLayout implements View.OnClickListener {

    /**
     * Sent as the id in expand broadcasts and copied into currentTid when this card's panel starts
     * to open.
     */
    public int tid;
    public QuanListItem item;
    /**
     * Built lazily by initAnim and set back to null when playback completes, so later code
     * rebuilds it through initAnim.
     */
    AnimationDrawable anim;
    /**
     * Receives integer codes. 1, 2 and 3 come from the three option buttons, and only when logged
     * in. 4 is sent when the panel has slid in, 5 when it has slid out, and 6 on a tap of
     * tvExpend.
     */
    private Action1<Integer> action;
    /**
     * Passed to UserDetailChoose when the avatar is tapped.
     */
    public int uid;
    public LinearLayout layoutExpend;
    public ImageView imageView;
    public ImageView ivAvatar;
    public TextView tvLocation;
    public FrameLayout card_content;
    public TextView textView;
    public TextView tvJob;
    public TextView tvName;
    public TextView tvTime;
    public LinearLayout layoutOptions;
    public TextView tvExpend;
    public TextView tvZan;
    public ImageView ivVip;
    public ImageView ivVoiceLenght;
    public ImageView iv_cardview_voice;
    public FrameLayout innerCard;
    private Observable<Integer> observable;
    public TextView tvVoiceDuration;
    public LinearLayout layoutVoice;
    public CustomGridView grid;
    /**
     * 175dp in pixels, used as the cap for both sides of the single image in setImage.
     */
    public int maxHeight;
    /**
     * Side of the square size requested from Glide in setImage; setMiniMode shrinks it.
     */
    public int imagewith;
    public FrameLayout bottomView;
    private SimpleTarget<GlideDrawable> imageTarget;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Half the screen width, e.g. 1080 px wide gives 540.
        imagewith = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.5);


        // At a display density of 3.0 this is 525 px.
        maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, getResources().getDisplayMetrics());
        // Attaching to this view is what lets the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.card_view, this, true);
        imageView = (ImageView) findViewById(R.id.iv_cardview_Image);

        ivAvatar = (ImageView) findViewById(R.id.iv_cardview_avatar);
        ivVip = (ImageView) findViewById(R.id.iv_cardview_vip);
        ivAvatar.setOnClickListener(this);
        layoutExpend = (LinearLayout) findViewById(R.id.layout_bottom_message);
        card_content = (FrameLayout) findViewById(R.id.card_content);
        ivVoiceLenght = (ImageView) findViewById(R.id.iv_cardview_voice_lenght);
        ivVoiceLenght.setVisibility(GONE);
        iv_cardview_voice = (ImageView) findViewById(R.id.iv_cardview_voice);
        textView = (TextView) findViewById(R.id.tv_cardview_text);
        tvExpend = (TextView) findViewById(R.id.tv_cardview_text_expend);
        tvJob = (TextView) findViewById(R.id.tv_cardview_job);
        tvName = (TextView) findViewById(R.id.tv_cardview_name);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvTime = (TextView) findViewById(R.id.tv_cardview_time);
        // setMiniMode later swaps this white background for a grey one.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        tvVoiceDuration = (TextView) findViewById(R.id.tv_cardview_voice_lenght);
        layoutVoice = (LinearLayout) findViewById(R.id.layout_cadview_voice);
        grid = (CustomGridView) findViewById(R.id.grid_cardview_images);
        findViewById(R.id.card_expend).setOnClickListener(this);
        layoutOptions = (LinearLayout) findViewById(R.id.layout_options);
        tvZan = (TextView) findViewById(R.id.tv_card_zan);
        innerCard = (FrameLayout) findViewById(R.id.fr_anothercard);
        bottomView = (FrameLayout) findViewById(R.id.fr_card_bottom);
        findViewById(R.id.layout_zan).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out tap opens LoginActivity and returns, so no code is emitted and the
                // panel stays open.
                if (!UserInfoManager.isLogin()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                if (action != null) {
                    // Observable.just delivers the value synchronously on the click thread, so the
                    // host sees code 1 before hideExpend starts.
                    observable = Observable.just(1);
                    observable.subscribe(action);
                }
                // hideExpend does nothing unless the panel is visible.
                hideExpend();
            }
        });
        findViewById(R.id.layout_expand).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UserInfoManager.isLogin()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                if (action != null) {
                    observable = Observable.just(2);
                    observable.subscribe(action);
                }
                hideExpend();
            }
        });
        findViewById(R.id.layout_comment).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UserInfoManager.isLogin()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                if (action != null) {
                    observable = Observable.just(3);
                    observable.subscribe(action);
                }
                hideExpend();
            }
        });
        tvExpend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the three option buttons, this tap neither checks login nor closes the
                // panel.
                if (action != null) {
                    observable = Observable.just(6);
                    observable.subscribe(action);
                }
            }
        });
    }

    public void setQuanItem(QuanListItem item) {
        this.item = item;
    }

    /**
     * Replaces any earlier action; with null, every emit site is skipped.
     */
    public void setRespone(Action1<Integer> action) {
        this.action = action;
    }

    public void setName(String text) {
        tvName.setText(text);
    }

    /**
     * INVISIBLE keeps the row's space, while setText and setJob use GONE and collapse it.
     */
    public void setLocation(String text) {
        if (TextUtils.isEmpty(text)) {
            tvLocation.setVisibility(View.INVISIBLE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(text);
        }
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void setJob(String text) {
        if (TextUtils.isEmpty(text)) {
            tvJob.setVisibility(GONE);
        } else {
            tvJob.setVisibility(VISIBLE);
            tvJob.setText(text);
        }
    }

    public void setTime(String text) {
        if (TextUtils.isEmpty(text)) {
            tvTime.setVisibility(View.INVISIBLE);
        } else {
            tvTime.setVisibility(VISIBLE);
            tvTime.setText(text);
        }
    }

    public void setImage(final Activity activity, final String url) {
        // The placeholder goes in first so a reused card does not show its previous picture while
        // the new one loads.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.defalut_pic));
        card_content.setVisibility(VISIBLE);
        imageView.setVisibility(VISIBLE);
        final String url1 = url;
        // Clearing the old target stops an earlier request from delivering into imageView after
        // this one.
        if (imageTarget != null) {
            Glide.clear(imageTarget);
        }
        // The target size is read from imagewith at call time, so setMiniMode must run before
        // setImage to affect it. The target is stored so the next call can clear it.
        Glide.with(activity).load(url).error(R.drawable.defalut_pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageTarget = new SimpleTarget<GlideDrawable>(imagewith, imagewith) {
            @Override
            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // Scale the image down so that neither side exceeds maxHeight
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                // When both sides exceed the cap, the longer side becomes maxHeight and the other
                // keeps the ratio. For example, 1000x800 with a cap of 525 gives 525 wide and
                // 525*800/1000 = 420 high.
                if (glideDrawable.getIntrinsicHeight() > maxHeight && glideDrawable.getIntrinsicWidth() > maxHeight) {
                    if (glideDrawable.getIntrinsicWidth() > glideDrawable.getIntrinsicHeight()) {
                        lp.width = maxHeight;
                        lp.height = (maxHeight * glideDrawable.getIntrinsicHeight()) / glideDrawable.getIntrinsicWidth();
                    } else {
                        lp.width = (maxHeight * glideDrawable.getIntrinsicWidth()) / glideDrawable.getIntrinsicHeight();
                        lp.height = maxHeight;
                    }
                } else {
                    // When only one side exceeds the cap, that side is set to maxHeight and the
                    // other is left to wrap. For example, 400x700 gives WRAP_CONTENT by 525.
                    if (glideDrawable.getIntrinsicHeight() > maxHeight) {
                        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        lp.height = maxHeight;
                    } else if (glideDrawable.getIntrinsicWidth() > maxHeight) {
                        lp.width = maxHeight;
                        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        // Images within the cap on both sides keep their own size.
                        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
                imageView.setLayoutParams(lp);
                imageView.setImageDrawable(glideDrawable);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
        // The listener is replaced on each call and opens the viewer with just this one url.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> attachEntitys = new ArrayList<String>();
                attachEntitys.add(url1);
                // The width and height extras are the current layout params, so they can be the
                // negative WRAP_CONTENT constant rather than pixels.
                getContext().startActivity(new Intent(activity, BigPicViewpagerActivity.class).putExtra("attach", new Attach(attachEntitys)).putExtra("with", imageView.getLayoutParams().width).putExtra("height", imageView.getLayoutParams().height));
            }
        });
    }

    public void setAvatar(String url) {
        GlideManager.glideIntoImageView(getContext(), url, ivAvatar);
    }

    /**
     * With isMatch, a tap on a cell opens the user at the same index in uids, so uids needs at
     * least as many entries as urls. Without it, the tap opens the big picture viewer at that
     * index.
     */
    public void setImages(final RxFragmentActivity activity, final List<String> urls, final boolean isMatch, final List<Integer> uids) {
        card_content.setVisibility(VISIBLE);
        grid.setVisibility(VISIBLE);
        // Posting defers the adapter so grid.getWidth() reads a laid-out width rather than zero.
        grid.post(new Runnable() {

            @Override
            public void run() {

                grid.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return urls.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return urls.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        ImageView iv;
                        // The cell size is computed only when a new ImageView is made; reused
                        // views keep their size, and gridItemWith keeps the last value.
                        if (convertView == null) {
                            iv = new ImageView(getContext());
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // total width of the spacing between the three columns
                            int itemMarges = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics()) * 2;
                            gridItemWith = (grid.getWidth() - itemMarges) / 3;
                            iv.setLayoutParams(new AbsListView.LayoutParams(gridItemWith, gridItemWith));
                            convertView = iv;
                        } else {
                            iv = (ImageView) convertView;
                        }
                        // The listener is set on every call, because a reused view now stands for
                        // a different position.
                        if (isMatch) {
                            iv.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    UserDetailChoose.choose(activity, uids.get(position));
                                }
                            });
                        } else {
                            iv.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                           getContext().startActivity(new Intent(activity, BigPicViewpagerActivity.class).putExtra("attach", new Attach(urls)).putExtra("selected", position).putExtra("with", gridItemWith).putExtra("height", gridItemWith));
                                }
                            });
                        }
                        // ImageUtil builds a url sized to the cell so the loaded image matches
                        // gridItemWith.
                        GlideManager.glideIntoImageView(getContext(), ImageUtil.getCustomImageUrl(urls.get(position), gridItemWith, gridItemWith), iv);
                        return convertView;
                    }
                });
            }
        });
    }

    /**
     * Static, so it is shared by every card: a card whose panel opens tells every other card. Each
     * card keeps only its latest listener here; it takes it out when detached from the window and
     * puts it back when attached again. The contains check keeps one entry per equal listener.
     */
    private static List<OnExpendChangeListener> onExpendChangeListeners = new LinkedList<OnExpendChangeListener>();
    /**
     * This card's own entry in the shared list, kept so it can be removed and added again.
     */
    private OnExpendChangeListener expendChangeListener;

    /**
     * Static, so it holds the tid of whichever card opened its panel last, across all cards.
     */
    public static int currentTid = 0;

    public interface OnExpendChangeListener {
        void onChange(boolean isExpanded, long id);
    }

    /**
     * The card's previous listener is removed first, so each card has at most one entry. contains
     * compares with equals.
     */
    public void addOnExpandChangeListener(OnExpendChangeListener listener) {
        onExpendChangeListeners.remove(expendChangeListener);
        expendChangeListener = listener;
        if (!onExpendChangeListeners.contains(listener)) {
            onExpendChangeListeners.add(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adds the listener back after a detach took it out, unless an equal one is already there.
        if (expendChangeListener != null && !onExpendChangeListeners.contains(expendChangeListener)) {
            onExpendChangeListeners.add(expendChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached card stops getting broadcasts; the field keeps the listener for the next
        // attach.
        onExpendChangeListeners.remove(expendChangeListener);
    }

    private MediaPlayer player;

    OnVoiceStateChange voiceStateChange;
    private int gridItemWith;

    public interface OnVoiceStateChange {

        void onPauseOrStop(MediaPlayer mediaPlayer);

        void onPlay(MediaPlayer mediaPlayer);
    }

    public void setVoiceStateChange(OnVoiceStateChange voiceStateChange) {
        this.voiceStateChange = voiceStateChange;
    }

    /**
     * The duration is shown with a trailing quote mark, e.g. 12 shows as 12". The button toggles:
     * a tap with no player starts playback, and a tap with one stops and releases it.
     */
    public void setVoice(final String url, int duration) {
        card_content.setVisibility(View.VISIBLE);
        layoutVoice.setVisibility(VISIBLE);
        tvVoiceDuration.setText(duration + "\"");
        iv_cardview_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // A player that exists means playback is on or paused, so this tap tears it
                    // down instead of starting.
                    if (player != null) {
                        iv_cardview_voice.setImageResource(R.drawable.iv_play);
                        anim.stop();
                        player.stop();
                        player.reset();
                        player.release();
                        player = null;
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    player = null;
                    return;
                }
                // initPlayer leaves player null if the data source cannot be set, hence the check
                // below.
                initPlayer(url);
                if (player == null) {
                    return;
                }
                initAnim();
                // Start, animation and icon change wait until the async prepare completes.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        anim.start();
                        iv_cardview_voice.setImageResource(R.drawable.icon_pause);
                        if (voiceStateChange != null) {
                            voiceStateChange.onPlay(player);
                        }
                    }
                });
                try {
                    player.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null when nothing is loaded, including after completion or a stop tap.
     */
    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Stops playback but keeps the player object, so the next tap on the voice button goes down
     * the release branch rather than playing again.
     */
    public void playerOnpause() {
        if (player != null) {
            try {
                player.stop();
            } catch (Throwable e) {

            }
        }
        if (anim != null) {
            anim.stop();
            ivVoiceLenght.setBackgroundResource(R.drawable.icon_record_volume);
        }
        iv_cardview_voice.setImageResource(R.drawable.iv_play);
    }

    /**
     * Changes only the animation and icon; the MediaPlayer is not touched.
     */
    public void playerPlaying() {
        if (anim == null) {
            initAnim();
        }
        anim.start();
        iv_cardview_voice.setImageResource(R.drawable.icon_pause);

    }

    /**
     * Reuses an existing animation but binds it as the background again on each call.
     */
    void initAnim() {
        if (anim == null) {
            anim = new AnimationDrawable();
            int[] ids = new int[]{R.drawable.icon_record_volume_0, R.drawable.icon_record_volume_1, R.drawable.icon_record_volume};
            for (int i = 0; i < ids.length; i++) {
                Drawable drawable = getResources().getDrawable(ids[i]);
                // Three frames at 300 ms each make a 900 ms loop, repeated because one-shot is
                // off.
                anim.addFrame(drawable, 300);
            }
            anim.setOneShot(false);
        }
        ivVoiceLenght.setBackgroundDrawable(anim);
    }

    private void initPlayer(final String wavPath) {
        player = new MediaPlayer();
        // On completion, player and anim are both released or nulled, so the next tap builds fresh
        // ones.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivVoiceLenght.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_record_volume));
                try {
                    player.reset();
                    player.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                player = null;
                anim = null;
                iv_cardview_voice.setImageResource(R.drawable.iv_play);
            }
        });
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Only IOException is handled here: the player is released, set to null and a toast is
            // shown.
            player.setDataSource(getContext(), Uri.parse(wavPath));
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
            MyToast.showText(getContext(), "播放失败", 0).show();
        }
    }

    /**
     * The avatar shrinks to 5/8, e.g. 48 px becomes 30. imagewith shrinks by 20/34, e.g. 540
     * becomes 10800 / 34 = 317 after integer division. Location, time and both bottom areas are
     * hidden and padding is removed.
     */
    public void setMiniMode() {
        ViewGroup.LayoutParams lp = ivAvatar.getLayoutParams();
        lp.width = lp.width * 5 / 8;
        lp.height = lp.height * 5 / 8;
        ivAvatar.setLayoutParams(lp);
        imagewith = imagewith * 20 / 34;
        tvLocation.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        findViewById(R.id.layout_bottom_message).setVisibility(View.GONE);
        findViewById(R.id.fr_card_bottom).setVisibility(GONE);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F4F4F4")));
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Handles only the avatar and the card_expend views, which the constructor registers with
        // this.
        switch (v.getId()) {
            case R.id.iv_cardview_avatar:
                UserDetailChoose.choose(getContext(), uid);
                break;
            case R.id.card_expend:
                // Toggles on visibility, so a tap during the hide animation, while the panel is
                // still VISIBLE, calls hideExpend again.
                if (layoutOptions.getVisibility() == View.VISIBLE) {
                    hideExpend();
                } else {
                    showExpend();
                }
                break;

            default:
                break;
        }
    }

    public void showExpend() {
        // The panel starts shifted right by its full width and slides to zero over 100 ms.
        layoutOptions.setTranslationX(layoutOptions.getWidth());
        layoutOptions.animate().translationX(0).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the start, every listener in the shared list is told, this card's own
                // included, with isExpanded true and this card's tid.
                CardView.currentTid = tid;
                layoutOptions.setVisibility(View.VISIBLE);
                for (OnExpendChangeListener listeners : onExpendChangeListeners) {
                    listeners.onChange(true, CardView.this.tid);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Code 4 is emitted only once the slide-in has finished.
                if (action != null) {
                    observable = Observable.just(4);
                    observable.subscribe(action);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Stays true during the hide animation, because INVISIBLE is set only when it ends.
     */
    public boolean isExpended() {
        return layoutOptions.getVisibility() == View.VISIBLE;
    }

    public void hideExpend() {
        // Calling this on a closed panel does nothing, so no code 5 is emitted.
        if (layoutOptions.getVisibility() == View.VISIBLE) {
            layoutOptions.animate().translationX(layoutOptions.getWidth()).setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE keeps the panel's space in the layout.
                    layoutOptions.setVisibility(View.INVISIBLE);
                    if (action != null) {
                        observable = Observable.just(5);
                        observable.subscribe(action);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public GridView getGridView() {
        return grid;
    }

    /**
     * Whatever was there before is removed first; with null the bottom area is simply left empty.
     */
    public void addConvertViewView(View convertView) {
        if (convertView == null) {
            bottomView.removeAllViews();
        } else {
            bottomView.removeAllViews();
            bottomView.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Replaces whatever inner card was shown with the given view.
     */
    public void addCardView(View mCardView) {
        innerCard.removeAllViews();
        innerCard.addView(mCardView);
    }

}
