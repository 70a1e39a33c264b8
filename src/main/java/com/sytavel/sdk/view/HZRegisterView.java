/*
 * Shows a registration form prefilled with a generated account name and password, validates the
 * entries, and registers through the request controller. After a successful registration it saves
 * a snapshot of this view to storage and then logs in with the same entries. Without storage
 * permission it first asks the user, and the answer comes back through onViewEvent. The login
 * button switches to the login view, and the privacy link overlays a policy page in the device
 * language. The Handler made for the delayed login is kept so that clearData can drop its pending
 * callback.
 */
package com.sytavel.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sytavel.sdk.SytavelSDK;
import com.sytavel.sdk.R;
import com.sytavel.sdk.controller.HZRequestController;
import com.sytavel.sdk.utils.HZPermissionsUtils;
import com.sytavel.sdk.utils.HZSdkUtils;
import com.sytavel.sdk.utils.HZSnapshot;
import com.sytavel.sdk.utils.ToastUtils;

import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HZRegisterView extends HZBaseView {

    private EditText userNameText;
    private EditText passWordText;
    private CheckBox privateCheckBox;
    private TextView privateBtn;
    private Button registerBtn;
    private Button loginBtn;
    /**
     * Stays null until autoLogin posts a delayed login; clearData uses it to cancel that login.
     */
    private Handler handler = null;

    public HZRegisterView(Context context) {
        super(context);
        initView(context);
        initData();
        initListener();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.handzonesdk_register, this, true);
        registerBtn = findViewById(R.id.btn_register);
        loginBtn = findViewById(R.id.btn_change);
        privateBtn = findViewById(R.id.btn_private);
        userNameText = findViewById(R.id.text_username);
        passWordText = findViewById(R.id.text_password);
        privateCheckBox = findViewById(R.id.private_checkBox);
    }

    private void initData() {
        // Builds the suggested name from getRandomString(1), the current timestamp in seconds, and
        // another getRandomString(1), so the suggestion changes from one second to the next.
        String userName = String.format("%s%d%s", HZSdkUtils.getRandomString(1),
                HZSdkUtils.getSecondTimestamp(new Date()), HZSdkUtils.getRandomString(1));
        // The suggested password is getRandomString(10); the user may edit either field before
        // registering.
        String passWord = HZSdkUtils.getRandomString(10);
        userNameText.setText(userName);
        passWordText.setText(passWord);
    }

    private void initListener() {
        registerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SytavelSDK.getInstance().onFirebaseEvent("hz_click_button_regis");
                String userName = userNameText.getText().toString().trim();
                String password = passWordText.getText().toString();
                final Activity activity = (Activity)context;
                // Checks run in order and stop at the first failure, each showing its own toast;
                // the privacy box is checked last.
                if (!checkUserName(userName)) {
                    return;
                } else if (!checkPassword(password)) {
                    return;
                } else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(context, context.getString(R.string.length_empty));
                    return;
                } else if (!privateCheckBox.isChecked()) {
                    ToastUtils.showToast(context, context.getString(R.string.agree_protocol));
                    return;
                }

                // Only success is handled; onFaild does nothing in this view.
                HZRequestController.getInstance().requestRegister(activity, userName, password, new HZRequestController.HZRequestCallback() {
                    @Override
                    public void onSuccess() {
                        // Write access to external storage is checked before the snapshot is
                        // written.
                        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        boolean hasPermission = HZPermissionsUtils.hasPermissions(activity, permissions);
                        if (hasPermission) {
                            // The snapshot is taken while the form still shows the entries, and
                            // the login that follows waits one second.
                            saveImage();
                            autoLogin(true);
                        } else {
                            // The dialog cannot be cancelled, so the user must choose: OK requests
                            // the permission, with the result arriving in onViewEvent, and Cancel
                            // logs in at once without saving.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("为了保存您的账号和密码以防止丢失，需要获取您的权限");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request's result is delivered later as the
                                    // onRequestPermissionsResult view event handled below.
                                    HZPermissionsUtils.requestPermissions(activity, true, permissions);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    autoLogin(false);
                                }
                            });
                            builder.show();
                        }
                    }
                    @Override
                    public void onFaild() {

                    }
                });
            }
        });
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HZViewController.getInstance().showViewByType((Activity)context, HZViewController.VIEW_TYPE.LOGIN_VIEW);
            }
        });
        privateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String languageName;
                if (HZSdkUtils.isSimplifiedChinese(context)) {
                    languageName = "zh";
                } else if (HZSdkUtils.isTraditionalChinese(context)) {
                    languageName = "tw";
                } else {
                    languageName = "en";
                }
                String url = "https://www.sdkportal.example/privacy/" + languageName + ".html";
                HZWebView webView = new HZWebView(context, context.getString(R.string.private_protocol), url);
                addView(webView);
            }
        });
    }

    private void autoLogin(boolean needDelay) {
        // Rereads the fields at call time, so the login uses whatever the form holds then,
        // normally the entries just registered.
        final String userName = userNameText.getText().toString().trim();
        final String password = passWordText.getText().toString();
        final Activity activity = (Activity)context;
        if (needDelay) {
            // The new Handler is stored so clearData can cancel this posted login before its 1000
            // ms delay ends.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HZRequestController.getInstance().requestLogin(activity, userName, password);
                }
            }, 1000);
        } else {
            HZRequestController.getInstance().requestLogin(activity, userName, password);
        }
    }

    private void saveImage() {
        try {
            // Any exception while capturing or writing is swallowed so the caller still goes on to
            // log in; a null bitmap skips the save.
            Bitmap bitmap = HZSnapshot.getViewBitmap(this);
            if (bitmap != null) {
                HZSnapshot.saveBitmap(context, bitmap);
            }
        } catch (Exception e) {}
    }

    /**
     * A valid name has 6 to 20 characters and none from isSpecialChar's set; for example a
     * 5-character name fails the first test and a 21-character one fails the second.
     */
    private boolean checkUserName(String userName) {
        if (userName.length() < 6) {      //字符位数判断
            ToastUtils.showToast(context, context.getString(R.string.username_check_tip1));
            return false;
        } else if (userName.length() > 20) {
            ToastUtils.showToast(context, context.getString(R.string.username_check_tip2));
            return false;
        } else if (isSpecialChar(userName)) {    //特殊字符判断
            ToastUtils.showToast(context, context.getString(R.string.username_check_tip3));
            return false;
        }
        return true;
    }

    /**
     * Passwords only have a length rule of 6 to 20 characters inclusive; any characters are
     * allowed.
     */
    private boolean checkPassword(String passWord) {
        if (passWord.length() < 6) {      //字符位数判断
            ToastUtils.showToast(context, context.getString(R.string.password_check_tip1));
            return false;
        } else if (passWord.length() > 20) {
            ToastUtils.showToast(context, context.getString(R.string.password_check_tip2));
            return false;
        }
        return true;
    }

    private boolean isSpecialChar(String str) {
        // One character class of ASCII and full-width punctuation, space, underscore and
        // whitespace; find() is true if any single character matches, so "user_01" is rejected for
        // its underscore.
        String regex = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\n|\r|\t]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.find();
    }

    @Override
    public void onViewEvent(String event, Map<String, Object> param) {
        super.onViewEvent(event, param);

        switch (event) {
            case "onRequestPermissionsResult":
                // The map must hold the permission names as String[] and the results as int[]
                // under these keys.
                String[] permissions = (String[]) param.get("permissions");
                int[] grantResults = (int[]) param.get("grantResults");
                // Only the first result is tested; if it is granted and storage write is among the
                // permissions, the snapshot is saved and login runs once.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    for (String permission:permissions) {
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            saveImage();
                            autoLogin(true);
                            break;
                        }
                    }
                } else {
                    // On denial or an empty result a toast says saving failed, and login still
                    // runs after the delay.
                    ToastUtils.showToast(context, "权限被禁用,保存账号密码失败");
                    autoLogin(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        if (handler != null) {
            // Cancels a pending delayed login so it does not fire after the view's data is
            // cleared.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
