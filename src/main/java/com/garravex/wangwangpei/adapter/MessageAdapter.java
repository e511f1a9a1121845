/*
 * Shows a list of Message objects as rows in an Android list adapter, and turns each row into a
 * shortcut to the screen that matches the message. getView reuses row views through a ViewHolder
 * kept in the view's tag. On each bind it hides every action view, sets the unread dot, avatar,
 * time, name and text, and installs a default row click. It then reads the message's numeric link
 * string and may show one action view or replace the row click. Most click handlers follow the
 * same order: mark the message read locally, redraw the list, report the read to the server
 * through RetrofitManager.ReadMessage, then start an activity. Link 26 goes through
 * getNoPayOrderList instead, which fetches unpaid orders and opens either the payment screen or a
 * list, and which shares the loadDialog field with its subscriber.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.ActivityLifecycleProvider;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AuthActivity;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.DaShangActivity;
import com.garravex.wangwangpei.activities.InfoEditVoiceActivity;
import com.garravex.wangwangpei.activities.InfoGallery;
import com.garravex.wangwangpei.activities.InteractActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MoneyActivity;
import com.garravex.wangwangpei.activities.NoPayListActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.TalkOrderDetailActivity;
import com.garravex.wangwangpei.activities.TopicActivity;
import com.garravex.wangwangpei.activities.UserDetail4Activity;
import com.garravex.wangwangpei.activities.UserDetail5Activity;
import com.garravex.wangwangpei.activities.VideoCertActivity;
import com.garravex.wangwangpei.activities.VipShenqingFemaleActivity;
import com.garravex.wangwangpei.activities.VisitListActivity;
import com.garravex.wangwangpei.activities.WebViewActivity;
import com.garravex.wangwangpei.activities.WodeYaoyueActivity;
import com.garravex.wangwangpei.activities.WpMatchingActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.ChatOrderListItem;
import com.garravex.wangwangpei.domain.Message;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Adapter over Message items; the list and context fields come from BaseGenericAdapter, and every
 * bind step and click handler below reads both of them.
 */
public class MessageAdapter extends BaseGenericAdapter<Message> {

