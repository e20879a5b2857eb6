/*
 * Base of the screens: holds the owning activity and a layout that subclasses assign in their
 * constructors; refresh reloads content.
 */
package hu.jalmetra.fbworkpower.page;

import android.widget.LinearLayout;

import hu.jalmetra.fbworkpower.activity.MainActivity;

public abstract class Page {

	protected LinearLayout layout;
	protected MainActivity activity;
	
	public Page(MainActivity activity) {
		this.activity = activity;
	}
	
	public abstract void refresh();
	
	public LinearLayout getLayout() {
		return layout;
	}
	
}
