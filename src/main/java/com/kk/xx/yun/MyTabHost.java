/*
 * Builds a horizontal row of text tabs from a list of names, each tab a vertical pair of a label
 * and a 2dp underline, and styles the selected tab apart from the rest. setNameList must run
 * first, because selection walks child views by index and treats child j as the item built for
 * name j. Clicks and both public setters go through selectTab, which restyles every tab, stores
 * the position and, when asked, notifies the registered listener.
 */
package com.kk.xx.yun;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MyTabHost extends LinearLayout {

    private Context context;
    public MyTabHost(Context context) {
        super(context);
        this.context = context;
    }

    public MyTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private ArrayList<String> nameList = new ArrayList<String>();
    public void setNameList(ArrayList<String> nameList)
    {
        this.nameList = nameList;

        // Tab 0 starts selected, matching the initial selectPos of 0, so the styling and the field
        // agree before any click.
        for(int i=0;i<nameList.size();++i)
        {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            TextView line = new TextView(context);
            // The underline spans the item's width at 2dp tall, and only its color marks
            // selection.
            line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 2)));
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only tabs after the first get a 15dp left margin, so three tabs sit 15dp apart with
            // no gap before the first.
            if(i == 0) {
                p.setMargins(0, 0, 0, 0);
            }else
            {
                p.setMargins(DimenUtils.dpToPx(context, 15), 0, 0, 0);
            }
            item.setLayoutParams(p);

            tv.setText(nameList.get(i));

            if(i == 0) {
                tv.setTextColor(context.getResources().getColor(R.color.tab_select));
                line.setBackgroundColor(context.getResources().getColor(R.color.tab_select));
            }else {
                tv.setTextColor(context.getResources().getColor(R.color.tab_normal));
                line.setBackgroundResource(android.R.color.transparent);
            }

            // Only the label gets the click listener; tapping the underline does nothing.
            bindTabClick(tv, i);
            item.addView(tv);
            item.addView(line);
            addView(item);
        }
    }

    /**
     * Right after setNameList, setSelectPos(0) does nothing and fires no callback, because
     * selectPos already equals 0.
     */
    public void setSelectPos(int selectPos) {
        selectTab(selectPos, true);
    }
    public void setSelectPosNotCallTabChangeListener(int selectPos) {
        selectTab(selectPos, false);
    }

    private void bindTabClick(TextView tv, final int idx){
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(idx, true);
            }
        });
    }

    private void selectTab(int i, boolean needCallBack)
    {
        // Reselecting the current tab returns here, with no restyle and no callback.
        if(selectPos == i)
        {
            return;
        }
        for(int j=0;j<nameList.size();++j)
        {
            // With three tabs and i = 1, tab 1 gets the select color on text and underline, tabs 0
            // and 2 get normal text and a transparent underline, and selectPos becomes 1.
            LinearLayout item = (LinearLayout) getChildAt(j);
            TextView tv = (TextView) item.getChildAt(0);
            View line = item.getChildAt(1);
            if(j == i) {
                tv.setTextColor(context.getResources().getColor(R.color.tab_select));
                line.setBackgroundColor(context.getResources().getColor(R.color.tab_select));
            }else {
                tv.setTextColor(context.getResources().getColor(R.color.tab_normal));
                line.setBackgroundResource(android.R.color.transparent);
            }
        }
        selectPos = i;
        // The callback runs after selectPos is stored, so a listener calling getSelectPos sees the
        // new position.
        if(tabItemClickListener != null && needCallBack)
        {
            tabItemClickListener.onTabSelected(i);
        }
    }

    private int selectPos = 0;

    public interface TabItemClickListener
    {
        void onTabSelected(int pos);
    }

    private TabItemClickListener tabItemClickListener;

    public void setOnTabItemClickListener(TabItemClickListener tabItemClickListener)
    {
        this.tabItemClickListener = tabItemClickListener;
    }

    public int getSelectPos()
    {
        return selectPos;
    }

}
