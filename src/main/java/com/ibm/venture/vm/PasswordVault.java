/*
 * Process-wide instance, created lazily under a class lock or replaced through setInstance; get
 * returns the key passed to it unchanged.
 */
package com.ibm.venture.vm;

public class PasswordVault {
    private static PasswordVault fsVault = null;

    public static synchronized PasswordVault getInstance() {
        if (fsVault == null) {
            fsVault = new PasswordVault();
        }
        return fsVault;
    }

    public static synchronized void setInstance(PasswordVault pv) {
        fsVault = pv;
    }

    public String get(String key) {
        return key;
    }
}
