/*
 * Clickable text span that passes its captured text to a Callback when tapped and draws the text
 * in a fixed color.
 */
package com.lorratec.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class AtClickSpan extends ClickableSpan{
    private CharSequence msg;
    private Callback callback;

    public AtClickSpan(CharSequence msg,Callback callback){
        this.msg=msg;
        this.callback=callback;
    }

    @Override
    public void onClick(View widget) {
        if(callback!=null){
            callback.onCallback(msg.toString());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set; super is not called, so the underline ClickableSpan normally adds
        // is not drawn.
        ds.setColor(Color.rgb(0xff, 0x49, 0x7c));
    }

    public interface Callback{
        void onCallback(String msg);
    }
}
