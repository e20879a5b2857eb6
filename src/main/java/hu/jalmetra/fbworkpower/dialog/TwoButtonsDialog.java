/*
 * Base class for a non-cancelable confirm dialog built from dialog_two_buttons, with a title, a
 * message and two clickable layouts acting as buttons. Subclasses supply onPositive and
 * onNegative; the setters return this so the texts can be set in one chained call before show.
 * Each click dismisses the dialog first and then runs the matching callback, and since the back
 * key cannot cancel it, only these clicks close it.
 */
package hu.jalmetra.fbworkpower.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;

public abstract class TwoButtonsDialog extends Dialog {
	private TextView tvTitle, tvMessage;
	private RelativeLayout rlPositive, rlNegative;
	
	public TwoButtonsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCancelable(false);
		setContentView(R.layout.dialog_two_buttons);
		initUI();
	}

	/**
	 * Taking a String makes this an overload of Dialog.setTitle(CharSequence); it writes into the
	 * layout's title view rather than the window title that FEATURE_NO_TITLE removes.
	 */
	public TwoButtonsDialog setTitle(String title) {
		tvTitle.setText(title);
		return this;
	}
	
	public TwoButtonsDialog setMessage(String message) {
		tvMessage.setText(message);
		return this;
	}
	
	public TwoButtonsDialog setPositiveText(String text) {
		TextView tv = (TextView) rlPositive.findViewById(R.id.tv_positive);
		tv.setText(text);
		return this;
	}
	
	public TwoButtonsDialog setNegativeText(String text) {
		// A null or empty label hides the negative button, leaving a single-button dialog whose
		// onNegative can then never be reached by a click.
		if (text == null || text.length() == 0) {
			rlNegative.setVisibility(View.GONE);
		} else {
			TextView tv = (TextView) rlNegative.findViewById(R.id.tv_negative);
			tv.setText(text);
		}
		return this;
	}
	
	private void initUI() {
		rlPositive = (RelativeLayout) findViewById(R.id.rl_positive);
		rlNegative = (RelativeLayout) findViewById(R.id.rl_negative);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		rlPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				onPositive();
			}
		});
		rlNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				onNegative();
			}
		});
	}
	
	public abstract void onPositive();
	public abstract void onNegative();
	
}
