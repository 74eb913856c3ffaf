// Stand-in for the vendor base library's Api: names one API of the vendor core app.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {
    private final String apiName;

    public Api(String apiName) {
        this.apiName = apiName;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
