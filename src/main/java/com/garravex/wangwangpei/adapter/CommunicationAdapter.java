/*
 * Renders a list of Communication records as rows showing an avatar, a relationship label, age,
 * gender, name and four contact channels (mobile, WeChat, QQ and Weibo). Each channel has a value
 * text and an action button. Every channel value is read by the same rule: empty or "@" means not
 * filled in, "*" means hidden, and anything else is the real value. getNum and getCtrlText turn
 * that rule into display text, and ctrlClick turns it into an action. The action copies the value
 * to the clipboard, posts an invite request through sendAsk, or requests a view order through
 * viewData, whose reply opens a price dialog that leads to PayActivity.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.UserDetailActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Communication;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * context and list come from BaseGenericAdapter, and rows are recycled through the tags set on
 * convertView.
 */
public class CommunicationAdapter extends BaseGenericAdapter<Communication> {

    /**
     * Holds the latest price confirmation dialog so that its button callbacks can dismiss it. Each
     * createExpDialog call replaces it.
     */
    private Dialog dialog;
    public CommunicationAdapter(Context context, List<Communication> list) {
        super(context, list);

        // The loading dialog is created once per adapter and reused by every viewData call.
        loadDialog = DialogManager.createLoadingDialog(context,"请稍候. . . ");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row, so the layout is inflated, bound through ViewHolder
        // and tagged with the holder. A recycled row reuses its tag, so every view below has to be
        // set on each call, or values from another position stay visible.
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_communication, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // item is final so that the listeners below act on this position's item.
        // setOnClickListener replaces the listener a recycled row had before.
        final Communication item = list.get(position);

        // 设置头像
        GlideManager.glideIntoCircleImageView(context, item.getAvatar(), holder.ivCommunicationItemImg);
        // 设置标签
        holder.tvCommunicationItemFeel.setText("0".equals(item.getType()) ? "互相关注" :
                "1".equals(item.getType()) ? "彼此有Feel" :
                        "匿聊好友");
        // 设置年龄
        holder.tvCommunicationItemAge.setText(item.getAge() + "");
        // 设置性别
        holder.ivCommunicationItemGender.setImageResource(item.getGender() == 0 ? R.drawable.icon_single_boy : R.drawable.icon_single_girl);
        // 设置名字
        holder.tvCommunicationItemName.setText(item.getUsername());

        // 设置联系方式
        holder.tvCommunicationItemMobileNum.setText(getNum(item.getMobile()));
        // Each channel value goes through getNum. For example, "*" shows six asterisks, while an
        // empty value or "@" shows the not-filled text.
        holder.tvCommunicationItemWeixinNum.setText(getNum(item.getWechat()));
        holder.tvCommunicationItemQqNum.setText(getNum(item.getQq()));
        holder.tvCommunicationItemWeiboNum.setText(getNum(item.getWeibo()));

        // Button labels follow the same branch order as ctrlClick: "*" gives the view label, an
        // empty value or "@" gives the invite label, and any other value gives the copy label.
        // Label and action must change together.
        holder.tvCommunicationItemMobileCtrl.setText(getCtrlText(item.getMobile()));
        holder.tvCommunicationItemWeixinCtrl.setText(getCtrlText(item.getWechat()));
        holder.tvCommunicationItemQqCtrl.setText(getCtrlText(item.getQq()));
        holder.tvCommunicationItemWeiboCtrl.setText(getCtrlText(item.getWeibo()));

        // 设置未读红点
        holder.tvRedNew.setVisibility(item.getIs_read() == 0 ? View.VISIBLE : View.INVISIBLE);

        // A tap on the avatar opens UserDetailActivity with the item's uid as the "uid" extra.
        holder.ivCommunicationItemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, UserDetailActivity.class);
                it.putExtra("uid", item.getUid());
                context.startActivity(it);
            }
        });

        // The first argument is the channel type that the server requests and createExpDialog use:
        // 1 is mobile, 2 is WeChat, 3 is QQ and 4 is Weibo.
        holder.tvCommunicationItemMobileCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctrlClick(1, item.getMobile(), item);
            }
        });
        holder.tvCommunicationItemWeixinCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctrlClick(2, item.getWechat(), item);
            }
        });
        holder.tvCommunicationItemQqCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctrlClick(3, item.getQq(), item);
            }
        });
        holder.tvCommunicationItemWeiboCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctrlClick(4, item.getWeibo(), item);
            }
        });

        return convertView;

    }

    /**
     * For example, null or "" gives the not-filled text, "*" gives "******", "@" gives the
     * not-filled text, and "123456" is returned unchanged.
     */
    private String getNum(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "未填写";
        } else if ("*".equals(str)) {
            str = "******";
        } else if ("@".equals(str)) {
            str = "未填写";
        }
        return str;
    }

    /**
     * The view and copy labels have a full-width space on each side, and the invite label has
     * none.
     */
    private String getCtrlText(String str) {
        if (TextUtils.isEmpty(str)){
            return "邀请填写";
        } else if ("*".equals(str)) {
            return "　查看　";
        } else if ("@".equals(str)) {
            return "邀请填写";
        } else {
            return "　复制　";
        }
    }

    /**
     * The value is mapped to a flag with the same checks as getCtrlText: "*" gives 0, which means
     * view; an empty value or "@" gives 1, which means invite; anything else gives 2, which means
     * copy. For example, "123456" gives flag 2 and is copied as it is.
     */
    private void ctrlClick(int type, String number, Communication item) {
        int flag;
        if (TextUtils.isEmpty(number)) {
            flag = 1;
        } else if ("*".equals(number)) {
            flag = 0;
        } else if ("@".equals(number)) {
            flag = 1;
        } else {
            flag = 2;
        }

        if (0 == flag) {
            // 查看
            viewData(type, item);
        } else  if (1 == flag) {
            // 邀请
            sendAsk(type, item.getUid());
        } else if (2 == flag) {
            // 复制
            ClipboardManager myClipboard;
            // Only the raw value is copied. The null label passed to newPlainText leaves the clip
            // without a label.
            myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip;
            String text;
            text = number;

            myClip = ClipData.newPlainText(null, text);
            myClipboard.setPrimaryClip(myClip);

            Toast.makeText(context.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Signs the request with the MD5 of the access token, uid, type, seconds timestamp and a fixed
     * suffix, joined with no separators. For example, uid 42, type 3 and timestamp 1000 give the
     * token, then "4231000", then the suffix.
     */
    private void sendAsk(int type, int uid) {

        long timestamp = System.currentTimeMillis() / 1000;
        String str = UserInfoManager.getAccesstoken() + uid + type + timestamp + "YOUR_SIGN_SALT";
        final String signStr = MD5.GetMD5Code(str);

        // This call passes type before uid, while postViewOrder takes uid before type. Keep each
        // order matched to its service method and to the signature order.
        Observable<String> observable = RetrofitManager.getService().postSendAsking(UserInfoManager.getAccesstoken(), type + "", uid+"", timestamp, signStr);
        RetrofitManager.httpRequest(observable, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Nothing is shown while an invite is pending, so a failure only logs and toasts
                // the message that JsonHandler extracts.
                Log.d("==log==", String.valueOf(e.getMessage()));
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Log.d("==log==", s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Any code other than 200 shows the server's message. A malformed body raises
                    // JSONException, which is caught and only printed, so the user sees no
                    // feedback.
                    if (object.getInt("code") != 200) {
                        MyToast.showText(context, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                    } else {
                        MyToast.showText(PeiApplication.getInstance(), "已发送邀请", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This field is assigned in the constructor, so it is never null when viewData runs.
     */
    private Dialog loadDialog;
    private void viewData(final int type, final Communication item) {
        // The dialog is shown before the request and dismissed in onCompleted or onError, so it
        // closes on either outcome.
        loadDialog.show();

        long timestamp = System.currentTimeMillis() / 1000;
        // The signature uses the same layout as in sendAsk: token, uid, type, timestamp and
        // suffix.
        String str = UserInfoManager.getAccesstoken() + item.getUid() + type + timestamp + "YOUR_SIGN_SALT";
        final String signStr = MD5.GetMD5Code(str);

        Observable<String> observable = RetrofitManager.getService().postViewOrder(UserInfoManager.getAccesstoken(), item.getUid()+"", type + "", timestamp, signStr);
        RetrofitManager.httpRequest(observable, new Subscriber<String>() {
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
                Log.d("==log==", s + "...");
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") != 200) {
                        MyToast.showText(context, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                    } else {
                        // On code 200, the data object supplies order_sn and price as strings.
                        // They are passed on without parsing and are converted only if the user
                        // confirms.
                        JSONObject dataObj = object.optJSONObject("data");
                        String order_sn = dataObj.optString("order_sn");
                        String price = dataObj.optString("price");

                        createExpDialog(type, order_sn, price, item);
                    }
                } catch (Exception e) {
                    // Any Exception is caught here, not only JSONException, so a failure while
                    // reading data or building the dialog is also only printed.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Picks the channel name for the price message. Any type other than 1, 2 or 3 gets the Weibo
     * label.
     */
    private void createExpDialog(final int type, final String order_sn, final String price, final Communication item) {
        String text = null;
        if (type == 1) {
            text = "手机号码";
        } else if (type == 2) {
            text = "微信";
        } else if (type == 3) {
            text = "QQ";
        } else {
            text = "微博";
        }

        dialog = DialogManager.createCommonNoTitleDialog(context, context.getString(R.string.dialog_communication_item_money, text, price), "查看", "不看了", new DialogManager.CommonDialogClickListener() {
            @Override
            public void sureClick() {
                // price is parsed to a double and order_sn to a long only at this point.
                // PayActivity receives them with pay_type 2 and the channel type.
                context.startActivity(new Intent(context, PayActivity.class)
                        .putExtra("touId", item.getUid())
                        .putExtra("pUrl", item.getAvatar())
                        .putExtra("name", item.getUsername())
                        .putExtra("amount", Double.parseDouble(price))
                        .putExtra("order_sn", Long.parseLong(order_sn))
                        .putExtra("pay_type", 2)
                        .putExtra("COMMUNICATION_TYPE", type));

                // The dialog is dismissed after PayActivity has been started.
                dialog.dismiss();
            }

            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The fields are package-private so that the binder can assign them. The constructor binds all
     * of them in one call.
     */
    static class ViewHolder {
        @Bind(R.id.iv_communication_item_img)
        ImageView ivCommunicationItemImg;

        @Bind(R.id.tv_red_new)
        TextView tvRedNew;

        @Bind(R.id.tv_communication_item_name)
        TextView tvCommunicationItemName;
        @Bind(R.id.iv_communication_item_gender)
        ImageView ivCommunicationItemGender;
        @Bind(R.id.tv_communication_item_age)
        TextView tvCommunicationItemAge;
        @Bind(R.id.tv_communication_item_feel)
        TextView tvCommunicationItemFeel;
        @Bind(R.id.tv_communication_item_mobile_img)
        ImageView tvCommunicationItemMobileImg;
        @Bind(R.id.tv_communication_item_mobile_ctrl)
        TextView tvCommunicationItemMobileCtrl;
        @Bind(R.id.tv_communication_item_mobile_num)
        TextView tvCommunicationItemMobileNum;
        @Bind(R.id.tv_communication_item_weixin_img)
        ImageView tvCommunicationItemWeixinImg;
        @Bind(R.id.tv_communication_item_weixin_ctrl)
        TextView tvCommunicationItemWeixinCtrl;
        @Bind(R.id.tv_communication_item_weixin_num)
        TextView tvCommunicationItemWeixinNum;
        @Bind(R.id.tv_communication_item_qq_img)
        ImageView tvCommunicationItemQqImg;
        @Bind(R.id.tv_communication_item_qq_ctrl)
        TextView tvCommunicationItemQqCtrl;
        @Bind(R.id.tv_communication_item_qq_num)
        TextView tvCommunicationItemQqNum;
        @Bind(R.id.tv_communication_item_weibo_img)
        ImageView tvCommunicationItemWeiboImg;
        @Bind(R.id.tv_communication_item_weibo_ctrl)
        TextView tvCommunicationItemWeiboCtrl;
        @Bind(R.id.tv_communication_item_weibo_num)
        TextView tvCommunicationItemWeiboNum;
        @Bind(R.id.layout_communication_item)
        RelativeLayout layoutCommunicationItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
