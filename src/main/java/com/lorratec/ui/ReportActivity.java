/*
 * Lets the user report a target by id. A radio group sets a reason code from 1 to 7, the text box
 * gives the details, and the confirm title button sends target type, id, reason and trimmed text
 * to the server in one call. Target id and type come from extras written by active; a separate
 * "from" extra only changes what happens after a login refresh. Success shows a toast and closes
 * the screen, while failure shows the server message and keeps the form open.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.MyRadioGroup;

/**
 * 举报界面
 */
public class ReportActivity extends BaseActivity {

    /**
     * Extra key for the id of the reported item.
     */
    private static final String EXTRA_ID = "report_id";

    private ImageView mIvBack;
    private TextView mTvConfirm;
    private EditText mEtReportContent;
    private MyRadioGroup mRadioGroup;
    /**
     * Target type from EXTRA_TYPE, 0 when absent; passed unchanged as the first argument of
     * addReport.
     */
    private int type;
    private String mReportId;//对哪个举报
    /**
     * Starts at 1, the same code as rb_trash_sale, so confirming without touching the radio group
     * reports reason 1.
     */
    private int mReportType = 1;//举报内容类型

    /**
     * Read from the "from" extra; active does not write it, so callers that need it put it on the
     * intent themselves.
     */
    private String mFrom = null;

    private static final String EXTRA_TYPE = "type";


    public static void active(Context context, String id, int type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /***
     * 举报对象
     */
    public enum TypeEnum {
        /**
         * Numeric codes for reportable kinds, 1 to 6, returned by getType.
         */
        USER(1),
        PHOTO(2),
        VIDEO(3),
        COMMENT(4),
        ACTIVITY(5),
        NEWS(6);

        private int type;

        private TypeEnum(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        mReportId = intent.getStringExtra(EXTRA_ID);
        // 0 when the extra is missing.
        type = intent.getIntExtra(EXTRA_TYPE,0);
        mFrom = intent.getStringExtra("from");
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        setBarTitle(getString(R.string.report));
        mTvConfirm = (TextView) findViewById(R.id.tv_right_title);
        mTvConfirm.setOnClickListener(this);
        mEtReportContent = (EditText) findViewById(R.id.et_report);
        mEtReportContent.setTextColor(Color.BLACK);

        mRadioGroup = (MyRadioGroup) findViewById(R.id.rg_report);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Reads the group's checked id rather than the checkedId argument; an id outside the cases
     * leaves mReportType at its previous value.
     */
    private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.rb_trash_sale:
                    //垃圾营销
                    mReportType = 1;
                    break;
                case R.id.rb_obscene_porn:
                    //淫秽色情
                    mReportType = 2;
                    break;
                case R.id.rb_false_info:
                    //虚假信息
                    mReportType = 3;
                    break;
                case R.id.rb_sensitive_info:
                    //敏感信息
                    mReportType = 4;
                    break;
                case R.id.rb_version_violation:
                    //侵权
                    mReportType = 5;
                    break;
                case R.id.rb_false_winning:
                    //虚假中奖
                    mReportType = 6;
                    break;
                case R.id.rb_other:
                    //其他
                    mReportType = 7;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mTvConfirm) {
            // No check on the content, so an empty report text is sent as an empty string; the
            // dialog is hidden in the callback on either result.
            showWaitDialog();
            String content = mEtReportContent.getText().toString().trim();
            // The reason code goes as a string, for example "3" for false information.
            mRequest.addReport(type, mReportId, String.valueOf(mReportType), content, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        ToastUtil.showToast(mContext, "举报成功", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        // Only callers that passed from "live" get RESULT_OK, and only after a successful login;
        // both outcomes close the screen.
        if (isSuccess) {
            if ("live".equals(mFrom)) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            finish();
        }
    }
}
