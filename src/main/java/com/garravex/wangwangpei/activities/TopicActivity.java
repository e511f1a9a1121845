/*
 * Lets the user pick topic tags from grouped lists in one of two modes. In add mode it loads a
 * user's interest groups and saves the ids of all checked children. In start mode it loads topic
 * tags and launches a topic with the single selected child. Server results arrive through
 * RetrofitManager into datas and a TopicAdapter, and child screens return edits through
 * onActivityResult, which marks the screen unsaved. finish is overridden so that unsaved edits in
 * add mode first raise a save-or-quit dialog. Users whose getIf_show is not 1 first get a
 * non-cancelable dialog that sends them to RankingActivity.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.TopicAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Interest;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 标签管理
 *
 */
public class TopicActivity extends BaseActivity {
	/**
	 * Intent extra key that selects the mode. When absent the mode is 0, which is TYPE_ADD.
	 */
	public static final String TYPE = "TYPE";

	/**
	 * 发起话题
	 */
	public static final int TYPE_START = 1;
	public static final int TYPE_ADD = 0;

	private int type;
	private ListView listView;
	private Dialog loadDialog;

	/**
	 * True while there are no unsaved edits. onActivityResult clears it, and a successful save or
	 * choosing quit sets it again.
	 */
	private boolean isSave = true;
	private TopicAdapter adapter;

	private List<Interest> datas;
	public static final String INTEREST_CHILD = "INTEREST_CHILD";

	/**
	 * Request codes for child screens. 17 returns a replacement child list for one group; 18
	 * returns one new child to insert.
	 */
	public static final int REREQUEST_UNDEFINED = 17;
	public static final int REREQUEST_DEFINED = 18;

	private Dialog deleteDialog;

	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		type = getIntent().getIntExtra(TYPE, 0);
		// uid defaults to the signed-in user. When another uid is passed, add mode hides the save
		// button and the adapter is told the tags are not the viewer's own.
		uid = getIntent().getIntExtra("uid", UserInfoManager.getUserInfo(activity).getUid());
		initView();


        // The dialog cannot be cancelled. Its only button opens RankingActivity and finishes this
        // screen, while the tag list still loads behind it.
        if( UserInfoManager.getUserInfo(activity).getIf_show() != 1){

            dialongRezheng = DialogManager.createMessageDialog(activity,
                    null, "公平交友，匿聊需先通过头像认证", "去认证", new View.OnClickListener() {

                        @Override public void onClick(View v){
                            dialongRezheng.dismiss();
                            activity.startActivity(new Intent(activity,RankingActivity.class));
                            finish();
                        }
                    });

            dialongRezheng.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8f000000")));
            dialongRezheng.setCancelable(false);
            dialongRezheng.show();

        }

