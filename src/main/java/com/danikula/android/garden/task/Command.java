/*
 * Base for serializable commands; unpackResult gives null unless a subclass overrides it.
 */
package com.danikula.android.garden.task;

import android.os.Bundle;

import java.io.Serializable;

abstract public class Command implements Serializable {

    public Object unpackResult(Bundle bundle) {
        return null;
    }

}
