/*
 * Lets the user pick one auth type from a server-loaded list and returns the choice to the caller
 * as an activity result. onCreate sets up the RecyclerView and its adapter, then initData requests
 * the list. The endpoint path switches to the category list when the intent's "page" extra is
 * "LiveInfoActivity". Tapping a row puts "name" and "id" into the result with RESULT_OK and closes
 * the screen.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AuthTypeResultList;
import com.lorratec.model.AuthType;
import com.lorratec.recycleradapter.SelectAuthTypeAdapter;
import com.lorratec.tools.ToastUtil;

import java.util.List;

/**
 * @Description: 选择认证类型
 */
public class SelectAuthTypeActivity extends BaseActivity {

    private SelectAuthTypeAdapter mAdapter;
    private List<AuthType> authTypes;
    private RecyclerView recyclerView;
    private TextView tv_right_title;

    /**
     * Starts the screen with startActivity, so no result comes back through this launcher; a
     * caller that needs the choice must start it for a result itself.
     */
    public static void actives(Context context) {
        Intent intent = new Intent(context, SelectAuthTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.select_auth_type);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_right_title.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectAuthTypeAdapter();
        mAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent data = new Intent();
                // Uses the entry's type name, or its plain name when the type name is null, so
                // entries from either endpoint give a name.
                data.putExtra("name", authTypes.get(position).getType_name() == null ? authTypes.get(position).getName() : authTypes.get(position).getType_name());
                data.putExtra("id", authTypes.get(position).getId());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        recyclerView.setAdapter(mAdapter);
        setBackClick();
        initData();
    }


    private void initData() {
        String page = getIntent().getStringExtra("page");
        // Default path; a "page" extra that is missing or any other value keeps it.
        String requestType = "/user/get_user_type_list";
        if ("LiveInfoActivity".equals(page)) {
            requestType = "/cate/get_list";
        }
        // The path chosen above is sent with the request, and on success the returned list is
        // stored in authTypes and handed to the adapter.
        mRequest.GetUserTypeList(0, 100, requestType, "4", new ResultCallback<AuthTypeResultList>() {
            @Override
            public void onCallback(AuthTypeResultList result) {
                if (result.isSuccess()) {
                    authTypes = result.getResult_data();
                    mAdapter.setAuthTypes(authTypes);
                } else {
                    // A network failure shows a fixed short message; any other failure shows the
                    // server's message for longer.
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

}
