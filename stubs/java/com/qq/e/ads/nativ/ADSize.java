// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt): the
// size of a native express ad in dp (ViewGroup.LayoutParams' MATCH_PARENT and WRAP_CONTENT
// allowed).
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
