/*
 * Carries a scan trigger made of a receiver class name and an integer mode, which is built through
 * Builder and passed through a Parcel. The public Parcel constructor reads the mode and then the
 * class name, matching the order writeToParcel writes them, so both must change together.
 */
package com.huawei.hms.nearby.beacon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统定义和设置 Beacon 扫描任务的触发条件。
 */
public class TriggerOption implements Parcelable {
    public static final Creator<TriggerOption> CREATOR = new Creator<TriggerOption>() {
        @Override
        public TriggerOption createFromParcel(Parcel in) {
            return new TriggerOption(in);
        }

        @Override
        public TriggerOption[] newArray(int size) {
            return new TriggerOption[size];
        }
    };

    private String triggerClassName;
    private int triggerMode;

    /**
     * Reads the fields in the order writeToParcel writes them: the int mode first, then the class
     * name string.
     */
    public TriggerOption(Parcel in) {
        triggerMode = in.readInt();
        triggerClassName = in.readString();
    }

    private TriggerOption(String triggerClassName, int triggerMode) {
        this.triggerClassName = triggerClassName;
        this.triggerMode = triggerMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取接收扫描结果Receiver的类名。
     *
     * @return Receiver的类名。
     */
    public String getTriggerClassName() {
        return triggerClassName;
    }

    /**
     * 获取定义接收Beacon扫描结果的系统触发条件常量。
     */
    public int getTriggerMode() {
        return triggerMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(triggerMode);
        dest.writeString(triggerClassName);
    }

    /**
     * 定义触发器。
     */
    public static final class Builder {
        private String triggerClassName;
        /**
         * Stays 0, and triggerClassName stays null, unless the setters are called. build copies
         * whatever values are present without checking them.
         */
        private int triggerMode;


        /**
         * 定义触发器。
         *
         * @return 触发器。
         */
        public TriggerOption build() {
            // Each call returns a new TriggerOption from the current values, so one Builder can
            // produce several options. Setter calls made later do not affect options already
            // built.
            return new TriggerOption(triggerClassName, triggerMode);
        }

        /**
         * 设置接收Beacon扫描结果的Receiver类。
         *
         * @param triggerClassName 接收Beacon扫描结果的Receiver类。
         * @return Builder
         */
        public Builder setTriggerClassName(String triggerClassName) {
            this.triggerClassName = triggerClassName;
            return this;
        }

        /**
         * 设置系统定义的Beacon扫描结果触发常量。
         *
         * @param triggerMode 系统定义的Beacon扫描结果触发常量。
         * @return Builder
         */
        public Builder setTriggerMode(int triggerMode) {
            this.triggerMode = triggerMode;
            return this;
        }
    }
}
