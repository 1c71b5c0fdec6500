/*
 * Offers ways to pass on one fleet item: add it to favourites, or send it to other apps through
 * the system chooser. onCreate puts the item from the arguments into a static field, and every
 * button's listener reads that field. onActivityCreated wires the buttons once the view exists.
 * Each share button narrows the apps that accept ACTION_SEND to those whose package or activity
 * name contains a keyword. It then builds one explicit intent per match and opens a chooser
 * limited to those intents. On the generic path, the item's cached image is first copied to a file
 * on external storage so the receiving app can open it.
 */
package me.zentalix.gulfcraft.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.Managers.LocalResourcesManager;
import me.zentalix.gulfcraft.R;

public class FragmentSharing extends Fragment {
	int screenHeight;
	int screenWidth;
	
	Button addToFavorites;
	Button shareViaEmail;
	Button shareOnFacebook;
	Button shareOnTwitter;
	Button shareOnLinkedin;
	
	ImageButton cancelImageButton;
	/**
	 * Static, so it is shared by every instance: all listeners read whichever item was stored
	 * last.
	 */
	static FleetItem mItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Throws ClassCastException if the "item" value is not a FleetItem. A missing key
			// leaves the previously stored item in place.
			mItem = (FleetItem) bundle.get("item");
		}
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sharing,
								container, false);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		screenHeight = MainActivity.screenHeight;
		screenWidth = MainActivity.screenWidth;
		
		onLayout();
	}

	/**
	 * Must run after onCreateView, since every lookup goes through getView().
	 */
	void onLayout() {
		shareOnFacebook =
			(Button) getView().findViewById(R.id.shareOnFaceBookButton);
		shareOnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Apps are matched by this keyword within their package or activity name.
				ShareFaceBook("com.facebook.katana", mItem);
			}
		});
		
		shareOnTwitter =
			(Button) getView().findViewById(R.id.shareOnTwitterrButton);
		shareOnTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any app whose package or activity class name contains "twitter" is offered.
				Share("twitter", mItem);
			}
		});
		
		shareOnLinkedin =
			(Button) getView().findViewById(R.id.shareOnLinkedInButton);
		shareOnLinkedin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Share("com.linkedin.android", mItem);
			}
		});
		
		shareViaEmail =
			(Button) getView().findViewById(R.id.shareViaEmailButton);
		shareViaEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword "mail" matches every package or activity class name that contains
				// it, so several mail apps may be offered at once.
				Share("mail", mItem);
			}
		});
		
		addToFavorites =
			(Button) getView().findViewById(R.id.addToFavoritesButton);
		addToFavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds the item, confirms with a toast shown through the application context, then
				// closes this screen.
				MainActivity.manager.addToFavorites(mItem);
				Toast.makeText(getActivity().getApplicationContext(),
						"Added Successfully", Toast.LENGTH_SHORT).show();
				getActivity().onBackPressed();
			}
		});
		
		cancelImageButton =
			(ImageButton) getView().findViewById(R.id.cancelImageButton);
		cancelImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
	}
	
	/**
	 * Like Share, but it queries for plain text, adds no subject, skips the image copy and starts
	 * targets with FLAG_ACTIVITY_NEW_TASK. Its "No app found" toast also appears when no app at
	 * all answers the query.
	 */
	private void ShareFaceBook(String appName, FleetItem item) {
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		final PackageManager pm = getActivity().getPackageManager();
		final List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (final ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/plain");
				// Skips a target when both its package name and its activity class name lack the
				// keyword. Both are lower-cased first, so capitals in installed names do not block
				// a match.
				if (!info.activityInfo.packageName.toLowerCase().contains(appName) &&
				!info.activityInfo.name.toLowerCase().contains(appName)) {
					continue;
				}

				targetedShare.putExtra(android.content.Intent.EXTRA_TEXT,
						"Northwind Marine - " + item.getTitle() + 
						"\n\n\nHave a look at this exciting model by Northwind Marine. You will find more models on their website www.northwindmarine.example");
				targetedShare.putExtra(Intent.EXTRA_STREAM, item.getImageUrl());
				targetedShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// setPackage sends the intent only to that app, even when several apps could
				// handle it.
				targetedShare.setPackage(info.activityInfo.packageName);
				
				targetedShareIntents.add(targetedShare);
			}
		}

		if (targetedShareIntents != null && targetedShareIntents.size() > 0) {
			// The chooser wraps the first intent and lists the rest as extra choices. With three
			// matches, one becomes the chooser's own target and two go into EXTRA_INITIAL_INTENTS.
			final Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
			targetedShareIntents.toArray(new Parcelable[]{}));
			startActivity(chooserIntent);
		}
		else {
			Toast.makeText(getActivity().getApplicationContext(), "No app found", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void ShareLinkedIn(String appName, FleetItem item) {
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/*");
		final PackageManager pm = getActivity().getPackageManager();
		final List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (final ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/*");
				if (!info.activityInfo.packageName.toLowerCase().contains(appName) &&
				!info.activityInfo.name.toLowerCase().contains(appName)) {
					continue;
				}

				targetedShare.putExtra(android.content.Intent.EXTRA_TEXT,
						"Northwind Marine - " + item.getTitle() + 
						"\n\n\nHave a look at this exciting model by Northwind Marine. You will find more models on their website www.northwindmarine.example");
				targetedShare.putExtra(Intent.EXTRA_STREAM, item.getImageUrl());
				targetedShare.setPackage(info.activityInfo.packageName);
				
				targetedShareIntents.add(targetedShare);
			}
		}

		if (targetedShareIntents != null && targetedShareIntents.size() > 0) {
			final Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
			targetedShareIntents.toArray(new Parcelable[]{}));
			startActivity(chooserIntent);
		}
		else {
			Toast.makeText(getActivity().getApplicationContext(), "No app found", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void Share(String appName, FleetItem item) {
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();

		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("*/*");

		final PackageManager pm = getActivity().getPackageManager();
		final List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);

		// The chooser or the "No app found" toast is reached only when the query returned at least
		// one activity.
		if (!resInfo.isEmpty()) {
			for (final ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("*/*");
				if (!info.activityInfo.packageName.toLowerCase().contains(appName) &&
				!info.activityInfo.name.toLowerCase().contains(appName)) {
					continue;
				}

				targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Northwind Marine - " + item.getTitle());
				targetedShare.putExtra(android.content.Intent.EXTRA_TEXT,
						"Northwind Marine - " + item.getTitle() + 
						"\n\n\nHave a look at this exciting model by Northwind Marine. You will find more models on their website www.northwindmarine.example");
				
				if (item.getImageUrl() != null &&
						!item.getImageUrl().equals("")) {
					// Copy the cached image to external storage so other apps can attach it
					String fileName = Uri.parse(item.getImageUrl()).getLastPathSegment(); 
					// This runs once per matching target, and each run overwrites the same
					// shimage.png. The file is attached only when readImage wrote it: an older
					// file of that name belongs to another boat.
					if (readImage(fileName)) {
						// A file Uri at the root of external storage, where readImage just wrote
						// the copy.
						Uri fileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
							 "shimage.png"));
						targetedShare.putExtra(android.content.Intent.EXTRA_STREAM,
								fileUri);
					}
				}

				targetedShare.setPackage(info.activityInfo.packageName);
				
				targetedShareIntents.add(targetedShare);
			}

			if (targetedShareIntents != null && targetedShareIntents.size() > 0) {
				final Intent chooserIntent = Intent.createChooser(
						targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}
			else {
				Toast.makeText(getActivity().getApplicationContext(), "No app found", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Copies the cached image named imageName to shimage.png at the root of external storage. A
	 * null buffer writes nothing. Any exception is printed and swallowed; true only when the copy
	 * was written.
	 */
	boolean readImage(final String imageName) {
		try {
	    	// Returns the cached bytes for imageName, or null when there are none.
	    	byte[] buffer = LocalResourcesManager.
	    			ReadImageFile(getActivity().getApplicationContext(), imageName);
	    	
	    	if (buffer != null) {
	    		String path = Environment.getExternalStorageDirectory().toString();
	    		OutputStream fOut = null;

	    		File file = new File(path, "shimage.png");
	    		// FileOutputStream truncates an existing shimage.png, so a shorter image leaves
	    		// none of the older bytes behind.
	    		fOut = new FileOutputStream(file);
	    		try {
	    		fOut.write(buffer);
		        fOut.flush();
	    		} finally {
		        // Closing in finally keeps a failed write from leaving the stream open. The
		        // exception still reaches the outer catch, which makes the result false.
		        fOut.close();
	    		}
		        return true;
	    	}
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 	}
		return false;
	}
}
