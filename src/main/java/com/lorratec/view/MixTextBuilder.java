/*
 * Builds one styled text from appended pieces: plain or coloured text, inline images and tappable
 * names. Each add method records the current length, appends, and then spans exactly the appended
 * range, so pieces do not affect each other. Clickable pieces call the TextClickCallback with the
 * affiliation and user stored on the builder, and build returns the same underlying builder.
 */
package com.lorratec.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.ds.xmpp.extend.node.XmppUser;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 处理文字表情
 */
public class MixTextBuilder {
    /**
     * One builder can be reused across texts; clear removes text and spans but keeps the stored
     * position, user, affiliation and callback.
     */
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public MixTextBuilder clear() {
        mBuilder.clear();
        return this;
    }

    private int mPosition;
    private XmppUser mUser;
    private Affiliation mAffiliation;

    public void setTextClick(TextClickCallback textClick) {
        this.mTextClick = textClick;
    }

    public void setPosition(int position){
        this.mPosition = position;
    }

    public void addAffiliation(Affiliation affiliation){
        this.mAffiliation = affiliation;
    }

    public void setXmppUser(XmppUser xmppUser) {

        this.mUser = xmppUser;
    }

    public interface TextClickCallback{
        void showAudienceDetail(Affiliation user, XmppUser xmppUser);
    }

    private TextClickCallback mTextClick;

    public MixTextBuilder addText(String text) {
        mBuilder.append(text);
        return this;
    }

    public MixTextBuilder addText(String text, int color) {
        int len = mBuilder.length();
        mBuilder.append(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour spreading into later appends: after
        // addText("ab") and then addText("cd", red), red covers indices 2 to 4 only.
        mBuilder.setSpan(new ForegroundColorSpan(color), len, mBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addImg(Context context, int resourceId) {
        int len = mBuilder.length();
        // U+FFFC, the object replacement character, is the single placeholder the image span draws
        // over.
        mBuilder.append("\uFFFC");
        mBuilder.setSpan(new MyImageSpan(context, resourceId), len, mBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addImg(Drawable drawable) {
        return addImg(drawable, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
    }

    public MixTextBuilder addImg(Drawable drawable, int w, int h) {
        if (drawable != null) {
            // Bounds must be set before drawing, and MyImageSpan uses them for both width and
            // vertical offset, so w and h set the drawn size.
            drawable.setBounds(0, 0, w, h);
        }
        int len = mBuilder.length();
        mBuilder.append("\uFFFC");
        mBuilder.setSpan(new MyImageSpan(drawable,ImageSpan.ALIGN_BASELINE),
                len, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addClickText(String str){
        int start = mBuilder.length();
        mBuilder.append(str);
        // The span reads mAffiliation and mUser at tap time, not when appended, so a later
        // setXmppUser or addAffiliation changes what every clickable piece of this builder
        // reports.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mTextClick != null){
                    mTextClick.showAudienceDetail(mAffiliation,mUser);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is turned off; taps reach a ClickableSpan only when the TextView
                // has a movement method such as LinkMovementMethod.
                ds.setUnderlineText(false);
            }
        };
        mBuilder.setSpan(clickableSpan,
                start,mBuilder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }


    public MixTextBuilder addClickText(String str,int color) {
        int start = mBuilder.length();
        mBuilder.append(str);
        // The colour and click spans cover the same range, and updateDrawState sets no colour, so
        // the ForegroundColorSpan colour is what shows.
        mBuilder.setSpan(new ForegroundColorSpan(color), start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mTextClick != null){
                    mTextClick.showAudienceDetail(mAffiliation,mUser);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        mBuilder.setSpan(clickableSpan,
                start,mBuilder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
    public Spanned build() {
        // The live builder is returned, not a copy, so later clear or add calls change text
        // already handed out.
        return mBuilder;
    }

    @Override
    public String toString() {
        return mBuilder.toString();
    }

    public SpannableStringBuilder getBuilder() {
        return mBuilder;
    }
}
