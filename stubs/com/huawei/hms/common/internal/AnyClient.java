// Stand-in for the vendor base library's client marker: what an API call runs against.
package com.huawei.hms.common.internal;

public interface AnyClient {
}
