package com.sytavel.sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * The base of every SDK view: keeps the context it was made with, its parameters and the type
 * HZViewController opened it as.
 */
public class HZBaseView extends FrameLayout implements HZViewController.HZViewCallBack {

    protected Context context;
    protected Map<String, Object> viewParams;
    HZViewController.VIEW_TYPE viewType;

    public HZBaseView(Context context) {
        this(context, null);
    }

    public HZBaseView(Context context, Map<String, Object> viewParams) {
        super(context);
        this.context = context;
        this.viewParams = viewParams;
    }

    @Override
    public void onViewEvent(String eventName, Map<String, Object> param) {
    }

    /**
     * Called before the view is taken off the screen.
     */
    public void clearData() {
    }
}
