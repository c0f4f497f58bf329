// Stand-in for Dexter 4 (the real library can't be had here): lets a rationale go on with the
// request.
package com.karumi.dexter;

public interface PermissionToken {
    void continuePermissionRequest();
}
