/*
 * Edits either a nickname or a signature, chosen by the request code: 5 means nickname and any
 * other value means signature. The starting text comes in the name extra. The back arrow and the
 * hardware back key both run setResult, which checks the trimmed text. If the text is valid, it
 * returns the text under the same key with RESULT_OK and finishes; if not, it shows a toast and
 * keeps the screen open. A text watcher shows the clear button only while the field holds text.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.tools.Validator;

public class ModifyNickActivity extends BaseActivity implements TextWatcher {

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_CODE = "code";
    private String name;
    private int requestCode;
    private EditText editText;
    private ImageView mBackImg;
    private ImageButton mClearIb;

    /**
     * The request code serves as the startActivityForResult code and also as an extra, because
     * this screen reads it back to choose its mode.
     */
    public static void actives(Activity context, String name, int requestCode) {
        Intent intent = new Intent(context, ModifyNickActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_CODE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick);
        name = getIntent().getStringExtra(EXTRA_NAME);
        // A missing extra gives -1, which falls into signature mode.
        requestCode = getIntent().getIntExtra(EXTRA_CODE, -1);
        initView();
    }

    private void initView() {
        setBarTitle(requestCode == 5 ? "昵称" : "签名");

        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.et_nick);
        mBackImg = (ImageView) findViewById(R.id.iv_back);
        mClearIb = (ImageButton) findViewById(R.id.ib_clear);
        editText.setText(name);
        // The clear button starts visible only when there is preset text. After that,
        // onTextChanged keeps it in step.
        if (!TextUtils.isEmpty(name)) {
            mClearIb.setVisibility(View.VISIBLE);
        }
        Drawable drawable = getResources().getDrawable(requestCode == 5 ? R.drawable.ic_nick : R.drawable.ic_sign);
        // setCompoundDrawables needs drawables that already have bounds. Without this line the
        // icon would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(drawable, null, null, null);
        editText.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 10));
        mBackImg.setOnClickListener(this);
        mClearIb.setOnClickListener(this);
        // The watcher is added after setText, so the initial fill does not trigger it.
        editText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackImg) {
            setResult();
        } else if (v == mClearIb) {
            editText.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so leaving by back always goes through the check. Invalid text
        // keeps the user on the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setResult() {
        String content = editText.getText().toString().trim();
        if (requestCode == 5) {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, R.string.nick_not_empty, 1);
                return;
            }
            // The nickname must measure 4 to 16 inclusive by calcTextSize. A size of 3 or 17 is
            // rejected, while 4 and 16 pass.
            int size = StringUtils.calcTextSize(content);
            if (size < 4 || size > 16) {
                ToastUtil.showToast(mContext, R.string.nick_length_check_err, 1);
                return;
            }
            if (!Validator.isCheckName(content)) {
                ToastUtil.showToast(mContext, R.string.nick_wrongful, 1);
                return;
            }

        } else {
            // A signature may be empty; only a size above 200 is refused.
            if (StringUtils.calcTextSize(content) > 200) {
                ToastUtil.showToast(mContext, R.string.signature_length_check_err, 1);
                return;
            }
        }
        // The result carries the trimmed text under EXTRA_NAME, the same key used to pass the
        // starting text in.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_NAME, content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            mClearIb.setVisibility(View.VISIBLE);
        } else {
            mClearIb.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
