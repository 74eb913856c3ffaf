package com.huawei.hms.nearby.message;

import com.huawei.hms.api.Api;
import com.huawei.hms.nearby.Preconditions;

/**
 * The class defines the Nearby Message option information.
 */
public class MessageOption implements Api.ApiOptions.HasOptions {

    /**
     * This defaults to 0 and is stored as given, with no range or flag check.
     */
    private int permissions;

    private MessageOption(Builder builder) {
        // The constructor is private and only build passes this, so the check never fails on that
        // path.
        Preconditions.checkNotNull(builder);
        this.permissions = builder.permissions;
    }

    /**
     * Obtains the permissions of MessageOption.
     *
     * @return The permissions of MessageOption.
     */
    public int getPermissions() {
        return this.permissions;
    }

    /**
     * Builder used to create MessageOption objects.
     */
    public static class Builder {

        private int permissions = 0;

        /**
         * Creates a MessageOption.
         *
         * @return The MessageOption.
         */
        public MessageOption build() {
            return new MessageOption(this);
        }

        /**
         * Sets the permissions of MessageOption.
         *
         * @param permissions Permissions in MessageOption.
         * @return This builder.
         */
        public Builder setPermissions(int permissions) {
            this.permissions = permissions;
            return this;
        }
    }
}
