/*
 * Lists authentication types as single text rows and makes each row clickable through setOnclick
 * with its position. Rows appear only after setAuthTypes, which keeps the given list by reference
 * and redraws. Before that, the empty default list gives zero rows.
 */
package com.lorratec.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.AuthType;

import java.util.ArrayList;
import java.util.List;

public class SelectAuthTypeAdapter extends BaseRecyclerAdapter<AuthType ,RecyclerView.ViewHolder>{
    private List<AuthType> mAuthTypes = new ArrayList<AuthType>();

    public void setAuthTypes(List<AuthType> mAuthTypes) {
        this.mAuthTypes = mAuthTypes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myholder = (MyViewHolder) holder;
        // Shows type_name, falling back to name only when type_name is null; an empty type_name is
        // still shown.
        myholder.tv.setText(mAuthTypes.get(position).getType_name() == null?mAuthTypes.get(position).getName():mAuthTypes.get(position).getType_name());
        setOnclick(myholder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mAuthTypes.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Always returns MyViewHolder, which is why binding may cast to it.
        MyViewHolder view = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_auth_type, parent, false));
        return view;
    }

    class MyViewHolder  extends RecyclerView.ViewHolder{
        TextView tv;
        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.txv_auth_type);
        }

    }
}
