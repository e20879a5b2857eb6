/*
 * Menu page with three tappable rows, each pushing a newly built Contact, Contractors or ToKnow
 * page through activity.setPage with true. There is nothing to load, so refresh is empty.
 */
package hu.jalmetra.fbworkpower.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;

public class InfoPage extends Page {

	private RelativeLayout rlContact;
	private RelativeLayout rlPartners;
	private RelativeLayout rlToKnow;
	
	public InfoPage(MainActivity activity) {
		super(activity);
		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_info, layout);
		initUI();
	}

	private void initUI() {
		rlContact = (RelativeLayout) layout.findViewById(R.id.rl_contact);
		rlPartners = (RelativeLayout) layout.findViewById(R.id.rl_partners);
		rlToKnow = (RelativeLayout) layout.findViewById(R.id.rl_to_know);
		
		rlContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new page instance, so nothing is carried over from earlier
				// visits.
				activity.setPage(new ContactPage(activity), true);
			}
		});
		
		rlPartners.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setPage(new ContractorsPage(activity), true);
			}
		});
		
		rlToKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setPage(new ToKnowPage(activity), true);
			}
		});
		
		App.setFont(layout);
	}
	
	/**
	 * The page is static, so there is nothing to reload.
	 */
	@Override
	public void refresh() {

	}

}
