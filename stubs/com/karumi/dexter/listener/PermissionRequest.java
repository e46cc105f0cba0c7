// Stand-in for Dexter's PermissionRequest: one permission for which a rationale should be shown.
package com.karumi.dexter.listener;

/**
 * There is no getName() here, unlike Dexter's class; toString() gives the name.
 */
public class PermissionRequest {
    private final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
