/*
 * Shows a bottom-anchored dialog with two linked wheels filled from a JSON asset of key/value
 * entries, where the second wheel offers only the entries that come after the first wheel's
 * choice. The constructor sets up the window and hands the wheel frame to the inner Wheel, which
 * parses the asset, fills both wheels and keeps the current pair in firstSelect and secondSelect.
 * Moving the first wheel rebuilds the second wheel's list and resets it to its top entry. Both
 * buttons report the current pair through ClickListener, and setCurrentItem preselects a pair by
 * key.
 */
package com.garravex.wangwangpei.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.wheelview.OnWheelChangedListener;
import com.garravex.wangwangpei.widget.wheelview.WheelView;
import com.garravex.wangwangpei.widget.wheelview.adapter.ListWheelAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LinkWheelDialog extends Dialog {
    private Context context;

    /**
     * Asset file names for the txtName argument; each file must hold a JSON array that Gson can
     * map to a list of Data.
     */
    public static final String DIPLOMA = "diploma_link.txt";//学历
    public static final String MONTHLY_INCOME = "monthly_income_link.txt";//收入
    public static final String AGE = "age_link.txt";//年龄
    public static final String STATURE = "stature_link.txt";//身高

    /**
     * Both callbacks receive the current pair; neither button handler dismisses the dialog.
     */
    public interface ClickListener {
        void successClick(Data dataone, Data datatwe);

        void cancelClick(Data dataone, Data datatwe);
    }

    public LinkWheelDialog(Context context, String txtName, final ClickListener clickListener) {
        super(context, R.style.bottomActStyle);
        this.context = context;

        // show() runs before the content is set, so the window exists when its attributes, content
        // and gravity are applied below, and the wheels are built last, once the layout holding
        // R.id.wheelView is in the window.
        this.show();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        final Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View view = View.inflate(context, R.layout.dialog_job_wheel, null);

        view.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.successClick(getFirstData(), getSecondtData());
            }
        });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.cancelClick(getFirstData(), getSecondtData());
            }
        });
        window.setAttributes(lp);
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        setDialogView(window, txtName);
    }

    /**
     * Assigned by setDialogView during construction, so the getters and setCurrentItem can rely on
     * it afterwards.
     */
    private Wheel whell;

    private void setDialogView(Window window, String txtName) {
        // The scroll callback does nothing; the pair is read from Wheel's fields when a button is
        // pressed.
        whell = new Wheel(context, (FrameLayout) window.findViewById(R.id.wheelView), txtName, new OnScrolledListener() {
            @Override
            public void selected(Data dataone, Data datatwe) {

            }
        });
    }


    /**
     * Ids are Data keys, not positions: indexOf matches on key alone, so an unknown key, or -1 for
     * either id, falls back to the top entry. The second key is searched in the current
     * second_link, and the result is a position in that sub-list; with keys 10,20,30,40 and
     * second_link 30,40, key 40 gives position 1.
     */
    public void setCurrentItem(int frist_id, int second_id) {
        if (frist_id != -1 && second_id != -1) {
            int first = whell.datas.indexOf(new Data(frist_id));
            if (first == -1) {
                first = 0;
            }
            whell.first_wv.setCurrentItem(first);
            int second = whell.second_link.indexOf(new Data(second_id));
            if (second == -1) {
                second = 0;
            }
            whell.second_wv.setCurrentItem(second);
        } else {
            whell.first_wv.setCurrentItem(0);
            whell.second_wv.setCurrentItem(0);
        }
    }


    public Data getFirstData() {
        return whell.firstSelect;
    }

    public Data getSecondtData() {
        return whell.secondSelect;
    }


    /**
     * Holds the two wheel views; datas is the full parsed list, first_link a copy shown by the
     * first wheel, and second_link the tail currently shown by the second wheel.
     */
    public class Wheel {
        private Data firstSelect;
        private Data secondSelect;

        Context context;

        private List<Data> first_link;

        public List<Data> datas;

        private List<Data> second_link;

        private WheelView first_wv;
        private WheelView second_wv;

        private View view;

        private OnScrolledListener listener;


        public Wheel(Context context, FrameLayout view, String txtName, OnScrolledListener listener) {
            this.context = context;
            this.listener = listener;
            this.view = LayoutInflater.from(context).inflate(R.layout.layout_wheel_city, null);
            view.addView(this.view);
            initCityPicker(txtName);
        }

        private void initCityPicker(String txtName) {
            first_wv = (WheelView) view.findViewById(R.id.wheel_zone_province);
            first_wv.setCyclic(false);
            second_wv = (WheelView) view.findViewById(R.id.wheel_zone_city);
            second_wv.setCyclic(false);

            Gson gson = new Gson();
            try {
                // The asset is read whole into one string and parsed as a list; syntax and read
                // errors are only printed.
                datas = gson.fromJson(convertStreamToString(context.getResources().getAssets().open(txtName)), new TypeToken<List<Data>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            first_link = new ArrayList<>();
            first_link.addAll(datas);

            first_wv.setViewAdapter(new DataAdapter(context, first_link), Gravity.CENTER);
            first_wv.setCurrentItem(0);
            // Both selections start at the top entries, and the second list starts as every entry
            // after the first, so datas needs at least two entries for second_link.get(0) to
            // succeed.
            firstSelect = first_link.get(0);

            second_link = getDatas(0);
            second_wv.setViewAdapter(new DataAdapter(context, second_link), Gravity.CENTER);
            second_wv.setCurrentItem(0);
            secondSelect = second_link.get(0);

            // Each move gives the second wheel a fresh adapter over the entries after the new
            // position and returns it to the top; when none follow, secondSelect becomes a
            // placeholder Data with key -1 and no value.
            first_wv.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    second_link = getDatas(newValue);
                    second_wv.setViewAdapter(new DataAdapter(context, second_link), Gravity.CENTER);
                    second_wv.setCurrentItem(0);
                    if (second_link.size() > 0) {
                        secondSelect = second_link.get(0);
                    } else {
                        secondSelect = new Data(-1);
                    }

                    firstSelect = first_link.get(newValue);
                    listener.selected(firstSelect, secondSelect);
                }
            });

            second_wv.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // newValue is a position within the current second_link, which is why that
                    // list is rebuilt whenever the first wheel moves.
                    secondSelect = second_link.get(newValue);
                    listener.selected(firstSelect, secondSelect);
                }
            });
        }


        /**
         * Returns a subList view of datas, not a copy; with 5 entries, position 1 gives entries 2
         * to 4 and position 4 gives an empty list.
         */
        private List<Data> getDatas(int position) {
            return (position + 1) < datas.size() ? datas.subList(position + 1, datas.size()) : new ArrayList<Data>();
        }

        public void setListener(OnScrolledListener listener) {
            this.listener = listener;
        }


        /**
         * wheel适配器
         */
        class DataAdapter extends ListWheelAdapter<Data> {

            private List<Data> items;

            public DataAdapter(Context context, List<Data> objects) {
                super(context, objects);
                this.items = objects;
            }

            @Override
            public CharSequence getItemText(int index) {
                return items.get(index).getValue();
            }
        }


        /**
         * Joins lines without their terminators, which JSON tolerates, reads with the platform
         * default charset and closes the stream in finally whether or not reading fails.
         */
        public String convertStreamToString(InputStream is) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

    }


    /**
     * One JSON entry; equals and hashCode use key only, so new Data(id) serves as a search probe
     * in indexOf.
     */
    public static class Data {
        private String value;

        private int key;

        public Data(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Data data = (Data) o;

            return key == data.key;

        }

        @Override
        public int hashCode() {
            return key;
        }
    }

    public interface OnScrolledListener {
        void selected(Data dataone, Data datatwe);
    }

}
