/*
 * Shows one withdrawal record: it reads the record id from the launching intent, binds the detail
 * views, then asks the server for the record and fills the views inside the reply callback.
 * actives puts the id under "extractId", the same key onCreate reads back. The status icon is
 * shown or hidden from the logged-in user's is_shop value before the request is sent. A failed
 * request only produces a toast and leaves the views as laid out.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.ExtralDetailResult;
import com.lorratec.model.ExtractRecord;
import com.lorratec.model.User;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;

public class ExtralRecordDetailActivity extends BaseActivity{
	private TextView shopName;
	private TextView extralMoney;
	private TextView bankName;
	/**
	 * Record id read from the "extractId" extra; it is the only argument sent to getExtractDetail.
	 */
	private String extractId;
	private TextView addTime;
	private TextView updateTime;
	private TextView bankNum;
	private ImageView ivStatus;
	private TextView typeName;
	private TextView tvFail;
	private TextView tvStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extral_detail);
		User mLoginUser = DamiTVAPP.getInstance().getUser_2();
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		setBackClick();
		setBarTitle("提现详情");
		extractId = getIntent().getStringExtra("extractId");
		shopName = (TextView)findViewById(R.id.shop_name);
		extralMoney= (TextView)getViewById(R.id.extral_money);
		tvFail = (TextView)findViewById(R.id.tv_fail);
		tvStatus = (TextView)findViewById(R.id.tv_status);
		bankName = (TextView)getViewById(R.id.bank_name);
		typeName = (TextView)getViewById(R.id.bank_type_name);
		ivStatus = (ImageView)findViewById(R.id.iv_status);
		bankNum = (TextView)getViewById(R.id.bank_num);
		addTime = (TextView)getViewById(R.id.add_time);
		updateTime = (TextView)getViewById(R.id.update_time);
		// Only the values 0 and 1 change the icon; any other is_shop value leaves the visibility
		// the layout declares.
		if(StringUtils.toInt(mLoginUser.getIs_shop()) == 0){
			ivStatus.setVisibility(View.GONE);
		}else if(StringUtils.toInt(mLoginUser.getIs_shop()) == 1){
			ivStatus.setVisibility(View.VISIBLE);
		}
		// Runs after every view field is bound, because the callback writes straight into these
		// fields.
		getExtralDetail();
	}
	
	public static void actives(Context context,String extractId){
		Intent i = new Intent(context, ExtralRecordDetailActivity.class);
		i.putExtra("extractId", extractId);
		context.startActivity(i);
	}
	
	public void getExtralDetail(){
		mRequest.getExtractDetail(extractId, new ResultCallback<ExtralDetailResult>() {
			
			@Override
			public void onCallback(ExtralDetailResult t) {
				if(t.isSuccess()){
					ExtractRecord extract = t.getResult_data();
					shopName.setText(extract.getFull_name());
					// The empty-string prefix makes the amount go in as text whatever its numeric
					// type, so it is not taken as a resource id.
					extralMoney.setText(""+extract.getExtract_number());
					bankName.setText(extract.getBank_name());
					typeName.setText(extract.getCard_type());
					String strTime = extract.getAdd_time();
					// Both times are treated as seconds and multiplied by 1000 to give
					// milliseconds for DateUtil.formatDate, e.g. 1500000000 becomes 1500000000000.
					long time = Long.parseLong(strTime);
					String upTime = extract.getUpdate_time();
					long uptime = Long.parseLong(upTime);
					addTime.setText(DateUtil.formatDate(time*1000));
					updateTime.setText(DateUtil.formatDate(uptime*1000));
					// Only status "3" also recolors the label and shows the server remark in
					// tvFail; a status other than 1, 2 or 3 leaves tvStatus as laid out.
					if(extract.getStatus().equals("1")){
						tvStatus.setText("等待处理");
					}else if(extract.getStatus().equals("2")){
						tvStatus.setText("提现成功");
					}else if(extract.getStatus().equals("3")){
						tvStatus.setText("提现被拒绝");
						tvStatus.setTextColor(getResources().getColor(R.color.color_ff512a));
						tvFail.setText(extract.getRemark());
					}
					String cardNum = extract.getCard_number();
					// Masks all but the last four characters, grouping stars in fours: for a
					// 16-digit number indexes 0 to 10 give "**** **** ***", index 11 adds "* ",
					// and indexes 12 to 15 copy the digits, giving "**** **** **** 1234".
					StringBuffer sb = new StringBuffer();
					for(int i = 0;i < cardNum.length();i++){
						char chatCard = cardNum.charAt(i);
						if(i > cardNum.length()-5){
							sb.append(chatCard);
						}else if(i == cardNum.length()-5){
							// Longer numbers get two stars here so the last group still fills: for
							// 19 digits index 12 opens a group of "**", this step adds "** ", and
							// indexes 15 to 18 copy the last four digits.
							if(cardNum.length() > 16){
								sb.append("** ");
							}else{
								sb.append("* ");
							}
						}else{
							if(i%4 == 0 && i != 0){
								sb.append(" ");
							}
							sb.append("*");
						}
					}
					bankNum.setText(sb.toString());
				}else{
					// A network failure gets the fixed no-network message; any other failure shows
					// the message carried in the result.
					if(t.isNetworkErr()){
						ToastUtil.showToast(mContext,mContext.getString(R.string.not_active_network),Toast.LENGTH_SHORT);
					}else{
						ToastUtil.showToast(mContext,t.getMsg(mContext),Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
}
