/*
 * Shows a user's photo album as a three-column grid of square cells. It uses the UserInfo from the
 * "home" intent extra or, when that is absent, fetches it from the server before building the
 * grid. The images list is the same object as home's photo list and holds up to MAX_IMAGE_SIZE
 * photos plus, while there is room, one trailing empty entry that acts as the add tile. Tapping
 * the add tile opens the photo chooser, and the chosen photos go to PeiService for upload while
 * showing at once as local-path entries with id -1. Tapping a photo opens BigPicViewpagerActivity,
 * whose returned UserInfo replaces the list; a "com.garravex.broadcast.myGallery" broadcast
 * refetches the current user's data, and Back returns the updated UserInfo with the add tile
 * removed.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiService;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.UserInfo;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.factory.PopupwindowFactory;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;
import com.garravex.wangwangpei.photoselector.util.CommonUtils;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class InfoGallery extends BaseActivity {
    GridView gridView;
    BaseAdapter adapter;
    /**
     * An entry with id 0 is treated as the add tile and one with id -1 as a local photo still
     * uploading. Any other id is a stored server photo whose name is turned into an image URL.
     */
    List<UserInfo.UserPhotoEntity> images;
    /**
     * The add tile is appended only while the list holds fewer entries than this, so a full album
     * of eight shows no add cell.
     */
    final int MAX_IMAGE_SIZE = 8;
    BroadcastReceiver receiver;
    Dialog loading;
    /**
     * Cell side length in pixels. It is computed in the adapter's getView and also sent as the
     * "with" and "height" extras to the viewer, so it holds a real value only after at least one
     * cell has been created.
     */
    int itemWith;
    /**
     * onActivityResult treats any OK result whose request code is not 1 as a chooser result.
     */
    int REQUEST_SELECTPHOTO = 2;
    /**
     * Once initView, a refresh or a viewer result has run, home's photo list is the same object as
     * images.
     */
    UserInfo home;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = new GridView(activity);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(gridView);
        setLeftBtn("");
        setCenter("相册");
        // The extra is optional; without it the album comes from requestData, and the grid is
        // built only when that reply arrives.
        home = (UserInfo) getIntent().getSerializableExtra("home");
        if (home != null)
            initView();
        else requestData();
    }

    void requestData() {
        // Seconds since the epoch, so for example 1234567 ms becomes "1234".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // Asks for the logged-in user's uid, so without a "home" extra this activity shows the
        // current user's album.
        Observable musicChannelObservable = RetrofitManager.getService().getInfo(UserInfoManager.getAccesstoken(), UserInfoManager.getUserInfo(activity).getUid(), timestamp);
        RetrofitManager.httpRequest(activity, musicChannelObservable, new TypeToken<UserInfo>() {
        }, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The error message is parsed as a JSON response. Code 446 turns the network-error
                // view into a no-data screen saying the user was deleted, 404 closes the activity,
                // and any other code shows the plain network-error view.
                if (JsonHandler.getRespose(e.getMessage()).getCode() == 446) {
                    netError();
                    TextView tv_title = (TextView) vNetworkError.findViewById(R.id.tv_neterror);
                    TextView netErrorContent = (TextView) vNetworkError.findViewById(R.id.tv_neterror_sub);
                    netErrorContent.setText("该用户已被删除!");
                    tv_title.setVisibility(View.GONE);
                    ImageView imgNeterror = (ImageView) vNetworkError.findViewById(R.id.img_neterror);
                    imgNeterror.setImageResource(R.drawable.icon_nodata);
                } else if (JsonHandler.getRespose(e.getMessage()).getCode() == 404) {
                    finish();
                } else netError();
                // The server message is toasted in every branch, including after finish() for 404.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(UserInfo o) {
                home = o;
                // requestData is only called from onCreate, so initView runs once per activity and
                // registers its receiver once.
                initView();
            }
        });
    }

    void initView() {
        // When home had no photo list, a new one is installed in home, so later edits to images
        // are also edits to home's photos.
        images = home.getPhotos();
        if (images == null) {
            images = new ArrayList<>();
            home.setPhotos(images);
        }
        // Any leftover add tile (id 0) is dropped before a fresh one is appended, leaving a single
        // add cell at the end.
        for (Iterator<UserInfo.UserPhotoEntity> iterator = images.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getId() == 0)
                iterator.remove();
        }
        // With 5 photos the list becomes 6 entries, the last an empty add tile; with 8 photos no
        // tile is added.
        if (images.size() < MAX_IMAGE_SIZE)
            images.add(new UserInfo.UserPhotoEntity());
        //设置网格布局的相关属性
        gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //设置列数
        gridView.setNumColumns(3);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts dp to pixels for the current density. At density 3.0 this gives 30 px side
        // padding, 48 px vertical padding and 36 px spacing.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        int paddingverticl = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        gridView.setPadding(padding, paddingverticl, padding, paddingverticl);
        final int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHodler;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.item_info_gallerys, null);
                    viewHodler = new ViewHolder();
                    //相册适配空间的大小,去padding参数的间隙
                    itemWith = (dm.widthPixels - spacing * 2 - gridView.getPaddingLeft() - gridView.getPaddingRight()) / 3;
                    viewHodler.layout = (RelativeLayout) convertView.findViewById(R.id.layout_infogallery);
                    viewHodler.layout.setLayoutParams(new AbsListView.LayoutParams(itemWith, itemWith));
                    viewHodler.imageView = (ImageView) convertView.findViewById(R.id.img_infogallery);
                    convertView.setTag(viewHodler);
                } else {
                    viewHodler = (ViewHolder) convertView.getTag();
                }
                // A last entry with no name is the add tile and gets the plus icon instead of an
                // image.
                if (position == images.size() - 1 && TextUtils.isEmpty(images.get(position).getName())) {
                    viewHodler.imageView.setImageResource(R.drawable.icon_plus);
                } else if (images.get(position) != null) {
                    // Id -1 entries hold a local file path from the chooser, so Glide loads it
                    // directly. Other entries are server names, sized to the cell through
                    // ImageUtil.
                    if (images.get(position).getId() != -1)
                    GlideManager.glideIntoImageView(activity, ImageUtil.getCustomImageUrl(images.get(position).getName(), itemWith, itemWith), viewHodler.imageView);
                    else {
                        Glide.with(activity).load(images.get(position).getName()).into(viewHodler.imageView);
                    }
                }
                return convertView;
            }

            class ViewHolder {
                private RelativeLayout layout;
                private ImageView imageView;
            }
        };

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An id of 0 marks the add tile, which opens the photo chooser.
                if (images.get(position).getId() == 0)
                    showPopupAavatar();
                else {
                    // Removes the trailing add tile from home's photos, which is the same list as
                    // images, so the viewer receives only real photos.
                    if (home.getPhotos().get(home.getPhotos().size() - 1).getId() == 0) {
                        home.getPhotos().remove(home.getPhotos().size() - 1);
                    }
                    // Photos still uploading have only a local path, so the viewer opens only for
                    // stored photos. Request code 1 sends its result to the first branch of
                    // onActivityResult.
                    if (images.get(position).getId() == -1)
                        MyToast.showText(activity, "图片上传中", 0).show();
                    else

                        startActivityForResult(new Intent(activity, BigPicViewpagerActivity.class).putExtra("home", home).putExtra("edit", true).putExtra("selected", position)
                                .putExtra("with", itemWith).putExtra("height", itemWith), 1);
                }
            }
        });
        register();
    }

    /**
     * Bottom list popup for an existing photo. The first item opens the viewer at item_position
     * with request code 1, and any other item opens RankingActivity.
     */
    private void showPopupAavatar(final String[] itemArr, final int item_position) {
        PopupwindowFactory.bottomListPopup(activity, new PopupwindowFactory.PopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    startActivityForResult(new Intent(activity, BigPicViewpagerActivity.class).putExtra("home", home).putExtra("edit", true).putExtra("selected", item_position)
                            .putExtra("with", itemWith).putExtra("height", itemWith), 1);
                } else {
                    activity.startActivity(new Intent(activity, RankingActivity.class));

                }
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onCancel() {

            }

        }, "", null, itemArr);

    }


    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action reloads the current user's info through getMe.
        intentFilter.addAction("com.garravex.broadcast.myGallery");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Observable musicChannelObservable = RetrofitManager.getService().getMe(UserInfoManager.getAccesstoken());
                RetrofitManager.httpRequest(activity, musicChannelObservable, new TypeToken<UserInfo>() {
                }, new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                    }

                    @Override
                    public void onNext(UserInfo o) {
                        // Replaces the whole album with the server copy, so local id -1 entries
                        // disappear from the grid, then appends the add tile if under the limit.
                        home = o;
                        images = home.getPhotos();
                        if (images == null) {
                            images = new ArrayList<>();
                            home.setPhotos(images);
                        }
                        if (images.size() < MAX_IMAGE_SIZE)
                            images.add(new UserInfo.UserPhotoEntity());
                        adapter.notifyDataSetChanged();
                        // Setting the same adapter again rebinds the grid; its getCount reads the
                        // reassigned images field.
                        gridView.setAdapter(adapter);
                        // The refreshed profile is also copied into the locally stored user info.
                        updateUserInfo();
                    }
                });
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 更新userinfo
     */
    void updateUserInfo() {
        // Copies profile fields from home into the stored user entity and saves it through
        // UserInfoManager, taking the stored city name from home's city text. home and its
        // userinfo must be non-null here.
        UserinfoEntity userInfo = UserInfoManager.getUserInfo(activity);
        UserInfo.UserinfoEntity userinfo = home.getUserinfo();
        userInfo.setAvatar(userinfo.getAvatar());
        userInfo.setUsername(userinfo.getUsername());
        userInfo.setAge(userinfo.getAge());
        userInfo.setGender(userinfo.getGender());
        userInfo.setText_signature(userinfo.getText_signature());
        userInfo.setCity_name(userinfo.getCity_text());

        UserInfoManager.updateUserInfo(userInfo);

    }

    void showPopupAavatar() {
        // The chooser is told how many photos already exist (list size minus the add tile) and the
        // cap of 8. With 5 photos plus the tile it is told 5 are taken.
        CommonUtils.launchPhotoChooseActivity(activity, REQUEST_SELECTPHOTO, true, images.size() - 1, MAX_IMAGE_SIZE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to the photo chooser helper before the default handling.
        CommonUtils.handlePhotoChooseResault(activity, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only after initView has run, so a failed initial fetch leaves
        // nothing to unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Before the album is loaded there is nothing to return, so the activity closes without a
        // result.
        if (images == null || home == null) {
            finish();
            return;
        }
        // Strips the add tile so the caller receives only photos.
        for (Iterator<UserInfo.UserPhotoEntity> iterator = images.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getId() == 0)
                iterator.remove();
        }
        home.setPhotos(images);
        // -1 is RESULT_OK.
        setResult(-1, new Intent().putExtra("home", home));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without extras are ignored.
        if (resultCode == -1 && data.getExtras() != null) {
            if (requestCode == 1) {
                // The viewer returns home without the add tile, because the click handler removed
                // it before launch, so one is appended again.
                home = (UserInfo) data.getSerializableExtra("home");
                images = home.getPhotos();
                if (images.size() < MAX_IMAGE_SIZE)
                    images.add(new UserInfo.UserPhotoEntity());
                adapter.notifyDataSetChanged();
                gridView.setAdapter(adapter);
            } else {
                // Chooser result: the picked media list is under the "photos" extra.
                ArrayList<MediaModel> photos = (ArrayList<MediaModel>) data.getExtras().getSerializable("photos");

                if (photos != null && photos.isEmpty() == false) {
                    if (loading == null) {
                        loading = DialogManager.createLoadingDialog(activity, "上传中请稍后");
                    }
                    loading.show();
                    // The upload runs in PeiService; this activity only shows the pending photos
                    // locally.
                    Intent intent = new Intent(activity, PeiService.class);
                    intent.putExtra("photos", photos);
                    intent.putExtra("type", PeiService.UpLoadType.gallery);
                    startService(intent);
                    if (photos != null || photos.size() != 0) {

                        // Removes the trailing add tile, which is there because the chooser opens
                        // only from that tile. For example, 3 photos plus the tile with 2 picked
                        // gives 3 entries, then 5 with id -1 on the new ones, then 6 with a new
                        // tile.
                        images.remove(images.size() - 1);
                        for (MediaModel model : photos) {
                            // Each picked file becomes an id -1 entry named by its original path.
                            // getView loads that path directly, and the click handler shows a
                            // toast instead of opening it.
                            UserInfo.UserPhotoEntity home = new UserInfo.UserPhotoEntity();
                            home.setName(model.getOriginalPath());
                            home.setId(-1);
                            images.add(home);
                        }
                        if (images.size() < MAX_IMAGE_SIZE)
                            images.add(new UserInfo.UserPhotoEntity());
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                        // The loading dialog closes once the local list is updated, not when the
                        // upload finishes.
                        loading.dismiss();

                    }

                }

            }
        }
    }
}
