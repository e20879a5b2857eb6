/*
 * Lists duties as radio-button rows and tracks a single selected position, so choosing one row
 * unchecks the others. The click handler stores the clicked position and redraws the list, getView
 * checks only the row whose position matches it, and getSelectedDuty reads the choice back.
 */
package hu.jalmetra.fbworkpower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.bean.Duty;

import java.util.ArrayList;

public class SelectDutyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Duty> duties = new ArrayList<>();
    /**
     * Defaults to the first duty, so there is a selection before any click.
     */
    private int selectedIndex = 0;

    public SelectDutyAdapter( Context context, ArrayList<Duty> duties ) {
        this.context = context;
        this.duties = duties;
        inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public Duty getSelectedDuty() {
        // Returns null for an empty list instead of reading index 0. With three duties and the
        // second one clicked, selectedIndex is 1 and this returns duties.get(1).
        return !duties.isEmpty() ? duties.get( selectedIndex ) : null;
    }

    @Override
    public int getCount() {
        return duties.size();
    }

    @Override
    public Duty getItem( int i ) {
        return duties.get( i );
    }

    @Override
    public long getItemId( int i ) {
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {

        final Duty duty = getItem( position );

        if ( convertView == null )
            convertView = inflater.inflate( R.layout.row_duty_with_rb, null );

        RadioButton rb;
        TextView tvDuty;

        rb = ( RadioButton ) convertView.findViewById( R.id.rb );
        tvDuty= ( TextView ) convertView.findViewById( R.id.tv_duty );

        // Set on every bind because a recycled row keeps the checked state of the position it
        // showed last.
        rb.setChecked( position == selectedIndex );
        tvDuty.setText( duty.getName() );

        rb.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                selectedIndex = position;
                // Redrawing rebinds every visible row, which unchecks the previously selected
                // radio button.
                notifyDataSetChanged();
            }
        } );

        return convertView;
    }
}
