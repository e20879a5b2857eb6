/*
 * Shows the given operators in a full-width dialog without a title and turns a row tap into a call
 * to onOperatorSelected, which each subclass supplies.
 */
package hu.jalmetra.fbworkpower.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.adapter.OperatorAdapter;
import hu.jalmetra.fbworkpower.bean.Worker;

import java.util.ArrayList;

/**
 * Lists the operators to call; tapping one closes the dialog and hands that operator to
 * onOperatorSelected. Back or an outside tap closes it without a choice.
 */
public abstract class CallListDialog extends Dialog {
	private ListView lvOperators;
	private OperatorAdapter adapter;

	public CallListDialog(Context context, ArrayList<Worker> operators) {
		super(context);
		adapter = new OperatorAdapter(context, operators);
		// The title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.dialog_call_list);
		// Runs after setContentView so that findViewById can find the list.
		initUI();
	}

	private void initUI() {
		lvOperators = (ListView) findViewById(R.id.lv_operators);
		lvOperators.setAdapter(adapter);
		lvOperators.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Closes the dialog first, then passes the row's operator, found by its position
				// in the adapter, to the subclass.
				dismiss();
				onOperatorSelected(adapter.getItem(pos));
			}
		});
	}

	public abstract void onOperatorSelected(Worker operator);
}
