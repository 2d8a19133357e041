package com.ap.x.t.openadsdk;

import java.util.List;

/**
 * A reason the user can give for not wanting an ad, with finer reasons under it.
 */
public class DislikeItem {
    public String text;
    public List<DislikeItem> children;

    /**
     * Null children and an empty list both count as none.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }
}
