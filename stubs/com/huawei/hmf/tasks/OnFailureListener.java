// Stand-in for HMS tasks (com.huawei.hmf.tasks): a task that completes at once.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
