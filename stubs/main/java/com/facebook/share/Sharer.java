// Stand-in for the Facebook share SDK's Sharer: only its Result, the value a share reports.
package com.facebook.share;

public interface Sharer {

    /**
     * Carries no post id, unlike the Facebook SDK's Sharer.Result.
     */
    final class Result {
    }
}
