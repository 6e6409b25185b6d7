/*
 * Opens the payment screen with HTML in its extras, checks that the WebView loaded exactly that
 * HTML, then calls the page's bridge method as the page would. The screen is expected to finish
 * with result code 1022.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.dratemex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayWebViewActivityTest extends PrescriptionTest {

    @Test
    public void thePaymentPageIsShownAndClosesWhenThePageSaysItIsPaid() throws Exception {
        // as Jscript.goAlipay opens it with the cashier page the server answered for a drug order
        Intent intent = new Intent();
        intent.putExtra("html", "<html><body>订单 601 待支付</body></html>");
        intent.putExtra("isMedicine", true);
        PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
        WebView page = pay.findViewById(R.id.wv);
        assertEquals("<html><body>订单 601 待支付</body></html>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        // The bridge is found by the name it was registered under, and its method is called by
        // reflection because the test knows only that name.
        Object bridge = shadowOf(page).getJavascriptInterface("hu");
        Method paid = bridge.getClass().getMethod("xiang");
        // setAccessible lets invoke succeed even when the bridge's class is not public.
        paid.setAccessible(true);
        paid.invoke(bridge);
        assertTrue(pay.isFinishing());
        assertEquals(1022, shadowOf(pay).getResultCode());
    }
}
