/*
 * Reads required values from a Bundle. When the bundle is null or lacks the key, it fails with
 * IllegalArgumentException naming the key, instead of returning a type default.
 */
package com.danikula.android.garden.utils;

import android.os.Bundle;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public class Bundles {

    public static Serializable getRequiredSerializableValue(Bundle bundle, String key) {
        checkContains(bundle, key);
        return bundle.getSerializable(key);
    }

    public static int getRequiredIntValue(Bundle bundle, String key) {
        checkContains(bundle, key);
        return bundle.getInt(key);
    }

    private static void checkContains(Bundle bundle, String key) {
        // containsKey tells a stored 0 or null apart from a missing key, since getInt would return
        // 0 in both cases.
        Preconditions.checkArgument(bundle != null && bundle.containsKey(key), "No value for key '%s'", key);
    }
}
