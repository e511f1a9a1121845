/*
 * Builds a seven-column grid of faces from a table of code points plus one delete cell, and feeds
 * taps into the EditText given to setEtMessage. A face replaces the current selection, or is
 * inserted at the cursor; the delete cell sends a backspace key press so the EditText handles it
 * like the hardware key. Taps before an EditText is set do nothing.
 */
package com.garravex.wangwangpei.widget.faceUtil;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.wangwangpei.util.DensityUtil;

/**
 * 表情面板: a grid of emoji that types into the bound EditText; the last cell deletes.
 */
public class FaceRelativeLayout extends RelativeLayout {

    /**
     * Code points turned into strings in init; the delete cell follows them, so its grid index
     * equals FACES.length.
     */
    private static final int[] FACES = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
            0x1F609, 0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F612,
            0x1F613, 0x1F614, 0x1F618, 0x1F61A, 0x1F61C, 0x1F61D, 0x1F61E,
            0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F625, 0x1F628, 0x1F62A,
            0x1F62D, 0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F637, 0x1F44D,
            0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F339, 0x1F389
    };
    private static final String DELETE = "\u232B";

    private EditText etMessage;

    public FaceRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // One slot more than FACES for the delete cell.
        final String[] items = new String[FACES.length + 1];
        for (int i = 0; i < FACES.length; i++) {
            // Character.toChars gives two chars for code points above U+FFFF, so a face string may
            // be two chars long.
            items[i] = new String(Character.toChars(FACES[i]));
        }
        items[FACES.length] = DELETE;
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        int padding = DensityUtil.dip2px(context, 8);
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                // The single-argument setTextSize is in scaled pixels.
                tv.setTextSize(22);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (etMessage == null) {
                    return;
                }
                if (position == FACES.length) {
                    // A down and an up event, the same as one real key press.
                    etMessage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    etMessage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    Editable text = etMessage.getText();
                    // A selection of -1, meaning none, is clamped to 0 so the face goes at the
                    // start.
                    int start = Math.max(etMessage.getSelectionStart(), 0);
                    int end = Math.max(etMessage.getSelectionEnd(), 0);
                    // Start can exceed end after a backward selection; e.g. start 5 and end 2
                    // replace chars 2 to 5.
                    text.replace(Math.min(start, end), Math.max(start, end), items[position]);
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The EditText the faces are typed into.
     */
    public void setEtMessage(EditText etMessage) {
        this.etMessage = etMessage;
    }
}
