/*
 * Builds each popup window the app shows, as static factory methods that share no fields. Two
 * patterns recur. Methods that construct a plain Dialog inflate a layout under the wangDialog
 * style, set its size and return it unshown, so the caller must call show(). Methods built on
 * AlertDialog call show() at once, then replace the window content with a custom layout and wire
 * its buttons. Every method that reads the screen width casts the Context to BaseActivity to get
 * display metrics. Callers get results through View or DialogInterface listeners or the three
 * nested interfaces, and several buttons also start activities themselves.
 */
package com.garravex.wangwangpei.manager;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.CreatePostRecordActivity;
import com.garravex.wangwangpei.activities.CreatePostTextActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MoneyActivity;
import com.garravex.wangwangpei.activities.TalkEditActivity;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.MyToast;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Holds only static methods and nested interfaces and stores nothing between calls, so each
 * dialog's state lives in the closures of its own listeners.
 */
public class DialogManager {

    /**
     * Builds a single-button message dialog and returns it unshown. An empty button label leaves
     * the layout's default text. With a null listener the button only dismisses. A supplied
     * listener replaces that behaviour entirely, so it must dismiss the dialog itself if the
     * dialog should close.
     */
    public static Dialog createMessageDialog(Context context, String title, @NonNull String message, String buttomText, @Nullable View.OnClickListener onClickListener) {

        // Declared final so the fallback click listener can capture it and dismiss it.
        final Dialog dialog = new Dialog(context, R.style.wangDialog);
        View view = View.inflate(context, R.layout.dialog_message, null);
        dialog.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        }
        // The text is set even when the title view was hidden; with an empty title this has no
        // visible effect.
        tv_title.setText(title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        TextView tv_buttom = (TextView) view.findViewById(R.id.tv_dialog_buttom_right);
        tv_msg.setText(message);
        if (!TextUtils.isEmpty(buttomText)) {
            tv_buttom.setText(buttomText);
        }

        // Installs either the caller's listener or the dismiss-only fallback, never both.
        tv_buttom.setOnClickListener(onClickListener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        } : onClickListener);
        return dialog;
    }

    /**
     * Builds a two-button choice dialog at 90% of screen width and returns it unshown. The right
     * label must be non-null because equals is called on it. A null listener on either side makes
     * that button only dismiss. A non-null listener takes over its button and does not dismiss on
     * its own.
     */
    public static Dialog createChoicesDialog(Context context, String title, @NonNull String message, String buttomText_left, String buttomText_right,
                                             View.OnClickListener onClickListenerLeft, View.OnClickListener onClickListenerRight) {

        final Dialog dialog = new Dialog(context, R.style.wangDialog);
        View view = View.inflate(context, R.layout.dialog_choice, null);

        // The context must really be a BaseActivity. The cast is the only route to the window
        // manager, and thus to the display width, so any other Context type throws
        // ClassCastException here.
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Width is 90% of the display width in pixels, truncated by the int cast. A 1080 px wide
        // screen gives 972 px, and the height wraps the content.
        int w = (int) (dm.widthPixels * 0.9);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_tiltle);
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        }

        tv_title.setText(title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        TextView tv_buttom_left = (TextView) view.findViewById(R.id.tv_dialog_buttom_left);
        TextView tv_buttom = (TextView) view.findViewById(R.id.tv_dialog_buttom_right);
        // The message goes through Html.fromHtml, so tags in it render as formatting and literal
        // angle brackets must be escaped.
        tv_msg.setText(Html.fromHtml(message));

        tv_buttom_left.setOnClickListener(onClickListenerLeft == null ? new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        } : onClickListenerLeft);
        tv_buttom_left.setText(buttomText_left);

        // Only an exact match on this particular literal label switches the right button to the
        // red selector background and blue_purple text. Any other label keeps the layout's
        // styling.
        if (buttomText_right.equals("打赏查看")) {
            tv_buttom.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_red_selector));
            tv_buttom.setTextColor(context.getResources().getColor(R.color.blue_purple));
        }
        tv_buttom.setText(buttomText_right);

        tv_buttom.setOnClickListener(onClickListenerRight == null ? new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        } : onClickListenerRight);

        return dialog;
    }

    /**
     * Passes null for the left listener, so the left button only dismisses. The single supplied
     * listener goes to the right button.
     */
    public static Dialog createChoicesDialog(Context context, String title, @NonNull String message, String buttomText_left, String buttomText_right, @Nullable View.OnClickListener onClickListener) {


        return createChoicesDialog(context, title, message, buttomText_left, buttomText_right, null, onClickListener);

    }

    /**
     * Title-less form of the message dialog. Passing null as the title makes the title view GONE.
     */
    public static Dialog createMessageDialog(Context context, @NonNull String message, String buttomText, @Nullable View.OnClickListener onClickListener) {
        return createMessageDialog(context, null, message, buttomText, onClickListener);
    }

    /**
     * Builds a loading dialog that shows only a message line. It keeps Dialog's default cancelable
     * setting and is returned unshown, so the caller both shows it and later dismisses it.
     */
    public static Dialog createLoadingDialog(Context mContext,String message) {
        Dialog dialog =new Dialog(mContext, R.style.wangDialog);
        View view =View.inflate(mContext, R.layout.dialog_loading, null);
        TextView tv_msg =(TextView)view.findViewById(R.id.tv_dialog_msg);
        tv_msg.setText(message);
        // AbsListView.LayoutParams is a subclass of ViewGroup.LayoutParams, so setContentView
        // accepts it. The view fills the width and wraps its height.
        AbsListView.LayoutParams params =new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Builds a copy/delete menu at 80% of the display width; a 1080 px screen gives 864 px.
     */
    public static Dialog createCopyOrDeleteDialog(Context mContext, final View.OnClickListener onClickListener) {
        Dialog dialog =new Dialog(mContext, R.style.wangDialog);

        DisplayMetrics dm =new DisplayMetrics();
        ((BaseActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view =View.inflate(mContext, R.layout.dialog_copyordelete, null);
        int w =(int)(dm.widthPixels * 0.8);
        ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvCopy =(TextView)view.findViewById(R.id.dialog_copy);
        TextView tvDelete =(TextView)view.findViewById(R.id.dialog_delete);
        // One listener serves both rows, so it must tell them apart by the clicked view it
        // receives. Neither row dismisses the dialog by itself.
        tvCopy.setOnClickListener(onClickListener);
        tvDelete.setOnClickListener(onClickListener);
        // Cancelable, so a back press closes the menu without calling the listener.
        dialog.setCancelable(true);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Passes a null listener. The two-argument version null-checks it before each callback, so the
     * buttons still redirect or open their screens and close the picker, just without notifying
     * anyone.
     */
    public static Dialog createPostDialog(Context context) {
        return createPostDialog(context,null);
    }

    /**
     * Builds an update prompt at 90% width. The left button opens url with an ACTION_VIEW intent
     * and leaves the dialog open; the right button dismisses it. url is parsed only when the left
     * button is clicked, not when the dialog is built.
     */
    public static Dialog createUpdateDialog(final Context mContext,String version,String msg,final String url) {
        final Dialog dialog =new Dialog(mContext, R.style.wangDialog);
        DisplayMetrics dm =new DisplayMetrics();
        ((BaseActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view =View.inflate(mContext, R.layout.dialog_update, null);
        int w =(int)(dm.widthPixels * 0.9);
        ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView btn_left =(TextView)view.findViewById(R.id.tv_dialog_buttom_left);
        TextView btn_right =(TextView)view.findViewById(R.id.tv_dialog_buttom_right);

        TextView tv_title =(TextView)view.findViewById(R.id.tv_dialog_tiltle);
        TextView tv_msg =(TextView)view.findViewById(R.id.tv_dialog_msg);
        // The heading is a fixed literal; only the body comes from msg.
        tv_title.setText("发现新版本");

        tv_msg.setText(msg);

        // The scrolling movement method lets the message view scroll its text when the text is
        // taller than the view.
        tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri =Uri.parse(url);
                Intent intent =new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // setCancelable(false) below turns off the default back handling, so this listener is what
        // still lets back close the prompt. Only an event with repeat count 0 dismisses, so
        // repeats from a held key are ignored. Returning false reports the event as unhandled.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        // Not cancelable, so touches outside and default back handling no longer close the prompt.
        // The key listener and the right button remain the exits.
        dialog.setCancelable(false);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Builds a confirmation for ending a sale at 90% width. A type of 2 swaps in a fixed
     * alternative message; every other value keeps the layout's text. The left button dismisses.
     * The right button runs onClickListener only, so the caller must dismiss after acting.
     */
    public static Dialog createEndSaleDialog(final Context mContext,int type,View.OnClickListener onClickListener) {
        final Dialog dialog =new Dialog(mContext, R.style.wangDialog);
        DisplayMetrics dm =new DisplayMetrics();
        ((BaseActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view =View.inflate(mContext, R.layout.dialog_end_sale, null);
        int w =(int)(dm.widthPixels * 0.9);

        if (type == 2){
            TextView tv_msg = (TextView) view.findViewById(R.id.tv_dialog_msg);
            tv_msg.setText("终止发布将无法恢复发布，确定要终止发布吗？");
        }

        ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView btn_left =(TextView)view.findViewById(R.id.tv_dialog_buttom_left);
        TextView btn_right =(TextView)view.findViewById(R.id.tv_dialog_buttom_right);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_right.setOnClickListener(onClickListener);
        // Uses the same back-key handling as the update prompt: the first back event dismisses
        // despite setCancelable(false).
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Builds a post-type picker on AlertDialog and shows it before returning. It offers a record
     * button and a text button. Each one either redirects to login, or starts the matching
     * creation activity, notifies listener if it is non-null, and then dismisses.
     */
    public static Dialog createPostDialog(final Context context, @NonNull final OnCreatePostClickListener listener) {
        final AlertDialog ad = new AlertDialog.Builder(context, R.style.AppTheme_withtitle).create();
        // show() must come before setContentView on the window. AlertDialog installs its own
        // layout when it is first shown, so content set earlier would be replaced.
        ad.show();
        // Neither outside touches nor back close the picker; only the close button or a choice
        // does.
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_post);

        final Button btnRecord = (Button) window.findViewById(R.id.btnRecord);
        final Button btnText = (Button) window.findViewById(R.id.btnText);
        // The press effect grows the button to 1.2x in 300 ms on DOWN and returns it to 1.0x on UP
        // or CANCEL. Returning false leaves the event unconsumed, so the normal click listener
        // still fires.
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnRecord.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    btnRecord.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                }
                return false;
            }
        });
        // Applies the same press effect to the text button.
        btnText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnText.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    btnText.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                }
                return false;
            }
        });
        // Closing animates out before dismissing. Both buttons slide 1000 px down while the close
        // icon shrinks to zero, all over 800 ms. The dialog is dismissed only in the icon
        // animation's onAnimationEnd, so it stays on screen until the animation finishes.
        window.findViewById(R.id.ibColse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnText.animate().setDuration(800).translationY(1000).start();
                btnRecord.animate().setDuration(800).translationY(1000).start();
                final ImageView close = (ImageView) window.findViewById(R.id.ibColse);
                close.animate().scaleX(0).scaleY(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ad.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When UserInfoManager reports no login, the user is sent to LoginActivity and the
                // picker closes without starting CreatePostRecordActivity or calling the listener.
                if (!UserInfoManager.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ad.dismiss();
                    return;
                }
                // The creation screen is started before the listener runs, so the callback comes
                // after the launch has been requested.
                context.startActivity(new Intent(context, CreatePostRecordActivity.class));
                if (listener != null) {
                    listener.onCreateRecordClickListener();
                }
                ad.dismiss();

            }
        });
        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserInfoManager.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ad.dismiss();
                    return;
                }
                context.startActivity(new Intent(context, CreatePostTextActivity.class));
                // The text path calls oncCreateTextClickListener, the interface's second method.
                if (listener != null) {
                    listener.oncCreateTextClickListener();
                }
                ad.dismiss();
            }
        });

        return ad;
    }

    /**
     * Variant of the picker using the dialog_pos_kailiao layout. Unlike createPostDialog, it
     * starts no creation activity itself. After the login check it hands the choice to
     * clickListener, passing the dialog and the clicked button's view id as the which argument.
     */
    public static Dialog createKailiaoDialog(final Context context, final DialogInterface.OnClickListener clickListener) {
        final AlertDialog ad = new AlertDialog.Builder(context, R.style.AppTheme_withtitle).create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_pos_kailiao);

        final Button btnRecord = (Button) window.findViewById(R.id.btnRecord);
        final Button btnText = (Button) window.findViewById(R.id.btnText);
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnRecord.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    btnRecord.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                }
                return false;
            }
        });
        btnText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnText.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    btnText.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                }
                return false;
            }
        });
        window.findViewById(R.id.ibColse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnText.animate().setDuration(800).translationY(1000).start();
                btnRecord.animate().setDuration(800).translationY(1000).start();
                // This layout also has a tv_kailiao view, which fades to transparent along with
                // the slide-out.
                window.findViewById(R.id.tv_kailiao).animate().setDuration(800).alpha(0).start();
                final ImageView close = (ImageView) window.findViewById(R.id.ibColse);
                close.animate().scaleX(0).scaleY(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ad.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the dialog is dismissed before the login check, so it closes on both the
                // login and the callback path.
                ad.dismiss();
                if (!UserInfoManager.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                if (clickListener != null) {
                    // which is R.id.btnRecord, not one of the DialogInterface.BUTTON_ constants,
                    // so receivers must compare it against these view ids.
                    clickListener.onClick(ad, R.id.btnRecord);

                }
            }
        });
        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                if (!UserInfoManager.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                if (clickListener != null) {
                    // The text choice is reported as R.id.btnText.
                    clickListener.onClick(ad, R.id.btnText);
                }

            }
        });

        return ad;
    }

    /**
     * Builds a full-screen chooser whose two buttons open TalkEditActivity with TYPE_TALK_EDIT set
     * to 1 (left) or 2 (right). Back and outside touches do not close it; only the close button or
     * a choice does.
     */
    public static Dialog createPeiLiaoDialog(final Context context) {
        final AlertDialog ad = new AlertDialog.Builder(context, R.style.AppTheme_Fullscreen).create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_pei_liao);
        // Uses the bottomActAnim style for the window's enter and exit animations.
        window.setWindowAnimations(R.style.bottomActAnim);
        // Width and height are forced to MATCH_PARENT after the content is set, so the window
        // covers the screen instead of keeping the default dialog size.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        Button btnLeft = (Button) window.findViewById(R.id.btn_dialog_peiliao_left);
        Button btnRight = (Button) window.findViewById(R.id.btn_dialog_peiliao_right);
        window.findViewById(R.id.ibColse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
               context.startActivity(new Intent(context,TalkEditActivity.class).putExtra("TYPE_TALK_EDIT",1));
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                context.startActivity(new Intent(context,TalkEditActivity.class).putExtra("TYPE_TALK_EDIT",2));
            }
        });
        return ad;
    }

    /**
     * Builds a full-screen tips overlay for the talk editor. It is shown at once and closes only
     * through its close button.
     */
    public static Dialog createTalkEditTipsDialog(final Context context,int type) {
        final AlertDialog ad = new AlertDialog.Builder(context, R.style.wangDialog_alpha_no_full).create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_talk_edit_tips);
        window.setWindowAnimations(R.style.popwin_anim_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.findViewById(R.id.ibColse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        // A type of 1 selects the three rec strings; any other value falls through to the pay
        // strings, so callers only need to tell 1 apart from everything else.
        if(type==1)
        {
            ((TextView) window.findViewById(R.id.tv_talk_edit_tips_rec)).setText(context.getString(R.string.talk_edit_tips_rec_title));
            ((TextView) window.findViewById(R.id.tv_talk_edit_tips_rec1)).setText(context.getString(R.string.talk_edit_tips_rec1));
            ((TextView) window.findViewById(R.id.tv_talk_edit_tips_rec2)).setText(context.getString(R.string.talk_edit_tips_rec2));
        }else
        {
            ((TextView) window.findViewById(R.id.tv_talk_edit_tips_rec)).setText(context.getString(R.string.talk_edit_tips_pay_title));
            ((TextView) window.findViewById(R.id.tv_talk_edit_tips_rec1)).setText(context.getString(R.string.talk_edit_tips_pay1));
            ((TextView) window.findViewById(R.id.tv_talk_edit_tips_rec2)).setText(context.getString(R.string.talk_edit_tips_pay2));
        }
        return ad;
    }

    /**
     * Builds a rules overlay from the dialog_dashang layout. It is shown and not returned, so the
     * caller keeps no reference to it. Unlike most overlays here, back, an outside touch or
     * ivClose can all close it.
     */
    public static void createHongBaoRuleDialog(final Context context) {
        final AlertDialog ad = new AlertDialog.Builder(context, R.style.AppTheme_Fullscreen).create();
        ad.show();
        ad.setCanceledOnTouchOutside(true);
        ad.setCancelable(true);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_dashang);

        // dialogWindow is fetched again from the same dialog, and its size is set after the
        // content so the overlay fills the screen.
        Window dialogWindow = ad.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        window.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Builds a withdrawal success overlay tied to an Activity so its buttons can finish that
     * Activity. Both exits finish the activity. The check button first opens MoneyActivity with
     * MONEY_CURRENTITEM set to 1.
     */
    public static void createWithdrawalSuccessDialog(final Activity activity) {
        final AlertDialog ad = new AlertDialog.Builder(activity, R.style.AppTheme_Fullscreen).create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_withdraw_success);

        Window dialogWindow = ad.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        window.findViewById(R.id.ibColse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished along with the dialog, so closing the overlay also
                // leaves the screen beneath it.
                activity.finish();
                ad.dismiss();
            }
        });
        window.findViewById(R.id.btnCheckWithDrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MoneyActivity is started before the host finishes, so the money screen is the
                // next one shown.
                activity.startActivity(new Intent(activity, MoneyActivity.class).putExtra("MONEY_CURRENTITEM", 1));
                ad.dismiss();
                activity.finish();
            }
        });
    }

    /**
     * Builds a success overlay for a received red paper. Closing it opens MainActivity. The action
     * button dismisses, fetches share data for the current access token, and on success opens the
     * share popup. Network errors are only printed.
     */
    public static void createReceiveSuccessDialog(final Activity activity) {
        final AlertDialog ad = new AlertDialog.Builder(activity, R.style.AppTheme_Fullscreen).create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_receive_red_paper_success);

        Window dialogWindow = ad.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        window.findViewById(R.id.ibColse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MainActivity.class));
                ad.dismiss();
            }
        });
        window.findViewById(R.id.btnCheckWithDrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The request goes through RetrofitManager.httpRequest with a Subscriber, and the
                // body arrives in onNext as a raw JSON string.
                RetrofitManager.httpRequest(RetrofitManager.getService().getRedPapperShareInfo(UserInfoManager.getAccesstoken()), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // Any code other than 200 shows the response's message in a toast and
                            // stops there.
                            if (obj.getInt("code") != 200) {
                                MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // The four share fields are read with optString, so a missing
                                // field does not throw. A missing data object or code field does
                                // throw, and the catch below only prints it.
                                String title = obj.getJSONObject("data").optString("title");
                                String desc = obj.getJSONObject("data").optString("desc");
                                String imgUrl = obj.getJSONObject("data").optString("imgUrl");
                                String link = obj.getJSONObject("data").optString("link");
                                // Builds a fresh SocialShareManager for each response and fills in
                                // the title, image, description and link before the popup opens.
                                SocialShareManager socialManager = new SocialShareManager(activity);
                                socialManager.setTitle(title);
                                socialManager.setImageUrl(imgUrl);
                                socialManager.setContent(desc);
                                socialManager.setTargetUrl(link);
                                // Dismissing the share popup starts MainActivity.
                                socialManager.showPopwindow(false, new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        activity.startActivity(new Intent(activity, MainActivity.class));
                                    }
                                });
                                // A successful share shows a toast and starts MainActivity. A
                                // failed share only shows a toast, and a cancelled share does
                                // nothing here.
                                socialManager.setSnsPostListener(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        MyToast.showText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                                        activity.startActivity(new Intent(activity, MainActivity.class));
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        MyToast.showText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        }
        });
    }

    /**
     * Builds an upload success overlay. It is not cancelable and is not returned, so the close
     * button is the only way shown here to dismiss it. Dismissal always calls listener.close(), so
     * listener must not be null.
     */
    public static void createRankingUploadingImgDialog(final Activity activity, final RankingCloseListener listener) {
        final AlertDialog ad = new AlertDialog.Builder(activity, R.style.AppTheme_Fullscreen).create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_ranking_upload_img_success);

        Window dialogWindow = ad.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // The callback is attached to the dismiss listener rather than the button, so it runs on
        // dismissal whatever triggered it.
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.close();
            }
        });
        window.findViewById(R.id.ibColse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Builds a bottom action sheet for a bank card. When isSelect is false, a set-default row is
     * revealed. The unbind and set-default rows call their listener if it is non-null and then
     * dismiss, and cancel just dismisses. Outside touches and back also close the sheet without
     * any callback.
     */
    public static void createUnBindBandCardDialog(Context context, final View.OnClickListener listener, boolean isSelect, final View.OnClickListener defListener) {
        final AlertDialog ad = new AlertDialog.Builder(context, R.style.unbind_card_alpha).create();
        ad.show();
        ad.setCanceledOnTouchOutside(true);
        ad.setCancelable(true);
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_unbind_band_card);

        Window dialogWindow = ad.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Full width, content height and BOTTOM gravity pin the sheet to the bottom edge of the
        // screen.
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // The set-default row is made visible and given a listener only when the card is not
        // already selected.
        if (!isSelect) {
            TextView tvDefault = (TextView) window.findViewById(R.id.tv_set_default);
            tvDefault.setVisibility(View.VISIBLE);
            tvDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (defListener != null) {
                        defListener.onClick(v);
                    }
                    ad.dismiss();
                }
            });
        }
        window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        window.findViewById(R.id.tvUnBind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                ad.dismiss();
            }
        });
    }

    /**
     * 不带标题的通用Dialog
     * @param mContext
     * @param msg
     * @param btnLeftText
     * @param btnRightText
     * @param click
     * @return
     */
    public static Dialog createCommonNoTitleDialog(Context mContext, String msg, String btnLeftText, String btnRightText, final CommonDialogClickListener click) {

        // Built at 90% width and not cancelable, with neither button dismissing on its own, so the
        // caller must dismiss from sureClick or cancelClick. In this dialog the left button calls
        // sureClick and the right calls cancelClick.
        final Dialog dialog = new Dialog(mContext, R.style.wangDialog);
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view = View.inflate(mContext, R.layout.dialog_common_no_title, null);
        int w = (int) (dm.widthPixels * 0.9);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView btn_left = (TextView) view.findViewById(R.id.tv_dialog_buttom_left);
        TextView btn_right = (TextView) view.findViewById(R.id.tv_dialog_buttom_right);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_dialog_msg);

        // btnLeftText must be non-null because equals is called on it. Only this exact literal
        // switches the left button to the red selector and blue_purple text.
        if (btnLeftText.equals("打赏TA")) {
            btn_left.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_red_selector));
            btn_left.setTextColor(mContext.getResources().getColor(R.color.blue_purple));
        }

        tv_msg.setText(Html.fromHtml(msg));
        if (!TextUtils.isEmpty(btnLeftText)) {
            btn_left.setText(btnLeftText);
        }
        // A null right label gives a single-button dialog. The right button is hidden and the left
        // one shrinks to wrap its text, with 20 dp of padding on each side. A non-null empty right
        // label keeps the button and the layout's default text.
        if (btnRightText == null) {
            btn_right.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btn_left.setLayoutParams(layoutParams);
            btn_left.setPadding(DensityUtil.dip2px(mContext, 20), 0, DensityUtil.dip2px(mContext, 20), 0);
        } else {
            if (!TextUtils.isEmpty(btnRightText)) {
                btn_right.setText(btnRightText);
            }
        }

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.sureClick();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.cancelClick();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * 通用Dialog
     *
     * @param mContext   上下文
     * @param title      标题
     * @param msg        提示信息
     * @param click      dialog中按钮的点击事件
     * @param isCentern 是否是居中显示
     */
    public static Dialog createCommonDialog(Context mContext, String title, String msg, final CommonDialogClickListener click, boolean isCentern) {
        // Uses the same 90% width and non-cancelable setup as the no-title dialog, but here the
        // left button calls cancelClick and the right calls sureClick. Again, neither button
        // dismisses the dialog.
        final Dialog dialog = new Dialog(mContext, R.style.wangDialog);
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view = View.inflate(mContext, R.layout.dialog_common, null);
        int w = (int) (dm.widthPixels * 0.9);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView btn_left = (TextView) view.findViewById(R.id.tv_dialog_buttom_left);
        TextView btn_right = (TextView) view.findViewById(R.id.tv_dialog_buttom_right);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_tiltle);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        TextView tv_center_msg = (TextView) view.findViewById(R.id.tv_dialog_center_msg);
        // An empty or null title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }
        // The layout has two message views. isCentern picks which one gets the HTML-parsed text
        // and hides the other, so only one is visible.
        if (isCentern) {
            tv_center_msg.setText(Html.fromHtml(msg));
            tv_msg.setVisibility(View.GONE);
            tv_center_msg.setVisibility(View.VISIBLE);
        } else {
            tv_msg.setText(Html.fromHtml(msg));
            tv_center_msg.setVisibility(View.GONE);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.cancelClick();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.sureClick();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Builds a match tips prompt at 90% width. The message is the dialog_match_tips string
     * resource with count filled in, parsed as HTML.
     */
    public static Dialog createMyMatchTipsDialog(final Context mContext, final int count) {
        final Dialog dialog = new Dialog(mContext, R.style.wangDialog);
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view = View.inflate(mContext, R.layout.dialog_match_tips, null);
        int w = (int) (dm.widthPixels * 0.9);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView btn_right = (TextView) view.findViewById(R.id.tv_dialog_buttom_right);
        TextView btn_left = (TextView) view.findViewById(R.id.tv_dialog_buttom_left);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        // Concatenation turns count into a String before formatting, so the resource's placeholder
        // receives text; for example, 3 becomes the string 3.
        tv_msg.setText(Html.fromHtml(mContext.getString(R.string.dialog_match_tips, "" + count)));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens MainActivity with pei_success set to true and then
                // dismisses; the left button only dismisses.
                mContext.startActivity(new Intent(mContext, MainActivity.class).putExtra("pei_success", true));
                dialog.dismiss();
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Callbacks from createPostDialog. Each runs after the matching creation activity has been
     * started and before the picker is dismissed.
     */
    public interface OnCreatePostClickListener {
        void onCreateRecordClickListener();

        void oncCreateTextClickListener();
    }

    /**
     * 通用Dialog按钮点击事件
     */
    public interface CommonDialogClickListener {
        /**
         * createCommonNoTitleDialog wires sureClick to the left button, while createCommonDialog
         * wires it to the right. Neither dialog dismisses itself, so implementations own the
         * dismissal.
         */
        void sureClick();

        /**
         * Gets the opposite button from sureClick in each of the two dialogs.
         */
        void cancelClick();
    }

    /**
     * Single hook called from the upload overlay's dismiss listener.
     */
    public interface RankingCloseListener{
        void close();
    }
}
