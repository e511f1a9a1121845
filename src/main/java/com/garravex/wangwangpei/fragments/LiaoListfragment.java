/*
 * Shows a two-page swipeable list under a web banner and a pair of tab labels whose colour shifts
 * as the pages scroll. onCreateView binds the views, sizes and loads the banner, and routes banner
 * links either to in-app screens (for "internal:" URLs carrying JSON) or to a separate web screen.
 * It also ties pager scrolling to an indicator view and the labels, and registers a broadcast
 * receiver. The adapter creates both child pages and caches them in fList, which the receiver
 * later indexes to pass an id to one page. onDestroyView unbinds the views and unregisters the
 * receiver, pairing with each onCreateView.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.DynamicActivity;
import com.garravex.wangwangpei.activities.FeedbackActivity;
import com.garravex.wangwangpei.activities.LiuDetailActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.WebViewActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.LiuItem;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.WebRequest;
import com.garravex.wangwangpei.widget.ColorTextView;
import com.garravex.wangwangpei.widget.WangWebview;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LiaoListfragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LiaoListfragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Broadcast actions handled by liaoListReceiver: PEI updates the child page at fList index 0,
     * and QIU updates index 1.
     */
    public static final String LIAO_LIST_RECEIVER_PEI = "LIAO_LIST_RECEIVER_PEI";
    public static final String LIAO_LIST_RECEIVER_QIU = "LIAO_LIST_RECEIVER_QIU";

    private String mParam1;
    private String mParam2;
    private Dialog rankDialog;
    /**
     * Built lazily on the first liao tap by a logged-in user and reused afterwards, so repeated
     * taps never stack new dialogs.
     */
    private Dialog dialog = null;

    @Bind(R.id.v_item) View vItem;
    @Bind(R.id.tv_peiliao) ColorTextView tvPeiliao;
    @Bind(R.id.tv_qiuliao) ColorTextView tvQiuliao;
    @Bind(R.id.vp_liulist) ViewPager vpLiulist;
    @Bind(R.id.iv_liao) ImageView ivLiao;
    @Bind(R.id.title) RelativeLayout title;
    @Bind(R.id.webview_liu) WangWebview webviewLiu;

    /**
     * onButtonPressed forwards only while this is non-null, and onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Child pages in pager order, filled by ListPaperAdapter.getItem: index 0 is the page created
     * with item 0, and index 1 the page created with item 3. liaoListReceiver relies on these
     * indices.
     */
    ArrayList<Fragment> fList = new ArrayList<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LiaoListfragment.
     */
    public static LiaoListfragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle so they survive when the system recreates
        // the fragment through the empty constructor; onCreate reads them back.
        LiaoListfragment fragment = new LiaoListfragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LiaoListfragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance made with the bare constructor has no arguments, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.f_liao_list, container, false);

        // Every @Bind field is null until this call fills it, so it must come before any use of
        // them below.
        ButterKnife.bind(this, view);

        webviewLiu.addJavascriptInterface(new WebRequest(activity, webviewLiu), "webRequest");

        // The banner height is screen width times 200/750, a 750:200 aspect ratio. For example, a
        // 1080 px wide screen gives 1080/750*200 = 288 px. The float cast stops the division from
        // truncating, since integer 1080/750 would be 1.
        webviewLiu.getLayoutParams().height = (int) ((float) DensityUtil.getWidthInPx(activity) / 750 * 200);
        // The visitor preference supplies the gender, or 0 if none was stored. A logged-in user's
        // profile overrides it, and the result is sent as a query parameter.
        int gender = getActivity().getSharedPreferences("vistor", Context.MODE_PRIVATE).getInt("gender", 0);
        if (UserInfoManager.isLogin()) {
            gender = UserInfoManager.getUserInfo(activity).getGender();
        }
        webviewLiu.loadUrl("https://www.app-site.example/site/discover-banner?gender=" + gender);
        //设置Web视图
        webviewLiu.setWebViewClient(new WebViewClient() {

            // Load errors, HTTP errors and SSL errors all hide the banner with INVISIBLE, so its
            // space in the layout is kept.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                webviewLiu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                webviewLiu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the load, and the banner is then hidden like for
                // the other errors.
                super.onReceivedSslError(view, handler, error);
                webviewLiu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截URL
                MyLog.v(TAG, "shouldOverrideUrlLoading   " + url);
                // "internal:" is 9 characters, so substring(9) leaves the JSON body. For example,
                // internal:{"tab":5,"param":42} opens the detail screen for tid 42.
                if (url.startsWith("internal:")) {
                    String json = url.substring(9, url.length());
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing key yields -1, and a tab with no matching case (including -1)
                        // consumes the link without opening anything.
                        int tab = jsonObject.optInt("tab", -1);
                        int param = jsonObject.optInt("param", -1);

                        switch (tab) {
                            // Tabs 1 to 4 open MainActivity at a page index: tab 1 gives page 0,
                            // tab 3 gives page 2, and tab 4 gives page 4.
                            case 1:
                                Intent intent1 = new Intent(activity, MainActivity.class);
                                intent1.putExtra("page", 0);
                                startActivity(intent1);
                                break;
                            case 2:
                                Intent intent2 = new Intent(activity, MainActivity.class);
                                intent2.putExtra("page", 1);
                                startActivity(intent2);
                                break;
                            case 3:
                                Intent intent3 = new Intent(activity, MainActivity.class);
                                intent3.putExtra("page", 2);
                                startActivity(intent3);
                                break;
                            case 4:
                                Intent intent4 = new Intent(activity, MainActivity.class);
                                intent4.putExtra("page", 4);
                                startActivity(intent4);
                                break;
                            case 5:
                                //跳转到柳详情页
                                Intent intent = new Intent(activity, LiuDetailActivity.class);
                                // The detail screen receives a LiuItem that holds only the tid
                                // taken from param.
                                LiuItem liuItem = new LiuItem();
                                liuItem.setTid(param);
                                intent.putExtra("liu", liuItem);
                                startActivity(intent);
                                break;
                            case 6:
                                //跳转用户详情页
                                UserDetailChoose.choose(activity, param);
                                break;
                            case 7:
                                Intent intentDynamic = new Intent(activity, DynamicActivity.class);
                                intentDynamic.putExtra("tid", param);
                                startActivity(intentDynamic);
                                break;
                            case 8:
                                //问题反馈
                                Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
                                startActivity(feedbackIntent);
                                break;
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and the method still returns true, so the
                        // banner does not navigate.
                        e.printStackTrace();
                    }
                } else {
                    //其他URL交给WebViewActivity打开
                    Log.i(TAG, "test");
                    // Any other URL opens in WebViewActivity with type 1. Because true is returned
                    // for every URL, the banner itself never leaves its page.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //加载开始
                MyLog.v(TAG, "onPageStarted " + url);
                super.onPageStarted(view, url, favicon);
                MyLog.v(TAG, "onPageStarted   BEFORD " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback form only logs and leaves the banner's visibility unchanged.
                super.onReceivedError(view, errorCode, description, failingUrl);
                MyLog.i("webview", "onReceivedError");
            }

        });

        tvPeiliao.setDirection(1);//颜色变化方向，0为自左向右，1为自右向左
        tvQiuliao.setDirection(0);//颜色变化方向，0为自左向右，1为自右向左

        vpLiulist.setAdapter(new ListPaperAdapter(getChildFragmentManager()));
        vpLiulist.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the swipe: with a width of 200 and an offset of 0.5 it
                // moves 100 px. When position is 1 it is pinned at one full width, which puts it
                // under the second label.
                int pixels = (int) (vItem.getWidth() * positionOffset);
                vItem.setTranslationX(pixels);
                if (position == 1) {
                    vItem.setTranslationX(vItem.getWidth());
                }
                // At an offset of exactly 0 the labels keep their last progress. An offset of 0.25
                // gives the left label 0.75 and the right label 0.25.
                if (positionOffset > 0) {
                    tvPeiliao.setProgress(1 - positionOffset);
                    tvQiuliao.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // The receiver is registered on the host activity for both actions and unregistered in
        // onDestroyView, so each register has a matching unregister per view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LIAO_LIST_RECEIVER_PEI);
        intentFilter.addAction(LIAO_LIST_RECEIVER_QIU);
        activity.registerReceiver(liaoListReceiver, intentFilter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //浮动sheep
    @OnClick(R.id.iv_liao) void liao() {
        // Logged-out users are sent to login, and nothing else runs.
        if (!UserInfoManager.isLogin()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }



        if(dialog == null) {
            dialog = DialogManager.createPeiLiaoDialog(activity);
            // Dismissed right after creation so that the isShowing check below starts from a
            // hidden dialog.
            dialog.dismiss();
        }


        // An if_show value of 1 shows the dialog; any other value opens the ranking screen
        // instead.
        if (UserInfoManager.getUserInfo(activity).getIf_show() == 1) {
            // The check stops a second tap from restarting the slide-in while the dialog is
            // already up.
            if (!dialog.isShowing()) {
                dialog.show();
                // show() comes first so findViewById can reach the dialog's content. Both buttons
                // then start 1000 px below their place and slide back to 0 over 300 ms.
                dialog.findViewById(R.id.btn_dialog_peiliao_left).setTranslationY(1000);
                dialog.findViewById(R.id.btn_dialog_peiliao_left).animate().setDuration(300).translationY(0);
                dialog.findViewById(R.id.btn_dialog_peiliao_right).setTranslationY(1000);
                dialog.findViewById(R.id.btn_dialog_peiliao_right).animate().setDuration(300).translationY(0);
            }
        } else {
            startActivity(new Intent(activity, RankingActivity.class));
        }

    }

    @OnClick(R.id.tv_peiliao)
    void liu() {
        // Tapping a label only switches the page; the page-change listener then moves the
        // indicator and updates the label colours.
        vpLiulist.setCurrentItem(0);
    }

    @OnClick(R.id.tv_qiuliao)
    void wangActivity() {
        vpLiulist.setCurrentItem(1);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps the fragment from holding its former host after detachment.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Callback interface for passing interaction events from this fragment
     * to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public class ListPaperAdapter extends FragmentStatePagerAdapter {

        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fm) {
            super(fm);

            // super also receives this manager; the field is a kept reference to it.
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position's page is built once and cached in fList, so later getItem calls for
            // that position return the cached instance. Any position other than 0 or 1 returns
            // null.
            Fragment f = null;
            switch (position) {
                case 0:
                    if (fList.size() == 0) {
                        Fragment fragment = new LiaoListChildFragment();
                        Bundle args = new Bundle();
                        args.putInt("item", 0);
                        fragment.setArguments(args);
                        fList.add(fragment);
                    }
                    f = fList.get(0);
                    break;
                case 1:
                    if (fList.size() > 1) {
                        f = fList.get(1);
                    } else {
                        Fragment fragment = new LiaoListChildFragment();
                        Bundle args = new Bundle();
                        // The second page gets item 3 as the value that LiaoListChildFragment
                        // reads from its arguments.
                        args.putInt("item", 3);
                        fragment.setArguments(args);
                        f = fragment;
                        fList.add(f);
                    }
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // There are always exactly two pages, matching the two cases in getItem.
            return 2;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views and the receiver registered in onCreateView; after this the bound
        // fields are null.
        ButterKnife.unbind(this);
        activity.unregisterReceiver(liaoListReceiver);
    }

    public BroadcastReceiver liaoListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id extra defaults to -1 when absent. The casts hold because getItem puts only
            // LiaoListChildFragment instances into fList, and fList.get(1) needs the second page
            // to have been created already.
            if(intent.getAction().equals(LIAO_LIST_RECEIVER_PEI)) {
                LiaoListChildFragment fragment = (LiaoListChildFragment)fList.get(0);
                fragment.updataRightTag(intent.getIntExtra("id", -1));
            } else if(intent.getAction().equals(LIAO_LIST_RECEIVER_QIU)) {
                LiaoListChildFragment fragment = (LiaoListChildFragment)fList.get(1);
                fragment.updataRightTag(intent.getIntExtra("id", -1));
            }
        }
    };
}
