/*
 * Shows pages of four random interest categories and collects the chosen child ids in a set that
 * persists across pages, then submits them. refreshInterest advances page and fetches the next
 * page. On the first page it seeds the set from the server's checked ids and randomly checks one
 * child in each category that has none. On later pages each child is marked from the set. The item
 * listener keeps the set in step with clicks and enables submit only at six or more ids. submit
 * posts the ids as a comma-separated string and closes on success.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.InterestDialogAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.InterestDialog;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 开启话题交友之旅
 * 
 */
public class InterestDialogActivity extends BaseActivity {
	@Bind(R.id.lv_interest_dialog)
	ListView lvInterestDialog;
	@Bind(R.id.tv_interest_dialog_refresh)
	TextView tvInterestDialogRefresh;
	@Bind(R.id.tv_interest_dialog_submit)
	TextView tvInterestDialogSubmit;
	private List<InterestDialog> datas=new ArrayList<>();
	private InterestDialogAdapter adapter;
	private Dialog loadDialog;
	/**
	 * A set, so an id reported by the server and also clicked, or seen on several pages, is
	 * counted only once.
	 */
	private Set<String> checkChildList=new HashSet<>();
	/**
	 * Starts at 0; the first refresh makes it 1.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedTitle=false;
		setContentView(R.layout.activity_interest_dialog);
		ButterKnife.bind(this);
		loadDialog=DialogManager.createLoadingDialog(activity, "请稍候. . . ");
		loading();
		refreshInterest();
		adapter=new InterestDialogAdapter(this, datas, itemClickListener);
		lvInterestDialog.setAdapter(adapter);

		tvInterestDialogRefresh.setOnClickListener(this);
	}
	/**
	 *刷新兴趣爱好 
	 */
	private void refreshInterest(){
		page++;
		// The first load uses the loading view shown in onCreate; later refreshes use the dialog.
		if(page>1){
			loadDialog.show();
		}
		// Requests the current page with a page size of 4.
		RetrofitManager.httpRequest(this, RetrofitManager.getService().getRandomInterest(UserInfoManager.getAccesstoken(),page,4), new TypeToken<List<InterestDialog>>(){}, new Subscriber<List<InterestDialog>>(){
			@Override
			public void onCompleted() {
				loadDialog.dismiss();
			}
			@Override
			public void onError(Throwable e) {
				loadDialog.dismiss();
			}
			@Override
			public void onNext(List<InterestDialog> interestDialogs) {
				if(interestDialogs!=null&&interestDialogs.size()>0){
					if(page==1){
						int len=interestDialogs.size();
						/*遍历所有子兴趣爱好的已选状态,并将其放入一个ChildList中*/
						for(int i=0;i<len;i++){
							// checked_it_id may hold several ids, e.g. "5,9" adds "5" and "9",
							// while "5" is added as is.
							if(!TextUtils.isEmpty(interestDialogs.get(i).checked_it_id)){
								//如果id的值包含,号,说明该兴趣标签下有多个已选标签
								if(interestDialogs.get(i).checked_it_id.indexOf(",")!=-1){
									//将id循环放入ChildList中
									String[] str= interestDialogs.get(i).checked_it_id.split(",");
									checkChildList.addAll(Arrays.asList(str));
								}else{
									checkChildList.add(interestDialogs.get(i).checked_it_id);
								}
							}
						}
						Random random=new Random();
						len=interestDialogs.size();
						/*
						 * 遍历所有父兴趣爱好标签,如果该父兴趣爱好标签下一个已选子兴趣爱好标签都没有,
						 * 则随机默认选择一个子兴趣爱好标签
						 */
						for(int i=0;i<len;i++){
							List<InterestDialog.InterestDialogChild> childList=interestDialogs.get(i).child;
							// A category with 3 children and none checked gets nextInt(3), so one
							// of indices 0 to 2 is checked and its id is added to the set.
							if(interestDialogs.get(i).checked_num==0&&childList.size()>0){
								// The bound is at most 4, so the pick is among the first four
								// children.
								int randomNum=random.nextInt(Math.min(4, childList.size()));
								childList.get(randomNum).checked=true;
								checkChildList.add(childList.get(randomNum).it_id);
							}
						}
						
						// After the first page, submit is enabled whatever the count; the six-id
						// minimum is applied only once a child is clicked.
						tvInterestDialogSubmit.setText("开启话题交友之旅（已选"+checkChildList.size()+"个）");
						tvInterestDialogSubmit.setBackgroundResource(R.drawable.button_yellow);
						tvInterestDialogSubmit.setOnClickListener(InterestDialogActivity.this);
					}else{
						//遍历该列表所有子兴趣爱好标签,如果该标签id已被选择,则默认选中
						int len=interestDialogs.size();
						for(int i=0;i<len;i++){
							List<InterestDialog.InterestDialogChild> childList=interestDialogs.get(i).child;
							for (InterestDialog.InterestDialogChild child : childList) {
								// Children on later pages show as checked if their id was chosen
								// on any earlier page.
								child.checked=checkChildList.contains(child.it_id);
							}
						}
					}
					
					// datas is the list object passed to the adapter, so it is cleared and
					// refilled instead of being reassigned.
					datas.clear();
					datas.addAll(interestDialogs);
					adapter.notifyDataSetChanged();
				}
			}});
	}

