/*
 * Stand-in for the image library's obfuscated disk-cache strategy class, in the form the app calls
 * it (h.b). A strategy says whether loaded images are kept on disk.
 */
package d.c.a.k.j;

public final class h {
    /** Keeps loaded images in the disk cache. */
    public static final h b = new h(true);

    public final boolean cacheOnDisk;

    private h(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
    }
}
