/*
 * Shows one contractor passed in by the caller. The name, address, phone and description are set
 * once in initUI(), and the photo is downloaded on a background thread and shown when it arrives.
 * Tapping the phone opens the dialer, and the map button opens MapActivity with one marker per
 * spot. Nothing is fetched again later, because refresh() is empty.
 */
package hu.jalmetra.fbworkpower.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.activity.MapActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Contractor;
import hu.jalmetra.fbworkpower.bean.MapItem;
import hu.jalmetra.fbworkpower.custom.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ContractorPage extends Page {
	private Contractor contractor;

	private TextView tvName, tvAddress, tvDescription, tvPhone;
	private ImageView ivPhoto;
	private LinearLayout llMap;

	public ContractorPage(MainActivity activity, Contractor contractor) {
		super(activity);

		// Stored before initUI(), which reads every displayed value from it.
		this.contractor = contractor;

		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_contractor, layout);

		initUI();
	}

	private void initUI() {
		llMap = (LinearLayout) layout.findViewById(R.id.ll_map);
		tvName = (TextView) layout.findViewById(R.id.tv_name);
		tvAddress = (TextView) layout.findViewById(R.id.tv_address);
		tvPhone = (TextView) layout.findViewById(R.id.tv_phone);
		tvDescription = (TextView) layout.findViewById(R.id.tv_description);
		ivPhoto = (ImageView) layout.findViewById(R.id.iv_photo);
		
		tvName.setText(contractor.getName());
		tvAddress.setText(contractor.getAddress());
		tvPhone.setText(contractor.getPhone());
		tvDescription.setText(contractor.getComment());
		tvPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				call(contractor.getPhone());
				
			}
		});
		
		// The download starts at construction, so the page can be shown before the photo arrives.
		new AsyncTask<Void, Void, Void>(){
			Bitmap bmp;
			URL url;
			@Override
			protected Void doInBackground(Void... params) {
				try {
					url = new URL(contractor.getPhotoUrl());
					InputStream is = url.openConnection().getInputStream();
					// decodeStream returns null for data it cannot decode, and either caught
					// exception also leaves bmp null. In those cases onPostExecute leaves the
					// image view as the layout set it.
					bmp = BitmapFactory.decodeStream(is);
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if(bmp != null){
					ivPhoto.setImageBitmap(bmp);
				}
			}			
		}.execute();

		llMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOnMap();
			}
		});

		App.setFont(layout);
	}

	private void showOnMap() {
		ArrayList<MapItem> list = new ArrayList<MapItem>();

		// Adds one marker per spot, placed by the spot's own address. With no spots, the map opens
		// empty.
		for (int i = 0; i < contractor.getSpots().size(); i++) {
			list.add(new MapItem(contractor.getSpots().get(i).getName(), contractor.getSpots().get(i).getAddress(), R.drawable.marker));
		}

		// The spot list goes to MapActivity as JSON under the "items" extra, the same key
		// ContactPage uses.
		Intent i = new Intent(activity, MapActivity.class).putExtra("items", Utils.toJson(list));

		activity.startActivity(i);
	}

	private void call(String phone) {
		// Only fills in the dialer; no call is placed unless the user starts it.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phone));
		activity.startActivity(callIntent);
	}

	/**
	 * Left empty because all content comes from the Contractor given to the constructor.
	 */
	@Override
	public void refresh() {

	}

}
