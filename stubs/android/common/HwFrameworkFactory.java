/*
 * Stand-in for a device vendor's framework class (Huawei EMUI). No such device is here; the app
 * only reaches it on EMUI. The cache manager it hands out keeps whether its cache is on.
 */
package android.common;

public class HwFrameworkFactory {
    private static final HwApiCacheManagerEx MANAGER = new HwApiCacheManagerEx();

    public static HwApiCacheManagerEx getHwApiCacheManagerEx() {
        return MANAGER;
    }

    public static class HwApiCacheManagerEx {
        public boolean cacheEnabled = true;

        public void disableCache() {
            cacheEnabled = false;
        }
    }
}
