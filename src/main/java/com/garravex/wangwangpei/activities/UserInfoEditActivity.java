/*
 * Shows the signed-in user's profile as one ListView whose rows come from a string-array resource,
 * and lets each row be edited in place or in another screen. onCreate requests the profile (Home),
 * and refreshView builds the adapter, image cropper, broadcast receiver and click handling only
 * after it arrives, so most members assume home is non-null. Gender, age, city and job are picked
 * in bottom dialogs or popups and sent through updateInfo, which posts the whole base info with
 * one field replaced and then patches home and the row texts. A new avatar goes from the cropper
 * to an upload-token request, a file upload and then setUserMedia. Results from other screens and
 * gallery broadcasts replace home, and onBackPressed hands home back to the caller.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Home;
import com.garravex.wangwangpei.domain.Job;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.domain.Zone;
import com.garravex.wangwangpei.factory.PopupwindowFactory;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.wheelview.AgeWheel;
import com.garravex.wangwangpei.widget.wheelview.CityWheel;
import com.garravex.wangwangpei.widget.wheelview.JobWheel;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 个人信息
 */
public class UserInfoEditActivity extends BaseActivity {

	/**
	 * Created in refreshView after the first successful profile load; it is null before that.
	 */
	EditAdapter adapter;
	ListView listView;
	/**
	 * Set in register and cleared in onDestroy after unregistering, so the null check there covers
	 * a screen closed before the profile loaded.
	 */
	BroadcastReceiver receiver;
	//0头像1相册2交友宣言3昵称4性别5年龄6所在地7行业9手机号10微信11qq12微博
	String items[];
	/**
	 * Value shown on the right of each row, indexed like items and filled by initRightText; index
	 * 8 is the header row and gets no entry.
	 */
	String rightTexts[];
	/**
	 * Last profile fetched, or returned by an editing screen; it supplies the row values and every
	 * field that updateInfo resends unchanged.
	 */
	Home home;
	Dialog jobDialog, cityDialog, ageDialog;//滚轮选择弹窗
	/**
	 * The three wheels are created lazily with their dialogs; their listeners store the current
	 * pick in currentCity/currentProvince, jobObject and currentAge, which the done button reads.
	 */
	CityWheel cityWheel;
	JobWheel jobWheel;
	AgeWheel ageWheel;
	/**
	 * Last age reported by AgeWheel; if no report came it is still 0, and updateInfo rejects 0
	 * because it is below 18.
	 */
	int currentAge;
	/**
	 * Nothing here assigns it, so it holds Java's default of 0; the gallery and text-edit screens
	 * are started with it and onActivityResult matches on it.
	 */
	int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is built in code and used directly as the content view, with no layout
		// resource.
		listView = new ListView(activity);
		listView.setDividerHeight(0);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(listView);
		setLeftBtn("");
		setCenter("修改资料");
		items = getResources().getStringArray(R.array.user_edit_items);
		// Sized to items so that every row index has a slot.
		rightTexts = new String[items.length];
		// Row setup waits for the profile: requestData calls refreshView on success.
		requestData();
	}

	void refreshView() {
		// Right texts must be ready before the adapter is set, because getView reads them.
		initRightText();
		adapter = new EditAdapter();
		listView.setAdapter(adapter);

		crop = new ImageCrop(activity);
		crop.setListener(new ImageCrop.OnCropImageComplate() {
			@Override
			public void onComplate(Bitmap bitmap) {
				//拍照或者相册选取图片后返回的文件
				setResult(RESULT_OK);
				// Kept as a preview that row 0 shows instead of the remote avatar.
				mBitmap = bitmap;
				// uploadPic reads this file for its extension and its content.
				imageFile = new File(crop.FilePath);
				uploadPic();
				adapter.notifyDataSetChanged();
			}
		});

		// Registered here rather than in onCreate so broadcasts arrive only once home exists; the
		// receiver's updateUserInfo dereferences home.
		register();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the items order; 8 is the header row and has no case, so
				// clicking it does nothing.
				switch (position) {
					case 0:
						// The avatar can't be changed directly when if_show is 1 or avatar_status
						// is 1 to 4; the user goes to RankingActivity instead, and its result is
						// handled in the USER_IMG_CODE branch of onActivityResult.
						int status = home.getUser_info().getAvatar_status();
						if (UserInfoManager.getUserInfo(activity).getIf_show() == 1 || status == 1 || status == 2 ||
								status == 3 || status == 4) {//不可直接修改头像
							startActivityForResult(new Intent(activity, RankingActivity.class), USER_IMG_CODE);
						} else {
							showPopupAavatar();
						}
						break;
					case 1://点击进相册
						startActivityForResult(new Intent(activity, InfoGallery.class).putExtra("home", home), requestCode);
						break;
					case 2://交友宣言
					case 3://同学昵称
					case 10://微信
					case 11://qq
					case 12://微博
						// The position tells InfoTextEditActivity which field to edit; it gets
						// home and returns an updated one in the "home" extra.
						startActivityForResult(new Intent(activity, InfoTextEditActivity.class).putExtra("position", position).putExtra("home", home), requestCode);
						break;
					case 4://性别
						showSexPop();
						break;
					case 5://年龄
						showAgePop();
						break;
					case 6://所在地
						showCityPop();
						break;
					case 7://行业
						showJobPop();
						break;
					case 9://手机号
						// Started without a result, so row 9 is not refreshed from here.
						startActivity(new Intent(activity, VerifyMobileActivity.class).putExtra("type", 2));
						break;
				}
			}
		});

	}

	/**
	 * 请求个人信息数据
	 */
	void requestData() {
		// Fetches the profile by access token and uid; on success onNext replaces home and
		// rebuilds the whole view.
		RetrofitManager.httpRequest(activity, RetrofitManager.getService().getHome(UserInfoManager.getAccesstoken(),
				UserInfoManager.getUserInfo(activity).getUid(), false), new TypeToken<Home>() {
		}, new Subscriber<Home>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// The error message is parsed as a server response; code 446 turns the
				// network-error view into a "user deleted" notice by hiding its main text and
				// swapping the icon.
				if (JsonHandler.getRespose(e.getMessage()).getCode() == 446) {
					netError();
					TextView tv_neterror = (TextView) vNetworkError.findViewById(R.id.tv_neterror);
					TextView tv_neterror_sub = (TextView) vNetworkError.findViewById(R.id.tv_neterror_sub);
					tv_neterror_sub.setText("该用户已被删除!");
					tv_neterror.setVisibility(View.GONE);
					ImageView img = (ImageView) vNetworkError.findViewById(R.id.img_neterror);
					img.setImageResource(R.drawable.icon_nodata);
				} else {
					netError();
				}
				// Both branches end with the server's message as a toast.
				MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(Home homeResult) {
				home = homeResult;
				refreshView();
			}
		});
	}

	//注册相册变动广播,收到后请求最新数据
	private void register() {
		IntentFilter filter = new IntentFilter();
		// The action must match the one the gallery screen broadcasts.
		filter.addAction("com.garravex.broadcast.myGallery");//注册广播;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Refetches the profile; unlike requestData, success does not redraw the list but
				// only syncs the locally cached user info, and an error only shows a toast.
				RetrofitManager.httpRequest(activity, RetrofitManager.getService().getHome(UserInfoManager.getAccesstoken(),
						UserInfoManager.getUserInfo(activity).getUid(), false), new TypeToken<Home>() {
				}, new Subscriber<Home>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(Home homeResult) {
						home = homeResult;
						updateUserInfo();//个人信息修改后更新本地个人信息
					}
				});

			}
		};
		registerReceiver(receiver, filter);
	}

	/**
	 * 修改资料成功后更新本地个人信息
	 */
	void updateUserInfo() {
		// Copies selected fields from home into the cached UserinfoEntity and saves it; city_name
		// is taken from city_text and chat_name from user_chat, so home needs both user_info and
		// user_chat.
		UserinfoEntity info = UserInfoManager.getUserInfo(activity);
		Home.UserInfoEntity infoEntity = home.getUser_info();
		Home.UserChatEntity chatEntity = home.getUser_chat();
		info.setAvatar(infoEntity.getAvatar());
		info.setUsername(infoEntity.getUsername());
		info.setJob_name(infoEntity.getJob_name());
		info.setIf_show(infoEntity.getIf_show());
		info.setAge(infoEntity.getAge());
		info.setGender(infoEntity.getGender());
		info.setText_signature(infoEntity.getText_signature());
		info.setVoice_signature(infoEntity.getVoice_signature());
		info.setChat_name(chatEntity.getChat_name());
		info.setCity_name(infoEntity.getCity_text());
		UserInfoManager.updateUserInfo(info);
	}

	/**
	 * 请求修改资料
	 *
	 * @param position 哪个条目
	 * @param change   要改成的值
	 */
	void updateInfo(final int position, final int change) {
		// The endpoint takes the whole base info, so every other field is resent from home and
		// only the one for position is replaced.
		final Home.UserInfoEntity info = home.getUser_info();
		//选择性赋值
		int gender = info.getGender();
		int age = info.getAge();
		int city = info.getCity();
		int jobId = info.getJob_id();

		// Positions match the list rows; any other position sends all values unchanged.
		switch (position) {
			case 4://性别
				gender = change;
				break;
			case 5://年龄
				// For example, 17 and 50 are rejected with a toast and no request is sent; 18 and
				// 49 pass.
				if (change < 18 || change > 49) {
					MyToast.showText(activity, "请输入正确年龄", Toast.LENGTH_SHORT).show();
					return;
				}
				age = change;
				break;
			case 6://所在地
				city = change;
				break;
			case 7://行业
				jobId = change;
				break;
		}
		// Argument order: token, gender, signature, username, age, province, city, job id, qq,
		// weibo, wechat.
		RetrofitManager.httpRequest(activity, RetrofitManager.getService().setBaseInfo(UserInfoManager.getAccesstoken(), gender,
				info.getText_signature(), info.getUsername(), age, info.getProvince(), city, jobId, info.getQq()
				, info.getWeibo(), info.getWechat()), new TypeToken<Object>() {
		}, new Subscriber<Object>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(Object object) {
				MyToast.showText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				// The local model is patched only after the server confirms. The city case copies
				// titles and the province from the wheel's last pick, and the job case takes the
				// name from jobObject.
				Home.UserInfoEntity info = home.getUser_info();

				switch (position) {
					case 4:
						info.setGender(change);
						break;
					case 5:
						info.setAge(change);
						break;
					case 6:
						info.setCity(change);
						info.setCity_text(currentCity.getTitle());
						info.setProvince(currentProvince.getArea_id());
						info.setProvince_text(currentProvince.getTitle());
						break;
					case 7:
						info.setJob_id(change);
						info.setJob_name(jobObject.getJob());
						break;
				}
				home.setUser_info(info);

				// Recomputes the row texts from the patched home, then redraws.
				initRightText();
				adapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);//页面销毁时取消注册广播
			receiver = null;
		}
	}

	@Override
	public void onBackPressed() {
		// With no profile loaded, the screen just closes without setting a result.
		if (home == null) {
			finish();
			return;
		}
		// Avatar, age, job name and username are copied from home into the cached user info before
		// home is returned to the caller with RESULT_OK.
		UserinfoEntity info = UserInfoManager.getUserInfo(activity);
		com.garravex.wangwangpei.domain.Home.UserInfoEntity homeInfo = home.getUser_info();
		info.setAvatar(homeInfo.getAvatar());
		info.setAge(homeInfo.getAge());
		info.setAge(homeInfo.getAge());
		info.setJob_name(homeInfo.getJob_name());
		info.setUsername(homeInfo.getUsername());
		UserInfoManager.updateUserInfo(info);

		setResult(RESULT_OK, new Intent().putExtra("home", home));
		finish();
	}

	/**
	 * Every row text comes from home. Gender 0 shows "男" and any other value "女". Row 1 shows the
	 * photo count, for example "3" for three photos and an empty string when there is no list.
	 */
	void initRightText() {
		//0头像1相册2交友宣言3同学昵称4性别5年龄6所在地7行业9手机号10微信11qq12微博
		Home.UserInfoEntity info = home.getUser_info();
		home.getUser_data();
		rightTexts[0] = info.getAvatar();
		rightTexts[1] = "" + (home == null || home.getUser_photo() == null ? "" : home.getUser_photo().size());
		rightTexts[2] = info.getText_signature();
		rightTexts[3] = info.getUsername(); //学校昵称
		rightTexts[4] = info.getGender() == 0 ? "男" : "女";
		rightTexts[5] = "" + info.getAge();
		rightTexts[6] = info.getCity_text();
		rightTexts[7] = info.getJob_name();
		// The phone row shows no value.
		rightTexts[9] = "";
		rightTexts[10] = info.getMobile();
		rightTexts[10] = info.getWechat();
		rightTexts[11] = info.getQq();
		rightTexts[12] = info.getWeibo();
	}

	/**
	 * 行业
	 */
	Job jobObject;//行业的数据对象

	void showJobPop() {
		// The dialog is built on the first call and reused; later calls toggle it between shown
		// and dismissed.
		if (jobDialog == null) {
			jobDialog = new Dialog(activity, R.style.bottomActStyle);
			jobDialog.show();
			jobDialog.setCancelable(true);
			jobDialog.setCanceledOnTouchOutside(true);
			Window window = jobDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.quan_filter_wheel, null);
			//取消
			view.findViewById(R.id.quan_wheel_cancel).setOnClickListener(this);
			//完成
			view.findViewById(R.id.quan_wheel_done).setOnClickListener(this);
			window.setContentView(view);
			window.setGravity(Gravity.BOTTOM);

			// Each wheel change replaces jobObject, which the done button sends.
			jobWheel = new JobWheel(activity, (FrameLayout) view.findViewById(R.id.quan_wheel_wheel), new JobWheel.OnChangeListener() {
				@Override
				public void onChange(Job value) {
					jobObject = value;
				}
			});
			jobDialog.show();

		} else {
			if (jobDialog.isShowing()) {
				jobDialog.dismiss();
			} else {
				jobDialog.show();
			}
		}
	}

	/**
	 * 城市选择
	 */
	Zone currentProvince;
	Zone currentCity;

	void showCityPop() {
		// On the first call currentCity is seeded with a default zone whose pid and area_id give
		// the wheel its starting position; currentProvince is set only by the wheel's callback.
		if (cityDialog == null) {
			currentCity = new Zone();
			currentCity.setArea_id(440100);
			currentCity.setPid(440000);
			currentCity.setTitle("广州市");
			currentCity.setSort(1);
			cityDialog = new Dialog(activity, R.style.bottomActStyle);
			cityDialog.show();
			cityDialog.setCancelable(true);
			cityDialog.setCanceledOnTouchOutside(true);
			Window window = cityDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.quan_filter_wheel, null);
			//取消
			view.findViewById(R.id.quan_wheel_cancel).setOnClickListener(this);
			//完成
			view.findViewById(R.id.quan_wheel_done).setOnClickListener(this);
			window.setContentView(view);
			window.setGravity(Gravity.BOTTOM);
			// The wheel starts on the province pid and city area_id of currentCity and reports
			// each pick as a province and city pair.
			cityWheel = new CityWheel(activity, (FrameLayout) view.findViewById(R.id.quan_wheel_wheel), currentCity.getPid(), currentCity.getArea_id(), new CityWheel.OnScrolledListener() {
				@Override
				public void selected(Zone province, Zone city) {
					currentCity = city;
					currentProvince = province;
				}
			});
			cityDialog.show();
		} else {
			if (cityDialog.isShowing()) {
				cityDialog.dismiss();
			} else {
				cityDialog.show();
			}
		}

	}

	/**
	 * 年龄
	 */
	void showAgePop() {
		// Laziness is keyed on ageWheel rather than the dialog; both are created together in this
		// branch.
		if (ageWheel == null) {

			ageDialog = new Dialog(activity, R.style.bottomActStyle);
			ageDialog.show();
			ageDialog.setCancelable(true);
			ageDialog.setCanceledOnTouchOutside(true);
			Window window = ageDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.quan_filter_wheel, null);
			//取消
			view.findViewById(R.id.quan_wheel_cancel).setOnClickListener(this);
			//完成
			view.findViewById(R.id.quan_wheel_done).setOnClickListener(this);
			window.setContentView(view);
			window.setGravity(Gravity.BOTTOM);

			ageWheel = new AgeWheel(activity, (FrameLayout) view.findViewById(R.id.quan_wheel_wheel), new AgeWheel.OnChangeListener() {
				@Override
				public void onChange(int age) {
					currentAge = age;
				}
			});
			ageDialog.show();

		} else {
			if (ageDialog.isShowing()) {
				ageDialog.dismiss();
			} else {
				ageDialog.show();
			}
		}

	}

	/**
	 * 性别
	 */
	void showSexPop() {
		// The item index is the gender value itself, 0 for "男" and 1 for "女", sent to updateInfo
		// as row 4.
		PopupwindowFactory.bottomListPopup(activity, new PopupwindowFactory.PopupItemClickListener() {
			@Override
			public void onItemClick(int position) {
				//0男1女
				updateInfo(4, position);
			}

			@Override
			public void onDelete() {
			}

			@Override
			public void onCancel() {

			}

		}, "", null, "男", "女");
	}


	//**********************************************************************************
	//***********************************头像*******************************************
	//**********************************************************************************

	public static final int USER_IMG_CODE = 0x99;

	/**
	 * 选择头像
	 */
	void showPopupAavatar() {
		// setNewPath runs before every pick so that each capture gets its own file. Index 0 opens
		// the album and any other index opens the camera; the result comes back through
		// onActivityResult to crop and then to the listener set in refreshView.
		PopupwindowFactory.bottomListPopup(activity, new PopupwindowFactory.PopupItemClickListener() {
			@Override
			public void onItemClick(int position) {
				crop.setNewPath();
				if (position == 0) {//从相册获取
					crop.ImageFromContent();
				} else {//拍照
					crop.ImageFromCamera();
				}
			}

			@Override
			public void onDelete() {
			}

			@Override
			public void onCancel() {

			}

		}, "", null, "相册", "拍照");
	}

	/**
	 * Created in refreshView, so it is null until the profile has loaded.
	 */
	private ImageCrop crop;

	//处理头像选择回调
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Permission results are passed to crop, which made the permission requests for the album
		// or camera.
		crop.handlePhotoChooseResault(activity, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//上传头像   七牛获取token
	private void uploadPic() {
		// The token request is signed with the MD5 of the timestamp in seconds, the open flag "1",
		// the uid and a constant suffix, joined in that order; for example timestamp 1000 and uid
		// 42 give "1000" + "1" + "42" + suffix.
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		String open = "1";
		String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
		String token_str = timestamp + open + uid + "YOUR_UPLOAD_SIGN_SECRET";
		String token = MD5.GetMD5Code(token_str);
		// The same timestamp, uid and flag are sent so the server can rebuild the signed string.
		Observable<String> observable = RetrofitManager.getService().getUploadToken(timestamp + "", uid, open, token);
		RetrofitManager.httpRequest(observable, new Subscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				// btnRight belongs to the base activity and is re-enabled on every failure path.
				btnRight.setEnabled(true);
				MyToast.showText(activity, "上传头像失败,请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(String upTokenString) {
				try {
					JSONObject object = new JSONObject(upTokenString);
					int code = object.getInt("code");
					// Expects {code, data.uptoken}; any code other than 200 shows the server's
					// message instead.
					if (code == 200) {
						JSONObject data = object.getJSONObject("data");
						String uptoken = data.getString("uptoken");
						UploadManager uploadManager = new UploadManager();
						// Object key is uid, an underscore and the time in milliseconds, for
						// example "42_<millis>.jpg"; names that end in neither jpg nor png get no
						// extension.
						String fileName = String.valueOf(UserInfoManager.getUserInfo(activity).getUid()) + '_' + System.currentTimeMillis();
						if (imageFile.getName().endsWith("jpg")) {
							fileName = fileName + ".jpg";
						} else if (imageFile.getName().endsWith("png")) {
							fileName = fileName + ".png";
						}
						uploadManager.put(imageFile, fileName, uptoken, new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info, JSONObject response) {
										Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
										// aid is cleared first so a value from an earlier upload
										// can't be reused. The upload must report OK with a
										// non-null response, and aid is read from data.aid.
										aid = null;
										if (info == null || !info.isOK() || response == null) {
											btnRight.setEnabled(true);
											MyToast.showText(activity, "上传头像失败,请重试", Toast.LENGTH_SHORT).show();
											return;
										}
										try {
											JSONObject obj = response.getJSONObject("data");
											aid = obj.getString("aid");
										} catch (JSONException e) {
											e.printStackTrace();
											btnRight.setEnabled(true);
											MyToast.showText(activity, "上传头像失败,请重试", Toast.LENGTH_SHORT).show();
										}
										// Only a non-empty aid goes on to setUserMedia; a JSON
										// failure leaves aid null and stops here.
										if (!TextUtils.isEmpty(aid)) {
											uploadProfile(aid);
										}
									}
								}
								, null);
					} else {
						MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					btnRight.setEnabled(true);
					MyToast.showText(activity, "上传头像失败,请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private File imageFile;

	private String aid;

	/**
	 * Preview bitmap for row 0; while it is non-null, getView shows it instead of loading the
	 * avatar URL.
	 */
	private Bitmap mBitmap;

	//修改头像
	private void uploadProfile(String aid) {
		// Binds the uploaded media aid to the profile with flags 1, 1. On code 200 the returned
		// avatar URL goes into home, the row texts and the cached user info; mBitmap is kept, so
		// row 0 still shows the local bitmap.
		Observable<String> observable = RetrofitManager.getService().setUserMedia(UserInfoManager.getAccesstoken(), aid, 1, 1);
		RetrofitManager.httpRequest(observable, new Subscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// Clearing the preview makes row 0 fall back to the avatar URL already in
				// rightTexts.
				mBitmap = null;
				adapter.notifyDataSetChanged();
				MyToast.showText(activity, "上传头像失败,请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(String s) {
				try {
					JSONObject obj = new JSONObject(s);
					int code = obj.getInt("code");
					if (code == 200) {
						JSONObject data = obj.getJSONObject("data");
						String avatar = data.getString("avartar");
						home.getUser_info().setAvatar(avatar);
						initRightText();
						adapter.notifyDataSetChanged();
						UserinfoEntity infoEntity = UserInfoManager.getUserInfo(activity);
						infoEntity.setAvatar(avatar);
						UserInfoManager.updateUserInfo(infoEntity);
					} else {
						MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Row view lookups kept as the convertView tag so that recycled rows skip findViewById.
	 */
	class Holder {
		TextView tvLeft;
		TextView tvRight;
		ImageView image;
		View divider;

		void init(View v) {
			tvLeft = (TextView) v.findViewById(R.id.tv_user_edit_left);
			tvRight = (TextView) v.findViewById(R.id.tv_user_edit_right);
			image = (ImageView) v.findViewById(R.id.iv_user_edit);
			divider = v.findViewById(R.id.v_user_edit_divider);
		}
	}

	/**
	 * 处理返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on.
		if (resultCode == RESULT_OK) {
			// From RankingActivity, img_url replaces the avatar, and pic_url overwrites fname on
			// every photo whose status is not 0.
			if (requestCode == USER_IMG_CODE) {
				if (data ==null ) return;
				String img_url = data.getStringExtra("img_url");
				if (img_url != null) {
					home.getUser_info().setAvatar(img_url);
					initRightText();
					adapter.notifyDataSetChanged();
				}
				List<Home.UserPhotoEntity> list = home.getUser_photo();
				String pic_url = data.getStringExtra("pic_url");
				if (pic_url != null && list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getStatus() != 0) {
							list.get(i).setFname(pic_url);
						}
					}
				}

			} else {
				//拍照,选取相册返回数据处理--------------------------------------------
				crop.handleActivityForResult(requestCode, resultCode, data);
				//相册、文字资料编辑返回后用返回的数据刷新
				if (this.requestCode == requestCode) {
					// Results with request code 0 come from the gallery and text-edit screens; a
					// returned home replaces the current one, and without data the current home is
					// kept. crop.handleActivityForResult above runs for every result that is not
					// USER_IMG_CODE, these included.
					if (data !=null ) {
						home = (Home) data.getSerializableExtra("home");
					}
					if (home != null) {
						initRightText();
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Cancel dismisses all three wheel dialogs. Done checks age, then city, then job, and
		// sends the value of the first one showing; for example, with the city dialog up it calls
		// updateInfo(6, area id).
		switch (v.getId()) {
			case R.id.quan_wheel_cancel:
				if (ageDialog != null) ageDialog.dismiss();
				if (cityDialog != null) cityDialog.dismiss();
				if (jobDialog != null) jobDialog.dismiss();
				break;
			case R.id.quan_wheel_done:
				if (ageDialog != null && ageDialog.isShowing()) {
					updateInfo(5, currentAge);
					ageDialog.dismiss();
				} else if (cityDialog != null && cityDialog.isShowing()) {
					updateInfo(6, currentCity.getArea_id());
					cityDialog.dismiss();
				} else if (jobDialog != null && jobDialog.isShowing()) {
					updateInfo(7, jobObject.getJobid());
					jobDialog.dismiss();
				}
				break;
		}
	}

	/**
	 * Position 8 uses view type 1, a header TextView built fresh on each call; all other rows
	 * inflate user_edit_item and reuse it through Holder.
	 */
	class EditAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 1) {

				// 16dp left and 10dp vertical padding, converted to pixels for the screen density.
				final int dp16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
						getResources().getDisplayMetrics());
				final int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
						getResources().getDisplayMetrics());

				TextView textView = new TextView(activity);
				convertView = textView;
				textView.setPadding(dp16, dp10, 0, dp10);
				textView.setTextSize(12);
				textView.setTextColor(getResources().getColor(R.color.small_grey));
				textView.setBackgroundColor(getResources().getColor(R.color.content_grey));
				textView.setText(items[position]);

			} else {
				Holder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.user_edit_item, null);
					holder = new Holder();
					holder.init(convertView);
					convertView.setTag(holder);

				} else {
					holder = (Holder) convertView.getTag();
				}
				// The divider is hidden under rows 0 and 9 and shown under every other row.
				if (position == 0) {
					// 隐藏头像下面的分隔线
					holder.divider.setVisibility(View.GONE);
				} else if (position == 9) {
					holder.divider.setVisibility(View.GONE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}


				holder.tvLeft.setText(items[position]);

				// Clears the right text's compound drawables when the average face score is above
				// 0; this needs user_data to be non-null.
				if (home.getUser_data().getAverage_face_score() > 0) {
					holder.tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				if (position != 0)
					holder.tvRight.setText(rightTexts[position]);

				// Row 0 has no text and always shows the image: the local preview if there is one,
				// otherwise the avatar URL loaded into a circle.
				if (position == 0 && mBitmap != null) {
					holder.image.setVisibility(View.VISIBLE);
					holder.tvRight.setText("");
					holder.image.setImageBitmap(mBitmap);
				} else if (position == 0) {
					holder.tvRight.setText("");
					holder.image.setVisibility(View.VISIBLE);
					// 40dp in pixels is passed to the URL helper as width and height so that a
					// sized image is requested.
					int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
							getResources().getDisplayMetrics());
					GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(rightTexts[position], size, size), holder.image);
				} else {
					holder.image.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 8 ? 1 : 0;
		}
	}
}
