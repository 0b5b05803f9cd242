/*
 * Shows the app logo and its current version under a toolbar with a centered title and a back
 * arrow. onCreate sets the layout and then starts a CodeInfoPresenter, passing this activity as
 * both the context and the view. initData asks the presenter for the version, which comes back
 * through showVersion.
 */
package com.lorratec.CodeInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Base.BaseActivity;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.tools.ToastUtil;

public class CodeInfoActivity extends BaseActivity implements CodeInfoContract.CodeInfoView{

    private Toolbar toolbar;
    private CodeInfoPresenter presenter;
    private ImageView logoView;
    private TextView versionView;
    private LinearLayout.LayoutParams logoLayoutParams;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CodeInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, or the findViewById lookups in initViews find no toolbar,
        // logo or version view.
        setContentView(R.layout.activity_code_info);

        presenter = new CodeInfoPresenter(this, this);
        presenter.start();
    }

    @Override
    public void showResult(CodeInfoContract.CodeInfoResult result) {

    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.code_info_title);
        setSupportActionBar(toolbar);

        logoView = findViewById(R.id.iv_logo);
        // Converts 100 dp to pixels for both width and height so the logo keeps the same physical
        // size on any screen density; the 85 dp top margin is converted the same way.
        logoLayoutParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(context, 100.0F), AndroidUtils.dip2px(context, 100.0F));
        logoLayoutParams.setMargins(0, AndroidUtils.dip2px(context, 85.0F), 0, 0);
        logoView.setLayoutParams(logoLayoutParams);

        versionView = findViewById(R.id.tv_bb_version);
    }

    @Override
    public void initData() {
        // The logo is loaded through the shared ImageLoader instance before the version is
        // requested, so it does not wait on the presenter.
        ImageLoader.getInstance().displayImage("drawable://2130837941", logoView);

        presenter.loadVersion();
    }

    @Override
    public void showVersion(String version) {
        // Inserts version into the format placeholder of the code_info_current_version string
        // resource.
        versionView.setText(getString(R.string.code_info_current_version, version));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back key, and returning true marks the event as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }
}
