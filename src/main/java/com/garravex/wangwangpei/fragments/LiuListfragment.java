/*
 * Two-tab list screen with a banner web page above a ViewPager of two child list fragments.
 * onCreateView binds the views and loads the banner into the web view. Links tapped in the banner
 * are caught and turned into native navigation: a link that starts with "internal:" carries a JSON
 * command, and any other link opens in a separate web activity. The pager's scroll callbacks move
 * an indicator view and shift the two tab labels' progress, while the tab clicks set the pager
 * page. ListPaperAdapter builds the child fragments on demand and keeps them in fList.
 */
package com.garravex.wangwangpei.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.DynamicActivity;
import com.garravex.wangwangpei.activities.LiuDetailActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.WebViewActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.LiuItem;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.WebRequest;
import com.garravex.wangwangpei.widget.ColorTextView;
import com.garravex.wangwangpei.widget.WangWebview;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LiuListfragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LiuListfragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.tv_liu)
    ColorTextView tvLiu;
    @Bind(R.id.tv_wang_activity)
    ColorTextView tvWangActivity;

    @Bind(R.id.webview_liu)
    WangWebview webviewLiu;

    @Bind(R.id.vp_liulist)
    ViewPager vpLiulist;

    @Bind(R.id.v_item)
    View vItem;

    @Bind(R.id.title)
    RelativeLayout title;

    private String mParam1;
    private String mParam2;
    /**
     * Cache of the pager's child fragments. ListPaperAdapter fills it, and index 0 and index 1
     * back pager positions 0 and 1.
     */
    ArrayList<Fragment> fList = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    public LiuListfragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LiuListfragment.
     */
    public static LiuListfragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle rather than fields, so the framework can hand
        // them back when it recreates the fragment.
        LiuListfragment fragment = new LiuListfragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor, and then
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.f_liu_list, container, false);
        // Binding must come first: every field used below is null until ButterKnife fills it from
        // this view.
        ButterKnife.bind(this, view);
        // Page scripts can reach a WebRequest bound to this activity and web view under the global
        // name "webRequest".
        webviewLiu.addJavascriptInterface(new WebRequest(activity, webviewLiu), "webRequest");
        webviewLiu.loadUrl("http://203.0.113.8:88/index.php?r=banner%2Fdiscover-banner");
        webviewLiu.setWebViewClient(new WebViewClient() {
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
                super.onReceivedSslError(view, handler, error);
                webviewLiu.setVisibility(View.INVISIBLE);
            }
        });
        // A WebView keeps one client, so this call replaces the client set just above. From here
        // on, this one handles navigation and errors.
        webviewLiu.setWebViewClient(
                new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        super.onPageFinished(webView, url);

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every navigation in the banner arrives here and is always consumed. The
                        // web view itself never leaves the banner page.
                        MyLog.v(TAG, "shouldOverrideUrlLoading   " + url);
                        if (url.startsWith("internal:")) {
                            // The prefix "internal:" is 9 characters, so the rest is the JSON
                            // text. For example, "internal:{\"tab\":5,\"param\":42}" leaves
                            // {"tab":5,"param":42}.
                            String s = url.substring(9, url.length());
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Missing keys fall back to -1. A tab of -1 matches no case, and
                                // then nothing happens.
                                int tab = jsonObject.optInt("tab", -1);
                                int param = jsonObject.optInt("param", -1);
                                switch (tab) {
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
                                    // Tabs 1 to 3 map to pages 0 to 2, but tab 4 sends page 4, not
                                    // 3.
                                    case 4:
                                        Intent intent4 = new Intent(activity, MainActivity.class);
                                        intent4.putExtra("page", 4);
                                        startActivity(intent4);
                                        break;
                                    // Only tid is set on the LiuItem. With the example above,
                                    // LiuDetailActivity opens for tid 42.
                                    case 5:
                                        Intent intent = new Intent(activity, LiuDetailActivity.class);
                                        LiuItem liuItem = new LiuItem();
                                        liuItem.setTid(param);
                                        intent.putExtra("liu", liuItem);
                                        startActivity(intent);
                                        break;
                                    case 6:
                                        UserDetailChoose.choose(activity, param);
                                        break;
                                    case 7:
                                        Intent intent1111 = new Intent(activity, DynamicActivity.class);
                                        intent1111.putExtra("tid", param);
                                        startActivity(intent1111);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any ordinary link, http or otherwise, opens in WebViewActivity with
                            // the full url, not inside this banner.
                            Log.i(TAG, "test");
                            Intent t = new Intent(activity, WebViewActivity.class);
                            t.putExtra("url", url);
                            startActivity(t);
                        }

                        // Returning true tells the WebView the app handled the url, so it does not
                        // load it itself. This holds even when the JSON failed to parse.
                        return true;
                    }

                    //在webview开始加载网页时调用
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        MyLog.v(TAG, "onPageStarted " + url);
                        super.onPageStarted(view, url, favicon);
                        MyLog.v(TAG, "onPageStarted   BEFORD " + url);
                    }


                    //在webview加载ssl错误时调用
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                        // Any load failure hides the banner but keeps its space in the layout,
                        // since INVISIBLE does not collapse the view.
                        webviewLiu.setVisibility(View.INVISIBLE);
                    }

                    //在webview加载失败时调用
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        MyLog.i("webview", "onReceivedError");
                        webviewLiu.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        webviewLiu.setVisibility(View.INVISIBLE);
                    }


                }
        );
        // The two labels get opposite directions, so their colour progress sweeps from opposite
        // sides as the pager moves.
        tvLiu.setDirection(1);
        tvWangActivity.setDirection(0);
        vpLiulist.setAdapter(new ListPaperAdapter(getChildFragmentManager()));
        vpLiulist.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator slides by the page fraction times its own width. With a width of
                // 200 at position 0 and offset 0.25, it moves by 50. At position 1 it is pinned at
                // a full width, 200.
                int pixels = (int) (vItem.getWidth() * positionOffset);
                vItem.setTranslationX(pixels);
                if (position == 1) {
                    vItem.setTranslationX(vItem.getWidth());
                }

                // With an offset of 0 the page is at rest and the labels keep their last progress.
                // At 0.25, tvLiu gets 0.75 and tvWangActivity gets 0.25, so the two always sum to
                // 1.
                if (positionOffset > 0) {
                    tvLiu.setProgress(1 - positionOffset);
                    tvWangActivity.setProgress(positionOffset);
                }

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }

    @OnClick(R.id.tv_liu)
    void liu() {
        // Page 0 is the first child fragment. Scrolling the pager then drives the indicator and
        // labels through onPageScrolled.
        vpLiulist.setCurrentItem(0);
    }

    @OnClick(R.id.tv_wang_activity)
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
        mListener = null;
    }

    /**
     * Clears the bound view fields, because the fragment can outlive its view, for example on a
     * back stack.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Callback for passing an interaction in this fragment on to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Two-page adapter over the child fragment manager. getItem reuses fragments cached in the
     * outer fList instead of building new ones each time.
     */
    public class ListPaperAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // On its first request, position 0 creates a child with no arguments and stores it at
            // index 0. Later requests return that same instance.
            if (position == 0) {
                if (fList.size() == 0) {
                    f = new LiuListChildFragment();
                    fList.add(f);
                }
                f = fList.get(0);
            } else if (position == 1) {
                // Position 1 reuses index 1 once it exists. Otherwise it builds a child whose
                // "item" argument is 1 and appends it.
                if (fList.size() > 1) {
                    f = fList.get(1);
                } else {
                    f = new LiuListChildFragment();
                    Bundle b = new Bundle();
                    b.putInt("item", 1);
                    f.setArguments(b);
                    fList.add(f);
                }

            }

            return f;
        }


        @Override
        public int getCount() {
            // This fixed count must match the two positions handled in getItem, since any other
            // position returns null.
            return 2;
        }
    }
}
