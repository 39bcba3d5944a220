/*
 * Receives a task's outcome by id and code: a result, an exception, or cancellation.
 */
package com.danikula.android.garden.task;

public interface OnTaskResultListener {

    void onTaskSuccess(int taskId, int code, Object result);

    void onTaskError(int taskId, int code, Exception error);

    void onTaskCancel(int taskId, int code);
}
