/*
 * Immutable pair of a back URL and a button name, fixed by the constructor and Serializable.
 */
package com.vivo.mobilead.model;

import java.io.Serializable;

/** Where to go back to after a deeplink jump: the back url and the back button's name. */
public class BackUrlInfo implements Serializable {

    private String backUrl;
    private String btnName;

    public BackUrlInfo(String backUrl, String btnName) {
        this.backUrl = backUrl;
        this.btnName = btnName;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getBtnName() {
        return btnName;
    }
}
