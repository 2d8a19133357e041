// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt):
// what a loaded native ad is.
package com.qq.e.comm.pi;

public interface AdData {
    /** 2 for a video ad; the stand-in's ads are images (1). */
    int getAdPatternType();
}
