/*
 * Lets a shop user type voucher numbers into a growing list of input rows, send them to the mall
 * service for checking, and show the outcome on each row. The shop id is read from the app's user
 * once in onCreate and passed with every check. Tapping the bottom bar rebuilds mDatas from the
 * non-empty rows and appends a blank row. Tapping the title-bar button joins the non-empty rows
 * with commas and hands the joined text to verifyBusinessVolume, whose callback recolours the rows
 * and either shows a success dialog or marks the numbers the server rejected.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.VoucherAdapter;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.MallSimpleResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoucherActivity extends BaseActivity{


    private ListView listView;

    private LinearLayout llBottom;
    private TextView tvCommit;

    /**
     * Backing list for the adapter, one string per input row; it starts with a single empty string
     * so the screen opens with one blank row.
     */
    private List<String> mDatas = new ArrayList<>();

    private List<String> original = new ArrayList<>();

    private VoucherAdapter adapter;
    private String shopId ;
    /**
     * Accumulates the comma-joined numbers during a commit; it starts as null, so string
     * concatenation yields a leading "null," that is cut off later.
     */
    private String totalNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucher);

        shopId = DamiTVAPP.getInstance().getUser_2().getShop_id();

        llBottom = getViewById(R.id.ll_bottom);
        listView = getViewById(R.id.list_view);
        tvCommit = (TextView) findViewById(R.id.head_layout).findViewById(R.id.tv_right_title);
        tvCommit.setText("提交");
        setBackClick();
        setBarTitle("商券验证");

        // Without this seed entry the adapter would have no rows and nothing could be typed.
        mDatas.add("");


        llBottom.setOnClickListener(this);
        tvCommit.setOnClickListener(this);



        adapter = new VoucherAdapter(mContext,mDatas);
        listView.setAdapter(adapter);

    }

    /**
     * Starts this screen from any Context; no extras are passed.
     */
    public static void active(Context context){
        Intent intent = new Intent(context,VoucherActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == tvCommit)
        {
            //取出list里面所有的值，然后组成以英文逗号隔开的值，请求接口进行检查
            //检查通过，提示检查通过，检查不通过，对应的哪张是错误的把它标红显示出来
            for (int i = 0; i < mDatas.size(); i++ )
            {
                // Each list row view is itself an EditText, and the adapter's view i is row i.
                EditText etVocher = (EditText) adapter.getView(i, null, listView);

                String strVocher = etVocher.getText().toString();

                if (!TextUtils.isEmpty(strVocher))
                {

                    // Example: rows "A1", "" and "B2" give "null,A1,B2", since the empty row is
                    // skipped and null concatenates as the text "null".
                    totalNum = totalNum + "," + strVocher;
                }
            }

            if (!TextUtils.isEmpty(totalNum))
            {
                // 去掉拼接时开头的 "null,"
                String subString = totalNum.substring(5);
                verifyBusinessVolume(subString);

                // Reset so the next commit starts again from null and the five-character cut stays
                // correct.
                totalNum = null;
            }else
            {
                Toast.makeText(mContext,"商券号不能为空",Toast.LENGTH_SHORT).show();
            }
        }else if(view == llBottom)
        {
            // New rows are only added while mDatas holds fewer than 10 entries, empty placeholders
            // included.
            if (mDatas.size() < 10)
            {
                // Rows are rebuilt from what is typed, so blank rows left behind are dropped
                // before the new blank one is appended.
                mDatas.clear();

                // The list still counts the rows shown before the entries were cleared.
                int size = listView.getCount();

                for (int i = 0 ; i < size; i++)
                {
                    EditText etVocher = (EditText) adapter.getView(i, null, listView);

                    String strDatas = etVocher.getText().toString();

                    if (!TextUtils.isEmpty(strDatas))
                    {
                        mDatas.add(strDatas);
                    }
                }
                // Always ends the list with one empty row for the next number.
                mDatas.add("");
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 商户验证
     */
    public void verifyBusinessVolume(final String volumeNum)
    {
        // The request carries the shop id and the comma-joined numbers; all outcomes are handled
        // inside onCallback, and nothing is done when isSuccess is false.
        mRequest.verifyBusinessVolume(shopId, volumeNum, new MallResultCallback<MallSimpleResult>() {
            @Override
            public void onCallback(MallSimpleResult result) {

                if (result.isSuccess())
                {

                    // An empty result is treated as every number passing: all rows get the
                    // highlight colour and a dialog is shown.
                    if (result.isEmpty())
                    {

                        String strNoData = result.getResult_data();

                        for (int i = 0; i<mDatas.size(); i++)
                        {
                            EditText etVocher = (EditText) adapter.getView(i, null, listView);

                            etVocher.setBackgroundColor(getResources().getColor(R.color.color_ffdb4c));
                        }

                        YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("商券验证").setContent("商券验证成功").
                                setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onBackPressed();
                                    }
                                }).
                                create();
                        // The dialog is anchored to the commit button, and confirming it closes
                        // this screen through onBackPressed.
                        Dialog mConfirmDialog = create.createDialog(mContext,tvCommit,false);
                        mConfirmDialog.show();

                    }else
                    {
                        Toast.makeText(mContext,result.getMessage(),Toast.LENGTH_SHORT).show();

                        // Any other successful result carries the rejected numbers in result_data,
                        // which is compared with each row's trimmed text below.
                        String  strNoData = result.getResult_data();
                        for (int i = 0; i<mDatas.size();i++)
                        {
                            EditText etVocher = (EditText) adapter.getView(i, null, listView);

                            String strError = etVocher.getText().toString().trim();

                            if (!TextUtils.isEmpty(strError))
                            {
                                // result_data holds the failing numbers; when several come back
                                // comma-separated, each row is compared with every entry.
                                if ((strNoData.contains(",")))
                                {
                                    // Example: result_data "A1,C3" splits into ["A1","C3"], so
                                    // only the row holding exactly A1 or C3 gets the error
                                    // background.
                                    String[] strs = strNoData.split(",");
                                    if (Arrays.asList(strs).contains(strError))
                                    {
                                        etVocher.setBackgroundResource(R.drawable.shape_edit_error);
                                    }
                                }else
                                {
                                    if (strError.equals(strNoData))
                                    {
                                        etVocher.setBackgroundResource(R.drawable.shape_edit_error);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

}
