// Stand-in for Dexter 4 (the real library can't be had here): the permission asked for.
package com.karumi.dexter.listener;

public class PermissionRequest {
    private final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }
}
