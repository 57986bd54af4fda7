package com.mivorio.dev672710.app743930;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.a_2;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builder) {
        // Apply options to the builder here.
        builder.g = a_2.PREFER_ARGB_8888;
    }
}
