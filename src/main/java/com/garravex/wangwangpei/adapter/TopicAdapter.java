/*
 * Shows interest categories, each as a title plus a tag cloud of child tags, on both the topic
 * screen and the add-tag screen; isAddType chooses between them. getView filters each Interest's
 * children (only checked ones when adding, all otherwise), marks the one equal to selChild as
 * selected, and may append a placeholder child with it_id -1 as an add button. It then hands both
 * lists to a fresh TagBaseAdapter. Tapping a tag updates the shared selChild, and the add button
 * starts DefinedTopicActivity or AddInterestActivity for a result. The delete icon shows a tip
 * once per app version; later taps call delTopic, which removes the child when the server returns
 * code 200.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AddInterestActivity;
import com.garravex.wangwangpei.activities.DefinedTopicActivity;
import com.garravex.wangwangpei.activities.TopicActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Interest;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Desc : 兴趣标签、添加兴趣标签
 */
public class TopicAdapter extends BaseGenericAdapter<Interest> {
    /**
     * 是否是添加类型的标签列表
     */
    private boolean isAddType;
    /**
     * When true, an add button is appended and delete icons are shown for custom categories.
     */
    private boolean isMe;
    /**
     * Tag chosen on the topic screen, shared by every category row, so choosing a tag in one
     * category unmarks tags in the others the next time those rows are bound.
     */
    public Interest.InterestChild selChild;
    /**
     * Built on first use by showTipsDialog and reused afterwards.
     */
    private Dialog tipsDialog;

    public TopicAdapter(Context context, List<Interest> datas, boolean isMe, boolean isAddType) {
        super(context, datas);
        this.isAddType = isAddType;
        this.isMe = isMe;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_interest, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Interest item = list.get(position);
        // temp is what the tag cloud displays; tempList is the category's full child list, passed
        // on so add screens also receive unchecked tags.
        List<Interest.InterestChild> temp = new ArrayList<>();
        int num = 0;
        final List<Interest.InterestChild> tempList = item.getChild();
        int len = tempList.size();
        for (int i = 0; i < len; i++) {
            // When isAddType is false this condition is always true, so every child is shown and
            // counted.
            if (tempList.get(i).getChecked() || !isAddType) { // 标签被选择，或非添加类型时全部显示
                temp.add(tempList.get(i));
                num++;
                // 设置标签选择
                if (selChild != null) {
                    if (selChild.equals(tempList.get(i))) {
                        tempList.get(i).setSelect(true);
                    } else {
                        tempList.get(i).setSelect(false);
                    }
                }
            }
        }

        // The placeholder is added only for the owner (isMe), and only on the add screen or in a
        // custom category.
        if (isAddType || item.getIs_custom() == 1) { // 是标签列表界面（编辑、添加）或者是自定义类别
            if (isMe) {
                // 添加按钮显示在编辑的list末尾
                Interest.InterestChild child = new Interest.InterestChild();
                // it_id -1 is the marker TagBaseAdapter checks to draw the add button instead of a
                // normal tag.
                child.setIt_id(-1);
                temp.add(child);
            }
        }

        // A new tag adapter is built on every bind; a category is treated as custom when is_custom
        // is 1.
        TagBaseAdapter adapter = new TagBaseAdapter(context, tempList, temp, item.getIs_custom() == 1, position, item.getParent_name(), isMe);
        holder.layoutInterestItem.setAdapter(adapter);
        if (isAddType) {// 添加标签界面（标签列表），非自定义类别显示已选数量
            // For example, 3 of 10 children checked gives "Name(3/10)"; num counts only displayed
            // children, not the add placeholder. Custom categories show the name alone.
            holder.tvInterestItemName.setText(item.getParent_name() + (item.getIs_custom() == 0 ? ("(" + num + "/" + tempList.size() + ")") : ""));
        } else {// 话题界面
            // On the topic screen the count is the total number of children in the category.
            holder.tvInterestItemName.setText(item.getParent_name() + "(" + tempList.size() + ")");
        }
        return convertView;
    }

    /**
     * Renders one category's tags, with the placeholder child drawn as an add button and other
     * children as selectable, optionally deletable tags.
     */
    class TagBaseAdapter extends BaseAdapter {
        private Context mContext;
        private List<Interest.InterestChild> mList; // 显示的列表

        // 保存初始长度的list，包含未选择的
        private List<Interest.InterestChild> tempList;
        // 是否自定义栏目
        private boolean isDefined;
        // 点击添加跳转界面需要
        private String parentName;
        private int parentPosition;

        /**
         * 用于标签的删除
         */
        private boolean isMe;

