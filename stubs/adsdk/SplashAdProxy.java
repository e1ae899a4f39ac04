/*
 * Stand-in for the third-party ad SDK behind IAdsProxy. No ad network is here: the splash ad is a
 * plain, visible view put into the container it is given.
 */
package adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meta.shadow.apis.interfaces.ad.IAdsProxy;

public final class SplashAdProxy implements IAdsProxy {
    @Override
    public void showSplashAd(Activity activity, FrameLayout container) {
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        container.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
