package hu.jalmetra.fbworkpower.menu;

import hu.jalmetra.dropdownmenu.Menu;
import hu.jalmetra.dropdownmenu.MenuAction;
import hu.jalmetra.dropdownmenu.MenuItem;
import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.page.SettingsPage;
import hu.jalmetra.fbworkpower.page.WorkersPage;

public class MenuHelper {
	/**
	 * Builds the drop-down menu; workManager adds the workers entry at the end. Items are shown in
	 * the order they are added.
	 */
	public static Menu<String> getMenu(final MainActivity activity, boolean workManager) {
		//main page
		Menu<String> menu = new Menu<String>();
		MenuAction<String> info = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				// The indexes 0 to 5 passed to pageTo have to match the page order MainActivity
				// uses; reordering items here does not reorder pages.
				activity.pageTo(0);
			}
		};
		MenuItem<String> itemInfo = new MenuItem<String>(activity, R.drawable.menu_info, 
				activity.getString(R.string.info), "", info);
		itemInfo.setTextSize(18);
		itemInfo.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemInfo.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemInfo);
		
		//personal datas page
		MenuAction<String> personalDatas = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				activity.pageTo(1);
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
				activity.pageTo(2);
			}
		};
		MenuItem<String> itemFreejobs = new MenuItem<String>(activity, 
				R.drawable.menu_free_jobs, activity.getString(R.string.menu_free_josb), "", freeJobs);
		itemFreejobs.setTextSize(18);
		itemFreejobs.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemFreejobs.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemFreejobs);
		
		//WEEK ASSINGMENT
		MenuAction<String> weekAssingment = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				activity.pageTo(3);
			}
		};
		MenuItem<String> itemWeekAssingment = new MenuItem<String>(activity, 
				R.drawable.menu_schedule, activity.getString(R.string.menu_schedule), "", weekAssingment);
		itemWeekAssingment.setTextSize(18);
		itemWeekAssingment.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemWeekAssingment.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemWeekAssingment);
		
		//docs
		MenuAction<String> docs = new MenuAction<String>() {
			@Override
			public void execute(String data) {
				activity.pageTo(4);
			}
		};
		// Reuses the schedule icon, so the docs and schedule items look the same apart from their
		// text.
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
				activity.pageTo(5);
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
				// Settings is not one of the indexed pages; it is opened as a new page with false
				// as the second argument, while the workers page passes true.
				activity.setPage(new SettingsPage(activity), false);
			}
		};
		MenuItem<String> itemSettings = new MenuItem<String>(activity, 
				R.drawable.menu_settings, activity.getString(R.string.menu_settings), "", settings);
		itemSettings.setTextSize(18);
		itemSettings.setTextColor(activity.getResources().getColor(android.R.color.black));
		itemSettings.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		menu.addItem(itemSettings);
		
		// Only work managers get the workers item, so a plain worker's menu has seven entries and
		// a manager's has eight.
		if (workManager) {
			//workers
			MenuAction<String> selectPeople = new MenuAction<String>() {
				@Override
				public void execute(String data) {
					activity.setPage(new WorkersPage(activity), true);
				}
			};
			MenuItem<String> itemSelectPeople = new MenuItem<String>(activity, 
					R.drawable.ic_phone, activity.getString(R.string.menu_workers), "", selectPeople);
			itemSelectPeople.setTextSize(18);
			itemSelectPeople.setTextColor(activity.getResources().getColor(android.R.color.black));
			itemSelectPeople.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
			menu.addItem(itemSelectPeople);
		}
		return menu;
	}
}
