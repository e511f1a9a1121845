/*
 * Loads the interest categories of the user whose uid came in the intent, lets a category's
 * checked children be replaced with a list returned by another screen, and uploads the checked
 * child ids. initData fills datas and the adapter. onActivityResult swaps in one category's
 * children, clears isSave and shows the save button. saveInterest joins the checked ids and posts
 * them. finish refuses to close while isSave is false and offers to save or discard. The adapter
 * is told whether the loaded uid is the logged-in user's.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.InterestAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Interest;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyToast;

import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 我的兴趣爱好Activity
 * 
 */
public class InterestActivity extends BaseActivity {
	private ListView listView;
	private List<Interest> datas;
	private InterestAdapter adapter;
	/**
	 * Read from the "uid" extra, or -1 when the extra is missing.
	 */
	private int uid;
	/**
	 * Gates finish; it turns false after a returned edit and true again after a successful save or
	 * a discard.
	 */
	private boolean isSave=true;//兴趣爱好的改动是否已保存
	private Dialog loadDialog,saveTipsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest);
		uid=getIntent().getIntExtra("uid", -1);
		initView();
		initData();
	}

	private void initView() {
		loadDialog=DialogManager.createLoadingDialog(activity, "请稍候. . . ");
		setCenter("兴趣爱好");
		setLeftBtn("");
		setRightBtn("");
		listView=(ListView) findViewById(R.id.lv_interest);
	}

	private void initData() {
		loading();
		RetrofitManager.httpRequest(this, RetrofitManager.getService().getInterest(UserInfoManager.getAccesstoken(),uid), new TypeToken<List<Interest>>(){}, new Subscriber<List<Interest>>(){

			@Override
			public void onCompleted() {	}
			@Override
			public void onError(Throwable e) {	}
			@Override
			public void onNext(List<Interest> interests) {
				// A null or empty list goes to netError, whose retry button runs initData again.
				if(interests!=null&&interests.size()!=0){
					datas=interests;
					// The last argument is true only when the requested uid matches the logged-in
					// user's uid.
					adapter=new InterestAdapter(InterestActivity.this,datas,uid==UserInfoManager.getUserInfo(InterestActivity.this).getUid());
					listView.setAdapter(adapter);
				}else{
					netError();
				}
			}});
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result intent there is nothing to apply, and the save state is left unchanged.
		if(data==null){
			return;
		}
		List<Interest.InterestChild> list=(List<Interest.InterestChild>) data.getSerializableExtra("INTEREST_CHILD_LIST");
		int position=data.getIntExtra("INTEREST_POSITION", -1);
		// -1 means the position extra was absent; datas must already be loaded, because the
		// position indexes into it.
		if(position==-1){
			return;
		}
		datas.get(position).setChild(list);
		adapter.notifyDataSetChanged();
		
		//显示右上角保存按钮
		setRightBtn("保存");
		isSave=false;
		// Clicks on the right button reach onClick, which calls saveInterest.
		btnRight.setOnClickListener(this);
	}
	
	@Override
	public void netError() {
		super.netError();
		TextView tv_btn=(TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
		tv_btn.setVisibility(View.VISIBLE);
		tv_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	/**
	 * 保存兴趣爱好
	 */
	private void saveInterest(){
		// Builds a comma-separated id list: checked ids 3 and 7 in one category and 12 in another
		// give "3,7,12,", and the trailing comma is removed below.
		StringBuilder stringBuilder=new StringBuilder();
		int interestLen=datas.size();
		for(int i=0;i<interestLen;i++){
			Interest interest=datas.get(i);
			List<Interest.InterestChild> childs=interest.getChild();
			int interestChildLen=childs.size();
			for(int j=0;j<interestChildLen;j++){
				Interest.InterestChild child=childs.get(j);
				if(child.getChecked()){
					//append(每个子项的id)
					stringBuilder.append(child.getIt_id()+",");
				}
			}
		}
		String str=stringBuilder.toString();
		// If nothing is checked, no request is sent and isSave stays false, so leaving still
		// prompts.
		if(!TextUtils.isEmpty(str)){
			loadDialog.show();
			//去掉字符串结尾的","号
			str=stringBuilder.deleteCharAt(stringBuilder.length()-1).toString();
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
									MyToast.showText(activity, "保存成功", 0).show();
									// isSave is set before finish so the finish call closes the
									// screen instead of prompting again.
									isSave=true;
									finish();
								}else{
									MyToast.showText(activity, obj.getString("message"), 0).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								MyToast.showText(activity, "保存失败,请重试", 0).show();
							}
						}
					});

		}
	}
	
	@Override
	public void finish() {
		// Unsaved edits turn every close request, including the left title button, into a
		// save-or-discard prompt.
		if(isSave){
			super.finish();
		}else{
			//显示将要退出的提示
			if(saveTipsDialog==null){
				saveTipsDialog=DialogManager.createCommonNoTitleDialog(this, "您的修改还没有保存，是否保存", "保存", "退出", new DialogManager.CommonDialogClickListener() {
					@Override
					public void sureClick() {
						// The screen then closes only if the save succeeds, through the success
						// callback.
						saveInterest();
						saveTipsDialog.dismiss();
					}
					@Override
					public void cancelClick() {
						saveTipsDialog.dismiss();
						// isSave must be set first so the nested finish call reaches super.finish
						// instead of reopening the prompt.
						isSave=true;
						finish();
					}
				});
			}
			saveTipsDialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			saveInterest();
			break;
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	
}
