package com.huawei.hms.nearby.transfer;

/**
 * Told of data received from an endpoint and of the progress of transfers.
 */
public abstract class DataCallback {
    public abstract void onReceived(String endpointId, Data data);

    public abstract void onTransferUpdate(String endpointId, TransferStateUpdate update);
}
