/*
 * Builds a chat-style input bar with a text box, a send button and an emoji panel, and places it
 * in a given container. The icon button switches between soft-keyboard mode and emoji-panel mode.
 * The flag isKeybroad and the panel's visibility together decide the current mode, and the touch
 * and focus listeners on the text box return the bar to keyboard mode. The height of the soft
 * keyboard is estimated once and reused as the emoji panel's height. The send button passes the
 * current text to the registered OnSendClickListener.
 */
package com.garravex.wangwangpei.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.Tools;
import com.garravex.wangwangpei.widget.faceUtil.FaceRelativeLayout;

/**
 * <p>
 * 封装表情布局
 */
public class EditLayout {
    private LinearLayout editLayout;
    private ImageView ivKeyBoard;
    private TextView ibSend;
    public FaceRelativeLayout faceLayout;
    private Context context;
    private OnSendClickListener onSendClickListener;
    private EditText editText;
    private int editTextLayoutId;
    private int id;
    /**
     * True in keyboard mode. It turns false when the icon opens the emoji panel, and back to true
     * on the next icon click that hides the panel, on a touch of the text box, or when the box
     * gains focus.
     */
    private boolean isKeybroad = true;
    /**
     * Cached panel height in pixels. Zero means it has not been measured or the measurement came
     * out non-positive, so the next icon click measures again.
     */
    private int keyBoardHeight = 0;
    private FrameLayout frameLayout;


    /**
     * 适用于Activity中的构造
     *
     * @param context
     * @param id
     */
    public EditLayout(Activity context, int id) {
        // The id names a ViewGroup in this Activity's layout; initView adds the inflated bar to
        // it.
        this.context = context;
        this.id = id;
        initView(0);
    }

    /**
     * 使用自定义输入布局的构造
     *
     * @param context
     * @param id
     */
    public EditLayout(Context context, int id, int editTextLayoutId) {
        // No frameLayout is set here, so initView casts context to Activity to look up the
        // container by id; the context must be an Activity.
        this.context = context;
        this.id = id;
        initView(editTextLayoutId);
    }

    /**
     * Attaches the bar to the given FrameLayout instead of a container found by id. frameLayout is
     * assigned before initView because initView chooses the parent from it.
     */
    public EditLayout(Context context, FrameLayout frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;
        initView(0);
    }

    public LinearLayout getView() {
        return editLayout;
    }

