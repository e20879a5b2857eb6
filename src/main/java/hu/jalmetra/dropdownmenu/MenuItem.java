/*
 * Builds one inflated menu row that pairs an icon, a label and an optional count with a typed data
 * value and an action. Each constructor inflates the same row layout and sets the icon from a
 * resource id, a Drawable or an image file. Only the constructor that takes a count fills it in;
 * the others hide it. A window attaches the view from getRow and, on click, calls doAction, which
 * hands the stored data to the action. The styling setters return the item so calls can be
 * chained.
 */
package hu.jalmetra.dropdownmenu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dropdownmenu.R;

import java.io.FileInputStream;
import java.io.IOException;

public class MenuItem<T> {


    private MenuAction<T> action;
    protected RelativeLayout row;
    protected TextView textView;
    protected ImageView icon;
    protected TextView tvCount;
    /**
     * Passed unchanged to the action's execute call; it may be null.
     */
    private T data;

    public MenuItem(Context context, int drawable, String text, T data, MenuAction<T> action) {
        this.action = action;
        this.data = data;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Inflated with no parent, so the row can later be added to any container; the root's XML
         // layout params are not applied here.
         row = (RelativeLayout) inflater.inflate(R.layout.menu_item, null);
         textView = (TextView) row.findViewById(R.id.text);
        icon = (ImageView) row.findViewById(R.id.icon);
        icon.setImageResource(drawable);
        textView.setText(text);
        tvCount = (TextView) row.findViewById(R.id.tv_number);
        // INVISIBLE rather than GONE keeps the space the count takes in the row's layout.
        tvCount.setVisibility(View.INVISIBLE);
    }

    public MenuItem(Context context, Drawable drawable, String text, T data, MenuAction<T> action) {
        this.action = action;
        this.data = data;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         row = (RelativeLayout) inflater.inflate(R.layout.menu_item, null);
         textView = (TextView) row.findViewById(R.id.text);
        icon = (ImageView) row.findViewById(R.id.icon);
        icon.setImageDrawable(drawable);
        textView.setText(text);
        tvCount = (TextView) row.findViewById(R.id.tv_number);
        tvCount.setVisibility(View.INVISIBLE);
    }

    public MenuItem(Context context, String path, String text, T data, MenuAction<T> action) {
        this.action = action;
        this.data = data;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         row = (RelativeLayout) inflater.inflate(R.layout.menu_item, null);
        icon = (ImageView) row.findViewById(R.id.icon);
        textView = (TextView) row.findViewById(R.id.text);
        try {
            // A missing or unreadable file throws an IOException that is only printed. The icon
            // then stays as the layout set it, and the row is still built.
            FileInputStream in = new FileInputStream(path);
            icon.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tvCount = (TextView) row.findViewById(R.id.tv_number);
        tvCount.setVisibility(View.INVISIBLE);
        textView.setText(text);
    }

    public MenuItem(Context context, String path, String text,int count, T data, MenuAction<T> action) {
        this.action = action;
        this.data = data;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = (RelativeLayout) inflater.inflate(R.layout.menu_item, null);
        icon = (ImageView) row.findViewById(R.id.icon);
        textView = (TextView) row.findViewById(R.id.text);
        tvCount = (TextView) row.findViewById(R.id.tv_number);
        try {
            FileInputStream in = new FileInputStream(path);
            icon.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        textView.setText(text);
        // The count is shown as plain text, so 5 becomes "5". Its visibility is left as the layout
        // defines it.
        tvCount.setText(""+count);
    }

    /**
     * The size goes to TextView.setTextSize(float), which reads it as scaled pixels.
     */
    public MenuItem<T> setTextSize(int size){
        textView.setTextSize(size);
        return this;
    }

    public RelativeLayout getRow() {
        return row;
    }

    public MenuItem<T> setBackgroundColor(int color){
        if (row!=null){row.setBackgroundColor(color);}
        return this;
    }

    public MenuItem<T> setTextColor(int color){
        if (textView!=null){textView.setTextColor(color);}
        return this;

    }

    /**
     * Runs the action with this item's own data. With no action set, a click in the window only
     * closes the menu.
     */
    public void doAction(){
        if (action!=null){
            action.execute(data);
        }
    }

    public MenuAction<T> getAction() {
        return action;
    }

    /**
     * A new action still takes effect after the window is built, because the click listener calls
     * doAction on this item at click time.
     */
    public void setAction(MenuAction<T> action) {
        this.action = action;
    }

}
