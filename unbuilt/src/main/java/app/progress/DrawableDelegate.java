/*
 * Applies one of three view updates, chosen by the mode passed to the constructor. Modes 0 and 1
 * expect a ProgressView and restore its saved progress or visibility. Any other mode casts the
 * view to the other type below and tints drawables with its ColorStateList.
 */
package app.progress;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.tint.TintHandler;

public final class DrawableDelegate {
	public final int switching_field;
	public TintHandler tintHandler;
	public final View view;
	public DrawableDelegate(int i, View view) {
		this.switching_field = i;
		this.view = view;
	}

	public final void applyState(Drawable drawable) {
		switch (this.switching_field) {
			case 0: {
				ProgressView progressIndicator = (ProgressView) this.view;
				progressIndicator.setIndeterminate(false);
				// Leaving indeterminate mode first lets storedProgress be shown as determinate
				// progress.
				progressIndicator.applyProgress(progressIndicator.storedProgress);
				break;
			}
			case 1: {
				ProgressView progressView = (ProgressView) this.view;
				// When suppressVisibility is set, the saved visibility is not applied and the
				// current one stays.
				if (!progressView.suppressVisibility) {
					progressView.setVisibility(progressView.storedVisibility);
				}
				break;
			}
			default: {
				ColorStateList tint = ((com.google.android.material.checkbox.b_2) this.view).p;
				if (tint != null) {
					drawable.setTintList(tint);
				}
				break;
			}
		}
	}

	public void applyTint(Drawable drawable) {
		// Only mode 2 tints here. Unlike applyState, which sets the whole list, this picks the
		// single color for the view's current state set and falls back to the list's default
		// color.
		if (this.switching_field == 2) {
			com.google.android.material.checkbox.b_2 checkBox = (com.google.android.material.checkbox.b_2) this.view;
			ColorStateList tint = checkBox.p;
			if (tint != null) {
				drawable.setTint(tint.getColorForState(checkBox.t, tint.getDefaultColor()));
			}
		}
	}

	public final void onDrawable(Drawable drawable) {

	}
}