    private void initView(int editTextLayoutId) {
        // Zero selects the default layout_edit. A custom layout must contain the ids looked up
        // below, and llEdit for the height measurement, or later calls hit null views.
        if (editTextLayoutId == 0) {
            editLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_edit, null);
        } else {
            editLayout = (LinearLayout) LayoutInflater.from(context).inflate(editTextLayoutId, null);
        }
        editText = (EditText) editLayout.findViewById(R.id.etMessage);
        ivKeyBoard = (ImageView) editLayout.findViewById(R.id.ivKeyBoard);
        ibSend = (TextView) editLayout.findViewById(R.id.ibSend);
        faceLayout = (FaceRelativeLayout) editLayout.findViewById(R.id.faceRelativeLayout);
        // Here the argument equals this.editText, so the replace branch in setEditText is skipped
        // and only the panel binding and listeners are installed.
        setEditText(editText);
        if (frameLayout == null)
            ((ViewGroup) ((Activity) context).findViewById(id)).addView(editLayout);
        else
            frameLayout.addView(editLayout);
        ivKeyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch switches from keyboard mode to the emoji panel. Every other case
                // either reopens a hidden panel or returns to the keyboard.
                if (isKeybroad && faceLayout.getVisibility() == View.GONE) {
                    // The keyboard height is estimated as the space below the bar. For example, a
                    // 1920 px display, a bar top at y=1000 and an llEdit height of 120 give 800 px
                    // for the panel.
                    if (keyBoardHeight == 0) {
                        int[] location = new int[2];
                        editLayout.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        WindowManager wm = (WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE);
                        int height = wm.getDefaultDisplay().getHeight();
                        int llHeight = editLayout.findViewById(R.id.llEdit).getHeight();
                        keyBoardHeight = height - y - llHeight;
                        MyLog.i("keyBoardHeight", keyBoardHeight + "");
                        if (keyBoardHeight > 0) {
                            faceLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeight));
                        } else {
                            keyBoardHeight = 0;
                        }
                    }
                    MyLog.i("keyBroadHeight", keyBoardHeight + "");
                    ivKeyBoard.setImageResource(R.drawable.icon_keybroad);
                    // The panel is shown 100 ms after the hide request rather than at once.
                    Tools.hideKeyBoard(context, editText);
                    faceLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivKeyBoard.setVisibility(View.VISIBLE);
                            setFaceLayouVisibility(View.VISIBLE);
                        }
                    }, 100);
                    isKeybroad = false;
                } else {
                    // In emoji mode with the panel hidden, a click only reopens the panel.
                    // Otherwise it hides the panel, restores the emoji icon and shows the keyboard
                    // after 100 ms.
                    if (faceLayout.getVisibility() == View.GONE) {
                        setFaceLayouVisibility(View.VISIBLE);
                    } else {
                        ivKeyBoard.setImageResource(R.drawable.icon_emoji);
                        setFaceLayouVisibility(View.GONE);
                        faceLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivKeyBoard.setVisibility(View.VISIBLE);
                                Tools.showKeyBoard(context, editText);
                            }
                        }, 100);
                        isKeybroad = true;
                    }
                }
            }
        });
        ibSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when no listener is registered. Empty text is still passed on.
                if (onSendClickListener != null && editText != null) {
                    onSendClickListener.onSendClickListener(editText.getText().toString());
                }
            }
        });
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    public String getEditTextStr() {
        return editText != null ? editText.getText().toString() : null;
    }

    public ImageView getChangeButton() {
        return ivKeyBoard;
    }

    /**
     * Replaces the input box with another EditText. A different box makes the old one INVISIBLE,
     * so it keeps its space, and hides the send button. The emoji panel is then bound to the new
     * box.
     */
    public void setEditText(EditText editText) {
        if (this.editText != editText) {
            this.editText.setVisibility(View.INVISIBLE);
            ibSend.setVisibility(View.GONE);
        }
        this.editText = editText;
        bindEditText(this.editText);
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box in emoji mode hides the panel and returns to keyboard mode.
                // Returning false lets the EditText handle the touch normally, so it still takes
                // focus and the cursor.
                if (isKeybroad && faceLayout.getVisibility() != View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                } else if (!isKeybroad) {
                    faceLayout.setVisibility(View.GONE);
                    ivKeyBoard.setImageResource(R.drawable.icon_emoji);
                    isKeybroad = true;
                }
                return false;
            }
        });
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus matters. It forces keyboard mode, makes the bar visible and
                // hides the panel.
                if (hasFocus == true) {
                    isKeybroad = true;
                    editLayout.setVisibility(View.VISIBLE);
                    setFaceLayouVisibility(View.GONE);
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 点击编辑框外的时候是否要收起
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when v is an EditText and the touch lies outside both v and the whole
        // bar. A non-EditText or null v gives false.
        if (v != null && (v instanceof EditText)) {
            int location[] = {0, 0};//获取当前edittext的左上角坐标
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            MyLog.i("event.getX()", "" + event.getX());
            MyLog.i("event.getY()", "" + event.getY());
            // The comparisons are strict, so a touch exactly on an edge counts as outside. The
            // event's getX/getY are compared with v's window coordinates.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // The second check uses the bar's screen position. A touch on the send button or
                // emoji panel therefore keeps the keyboard open.
                int[] editLoc = new int[2];
                editLayout.getLocationOnScreen(editLoc);
                int editLeft = editLoc[0];
                int editTop = editLoc[1];
                int editBottom = editTop + editLayout.getHeight();
                int editBight = editLeft + editLayout.getWidth();
                MyLog.i("editLeft", "" + editLeft);
                MyLog.i("editTop", "" + editTop);
                MyLog.i("editBottom", "" + editBottom);
                MyLog.i("editBight", "" + editBight);
                if (event.getX() > editLeft && event.getX() < editBight
                        && event.getY() > editTop && event.getY() < editBottom) {
                    // 如果点击的是编辑框，则不能隐藏
                    MyLog.i("false", "false");
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置ivKeyBoard是否显示
     */
    public void setIvShow(boolean isShow) {
        ivKeyBoard.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    public void setFaceLayouVisibility(int visibility) {
        faceLayout.setVisibility(visibility);
    }

    /**
     * 绑定editText
     **/
    private void bindEditText(EditText editText) {
        faceLayout.setEtMessage(editText);
    }


    /**
     * Called by the send button with the box text at the moment of the click.
     */
    public interface OnSendClickListener {
        public void onSendClickListener(String editString);

    }

}
