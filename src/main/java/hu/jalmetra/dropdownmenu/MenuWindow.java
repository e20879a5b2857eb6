/*
 * Shows a Menu's items as a scrolling vertical list in a popup placed below a source view. The
 * constructors wrap a vertical LinearLayout in a ScrollView and set a transparent background and
 * the menu animation style. setMenu then clears that layout, and init adds each item's row
 * followed by a one-pixel divider. Divider settings are read only while rows are built, so
 * setDivider and setDividerColor must be called before setMenu. show reads the source's screen
 * position and opens the popup there.
 */
package hu.jalmetra.dropdownmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.example.dropdownmenu.R;

public class MenuWindow<T> extends PopupWindow {

	private Menu<T> menu;
	private Context context;
	private View source;
	private ScrollView scrollView;
	private LinearLayout root;
	private int xOffset;
	private int yOffset;
	/**
	 * -1 means no drawable divider is set, so the color in dividerColor is used instead.
	 */
	private int divider =-1;
    private  int dividerColor;
    /**
     * Zero means the popup wraps its content height; any other value fixes the height in pixels.
     */
    int menuHeight;

    public MenuWindow(Context context, View source) {
		super(context);
		this.context = context;
		this.source = source;
	    // Starts empty, so nothing appears until setMenu is called.
	    menu = new Menu<T>();
		scrollView = new ScrollView(context);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		
		scrollView.addView(root);
		setContentView(scrollView);
		setOutsideTouchable(false);
		setFocusable(true);
		setAnimationStyle(R.style.menu_anim_style);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dividerColor=context.getResources().getColor(android.R.color.transparent);
	}

	public MenuWindow(Context context, View source, int xOffset, int yOffset) {
		super(context);
		this.context = context;
		this.source = source;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	    menu = new Menu<T>();
		scrollView = new ScrollView(context);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		
		scrollView.addView(root);
		setContentView(scrollView);
		setOutsideTouchable(false);
		setFocusable(true);
		setAnimationStyle(R.style.menu_anim_style);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dividerColor=context.getResources().getColor(android.R.color.transparent);
	}

	public void setMenu(Menu<T> menu) {
		this.menu = menu;
		root.removeAllViews();
		init();
	}

    public void setMenuHeight(int menuHeight) {
        this.menuHeight = menuHeight;
    }

    public LinearLayout getRoot() {
		return root;
	}

	private void init() {
		// Each row gets a listener that dismisses the popup before running the action. A divider
		// follows every row, including the last.
		for (int i = 0; i < menu.getItems().size(); i++) {
            final MenuItem<T> item = menu.getItems().get(i);
            item.getRow().setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                    if (item != null) {
                        item.doAction();
                    }
                }
            });
            root.addView(item.getRow());
            View v= new View(context);
            if(divider!=-1){
                v.setBackgroundResource(divider);
            }else {
                v.setBackgroundColor(dividerColor);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getMenuWidth(),1);
            // The 10-pixel side margins inset each divider from the menu edges.
            layoutParams.setMargins(10,0,10,0);
            v.setLayoutParams(layoutParams);
            root.addView(v);
        }
	}

	/**
	 * The context must be an Activity, or the cast throws. For example, a 1080-pixel-wide display
	 * gives (int) 723.6 = 723.
	 */
	private int getMenuWidth() {
		return (int) (0.67 * ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth());
	}

    /**
     * Takes a color resource id and resolves it right away; it affects only rows built by a later
     * setMenu.
     */
    public void setDividerColor(int colorRes){
        this.dividerColor = context.getResources().getColor(colorRes);
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    public void setBackground(int resId){
    root.setBackgroundResource(resId);
    }

	public void show() {
		int[] location = new int[2];
		source.getLocationOnScreen(location);

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (menuHeight!=0){
            this.setHeight(menuHeight);


        }else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        }
		// RIGHT gravity makes xOffset a distance from the right screen edge. The y value puts the
		// popup under the source: a source top of 200, a measured height of 100 and a yOffset of
		// 10 give 310. The source must already be measured for this to work.
		showAtLocation(source, Gravity.RIGHT | Gravity.TOP, xOffset, location[1]
				+ yOffset + source.getMeasuredHeight());
	}

}
