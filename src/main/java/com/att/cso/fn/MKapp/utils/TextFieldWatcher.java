/*
 * Simplifies TextWatcher to one callback that receives the watched view and its full current text.
 * The before and after hooks are final and empty, so subclasses implement only onTextValueChanged.
 */
package com.att.cso.fn.MKapp.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class TextFieldWatcher implements TextWatcher {

    private final TextView textView;

    public TextFieldWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* Nothing */
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole text from the view rather than the changed span passed in, so subclasses
        // always get the complete value.
        final String textValue = textView.getText().toString();
        onTextValueChanged(textView, textValue);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        /* Nothing */
    }

    /**
     * Method will be invoked when the text has been changed
     *
     * @param textView : TextView
     * @param value    : Text
     */
    public abstract void onTextValueChanged(TextView textView, String value);
}
