// Stand-in for the image loader's disk-cache choice that the app names in a shortened form (jg.i_2),
// handed on to the served Glide 3.7.0's DiskCacheStrategy. e: keep both the downloaded source and
// the resized result on disk.
package jg;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class i_2 {

    public static final i_2 e = new i_2(DiskCacheStrategy.ALL);

    private final DiskCacheStrategy strategy;

    private i_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }

    public DiskCacheStrategy strategy() {
        return strategy;
    }
}
