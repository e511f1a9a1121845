/*
 * Shows one of two money screens in a pull-to-refresh list: when the argument is 0, the account
 * balance with its transactions, a bank-card icon and a withdraw button; otherwise, accumulated
 * income with its records. A header view holds the amount and, when the first page is empty, an
 * inflated no-data panel. Loads go through getData, which fetches a page of 10 into the list for
 * the mode. They run on resume, on pull-down (page 1), on pull-up (next page) and on the
 * network-error retry. The withdraw button checks identity verification before passing the shown
 * balance on.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AuthActivity;
import com.garravex.wangwangpei.activities.MyBandCardActivity;
import com.garravex.wangwangpei.activities.UserDanganEditActivity;
import com.garravex.wangwangpei.activities.WithdrawalActivity;
import com.garravex.wangwangpei.adapter.RemainMoneyAdapter;
import com.garravex.wangwangpei.adapter.TotalMoneyAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.RemainMoney;
import com.garravex.wangwangpei.domain.TotalMoney;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 两个界面
 * 一个为余额，一个为累积收益
 *
 */
public class MoneyChildFragment extends BaseFragment {

    /**
     * Values for the newInstance argument; onCreateView, getData and showContent compare mParam1
     * against 0 for the balance screen, and any other value gives the income screen.
     */
    public static final int TYPE_TOTAL_MONEY = 0;
    public static final int TYPE_REMAIN_MONEY = 1;

    public static final String ARG_PARAM1 = "item";

    @Bind(R.id.tv_money_child_btn)
    TextView tvMoneyChildBtn;
    @Bind(R.id.listview)
    PullToRefreshListView listview;
    /**
     * Header views come from initHeadView, not binding, because they live in a separately inflated
     * layout added as the list header.
     */
    View headView;
    LinearLayout layoutMoneyChildHead;
    TextView tvMoneyChildMoney, tvMoneyChildName;
    ImageView ivMoneyChildBankcard;
    /**
     * Inflated lazily from a stub in the header by nodata; null means not yet inflated, and it is
     * reset to null with the views.
     */
    View nodataView;
    private RemainMoneyAdapter remainAdapter;
    private TotalMoneyAdapter totalAdapter;
    /**
     * Both lists are handed to adapters and then changed in place, so the adapters see changes
     * after notifyDataSetChanged; only the list for the current mode is used.
     */
    private List<RemainMoney.RemainMoneyItem> remainDatas = new ArrayList<>();
    private List<TotalMoney.TotalMoneyItem> totalDatas = new ArrayList<>();
    /**
     * 1-based page number sent with each request; pull-up raises it before loading, and failed
     * loads lower it back.
     */
    private int page = 1;
    private int mParam1;

