/*
 * Bottom-anchored picker dialog. The constructor shows the dialog, loads a JSON list of key/value
 * options from an asset file, and puts the options on a non-cyclic wheel. The inner Whell owns the
 * option list and the WheelView, and ListWheelAdapter renders each Data by its value text. Callers
 * can preselect a row by key with setCurrentItem or by text with setCurrentIndex. The OK and
 * cancel buttons both hand the currently selected Data to the ClickListener.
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
import com.garravex.wangwangpei.widget.wheelview.adapter.AbstractWheelTextAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WheelDialog extends Dialog {
	private ClickListener clickListener;
	private Whell whell;
	private Context context;
	//婚恋状态
	public static final String RELATIONSHIP_STATUS = "relationship_status.txt";
	public static final String OPPOSITE_IMPORTANT = "opposite_important.txt";
	public static final String SEX_COMPLEX = "sex_complex.txt";
	public static final String LIVE_TOGETHER = "live_together.txt";
	//家中兄弟姐妹
	public static final String BROTHERS = "brothers.txt";
	public static final String ALONG_WAY = "along_way.txt";
	public static final String WHETHER_PARENTS_LIVE = "whether_parents_live.txt";
	public static final String MATE_CHOICE = "mate_choice.txt";
	public static final String MEMORIAL_HOLIDAY = "memorial_holiday.txt";
	public static final String BCHARACTER = "bcharacter.txt";
	public static final String IS_DRINKING = "is_drinking.txt";
	public static final String IS_SMOKING = "is_smoking.txt";
	//父母身心状况
	public static final String PARENTS_HEALTH = "parents_health.txt";
	//父母经济状况
	public static final String PARENTS_ECONOMIC = "parents_economic.txt";
	//来自什么样的家庭
	public static final String FAMILY_CONSTELLATION = "family_constellation.txt";
	//家务经营之道
	public static final String HOUSEWORK = "housework.txt";
	//日常生活习惯
	public static final String DAILY_ROUTINE = "daily_routine.txt";
	public static final String IS_MOTHER_BOY = "is_mother_boy.txt";
	//对性观念
	public static final String PREMARITAL_SEX = "premarital_sex.txt";
	public static final String DATING = "dating.txt";
	/**
	 * Each constant names an asset file to pass as txtName. File and constant names do not always
	 * match: AGE maps to age_link.txt and BANK_CARD maps to card.txt.
	 */
	public static final String AGE = "age_link.txt";
	public static final String WHEN_MARRY = "when_marry.txt";
	//对婚礼形式的态度
	public static final String WEDDING_FORM = "wedding_form.txt";
	public static final String LOVE_TIMES = "love_times.txt";
	public static final String MARRIAGE = "marriage.txt";
	public static final String PROPERTY_MANAGEMENT = "property_management.txt";
	public static final String COUGAR_LOVE = "cougar_love.txt";
	public static final String GIRLFRIENDS_NUM = "girlfriends_num.txt";
	public static final String CART_SITUATION = "cart_situation.txt";
	// 购房状况
	public static final String HOUSING_SITUATION = "housing_situation.txt";
	public static final String BWH_B = "bwh_b.txt";
	public static final String BWH_H = "bwh_h.txt";
	public static final String BWH_W = "bwh_w.txt";
	public static final String COOKING = "cooking.txt";
	public static final String MONTHLY_INCOME = "monthly_income.txt";
	public static final String ONE_NIGHT_STAND = "one_night_stand.txt";
	public static final String LOOK_MOBILE = "look_mobile.txt";
	public static final String SATISFIED_PARTS = "satisfied_parts.txt";
	public static final String EX_RELATION = "ex_relation.txt";
	public static final String DIPLOMA = "diploma.txt";
	public static final String NATION = "nation.txt";
	public static final String FAITH = "faith.txt";
	public static final String LANGUAGE = "language.txt";
	public static final String LOOKS = "looks.txt";
	public static final String BLOOD_TYPE = "blood_type.txt";
	public static final String BODY_TYPE = "body_type.txt";
	public static final String COMPANY_NATURE = "company_nature.txt";
	public static final String MOTHER_OCCUPATION = "mother_occupation.txt";
	public static final String FATHER_OCCUPATION = "father_occupation.txt";
	public static final String BANK_CARD = "card.txt";
	public static final String WANT_CHILD = "want_child.txt";
	public static final String CONSTELLATION= "constellation.txt";
	public static final String STATURE = "stature.txt";
	public static final String WEIGHT = "weight.txt";
	public static final String JOB = "jobs.txt";

	public WheelDialog(Context context,String txtName, ClickListener clickListener) {
        super(context, R.style.bottomActStyle);
		this.context = context;
        // show() runs first, so the dialog is already visible when the constructor returns. The
        // window is then sized to full width and wrapped height, given its layout, and pinned to
        // the bottom.
        show();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		View view = View.inflate(context, R.layout.dialog_job_wheel, null);
		view.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither button dismisses the dialog; closing it after a choice is left to the
				// ClickListener.
				clickListener.successClick(getData());
			}
		});
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel also passes the current selection rather than null.
				clickListener.cancelClick(getData());
			}
		});
		window.setAttributes(lp);
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		// This must run after setContentView, because Whell looks up its FrameLayout container
		// inside the window's content.
		setDialogView(window,txtName);
	}

	private void setDialogView(final Window window,String txtName) {
		// The change listener given here does nothing, so the selection is read only on demand
		// through getData.
		whell = new Whell(context, (FrameLayout)window.findViewById(R.id.wheelView), new OnChangeListener() {
			@Override
			public void onChange(Data value) {
			}
		}, txtName);
	}

	public void setCurrentItem(int id) {
		// Keys of 0 or below select the first row. Otherwise indexOf relies on Data.equals, which
		// compares keys only. With keys [1, 2, 5], id 5 gives index 2, while id 3 gives -1 and
		// leaves the wheel where it was.
		int index = id <= 0?0:whell.values.indexOf(new Data(id));
		if(index != -1){
			whell.setCurrentItem(index);
		}
	}

	/**
	 * Selects the first row whose display text equals value exactly. A null value or no match
	 * leaves the selection unchanged.
	 */
	public void setCurrentIndex(String value) {
		if(value != null){
			for (int i = 0;i< whell.values.size();i++){
				if(whell.values.get(i).getValue().equals(value)){
					whell.setCurrentItem(i);
					return;
				}
			}
		}
	}

	/**
	 * Returns the Data object stored in the option list for the wheel's current row, not a copy.
	 */
	public Data getData() {
		return whell.getCurrentItem();
	}

	public interface ClickListener {
		void cancelClick(Data data);

		void successClick(Data data);
	}

	/**
	 * One option row. Gson fills key and value from the asset's JSON objects by field name.
	 */
	public static class Data {

		private int key;
		private String value;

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

		/**
		 * Equality and hash use key only, so two rows with the same key but different text count
		 * as equal. setCurrentItem depends on this to find a row from a bare key.
		 */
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

	/**
	 * Holds the parsed options and the WheelView. Indexes in values line up with wheel positions,
	 * which getCurrentItem and the change listener rely on.
	 */
	private class Whell {
		WheelView ageView;
		private OnChangeListener onChangeListener;

		private ListWheelAdapter<Data> adapter;
		private View view;
		public ArrayList<Data> values;

		private Context context;

		public Whell(Context context,FrameLayout view, OnChangeListener onChangeListener,String txtName) {
			this.context = context;
			this.view = view;
			this.onChangeListener = onChangeListener;
			// Inflates the wheel layout into the container before initView searches it for
			// R.id.wheel_age.
			view.addView(LayoutInflater.from(context).inflate(R.layout.layout_wheel_age, null));
			Gson gson = new Gson();
			try {
				// Expects the asset to hold a JSON array of objects with key and value fields. On
				// a parse or read error the stack trace is only printed and values is not
				// assigned.
				values = gson.fromJson(convertStreamToString(context.getResources().getAssets().open(txtName)),new TypeToken<ArrayList<Data>>(){}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			initView();
		}

		private void initView() {
			ageView = (WheelView)view.findViewById(R.id.wheel_age);
			adapter = new ListWheelAdapter<Data>(context,values);
			ageView.setViewAdapter(adapter);
			// Non-cyclic, so scrolling stops at the first and last option instead of wrapping
			// around.
			ageView.setCyclic(false);
			ageView.addChangingListener(onValueChangedListener);
		}

		public Data getCurrentItem(){
			return  values.get(ageView.getCurrentItem());
		}

		public void setCurrentItem(int index){
			ageView.setCurrentItem(index);
		}

		/**
		 * Forwards the Data at the wheel's new position to the dialog-level OnChangeListener when
		 * one is set.
		 */
		private OnWheelChangedListener onValueChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (onChangeListener != null) {
					onChangeListener.onChange(values.get(newValue));
				}
			}
		};

		public void setOnChangeListener(OnChangeListener onChangeListener) {
			this.onChangeListener = onChangeListener;
		}
		/**
		 * Reads the whole stream line by line using the platform default charset. Line breaks are
		 * dropped, which JSON parsing tolerates, and the stream is closed even when a read fails.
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

		public ListWheelAdapter<Data> getAdapter() {
			return adapter;
		}
	}


	public interface OnChangeListener {
		void onChange(Data value);
	}

	public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {
		private List<T> list = new ArrayList<T>();

		public ListWheelAdapter(Context context, List<T> list) {
			super(context);
			this.list = list;
		}

		@Override
		public CharSequence getItemText(int index) {
			// Indexes outside 0..size-1 yield null. CharSequence items are shown as they are, Data
			// items by their value text, and anything else by toString().
			CharSequence ret = null;
			if (index >= 0 && index < list.size()) {
				T item = list.get(index);
				if (item instanceof CharSequence) {
					ret = (CharSequence) item;
				} else if (item instanceof Data) {
					ret = ((Data) item).getValue();
				} else {
					ret = item.toString();
				}
			}
			return ret;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}
	}

}
