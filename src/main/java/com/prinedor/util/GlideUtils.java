/*
 * Loads an image URL into an ImageView with Glide, either as it is or cropped to a circle.
 * Glide.with(context) ties each request to that context's lifecycle.
 */
package com.prinedor.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** The picture cropped to a circle (an avatar). */
    public static void displayCricleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
