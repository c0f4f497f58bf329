// Stand-in for Dexter 4 (the real library can't be had here): a permission that is not held.
package com.karumi.dexter.listener;

public class PermissionDeniedResponse {
    private final PermissionRequest requestedPermission;

    public PermissionDeniedResponse(PermissionRequest requestedPermission) {
        this.requestedPermission = requestedPermission;
    }
}
