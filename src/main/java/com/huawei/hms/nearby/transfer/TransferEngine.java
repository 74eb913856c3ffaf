package com.huawei.hms.nearby.transfer;

import java.util.List;

import tasks.Task;

/**
 * Sends data to connected endpoints and cancels transfers.
 */
public abstract class TransferEngine {
    public abstract Task cancelDataTransfer(long dataId);

    public abstract Task sendData(String endpointId, Data data);

    public abstract Task sendData(List endpointIds, Data data);
}
