/*
 * Holds the integer resource ID for the app_name string in a non-instantiable holder.
 */
package com.huawei.hms.nearby;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class string {
        public static int app_name = 2131558428;

        private string() {
        }
    }
}
