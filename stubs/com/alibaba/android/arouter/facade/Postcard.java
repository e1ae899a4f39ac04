/*
 * Stand-in for ARouter's Postcard: a route with its extras, flags and transition. navigation()
 * starts a routed activity, or gives the single instance of any other routed class.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

public final class Postcard {
    private final String path;
    private final Uri uri;
    private final Bundle extras = new Bundle();
    private int flags;
    private int enterAnim = -1;
    private int exitAnim = -1;

    public Postcard(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public Object navigation(Context context) {
        Class<?> destination = ARouter.destination(path);
        if (destination == null) {
            // Throws when no route matches, unlike ARouter, which reports the miss to a callback
            // or degrade service and returns null.
            throw new IllegalStateException("No route for " + path);
        }
        if (!Activity.class.isAssignableFrom(destination)) {
            try {
                // Every non-activity route gives one shared instance here; ARouter shares only
                // providers and makes a new fragment on each call.
                return ARouter.provider(destination);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent intent = new Intent(context, destination).putExtras(extras).setData(uri).addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && enterAnim >= 0) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
        return null;
    }
}
