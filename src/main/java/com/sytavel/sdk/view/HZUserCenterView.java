/*
 * Shows the user centre web page in a titled panel, built from the stored user info, the token and
 * the role values in viewParams. Links stay inside the WebView, and window.open requests load in
 * that same WebView. prompt() calls from pages under the portal prefix drive the SDK. They can
 * store a changed password, close the panel, or close it and start an account switch. The close
 * button and both close messages go through the view controller's closeCurrentView.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sytavel.sdk.BuildConfig;
import com.sytavel.sdk.SytavelSDK;
import com.sytavel.sdk.R;
import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.model.HZUserInfoModel;

import java.net.URLEncoder;
import java.util.Map;

public class HZUserCenterView extends HZBaseView {

    private WebView webView;
    private TextView nameText;
    private TextView closeBtn;

    public HZUserCenterView(Context context, Map<String,Object> viewParams) {
        super(context, viewParams);
        initView(context);
        // loadWeb reads viewParams set by the super constructor; a null map throws inside its try
        // and only a stack trace is printed.
        loadWeb();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.handzonesdk_webview, this, true);
        closeBtn = findViewById(R.id.btn_close);
        nameText = findViewById(R.id.text_name);
        webView = findViewById(R.id.webView);
        // The shared web panel layout gets the user centre title here.
        nameText.setText(context.getString(R.string.user_center));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Needed so that onCreateWindow below is called when a page opens a new window.
        webSettings.setSupportMultipleWindows(true);
        //支持通过js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //适应内容大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded explicitly in this WebView, so link clicks never leave the
                // panel.
                view.loadUrl(url);
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient () {
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg){
                // The child WebView only catches the new window's first navigation and redirects
                // it into the main webView.
                WebView childView = new WebView(context);
                childView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl(url);
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childView);
                // The child must be handed over and the message sent, or the window request goes
                // unanswered.
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                /**
                 * 通过message类型来监听
                 * 第一个参数为WebView
                 * 第二个参数访问的地址
                 * 第三个参数为传值的类型
                 * 第四个参数为要传的数据
                 */
                // Only the portal's own pages may drive the SDK
                if (!url.startsWith("https://www.sdkportal.example/")) {
                    // Pages from other origins get a cancelled prompt and none of the actions
                    // below.
                    result.cancel();
                    return true;
                }
                // message selects the action and defaultValue carries its data; unknown messages
                // are only confirmed.
                switch (message) {
                    case "changPassword":
                        // 修改密码
                        if (!defaultValue.isEmpty()) {
                            HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
                            HZDataManager.getInstance().updateUserInfo(userInfoModel.userName, defaultValue, userInfoModel.userId, userInfoModel.userNick);
                        }
                        break;
                    case "close":
                        removeFromParent();
                        break;
                    case "switchAccount":
                        // The panel is closed first, then the SDK is told to switch account.
                        removeFromParent();
                        SytavelSDK.getInstance().onSwitchAccount();
                        break;
                }
                // An empty confirm answers the page's prompt() and keeps the native dialog from
                // showing.
                result.confirm("");
                return true;
            }
        });
    }

    private void loadWeb() {
        try {
            // https://www.sdkportal.example/center/index.html
            // ?gameId=你的游戏appId
            // &userName=用户名
            // &server=服务器名称
            // &roleId=角色ID
            // &rolename=角色名
            // &token=交易token
            // &roleLevel=等级
            HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
            // Every role key must be in viewParams; a missing one throws, the stack trace is
            // printed and no page loads.
            String token = HZDataManager.getInstance().getToken();
            String rolename = viewParams.get("rolename").toString();
            String server = viewParams.get("server").toString();
            String roleId = viewParams.get("roleId").toString();
            String roleLevel = viewParams.get("roleLevel").toString();
            String vip = viewParams.get("vip").toString();
            String userId = userInfoModel.userId;

            // userName, server, rolename and token are URL-encoded; gameId, roleId, vip, roleLevel
            // and userId go in as plain text, and the build's CHANNEL is appended last.
            String url = "https://www.sdkportal.example/center/index.html?gameId=" + userInfoModel.gameId + "&userName=" + URLEncoder.encode(userInfoModel.userName, "UTF-8") 
                    + "&server=" + URLEncoder.encode(server, "UTF-8") + "&roleId=" 
                    + roleId + "&rolename=" + URLEncoder.encode(rolename, "UTF-8") 
                    + "&vip="+ vip +"&token=" + URLEncoder.encode(token, "UTF-8") + "&roleLevel=" 
                    + roleLevel + "&userId=" + userId + "&channel="+BuildConfig.CHANNEL;
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFromParent() {
        // Unlike HZKfWebView, this asks the controller to close its current view instead of
        // removing this instance.
        HZViewController.getInstance().closeCurrentView((Activity)context);
    }

}