        public TagBaseAdapter(Context context, List<Interest.InterestChild> tempList, List<Interest.InterestChild> list, boolean isDefined, int parentPosition, String parentName, boolean isMe) {
            mContext = context;
            mList = list;
            this.isDefined = isDefined;
            this.parentName = parentName;
            this.parentPosition = parentPosition;
            this.tempList = tempList;
            this.isMe = isMe;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Interest.InterestChild getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.add_topic_tagview, null);
                holder = new ViewHolder();
                holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
                holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_add_topic_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Interest.InterestChild item = getItem(position);
            // Placeholder appended by the outer getView; it is always last in the displayed list.
            if (item.getIt_id() == -1) {
                holder.tagBtn.setText("+添加");
                holder.tagBtn.setBackgroundResource(R.drawable.interest_bg_yellow);
                holder.tagBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDefined) {
                            // 跳转自定义标签
                            Intent intent = new Intent(context, DefinedTopicActivity.class);
                            // Sends the full child list and the category position; request code 18
                            // is for custom categories and 17 is for regular ones, and the host
                            // Activity receives the result.
                            intent.putExtra("list", (Serializable) tempList);
                            intent.putExtra("parentPosition", parentPosition);
                            ((Activity) context).startActivityForResult(intent, 18);
                        } else {
                            Intent intent = new Intent(context, AddInterestActivity.class);
                            intent.putExtra("INTEREST_CHILD_LIST", (Serializable) tempList);
                            intent.putExtra("INTEREST_POSITION", parentPosition);
                            intent.putExtra("INTEREST_NAME", parentName);
                            ((Activity) context).startActivityForResult(intent, 17);
                        }
                    }
                });

            } else {
                holder.tagBtn.setText(item.getName());
                if (item.isSelect()) {
                    holder.tagBtn.setBackgroundResource(R.drawable.interest_bg_yellow);
                } else {
                    holder.tagBtn.setBackgroundResource(R.drawable.interest_bg_white);
                }

                // Tags are selectable only on the topic screen; on the add screen no click
                // listener is set here.
                if (!isAddType) {
                    holder.tagBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the shared selection, refreshes this tag adapter and enables
                            // the screen's right button; context must be a TopicActivity or the
                            // cast throws.
                            selChild = item;
                            notifyDataSetChanged();
                            ((TopicActivity) context).setRightBtnClickable(true);
                        }
                    });
                }

                // Delete icons appear only in custom categories when isMe is set.
                if (isDefined && isMe) {
                    // 自定义的最后一个添加按钮右上角不显示删除红圈圈
                    holder.ivDel.setVisibility(View.VISIBLE);
                    holder.ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 标签删除
                            SharedPreferences sp = context.getSharedPreferences("version_config",
                                    Context.MODE_PRIVATE);
                            // The key includes the app version name, so the tip appears once per
                            // version. The first tap only shows the tip and stores the flag; it
                            // does not delete.
                            boolean once = sp.getBoolean(AppUtil.getAppVersionName() + "_topic_delete", false);
                            if (!once) {
                                showTipsDialog();
                                SharedPreferences.Editor edit = context.getSharedPreferences("version_config", Context.MODE_PRIVATE).edit();
                                edit.putBoolean(AppUtil.getAppVersionName() + "_topic_delete", true);
                                // commit writes synchronously, so the flag is stored before the
                                // next tap.
                                edit.commit();
                            } else {
                                // 已经提示过，直接删除
                                delTopic(parentPosition, item);
                            }
                        }
                    });
                } else {
                    holder.ivDel.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView tagBtn;
            ImageView ivDel;
        }
    }

    /**
     * Deletes a tag on the server and, on success, removes it from the local category and clears
     * the selection if it was the deleted tag.
     */
    private void delTopic(final int parentPosition, final Interest.InterestChild interestChild) {
        // Timestamp in seconds; the same value is used in the signature and sent with the request.
        final long timestamp = System.currentTimeMillis() / 1000;
        // MD5 of access token, tag id, timestamp and a constant suffix, concatenated in that
        // order.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + interestChild.getIt_id() + timestamp + "SIGN_SECRET_PLACEHOLDER");
        Subscriber<String> delTopicSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures show a message extracted from the exception text by JsonHandler.
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 200 changes local state; the server message is shown in every case
                    // where the response parses.
                    if (jsonObject.optInt("code") == 200) {
                        // parentPosition was captured when the row was bound; removal uses
                        // InterestChild.equals.
                        list.get(parentPosition).getChild().remove(interestChild);
                        // If the deleted tag was selected, the selection is cleared and the right
                        // button disabled.
                        if (interestChild.equals(selChild)) {
                            selChild = null;
                            ((TopicActivity) context).setRightBtnClickable(false);
                        }
                        // Rebinds all rows so the tag clouds and counts no longer include the
                        // removed tag.
                        notifyDataSetChanged();
                    }
                    MyToast.showText(PeiApplication.getInstance(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        RetrofitManager.httpRequest(RetrofitManager.getService().delTopicTag(UserInfoManager.getAccesstoken(), interestChild.getIt_id() + "", timestamp, signiture), delTopicSubscriber);
    }

    /**
     * Builds the tip dialog on first use; confirming dismisses it, and cancel does nothing.
     */
    private void showTipsDialog() {
        if (tipsDialog == null) {
            tipsDialog = DialogManager.createCommonNoTitleDialog(context, "删除或取消标签，相应的匿聊话题会随之删除哦~", "朕知道了", null, new DialogManager.CommonDialogClickListener() {
                @Override
                public void sureClick() {
                    tipsDialog.dismiss();
                }

                @Override
                public void cancelClick() {
                }
            });
        }
        tipsDialog.show();
    }

    /**
     * Fields are filled by the generated ViewBinder when ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.tv_interest_item_name)
        TextView tvInterestItemName;
        @Bind(R.id.layout_interest_item)
        TagCloudLayout layoutInterestItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
