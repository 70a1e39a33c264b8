/*
 * Hosts a web page built from the view parameters and the stored token, and closes itself when the
 * page or the close button asks. Construction inflates the layout and configures the WebView. It
 * then installs a client that hands non-web schemes to other apps, and a chrome client that reads
 * prompt() messages from pages under the portal prefix. Finally it loads the page. An order number
 * received through a prompt is kept in zfOrderNo. When the view is removed, a non-empty value
 * other than "false" triggers an order request before the view controller detaches the view.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.sytavel.sdk.BuildConfig;
import com.sytavel.sdk.R;
import com.sytavel.sdk.controller.HZRequestController;
import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.utils.HZSdkUtils;
import com.sytavel.sdk.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.Map;

public class HZKfWebView extends HZBaseView {

    private WebView webView;
    private Button closeBtn;
    /**
     * Stays empty until a page sends a zfOrderNo prompt; removeFromParent reads it to decide
     * whether to request the order.
     */
    private String zfOrderNo = "";

    public HZKfWebView(Context context, Map<String,Object> viewParams) {
        super(context, viewParams);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.handzonesdk_kf_webview, this, true);
        webView = findViewById(R.id.webView);
        closeBtn = findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through removeFromParent so that a recorded order number is queried before
                // the view is detached.
                removeFromParent();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);
        // With multiple windows and automatic JS window opening enabled, window.open calls reach
        // onCreateWindow below.
        webSettings.setSupportMultipleWindows(true);
        //支持通过js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //适应内容大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with http, which includes https, is left for this WebView to
                // load itself.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }
                // Other schemes go to the system as an ACTION_VIEW intent; if no app can take it,
                // startActivity throws and a toast asks the user to install the client.
                try{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToast(context, "未检测到客户端，请安装后重试。");
                }
                // True stops the WebView from loading the non-web URL itself, whether or not the
                // intent started.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient () {
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg){
                // The child WebView only receives the new window's first navigation, and its
                // client loads that URL in the main webView, so popups open in place.
                WebView childView = new WebView(context);
                childView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl(url);
                        return true;
                    }
                });
                // The transport in resultMsg must receive the child and the message must be sent,
                // or the new window is never created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childView);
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
                    // Cancelling makes prompt() return null in the page, and returning true still
                    // suppresses the default dialog.
                    result.cancel();
                    return true;
                }
                // The message selects the action and defaultValue carries its data; zfDone and
                // unknown messages do nothing but are still confirmed below.
                switch (message) {
                    case "zfDone":
                        break;
                    case "zfOrderNo":
                        // Overwrites any earlier number; a later close or backGame uses this value
                        // in removeFromParent.
                        zfOrderNo = defaultValue;
                        HZSdkUtils.SDKLog("支付订单号:"+zfOrderNo);
                        break;
                    case "close":
                        HZSdkUtils.SDKLog("关闭界面");
                        removeFromParent();
                        break;
                    case "backGame":
                        HZSdkUtils.SDKLog("回到游戏");
                        removeFromParent();
                        break;
                }
                // Confirming with an empty string returns "" to the page's prompt() and keeps the
                // native dialog from showing.
                result.confirm("");
                return true;
            }
        });

        openKFView();
    }

    public void openKFView(){
        // Without view parameters no page is loaded and the view stays blank.
        if(viewParams == null) { return; }
        try {
            String token = HZDataManager.getInstance().getToken();
            // Every key must be present; a missing one makes get() return null, toString() throws,
            // and the empty catch leaves the page unloaded.
            String gameId = viewParams.get("gameId").toString();
            String server = viewParams.get("server").toString();
            String roleId = viewParams.get("roleId").toString();
            String rolename = viewParams.get("rolename").toString();
            String amount = viewParams.get("amount").toString();
            String productId = viewParams.get("productId").toString();
            String outOrderNo = viewParams.get("outOrderNo").toString();
            String mode = viewParams.get("mode").toString();
            String level = viewParams.get("level").toString();
            final String URL_UTF8 = "UTF-8";
            // Only rolename, token, server, outOrderNo and mode are URL-encoded; the other values
            // go into the query as their plain toString() text.
            rolename = URLEncoder.encode(rolename,URL_UTF8);
            token = URLEncoder.encode(token,URL_UTF8);
            server = URLEncoder.encode(server,URL_UTF8);
            outOrderNo = URLEncoder.encode(outOrderNo,URL_UTF8);
            mode = URLEncoder.encode(mode,URL_UTF8);
            String url = "https://www.sdkportal.example/api/hz/kf.html?gameId="+gameId+"&server="+server+"&roleId="+roleId+"&rolename="+rolename+"&amount="+amount
                    +"&productId="+ productId+"&outOrderNo="+outOrderNo+"&mode="+mode+"&token="+token+"&level="+level+ "&channel="+BuildConfig.CHANNEL;
            // 日志中隐藏token
            HZSdkUtils.SDKLog("url ========= "+url.replace("&token=" + token + "&", "&token=***&"));
            webView.loadUrl(url);
        } catch (Exception e) {

        }
    }

    private void removeFromParent() {
        //请求订单信息
        if (!TextUtils.isEmpty(zfOrderNo) && !"false".equals(zfOrderNo)) {
            // Asks the request controller about the order recorded from the page before the view
            // goes away.
            HZRequestController.getInstance().requestGetOrder(zfOrderNo);
        }
        // The cast requires that this view was created with an Activity context.
        HZViewController.getInstance().removeView((Activity) context,this);

    }
}
