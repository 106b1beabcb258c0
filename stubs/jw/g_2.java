// Stand-in for the image loader's request options that the app names in a shortened form (jw.g_2),
// applied by com.bumptech.glide.d_2 to a served Glide 3.7.0 request:
//   a(res)  options showing drawable res while loading and when loading fails;
//   u()     crop the picture to fill the view (centre crop);
//   m()     show the picture without the cross-fade (views such as round avatars draw it plainly);
//   b(i_2)  the disk cache choice.
package jw;

import jg.i_2;

public final class g_2 {

    private final int placeholder;
    private boolean centerCrop;
    private boolean dontAnimate;
    private i_2 diskCache;

    private g_2(int placeholder) {
        this.placeholder = placeholder;
    }

    public static g_2 a(int placeholder) {
        return new g_2(placeholder);
    }

    public g_2 u() {
        centerCrop = true;
        return this;
    }

    public g_2 m() {
        dontAnimate = true;
        return this;
    }

    public g_2 b(i_2 diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    public int placeholder() {
        return placeholder;
    }

    public boolean centerCrop() {
        return centerCrop;
    }

    public boolean dontAnimate() {
        return dontAnimate;
    }

    public i_2 diskCache() {
        return diskCache;
    }
}
