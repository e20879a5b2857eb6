/*
 * Lists workers with name, phone, email and photo, lets the user narrow the list by a name query,
 * and opens the dialer or an email chooser when a phone number or email is tapped. Three lists are
 * kept: allWorkers holds the full set, filteredWorkers collects matches, and workers points at
 * whichever one is currently shown. getCount, getItem and getView all read through workers. Photos
 * load through an ImageLoader whose download falls back to a bundled bitmap when fetching fails.
 */
package hu.jalmetra.fbworkpower.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.imageloader.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class WorkerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Worker> workers = new ArrayList<>();
    /**
     * Refers to the same list object that was passed in, so filtering never removes anything from
     * it.
     */
    private ArrayList<Worker> allWorkers = new ArrayList<>();
    /**
     * Reused across queries: it is cleared and refilled on each non-empty filter call.
     */
    private ArrayList<Worker> filteredWorkers = new ArrayList<>();
    private ImageLoader imageLoader;

    public WorkerAdapter( Context context, ArrayList<Worker> workers ) {

        this.workers = workers;
        allWorkers = workers;
        this.context = context;
        inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        imageLoader = new ImageLoader( context ) {
            @Override
            public Bitmap getBitmap( String url ) {
                // Opens the URL and decodes its stream into a bitmap. On a malformed URL or a read
                // error, the error is printed and the bg drawable is returned instead.
                try {
                    InputStream is = new URL( url ).openConnection().getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream( is );
                    is.close();
                    return bmp;
                } catch ( MalformedURLException e ) {
                    e.printStackTrace();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
                return BitmapFactory.decodeResource( App.getAppContext().getResources(), R.drawable.bg );
            }
        };
    }

    /**
     * Points both the shown list and the full list at the new one, which drops any active filter,
     * then redraws.
     */
    public void setWorkers( ArrayList<Worker> workers ) {
        this.workers = workers;
        allWorkers = workers;
        notifyDataSetChanged();
    }

    /**
     * Returns the list currently shown, which is the filtered list after a non-empty query.
     */
    public ArrayList<Worker> getWorkers() {
        return workers;
    }

    public void filter( String query ) {
        // The query must be non-null. An empty query shows the full list again.
        if ( query.length() == 0 ) {
            workers = allWorkers;
        } else {
            filteredWorkers.clear();
            Worker worker;
            for ( int i = 0; i < allWorkers.size(); i++ ) {
                worker = allWorkers.get( i );
                // Case-insensitive substring match: both the name and the query are upper-cased
                // first, so the query "sz" matches a name containing "Sz" or "SZ".
                if ( worker.getName().toUpperCase().contains( query.toUpperCase() ) ) {
                    filteredWorkers.add( worker );
                }
            }
            workers = filteredWorkers;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workers.size();
    }

    @Override
    public Worker getItem( int i ) {
        return workers.get( i );
    }

    @Override
    public long getItemId( int i ) {
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {
        final Worker worker = getItem( position );

        // Only a freshly inflated row gets a new holder. A recycled row reuses the holder already
        // on its tag, which is read on the next line.
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.list_row_worker, null );
            ViewHolder holder = new ViewHolder();
            holder.tvName = ( TextView ) convertView.findViewById( R.id.tv_name );
            holder.tvPhone = ( TextView ) convertView.findViewById( R.id.tv_phone );
            holder.tvEmail = ( TextView ) convertView.findViewById( R.id.tv_email );
            holder.ivPhoto = ( ImageView ) convertView.findViewById( R.id.iv_photo );
            convertView.setTag( holder );
        }

        final ViewHolder holder = ( ViewHolder ) convertView.getTag();

        holder.tvName.setText( worker.getName() );
        holder.tvPhone.setText( worker.getMobile() );
        holder.tvEmail.setText( worker.getEmail() );

        // The listeners are replaced on every bind so a recycled row acts on the worker now at
        // this position.
        holder.tvEmail.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                sendEmail( worker.getEmail() );
            }
        } );

        holder.tvPhone.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dial( worker.getMobile() );
            }
        } );


        // Starts loading the photo into this row's image view. The download itself is done by the
        // getBitmap override set up in the constructor.
        imageLoader.DisplayImage( worker.getPhotoUrl(), holder.ivPhoto );

        return convertView;
    }


    private void sendEmail( String email ) {

        // ACTION_SEND with the message/rfc822 type targets apps that accept that MIME type. The
        // address goes into EXTRA_EMAIL as an array, and the subject and body start out empty.
        Intent emailIntent = new Intent (android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent .setType("message/rfc822");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent .putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent .putExtra(android.content.Intent.EXTRA_TEXT, "");

        context.startActivity(Intent.createChooser(emailIntent, "choose..."));
    }

    private void dial( String number ) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }


    private static class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvEmail;
        ImageView ivPhoto;
    }
}