    /**
     * Stores the mode in the arguments so it survives fragment re-creation and is read back in
     * onCreate.
     */
    public static MoneyChildFragment newInstance(int param1) {
        MoneyChildFragment fragment = new MoneyChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private Dialog drawalDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            // TAG gains the mode as a suffix, e.g. a TAG of X with mode 1 becomes X_1, so the two
            // instances can be told apart.
            TAG = TAG + "_" + mParam1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = inflater.inflate(R.layout.fragment_money_child, container, false);
        addTitle(view);
        loading();

        // Binding runs against title, the view that is also returned, so the bound ids must be
        // found in that hierarchy.
        ButterKnife.bind(this, title);
        initHeadView();

        // The header is added before setAdapter; the income branch below hides the card icon with
        // INVISIBLE, keeping its space, and removes the button with GONE.
        listview.getRefreshableView().addHeaderView(headView);
        if (mParam1 == 0) {
            ivMoneyChildBankcard.setOnClickListener(this);
            tvMoneyChildBtn.setOnClickListener(this);
            tvMoneyChildName.setText("余额（元）");
            tvMoneyChildMoney.setText("￥0.00");
            remainAdapter = new RemainMoneyAdapter(activity, remainDatas);
            listview.setAdapter(remainAdapter);
        } else {
            ivMoneyChildBankcard.setVisibility(View.INVISIBLE);
            tvMoneyChildBtn.setVisibility(View.GONE);
            tvMoneyChildName.setText("累计收益（元）");
            tvMoneyChildMoney.setText("￥0.00");
            totalAdapter = new TotalMoneyAdapter(activity, totalDatas);
            listview.setAdapter(totalAdapter);
        }
        // A transparent selector so pressed rows show no highlight.
        listview.getRefreshableView().setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, which makes onNext clear the list before adding;
                // pull-up asks for the next page and appends.
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData();
            }
        });
        return title;
    }

    private void initHeadView() {
        headView = View.inflate(getActivity(), R.layout.layout_money_child_head, null);
        tvMoneyChildMoney = (TextView) headView.findViewById(R.id.tv_money_child_money);
        tvMoneyChildName = (TextView) headView.findViewById(R.id.tv_money_child_name);
        ivMoneyChildBankcard = (ImageView) headView.findViewById(R.id.iv_money_child_bankcard);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so the amount and list refresh when returning from any
        // activity opened here.
        page = 1;
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Nulled because the stub lived in the old header; the next nodata inflates a fresh one
        // from the new header.
        nodataView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Mode 0 loads the balance and its transactions, 10 per page; the token and page go as
        // strings.
        if (mParam1 == TYPE_TOTAL_MONEY) {//余额
            RetrofitManager.httpRequest(MoneyChildFragment.this, RetrofitManager.getService().getMyMoneyTardeList(UserInfoManager.getAccesstoken(), "10", page + ""), new TypeToken<RemainMoney>() {
            }, new Subscriber<RemainMoney>() {
                @Override
                public void onCompleted() {
                    listview.onRefreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    listview.onRefreshComplete();
                    // Undoes the pull-up increment so the failed page is asked for again, e.g.
                    // page 3 fails, page becomes 2 and the next pull-up requests 3; page 1 never
                    // drops to 0.
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onNext(RemainMoney remainMoney) {
                    if (remainMoney != null) {
                        tvMoneyChildMoney.setText("￥" + remainMoney.getTotal());

                        // The withdraw button is enabled and colored only for a positive total; a
                        // total that does not parse throws, is caught, and leaves the button as it
                        // was.
                        try {
                            if (Double.valueOf(remainMoney.getTotal()) > 0) {
                                //有余额提现可用
                                tvMoneyChildBtn.setBackgroundColor(getResources().getColor(R.color.c_ed2b40));
                                tvMoneyChildBtn.setTextColor(getResources().getColor(R.color.c_ffe404));
                                tvMoneyChildBtn.setEnabled(true);
                            } else {
                                tvMoneyChildBtn.setBackgroundColor(getResources().getColor(R.color.white));
                                tvMoneyChildBtn.setTextColor(getResources().getColor(R.color.small_grey));
                                tvMoneyChildBtn.setEnabled(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An empty first page shows the no-data panel instead of touching the
                        // list; an empty later page just leaves the list as it was.
                        if (page == 1 && (remainMoney.getList() == null || remainMoney.getList().size() == 0)) {
                            nodata();
                        } else {
                            // A first page replaces the rows and hides any no-data panel; later
                            // pages append.
                            if (page == 1) {
                                remainDatas.clear();
                                if (nodataView != null) {
                                    nodataView.setVisibility(View.GONE);
                                }
                            }
                            if (remainMoney.getList() != null) {
                                remainDatas.addAll(remainMoney.getList());
                            }
                            remainAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }, false, page);
        } else {//累计收益
            RetrofitManager.httpRequest(MoneyChildFragment.this, RetrofitManager.getService().getMyIncomeList(UserInfoManager.getAccesstoken(), "10", page + ""), new TypeToken<TotalMoney>() {
            }, new Subscriber<TotalMoney>() {
                @Override
                public void onCompleted() {
                    listview.onRefreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    listview.onRefreshComplete();
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onNext(TotalMoney totalMoney) {
                    if (totalMoney != null) {
                        // A zero total, e.g. 0.00, shows the no-income text instead of an amount.
                        if (Double.valueOf(totalMoney.getTotal()) == 0) {
                            tvMoneyChildMoney.setText("暂无收益");
                        } else {
                            tvMoneyChildMoney.setText("￥" + totalMoney.getTotal());
                        }

                        if (page == 1 && (totalMoney.getList() == null || totalMoney.getList().size() == 0)) {
                            nodata();
                        } else {
                            if (page == 1) {
                                totalDatas.clear();
                                if (nodataView != null) {
                                    nodataView.setVisibility(View.GONE);
                                }
                            }
                            if (totalMoney.getList() != null) {
                                totalDatas.addAll(totalMoney.getList());
                            }
                            totalAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }, false, page);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        // The withdraw button is made visible again only on the balance screen, since the income
        // screen removed it.
        listview.setVisibility(View.VISIBLE);
        if (mParam1 == TYPE_TOTAL_MONEY) {//余额
            tvMoneyChildBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 无数据
     */
    @Override
    public void nodata() {

        // Switches the base views to content so the list and its header stay visible, then shows
        // the panel inside the header rather than replacing the list.
        if (vContent != null) {
            vContent.setVisibility(View.VISIBLE);
        }
        if (vNetworkError != null) {
            vNetworkError.setVisibility(View.GONE);
        }
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
        }
        boolean firstInflate = nodataView == null;
        // A ViewStub can inflate only once, so the inflated panel is kept and reused on later
        // calls.
        if (nodataView == null) {
            ViewStub noDataViewStub = (ViewStub) headView.findViewById(R.id.stub_money_child_nodata);
            nodataView = noDataViewStub.inflate();
        }
        nodataView.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) nodataView.findViewById(R.id.img_nodata);
        // The top padding from the layout is halved once, right after the stub is inflated.
        if (firstInflate) {
            // Without the flag each call would halve again, e.g. 80 to 40 to 20 pixels.
            imageView.setPadding(imageView.getPaddingLeft(), imageView.getPaddingTop() / 2, imageView.getPaddingRight(), imageView.getPaddingBottom());
        }
        TextView tv_nodata = (TextView) nodataView.findViewById(R.id.tv_nodata);
        Button button = (Button) nodataView.findViewById(R.id.btn_nodata);
        button.setVisibility(View.VISIBLE);
        tv_nodata.setText("完善个人资料，被人查看可赚取收益哦！");
        button.setText("马上完善");
        button.setTextColor(getResources().getColor(R.color.c_ffe404));
        button.setBackgroundResource(R.drawable.button_red_selector);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens profile editing for the signed-in user, passing the uid and username as
                // extras.
                startActivity(new Intent(activity, UserDanganEditActivity.class).putExtra("uid", UserInfoManager.getUserInfo(activity).getUid()).putExtra("name", UserInfoManager.getUserInfo(activity).getUsername()));
            }
        });
    }

    @Override
    public void netError() {
        super.netError();
        // Adds a retry button to the error view from the base class; it reloads from page 1.
        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_money_child_bankcard:
                startActivity(new Intent(activity, MyBandCardActivity.class));
                break;
            case R.id.tv_money_child_btn://提现
                //提现之前跳转到身份认证
                if (PeiApplication.config.getIs_id_auth() == 0) {
                    if (drawalDialog == null) {
                        drawalDialog = DialogManager.createCommonNoTitleDialog(activity, "为了您的账户安全，请先通过身份认证再提现！", "去身份认证", "不提现了", new DialogManager.CommonDialogClickListener() {
                            @Override
                            public void sureClick() {
                                startActivity(new Intent(activity, AuthActivity.class));
                                drawalDialog.dismiss();
                            }

                            @Override
                            public void cancelClick() {
                                drawalDialog.dismiss();
                            }
                        });
                        drawalDialog.show();
                    } else {
                        drawalDialog.show();
                    }
                } else {
                    withdrawal();
                }
                break;

            default:
                break;
        }
    }

    private void withdrawal() {
        try {
            // Reads the amount back from the header text by stripping the ￥ sign, e.g. ￥12.50
            // gives 12.5 and opens WithdrawalActivity with it; ￥0.00 gives 0 and shows a toast;
            // text that does not parse is caught and nothing happens.
            Double money = Double.valueOf(tvMoneyChildMoney.getText().toString().replace("￥", ""));
            if (money != null && money > 0) {
                startActivity(new Intent(activity, WithdrawalActivity.class).putExtra("money", money));
            } else {
                MyToast.showText(getActivity(), "没有余额可以提现！", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
