// Stand-in for the image loader entry point that the app names in a shortened form
// (com.bumptech.glide.d_2): d_2.c(context).b(url).a(options).a(imageView) loads the picture at url
// into the view through the served Glide 3.7.0 (Glide.with(context).load(url) ... into(view)),
// applying the jw.g_2 options.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import jw.g_2;

public final class d_2 {

    private final RequestManager manager;

    private d_2(RequestManager manager) {
        this.manager = manager;
    }

    public static d_2 c(Context context) {
        return new d_2(Glide.with(context));
    }

    public Load b(String url) {
        return new Load(manager.load(url));
    }

    public static final class Load {

        private final DrawableTypeRequest<String> request;

        Load(DrawableTypeRequest<String> request) {
            this.request = request;
        }

        public Load a(g_2 options) {
            if (options.placeholder() != 0) {
                request.placeholder(options.placeholder()).error(options.placeholder());
            }
            if (options.centerCrop()) {
                request.centerCrop();
            }
            if (options.dontAnimate()) {
                request.dontAnimate();
            }
            if (options.diskCache() != null) {
                request.diskCacheStrategy(options.diskCache().strategy());
            }
            return this;
        }

        public void a(ImageView view) {
            request.into(view);
        }
    }
}
