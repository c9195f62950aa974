/*
 * Holds one verification-code token, null until setVcToken assigns it.
 */
package com.rennonix.gamesdk.model;

public class VerifyCodeInfo {
    String vcToken;

    public String getVcToken() {
        return vcToken;
    }

    public void setVcToken(String vcToken) {
        this.vcToken = vcToken;
    }
}
