/*
 * Shows one card: avatar, name, a "can"/"want" tag line, an optional fee line, rating, time,
 * badges, an image grid and a voice button. The constructor inflates talk_card_view, looks up
 * every child and sizes the ID and voice labels and the grid from imagewith, which is derived from
 * the screen width. Callers then fill the card through the setters, and resetViews returns the
 * optional views to their hidden defaults so a reused card does not keep the previous item's tags
 * or voice button. Voice playback is a toggle on the voice button that creates, prepares and
 * releases the single MediaPlayer held in player, reporting the start of playback to an
 * OnVoiceStateChange listener.
 */
package com.garravex.wangwangpei.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.BigPicViewpagerActivity;
import com.garravex.wangwangpei.domain.Attach;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.MyToast;

import java.io.IOException;
import java.util.List;

public class TalkCardView extends RelativeLayout {


    /**
     * 账号 ID
     */
    public TextView tvID;
    /**
     * 语音认证
     */
    public TextView tvVoiceCert;
    /**
     * 类型 我能.他能.她能 我想.他想.她想
     */
    public TextView tvTag;

    /**
     * Text shown after the prefix written into tvTag by heCan, iCan, sheCan, iLike, heLike or
     * sheLike.
     */
    public TextView tvTag1;
    /**
     * 占位是否学习 是否付费
     */
    public TextView tvTag2;
    /**
     * 付费
     */
    public TextView tvTag3;
    /**
     * 时间
     */
    public TextView tvTime;
    public ImageView iv_cardview_voice;
    public TextView tvName;
    public TextView tvStarNum;

    public TextView tvRightTag;
    public TextView tvLeftTag;
    public CustomGridView grid;
    public ImageView ivAvatar;
    public ImageView red_dot;
    public TextView tvReddot;
    /**
     * Null whenever no clip is loaded; the voice button's click handler uses null to decide
     * between starting and stopping.
     */
    private MediaPlayer player;
    /**
     * Read when the avatar is tapped, not when setAvatar runs, so it must hold the right id by the
     * time the user taps.
     */
    public int uid;
    OnVoiceStateChange voiceStateChange;
    /**
     * Side length in pixels of each grid image, also used as the width of the ID and
     * voice-certification labels.
     */
    public int imagewith;
    private RatingBar ratingBar;
    /**
     * When set, grid taps call it instead of opening the full-screen picture viewer.
     */
    private GridIvOnclickListener ivOnclickListener;

    public MediaPlayer getPlayer() {
        return player;
    }

    public TalkCardView(Context context) {
        this(context, null);
    }

