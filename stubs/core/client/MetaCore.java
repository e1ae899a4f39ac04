/*
 * Stand-in for the virtual-app engine that runs games inside the host. There is one engine for each
 * host process. It installs a package from an asset file it is given, keeps which packages are
 * installed and running, and starts an app by handing its launch intent to the Android host.
 */
package core.client;

import android.app.Application;
import android.content.Intent;

import com.meta.common.base.LibApp;
import com.meta.shadow.apis.interfaces.metacore.IMetaCoreApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public final class MetaCore implements IMetaCoreApi {
    public interface InstallCallback {
        void onInstalled(boolean success);
    }

    private static MetaCore instance;
    private final Application app;
    final Set<String> running = new HashSet<>();

    private MetaCore(Application app) {
        this.app = app;
    }

    public static synchronized MetaCore get() {
        Application app = LibApp.INSTANCE.getApplication();
        if (instance == null || instance.app != app) {
            instance = new MetaCore(app);
        }
        return instance;
    }

    public String version() {
        return "1.0-standin";
    }

    /** Copies the asset into the engine; with force it replaces a package that is already there. */
    public void prepareAppFromAssets(String packageName, String assetPath, boolean force, InstallCallback callback) {
        File apk = apkOf(packageName);
        if (!force && apk.exists()) {
            callback.onInstalled(true);
            return;
        }
        try (InputStream in = app.getAssets().open(assetPath); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            apk.delete();
            callback.onInstalled(false);
            return;
        }
        callback.onInstalled(true);
    }

    private File apkOf(String packageName) {
        return new File(app.getDir("meta_core", 0), packageName + ".apk");
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        return apkOf(packageName).exists();
    }

    @Override
    public synchronized boolean isAppActive(String packageName) {
        return running.contains(packageName);
    }

    @Override
    public Intent getLaunchIntent(String packageName, int userId) {
        if (!isAppInstalled(packageName)) {
            return null;
        }
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
    }

    @Override
    public void resumeOrLaunchApp(String packageName) {
        MActivityManager.get().startActivity(getLaunchIntent(packageName, 0), 0);
    }
}
