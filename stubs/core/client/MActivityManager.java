/*
 * Stand-in for the virtual-app engine's activity manager: it hands an app's intents to the Android
 * host and marks the app running, and forwards broadcasts to the host.
 */
package core.client;

import android.content.Intent;

import com.meta.common.base.LibApp;
import com.meta.shadow.apis.interfaces.metacore.IMActivityManager;

public final class MActivityManager implements IMActivityManager {
    private static final MActivityManager INSTANCE = new MActivityManager();

    public static MActivityManager get() {
        return INSTANCE;
    }

    @Override
    public void startActivity(Intent intent, int userId) {
        if (intent == null) {
            return;
        }
        LibApp.INSTANCE.getContext().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MetaCore core = MetaCore.get();
        synchronized (core) {
            core.running.add(intent.getPackage());
        }
    }

    public void sendBroadcast(Intent intent) {
        LibApp.INSTANCE.getContext().sendBroadcast(intent);
    }
}
