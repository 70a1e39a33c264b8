/*
 * Shows the account login form, prefilled from the stored user info when both a name and a
 * password are saved. The login button checks that both fields are non-empty and passes them to
 * the request controller. The register button asks the view controller for the register view. The
 * forgotten-password link overlays a web page for the current game, and the eye icon toggles
 * password visibility. The constructor runs layout, data and listener setup in that order, because
 * the later steps use the views found in initView.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavel.sdk.SytavelSDK;
import com.sytavel.sdk.R;
import com.sytavel.sdk.controller.HZRequestController;
import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.model.HZUserInfoModel;
import com.sytavel.sdk.utils.ToastUtils;

public class HZLoginView extends HZBaseView {

    private EditText userNameText;
    private EditText passWordText;
    private Button loginBtn;
    private Button registerBtn;
    private TextView forgetPassword;
    private ImageView showPassword;

    public HZLoginView(Context context) {
        super(context);
        initView(context);
        initData();
        initListener();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.handzonesdk_login, this, true);
        loginBtn = findViewById(R.id.btn_change);
        registerBtn = findViewById(R.id.btn_register);
        userNameText = findViewById(R.id.text_username);
        passWordText = findViewById(R.id.text_password);
        forgetPassword = findViewById(R.id.btn_forget_password);
        showPassword = findViewById(R.id.showPassword);
    }

    private void initData() {
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
        // Both name and password must be present; a partial record leaves both fields empty.
        if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.userName) && !TextUtils.isEmpty(userInfoModel.passWord)) {
            userNameText.setText(userInfoModel.userName);
            passWordText.setText(userInfoModel.passWord);
        }
    }

    private void initListener() {
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SytavelSDK.getInstance().onFirebaseEvent("hz_click_button_login");

                // The name is trimmed but the password is taken as typed, so spaces in a password
                // count.
                String userName = userNameText.getText().toString().trim();
                String password = passWordText.getText().toString();
                // A name made only of spaces trims to empty and is rejected here with a toast.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(context, context.getString(R.string.length_empty));
                    return;
                }

                // Context must be an Activity for this cast and for the login request.
                Activity activity = (Activity)context;
                HZRequestController.getInstance().requestLogin(activity, userName, password);
            }
        });
        registerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HZViewController.getInstance().showViewByType((Activity)context, HZViewController.VIEW_TYPE.REGISTER_VIEW);
            }
        });
        forgetPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user info supplies the gameId that is added to the page URL.
                HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
                int gameId = userInfoModel.gameId;
                String url = "https://www.sdkportal.example/center/findpassword.html?gameId=" + gameId;
                HZWebView webView = new HZWebView(context, context.getString(R.string.foget_password), url);
                // The web view is added as a child of this login view, so it overlays the form
                // instead of replacing it.
                addView(webView);
            }
        });
        showPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShowPassword();
            }
        });
    }

    public void clickShowPassword() {
        // The icon's selected state records whether the password is visible; each click flips it
        // and picks the matching icon and transformation.
        boolean open = !showPassword.isSelected();
        showPassword.setSelected(open);
        if (open) {
            showPassword.setImageResource(R.drawable.sytavel_sdk_password_on);
            //设置密码为明文显示
            passWordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            showPassword.setImageResource(R.drawable.sytavel_sdk_password_off);
            //设置密码为密文显示
            passWordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

}
