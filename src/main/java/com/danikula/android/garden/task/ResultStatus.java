/*
 * The three outcomes a task result can report: success, failure, cancellation.
 */
package com.danikula.android.garden.task;

enum ResultStatus {
    SUCCESS, FAIL, CANCEL
}
