/*
 * Shows a horizontally scrolling row of tabs, one per BarAction. addAction inflates a tab view,
 * appends it to one inner LinearLayout and appends the BarAction to a list, so child index and
 * list index must stay aligned. A tap, when enabled, is mapped back to its child index and passed
 * to select, which highlights that tab, scrolls so it sits near the screen centre and runs the
 * action's Runnable. clear empties the list and the row together to keep them aligned.
 */
package hu.jalmetra.fbworkpower.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;

import java.util.ArrayList;

public class ActionBar extends HorizontalScrollView implements View.OnClickListener {
    private Context context;
    private ArrayList<BarAction> actions = new ArrayList<>();
    private LayoutInflater inflater;
    private LinearLayout root;
    private int selectedIndex = 0;
    /**
     * Starts false, so taps do nothing until setEnabled(true); select can still be called
     * directly.
     */
    private boolean enabled;

    public ActionBar(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init() {
        // HorizontalScrollView takes one direct child, so every tab goes into this single row.
        root = new LinearLayout(context);
        setBackgroundColor(context.getResources().getColor(R.color.gray_bar_light));
        addView(root);
    }

    public void addAction(BarAction barAction) {
        actions.add(barAction);
        RelativeLayout tab = (RelativeLayout) inflater.inflate(R.layout.tab, null);
        ((TextView) tab.findViewById(R.id.tv)).setText(barAction.getTitle());
        // Every tab uses this bar as its listener; onClick finds which tab was tapped by comparing
        // views by position.
        tab.setOnClickListener(this);
        root.addView(tab);
    }

    public void clear() {
        actions.clear();
        root.removeAllViews();
    }

    public ViewGroup getRoot() {
        return root;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only this field changes; super.setEnabled is not called, so the View's own enabled state
        // stays as it was.
        this.enabled = enabled;
    }

    /**
     * i must be a valid index into both the row and the actions list. Widths come from the last
     * measure pass, so they are 0 before layout has run.
     */
    public void select(int i){
        // Draws tabs.
        for(int j = 0; j < root.getChildCount(); j++){
            RelativeLayout child = (RelativeLayout)root.getChildAt(j);
            TextView tv = (TextView) child.findViewById(R.id.tv);
            if(j == i) {
                child.findViewById(R.id.bottom).setVisibility(VISIBLE);
                tv.setTextColor(context.getResources().getColor(R.color.blue_header));
            } else {
                child.findViewById(R.id.bottom).setVisibility(INVISIBLE);
                tv.setTextColor(context.getResources().getColor(R.color.gray_bar_text));
            }
        }
        selectedIndex = i;

        // Sets scroll.
        int maxScroll = root.getMeasuredWidth();
        // Worked example: tabs 200, 300 and 250 wide and a 400-wide screen; select(1) gives 200 +
        // 300/2 - 400/2 = 150. select(0) gives 100 - 200 = -100, which is clamped to 0.
        int screenWidth = App.getScreenSize(context)[0];
        int scrollTo = 0;
        for(int j = 0; j < i; j++){
            View child = root.getChildAt(j);
            scrollTo += child.getMeasuredWidth();
        }
        scrollTo += root.getChildAt(i).getMeasuredWidth()/2;
        scrollTo -= screenWidth/2;
        if(scrollTo < 0)
            scrollTo = 0;
        else if (scrollTo > maxScroll) {
            // maxScroll is the row's full width (750 in the example). Past it, the target becomes
            // the start of the last tab, 750 - 250 = 500.
            scrollTo = maxScroll - root.getChildAt(root.getChildCount() - 1).getMeasuredWidth();
        }
        scrollTo(scrollTo, 0);

        // Runs the action on tab.
        Runnable r = actions.get(i).getAction();
        if(r != null)
            r.run();
    }

    @Override
    public void onClick(View v) {
        if(enabled) {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (v == child) {
                    // Tapping the current tab does nothing, so its action is not run again.
                    if(selectedIndex != i) {
                        select(i);
                    }
                }
            }
        }
    }
}
