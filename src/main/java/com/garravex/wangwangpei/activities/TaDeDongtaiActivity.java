/*
 * Shows one user's posts as a paginated pull-to-refresh timeline, with one shared audio player for
 * voice attachments. onCreate reads the user id from the intent, sets up the list and adapter, and
 * calls requstData. requstData merges each result into quanListItems, and TadeDonataiAdapter
 * redraws the rows from that list. Pulling down reloads page 1 and pulling up fetches the next
 * page. Voice rows share the player, playerPath and currentVoice fields through initPlayer and
 * playVoice, and onPause releases that player.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.QuanListItem;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class TaDeDongtaiActivity extends BaseActivity{
    PullToRefreshListView pullToRefreshListView;
    /**
     * Backing list for the adapter and for item clicks; page 1 results replace it and later pages
     * are appended.
     */
    List<QuanListItem> quanListItems = new ArrayList<>();
    TadeDonataiAdapter adapter;
    /**
     * Both formats use the default locale and time zone; mothformat yields a two-digit month such
     * as "07", which getView parses to 7 before passing it to monthToUppder.
     */
    SimpleDateFormat dayformat = new SimpleDateFormat("dd");
    SimpleDateFormat mothformat = new SimpleDateFormat("MM");
    /**
     * page is the next page to request, starting at 1, and size is the page length sent with every
     * request.
     */
    int page = 1;
    int size = 20;
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ta_de_dongtai);
        loading();
        setLeftBtn("");
        // Defaults to 0 when the extra is absent; it selects whose posts are requested, and
        // comparing it with the signed-in user's uid picks which title is shown.
        uid = getIntent().getIntExtra("uid",0);

        if(uid == UserInfoManager.getUserInfo(this).getUid()){
            setCenter("我的的动态");
        }else{
            setCenter("TA的动态");
        }

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_tadedongtai);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        // OnRefreshListener2 gives separate pull-down and pull-up callbacks, so both ends of the
        // list trigger loading.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes onNext clear the list before adding the fresh first page.
                page = 1;
                requstData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // onError undoes this increment if the request fails, so the next pull retries the
                // same page.
                page++;
                requstData();
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions include the header views added by the pull-to-refresh list, so
                // the header count is subtracted before indexing quanListItems.
                startActivity(new Intent(activity, DynamicActivity.class)
                        .putExtra("tid",quanListItems.get(position
                                - pullToRefreshListView.getRefreshableView().getHeaderViewsCount()).getTid()));
            }
        });

        // Converts dp to pixels once; row content is 50dp tall for text-only rows (conntHegiht100)
        // and 70dp tall for rows with an attachment (conntHegiht140).
        padding5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        padding16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        conntHegiht100 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        conntHegiht140 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());


        adapter = new TadeDonataiAdapter();
        pullToRefreshListView.setAdapter(adapter);
        requstData();
    }


    /**
     * Fetches page number page of uid's posts; the TypeToken supplies the generic list type used
     * to parse the response into QuanListItem objects.
     */
    void requstData(){
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getMyForum(UserInfoManager.getAccesstoken()
                , uid, page, size), new TypeToken<List<QuanListItem>>() {

        }, new Subscriber<List<QuanListItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Both callbacks end the refresh animation first, so the header or footer stops
                // spinning whatever the outcome.
                pullToRefreshListView.onRefreshComplete();
                // Page 1 is never decremented below 1.
                if(page > 1){
                    page--;
                }
                Logger.v(e.getMessage());
                // The toast text is extracted from the exception message by JsonHandler rather
                // than shown raw.
                MyToast.showText(activity,JsonHandler.getResposeMessage(e.getMessage()),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<QuanListItem> quanListItems) {
                pullToRefreshListView.onRefreshComplete();
                // A null or empty page returns early without clearing, so a page 1 reload that
                // comes back empty keeps the old rows on screen.
                if(quanListItems == null || quanListItems.size() == 0){
                    return;
                }
                if(page == 1){
                    // The parameter shadows the field, hence the qualified
                    // TaDeDongtaiActivity.this reference.
                    TaDeDongtaiActivity.this.quanListItems.clear();
                }
                TaDeDongtaiActivity.this.quanListItems.addAll(quanListItems);
                adapter.notifyDataSetChanged();
            }
        },false,page);
    }

    /**
     * Maps each decimal digit of num to the matching entry of u, one character per digit, so 12
     * gives u[1] followed by u[2]. A negative num throws NumberFormatException when its '-'
     * character is parsed.
     */
    public static String numToUpper(int num) {
        //0,1,2,3,4,5,6,7,8,9
        String[] u = { "○", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
        char[] str = String.valueOf(num).toCharArray();
        String rstr = "";
        for (int i = 0; i < str.length; i++) {
            rstr += u[Integer.parseInt(str[i]+"")];
        }
        return rstr;
    }

    /**
     * Months 1 to 9 map to a single digit character and 10 maps to "十" alone. 11 and 12 map to "十"
     * plus the digit of month-10, so 12 becomes "十" + numToUpper(2).
     */
    public static String monthToUppder(int month){
        String monthstr;
        if(month<10){
            monthstr = TaDeDongtaiActivity.numToUpper(month);

        }else if(month==10){
            monthstr = "十";
        }else{
            monthstr = "十"
                    +TaDeDongtaiActivity.numToUpper(month-10);
        }

        return monthstr;
    }

    /**
     * Acts on the player's current state: a playing clip is paused, and a started clip with a
     * position above 0 is resumed. A fresh or reset player is prepared asynchronously and starts
     * once it is ready. Both state queries are wrapped because they can throw in some player
     * states; a failed query leaves false or 0, which falls through to the prepare branch.
     */
    private void playVoice(MediaPlayer mediaPlayer, final ImageView voice){
        // Recorded so the completion listener built in initPlayer can reset this icon when the
        // clip ends.
        currentVoice = voice;

        if(mediaPlayer != null){
            boolean isPlaying = false;
            int position = 0;
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try{
                position = mediaPlayer.getCurrentPosition();
            }catch(Throwable e){
                e.printStackTrace();
            }
            if(isPlaying){
                // 正在播放，点击暂停
                mediaPlayer.pause();
                voice.setImageResource(R.drawable.iv_play);
            }else if(position>0){
                mediaPlayer.start();
                voice.setImageResource(R.drawable.icon_pause);
            }else{
                // The listener is set before prepareAsync, so start and the pause icon happen only
                // after preparation finishes.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        voice.setImageResource(R.drawable.icon_pause);
                    }
                });
                try {
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    MediaPlayer player;
    String playerPath;
    ImageView currentVoice;




    @Override
    protected void onPause() {
        super.onPause();
        // Stop, reset and release run in separate guarded blocks, so a stop that throws still lets
        // the player be released. When there is no player, the calls throw and the empty catches
        // absorb it.
        try {
            player.stop();
        } catch (Throwable e) {
        }
        try {
            player.reset();
            player.release();
            // Clearing the field makes the next voice click build a new player through initPlayer.
            player = null;
        } catch (Throwable e) {
        }
    }

    /**
     * Builds an idle player with its data source set, ready for playVoice to prepare. An
     * IOException from setDataSource is printed and the player is still returned.
     */
    private MediaPlayer initPlayer(String path,final ImageView voice){
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The finished player is released rather than rewound, so replaying a clip creates
                // a new player.
                mp.reset();
                mp.release();
                // a released player can't be reused
                if(player == mp){
                    player = null;
                }
                currentVoice.setImageResource(R.drawable.iv_play);
            }
        });
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        try {
            mediaPlayer.setDataSource(activity, Uri.parse(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    int padding5;
    int padding16;
    /**
     * Scratch value that getView reuses for each row's bottom padding.
     */
    int bottomPadding;
    int conntHegiht100;
    int conntHegiht140;
    /**
     * Binds quanListItems to rows and decides, per row, whether the date header shows, what
     * padding applies, and whether the content is text, an image or a voice clip.
     */
    class TadeDonataiAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return quanListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return quanListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // New rows are inflated and their view lookups are cached in a Holder on the tag;
            // recycled rows reuse that Holder, so each field below must be set again on every
            // bind.
            if(convertView == null){
                convertView = LayoutInflater.from(activity).inflate(R.layout.activity_ta_de_dongtai_item,null);
                holder = new Holder();
                holder.init(convertView);
                convertView.setTag(holder);

            }else{
                holder = (Holder) convertView.getTag();
            }

            QuanListItem item = quanListItems.get(position);
            // create_time is treated as seconds; multiplying by 1000L converts it to milliseconds
            // in long arithmetic.
            Date date = new Date(item.getCreate_time()*1000L);
            holder.day.setText(dayformat.format(date));
            // The month goes through monthToUppder and is followed by "月"; for example "07" parses
            // to 7 first.
            holder.month.setText(monthToUppder(Integer.parseInt(mothformat.format(date)))+"月");


            // bottomPadding is a shared field. The last row gets 16dp of bottom padding and other
            // rows get 0.
            if(position >0){
                if(position == quanListItems.size()-1){
                    bottomPadding = padding16;
                }else{
                    bottomPadding = 0;
                }
                QuanListItem lastItem = quanListItems.get(position-1);
                Date lastDate = new Date(lastItem.getCreate_time()*1000L);
                // When the previous item falls on the same calendar day, the day and month are
                // blanked and the top padding shrinks to 5dp. Consecutive posts from one day
                // therefore share one date header: if items 3 and 4 were posted the same day, item
                // 4 shows no date.
                if(lastDate.getYear() == date.getYear()
                        && lastDate.getMonth() == date.getMonth()
                        && lastDate.getDate() == date.getDate()){
                    holder.day.setText("");
                    holder.month.setText("");
                    convertView.setPadding(padding16,padding5,padding16,bottomPadding);
                }else{
                    convertView.setPadding(padding16,padding16,padding16,bottomPadding);
                }
            }else{
                // In a one-item list, position 0 is also the last row, so it gets the 16dp bottom
                // padding.
                bottomPadding = quanListItems.size() == 1 ? padding16 : 0;
                convertView.setPadding(padding16,padding16,padding16,bottomPadding);
            }


            final List<QuanListItem.AttachEntity> attachEntities = item.getAttach();
            // Only the first attachment is shown. Type 2 is rendered as a voice clip with its
            // length in seconds, and type 3 as a 50dp thumbnail beside the subject text.
            if(attachEntities != null && attachEntities.size() != 0){
                holder.content.setLayoutParams(new
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,conntHegiht140));
                final QuanListItem.AttachEntity attachEntity = attachEntities.get(0);
                if(attachEntity.getType() == 2){
                    holder.image.setVisibility(View.GONE);
                    holder.voice.setVisibility(View.VISIBLE);
                    holder.voiceLength.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.GONE);
                    holder.voiceLength.setText(attachEntity.getSec()+"\"");
                    // holder is not final, so a final copy is taken for the click listener to
                    // capture.
                    final Holder voiceHolder = holder;
                    // The listener is replaced on every bind, so a recycled row always plays its
                    // current item's clip.
                    holder.voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Three cases are handled. The same clip leaves the player as it is
                            // for playVoice to toggle. A different clip stops and resets the
                            // existing player and loads the new path, ready for playVoice to
                            // prepare. With no player, initPlayer builds one.
                            if(player != null && playerPath != null && playerPath.equals(attachEntity.getPath())){
                                // Same clip: playVoice pauses or resumes it.
                            }else if(player != null){
                                try {
                                    player.pause();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    player.stop();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                // reset returns the player to the idle state, which setDataSource
                                // requires.
                                player.reset();
                                try {
                                    player.setDataSource(attachEntity.getPath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                player =  initPlayer(attachEntity.getPath(),voiceHolder.voice);
                            }
                            // Recorded before playVoice so the next click can tell whether the
                            // same clip was tapped.
                            playerPath = attachEntity.getPath();
                            playVoice(player,voiceHolder.voice);
                        }
                    });
                }else if(attachEntity.getType() == 3){
                    holder.image.setVisibility(View.VISIBLE);
                    holder.voice.setVisibility(View.GONE);
                    holder.voiceLength.setVisibility(View.GONE);
                    holder.text.setVisibility(View.VISIBLE);
                    int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            50,getResources().getDisplayMetrics());
                    // The thumbnail URL requests the 50dp size, in pixels, for both width and
                    // height.
                    GlideManager.glideIntoImageView(activity, ImageUtil.getCustomImageUrl(attachEntity.getPath(),with,with)
                            ,holder.image);
                    holder.text.setText(item.getSubject());
                }

            }else if(item.getTransform_info() != null && item.getTransform_info().getAttach() != null
                    && item.getTransform_info().getAttach().size() > 0){
                holder.content.setLayoutParams(new
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,conntHegiht140));
                final QuanListItem.TransformInfoEntity.AttachEntity tranAttach =
                        item.getTransform_info().getAttach().get(0);
                if(tranAttach.getType() == 2){
                    holder.image.setVisibility(View.GONE);
                    holder.voice.setVisibility(View.VISIBLE);
                    holder.voiceLength.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.GONE);
                    holder.voiceLength.setText(tranAttach.getSec()+"\"");
                    final Holder voiceHolder = holder;
                    holder.voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(player != null && playerPath != null && playerPath.equals(tranAttach.getPath())){
                                // Same clip: playVoice pauses or resumes it.
                            }else if(player != null){
                                try {
                                    player.pause();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    player.stop();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                player.reset();
                                try {
                                    player.setDataSource(tranAttach.getPath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                player =  initPlayer(tranAttach.getPath(),voiceHolder.voice);
                            }
                            playerPath = tranAttach.getPath();
                            playVoice(player,voiceHolder.voice);
                        }
                    });
                }else if(tranAttach.getType() == 3){
                    holder.image.setVisibility(View.VISIBLE);
                    holder.voice.setVisibility(View.GONE);
                    holder.voiceLength.setVisibility(View.GONE);
                    holder.text.setVisibility(View.VISIBLE);
                    int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            50,getResources().getDisplayMetrics());
                    GlideManager.glideIntoImageView(activity, ImageUtil.getCustomImageUrl(tranAttach.getPath(),with,with)
                            ,holder.image);
                    holder.text.setText(item.getTransform_info().getSubject());
                }
            }else{
                // Text-only rows hide the media views and use the shorter 50dp content height.
                holder.image.setVisibility(View.GONE);
                holder.voice.setVisibility(View.GONE);
                holder.voiceLength.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(item.getSubject());
                holder.content.setLayoutParams(new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT,conntHegiht100));
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class Holder{
        TextView day;
        TextView month;
        TextView text;
        TextView voiceLength;
        ImageView image;
        ImageView voice;
        LinearLayout content;
        void init(View view){
            day = (TextView) view.findViewById(R.id.tv_tade_day);
            month = (TextView) view.findViewById(R.id.tv_tade_month);
            text = (TextView) view.findViewById(R.id.tv_tade_text);
            voiceLength = (TextView) view.findViewById(R.id.tv_tade_voice_length);
            image = (ImageView) view.findViewById(R.id.iv_tade_image);
            voice = (ImageView) view.findViewById(R.id.iv_tade_voice);
            content = (LinearLayout) view.findViewById(R.id.layout_tade_content);
        }
    }
}
