/*
 * Stand-in for Alibaba's ARouter in the obfuscated form the app calls it: ARouter.n.b() is the
 * router, a(path) and a(uri) build a Postcard, c() is the extra key of a route's action. Routes are
 * the @Route paths that the app registers; a URI is routed by its path.
 */
package com.alibaba.android.arouter.launcher;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    public static final ARouter n = new ARouter();
    private static final Map<String, Class<?>> ROUTES = new HashMap<>();
    private static final Map<Class<?>, Object> PROVIDERS = new HashMap<>();

    public static void register(String path, Class<?> destination) {
        ROUTES.put(path, destination);
    }

    public static Class<?> destination(String path) {
        return ROUTES.get(path);
    }

    /** The single instance of a routed class that is not an activity. */
    public static synchronized Object provider(Class<?> destination) throws ReflectiveOperationException {
        Object provider = PROVIDERS.get(destination);
        if (provider == null) {
            provider = destination.getDeclaredConstructor().newInstance();
            PROVIDERS.put(destination, provider);
        }
        return provider;
    }

    public ARouter b() {
        return this;
    }

    public String c() {
        return "action";
    }

    public Postcard a(String path) {
        return new Postcard(path, null);
    }

    public Postcard a(Uri uri) {
        return new Postcard(uri.getPath(), uri);
    }
}
