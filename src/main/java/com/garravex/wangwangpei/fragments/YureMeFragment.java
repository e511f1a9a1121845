package com.garravex.wangwangpei.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.Evaluation5Activity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.UserDetail5Activity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.YaoyueInfo;
import com.garravex.wangwangpei.domain.Yaoyueme;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.LocationFormat;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;
import com.garravex.wangwangpei.widget.StickyHeaderViewPager.StickHeaderListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class YureMeFragment extends StickHeaderListFragment {

    BaseAdapter adapter;
    Dialog dialog;
    YaoyueInfo info;
    View footerLayout;

    final int REQUEST_PINGJIA = 11;
    public YureMeFragment() {
    }

    public YureMeFragment(int layouid) {
        super(layouid);
    }

    public static YureMeFragment newInstance() {
        YureMeFragment fragment = new YureMeFragment();
        return fragment;
    }

    public static YureMeFragment newInstance(String title) {
        YureMeFragment fragment = new YureMeFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void bindData() {
        setAdapter();
    }

    public void refresh() {
        if (getActivity() != null) {
            getData();
        }
    }

    public void setAdapter() {
        if (getContext() == null) {
            return;
        }
        footerLayout = ((YuerenKanDianyingMeActivity) getContext()).footerLayout;
        info = ((YuerenKanDianyingMeActivity) getContext()).info;
        adapter = new BaseGenericAdapter<Yaoyueme>(getContext(), list) {

            @Override
            public int getItemViewType(int position) {
                return list.get(position).getTe_id();
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                ViewHolder holder = null;
                if (getItemViewType(position) == 0) {
                    view = View.inflate(getContext(), R.layout.items_yueren_me_nodata, null);
                    holder = new ViewHolder(view, 0);
                    view.setTag(holder);
                } else if (view == null || holder == null || holder.tvSingleName == null) {
                    view = View.inflate(getContext(), R.layout.items_yueren_me, null);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                if (getItemViewType(position) == 0) {
                    if (getTitle().equals("0")) {
                        holder.tvNodata.setText("暂无待同意");
                    } else if (getTitle().equals("1")) {
                        holder.tvNodata.setText("暂无待赴约");
                    } else if (getTitle().equals("2")) {
                        holder.tvNodata.setText("暂无已完成");
                    }
                } else {
                    final Yaoyueme entity = list.get(position);
                    GlideManager.glideIntoCircleImageView(getContext(), entity.getAvatar(), holder.ivSinglelistPhoto);
                    holder.tvSingleName.setText(entity.getUsername());
                    holder.tvSingleAge.setText(entity.getAge() + "");
                    if (entity.getSuccess_num() > 1) {
                        holder.tvSingleLocation.setText(LocationFormat.getDistance(entity.getDistance()) + "  " + "第" + entity.getSuccess_num() + "次应邀");
                    } else {
                        holder.tvSingleLocation.setText(LocationFormat.getDistance(entity.getDistance()));
                    }

                    if (entity.getH_vip_level() > 0) {
                        holder.ivSinglelistVip.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivSinglelistVip.setVisibility(View.GONE);
                    }
                    String detail = "";
                    if (!TextUtils.isEmpty(entity.getH_stature_text())) {
                        detail += entity.getH_stature_text() + "cm" + "  ";
                    }
                    if (!TextUtils.isEmpty(entity.getH_weight_text())) {
                        detail += entity.getH_weight_text() + "kg";
                    }
                    holder.tvSingleDetail.setText(detail);
                    holder.ivYurenChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ChatActivity.class);
                            intent.putExtra("userId", entity.getChat_name());
                            intent.putExtra("chatType", 1);
                            intent.putExtra("receive_username", entity.getUsername());
                            intent.putExtra("receive_avatar", entity.getAvatar());
                            intent.putExtra("receive_uid",entity.getUid());
                            intent.putExtra("receive_gender",entity.getGender());
                            getContext().startActivity(intent);
                        }
                    });

                    for (View v : holder.views) {
                        v.setVisibility(View.GONE);
                    }
                    holder.tvSingleWechat.setVisibility(View.GONE);
                    switch (entity.getVirtual_status()) {
                        case 0:
                            holder.llYurenTwo.setVisibility(View.VISIBLE);
                            holder.ivYurenTongyi.setVisibility(View.VISIBLE);
                            holder.ivYurenJujue.setVisibility(View.VISIBLE);
                            holder.ivYurenTongyi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (entity.getSuccess_num() > 1) {
                                        showTongyi(entity, entity.getAmount());
                                    } else {
                                        handle(entity, 2);
                                    }
                                }
                            });
                            holder.ivYurenJujue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handle(entity, 1);
                                }
                            });
                            break;
                        case 1:
                            holder.ivYurenRefused.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.llYurenTwo.setVisibility(View.VISIBLE);
                            holder.ivYurenWancheng.setVisibility(View.VISIBLE);
                            holder.ivYurenShuangyue.setVisibility(View.VISIBLE);
                            holder.tvSingleWechat.setVisibility(View.VISIBLE);
                            holder.tvSingleWechat.setText("微信号: " + " " + entity.getWechat());
                            holder.ivYurenWancheng.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showWancheng(entity);
                                }
                            });
                            holder.ivYurenShuangyue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showShuanyue(entity);
                                }
                            });
                            break;
                        case 6://对方确认爽约
                            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(getActivity()).getGender() == 1) {
                                holder.ivYurenNotshow.setVisibility(View.VISIBLE);
                                holder.ivYurenNotshow.setText("对方已确认您爽约，约会终止~");
                            } else {
                                holder.ivYurenNotshow.setText("已确认对方爽约，您还可以评价TA!");
                                holder.ivYurenNotshow.setVisibility(View.VISIBLE);
                                holder.ivYurenNotshow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (entity.getGender() == 1) {
                                            startActivityForResult(new Intent(getActivity(), Evaluation5Activity.class)
                                                    .putExtra("type_id", entity.getTe_id())
                                                    .putExtra("gender",entity.getGender()), REQUEST_PINGJIA);
                                        }
                                    }
                                });
                            }
                            break;
                        case 8:
                            holder.ivYurenYuechenggong.setVisibility(View.VISIBLE);
                            holder.ivYurenYuechenggong.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(getActivity(), Evaluation5Activity.class)
                                            .putExtra("type_id", entity.getTe_id())
                                            .putExtra("gender", entity.getGender()), REQUEST_PINGJIA);
                                }
                            });
                            holder.tvSingleWechat.setVisibility(View.VISIBLE);
                            holder.tvSingleWechat.setText("微信号: " + " " + entity.getWechat());
                            break;
                        case 9:
                            holder.ivYurenPingjiaed.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                return view;
            }

        };
        getScrollView().setAdapter(adapter);
        getScrollView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
                if (position >= 0 && adapter.getItemViewType(position) > 0) {
                    if (list.get(position).getIs_anonymity() == 0) {
                        startActivity(new Intent(getActivity(), UserDetail5Activity.class)
                                .putExtra("uid", list.get(position).getUid()));
                    }
                }
            }
        });
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PINGJIA:
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getData();
                    break;
            }
        }
    }



    List<Yaoyueme> list = new ArrayList<>();

    public void getData() {
        Observable<ResponseBody> observable = RetrofitManager.getService().getMyEnroll(UserInfoManager.getAccesstoken(), ((YuerenKanDianyingMeActivity) getActivity()).location.getLongitude(), ((YuerenKanDianyingMeActivity) getActivity()).location.getLatitude(), ((YuerenKanDianyingMeActivity) getActivity()).tid, getTitle());
        RetrofitManager.httpRequest(observable, new TypeToken<List<Yaoyueme>>() {
        }, new Subscriber<List<Yaoyueme>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Yaoyueme> yaoyues) {
                list.clear();
                adapter.notifyDataSetChanged();
                if (getTitle().equals("0")) {
                    ((YuerenKanDianyingMeActivity) getActivity()).ivDotDaitongyi.setVisibility(View.GONE);
                } else if (getTitle().equals("1")) {
                    ((YuerenKanDianyingMeActivity) getActivity()).ivDotDaiwancheng.setVisibility(View.GONE);
                } else if (getTitle().equals("2")) {
                    ((YuerenKanDianyingMeActivity) getActivity()).ivDotYiwancheng.setVisibility(View.GONE);
                }
                if (yaoyues != null && yaoyues.size() > 0) {
                    if (getTitle().equals("0")) {
                        ((YuerenKanDianyingMeActivity) getActivity()).ivDotDaitongyi.setVisibility(View.VISIBLE);
                        ((YuerenKanDianyingMeActivity) getActivity()).ivDotDaitongyi.setText(yaoyues.size() + "");
                    } else if (getTitle().equals("1")) {
                        ((YuerenKanDianyingMeActivity) getActivity()).ivDotDaiwancheng.setVisibility(View.VISIBLE);
                        ((YuerenKanDianyingMeActivity) getActivity()).ivDotDaiwancheng.setText(yaoyues.size() + "");
                    } else if (getTitle().equals("2")) {

                    }
                    list.addAll(yaoyues);
                } else {
                    list.add(new Yaoyueme());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void recharge() {
        dialog = DialogManager.createLoadingDialog(getActivity(), "请稍后...");
        dialog.show();
        long timestamp = System.currentTimeMillis() / 1000;
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + timestamp + "YOUR_API_SECRET");

        RetrofitManager.httpRequest(RetrofitManager.getService().postUserRecharge(UserInfoManager.getAccesstoken(), timestamp, signature), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") != 200) {
                        MyToast.showText(getActivity(), JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject dataObject = object.optJSONObject("data");
                    String order_sn = dataObject.optString("order_sn");
                    String price = dataObject.optString("price");
                    startActivityForResult(new Intent(getActivity(), PayActivity.class)
                            .putExtra("amount", Double.valueOf(price)).putExtra("pay_type", 8).
                                    putExtra("pUrl", UserInfoManager.getUserInfo(getActivity()).getAvatar()).
                                    putExtra("order_sn", Long.valueOf(order_sn)).putExtra("touId", 0), 17);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    void showChongzhi(String amount) {
        dialog = DialogManager.createChoicesDialog(getContext(), null, "您的约会基金仅剩" + amount + "元，不足预付保证金，请充值后再同意~", "取消", "去充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                recharge();
            }
        });
        dialog.show();
    }

    void showTongyi(final Yaoyueme entity, String amount) {
        dialog = DialogManager.createChoicesDialog(getContext(), null, "本次同意需先从您的约会基金预先扣除" + amount + "元作为邀约保证金。若跟她约会成功，保证金奖励给应约者，失败则退回。是否同意她参加您的邀约？", "取消", "同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handle(entity, 2);
            }
        });
        dialog.show();
    }

    void showWancheng(final Yaoyueme entity) {
        dialog = DialogManager.createChoicesDialog(getContext(), null, "一旦确定完成约会，保证金将会作为奖金奖励给对方，不可退回，确定已跟她完成了约会？", "取消", "确定完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handle(entity, 4);
            }
        });
        dialog.show();
    }

    void showShuanyue(final Yaoyueme entity) {
        dialog = DialogManager.createChoicesDialog(getContext(), null, "一旦确定爽约，对方将不能再报名此邀约。确定是对方爽约而终止本次约会吗？如果不是，请再约定时间哦~", "取消", "对方爽约", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handle(entity, 3);
            }
        });
        dialog.show();
    }

    void handle(final Yaoyueme entity, final int type) {
        long timestamp = System.currentTimeMillis() / 1000;
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + entity.getTe_id() + type + timestamp + "YOUR_API_SECRET");
        Observable<ResponseBody> observable = RetrofitManager.getService().postTrystHandle(UserInfoManager.getAccesstoken(), entity.getTe_id(), type, timestamp, signature);
        RetrofitManager.httpRequest(observable, new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (JsonHandler.getResponseCode(e.getMessage()) == 1004) {
                    switch (type) {
                        case 2://同意
                            showChongzhi(info.getUserdata().getH_earnest_money());
                            break;
                    }
                } else {
                    MyToast.showText(getActivity(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(Object result) {
                ((YuerenKanDianyingMeActivity) getActivity()).onRefresh();
            }
        });
    }

    @Override
    public void onDetach() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDetach();
    }

    class ViewHolder {
        @Bind(R.id.iv_singlelist_photo)
        RoundedImageView ivSinglelistPhoto;
        @Bind(R.id.iv_singlelist_vip)
        ImageView ivSinglelistVip;
        @Bind(R.id.tv_single_name)
        TextView tvSingleName;
        @Bind(R.id.tv_single_age)
        TextView tvSingleAge;
        @Bind(R.id.tv_single_detail)
        TextView tvSingleDetail;
        @Bind(R.id.tv_single_location)
        TextView tvSingleLocation;
        @Bind(R.id.tv_single_wechat)
        TextView tvSingleWechat;
        @Bind(R.id.iv_yuren_tongyi)
        TextView ivYurenTongyi;
        @Bind(R.id.iv_yuren_wancheng)
        TextView ivYurenWancheng;
        @Bind(R.id.iv_yuren_jujue)
        TextView ivYurenJujue;
        @Bind(R.id.iv_yuren_shuangyue)
        TextView ivYurenShuangyue;
        @Bind(R.id.ll_yuren_two)
        LinearLayout llYurenTwo;
        @Bind(R.id.iv_yuren_yuechenggong)
        TextView ivYurenYuechenggong;
        @Bind(R.id.iv_yuren_notshow)
        TextView ivYurenNotshow;
        @Bind(R.id.iv_yuren_pingjiaed)
        TextView ivYurenPingjiaed;
        @Bind(R.id.iv_yuren_refused)
        TextView ivYurenRefused;
        @Bind(R.id.iv_yuren_chat)
        ImageView ivYurenChat;

        //可以用来区分无数据的情况
        TextView tvNodata;
        View views[] = new View[9];

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            views[0] = llYurenTwo;
            views[1] = ivYurenTongyi;
            views[2] = ivYurenWancheng;
            views[3] = ivYurenJujue;
            views[4] = ivYurenShuangyue;
            views[5] = ivYurenYuechenggong;
            views[6] = ivYurenNotshow;
            views[7] = ivYurenPingjiaed;
            views[8] = ivYurenRefused;
        }

        public ViewHolder(View view, int type) {
            tvNodata = (TextView) view.findViewById(R.id.tv_yuren_me_nodata);
        }
    }
}
