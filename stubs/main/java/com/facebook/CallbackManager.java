// Stand-in for the Facebook SDK's CallbackManager: no Facebook activity returns a result here,
// so it is only the handle registerCallback takes.
package com.facebook;

public final class CallbackManager {

    private CallbackManager() {
    }

    /**
     * Has no onActivityResult, unlike the Facebook SDK's CallbackManager.
     */
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
