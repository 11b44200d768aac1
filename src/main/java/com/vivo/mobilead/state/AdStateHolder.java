/*
 * Holds one ad's load state: a ready flag, a load time and a token.
 */
package com.vivo.mobilead.state;

public class AdStateHolder {
    private boolean ready;
    private long loadTime;
    private String token;

    public AdStateHolder() {
        // A new holder starts as not ready, with no load time or token set.
        ready = false;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
