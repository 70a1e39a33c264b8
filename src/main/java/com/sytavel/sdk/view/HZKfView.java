/*
 * Offers two ways to pay for the order described in viewParams. The Google button hands the
 * parameters to HZRequestController's Google pay request, and the other button opens HZKfWebView
 * with them; each button first closes this view.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sytavel.sdk.R;
import com.sytavel.sdk.controller.HZRequestController;

import java.util.Map;

/**
 * Lets the player pay an order through Google Play or on the portal's payment page.
 */
public class HZKfView extends HZBaseView {

    public HZKfView(Context context, Map<String, Object> viewParams) {
        super(context, viewParams);
        LayoutInflater.from(context).inflate(R.layout.handzonesdk_kf, this, true);
        // The context must be an Activity, or this cast fails when the view is built.
        final Activity activity = (Activity) context;
        findViewById(R.id.btn_google).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is closed first, so it no longer covers the game while the payment
                // request goes on.
                HZViewController.getInstance().closeCurrentView(activity);
                HZRequestController.getInstance().requestGooglePayOrder(activity, HZKfView.this.viewParams);
            }
        });
        findViewById(R.id.btn_other).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HZViewController.getInstance().closeCurrentView(activity);
                // The web page gets the same parameters this view was given.
                HZViewController.getInstance().addView(activity, new HZKfWebView(activity, HZKfView.this.viewParams), true);
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HZViewController.getInstance().closeCurrentView(activity);
            }
        });
    }
}
