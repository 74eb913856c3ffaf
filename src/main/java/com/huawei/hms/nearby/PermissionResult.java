package com.huawei.hms.nearby;

import java.util.List;

/**
 * Holds the granted and the denied permissions and the result code of a permission check.
 */
public class PermissionResult {
    private List grantedPermissions;
    private List deniedPermissions;
    private int resultCode;

    public PermissionResult(List grantedPermissions, List deniedPermissions, int resultCode) {
        this.grantedPermissions = grantedPermissions;
        this.deniedPermissions = deniedPermissions;
        this.resultCode = resultCode;
    }

    public List getDeniedPermissions() {
        return this.deniedPermissions;
    }

    public List getGrantedPermissions() {
        return this.grantedPermissions;
    }

    public int getResultCode() {
        return this.resultCode;
    }
}
