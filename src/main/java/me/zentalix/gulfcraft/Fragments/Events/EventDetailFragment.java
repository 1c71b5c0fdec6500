/*
 * Shows one event with its title, date, location, timing and description blocks, and an image
 * fetched over the network. onCreate copies the string arguments into fields. onActivityCreated
 * sizes and styles the views, builds the image response handler, and then fills the views with the
 * stored text and starts the image request through MainActivity.manager. These steps must run in
 * that order, because init reads view fields assigned in doLayout and passes the handler made in
 * initImageHandler. The response handler decodes the returned bytes into a bitmap and puts it in
 * the image view.
 */
package me.zentalix.gulfcraft.Fragments.Events;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor.CancelationType;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class EventDetailFragment extends Fragment
{
	int screenWidth;
	int screenHeight;
	
	/**
	 * These fields start as empty strings, but onCreate overwrites them with getString results,
	 * which are null when a key is missing; init checks for both.
	 */
	String title = "";
	String imageUrl = "";
	String contentText = "";
	
	String dateText = "";
	String location = "";
	String timings = "";
	
	/**
	 * Holds the most recently decoded image so the bitmap stays referenced by this fragment.
	 */
	Bitmap bmp;
	
	/**
	 * Receives the image request's cancel, fail and finish callbacks; it is created before init,
	 * which passes it with the request.
	 */
	RemoteResourceHandler imageHandler;
	
	RelativeLayout leftLayout;
	WebView contentWebView;
	TextView titleTextView;
	TextView locationTextView;
	TextView dateTextView;
	ImageView imageView;
	WebView timingsWebView;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Retrieve arguments
		Bundle args = this.getArguments();
		
		// Without arguments every field keeps its empty default, so init hides both web views and
		// shows the placeholder image.
		if (args != null)
		{
			title = args.getString("header");
			dateText = args.getString("date");
			timings = args.getString("timings");
			location = args.getString("location");
			contentText = args.getString("content");
			imageUrl= args.getString("imageUrl");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Retrieve the screen dimensions
		screenWidth = MainActivity.screenWidth;
		screenHeight = MainActivity.screenHeight;
		
		// Setup the top menu
		doTopMenu();
		
		// Configure the activity
		doLayout();
		
		// Initialize the image handler
		initImageHandler();
		
		// Initialize the views
		init();
	}
	
	/**
	 * Configures the top menu bar and the objects it contains
	 */
	void doTopMenu()
	{
		// Calculate the height of the top menu
		int topMenuHeight = screenHeight * 10/100;
		
		// Configure the top menu
		RelativeLayout topMenuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams) topMenuLayout.getLayoutParams();
		params.height = topMenuHeight;
		topMenuLayout.setLayoutParams(params);
		
		Button backButton = (Button)getView().findViewById(R.id.topMenuBackButton);
		RelativeLayout.LayoutParams params2 =
				(RelativeLayout.LayoutParams) backButton.getLayoutParams();
		backButton.setLayoutParams(params2);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				getActivity().onBackPressed();
			}
		});
		
		Button homeButton = (Button) getView().findViewById(R.id.topMenuHomeButton);
		RelativeLayout.LayoutParams params3 =
				(RelativeLayout.LayoutParams) homeButton.getLayoutParams();
		homeButton.setLayoutParams(params3);
		homeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Navigate to the home page
				Intent homeIntent = new Intent();
				homeIntent.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(homeIntent);
				getActivity().finish();
			}
		});
		
		TextView headerTextView = (TextView) getView().findViewById(R.id.topMenuTextView);
		headerTextView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
		headerTextView.setTextSize(18);
		headerTextView.setText("Event Details");
		
		ImageView gulfCraftLogoImageView =
				(ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
		RelativeLayout.LayoutParams params4 =
				(RelativeLayout.LayoutParams) gulfCraftLogoImageView.getLayoutParams();
		gulfCraftLogoImageView.setLayoutParams(params4);
	}
	
	/**
	 * Performs configuration of the activities visual components
	 */
	void doLayout()
	{
		// Retrieve the screen dimensions
		int screenWidth = MainActivity.screenWidth;
		int screenHeight = MainActivity.screenHeight;
		
		// Configure the relative layout
		RelativeLayout mainLayout = (RelativeLayout)getView().findViewById(R.id.contentRelativeLayout);
		RelativeLayout.LayoutParams mainLayoutParams =
				(RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		// The content area takes 90% of each screen dimension and sits 3% from the top; on a
		// 1080x1920 screen that is 972x1728 pixels with a 57-pixel margin.
		mainLayoutParams.width = screenWidth * 90 / 100;
		mainLayoutParams.height = screenHeight * 90 / 100;
		mainLayoutParams.topMargin = screenHeight * 3 / 100;
		mainLayout.setLayoutParams(mainLayoutParams);
		
		// Configure the title text view
		titleTextView = (TextView) getView().findViewById(R.id.titleTextView);
		RelativeLayout.LayoutParams titleParams =
				(RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
		titleParams.leftMargin = screenWidth * 2 / 100;
		titleTextView.setLayoutParams(titleParams);
		titleTextView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
		
		// Configure the date text view
		dateTextView = (TextView) getView().findViewById(R.id.dateTextView);
		RelativeLayout.LayoutParams dateParams =
				(RelativeLayout.LayoutParams) dateTextView.getLayoutParams();
		dateParams.leftMargin = screenWidth * 2 / 100;
		dateParams.topMargin = screenHeight * 2 / 100;
		dateTextView.setLayoutParams(dateParams);
		dateTextView.setTypeface(Configuration.DEFAULT_FONT);
		
		// Configure the timings web view
		timingsWebView = (WebView) getView().findViewById(R.id.timeingsWebView);
		RelativeLayout.LayoutParams timingsParams =
				(RelativeLayout.LayoutParams) timingsWebView.getLayoutParams();
		timingsWebView.setBackgroundColor(Color.TRANSPARENT);
		timingsParams.topMargin = screenHeight * 2 / 100;
		timingsWebView.setLayoutParams(timingsParams);
		
	    // Clear all cache
	    timingsWebView.clearHistory();
	    timingsWebView.clearFormData();
	    timingsWebView.clearCache(true);
	    
		// Configure the location text view
		locationTextView = (TextView) getView().findViewById(R.id.locationTextView);
		RelativeLayout.LayoutParams locationParams =
				(RelativeLayout.LayoutParams) locationTextView.getLayoutParams();
		locationParams.topMargin = screenHeight * 2 / 100;
		locationTextView.setLayoutParams(locationParams);
		locationTextView.setTextSize(18);
		locationTextView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
		
		// Configure the content web view
		contentWebView = (WebView) getView().findViewById(R.id.contentWebView);
		
	    // Clear all cache
	    contentWebView.clearHistory();
	    contentWebView.clearFormData();
	    contentWebView.clearCache(true);
		
		// Wide viewport together with overview mode scales the loaded HTML to fit the view's
		// width, and built-in zoom lets the user enlarge it.
		WebSettings webSettings = contentWebView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		contentWebView.setBackgroundColor(Color.TRANSPARENT);
		
		contentWebView.getSettings().setUseWideViewPort(true); 
		contentWebView.getSettings().setLoadWithOverviewMode(true);
		
		// Assigning a plain WebViewClient keeps links tapped in the content inside this WebView
		// instead of handing them to another app.
		contentWebView.setWebViewClient(new WebViewClient());
		
		// Configure the image view
		imageView = (ImageView) getView().findViewById(R.id.displayedImageView);
		RelativeLayout.LayoutParams imageParams =
				(RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// The image box is 40% of each screen dimension, for example 432x768 on a 1080x1920
		// screen, and CENTER_CROP fills it while keeping the aspect ratio.
		imageParams.width = screenWidth * 40 / 100;
		imageParams.height = screenHeight * 40 / 100;
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ScaleType.CENTER_CROP);
	}
	
	/**
	 * Initializes a handler for image responses
	 */
	void initImageHandler()
	{
		// Each Handler is created with no Looper, so it binds to the thread running
		// onActivityCreated, the UI thread, and may touch the image view directly.
		imageHandler = new RemoteResourceHandler();
		imageHandler.setDidCancel(new Handler() {
			public void handleMessage(Message msg) 
			{
				// A cancellation of type SystemCanceled is handled like a finish and its response
				// bytes are decoded; any other cancel type leaves the image view unchanged.
				ResponseDescriptor responseDesc = (ResponseDescriptor) msg.obj;
				
				// Check the cancelation type
				if (responseDesc.getCancelType() == CancelationType.SystemCanceled)
				{
					// Extract the image data
					byte[] imageData = responseDesc.getResponseData();
					
					// Set the bitmap as the image source for the image view
					imageView.setImageDrawable(null);
					// The old drawable is cleared first; decodeByteArray returns null for bytes it
					// cannot decode, which leaves the view empty.
					bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
					imageView.setImageBitmap(bmp);
				}
			}
		});
		// On failure nothing is done, so the image view keeps whatever the layout gave it.
		imageHandler.setDidFail(new Handler() {
			public void handleMessage(Message msg) 
			{
			}
		});
		// On success the response bytes from the descriptor are decoded and shown.
		imageHandler.setDidFinish(new Handler() {
			public void handleMessage(Message msg) 
			{
				// Extract the response descriptor
				ResponseDescriptor responseDesc = (ResponseDescriptor) msg.obj;
				
				// Extract the image data
				byte[] imageData = responseDesc.getResponseData();
				
				// Set the bitmap as the image source for the image view
				imageView.setImageDrawable(null);
				bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				imageView.setImageBitmap(bmp);
			}
		});
	}
	
	/**
	 * Initializes data
	 */
	void init()
	{
		// Set the labels
		titleTextView.setText(title);
		
		// The description web view is hidden when the text is null or empty, so it takes no space
		// in the layout.
		if (contentText != null && !contentText.equals(""))
		{
			// The string is loaded as UTF-8 HTML with no base URL.
			contentWebView.loadData(contentText, "text/html; charset=UTF-8", "UTF-8");
		}
		else
		{
			contentWebView.setVisibility(View.GONE);
		}
		
		// Timings are also skipped when they hold the literal text "null", not only when they are
		// null or empty.
		if (timings != null && !timings.equals("") && !timings.equals("null"))
		{
			timingsWebView.loadData(timings, "text/html; charset=UTF-8", "UTF-8");
		}
		else
		{
			timingsWebView.setVisibility(View.GONE);
		}
		
		// A missing location key is shown as the word "null" after the label, because string
		// concatenation turns a null reference into that text.
		locationTextView.setText("Location:" + " \n\r" + location);
		
		contentWebView.refreshDrawableState();
		
		dateTextView.setText(dateText);
		
		// Prepare the image request
		// Build the request objects
		if (imageUrl != null && !imageUrl.equals(""))
		{
			RequestDescriptor imageReqDesc = new RequestDescriptor();
			// The title is the request identifier by default; it is replaced by the URL's last
			// path segment when a Uri was obtained, for example "boat.jpg" for a URL ending in
			// /images/boat.jpg.
			imageReqDesc.setIdentifier(title);
			Uri imageUri = null;
			try
			{
				imageUri = Uri.parse(imageUrl);
			}
			catch (Exception e)
			{
			}
			// If parsing threw, the request carries a null Uri and keeps the title as its
			// identifier.
			imageReqDesc.setUri(imageUri);
			if (imageUri != null)
			{
				imageReqDesc.setIdentifier(imageUri.getLastPathSegment());
			}
			
			// The handler above receives the result; with no URL the request is skipped and the
			// bundled placeholder is shown instead.
			MainActivity.manager.RequestResourceImage(imageReqDesc, imageHandler);
		}
		else
		{
			// Set the place holder image
			imageView.setImageResource(R.drawable.placeholder);
		}
	}
}
