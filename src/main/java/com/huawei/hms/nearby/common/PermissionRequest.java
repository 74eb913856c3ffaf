/*
 * A request that carries a list of permission names, keeping the caller's list reference as given.
 */
package com.huawei.hms.nearby.common;

import com.huawei.hms.nearby.message.BaseRequest;

import java.util.List;

public class PermissionRequest extends BaseRequest {
    private List<String> permissions;

    public PermissionRequest(List<String> permissionList) {
        permissions = permissionList;
    }
}
