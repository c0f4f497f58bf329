/*
 * Two build kinds; isRelease is true only for RELEASE.
 */
package com.drarenix.android.verse.type;

public enum BuildType {

    DEBUG, RELEASE;

    public boolean isRelease() {
        return this == RELEASE;
    }

}
