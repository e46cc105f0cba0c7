/*
 * Masks password text by wrapping the source in a CharSequence that keeps its length but reports
 * the same fixed glyph at every position.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.masking;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod {

  public CharSequence getTransformation(CharSequence source, View view) {
    return new MaskedCharSequence(source);
  }

  private class MaskedCharSequence implements CharSequence {

    private MaskedCharSequence(CharSequence source) {
      this.source = source;
    }

    private CharSequence source;

    /**
     * The index is ignored.
     */
    public char charAt(int index) {
      return '\u26AB';
    }

    public int length() {
      return source.length();
    }

    /**
     * Returns the real characters, not the mask.
     */
    public CharSequence subSequence(int start, int end) {
      return source.subSequence(start, end);
    }
  }
}
