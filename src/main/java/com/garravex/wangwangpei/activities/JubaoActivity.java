/*
 * Lets the user file a report against a target by ticking one or more reasons from a resource
 * string array, optionally attaching up to three images, and pressing submit. Submitting uploads
 * any images one at a time, fetching an MD5-signed upload token for each, and collects the
 * attachment id returned for every image. Once every selected image has an id, jubao sends the
 * ticked reasons, the joined ids and a second MD5 signature. The checks array and the aids list
 * are shared state: checks drives both the list rows and the report text, and aids tracks upload
 * progress across retries.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.CustomListView;
import com.garravex.wangwangpei.widget.HorizontalScrollImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class JubaoActivity extends BaseActivity {

    /**
     * type and target_id come from the launching intent and are 0 when the extras are absent.
     */
    int type;
    int target_id;


    /**
     * Attachment ids in the same order as the image group's path list, so its size is the index of
     * the next image to upload. Nothing here clears it, so after a failed upload the next submit
     * resumes at the first image that has no id.
     */
    private List<String> aids = new ArrayList<>();
    JubaoAdapter adapter;
    @Bind(R.id.listview_jubao)
    CustomListView listviewJubao;
    @Bind(R.id.listview_image)
    HorizontalScrollImageGroup scrollImageGroup;
    @Bind(R.id.tv_jubao_submit)
    TextView tvSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        ButterKnife.bind(this);
        scrollImageGroup.isUploadImg = true;
        scrollImageGroup.setUploadImg();
        setLeftBtn("");
        setCenter("举报");
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = false;
                // Submission goes ahead only when at least one reason is ticked; otherwise a toast
                // asks the user to choose one.
                for (int check : checks) {
                    if (check > 0) {
                        b = true;
                        break;
                    }

                }
                if (b) {
                    upload();
                } else {

                    MyToast.showText(JubaoActivity.this, "请选择举报理由再举报，谢谢~", 0).show();
                }
            }
        });

        // type is also part of the report signature, so it must be read before the report is sent.
        type = getIntent().getIntExtra("type", 0);
        target_id = getIntent().getIntExtra("target_id", 0);
        // checks is sized from items so each list position has one selection flag: 0 means
        // unticked and any positive value means ticked.
        items = getResources().getStringArray(R.array.jubao_items);
        checks = new int[items.length];
        adapter = new JubaoAdapter();
        listviewJubao.setAdapter(adapter);
        listviewJubao.setDividerHeight(0);
        listviewJubao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles its flag between 0 and 1, and notifyDataSetChanged redraws
                // the rows so the tick icons match.
                if (checks[position] > 0) {
                    checks[position] = 0;
                } else {
                    checks[position] = 1;
                }
                adapter.notifyDataSetChanged();
            }
        });
        // At most three images can be attached, each sized 60dp and converted to pixels for this
        // screen's density.
        scrollImageGroup.setMaxSize(3);
        scrollImageGroup.setImageSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));

        // Created once here; the upload and report callbacks dismiss it on each success and
        // failure branch.
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The image group receives each activity result first, and upload later reads the chosen
        // images from its path list.
        scrollImageGroup.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkRightButtonEnable() {//用来确定右边的按钮是否可以点击
        boolean b = false;
        for (int check : checks) {
            if (check > 0) {
                b = true;
                break;
            }

        }
        if (b) {
            tvSubmit.setClickable(true);
            tvSubmit.setEnabled(true);
        } else {
            tvSubmit.setClickable(false);
            tvSubmit.setEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        scrollImageGroup.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Starts the submit chain. If some images still lack an id, it compresses the one at index
     * aids.size() and uploads it; otherwise it sends the report. For example, with two images and
     * one id already in aids, image 1 is uploaded next. With no images, both sizes are 0 and jubao
     * runs at once.
     */
    private void upload() {
        boolean b = false;
        for (int check : checks) {
            if (check > 0) {
                b = true;
                break;
            }

        }
        if (!b) {
            MyToast.showText(activity, "请选择举报内容", 0).show();
            return;
        }
        if (aids.size() < scrollImageGroup.getPathList().size()) {//如果还有未上传的图片
            uploadPic2Qiniu(ImageCrop.getCompressBitmapFile(activity,
                    ((MediaModel) scrollImageGroup.getPathList().get(aids.size())).getOriginalPath()));
        } else {
            jubao();
        }
    }

    private void uploadPic2Qiniu(final File file) {
        loadDialog.show();
        // Whole seconds cast to int and sent as a string with the signature; jubao uses
        // milliseconds instead.
        String timestamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String userId = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        // The signature is an MD5 of timestamp, upload type 3, user id and key, concatenated in that order.
        // The same timestamp and user id are sent along with it, so all of them must match.
        String str = timestamp + "3" + userId + "YOUR_SIGN_KEY";
        String signature = MD5.GetMD5Code(str);
        // A token is fetched for each image, and the upload callback starts the next image or the
        // report, so images go up strictly one after another.
        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(timestamp, userId, "3", signature), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                MyToast.showText(activity, "上传失败，请重新操作", 0).show();
                loadDialog.dismiss();
            }

            @Override
            public void onNext(final String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    // Any code other than 200 shows the server's message and ends the chain,
                    // leaving aids unchanged.
                    if (object.getInt("code") != 200) {
                        MyToast.showText(activity, object.getString("message"), 0).show();
                        loadDialog.dismiss();
                    } else {
                        String uptoken = object.getJSONObject("data").getString("uptoken");
                        UploadManager uploadManager = new UploadManager();
                        // The object key is the user id, an underscore and the time in
                        // milliseconds, plus .jpg or .png when the file name ends that way; any
                        // other name gets no extension. For example, uid 42 at time 1234567 with
                        // photo.jpg gives 42_1234567.jpg.
                        String path = UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis();
                        if (file.getName().endsWith("jpg")) {
                            path += ".jpg";
                        } else if (file.getName().endsWith("png")) {
                            path += ".png";
                        }
                        uploadManager.put(file, path, uptoken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                //res包含hash、key等信息，具体字段取决于上传策略的设置
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                try {
                                    // The id is appended before the size check, and that append is
                                    // what moves the chain to the next image. A response without
                                    // data.aid throws into the catch, which reports failure and
                                    // keeps the earlier ids.
                                    JSONObject data = res.getJSONObject("data");
                                    aids.add(data.getString("aid"));
                                    if (aids.size() < scrollImageGroup.getPathList().size()) {
                                        uploadPic2Qiniu(ImageCrop.getCompressBitmapFile(activity, ((MediaModel) scrollImageGroup.getPathList().get(aids.size())).getOriginalPath()));
                                    } else {
                                        jubao();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MyToast.showText(activity, "上传失败，请重新操作", 0).show();
                                    loadDialog.dismiss();
                                }

                            }
                        }, null);
                    }
                } catch (Exception e) {
                    // Unparseable token JSON, or a response without data.uptoken, ends up here.
                    e.printStackTrace();
                    MyToast.showText(activity, "上传失败，请重新操作", 0).show();
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reason text for the current submission. jubao resets it before rebuilding, so repeated
     * submits don't pile up labels.
     */
    String content = "";

    void jubao() {
        long timestamp = System.currentTimeMillis();

        content = "";
        // Joins the labels of the ticked reasons in list order with a full-width comma. For
        // example, items A, B, C with checks {1, 0, 1} give A，C.
        for (int i = 0; i < checks.length; i++) {
            if (checks[i] > 0) {
                if (!TextUtils.isEmpty(content)) {
                    content += "，";
                }
                content += items[i];
            }
        }

        // The signature covers access token, type, target id, content and millisecond timestamp in
        // that order. The same values travel in the request so the server can recompute it;
        // aidString is not part of the signature.
        String str = UserInfoManager.getAccesstoken() + type + target_id + content + timestamp + "YOUR_SIGN_KEY";
        String sign = MD5.GetMD5Code(str);
        String aidString = "";
        // Joins ids with commas and no trailing comma: [a1, a2] gives a1,a2, and no images give an
        // empty string.
        for (int i = 0; i < aids.size(); i++) {
            if (i == aids.size() - 1) {
                aidString += aids.get(i);
            } else {
                aidString += aids.get(i) + ",";
            }
        }

        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendComplain2(
                UserInfoManager.getAccesstoken(), type, target_id, content, aidString, timestamp + "", sign), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The toast text is pulled from the exception message by JsonHandler.
                MyToast.showText(activity.getApplicationContext(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_LONG).show();
                loadDialog.dismiss();
            }

            @Override
            public void onNext(Object o) {
                // On success the screen closes after the toast, which discards checks and aids.
                MyToast.showText(activity.getApplicationContext(), "举报成功", Toast.LENGTH_LONG).show();
                loadDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Reason labels from the jubao_items array; both the list rows and the report content index
     * into it.
     */
    String[] items;
    int[] checks;
    private Dialog loadDialog;

    /**
     * One row per reason, taking the label from items and the tick icon from checks; getItemId
     * returns the position.
     */
    class JubaoAdapter extends BaseAdapter {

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

            // Rows are inflated without a parent, so a 50dp AbsListView height is set explicitly
            // here; recycled rows keep theirs.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.jubao_item, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                        getResources().getDisplayMetrics())));
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_jubao);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_jubao);
            // The divider visibility is set on both branches because a recycled row may arrive in
            // either state; only the first row hides it.
            if (position == 0) {
                convertView.findViewById(R.id.view_jubao_line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.view_jubao_line).setVisibility(View.VISIBLE);
            }
            tv.setText(items[position]);
            if (checks[position] > 0) {
                iv.setImageResource(R.drawable.connect_checked);
            } else {
                iv.setImageResource(R.drawable.connect_uncheck);
            }
            return convertView;
        }
    }
}
