// Stand-in for Firebase's InstanceIdResult (firebase-iid): carries the token FirebaseInstanceId made.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
