/*
 * Shows one of a fixed set of web pages in an embedded WebView, chosen by a numeric id in the
 * arguments, under the same kind of top bar as the other screens. onCreate reads the id.
 * onActivityCreated then opens a progress dialog, sizes the bar from the screen height and starts
 * loading. The page client closes the dialog whenever a page finishes, so the dialog must exist
 * before loading starts.
 */
package me.zentalix.gulfcraft.Fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FragmentWebView extends Fragment {
	int screenHeight;
	int screenWidth;
	
	/**
	 * Set from the "id" argument; getInt gives 0 when the key is missing.
	 */
	int urlId;
	
	ProgressDialog progressDialog;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_web_view,
									container, false);
			
			return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			urlId = bundle.getInt("id");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		screenHeight = MainActivity.screenHeight;
		screenWidth = MainActivity.screenWidth;
		
		// Cancelable (the last argument), so the user can dismiss it with back before the page
		// arrives. It is created before doWebView because onPageFinished dismisses it.
		progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", false, true);
		
		doTopMenu();
		
		doWebView();
	}

	void doTopMenu() {
		// One tenth of the screen height, truncated: 800 px gives 80, and 1285 px gives 128.
		int topMenuHeight = screenHeight * 10 / 100;
		
		RelativeLayout relativeLayout =
			(RelativeLayout) getView().findViewById(R.id.topMenuRelativeLayout);
		RelativeLayout.LayoutParams relativeParams =
			(RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
		relativeParams.height = topMenuHeight;
		relativeLayout.setLayoutParams(relativeParams);
		
		// Back
		Button back = (Button) getView().findViewById(R.id.topMenuBackButton);
		RelativeLayout.LayoutParams back_params =
			(RelativeLayout.LayoutParams) back.getLayoutParams();
		back.setLayoutParams(back_params);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		// Home
		Button home = (Button) getView().findViewById(R.id.topMenuHomeButton);
		RelativeLayout.LayoutParams home_params =
			(RelativeLayout.LayoutParams) home.getLayoutParams();
		home.setLayoutParams(home_params);
		
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(i);
				getActivity().finish();
			}
		});
		TextView text = (TextView) getView().findViewById(R.id.topMenuTextView);
		// Only the size is set here; this screen sets no title text or typeface.
		text.setTextSize(18);
		
		ImageView logo = (ImageView) getView().findViewById(R.id.gulfCraftLogoImageView);
		
		RelativeLayout.LayoutParams l_params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		logo.setLayoutParams(l_params);
	}
	
	void doWebView() {
		WebView webView = (WebView) getView().findViewById(R.id.contentWebView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
			    return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including each link followed; dismissing a dialog
				// that is already closed does nothing.
				progressDialog.dismiss();
			}
		});
		
		// Loading starts only after the client is set, so the first page's finish reaches
		// onPageFinished.
		webView.loadUrl(GetLink());
	}
	
	/**
	 * Maps urlId to a fixed address with a switch. Any id outside 1 to 7, including the default 0,
	 * keeps the initial empty string, and that is what gets loaded.
	 */
	public String GetLink() {
        String link = "";
        
        switch (urlId) {
	        case 1:
	            link = "http://www.linkedin.com/company/northwind-marine";
	            break;
	        case 2:
	            link = "https://plus.google.com/000000000000000000000/posts";
	            break;
	        case 3:
	            link = "http://www.youtube.com/user/northwindmarinevideos";
	            break;
	        case 4:
	            link = "https://twitter.com/northwindmarine";
	            break;
	        case 5:
	           link = "http://www.facebook.com/NorthwindMarine";
	            break;
	        case 6:
	            link = "http://blog.northwindmarine.example/";
	            break;
	        case 7:
	            link = "http://preowned.northwindmarine.example/boats/";
	            break;
        }
        
        return link;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A page still loading would leave the dialog showing over the next screen.
		progressDialog.dismiss();
	}
}