	/**
	 * 提交
	 */
	private void submit(){
		StringBuilder stringBuilder=new StringBuilder();
		for (String str : checkChildList) {
			stringBuilder.append(str+",");
		}
		// For the ids {"5","9"} this gives "5,9," and then "5,9"; the order follows HashSet
		// iteration.
		String str=stringBuilder.deleteCharAt(stringBuilder.length()-1).toString();
		loadDialog.show();
		RetrofitManager.httpRequest(RetrofitManager.getService().setInterest(UserInfoManager.getAccesstoken(), str), 
				new Subscriber<String>() {

					@Override
					public void onCompleted() {
						loadDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						loadDialog.dismiss();
					}

					@Override
					public void onNext(String str) {
						try {
							JSONObject obj=new JSONObject(str);
							if(obj.getInt("code")==200){
								MyToast.showText(activity,"保存成功",0).show();
								// The screen closes only when the response code is 200; other
								// codes show the server's message.
								finish();
							}else{
								MyToast.showText(activity,obj.getString("message"),0).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.showText(activity,"保存失败,请重试",0).show();
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_interest_dialog_submit://提交
			submit();
			break;

		case R.id.tv_interest_dialog_refresh://刷新
			refreshInterest();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 接口,监听子项item点击
	 */
	private InterestDialogAdapter.ItemClickListener itemClickListener=new InterestDialogAdapter.ItemClickListener() {

		/**
		 * @param child 当前点击的item
		 */
		@Override
		public void listener(InterestDialog.InterestDialogChild child) {
			// The set follows the checked flag that the child carries when it is passed in.
			if(child.checked){
				checkChildList.add(child.it_id);
			}else{
				checkChildList.remove(child.it_id);
			}
			// For example, with 5 ids the button shows the minimum-count text and has no listener,
			// so tapping it does nothing until a sixth id is added.
			if(checkChildList.size()>=6){
				tvInterestDialogSubmit.setText("开启话题交友之旅（已选"+checkChildList.size()+"个）");
				tvInterestDialogSubmit.setBackgroundResource(R.drawable.button_yellow);
				tvInterestDialogSubmit.setOnClickListener(InterestDialogActivity.this);
			}else{
				tvInterestDialogSubmit.setText("至少选够6个话题标签（已选"+checkChildList.size()+"个）");
				tvInterestDialogSubmit.setBackgroundResource(R.drawable.button_unable);
				tvInterestDialogSubmit.setOnClickListener(null);
			}
			
		}
	};
	
	

}
