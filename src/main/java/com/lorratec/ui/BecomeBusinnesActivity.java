/*
 * Collects a merchant application and submits it to the server through mRequest.becomeShop.
 * onCreate fills the address field with the app-wide address held by DamiTVAPP. initView then
 * binds the five inputs and two clickable texts, with this activity as their listener. onClick
 * copies the trimmed inputs into fields, checks them in a fixed order, and only then calls
 * commitShop, which disables the submit button until the server answers. A second text opens a
 * confirmation dialog that can pass a fixed number to the phone dialer.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;

public class BecomeBusinnesActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvCommit;
    private TextView tvContact;
    private EditText etAddress;
    private EditText etShopName;
    private EditText etManage;
    private EditText etContact;
    private EditText etLega;
    /**
     * Trimmed copies of the inputs. getStringEditext refreshes them at the start of every click,
     * and only the validation chain reads them.
     */
    private String address;
    private String shopName;
    private String manage;
    private String contact;
    private String leag;
    /**
     * App-wide address read in onCreate before initView copies it into the address field, so the
     * form opens with that field already filled.
     */
    private String strLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_businnes);
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        setBarTitle("成为商家");
        // The back arrow sits inside the header view, so it is looked up through that view rather
        // than from the activity's root.
        ivBack = (ImageView) findViewById(R.id.head).findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        strLocation = DamiTVAPP.getInstance().address;
        initView();
    }

    /**
     * Starts this screen without extras, so the form data comes only from user input and the
     * app-wide address.
     */
    public static void actives(Context context) {
        Intent intent = new Intent(context, BecomeBusinnesActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        etShopName = (EditText) getViewById(R.id.et_shop_name);
        etManage = (EditText) getViewById(R.id.et_manage);
        etAddress = (EditText) getViewById(R.id.et_address);
        etLega = (EditText) getViewById(R.id.et_legal);
        etContact = (EditText) getViewById(R.id.et_contact_number);
        tvCommit = (TextView) getViewById(R.id.tv_commit);
        tvContact = (TextView) getViewById(R.id.tv_contact_bb);
        tvCommit.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        etAddress.setText(strLocation);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including back and contact, so the checks below always see the
        // current trimmed text.
        getStringEditext();
        if (v == tvCommit) {
            // Checks run in form order and stop at the first failure, showing one toast. For
            // example, with an empty shop name and an empty phone, only the shop-name prompt
            // appears.
            if (TextUtils.isEmpty(shopName)) {
                Toast.makeText(mContext, "请输入商家名称", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(manage)) {
                Toast.makeText(mContext, "请输入经营类型", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(address)) {
                Toast.makeText(mContext, "请输入所在位置", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(leag)) {
                Toast.makeText(mContext, "请输入法人姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(contact)) {
                Toast.makeText(mContext, "请输入联系电话", Toast.LENGTH_SHORT).show();
            } else if (contact.length() < 11) {
                Toast.makeText(mContext, "请输入合法的电话号码", Toast.LENGTH_SHORT).show();
            } else {
                String name = etShopName.getText().toString().trim();
                String shopType = etManage.getText().toString().trim();
                String location = etAddress.getText().toString().trim();
                String fullName = etLega.getText().toString().trim();
                String mobile = etContact.getText().toString().trim();
                commitShop(name, shopType, fullName, mobile, location);
                // Disabling the button blocks repeated submissions while the request is pending.
                // Both branches of the callback in commitShop turn it back on.
                tvCommit.setEnabled(false);
            }
        } else if (v == ivBack) {
            onBackPressed();
        } else if (v == tvContact) {
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                    .setCancelable(true)
                    .setContent("000-00000000")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed and the user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:000-00000000");
                            intent.setData(data);
                            startActivity(intent);
                        }
                    })
                    .create();
            Dialog mConfirmDialog = create.createDialog(mContext, v, false);
            mConfirmDialog.show();
        }
    }

    /**
     * Trims each EditText's text, so an input made only of spaces counts as empty.
     */
    private void getStringEditext() {
        address = etAddress.getText().toString().trim();
        shopName = etShopName.getText().toString().trim();
        manage = etManage.getText().toString().trim();
        contact = etContact.getText().toString().trim();
        leag = etLega.getText().toString().trim();
    }

    /**
     * The parameter order differs from the form order: the legal name comes before the phone
     * number and the location comes last, matching the becomeShop call.
     */
    public void commitShop(String name, String shop_type, String full_name, String mobile, String location) {
        mRequest.becomeShop(name, shop_type, full_name, mobile, location, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    tvCommit.setEnabled(true);
                    YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                            .setCancelable(true)
                            .setContent("信息提交成功,请等待审核...")
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirming the success dialog leaves the screen the same way
                                    // the back arrow does.
                                    BecomeBusinnesActivity.this.onBackPressed();
                                }
                            })
                            .create();
                    Dialog mConfirmDialog = create.createDialog(mContext, tvCommit, false);
                    mConfirmDialog.show();
                } else {
                    tvCommit.setEnabled(true);
                    // The server's message is shown and the form keeps its contents, so the user
                    // can submit again.
                    Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
