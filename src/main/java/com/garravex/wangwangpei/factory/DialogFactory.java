/*
 * Static builders for the app's dialogs: a share dialog with a post preview and a text box, a
 * non-cancelable alert, a bottom report sheet, a delete confirmation and a bottom comment box.
 * Each builder inflates or creates its content, sizes the window from the screen width or pins it
 * to the bottom, wires its buttons and returns the dialog without showing it, so the caller must
 * call show(). The share, alert and delete builders cast the context to Activity to read the
 * display metrics, so they need an Activity context. The @Bind fields are filled only through the
 * generated binder; the static builders look up their own views.
 */
package com.garravex.wangwangpei.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.QuanListItem;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.widget.EditLayout;

import rx.Observable;
import rx.functions.Action1;

public class DialogFactory {

    @Bind(R.id.img_dialog_content)
    ImageView imgDialogContent;
    @Bind(R.id.img_dialog_play)
    ImageView imgDialogPlay;
    @Bind(R.id.tv_dialog_cancle)
    TextView tvDialogCancle;
    @Bind(R.id.tv_dialog_content)
    TextView tvDialogContent;
    @Bind(R.id.tv_dialog_ok)
    TextView tvDialogOk;

    /**
     * 创建显示帖子内容并可输入文字的对话框
     */
    public static Dialog createSpreadDialog(final Context context, QuanListItem tiezi, final Action1<String> onSend) {

        // The dialog and the click listeners below share this final reference, so cancel and OK
        // can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.wangDialog);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // The width is 90% of the display width, truncated to int; for example, 1080px gives
        // 972px. The height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(context, R.layout.dialog_spread, null);
        // The params go with setContentView so that the computed width takes effect for this
        // content.
        dialog.setContentView(view, params);

        final ImageView imgContent = (ImageView) view.findViewById(R.id.img_dialog_content);
        ImageView imgPlay = (ImageView) view.findViewById(R.id.img_dialog_play);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tvDialogCancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        TextView tvDialogOk = (TextView) view.findViewById(R.id.tv_dialog_ok);
        // The edit text is final because the OK listener reads it later.
        final EditText editText = (EditText) view.findViewById(R.id.edit_dialog_content);

        //显示图片或者语音及内容
        if (tiezi.getAttach() == null) {
            // With no attachment list, the image area is hidden and the text takes the row.
            imgContent.setVisibility(View.GONE);
        } else {
            // Only the first attachment decides the preview; any type other than 2 is loaded as an
            // image.
            boolean isIamge = tiezi.getAttach().get(0).getType() != 2;
            if (isIamge) {
                // 70dp is converted to pixels for the requested image size; at density 3 this is
                // 210px, which goes to ImageUtil to build the sized image URL.
                int i = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics());
                GlideManager.glideIntoImageView(context, ImageUtil.getCustomImageUrl(tiezi.getAttach().get(0).getPath(), i), imgContent);
            } else {
                // For type 2, the text is centered vertically, the image is hidden and the play
                // icon is shown.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                imgContent.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
            }
        }
        if (tiezi.getSubject() != null) {
            // The non-greedy pattern strips each <...> tag and every newline; for example,
            // "<b>hi</b>\nyo" becomes "hiyo".
            String content = tiezi.getSubject().replaceAll("\\<.*?>|\\n", "");
            SpannableString string = new SpannableString("" + tiezi.getUsername() + ":" + content);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_purple));
            // The color span covers exactly the username prefix, from 0 to its length, leaving ":"
            // and the content in the default color.
            string.setSpan(span, 0, tiezi.getUsername().length(), 0);
            tvContent.setText(string);
        }

        // maxLines is 70dp in pixels divided by the text size, truncated; for example, 210px /
        // 42px gives 5 lines, which keeps the text near the 70dp preview height.
        int maxLines = (int) (DensityUtil.dip2px(context, 70) / tvContent.getPaint().getTextSize());
        tvContent.setMaxLines(maxLines);
        tvDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observable.just with subscribe calls onSend at once on this thread with the
                // typed text, possibly empty. Only after that is the field cleared and the dialog
                // dismissed.
                Observable<String> observable = Observable.just(editText.getText().toString());
                observable.subscribe(onSend);
                editText.setText("");
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * 创建一个警告对话框：只有一个确定按钮。
     */
    public static Dialog createAlertAialog(Context context, View.OnClickListener okListener) {
        // The width is 80% of the screen width; for example, 1080px gives 864px.
        final Dialog dialog = new Dialog(context, R.style.wangDialog);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(context, R.layout.dialog_message, null);
        dialog.setContentView(view, params);

        //设置为不可关闭。
        dialog.setCancelable(false);

        View tvtitle = view.findViewById(R.id.tv_dialog_title);
        // The title view is hidden, so only the message and one button show.
        tvtitle.setVisibility(View.GONE);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_dialog_buttom_right);

        // Since the dialog can't be cancelled, okListener is the only way out, and it has to
        // dismiss the dialog itself; nothing here does.
        tvOk.setOnClickListener(okListener);
        // The message is fixed; callers can't pass their own text.
        tvMsg.setText("该账号已在其他设备登录");
        return dialog;
    }


    /**
     * 创建举报的dialog
     */
    public static Dialog createReportDialog(final Context context, View.OnClickListener onClickListener) {
        // The one-argument form uses "举报" as the label.
        return createReportDialog(context, "举报", onClickListener);
    }

    public static Dialog createReportDialog(final Context context, String text, View.OnClickListener onClickListener) {
        // bottomActStyle is used here instead of wangDialog, and no width is computed from the
        // display.
        final Dialog dialog = new Dialog(context, R.style.bottomActStyle);
        View inflate = View.inflate(context, R.layout.dialog_report, null);
        dialog.setContentView(inflate);
        View cancleView = inflate.findViewById(R.id.tv_dialog_cancle);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvReport = (TextView) inflate.findViewById(R.id.tv_dialog_report);
        // The report row runs only the caller's listener and does not dismiss the dialog; the
        // cancel row above does.
        tvReport.setOnClickListener(onClickListener);
        tvReport.setText(text);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, wrapped height and bottom gravity make the dialog a sheet along the screen's
        // lower edge.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        return dialog;
    }

    /**
     * 删除确认对话框
     */
    public static Dialog createDeleteDialog(Context context, boolean isClear, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.wangDialog);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // The width is the screen width minus 30dp; at density 3 on a 1080px screen, that is 1080
        // - 90 = 990px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm), ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(context, R.layout.dialog_delete, null);
        dialog.setContentView(view, params);

        view.findViewById(R.id.tv_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The left button only dismisses. The right one runs the caller's listener, which must
        // dismiss the dialog itself if wanted.
        view.findViewById(R.id.tv_dialog_right).setOnClickListener(onClickListener);

        // When isClear is false, the layout's own message text stays.
        if (isClear) {
            ((TextView) view.findViewById(R.id.tv_dialog_msg)).setText("是否清除该消息？");
        }
        return dialog;
    }

    public static Dialog createDeleteDialog(Context context, View.OnClickListener onClickListener) {
        // This overload keeps the layout's default message by passing isClear as false.
        return createDeleteDialog(context, false, onClickListener);
    }


    /**
     * 评论和回复处理
     */
    public static Dialog createInputDialog(Context context, EditLayout.OnSendClickListener sendClickListener) {
        // Passing a null tag gives the plain comment hint instead of a reply hint.
        return createInputDialog(context, null, sendClickListener);
    }

    public static Dialog createInputDialog(final Context context, String tag, EditLayout.OnSendClickListener sendClickListener) {
        // The FrameLayout serves as the container EditLayout is built with, and it becomes the
        // dialog's whole content.
        final Dialog dialog = new Dialog(context, R.style.wangDialog_inputDiaog);
        FrameLayout frameLayout = new FrameLayout(context);
        final EditLayout editLayout = new EditLayout(context, frameLayout);
        editLayout.setOnSendClickListener(sendClickListener);
        dialog.setContentView(frameLayout);
        Window window = dialog.getWindow();
        // The keyboard is forced visible when the dialog appears, and the window resizes around it
        // instead of being covered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        // A null tag shows "评一评"; otherwise the hint reads "回复" + tag + ":", for example "回复Tom:".
        if (tag == null) {
            editLayout.getEditText().setHint("评一评");
        } else {
            editLayout.getEditText().setHint("回复" + tag + ":");
        }
        return dialog;
    }
}
