/*
 * Looks up the five views of the common dialog layout by id and stores them in the matching fields
 * of an AbstractDialogFragment, then clears those same fields on unbind. Because bind and unbind
 * touch the same five fields, a field added to one must also be added to the other.
 */
package com.qualarex.kazposttracker.dialog.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualarex.kazposttracker.R;

public class AbstractDialogFragment$$ViewBinder<T extends com.qualarex.kazposttracker.dialog.common.AbstractDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a layout missing one of these ids fails here rather
   * than leaving a null field; castView then assigns the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialogTitle, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.dialogTitle, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.dialogSubtitle, "field 'mSubtitleView'");
    target.mSubtitleView = finder.castView(view, R.id.dialogSubtitle, "field 'mSubtitleView'");
    view = finder.findRequiredView(source, R.id.dialogContent, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.dialogContent, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.dialogButton1, "field 'mButton1'");
    target.mButton1 = finder.castView(view, R.id.dialogButton1, "field 'mButton1'");
    view = finder.findRequiredView(source, R.id.dialogButton2, "field 'mButton2'");
    target.mButton2 = finder.castView(view, R.id.dialogButton2, "field 'mButton2'");
  }

  /**
   * Nulls every bound field, so the fragment keeps no references to the views once its layout is
   * gone.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mContentView = null;
    target.mButton1 = null;
    target.mButton2 = null;
  }
}
