/*
 * Assembles the app's drop-down navigation menu from the dropdownmenu library's Menu, MenuItem and
 * MenuAction types. getMenu creates one anonymous MenuAction per entry, wraps it in a MenuItem
 * with an icon and a localized label, applies the same text size and black-on-white colors, and
 * appends it to the Menu. Each action ignores its data argument and either switches MainActivity
 * to an indexed page with pageTo or hands a newly built page object to setPage. The only state the
 * actions share is the captured activity, so the returned menu stays bound to that activity
 * instance.
 */
package hu.jalmetra.fbworkpower.menu;

import hu.jalmetra.dropdownmenu.Menu;
import hu.jalmetra.dropdownmenu.MenuAction;
import hu.jalmetra.dropdownmenu.MenuItem;
import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.page.SettingsPage;
import hu.jalmetra.fbworkpower.page.WorkersPage;

public class MenuHelper {
	/**
	 * Builds the drop-down menu; hasWorkersPage adds the workers entry at the end. Items are shown in
	 * the order they are added.
	 */
	public static Menu<String> getMenu(final MainActivity activity, boolean hasWorkersPage) {
		//main page
		Menu<String> menu = new Menu<String>();
		// The activity parameter is declared final so these anonymous action classes can capture
		// it; every action reaches MainActivity only through it.
		MenuAction<String> info = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				// The PAGE_* indexes passed to pageTo have to match the page order MainActivity
				// uses; reordering items here does not reorder pages.
				activity.pageTo(App.PAGE_INFO);
			}
		};
		MenuItem<String> itemInfo = new MenuItem<String>(activity, R.drawable.menu_info, 
				activity.getString(R.string.info), "", info);
		// Every item repeats these three styling calls with identical values, so changing the
		// menu's look means editing each block, including the conditional workers item.
		itemInfo.setTextSize(18);
		itemInfo.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemInfo.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemInfo);
		
		//personal datas page
		MenuAction<String> personalDatas = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				activity.pageTo(App.PAGE_PERSONAL_DATAS);
			}
		};
		MenuItem<String> itemPersonalDatas = new MenuItem<String>(activity, 
				R.drawable.menu_personal_datas, activity.getString(R.string.menu_personal_datas), "", personalDatas);
		itemPersonalDatas.setTextSize(18);
		itemPersonalDatas.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemPersonalDatas.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemPersonalDatas);
		
		//FREE JOBS PAGE
		MenuAction<String> freeJobs = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				activity.pageTo(App.PAGE_FREE_JOBS);
			}
		};
		MenuItem<String> itemFreeJobs = new MenuItem<String>(activity, 
				R.drawable.menu_free_jobs, activity.getString(R.string.menu_free_josb), "", freeJobs);
		itemFreeJobs.setTextSize(18);
		itemFreeJobs.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemFreeJobs.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemFreeJobs);
		
		//schedule
		MenuAction<String> schedule = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				activity.pageTo(App.PAGE_SCHEDULE);
			}
		};
		MenuItem<String> itemSchedule = new MenuItem<String>(activity, 
				R.drawable.menu_schedule, activity.getString(R.string.menu_schedule), "", schedule);
		itemSchedule.setTextSize(18);
		itemSchedule.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemSchedule.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemSchedule);
		
		//docs
		MenuAction<String> docs = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				activity.pageTo(App.PAGE_DOCS);
			}
		};
		MenuItem<String> itemDocs = new MenuItem<String>(activity, 
				R.drawable.menu_schedule, activity.getString(R.string.menu_docs), "", docs);
		itemDocs.setTextSize(18);
		itemDocs.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemDocs.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemDocs);
		
		//messageboard
		MenuAction<String> messageBoard = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				activity.pageTo(App.PAGE_MESSAGEBOARD);
			}
		};
		MenuItem<String> itemMessageBoard = new MenuItem<String>(activity, 
				R.drawable.menu_chat, activity.getString(R.string.menu_messageboard), "", messageBoard);
		itemMessageBoard.setTextSize(18);
		itemMessageBoard.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemMessageBoard.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemMessageBoard);
		
		//settings
		MenuAction<String> settings = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				// Unlike the pageTo entries, settings and workers construct a new page object each
				// time they are chosen and pass it to setPage with a boolean flag, false here and
				// true for workers.
				activity.setPage(new SettingsPage(activity), false);
			}
		};
		MenuItem<String> itemSettings = new MenuItem<String>(activity, 
				R.drawable.menu_settings, activity.getString(R.string.menu_settings), "", settings);
		itemSettings.setTextSize(18);
		itemSettings.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemSettings.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemSettings);
		
		// Only operators get the workers item, so a plain worker's menu has seven entries and
		// an operator's has eight.
		if (hasWorkersPage) {
			//workers
			MenuAction<String> workers = new MenuAction<String>() {
				@Override
				public void execute(String data) {
					// This action is created only when hasWorkersPage is true, so otherwise the
					// menu offers no path to WorkersPage.
					activity.setPage(new WorkersPage(activity), true);
				}
			};
			MenuItem<String> itemWorkers = new MenuItem<String>(activity, 
					R.drawable.ic_phone, activity.getString(R.string.menu_workers), "", workers);
			itemWorkers.setTextSize(18);
			itemWorkers.setTextColor(activity.getResources().getColor(android.R.color.black));
			itemWorkers.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
			// Added after settings, so when present the workers entry is always the last item.
			menu.addItem(itemWorkers);
		}
		// Nothing is cached: each call builds a separate menu with new items and actions, so
		// calling again with a different hasWorkersPage gives a different item count.
		return menu;
	}
}
