/*
 * Shows the child items of one interest group, passed in by the caller, with checked items listed
 * first, through AddInterestAdapter, and hands the list back as the result. The caller supplies
 * the list, a title and a position under the INTEREST_ keys. Leaving by the left title button or
 * the back key both go through returnData, which returns RESULT_OK with the list and echoes the
 * position back, or -1 if it was absent.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.AddInterestAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Interest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Project:wangwangpei
 * Package:com.garravex.wangwangpei.activities
 * Description: 添加标签列表
 */
public class AddInterestActivity
        extends BaseActivity
{

    /**
     * Echoed back unchanged so the caller can tell which group the returned list belongs to.
     */
    public static final String INTEREST_POSITION = "INTEREST_POSITION";

    public static final String INTEREST_NAME = "INTEREST_NAME";

    public static final String INTEREST_CHILD_LIST = "INTEREST_CHILD_LIST";

    private ListView listView;

    private AddInterestAdapter adapter;

    private List<Interest.InterestChild> childList;

    private boolean[] checkArr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_interest);


        // Required extra: without it tempList is null and the size() call below throws.
        List<Interest.InterestChild> tempList = (List<Interest.InterestChild>) getIntent().getSerializableExtra(INTEREST_CHILD_LIST);

        List<Interest.InterestChild> unCheckList = new ArrayList<Interest.InterestChild>();

        childList = new ArrayList<Interest.InterestChild>();

        checkArr = new boolean[tempList.size()];

        // checked items first, then the unchecked ones
        for (int i = 0; i < tempList.size(); i++)
        {
            // Each item's tips flag mirrors its checked state, and order within each group is
            // kept; for example, [A unchecked, B checked, C checked] becomes [B, C, A] with tips
            // shown on B and C.
            if (tempList.get(i).getChecked())
            {
                tempList.get(i).setTipsShow(true);
                childList.add(tempList.get(i));
            }
            else
            {
                unCheckList.add(tempList.get(i));
                tempList.get(i).setTipsShow(false);
            }
        }

        childList.addAll(unCheckList);

        initView();
    }

    private void initView()
    {
        setCenter(getIntent().getStringExtra(INTEREST_NAME));

        setLeftBtn("");
        // Routes the back button into onClick, which returns the data.
        btnLeft.setOnClickListener(this);

        setRightBtn("");

        listView = (ListView) findViewById(R.id.lv_add_interest);
        // The adapter and returnData use the same childList instance.
        adapter = new AddInterestAdapter(this, childList);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_title_left:
                returnData();
                break;
        }

    }

    private void returnData()
    {
        Intent intent = new Intent();
        // The list goes back in the reordered order, not the caller's order; the cast works
        // because childList is an ArrayList.
        intent.putExtra(INTEREST_CHILD_LIST, (Serializable) childList);
        intent.putExtra(INTEREST_POSITION, getIntent().getIntExtra(INTEREST_POSITION, -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * super is not called, so the screen finishes only through returnData and the result is always
     * set first.
     */
    @Override
    public void onBackPressed()
    {
        returnData();
    }
}
