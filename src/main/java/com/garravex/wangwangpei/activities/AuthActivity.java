/*
 * Runs a verification screen for one of three kinds (identity, job or vehicle), chosen by the
 * "type" intent extra. onCreate shapes the UI for that kind and calls requestData to show the
 * current status. The user then picks a photo through ImageCrop and, for job or vehicle checks, a
 * job from a WheelDialog or a car from PickUpChepaiActivity. After each choice checkInput decides
 * how the submit button is styled. Submitting runs a fixed chain: fetch an upload token, put the
 * file to Qiniu storage, read the new aid from its reply, then post it to the server with type and
 * type_id. loadDialog, imgFile, aid and type_id are shared along that chain.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Auth;
import com.garravex.wangwangpei.domain.Chepai;
import com.garravex.wangwangpei.factory.PopupwindowFactory;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.WheelDialog;

import java.io.File;

import org.json.JSONObject;

import rx.Subscriber;

public class AuthActivity extends BaseActivity {

    @Bind(R.id.iv_auth)
    ImageView iv_auth;                  //证件照片
    @Bind(R.id.iv_auth_status)
    ImageView iv_auth_status;           //认证状态
    @Bind(R.id.btn_auth)
    Button btn_auth;                    //认证按钮
    @Bind(R.id.layout_auth_tips)
    LinearLayout layout_auth_tips;      //提示
    @Bind(R.id.tv_auth_status)
    TextView tv_auth_status;            //认证状态
    @Bind(R.id.tv_auth_tips)
    TextView tv_auth_tips;              //提示

    @Bind(R.id.tv_zhengjian)
    TextView tvZhengjian;               //上传证件的文字描述
    @Bind(R.id.line)
    View         line;
    @Bind(R.id.ll_renzheng)
    LinearLayout llRenzheng;
    @Bind(R.id.tv_zhiye)
    TextView     tvZhiye;               //职业的类型
    @Bind(R.id.tv_xiugai)
    TextView     tvXiugai;              //修改职业或车辆


    /**
     * Holds the last job picked in the wheel. It stays null until a pick is made, so tv_xiugai
     * falls back to the profile's job name as the wheel's starting entry.
     */
    WheelDialog.Data job;                 //工作类型
    WheelDialog      wheelDialog1;
    private ImageCrop imgCrop;
    private File      imgFile;
    /**
     * First filled from the status reply, then replaced by the aid in the storage upload reply,
     * which uploadPic2Server sends.
     */
    private int   aid = -1;                // 证件标识
    /**
     * One dialog serves both the initial load and the upload chain. Each success or failure path
     * of those requests dismisses it.
     */
    private Dialog loadDialog;

    int second;
    /**
     * -1 means no job or car chosen. It is set from the status reply, a wheel pick or a car
     * result, and for vehicle checks checkInput rejects any negative value.
     */
    int type_id = -1;
    @Bind(R.id.iv_chepai)
    ImageView ivChepai;
    /**
     * Request code that onActivityResult matches to recognise the car picker's result.
     */
    final int REQUEST_CAR = 12;
    Chepai.CarEntity car;

    @Bind(R.id.iv_yangli)
    ImageView ivYangli;

    @Bind(R.id.tv_rezheng_title)
    TextView tvRezhengTitle;

    int type;   //认证类型 1身份认证 2.职业认证 3,车辆认证
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        layout_title.setBackgroundColor(Color.parseColor("#1B1B1B"));
        findViewById(R.id.line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Must run before the bound fields below are used. Until it runs, ivChepai, tvZhengjian
        // and the others are still null.
        ButterKnife.bind(this);
        setLeftBtn(R.drawable.iv_back_yellow);
        tvTitle.setTextColor(getResources().getColor(R.color.blue_purple));
        // A missing intent or extra falls back to 1, the identity check.
        type = getIntent()!=null?getIntent().getIntExtra("type",1):1;

        // Each kind hides what it does not need: the job check hides the car image, the vehicle
        // check hides the job label, and the identity check hides the whole job/car row.
        if (type==2){
            ivChepai.setVisibility(View.GONE);
            setCenter("职业认证");
            ivYangli.setImageResource(R.drawable.auth_card_zhiye);
            tvZhengjian.setText("将身份证和工作证（工牌、名片、证书等）放在一起拍照上传");
        }else if (type==3){
            tvZhiye.setVisibility(View.GONE);
            setCenter("车辆认证");
            ivYangli.setImageResource(R.drawable.auth_card_che);
            tvRezhengTitle.setText("认证车辆:");
            tvZhengjian.setText("将车辆行驶证和身份证放在一起拍照上传");
        }else {
            llRenzheng.setVisibility(View.GONE);
            setCenter("身份认证");
        }
        tvXiugai.setOnClickListener(this);
        hideDivider();
        initImgCrop();
        tv_auth_tips.setText(Html.fromHtml(getString(R.string.auth_tips)));
        btn_auth.setOnClickListener(this);
        iv_auth.setOnClickListener(this);
        // Starts in the grey style. This is only visual, because clicks still reach onClick, which
        // runs checkInput itself.
        btn_auth.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_1b1b1b));
        btn_auth.setTextColor(Color.parseColor("#999999"));

        // Shown before the request; requestData's subscriber dismisses it on completion or on
        // error.
        loadDialog = DialogManager.createLoadingDialog(activity,"请稍候. . . ");
        loadDialog.show();

        requestData();
    }

    /**
     * 申请数据
     */
    private void requestData() {
        loading();
        RetrofitManager.httpRequest(
                RetrofitManager.getService().getAuthInfo(UserInfoManager.getAccesstoken(),type),
                new TypeToken<Auth>() {
                },
                new Subscriber<Auth>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onNext(Auth auth) {
                        // Swaps the loading state set by loading() for the content once data
                        // arrives.
                        showContent();
                        mAuth = auth;
                        aid = auth.getAid();
                        int status = auth.getStatus();
                        type_id = auth.getType_id();
                        String type_text = auth.getType_text();//职业名称或车辆图标
                        String url = auth.getName();    //小图
                        // Only 0 and 2 have their own text. -1 and any other code show "not
                        // verified", and only status 2 also recolours the text and swaps the icon.
                        switch (status) {
                            case -1:    //未认证
                                tv_auth_status.setText("未认证");
                                break;
                            case 0:
                                tv_auth_status.setText("认证中");
                                break;
                            case 2:
                                tv_auth_status.setText("已认证");
                                tv_auth_status.setTextColor(Color.parseColor("#999999"));
                                iv_auth_status.setBackgroundResource(R.drawable.tips_green_hollow);
                                break;
                            default:
                                tv_auth_status.setText("未认证");
                                break;
                        }
                        // The same type_text field carries the job name for a job check and an
                        // image URL for a vehicle check.
                        if (type==2){
                            tvZhiye.setText(type_text);
                        }else if (type==3){
                            GlideManager.glideIntoImageView(activity,type_text,ivChepai);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            // Asks for an image sized to iv_auth's current width and height, and
                            // reveals the tips once a stored photo exists.
                            GlideManager.glideIntoImageView(activity, ImageUtil.getCustomImageUrl(url, iv_auth.getWidth(), iv_auth.getHeight()), iv_auth);
                            layout_auth_tips.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    Auth mAuth;

    /**
     * 检查是否可以提交
     *
     * @return
     */
    boolean checkInput() {
        if (imgFile == null) {
            return false;
        }
        if (type==3&&type_id<0){
            return false;
        }
        // A job check is refused while the job label still reads the "not verified" text.
        if (type==2&&tvZhiye.getText().toString().equals("未认证")) {
            return false;
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_auth:
                showPopupAavatar(imgCrop);
                break;
            case R.id.tv_xiugai:
                if (type==3){ //车辆认证
                    startActivityForResult(new Intent(activity,PickUpChepaiActivity.class),REQUEST_CAR);
                }else{
                    // The wheel starts on the job picked earlier, or on the profile's job name if
                    // none was picked.
                    showWheelDialog( "jobs.txt",  job==null?UserInfoManager.getUserInfo(activity).getJob_name(): job.getValue());
                }
                break;
            case R.id.btn_auth:
                if (checkInput()) {
                    // Starts the token → storage → server chain. checkInput is the only gate,
                    // whatever the button's colour.
                    uploadPic2Qiniu(imgFile);
                } else {
                    if (type==2){
                        MyToast.showText(activity, "请上传图片并选择职业~", Toast.LENGTH_SHORT).show();
                    }else if (type==3){
                        MyToast.showText(activity, "请上传图片并选择车辆品牌~", Toast.LENGTH_SHORT).show();
                    }else {
                        MyToast.showText(activity, "请选择证件照片", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.quan_wheel_cancel:
                dialog.dismiss();
                break;
            case R.id.quan_wheel_done:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 显示职业选择弹出框
     */
    void showWheelDialog(final String type, String defValue) {
        wheelDialog1 = new WheelDialog(this, type, new WheelDialog.ClickListener() {
            @Override
            public void successClick(WheelDialog.Data tData) {
                wheelDialog1.dismiss();
                if (type.equals("jobs.txt")) {
                    job = tData;
                    tvZhiye.setText(job.getValue());
                    type_id = job.getKey();
                }
                if (checkInput()) {
                    btn_auth.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow_selector_grey));
                    btn_auth.setTextColor(Color.BLACK);
                } else {
                    btn_auth.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_1b1b1b));
                    btn_auth.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void cancelClick(WheelDialog.Data firstData) {
                wheelDialog1.dismiss();
            }
        });
        // Preselects the entry matching defValue before showing.
        wheelDialog1.setCurrentIndex(defValue);
        wheelDialog1.show();
    }

    /**
     * 将图片上传到七牛
     */
    private void uploadPic2Qiniu(final File file) {
        loadDialog.show();
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        String type = "3";
        String signature = MD5.GetMD5Code(timestamp + type + uid + "YOUR_SIGN_SECRET");
        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(timestamp, uid, type, signature), new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                    MyToast.showText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
            }

            @Override
            public void onNext(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        loadDialog.dismiss();
                        MyToast.showText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        String token = jsonObject.getJSONObject("data").getString("uptoken");
                        UploadManager uploadManager = new UploadManager();

                        // The storage key is the uid and current millis, plus an extension taken
                        // from the file name. Example: uid 42 with "crop.jpg" gives
                        // "42_1234567890123.jpg"; names ending in neither jpg nor png get no
                        // extension.
                        String key = UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis();
                        if (file.getName().endsWith("jpg")) {
                            key += ".jpg";
                        } else if (file.getName().endsWith("png")) {
                            key += ".png";
                        }
                        // The final null passes no extra upload options.
                        uploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                try {
                                    JSONObject res = response.getJSONObject("data");
                                    aid = Integer.valueOf(res.getString("aid"));
                                    uploadPic2Server();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    loadDialog.dismiss();
                                    MyToast.showText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadDialog.dismiss();
                    MyToast.showText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 上传图片到服务器
     */
    public void uploadPic2Server() {
        long time = System.currentTimeMillis() / 1000;
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + aid + String.valueOf(time) + "YOUR_SIGN_SECRET");
        RetrofitManager.httpRequest(RetrofitManager.getService().postAuthUpload(
                         UserInfoManager.getAccesstoken(),""+aid,time,type,type_id, 0,second,signature),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        // The toast text is pulled by JsonHandler from the exception's message.
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        loadDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Logger.v(s);
                            int code = jsonObject.getInt("code");
                            if (code != 200) {
                                MyToast.showText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                DialogManager.createRankingUploadingImgDialog(activity, new DialogManager.RankingCloseListener() {
                                    @Override
                                    public void close() {
                                        AuthActivity.this.finish();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showText(activity, "上传图片失败,请重试", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 初始化图片裁减
     */
    private void initImgCrop() {
        imgCrop = null;
        imgCrop = new ImageCrop(activity);
        imgCrop.setListener(new ImageCrop.OnCropImageComplate() {

            @Override
            public void onComplate(Bitmap bitmap) {
                setResult(RESULT_OK);
                // The bitmap is not kept, because the preview is loaded from the file path by
                // Glide below.
                if (bitmap != null)
                    bitmap.recycle();
                imgFile = new File(ImageCrop.FilePath);
                GlideManager.glideIntoImageView(activity, ImageCrop.FilePath, iv_auth, false);
                if (checkInput()) {
                    btn_auth.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow_selector_grey));
                    btn_auth.setTextColor(Color.BLACK);
                } else {
                    btn_auth.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_1b1b1b));
                    btn_auth.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }

    /**
     * 选择上传方式
     * @param crop
     */
    private void showPopupAavatar(final ImageCrop crop) {
        PopupwindowFactory.bottomListPopup(activity, new PopupwindowFactory.PopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A new target path is set before every pick. Position 0 is the album and any
                // other position is the camera.
                crop.setNewPath();
                if (position == 0) {
                    crop.ImageFromContent();
                } else {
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



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes permission results to imgCrop, which handles the photo-picking requests.
        imgCrop.handlePhotoChooseResault(activity, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to imgCrop first, whatever its request code. Only an OK result for
        // REQUEST_CAR is read as a car choice, whose id becomes type_id and whose icon is shown.
        imgCrop.handleActivityForResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK &&requestCode==REQUEST_CAR){
            car = (Chepai.CarEntity) data.getSerializableExtra("car");
            type_id = car.getId();
            GlideManager.glideIntoImageView(activity,car.getIcon(),ivChepai);
            if (checkInput()) {
                btn_auth.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow_selector_grey));
                btn_auth.setTextColor(Color.BLACK);
            } else {
                btn_auth.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_1b1b1b));
                btn_auth.setTextColor(Color.parseColor("#999999"));
            }
        }
    }
}
