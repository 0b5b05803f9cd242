/*
 * A GridLayoutManager whose first item spans the full row while every other item takes one span,
 * e.g. with 2 spans position 0 fills a row and the items after it sit two per row. Both
 * constructors install the same lookup.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.lorratec.tools.LogUtils;

public class MyGridLayoutManager extends GridLayoutManager {
  public   MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        MySpanSizeLookup lookup = new MySpanSizeLookup();
        setSpanSizeLookup(lookup);

    }

    public MyGridLayoutManager(Context context,int spanCount){
      super(context,spanCount);
        MySpanSizeLookup lookup = new MySpanSizeLookup();
        setSpanSizeLookup(lookup);
  }


    public class MySpanSizeLookup extends SpanSizeLookup{

        @Override
        public int getSpanSize(int position) {
           int spanSize;
            if(position == 0){
                // The header row is as wide as the whole span count.
                spanSize = getSpanCount();
            }else{
                LogUtils.e("myManager",""+position+"::"+getSpanCount());
                spanSize = 1; //每个item占用一个span
            }
            return spanSize;
        }
    }


}
