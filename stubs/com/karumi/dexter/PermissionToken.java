// Stand-in for Dexter's PermissionToken: continuePermissionRequest() goes on to the system request after a rationale.
package com.karumi.dexter;

/**
 * Unlike Dexter's token, it has no cancelPermissionRequest, so after a rationale the request can
 * only go on.
 */
public class PermissionToken {
    private final Dexter dexter;

    PermissionToken(Dexter dexter) {
        this.dexter = dexter;
    }

    public void continuePermissionRequest() {
        dexter.request();
    }
}