    public TalkCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.talk_card_view, this, true);
        // Scales 120px on a 720px-wide screen to the current width; for example a 1080px-wide
        // screen gives 1080 * 120 / 720 = 180.
        imagewith = context.getResources().getDisplayMetrics().widthPixels* 120 / 720 ;
        ivAvatar = (ImageView) findViewById(R.id.iv_liu_item);
        iv_cardview_voice = (ImageView) findViewById(R.id.iv_liu_voice);
        // The voice button, tvTag2/tvTag3 and the corner tags start hidden and are shown only by
        // setVoice, setFee/setPay and setRightTag/setLeftTag.
        iv_cardview_voice.setVisibility(GONE);
        tvName = (TextView) findViewById(R.id.tv_liu_name);
        tvTag = (TextView) findViewById(R.id.tv_liu_tag);
        tvTag1 = (TextView) findViewById(R.id.tv_liu_tag1);
        tvTag2 = (TextView) findViewById(R.id.tv_liu_tag2);
        tvTag3 = (TextView) findViewById(R.id.tv_liu_tag3);
        red_dot = (ImageView) findViewById(R.id.iv_red_dot);
        tvReddot = (TextView) findViewById(R.id.tv_talk_card_dot);
        tvTag2.setVisibility(INVISIBLE);
        tvTag3.setVisibility(INVISIBLE);
        tvID = (TextView) findViewById(R.id.talk_cert_id);
        tvVoiceCert = (TextView) findViewById(R.id.talk_cert_voice);

        // The casts require these labels to sit directly inside a LinearLayout in the inflated
        // layout; any other parent throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvID.getLayoutParams();
        lp.width = imagewith;
        tvID.setLayoutParams(lp);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tvVoiceCert.getLayoutParams();
        lp1.width = imagewith;
        tvVoiceCert.setLayoutParams(lp1);

        tvStarNum = (TextView) findViewById(R.id.talk_star_num);
        tvRightTag = (TextView) findViewById(R.id.talk_star_right_tag);
        tvLeftTag = (TextView) findViewById(R.id.talk_star_left_tag);
        tvRightTag.setVisibility(GONE);
        tvLeftTag.setVisibility(GONE);
        tvTime = (TextView) findViewById(R.id.talk_time);
        ratingBar = (RatingBar) findViewById(R.id.talk_star);
        grid = (CustomGridView) findViewById(R.id.talk_grid);
        RelativeLayout.LayoutParams gridLayoutParams = (RelativeLayout.LayoutParams) grid.getLayoutParams();
        // Room for three imagewith cells plus two 10dp gaps; with imagewith 180 and a density of
        // 3, that is 180 * 3 + 30 * 2 = 600px.
        gridLayoutParams.width = imagewith * 3 + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) * 2;
        grid.setLayoutParams(gridLayoutParams);
        // The grid stays hidden until setImages is called.
        grid.setVisibility(GONE);
    }

    /**
     * Restores only the voice button, fee line and corner tags; the grid, time, red dot and text
     * fields are not touched here.
     */
    public void resetViews() {
        iv_cardview_voice.setVisibility(GONE);
        tvTag2.setVisibility(INVISIBLE);
        tvTag3.setVisibility(INVISIBLE);

        tvRightTag.setVisibility(GONE);
        tvLeftTag.setVisibility(GONE);
    }

    public void setReddotView(boolean isVisible) {
        red_dot.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Zero or a negative count hides the badge; a positive count is shown as its decimal text.
     */
    public void setReddotValue(int value) {
        if (value > 0) {
            tvReddot.setVisibility(VISIBLE);
            tvReddot.setText(value + "");
        } else {
            tvReddot.setVisibility(GONE);
        }

    }

    public void setName(String text) {
        tvName.setText(text);
    }

    /**
     * These six methods share tvTag and tvTag1, so the last one called decides which prefix is
     * shown.
     */
    public void heCan(String text) {
        tvTag.setText("他能:");
        tvTag1.setText(text);
    }

    public void iCan(String text) {
        tvTag.setText("我能:");
        tvTag1.setText(text);
    }

    public void sheCan(String text) {
        tvTag.setText("她能:");
        tvTag1.setText(text);
    }

    public void iLike(String text) {
        tvTag.setText("我想:");
        tvTag1.setText(text);
    }

    public void heLike(String text) {
        tvTag.setText("他想:");
        tvTag1.setText(text);
    }

    public void sheLike(String text) {
        tvTag.setText("她想:");
        tvTag1.setText(text);
    }

    /**
     * setFee and setPay share tvTag2/tvTag3 and differ only in the label, so the last call wins.
     */
    public void setFee(String text) {
        tvTag2.setVisibility(VISIBLE);
        tvTag3.setVisibility(VISIBLE);
        tvTag2.setText("费用:");
        tvTag3.setText(text);
    }

    public void setPay(String text) {
        tvTag2.setVisibility(VISIBLE);
        tvTag3.setVisibility(VISIBLE);
        tvTag2.setText("愿付:");
        tvTag3.setText(text);
    }

    public void setStar(float star) {
        ratingBar.setRating(star);
    }

    public void setStarNum(int star) {
        // Wraps the count in full-width parentheses, for example 5 becomes "（5）".
        tvStarNum.setText("（" + star + "）");
    }

    /**
     * Color codes 0 to 3 pick green, red, yellow or grey backgrounds; any other code leaves the
     * previous background. Null or empty text hides the tag.
     */
    public void setRightTag(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            tvRightTag.setVisibility(GONE);
        } else {
            tvRightTag.setVisibility(VISIBLE);
            tvRightTag.setText(text);
            switch (color) {
                case 0:// 绿色
                    tvRightTag.setBackgroundResource(R.drawable.talk_card_right_green);
                    break;
                case 1:// 红色
                    tvRightTag.setBackgroundResource(R.drawable.talk_card_right_red);
                    break;
                case 2:// 黄色
                    tvRightTag.setBackgroundResource(R.drawable.talk_card_right_yellow);
                    break;
                case 3:// 灰色
                    tvRightTag.setBackgroundResource(R.drawable.talk_card_right_grey);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same 0 to 3 color codes as setRightTag with left-side drawables; null or empty text
     * hides the tag.
     */
    public void setLeftTag(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            tvLeftTag.setVisibility(GONE);
        } else {
            tvLeftTag.setVisibility(VISIBLE);
            tvLeftTag.setText(text);
            switch (color) {
                case 0:
                    tvLeftTag.setBackgroundResource(R.drawable.talk_card_left_green);
                    break;
                case 1:
                    tvLeftTag.setBackgroundResource(R.drawable.talk_card_left_red);
                    break;
                case 2:
                    tvLeftTag.setBackgroundResource(R.drawable.talk_card_left_yellow);
                    break;
                case 3:
                    tvLeftTag.setBackgroundResource(R.drawable.talk_card_left_grey);
                    break;
                default:
                    break;
            }
        }
    }

    public void setIDEnable(boolean b) {
        tvID.setEnabled(b);
    }

    public void setVoiceCertEnable(boolean b) {
        tvVoiceCert.setEnabled(b);
    }

    public void setTime(String text) {
        // INVISIBLE rather than GONE keeps the time's space in the layout so the neighbouring
        // views do not move.
        if (TextUtils.isEmpty(text))
            tvTime.setVisibility(INVISIBLE);
        else {
            tvTime.setVisibility(VISIBLE);
            tvTime.setText(text);
        }
    }

    public void setAvatar(String url, final boolean clickable) {
        GlideManager.glideIntoImageView(getContext(), url, ivAvatar);
        // Clearing the listener when not clickable keeps a reused card from opening the previous
        // user's page.
        if (clickable)
            ivAvatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 个人主页
                    UserDetailChoose.choose(getContext(), uid);
                }
            });
        else
            ivAvatar.setOnClickListener(null);
    }

    /**
     * Called with no arguments, so the handler is not told which image was tapped.
     */
    public interface GridIvOnclickListener {
        void ivOnclick();
    }

    public void setIvOnclickListener(GridIvOnclickListener ivOnclickListener) {
        this.ivOnclickListener = ivOnclickListener;
    }

    /**
     * Shows the grid and installs a new adapter over urls on the next pass of the view's message
     * queue. Each cell is an imagewith-square, center-cropped image; taps go to the
     * GridIvOnclickListener if one is set at bind time, otherwise they open the full-screen viewer
     * at the tapped index. When clickable is false, no listener is attached.
     */
    public void setImages(final Activity activity, final List<String> urls, final boolean clickable) {
        grid.setVisibility(VISIBLE);
        grid.post(new Runnable() {
            @Override
            public void run() {
                grid.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        // The adapter reads urls directly, so the list must not change size while
                        // the grid shows it.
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
                        ImageView iv = null;
                        // Cells are created only when the grid has no view to recycle; a recycled
                        // cell keeps its size and scale type and only gets a new image and
                        // listener.
                        if (convertView == null) {
                            iv = new ImageView(getContext());
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imagewith, imagewith);
                            iv.setLayoutParams(layoutParams);
                            convertView = iv;
                        } else {
                            iv = (ImageView) convertView;
                        }
                        if (clickable) {
                            // The listener is checked each time a cell is bound, so
                            // setIvOnclickListener affects cells bound after the call.
                            if (ivOnclickListener != null) {
                                iv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ivOnclickListener.ivOnclick();
                                    }
                                });
                            } else {
                                iv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes every url with the tapped position, and imagewith
                                        // as both the width and height extras.
                                        getContext().startActivity(
                                                new Intent(activity, BigPicViewpagerActivity.class).putExtra("attach", new Attach(urls))
                                                        .putExtra("selected", position).putExtra("with", imagewith).putExtra("height", imagewith));
                                    }
                                });
                            }
                        }

                        // Requests a copy of the image sized to the cell, imagewith by imagewith,
                        // through ImageUtil.getCustomImageUrl.
                        GlideManager.glideIntoImageView(getContext(), ImageUtil.getCustomImageUrl(urls.get(position), imagewith, imagewith), iv);
                        return convertView;
                    }

                });
            }
        });
    }

    public void setVoiceStateChange(OnVoiceStateChange voiceStateChange) {
        this.voiceStateChange = voiceStateChange;
    }

    /**
     * Null or empty url hides the voice button. Otherwise each tap either stops and releases a
     * loaded player, or creates one for url and prepares it asynchronously, starting playback and
     * switching to the pause icon once it is ready.
     */
    public void setVoice(final String url) {
        if (TextUtils.isEmpty(url))
            iv_cardview_voice.setVisibility(GONE);
        else {
            iv_cardview_voice.setVisibility(VISIBLE);
            iv_cardview_voice.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // A non-null player means a clip is loaded, so this tap stops it, resets
                        // the icon and frees the player for the next tap.
                        if (player != null) {
                            iv_cardview_voice.setImageResource(R.drawable.iv_play);
                            player.stop();
                            player.reset();
                            player.release();
                            player = null;
                            return;
                        }
                    } catch (Throwable e) {
                        // If stopping throws, the player is still released and cleared, and the
                        // tap does not start a new clip.
                        e.printStackTrace();
                        player.release();
                        player = null;
                        return;
                    }

                    initPlayer(url);
                    // initPlayer leaves player null when the data source cannot be set; it has
                    // already shown the failure toast.
                    if (player == null)
                        return;
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            iv_cardview_voice.setImageResource(R.drawable.icon_pause);
                            // The listener gets the same player the card holds, so it must not be
                            // released outside this class.
                            if (voiceStateChange != null)
                                voiceStateChange.onPlay(player);
                        }
                    });
                    try {
                        // Returns at once; playback begins only in onPrepared, so the icon stays
                        // on play until the clip is ready.
                        player.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Stops without releasing, so player stays non-null and the next tap on the voice button takes
     * the release path instead of starting playback.
     */
    public void playerOnpause() {
        if (player != null) {
            try {
                player.stop();
            } catch (Throwable e) {
            }
        }
        iv_cardview_voice.setImageResource(R.drawable.iv_play);
    }

    /**
     * Replaces player with a new MediaPlayer for url; on success the caller still has to prepare
     * it, on an IOException player ends up null.
     */
    private void initPlayer(String url) {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                // At the end of a clip the player is released and cleared, so the next tap creates
                // a new one and the icon goes back to play.
                try {
                    player.reset();
                    player.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                player = null;
                iv_cardview_voice.setImageResource(R.drawable.iv_play);
            }
        });
        // Routes playback to the music stream, so the media volume controls it.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(getContext(), Uri.parse(url));
        } catch (IOException e) {
            e.printStackTrace();
            // The half-built player is released before clearing the field so its native resources
            // are freed.
            player.release();
            player = null;
            MyToast.showText(getContext(), "播放失败", 0).show();
        }
    }

    public interface OnVoiceStateChange {
        void onPlay(MediaPlayer player);

        void onPauseOrStop(MediaPlayer player);
    }

    /**
     * Exposes the same CustomGridView that setImages fills.
     */
    public GridView getGridView() {
        return grid;
    }
}
