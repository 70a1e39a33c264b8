/*
 * Keeps one shared controller that shows SDK screens as full-screen windows added through the
 * activity's WindowManager. It holds at most one current screen, one loading overlay and one
 * floating ball. Each public show or hide call posts its work with runOnUiThread, so the fields
 * are changed on the UI thread. showViewByType closes any screen of another type, builds the new
 * one, stamps its type and adds it. Events reach the open screen through dispatchEvnetToView.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sytavel.sdk.SytavelSDK;
import com.sytavel.sdk.R;
import com.sytavel.sdk.utils.LogUtils;
import com.sytavel.sdk.utils.ProgressWheel;

import java.util.Map;

/**
 * 视图控制器
 */
public class HZViewController {
    private static HZViewController sInstance = null;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static HZViewController getInstance() {
        if (sInstance == null) {
            synchronized (HZViewController.class) {
                if(sInstance == null){
                    sInstance = new HZViewController();
                }
            }
        }

        return sInstance;
    }

    public static interface HZViewCallBack {
        /**
         * 事件分发
         *
         * @param eventName 事件名字
         * @param param
         */
        void onViewEvent(String eventName, Map<String, Object> param);
    }

    public enum VIEW_TYPE {
        LOGIN_VIEW,
        AUTO_LOGIN_VIEW,
        REGISTER_VIEW,
        KF_VIEW,
        USER_CENTER_VIEW
    }

    /**
     * 当前进入的界面
     */
    private HZBaseView currentView = null;

    /**
     * Non-null means the loading overlay is attached, which makes later showLoading calls do
     * nothing until hideLoading.
     */
    private View loadingView = null;

    /**
     * 通过类型打开界面
     *
     * @param context
     * @param viewType
     */
    public void showViewByType(final Activity context, final VIEW_TYPE viewType) {

        showViewByType(context, viewType, null);

    }

    /**
     * 通过类型打开界面
     *
     * @param context
     * @param viewType
     */
    public void showViewByType(final Activity context, final VIEW_TYPE viewType, Map<String, Object> param) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opening the type already shown is ignored; any other type first closes the old
                // screen. When already on the UI thread, runOnUiThread runs the close at once, so
                // it finishes before the new screen is built.
                if(currentView != null){
                    if(currentView.viewType == viewType){
                        LogUtils.i("SytavelSdkLog-----不能打开相同界面");
                        return;
                    }else{
                        closeCurrentView(context);
                    }

                }

                // Chooses the enter animation: auto-login and KF screens open with no animation,
                // all others with the translucent one.
                boolean action = true;
                switch (viewType) {
                    case REGISTER_VIEW:
                        currentView = new HZRegisterView(context);
                        SytavelSDK.getInstance().onFirebaseEvent("hz_open_view_regis");
                        break;
                    case AUTO_LOGIN_VIEW:
                        currentView = new HZAutoLoginView(context);
                        action = false;
                        SytavelSDK.getInstance().onFirebaseEvent("hz_open_view_autologin");

                        break;

                    case LOGIN_VIEW:
                        currentView = new HZLoginView(context);
                        SytavelSDK.getInstance().onFirebaseEvent("hz_open_view_login");
                        break;


                    case KF_VIEW:
                        currentView = new HZKfView(context, param);
                        SytavelSDK.getInstance().onFirebaseEvent("hz_open_view_kf");
                        action = false;
                        break;

                    // Unlike the other cases, this one logs no Firebase event.
                    case USER_CENTER_VIEW:
                        currentView = new HZUserCenterView(context, param);
                        break;

                    default:
                        break;
                }

                // The switch covers every enum value, so this check only guards a missing screen.
                if (currentView != null) {
                    // Stamped so the next showViewByType can compare types.
                    currentView.viewType = viewType;
                    addView(context, currentView, action);
                }


            }
        });


    }

    public void closeCurrentView(final Activity context) {
        context.runOnUiThread(new Runnable() {


            @Override
            public void run() {
                if (currentView != null) {
                    // Screen data is cleared before the window is removed.
                    currentView.clearData();
                    removeView(context, currentView);
                    currentView = null;
                }

            }
        });


    }

    public void showLoading(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    return;
                }
                // Inflated with no parent, because the window layout params come from addView.
                loadingView = LayoutInflater.from(context).inflate(R.layout.handzonesdk_loading, null);

                // Added with no animation, through the two-argument overload.
                addView(context, loadingView);

                ProgressWheel progressWheel = loadingView.findViewById(R.id.progressWheel);
                progressWheel.spin();
            }
        });


    }

    public void hideLoading(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    removeView(context, loadingView);
                    loadingView = null;
                }
            }
        });


    }

    /**
     * The view parameter here is only a local name; it does not change the currentView field.
     */
    public void addView(final Activity context, final View currentView) {
        addView(context, currentView, false);
    }

    /**
     * 添加或者加载
     * 加载界面
     *
     * @param context
     */
    public void addView(final Activity context, final View view, final boolean action) {

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Null input posts a task that simply returns.
                if (view == null) {
                    return;
                }
                if (context == null) {
                    return;
                }
                try {
                    // MATCH_PARENT in both directions with a transparent pixel format makes the
                    // window cover the screen while see-through parts show what is below.
                    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                    layout.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layout.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layout.format = PixelFormat.TRANSPARENT;
                    // Hides the status bar while this window is shown.
                    layout.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    if (action) {
                        layout.windowAnimations = android.R.style.Animation_Translucent;
                    }

                    context.getWindowManager().addView(view, layout);
                } catch (Exception e) {
                    // If adding fails for the current screen, the field is cleared so a later call
                    // for the same type is not refused as a duplicate.
                    if (view == currentView) {
                        currentView = null;
                    }

                }

            }
        });

    }

    public void removeView(final Activity context, final View view) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Removal errors, such as a view that is not attached, are caught and ignored.
                try {
                    if (view == null) {
                        return;
                    }
                    if (context.getWindowManager() != null) {
                        context.getWindowManager().removeView(view);
                    }

                } catch (Exception e) {

                }

            }
        });

    }


    /**
     * 事件分发到当前界面
     *
     * @param eventName 事件名字
     * @param param
     */
    public void dispatchEvnetToView(String eventName, Map<String, Object> param) {
        // Runs on the caller's thread, not the UI thread, and does nothing when no screen is open.
        if (currentView != null) {
            currentView.onViewEvent(eventName, param);
        }
    }

    /**
     * HZFloatBall数据
     */
    private HZFloatBall mBall;

    public void showFloatBall(final Activity activity, int location, int defaultY) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ball is built once, so later calls keep the first location and defaultY.
                if (mBall == null) {
                    mBall = new HZFloatBall(activity, location, defaultY, new HZFloatBall.IOnItemClicked() {
                        @Override
                        public void onExpand() {
                            // Expanding the ball opens the user center; the other callbacks do
                            // nothing.
                            SytavelSDK.getInstance().openUserCenter();
                        }

                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onBackItemClick() {

                        }

                        @Override
                        public void onCloseItemClick() {

                        }
                    });
                }

                // Dismissing before showing lets a repeated call show the ball again instead of
                // adding it twice.
                mBall.dismiss();

                mBall.show();

            }
        });
    }

    /**
     * 关闭浮点
     * @param activity
     */
    public void hideFloatBall(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps mBall after hiding, so the next showFloatBall reuses it.
                if (mBall != null) {
                    mBall.dismiss();
                }
            }
        });
    }
}
