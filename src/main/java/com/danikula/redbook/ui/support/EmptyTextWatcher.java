package com.danikula.redbook.ui.support;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Does nothing on every callback; subclasses override only those they need.
 */
public abstract class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
