/*
 * Inflates the ball's layout once, in the constructor, and adds or removes that same view through
 * the activity's window manager. The showing flag makes repeated show or dismiss calls do nothing,
 * so the view is never added twice or removed while absent.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sytavel.sdk.R;

/**
 * The floating ball: a small window of its own on the activity, on the left side when location
 * is 0 and on the right otherwise, defaultY pixels from the top. A tap on it calls onExpand.
 */
public class HZFloatBall {

    /**
     * This class calls only onExpand, from the logo's click.
     */
    public interface IOnItemClicked {
        void onExpand();

        void onClose();

        void onBackItemClick();

        void onCloseItemClick();
    }

    private final Activity activity;
    private final int location;
    private final int defaultY;
    private final View ballView;
    private boolean showing = false;

    public HZFloatBall(Activity activity, int location, int defaultY, final IOnItemClicked onItemClicked) {
        this.activity = activity;
        this.location = location;
        this.defaultY = defaultY;
        // Inflated without a parent because the window manager, not a layout, becomes its parent.
        ballView = LayoutInflater.from(activity).inflate(R.layout.handzonesdk_float_window_logo, null);
        ballView.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked.onExpand();
            }
        });
    }

    public void show() {
        if (showing) {
            return;
        }
        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
        layout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layout.format = PixelFormat.TRANSPARENT;
        // Not focusable, so keys and the soft keyboard stay with the game's window while the ball
        // is shown.
        layout.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layout.gravity = Gravity.TOP | (location == 0 ? Gravity.LEFT : Gravity.RIGHT);
        // With TOP gravity, y is the offset in pixels from the top edge.
        layout.y = defaultY;
        activity.getWindowManager().addView(ballView, layout);
        showing = true;
    }

    public void dismiss() {
        if (showing) {
            activity.getWindowManager().removeView(ballView);
            showing = false;
        }
    }
}
