/*
 * Shows search results in one of two modes fixed at construction: user nicknames or posts
 * (dynamic). The constructor takes one list from the Search result, and getCount, getItem,
 * getView, addList and clearList all branch on the same type, so only that list is ever read.
 * getView reuses rows through a ViewHolder kept in the view's tag and fills the header views
 * shared by both modes. In dynamic mode it also fills the extra post views. Matches of keyWord are
 * colored through setTextViewStr and findChildPosition.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.Search;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    /**
     * Only the list matching type is assigned; the other stays null, and no method reads it.
     */
    private List<Search.UserListEntity.ListEntity> userListEntities;
    private List<Search.ThreadListEntity.ListEntity> threadListEntities;
    private Search search;
    private Context context;
    private SearchType type;
    /**
     * The text to highlight in names and post subjects; the empty default turns highlighting off.
     */
    private String keyWord = "";


    public enum SearchType {
        nickName, dynamic
    }

    /**
     * Does not trigger a redraw; a row picks up the new keyword the next time getView runs for it.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Reads only the list for the chosen mode from search, so search must carry that list.
     */
    public SearchListAdapter(Context context, Search search, SearchType type) {
        this.context = context;
        this.type = type;
        this.search = search;
        if (type == SearchType.dynamic) {
            threadListEntities = search.getThread_list().getList();
        } else {
            userListEntities = search.getUser_list().getList();
        }
    }

    @Override
    public int getCount() {
        return type == SearchType.dynamic ? threadListEntities.size() : userListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return type == SearchType.dynamic ? threadListEntities.get(position) : userListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, one per SearchType constant, although a single adapter only ever
        // reports one of them.
        return SearchType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the adapter's own ordinal, 0 for nickName and 1 for dynamic, so a
        // recycled row always comes from the same mode.
        return type.ordinal();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.llDynamic = (LinearLayout) convertView.findViewById(R.id.llDynamic);
            holder.line = convertView.findViewById(R.id.view_search);
            holder.llName = (RelativeLayout) convertView.findViewById(R.id.llName);
            // Post-only views are looked up only in dynamic mode. In nickName mode those holder
            // fields stay null, and the nickName branch never touches them.
            if (SearchType.values()[getItemViewType(position)] == SearchType.dynamic) {
                holder.tvLoc = (TextView) convertView.findViewById(R.id.tvLoc);
                holder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
                holder.tvRecordTime = (TextView) convertView.findViewById(R.id.tvRecordTime);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                holder.llRecord = (LinearLayout) convertView.findViewById(R.id.llRecord);
                holder.llImageText = (LinearLayout) convertView.findViewById(R.id.llImageText);
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (SearchType.values()[getItemViewType(position)] == SearchType.nickName) {

            // Only the nickName branch adds this rule; the dynamic branch leaves the name's layout
            // params as inflated.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvNickName.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//居中。

            holder.llDynamic.setVisibility(View.GONE);
            Search.UserListEntity.ListEntity userListEntity = userListEntities.get(position);
            setTextViewStr(holder.tvNickName, userListEntity.getUsername());
            // 30 dp converted to pixels (for example, 60 at a density of 2.0) is passed with the
            // avatar to ImageUtil.getCustomImageUrl. The gray default drawable is given for the
            // portrait.
            int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                    context.getResources().getDisplayMetrics());
            GlideManager.glideIntoCircleImageView(context, ImageUtil.getCustomImageUrl(userListEntity.getAvatar(), widthPixels),
                    holder.ivPortrait, R.drawable.default_user_img_gray
            );
            // The last row's divider starts at the left edge, while every other row's divider is
            // inset by 15 dp. The params object is edited in place.
            if (position == userListEntities.size() - 1) {
                LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
                linearLayout.leftMargin = 0;
            } else {
                LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
                linearLayout.leftMargin = DensityUtil.dip2px(context, 15);
            }
            // Adds 15 dp above and below the name block, in nickName mode only.
            int dp = DensityUtil.dip2px(context, 15);
            holder.llName.setPadding(0, dp, 0, dp);
        } else {
            holder.llDynamic.setVisibility(View.VISIBLE);
            Search.ThreadListEntity.ListEntity threadListEntity = threadListEntities.get(position);
            setTextViewStr(holder.tvNickName, threadListEntity.getUsername());
            int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                    context.getResources().getDisplayMetrics());
            GlideManager.glideIntoCircleImageView(context, ImageUtil.getCustomImageUrl(threadListEntity.getAvatar(), widthPixels),
                    holder.ivPortrait, R.drawable.default_user_img_gray
            );
            // The location text is a fixed string and is not taken from the entry.
            holder.tvLoc.setText("广州");
            // Both blocks are hidden first, so a reused row shows at most the one chosen below.
            holder.llRecord.setVisibility(View.GONE);
            holder.llImageText.setVisibility(View.GONE);
            // A fid equal to "1" picks the image-and-text block; any other value picks the record
            // block.
            if (threadListEntity.getFid().equals("1")) {
                holder.llImageText.setVisibility(View.VISIBLE);
                // A null or empty attachment list hides the image. Otherwise only the first
                // attachment, cast to String, is loaded.
                if (threadListEntity.getAttachment() == null || threadListEntity.getAttachment().size() == 0) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    holder.ivImage.setVisibility(View.VISIBLE);
                    GlideManager.glideIntoImageView(context, (String) threadListEntity.getAttachment().get(0), holder.ivImage);
                }
                setTextViewStr(holder.tvContent, threadListEntity.getSubject());
            } else {
                holder.llRecord.setVisibility(View.VISIBLE);
                // The record time is a fixed text and is not read from the entry.
                holder.tvRecordTime.setText("''");
            }
            // Applies the same divider rule as nickName mode, measured against the post list.
            if (position == threadListEntities.size() - 1) {
                LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
                linearLayout.leftMargin = 0;
            } else {
                LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
                linearLayout.leftMargin = DensityUtil.dip2px(context, 15);
            }
        }


        return convertView;
    }

    /**
     * A null or empty str clears tv's text, so a recycled view never keeps a previous item's text.
     */
    private void setTextViewStr(TextView tv, String str) {
        if (TextUtils.isEmpty(str)) {
            tv.setText("");
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder
                (str);
        // An empty keyword would match at every index and never advance
        if (!TextUtils.isEmpty(keyWord) && str.contains(keyWord)) {
            // Highlighting starts at index 0 and covers every match; without a match, the plain
            // builder is shown.
            findChildPosition(str, spannableStringBuilder, 0);
        }
        tv.setText(spannableStringBuilder);
    }

    /**
     * Colors each non-overlapping occurrence of keyWord from startPosition onward, recursing past
     * each match. For str "abab" and keyWord "ab", it colors 0–2, then searches from 2 and colors
     * 2–4, then finds nothing from 4 and stops. The recursion depth equals the number of matches,
     * and the method returns the builder it was given.
     */
    private SpannableStringBuilder findChildPosition
            (String str, SpannableStringBuilder spannableStringBuilder, int startPosition) {
        int position = str.indexOf(keyWord, startPosition);
        if (position != -1) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_ed2b40));
            spannableStringBuilder.setSpan(foregroundColorSpan, position,
                    position + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            findChildPosition(str, spannableStringBuilder, position + keyWord.length());
        }
        return spannableStringBuilder;
    }

    /**
     * A plain holder whose fields getView fills with findViewById; the post-only fields are set
     * only in dynamic mode.
     */
    private class ViewHolder {
        ImageView ivPortrait, ivPlay, ivImage;
        TextView tvLoc, tvRecordTime, tvContent, tvNickName;
        LinearLayout llRecord, llImageText, llDynamic;
        RelativeLayout llName;
        View line;
    }

    /**
     * Appends the next page's entries for the current mode to the active list and redraws. The
     * search argument must carry the list for that mode.
     */
    public void addList(Search search) {
        if (type == SearchType.nickName) {
            userListEntities.addAll(search.getUser_list().getList());
        } else {
            threadListEntities.addAll(search.getThread_list().getList());
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the active list and redraws, so getCount returns 0 until addList adds entries again.
     */
    public void clearList() {
        if (type == SearchType.dynamic) {
            threadListEntities.clear();
        } else {
            userListEntities.clear();
        }
        notifyDataSetChanged();
    }


}
