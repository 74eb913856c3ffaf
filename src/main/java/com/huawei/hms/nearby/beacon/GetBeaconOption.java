/*
 * Wraps a BeaconPicker as the scan option and is built through Builder, which passes the picker to
 * Preconditions.checkNotNull before storing it.
 */
package com.huawei.hms.nearby.beacon;

import com.huawei.hms.nearby.Preconditions;

/**
 * 用于定义订阅条件。
 */
public final class GetBeaconOption {
    public static final String KEY_TRIGGER_OPTION = "triggerOption";

    private final BeaconPicker beaconPicker;

    private GetBeaconOption(BeaconPicker beaconPicker) {
        this.beaconPicker = beaconPicker;
    }

    public BeaconPicker getPicker() {
        return beaconPicker;
    }

    public static class Builder {
        private BeaconPicker picker;

        /**
         * 定义订阅条件。
         *
         * @return 订阅条件
         */
        public GetBeaconOption build() {
            // If picker was never called, the option is built with a null picker, and getPicker
            // then returns null.
            return new GetBeaconOption(picker);
        }

        /**
         * 设置订阅条件。
         *
         * @param beaconPicker 订阅条件。
         * @return Builder
         */
        public Builder picker(BeaconPicker beaconPicker) {
            Preconditions.checkNotNull(beaconPicker);
            this.picker = beaconPicker;
            return this;
        }
    }
}
