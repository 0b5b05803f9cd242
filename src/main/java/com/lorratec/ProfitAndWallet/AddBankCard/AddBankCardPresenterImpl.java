/*
 * Validates the add-card form and submits it. checkInput returns whether all three fields pass and
 * toasts the first failure. addBankCard posts the fields and finishes the page on success.
 * addBankCard does no validation itself, so checkInput has to pass first.
 */
package com.lorratec.ProfitAndWallet.AddBankCard;

import android.content.Context;
import android.text.TextUtils;

import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.tools.Validator;

/**
 * Checks the card form and binds the card to the login user.
 */
public class AddBankCardPresenterImpl implements AddBankCardContract.AddBankCardPresenter {

    private Context context;
    private AddBankCardContract.AddBankCardView view;
    private Request request;

    public AddBankCardPresenterImpl(Context context, AddBankCardContract.AddBankCardView view, Request request) {
        this.context = context;
        this.view = view;
        this.request = request;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initView();
        view.setListener();
    }

    @Override
    public boolean checkInput(String holderName, String cardNum, String certificateNum) {
        // Checks run in order and stop at the first failure. Trimming makes a name of only spaces
        // fail, and a null name would throw.
        if (TextUtils.isEmpty(holderName.trim())) {
            view.showToast("持卡人姓名不能为空!");
        } else if (!cardNum.matches("\\d{12,19}")) {
            view.showToast("银行卡号格式不正确!");
        } else if (!Validator.IDCardValidate(certificateNum)) {
            view.showToast("身份证号格式不正确!");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void addBankCard(String holderName, String cardNum, String certificateNum) {
        request.addBank(holderName, cardNum, certificateNum, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    view.finishWithResult();
                } else if (result.isNetworkErr()) {
                    view.showToastById(R.string.not_active_network);
                } else {
                    view.showToast(result.getMsg(context));
                }
            }
        });
    }
}
