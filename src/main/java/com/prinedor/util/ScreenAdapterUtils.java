/*
 * Works out how much the current screen is scaled from a 375 by 667 design size, always measured
 * in portrait. The single instance is built on the first getInstance call with the application
 * context. Screen sizes are measured once in the constructor and kept for the life of the process.
 */
package com.prinedor.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenAdapterUtils {
    private float width;
    private float height;
    /**
     * Design reference size; getScaleX divides the measured width by 375 and getScaleY divides the
     * usable height by 667.
     */
    private float standardWidth=375f;
    private float standardHeight=667f;

    public static ScreenAdapterUtils instance;

    private ScreenAdapterUtils(Context context){
        if(width==0||height==0){
            WindowManager wm= (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics outmetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outmetrics);
            // In landscape the shorter side is taken as the width, so the scales match either
            // orientation. The status bar is taken off the long side. For example, 1080x1920 with
            // a 63px status bar gives width 1080 and height 1857, so scaleX is 2.88 and scaleY is
            // about 2.78.
            if (outmetrics.widthPixels>outmetrics.heightPixels) {
                width = outmetrics.heightPixels;
                height = outmetrics.widthPixels - getStateBar(context);
            }else{
                width = outmetrics.widthPixels;
                height = outmetrics.heightPixels - getStateBar(context);
            }
        }
    }

    private float getStateBar(Context context){
        int result = 0;
        // Looks up the platform status_bar_height dimen by name; when it is not found, 0 is
        // subtracted.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Not synchronized, and the context of the first call decides the metrics for every later
     * caller.
     */
    public static ScreenAdapterUtils getInstance(Context context){
        if(instance==null)
            instance=new ScreenAdapterUtils(context.getApplicationContext());
        return instance;
    }

    public float getScaleX(){
        return width/standardWidth;
    }
    public float getScaleY(){
        return height/standardHeight;
    }
}
