/*
 * Runs on a ProgressView to show it in mode 0 or hide it in any other mode.
 */
package app.progress;

import android.os.SystemClock;
import android.view.View;

public final class ViewRunnable implements Runnable {
	 public final int switching_field;
	 public final ProgressView view;
	 public ViewRunnable(ProgressView view, int i) {
		 switching_field = i;
		 this.view = view;
	}

	 @Override
	 public final void run() {
		 switch (this.switching_field) {
			 case 0: {
				 if (this.view.minShowTime > 0) {
					 SystemClock.uptimeMillis();
				 }
				 // 0 is View.VISIBLE.
				 this.view.setVisibility(0);
				 break;
			 }
			 // Hiding starts with the current drawable.
			 default: {
				 ((IndicatorDrawable) this.view.getCurrentDrawable()).changeVisibility(false, false, true);
				 // The view goes INVISIBLE only when neither its progress drawable nor its
				 // indeterminate drawable is still visible; a missing drawable counts as not
				 // visible.
				 if ((this.view.getProgressDrawable() == null || !this.view.getProgressDrawable().isVisible())
						 && (this.view.getIndeterminateDrawable() == null || !this.view.getIndeterminateDrawable().isVisible())) {
					 this.view.setVisibility(View.INVISIBLE);
				 }
				 this.view.getClass();
				 break;
			 }
		 }
	 }
}
