/*
 * Strips unwanted characters from the login password field each time its text changes. When
 * anything was removed, it rewrites the field and moves the cursor to the end.
 */
package com.ralradex.paysdk;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 密码输入框文本改变事件，过滤密码中的空格、控制字符及非ASCII字符
 */
final class PasswordFilterWatcher implements TextWatcher {
  
    private final JodoLoginActivity activity;
  
    PasswordFilterWatcher(JodoLoginActivity activity)  {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    	
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String original = activity.mPswEditor.getText().toString();
        String filtered = "";
        char[] arr = original.toCharArray();
        int cnt = arr.length;
        
        for (int p = 0; p < cnt; p++) {
              char c = arr[p];
              if ((c <= '~') & (c > ' '))
                  filtered = filtered + c;
        }
        // Writes back only when something was removed. setText fires this watcher again, and that
        // second pass finds nothing to strip, which ends the cycle.
        if (!original.equals(filtered)) {
              activity.mPswEditor.setText(filtered);
              activity.mPswEditor.setSelection(filtered.length());
        }
    }
}
