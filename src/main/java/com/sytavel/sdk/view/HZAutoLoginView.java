/*
 * Shows the saved user name with a button to switch accounts, and after three seconds logs in with
 * the saved name and password and closes itself. clearData cancels that pending login if the view
 * is torn down first. The switch button instead opens the login view.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytavel.sdk.R;
import com.sytavel.sdk.controller.HZRequestController;
import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.model.HZUserInfoModel;

public class HZAutoLoginView extends HZBaseView {
    private Button changeBtn;
    private TextView userNameText;
    private Handler handler;
    public HZAutoLoginView(Context context) {
        // initView must run first, because initData and initListener use the widgets it looks up.
        super(context);
        initView(context);
        initData();
        initListener();
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.handzonesdk_autologin, this, true);
        changeBtn = findViewById(R.id.btn_change);
        userNameText = findViewById(R.id.text_username);
    }

    private void initData(){
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
        // The name is shown only when the password is also saved, the same check the delayed login
        // uses.
        if(userInfoModel != null && !TextUtils.isEmpty(userInfoModel.userName) && !TextUtils.isEmpty(userInfoModel.passWord)){
            userNameText.setText(userInfoModel.userName.toCharArray(), 0, userInfoModel.userName.length());
        }
    }

    private void initListener(){
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context kept by the base view, so this view must be built with an
                // Activity.
                HZViewController.getInstance().showViewByType((Activity) HZAutoLoginView.this.context, HZViewController.VIEW_TYPE.LOGIN_VIEW);
            }
        });

        // Log in automatically with the saved account after a short delay
        handler = new Handler();
        // The Handler posts to the constructing thread's looper, so the login runs there after
        // 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-reads the saved account when the timer fires, so data cleared in those three
                // seconds stops the login and the view stays open.
                HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
                if(userInfoModel != null && !TextUtils.isEmpty(userInfoModel.userName) && !TextUtils.isEmpty(userInfoModel.passWord)){
                    HZRequestController.getInstance().requestLogin((Activity) HZAutoLoginView.this.context, userInfoModel.userName, userInfoModel.passWord);

                    // Closes at once after sending the request, without waiting for its result.
                    HZViewController.getInstance().closeCurrentView((Activity) HZAutoLoginView.this.context);
                }
            }
        }, 3000L);
    }

    @Override
    public void clearData() {
        super.clearData();
        if (handler != null){
            // A null token removes every pending callback on this handler, which cancels the
            // auto-login.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