    public MessageAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    /**
     * Rebuilds all per-row state on every call, because a recycled convertView still carries the
     * visibility and listeners of whatever message it showed before. The order matters: reset the
     * views, set the default row click, then let the link branch replace that click or add a
     * button.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        Log.e("test", "getview " + position);
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle, and its child views are
        // looked up once and stored in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.items_message, null);
            holder = new ViewHolder();
            holder.tvMessageQq = (TextView) convertView.findViewById(R.id.tv_message_qq);
            holder.tvMessageCopy = (TextView) convertView.findViewById(R.id.tv_message_copy);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tvMessageName = (TextView) convertView.findViewById(R.id.tv_message_name);
            holder.tvMessageChat = (TextView) convertView.findViewById(R.id.tv_message_chat);
            holder.tvMessageDs = (TextView) convertView.findViewById(R.id.tv_message_ds);
            holder.tvMessageQds = (TextView) convertView.findViewById(R.id.tv_message_qds);
            holder.tvKankan = (TextView) convertView.findViewById(R.id.tv_message_kankan);
            holder.tvHudong = (TextView) convertView.findViewById(R.id.tv_message_hudong);
            holder.tvWanSan = (TextView) convertView.findViewById(R.id.tv_message_wansan);
            holder.ivMessage = (ImageView) convertView.findViewById(R.id.iv_message);
            holder.ivRedPiont = (ImageView) convertView.findViewById(R.id.iv_mess_red_point);
            holder.tvMessageTime = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.tvPingjia = (TextView) convertView.findViewById(R.id.tv_message_pingjia);
            holder.tvDashang = (TextView) convertView.findViewById(R.id.tv_message_dashang);
            holder.tvTongyi = (TextView) convertView.findViewById(R.id.tv_message_tongyi);
            holder.tvLiaoliao = (TextView) convertView.findViewById(R.id.tv_message_liaoliao);
            holder.tvYitianjia = (TextView) convertView.findViewById(R.id.tv_message_yitianjia);
            holder.tvQutianjia = (TextView) convertView.findViewById(R.id.tv_message_qutianjia);
            holder.tvWodepingjia = (TextView) convertView.findViewById(R.id.tv_message_wodepingjia);
            holder.tvTadepingjia = (TextView) convertView.findViewById(R.id.tv_message_tadepingjia);
            holder.line = convertView.findViewById(R.id.view_message_item_line);
            convertView.setTag(holder);
        } else {
            // On a recycled row the holder still points at views configured for an earlier
            // message, which is why the reset block below runs on both paths.
            holder = (ViewHolder) convertView.getTag();
        }
        // Every action view is hidden first so a recycled row never keeps a button from its
        // previous message. Each link branch below then turns on at most one of these views.
        holder.tvMessageDs.setVisibility(View.GONE);
        holder.tvMessageQds.setVisibility(View.GONE);
        holder.tvMessageChat.setVisibility(View.GONE);
        holder.tvMessageQq.setVisibility(View.GONE);
        holder.tvMessageCopy.setVisibility(View.GONE);
        holder.tvKankan.setVisibility(View.GONE);
        holder.tvHudong.setVisibility(View.GONE);
        holder.tvWanSan.setVisibility(View.GONE);
        holder.tvPingjia.setVisibility(View.GONE);
        holder.tvDashang.setVisibility(View.GONE);
        holder.tvTongyi.setVisibility(View.GONE);
        holder.tvLiaoliao.setVisibility(View.GONE);
        holder.tvYitianjia.setVisibility(View.GONE);
        holder.tvQutianjia.setVisibility(View.GONE);
        holder.tvWodepingjia.setVisibility(View.GONE);
        holder.tvTadepingjia.setVisibility(View.GONE);
        // position indexes straight into the adapter's list. A read_status of 0 marks the message
        // unread and shows the red dot; any other value hides it.
        final Message message = list.get(position);
        if (message.getRead_status() == 0) {
            holder.ivRedPiont.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedPiont.setVisibility(View.GONE);
        }

        // Default row click. The link branches below that call convertView.setOnClickListener
        // replace it, because a view holds only one click listener. Branches that only show a
        // button keep it. It opens MoneyActivity for type 6 and InteractActivity with the match id
        // for type 8. Otherwise it opens the sender's profile only when extra data exists and
        // is_anonymity is 0; with null extra the click only marks the message read.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local flag is set before notifyDataSetChanged so the redraw already hides
                // the red dot. The server is told afterwards through ReadMessage.
                message.setRead_status(1);
                notifyDataSetChanged();
                RetrofitManager.ReadMessage(context, message.getId());

                if (message.getType() == 6) {
                    context.startActivity(new Intent(context, MoneyActivity.class));
                } else if (message.getType() == 8) {
                    context.startActivity(new Intent(context, InteractActivity.class).putExtra("MATCH_ID", message.getMatch_id()));
                } else if (message.getExtra() != null && message.getExtra().getIs_anonymity() == 0) {
                    context.startActivity(new Intent(context, UserDetail5Activity.class).putExtra("uid", message.getUid()));
                }

            }
        });

        // Converts 50 dp to pixels for the current screen density, e.g. 50 × 3.0 = 150 px on a
        // density-3 screen. getCustomImageUrl uses this width to build the avatar URL.
        int mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

        GlideManager.glideIntoCircleImageView(context, ImageUtil.getCustomImageUrl(message.getAvatar(), mWidth), holder.ivMessage);

        // send_time is parsed with Long.valueOf, so it must be a decimal string. A null or
        // non-numeric value throws NumberFormatException while the row binds.
        holder.tvMessageTime.setText(DateFomatUtil.timeToText(Long.valueOf(message.getSend_time())));
        holder.tvMessageName.setText(message.getUsername());
        holder.tvMessage.setText(message.getContent());
        if (message.getType() == 7) {
            holder.ivMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // link selects the action offered for this message
        int link = 0;
        // A null or empty link leaves link at 0, which matches no branch, so the row keeps only
        // the default click and shows no action view.
        if (!TextUtils.isEmpty(message.getLink())) {
            // The link string must hold a decimal integer. For example "3" becomes 3 and selects
            // the tip-button branch, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            link = Integer.parseInt(message.getLink());
        }
        // Links 1, 53, 59, 60 and 61 add nothing: no action view is shown and the default row
        // click stays in place.
        if (link == 1) {
        } else if (link == 3) {
            // Link 3 shows tvMessageDs, whose click opens DaShangActivity with the sender's uid,
            // avatar and name under touId, pUrl and name. The row itself keeps the default click.
            holder.tvMessageDs.setVisibility(View.VISIBLE);
            holder.tvMessageDs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    Intent intent = new Intent(context, DaShangActivity.class);
                    intent.putExtra("touId", message.getUid());
                    intent.putExtra("pUrl", message.getAvatar());
                    intent.putExtra("name", message.getUsername());
                    context.startActivity(intent);
                }
            });
        } else if (link == 10) {
            // Link 10 replaces the row click with one that opens MainActivity with the boolean
            // extra pei_success set to true.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    context.startActivity(new Intent(context, MainActivity.class).putExtra("pei_success", true));
                }
            });

        } else if (link == 4) {
            // Link 4 shows tvMessageQds. Its click calls begPapper with the current access token
            // and the sender's uid, then shows a toast for either outcome. On error the toast text
            // is the message that JsonHandler.getResposeMessage extracts from the exception text.
            holder.tvMessageQds.setVisibility(View.VISIBLE);
            holder.tvMessageQds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    RetrofitManager.ReadMessage(context, message.getId());
                    Observable observable = RetrofitManager.getService().begPapper(UserInfoManager.getAccesstoken(), message.getUid());
                    // The response body is never read, so an Object type token is enough to drive
                    // the request.
                    TypeToken<Object> typeToken = new TypeToken<Object>() {
                    };
                    // The context is cast to ActivityLifecycleProvider for this request, so this
                    // button works only when the adapter was built with an activity that
                    // implements that interface; otherwise the click throws ClassCastException.
                    RetrofitManager.httpRequest((ActivityLifecycleProvider) context, observable, typeToken, new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            MyToast.showText(context.getApplicationContext(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            MyToast.showText(context.getApplicationContext(), "已发送请求给对方", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } else if (link == 5) {
            // Link 5 shows the chat button. ChatActivity receives the value of getChat under
            // userId and the sender's name, avatar and uid under the receive_ keys.
            holder.tvMessageChat.setVisibility(View.VISIBLE);
            holder.tvMessageChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", message.getChat());
                    intent.putExtra("receive_username", message.getUsername());
                    intent.putExtra("receive_avatar", message.getAvatar());
                    intent.putExtra("receive_uid", message.getUid());
                    context.startActivity(intent);
                }
            });
        } else if (link == 8) {
            // Link 8 replaces the row click with one that opens VisitListActivity with no extras.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, VisitListActivity.class));
                }
            });
        } else if (link == 15) {
            // Link 15 shows the copy button, which puts the message's contact string on the
            // clipboard and confirms with a toast. Link 56 below does the same.
            holder.tvMessageCopy.setVisibility(View.VISIBLE);
            holder.tvMessageCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is null; only the contact text matters to the paste target.
                    ClipData myClip = ClipData.newPlainText(null, message.getContact());
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(context.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            });

        } else if (link == 13) {
            // Link 13 shows tvMessageQq, which opens WebViewActivity with the message's url under
            // the key url.
            holder.tvMessageQq.setVisibility(View.VISIBLE);
            holder.tvMessageQq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", message.getUrl());
                    context.startActivity(intent);
                }
            });
        } else if (link == 20) {
            // Link 20 replaces the row click with one that only marks the message read, so the
            // default profile or type-based navigation no longer happens for this row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetrofitManager.ReadMessage(context, message.getId());
                    message.setRead_status(1);
                    notifyDataSetChanged();
                }
            });
        } else if (link == 21) {
            // Link 21 opens AuthActivity without a type extra, unlike links 110, 111 and 113,
            // which pass type 1, 2 and 3.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    context.startActivity(new Intent(context, AuthActivity.class));
                }
            });
        } else if (link == 22) {
            // Link 22 opens InfoEditVoiceActivity with INFO_EDIT_VOICE_AUTH set to 1.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    context.startActivity(new Intent(context, InfoEditVoiceActivity.class).putExtra("INFO_EDIT_VOICE_AUTH", 1));
                }
            });
        } else if (link == 23) {
            // Link 23 opens the talk-order detail screen, but only when the message carries an
            // order number.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // An empty or null order_sn skips navigation, and the click still marks the
                    // message read. A non-empty value must be a decimal number, e.g. "12345" is
                    // sent as the long 12345; other text makes Long.valueOf throw
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(message.getOrder_sn())) {
                        context.startActivity(new Intent(context, TalkOrderDetailActivity.class)
                                .putExtra("TALK_ORDER_DETAIL_SN", Long.valueOf(message.getOrder_sn())));
                    }
                }
            });
        } else if (link == 26) {
            // Link 26 marks the message read, then hands off to getNoPayOrderList, which decides
            // between the payment screen and the unpaid list after the server responds.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    getNoPayOrderList();
                }
            });
        } else if (link == 50) {
            // Link 50 behaves exactly like link 3: same button, same three extras to
            // DaShangActivity.
            holder.tvMessageDs.setVisibility(View.VISIBLE);
            holder.tvMessageDs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    Intent intent = new Intent(context, DaShangActivity.class)
                            .putExtra("touId", message.getUid())
                            .putExtra("pUrl", message.getAvatar())
                            .putExtra("name", message.getUsername());
                    context.startActivity(intent);

                }
            });
        } else if (link == 52) {
            // Link 52 shows tvKankan, which opens MainActivity with page set to 2.
            holder.tvKankan.setVisibility(View.VISIBLE);
            holder.tvKankan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    Intent intent = new Intent(context, MainActivity.class)
                            .putExtra("page", 2);
                    context.startActivity(intent);
                }
            });
        } else if (link == 53) {
        } else if (link == 54) {
            // Link 54 shows tvHudong, which opens InteractActivity with the message's match id,
            // the same target the default click uses for type 8.
            holder.tvHudong.setVisibility(View.VISIBLE);
            holder.tvHudong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    Intent intent = new Intent(context, InteractActivity.class)
                            .putExtra("MATCH_ID", message.getMatch_id());
                    context.startActivity(intent);
                }
            });
        } else if (link == 55) {
            // Link 55 replaces the row click with a mark-read-only handler, like link 20.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                }
            });
        } else if (link > 27 && link < 39) {
            // tvWanSan is only shown here; the click is on the whole row and opens
            // UserDetail4Activity for the sender.
            holder.tvWanSan.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    Intent intent = new Intent(context, UserDetail4Activity.class);
                    intent.putExtra("uid", message.getUid());
                    context.startActivity(intent);
                }
            });
        } else if (link == 56) {
            // Link 56 repeats link 15: the copy button copies the contact string.
            holder.tvMessageCopy.setVisibility(View.VISIBLE);
            holder.tvMessageCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText(null, message.getContact());
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(context.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (link == 57) {
            // Link 57 replaces the row click with one that opens UserDetail4Activity for the
            // sender.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    context.startActivity(new Intent(context, UserDetail4Activity.class)
                            .putExtra("uid", message.getUid()));
                }
            });
        } else if (link == 58) {
            // Link 58 shows tvDashang but puts the click on the whole row. The intent adds
            // da_shang_type 1 and ac_id to the usual tip extras.
            holder.tvDashang.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // getExtra() is read when the row is clicked, not when it binds, so a link 58
                    // message must carry extra data by the time it is clicked or the call on null
                    // throws NullPointerException.
                    Intent intent = new Intent(context, DaShangActivity.class)
                            .putExtra("touId", message.getUid())
                            .putExtra("pUrl", message.getAvatar())
                            .putExtra("name", message.getUsername())
                            .putExtra("da_shang_type", 1)
                            .putExtra("ac_id", message.getExtra().getId());
                    context.startActivity(intent);
                }
            });
        } else if (link == 59) {
        } else if (link == 60) {
        } else if (link == 61) {
        } else if (link == 62) {
            // Reads getExtra() while binding. A link 62 message without extra data gets no
            // action view. Only msgtype 1 gets an action view.
            if (message.getExtra() != null && message.getExtra().getMsgtype() == 1) {
                holder.tvLiaoliao.setVisibility(View.VISIBLE);
                holder.tvLiaoliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        message.setRead_status(1);
                        notifyDataSetChanged();
                        RetrofitManager.ReadMessage(context, message.getId());
                        if (message.getExtra() != null && message.getExtra().getIs_anonymity() == 0) {
                            context.startActivity(new Intent(context, UserDetail5Activity.class).putExtra("uid", message.getUid()));
                        }
                    }
                });
            }
        } else if (link == 63) {
            // Link 63 has three outcomes. With null extra, no view is shown. With msgtype 1,
            // tvYitianjia is shown with no listener of its own, as a label only. Any other msgtype
            // shows tvTongyi.
            if (message.getExtra() == null) {
            } else if (message.getExtra().getMsgtype() == 1) {
                holder.tvYitianjia.setVisibility(View.VISIBLE);
            } else {
                holder.tvTongyi.setVisibility(View.VISIBLE);
                holder.tvTongyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        message.setRead_status(1);
                        notifyDataSetChanged();
                        RetrofitManager.ReadMessage(context, message.getId());
                        Intent intent = new Intent(context, WpMatchingActivity.class);
                        // Opens WpMatchingActivity with the extra's id as ac_id and friend_type 1;
                        // the extra is read again at click time.
                        intent.putExtra("ac_id", message.getExtra().getId());
                        intent.putExtra("friend_type", 1);
                        context.startActivity(intent);
                    }
                });
            }
        } else if (link == 67) {
            // Link 67 shows tvQutianjia, which opens TopicActivity for the logged-in user's uid
            // from UserInfoManager rather than the sender's.
            holder.tvQutianjia.setVisibility(View.VISIBLE);
            holder.tvQutianjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    Intent intent = new Intent(context, TopicActivity.class)
                            .putExtra("uid", UserInfoManager.getUserInfo(context).getUid());
                    context.startActivity(intent);
                }
            });
        } else if (link == 68) {
            // Reads getExtra() while binding, so link 68 needs extra data. For msgtype 1 the row
            // opens the logged-in user's own profile, otherwise the sender's.
            final int uid;
            if (message.getExtra().getMsgtype() == 1) {
                uid = UserInfoManager.getUserInfo(context).getUid();
            } else {
                uid = message.getUid();
            }
            // uid is final and fixed at bind time, so the click opens whichever profile was chosen
            // above even if the message changes later.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    context.startActivity(new Intent(context, UserDetail4Activity.class)
                            .putExtra("uid", uid));
                }
            });
        } else if (link == 101) {
            // Link 101 picks the screen at click time from the stored gender: 0 opens
            // YuerenKanDianyingMeActivity and any other value opens YuerenKanDianyingActivity.
            // Both get the extra's id as tid, so extra must be non-null when clicked.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    if (UserInfoManager.getGender() == 0) {
                        context.startActivity(new Intent(context, YuerenKanDianyingMeActivity.class).putExtra("tid", message.getExtra().getId()));
                    } else {
                        context.startActivity(new Intent(context, YuerenKanDianyingActivity.class).putExtra("tid", message.getExtra().getId()));
                    }
                }
            });
        } else if (link == 102) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // Links 102 and 117 both open MainActivity with page 3.
                    context.startActivity(new Intent(context, MainActivity.class).putExtra("page", 3));
                }
            });
        } else if (link == 110) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // Links 110, 111 and 113 share AuthActivity and differ only in the type extra:
                    // 1, 2 and 3.
                    context.startActivity(new Intent(context, AuthActivity.class).putExtra("type", 1));
                }
            });
        } else if (link == 111) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    context.startActivity(new Intent(context, AuthActivity.class).putExtra("type", 2));
                }
            });
        } else if (link == 112) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // Link 112 opens VideoCertActivity with no extras.
                    context.startActivity(new Intent(context, VideoCertActivity.class));
                }
            });
        } else if (link == 113) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    context.startActivity(new Intent(context, AuthActivity.class).putExtra("type", 3));
                }
            });
        } else if (link == 114) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // Link 114 opens InfoGallery with no extras.
                    context.startActivity(new Intent(context, InfoGallery.class));
                }
            });
        } else if (link == 115) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // Link 115 passes the extra's id under the key uid, so extra must be non-null
                    // at click time.
                    context.startActivity(new Intent(context, WodeYaoyueActivity.class).putExtra("uid", message.getExtra().getId()));
                }
            });
        } else if (link == 116) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // Link 116 opens RankingActivity with no extras.
                    context.startActivity(new Intent(context, RankingActivity.class));
                }
            });
        } else if (link == 117) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    context.startActivity(new Intent(context, MainActivity.class).putExtra("page", 3));
                }
            });
        } else if (link == 118) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    // Link 118 opens VipShenqingFemaleActivity with no extras.
                    context.startActivity(new Intent(context, VipShenqingFemaleActivity.class));
                }
            });
        }
        // The avatar listener is set here, after the link chain, on every bind, so it always
        // overrides anything set earlier. For anonymous messages (is_anonymity above 0) the
        // listener is cleared, which also removes one left on a recycled row.
        if (message.getExtra() != null && message.getExtra().getIs_anonymity() > 0) {
            holder.ivMessage.setOnClickListener(null);
        } else {
            // For non-anonymous rows the avatar click always marks the message read. It opens the
            // sender's profile only when extra exists and is_anonymity is exactly 0, so a message
            // with null extra just gets marked read.
            holder.ivMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.setRead_status(1);
                    notifyDataSetChanged();
                    RetrofitManager.ReadMessage(context, message.getId());
                    if (message.getExtra() != null && message.getExtra().getIs_anonymity() == 0) {
                        context.startActivity(new Intent(context, UserDetail5Activity.class).putExtra("uid", message.getUid()));
                    }
                }
            });
        }

        // Returning false leaves the long press unconsumed, so it only logs and does not block
        // other handling.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Logger.v("onLongClick  ");
                return false;
            }
        });
        // The last row's divider runs full width with a left margin of 0; every other row is inset
        // by 80 dp, e.g. 160 px at density 2. Both branches are needed because a recycled row may
        // arrive with the other margin.
        if (position == list.size() - 1) {
            RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
            LP.leftMargin = 0;
        } else {
            RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
            LP.leftMargin = DensityUtil.dip2px(context, 80);
        }
        return convertView;
    }


    /**
     * Written by getNoPayOrderList and read by its subscriber's callbacks. Each call replaces it
     * with a new dialog, so callbacks dismiss the dialog of the latest call.
     */
    private Dialog loadDialog;

