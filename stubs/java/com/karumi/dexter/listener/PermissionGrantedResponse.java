// Stand-in for Dexter 4 (the real library can't be had here): a permission that is held.
package com.karumi.dexter.listener;

public class PermissionGrantedResponse {
    private final PermissionRequest requestedPermission;

    public PermissionGrantedResponse(PermissionRequest requestedPermission) {
        this.requestedPermission = requestedPermission;
    }
}
