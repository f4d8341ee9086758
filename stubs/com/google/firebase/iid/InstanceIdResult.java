// Stand-in for InstanceIdResult of Firebase Instance ID, which no registry here serves.
package com.google.firebase.iid;

/**
 * Lacks getId(), which Firebase's interface also has.
 */
public interface InstanceIdResult {
    String getToken();
}
