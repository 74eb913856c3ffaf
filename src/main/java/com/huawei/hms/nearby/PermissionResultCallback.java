/*
 * Receives the granted and denied permission lists and a result code.
 */
package com.huawei.hms.nearby;

import java.util.List;

public interface PermissionResultCallback {
    void onResult(List granted, List denied, int resultCode);
}
