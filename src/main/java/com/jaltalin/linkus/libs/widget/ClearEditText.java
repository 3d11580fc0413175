/*
 * Search field with a search icon on the left and a clear button on the right; the clear icon is
 * shown while the field has text and is hidden on focus loss, and a touch released over it empties
 * the text. onTextChanged does not check focus, so setting text on an unfocused field also shows
 * the icon. Every visibility change puts searchIcon back in the left slot.
 */
package com.jaltalin.linkus.libs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.jaltalin.linkus.libs.R;

public class ClearEditText extends AppCompatEditText
        implements View.OnFocusChangeListener, TextWatcher {

    private Drawable searchIcon;
    private Drawable clearIcon;
    public ClearEditText(Context context) {
        this(context,null);
    }
    public ClearEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }
    public ClearEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    private void init() {
        // Runs after the super constructor has applied layout attributes, so this search hint
        // replaces any hint set in the layout.
        setHint(R.string.public_search);
        searchIcon = getCompoundDrawables()[0];
        if(searchIcon == null){
            searchIcon = getResources().getDrawable(R.drawable.ic_searchbar_find);
        }

        if (searchIcon != null) {
            // Bounds are set because setCompoundDrawables sizes each drawable from its own bounds.
            searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        }

        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_searchbar_delete);
        }

        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the clear icon is shown, so clearIcon is non-null
        // when read below.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit band is measured in from the right padding by the icon's intrinsic
                // width: width 300, padding 10 and icon 40 give a range from 250 to 290, with
                // drawable padding not counted.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // Clearing fires onTextChanged with an empty string, which hides the icon.
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable icon = visible ? clearIcon : null;
        // The left slot is always searchIcon, so a left drawable set from outside is replaced on
        // the next visibility change.
        setCompoundDrawables(searchIcon, getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }
}