		if (type == TYPE_ADD){
			getInterest();
		}else{
			getTopic();
		}
	}
   Dialog dialongRezheng;

	private void initView() {
		loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
		if (type == TYPE_ADD){
			setCenter("添加话题标签");
			setRightBtn("保存");
			setRightBtnClickable(true);
			// Viewing someone else's tags: the save button is hidden, although it was already made
			// clickable just above.
			if (uid!=UserInfoManager.getUserInfo(this).getUid()){
				btnRight.setVisibility(View.GONE);
			}
		}else{
			setCenter("只能选择一个话题");
			setRightBtn("发起");
			setRightBtnClickable(true);
		}
		setLeftBtn("");
		listView = (ListView) findViewById(R.id.lv_topic);


	}

	  private void getInterest(){
            loading();
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getInterest( UserInfoManager.getAccesstoken(), uid),
                    new TypeToken<List<Interest>>() {}, new Subscriber<List<Interest>>() {
                        @Override public void onCompleted(){

                        }

                        @Override public void onError(Throwable e){

                        }

                        @Override public void onNext(List<Interest> interests){
                            // A null or empty result shows the network-error view, whose retry
                            // button reloads the data.
                            if(interests == null || interests.size() == 0){
                                netError();
                            }else{
                            	datas = interests;
                            	adapter = new TopicAdapter(TopicActivity.this,datas,UserInfoManager.getUserInfo(TopicActivity.this).getUid() == uid,type == TYPE_ADD);
                        			listView.setAdapter(adapter);
                        			// Counts checked children across all groups. For example,
                        			// groups with 1 and 1 checked give 2, which is below 3, so the
                        			// tip dialog appears.
                        			int count = 0;
                        			for(int x = 0,x_len= datas.size() ; x<x_len;x++){
                        				
                        				List<Interest.InterestChild> child = datas.get(x).getChild();
                        				for(int y = 0,y_len =child.size() ; y<y_len; y++){
                        					if(child.get(y).getChecked()){
                        						count+=1;
                        					}
                        				}
                        			}
                        			
                        			if(count<3){
                        				showTipsDialog();
                        			}
                            }
                        }
                    }
            );
        }
	  
	    private void getTopic(){
        loading();
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getTopicTag( UserInfoManager.getAccesstoken()),
                new TypeToken<List<Interest>>() {}, new Subscriber<List<Interest>>() {
                    @Override public void onCompleted(){

                    }

                    @Override public void onError(Throwable e){

                    }

                    @Override public void onNext(List<Interest> interests){
                        if(interests == null || interests.size() == 0){
                            netError();
                        }else{
                        	datas = interests;
                        	// Start mode always passes true for the own-tags flag, whatever uid
                        	// was given.
                        	adapter = new TopicAdapter(TopicActivity.this,datas,true,type == TYPE_ADD);
                			listView.setAdapter(adapter);
                        }
                    }
                }
        );
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results that carry data are applied. Either kind of edit marks the screen
		// unsaved.
		if(resultCode == RESULT_OK && data != null){
			if (requestCode == REREQUEST_UNDEFINED){
				List<Interest.InterestChild> list = (List<Interest.InterestChild>) data.getSerializableExtra("INTEREST_CHILD_LIST");
				int position = data.getIntExtra("INTEREST_POSITION", -1);
				// Replaces the whole child list of the group at the returned position.
				datas.get(position).setChild(list);
				adapter.notifyDataSetChanged();
				isSave = false;
			}else if (requestCode == REREQUEST_DEFINED){
				Interest.InterestChild child = (Interest.InterestChild) data.getSerializableExtra(INTEREST_CHILD);
				int parentPosition = data.getIntExtra("parentPosition", -1);
				// The new child goes to the front of its group and becomes the adapter's
				// selection. It also re-enables the right button.
				if(child != null && parentPosition != -1 && datas.get(parentPosition) != null){
					datas.get(parentPosition).getChild().add(0,child);
					adapter.notifyDataSetChanged();
					adapter.selChild = child;
					setRightBtnClickable(true);
					isSave = false;
				}
			}
		}
	}

	@Override
	public void netError() {
		super.netError();
		// The retry button re-runs whichever load matches the mode.
		TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
		tv_btn.setVisibility(View.VISIBLE);
		tv_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == TYPE_ADD){
					getInterest();
				}else{
					getTopic();
				}
			}
		});
	}

	private void saveInterest(){
		// Builds a comma list of checked ids. For example, ids 3 and 7 give "3,7," and the
		// trailing comma is removed to send "3,7". With nothing checked, an empty string is sent.
		StringBuilder sb =new StringBuilder();
		for(int x = 0,x_len= datas.size() ; x<x_len;x++){
			Interest interest = datas.get(x);
			List<Interest.InterestChild> child = interest.getChild();
			for(int y = 0,y_len =child.size() ; y<y_len; y++){
				Interest.InterestChild interestChild = child.get(y);
				if (interestChild.getChecked()){
					sb.append(interestChild.getIt_id()+",");
				}
			}
		}
		// The loading dialog is dismissed in onCompleted or onError.
		loadDialog.show();
		String it_ids = "";
		if (!TextUtils.isEmpty(sb.toString())){
			it_ids =sb.deleteCharAt(sb.length()-1).toString();
		}
		RetrofitManager.httpRequest( RetrofitManager.getService().setInterest( UserInfoManager.getAccesstoken(), it_ids),
				new Subscriber<String>() {

			@Override
			public void onCompleted() {
				loadDialog.dismiss();
			}

			@Override
			public void onError(Throwable e) {
				loadDialog.dismiss();
				MyToast.showText(activity, "保存失败,请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(String response) {
				JSONObject jsonOb;
				try {
					jsonOb = new JSONObject(response);
					// Code 200 sets isSave before calling finish, so the override goes straight to
					// super.finish instead of prompting again. Other codes show the server's
					// message and keep the screen open.
					if(jsonOb.getInt("code")!=200){
						MyToast.showText(activity, JsonHandler.getResposeMessage(response), Toast.LENGTH_SHORT).show();
					}else {
						MyToast.showText(activity, "保存成功", Toast.LENGTH_SHORT).show();
						isSave = true;
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.showText(activity, "保存失败,请重试", Toast.LENGTH_SHORT).show();

				}

			}
		}
		);
	}

	private void launchTopic(){
		// A child must already be selected in the adapter, either by tapping it or by returning
		// from a REREQUEST_DEFINED screen.
		if (adapter.selChild==null){
			MyToast.showText(this, "请选择1个话题标签再发起~", Toast.LENGTH_SHORT).show();
		}else{
			loadDialog.show();
			// The timestamp is in seconds. The signature is the MD5 of the token, the child's
			// ui_id, that time and a constant suffix, and it is sent together with those values.
			long time = System.currentTimeMillis()/1000;
			String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + adapter.selChild.getUi_id() +time + "YOUR_SIGN_SECRET");
			RetrofitManager.httpRequest(RetrofitManager.getService().launchTopic( UserInfoManager.getAccesstoken(), adapter.selChild.getUi_id(),time,signiture),
					new Subscriber<String>() {
						@Override public void onCompleted(){
							loadDialog.dismiss();
						}

						@Override public void onError(Throwable e){
							loadDialog. dismiss();
							MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
						}

						@Override public void onNext(String response){
							try {
								JSONObject jsonObject = new JSONObject(response);
								jsonObject.optInt("at_id");

								// Any response that parses as a JSON object is treated as success
								// and closes the screen.
								MyToast.showText(PeiApplication.getInstance(),"发起成功！",Toast.LENGTH_SHORT).show();
								finish();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	Dialog saveTipsDialog ;
	
	@Override
	public void finish() {
		// Start mode never prompts. The dialog is built once and reused on later finish calls.
		if (!isSave&& !(type == TYPE_START)){
			if (saveTipsDialog == null) {
				saveTipsDialog = DialogManager.createCommonNoTitleDialog(this,
						"您的修改还没有保存，是否保存", "保存", "退出", new DialogManager.CommonDialogClickListener() {
							@Override
							public void sureClick() {
								// saveInterest finishes the activity by itself once the server
								// reports success.
								saveInterest();
								saveTipsDialog.dismiss();
							}

							@Override
							public void cancelClick() {
								saveTipsDialog.dismiss();
								// isSave is set before calling finish again, so this call reaches
								// super.finish instead of reopening the dialog.
								isSave = true;
								finish();
							}
						});
			}
		 saveTipsDialog.show();
		}else{
			super.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}
	public void setRightBtnClickable(boolean clickable) {
		// Black means enabled and grey disabled. Disabling also removes the listener, and each
		// call installs a fresh listener that reads the mode when clicked.
		btnRight.setTextColor(getResources().getColor(clickable ? R.color.black : R.color.c_999999));
		btnRight.setClickable(clickable);
		btnRight.setOnClickListener(clickable ? new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == TYPE_ADD){
					saveInterest();
				}else{
					launchTopic();
				}
			}
		} : null);
	}

	/**
	 * Created lazily once and reused. It has only a confirm button, and that button just closes
	 * it.
	 */
	private void showTipsDialog(){
		
		if(deleteDialog == null){
			deleteDialog = DialogManager.createCommonNoTitleDialog(this, "填写三个以上标签，为你匹配使用相同标签的匿聊对象哦~这样有话聊哦~", "朕知道了", null, new DialogManager.CommonDialogClickListener() {
				
				@Override
				public void sureClick() {
					deleteDialog.dismiss();
				}
				
				@Override
				public void cancelClick() {
				//取消	
				}
			});
		}
		deleteDialog.show();
	}
}