    /**
     * Shows a loading dialog, asks the server for the order list with the fixed arguments below
     * and the current access token, then routes on how many orders come back. This uses the
     * lifecycle-free httpRequest overload, so the context needs no cast here.
     */
    private void getNoPayOrderList() {
        loadDialog = DialogManager.createLoadingDialog(context, "请稍候. . . ");
        loadDialog.show();
        Observable observable = RetrofitManager.getService().getOrderList(UserInfoManager.getAccesstoken(),
                1, 2, null, "1");
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // The dialog is dismissed in every callback. onNext and onCompleted may both run,
                // which dismisses the same dialog twice.
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(context, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String jsonString) {
                loadDialog.dismiss();
                // obj and orderList start null so a JSONException, or getObject returning null,
                // leaves orderList null and leads to the expired-message toast below.
                JSONObject obj = null;
                List<ChatOrderListItem> orderList = null;
                try {
                    obj = new JSONObject(jsonString);
                    Logger.v(jsonString);
                    orderList = JsonHandler.getObject(obj, new TypeToken<List<ChatOrderListItem>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // There are three outcomes. A null list shows a toast through the application
                // instance. Exactly one order opens PayActivity for it. Any other count, including
                // an empty list, opens NoPayListActivity with the whole list.
                if (orderList == null) {
                    MyToast.showText(PeiApplication.getInstance(), "消息已过期！", Toast.LENGTH_SHORT).show();
                } else if (orderList.size() == 1) {
                    ChatOrderListItem item = orderList.get(0);
                    context.startActivity(new Intent(context, PayActivity.class)
                            .putExtra("touId", item.getUid())
                            .putExtra("pUrl", item.getAvatar())
                            .putExtra("name", item.getUsername())
                            .putExtra("amount", Double.parseDouble(item.getPrice()))
                            .putExtra("order_sn", item.getOrder_sn())
                            .putExtra("pay_type", 1));

                } else {
                    // The cast succeeds only if the list's runtime class implements Serializable,
                    // as java.util.ArrayList does; otherwise it throws ClassCastException.
                    context.startActivity(new Intent(context, NoPayListActivity.class)
                            .putExtra("orderList", (Serializable) orderList));
                }
            }
        };
        RetrofitManager.httpRequest(observable, subscriber);
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups. One instance
     * is stored per row view in its tag.
     */
    private class ViewHolder {
        TextView tvMessageTime;
        TextView tvMessage;
        TextView tvMessageName;
        ImageView ivMessage;
        TextView tvMessageDs;
        TextView tvMessageQds;
        ImageView ivRedPiont;
        TextView tvPingjia, tvYitianjia, tvQutianjia, tvWodepingjia, tvTadepingjia, tvDashang,
                tvMessageQq, tvMessageChat, tvMessageCopy, tvKankan,
                tvHudong, tvTongyi, tvWanSan, tvLiaoliao;
        View line;
    }

}
