/*
 * Shows one of two server lists in a pull-to-refresh ListView, chosen by the int given to
 * newInstance: 1 (ACTIVITY) loads getActivityList and any other value loads getWalkList. The same
 * mode sets the empty-state text, where a tapped row leads, and which row widgets the inner
 * LiuAdapter shows. requestData and the refresh listener share page and the mLiuList backing list.
 * Results for page 1 replace the list and later pages append, and the adapter reads mLiuList
 * directly once notifyDataSetChanged is called.
 */
package com.garravex.wangwangpei.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.garravex.wangwangpei.activities.LiuDetailActivity;
import com.garravex.wangwangpei.activities.WebViewActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.LiuItem;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class LiuListChildFragment extends BaseFragment {


    private static final String ARG_PARAM1 = "item";
    private static final int ACTIVITY = 1;

    /**
     * Read from the arguments in onCreate, so it stays 0, the non-activity mode, when the fragment
     * is built without newInstance.
     */
    private int mParam1 = 0;

    private OnFragmentInteractionListener mListener;
    private PullToRefreshListView listView;
    /**
     * Shared by three users: the request callbacks clear and fill it, the adapter reads it on
     * every getCount and getView, and the click listener indexes it by row position.
     */
    private List<LiuItem> mLiuList = new ArrayList<>();
    private LiuAdapter adapter;
    private int page = 1;
    /**
     * Items requested per page; page is 1-based and moves as in the refresh listener below.
     */
    private int size = 30;
    /**
     * fomat1 formats the start date and already ends with the range separator, fomat2 formats the
     * end date, and getView joins the two into one text.
     */
    SimpleDateFormat fomat1 = new SimpleDateFormat("yyyy.MM.dd - ");
    SimpleDateFormat fomat2 = new SimpleDateFormat("MM.dd");

    public LiuListChildFragment() {

    }


    /**
     * The mode is kept in the arguments so it survives the system recreating the fragment through
     * the no-argument constructor; onCreate reads it back.
     */
    public static LiuListChildFragment newInstance(int param1) {
        LiuListChildFragment fragment = new LiuListChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void nodata() {
        if (mParam1==ACTIVITY){
            setNoDataText("运营妹纸失恋了\n一个活动都不搞");
        }else {
            setNoDataText("小编脱单约会去了\n帖子都不发");
        }
        super.nodata();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = inflater.inflate(R.layout.fragment_quan_list_child, container, false);
        addTitle(view);
        loading();
        // The layout root must be a PullToRefreshListView or this cast fails; the one object is
        // both the inflated view and the list.
        listView = (PullToRefreshListView) view;
        adapter = new LiuAdapter();
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Activity rows open their link in WebViewActivity; other rows pass the whole item
                // to LiuDetailActivity, which needs LiuItem to be Serializable for the cast to
                // succeed at run time.
                if(mParam1==ACTIVITY){
                    startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url",mLiuList.get(position).getLink()));
                }else {
                    startActivity(new Intent(getActivity(),LiuDetailActivity.class).putExtra("liu",(Serializable)mLiuList.get(position)));
                }
            }
        });
        listView.setPullToRefreshOverScrollEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; if it fails, onError steps page back so the next
                // pull-up retries the same page.
                page++;
                requestData();
            }
        });
        requestData();
        // Returns the inherited title view rather than the inflated list, which addTitle was
        // handed earlier.
        return title;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    private void requestData() {
        // The two branches differ only in the service method they call, and their subscribers are
        // identical, so the modes behave alike only if both are edited together.
        if (mParam1==ACTIVITY){
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getActivityList
                    (UserInfoManager.getAccesstoken(),size,page), new TypeToken<List<LiuItem>>() {
            }, new Subscriber<List<LiuItem>>() {
                @Override
                public void onCompleted() {
                    listView.onRefreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onNext(List<LiuItem> list) {
                    // An empty or null first page triggers nodata. A null list then leaves
                    // mLiuList untouched, while an empty one still clears it so no earlier rows
                    // remain; on later pages an empty list appends nothing.
                    if (page==1&&(list==null||list.size()==0)){
                        nodata();
                    }
                    if(list!=null){
                        if (page==1) {
                            mLiuList.clear();
                        }
                        mLiuList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, true,page);
        }else {
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getWalkList
                    (UserInfoManager.getAccesstoken(), size, page), new TypeToken<List<LiuItem>>() {
            }, new Subscriber<List<LiuItem>>() {
                @Override
                public void onCompleted() {
                    listView.onRefreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                    // Same rollback as the activity branch: a failing page 3 leaves page at 2, and
                    // page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onNext(List<LiuItem> list) {
                    if (page==1&&(list==null||list.size()==0)){
                        nodata();
                    }
                    if(list!=null){
                        if (page==1) {
                            mLiuList.clear();
                        }
                        mLiuList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, true,page);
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

    class LiuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLiuList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLiuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiuItem item = mLiuList.get(position);
            ViewHolder holder;
            // Holder setup and the mode-specific visibility run only for newly inflated rows;
            // recycled rows keep the visibility set at inflation, which stays right because
            // mParam1 is fixed for the fragment.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.liu_list_item, null);
                holder = new ViewHolder();
                holder.init(convertView);
                if (mParam1==ACTIVITY){
                    holder.setWangActivity();
                }else {
                    holder.setLiuWangwang();
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Uses the first attachment; a null or empty attachment list throws inside this block
            // and is caught, so the row still fills in its text below.
            try {
                // 100dp converted to pixels for the screen density (300 px at density 3.0) and
                // used as both width and height of the requested image.
                int with=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,getResources().getDisplayMetrics());
                GlideManager.glideIntoImageView(activity,
                        ImageUtil.getCustomImageUrl((item.getAttach()).get(0), with, with),
                        holder.iv_avatar);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (mParam1==ACTIVITY){
                holder.tvActivityTitle.setText(item.getSubject());
                // Times are in seconds and are multiplied by 1000L, which makes a long millisecond
                // value for Date; the text reads as the start date with separator, then the end
                // month and day.
                holder.tvActivityTime.setText(fomat1.format(new Date(item.getStart_time()*1000L))+
                        fomat2.format(new Date(item.getEnd_time()*1000L))
                );
                // Numbers are joined to strings before setText, since TextView.setText(int) would
                // treat a bare int as a string resource id.
                holder.tvWActivityPeople.setText(item.getNum()+"人");
            }else {
                holder.tvTitle.setText(item.getSubject());
                StringBuilder buidler=new StringBuilder();
                // Each tag is followed by two spaces, the last one included; a null tag list
                // leaves the tag line empty.
                if (item.getTag()!=null){
                    for (String s:item.getTag()){
                        buidler.append(s);
                        buidler.append("  ");
                    }

                }
                holder.tvTag.setText(buidler.toString());
                holder.tvSubTitle.setText(item.getDigest());
                holder.tvTime.setText(DateFomatUtil.timeToText(Long.valueOf(item.getCreate_time())));
                holder.tvViews.setText(item.getHit()+"");
            }

            return convertView;
        }


        /**
         * Caches a row's views so recycled rows skip findViewById; it holds the widgets of both
         * modes, and setLiuWangwang and setWangActivity each show one group and hide the other.
         */
        class ViewHolder {
            ImageView iv_avatar;
            TextView tvTag;
            TextView tvTitle;
            TextView tvSubTitle;
            TextView tvTime;
            TextView tvViews;
            TextView tvActivityTitle;
            TextView tvActivityTime;
            TextView tvWActivityPeople;
            LinearLayout layoutBottom;

            void init(View convertView){
                iv_avatar = (ImageView)convertView.findViewById(R.id.iv_liu_item);
                tvTag = (TextView) convertView.findViewById(R.id.tv_liu_tag);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_liu_title);
                tvSubTitle = (TextView) convertView.findViewById(R.id.tv_liu_subtitle);
                tvTime = (TextView) convertView.findViewById(R.id.tv_liu_time);
                tvViews = (TextView) convertView.findViewById(R.id.tv_liu_views);
                tvActivityTitle = (TextView) convertView.findViewById(R.id.tv_liu_activity_title);
                tvActivityTime = (TextView) convertView.findViewById(R.id.tv_liu_activity_time);
                tvWActivityPeople = (TextView) convertView.findViewById(R.id.tv_liu_activity_people);
                layoutBottom = (LinearLayout) convertView.findViewById(R.id.layout_liu_bottom);
            }

            void setLiuWangwang(){
                tvTag.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setVisibility(View.VISIBLE);
                layoutBottom.setVisibility(View.VISIBLE);
                tvActivityTitle.setVisibility(View.GONE);
                tvActivityTime.setVisibility(View.GONE);
                tvWActivityPeople.setVisibility(View.GONE);
            }

            void setWangActivity(){
                tvTag.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                tvSubTitle.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.GONE);
                tvActivityTitle.setVisibility(View.VISIBLE);
                tvActivityTime.setVisibility(View.VISIBLE);
                tvWActivityPeople.setVisibility(View.VISIBLE);
            }

        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
