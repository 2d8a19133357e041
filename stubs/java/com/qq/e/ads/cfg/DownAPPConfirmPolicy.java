// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt):
// whether an app download asks the user first.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
