/*
 * Handles two buttons of PaymentResultActivity, picked by index: 0 returns to MainActivity and
 * closes the result screen, and any other value restarts payment-status polling on the activity's
 * PaymentResultViewModel with the stored success parameters.
 */
package com.belnelix.app.ui.payment;

import android.content.Intent;
import android.view.View;

import com.belnelix.app.MainActivity;
import com.belnelix.app.network.model.CreemSuccessParams;

public final class PaymentResultClickListener implements View.OnClickListener {
    public final int index;
    public final PaymentResultActivity activity;

    public PaymentResultClickListener(PaymentResultActivity paymentResultActivity, int i) {
        this.index = i;
        this.activity = paymentResultActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.index;
        PaymentResultActivity paymentResultActivity = this.activity;
        switch (mode) {
            case 0:
                Intent intent = new Intent(paymentResultActivity, MainActivity.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity in the
                // task is reused and the activities above it are removed.
                intent.setFlags(67108864);
                paymentResultActivity.startActivity(intent);
                paymentResultActivity.finish();
                break;
            default:
                CreemSuccessParams params = paymentResultActivity.successParams;
                // When successParams is null the click does nothing.
                if (params != null) {
                    ((PaymentResultViewModel) paymentResultActivity.viewModelLazy.getValue()).startPolling(params);
                }

        }
    }
}
