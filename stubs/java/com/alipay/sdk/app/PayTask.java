// Stand-in for the Alipay SDK's payment (billing): there is no Alipay here, so every payment
// comes back unpaid, as one the user broke off (status 6001), in Alipay's reply format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
