/*
 * Shows a scrollable list of events fetched from a remote feed and opens a detail screen when one
 * is tapped. Once the activity exists, the fragment sizes its top menu from the screen height kept
 * on MainActivity and starts the feed parser. When parsing reports the event list, it hides the
 * progress bar and hands the list to doListView. The list's adapter builds every row in code,
 * sizing each part as a percentage of the screen, and asks the shared resource manager on
 * MainActivity to download each row's picture. Tapping a row replaces this fragment with
 * EventDetailFragment, passing the event's fields as string arguments.
 */
package me.zentalix.gulfcraft.Fragments.Events;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.Event;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;
import me.zentalix.gulfcraft.XMLParser.EventsXmlParser;

public class EventsListingFragment extends Fragment {

    /**
     * Screen size in pixels, copied from MainActivity in onActivityCreated; the top menu and the
     * row parts are sized as percentages of these values.
     */
    int screenWidth;
    int screenHeight;

    EventsXmlParser xmlParser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_events_listing, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // These copies must be made before doTopMenu runs and before any row is built, since both
        // compute sizes from them.
        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;
        doTopMenu();
        final ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.blogProgressBar);
        xmlParser = new EventsXmlParser(Configuration.HTTP_EVENTS_URL);
        // The finish listener is registered before fetchJson starts the download, so the result
        // has a receiver when parsing completes; it hides the spinner and fills the list.
        xmlParser.setOnParsingFinished(new EventsXmlParser.IEvents() {
            @Override
            public void onFinish(ArrayList<Event> events) {
                // The user may have left before the feed came; the screen is gone then.
                if (getView() == null)
                    return;
                progressBar.setVisibility(View.GONE);
                doListView(events);
            }
        });
        xmlParser.fetchJson();
    }

    void doTopMenu(){
        // The menu takes a tenth of the screen height; on a 1920-pixel screen that is 1920 * 10 /
        // 100 = 192 pixels, and integer division drops any fraction.
        int topMenuHeight = (screenHeight * 10)/100;
        RelativeLayout menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams)menuLayout.getLayoutParams();
        menuParams.height = topMenuHeight;
        menuLayout.setLayoutParams(menuParams);
        //Back Button
        Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams)back.getLayoutParams();
        back.setLayoutParams(backButtonParams);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back defers to the activity, which pops the fragment back stack when earlier
                // screens were pushed onto it.
                getActivity().onBackPressed();
            }
        });
        //Home Button
        Button home = (Button)getView().findViewById(R.id.topMenuHomeButton);
        RelativeLayout.LayoutParams homeButtonParams = (RelativeLayout.LayoutParams)home.getLayoutParams();
        home.setLayoutParams(homeButtonParams);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home starts a fresh MainActivity and finishes the hosting activity, so the
                // current screen and its back stack are dropped rather than returned to.
                Intent intent = new Intent();
                intent.setClass(EventsListingFragment.this.getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        //TopMenu TextView
        TextView textView = (TextView)getView().findViewById(R.id.topMenuTextView);
        textView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
        textView.setTextSize(15.0f);
        //Logo
        ImageView gulfCraftLogoImageView = (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
        RelativeLayout.LayoutParams gulfCraftLogoParams = (RelativeLayout.LayoutParams)gulfCraftLogoImageView.getLayoutParams();
        gulfCraftLogoImageView.setLayoutParams(gulfCraftLogoParams);
    }

    void doListView(final ArrayList<Event> events){
        // The adapter and the click listener share this one array, so a tapped row's position
        // indexes the same event the row was drawn from.
        final Object[] objects = events.toArray();
        if(objects != null){
            ListView listView = (ListView)getView().findViewById(R.id.blogListView);
            Adapter adapter = new Adapter(objects);
            listView.setAdapter(adapter);
            listView.setDivider(getResources().getDrawable(R.drawable.horizontalseparator));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                    // The same slide pair is given for enter and exit and again for the pop
                    // animations, so going back slides the same way as coming in.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
                    Event event = (Event)objects[position];
                    EventDetailFragment detail = new EventDetailFragment();
                    Bundle bundle = new Bundle();
                    // Each field travels as a separate string under its own key; the detail screen
                    // receives these strings, not the Event object.
                    bundle.putString("header", event.getTitle());
                    bundle.putString("date", event.getDate());
                    bundle.putString("timings", event.getTimings());
                    bundle.putString("location", event.getLocation());
                    bundle.putString("content", event.getDescription());
                    bundle.putString("imageUrl", event.getImage());
                    detail.setArguments(bundle);
                    // Replacing into the container that holds this fragment, found by its id, and
                    // adding to the back stack lets the back button bring the list back.
                    fragmentTransaction.replace(EventsListingFragment.this.getId(), detail);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        }
    }

    /**
     * Serves rows from the event array; rows are built in code rather than inflated, and each row
     * starts its own image download.
     */
    private class Adapter extends BaseAdapter{
        Object[] objects;
        RemoteResourceHandler imageHandler;
        Bitmap bmp;
        public Adapter(Object[] data){
            objects = data;
        }

        @Override
        public int getCount() {
            // Row count is the array length, so an empty feed gives a list with no rows.
            return objects.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is built on every call, so a row that scrolls back into view is built
            // again and starts another image request.
            RelativeLayout layout = doItemLayout((Event)objects[i]);
            return layout;
        }

        RelativeLayout doItemLayout(Event event){
            // Row height is a fifth of the screen height, e.g. 1920 * 20 / 100 = 384 pixels; the
            // image, title and arrow are all placed inside that height.
            int layoutHeight = ((MainActivity.screenHeight * 20)/100);
            int layoutWidth = MainActivity.screenWidth;
            RelativeLayout rootLayout = new RelativeLayout(getActivity().getApplicationContext());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(screenWidth, layoutHeight);
            rootLayout.setLayoutParams(layoutParams);
            //Image
            final ImageView imageView = new ImageView(getActivity().getApplicationContext());
            // The placeholder shows until a download handler swaps in the decoded bitmap, and
            // stays if the download fails or there is no image address.
            imageView.setImageResource(R.drawable.placeholder);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image box is 20% of the width by 18% of the height, moved right 5% and down 1%;
            // on a 1080 x 1920 screen that is 216 x 345 pixels at (54, 19).
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams((screenWidth * 20)/100, (screenHeight * 18)/100);
            lParams.leftMargin = (screenWidth * 5)/100;
            lParams.topMargin = (screenHeight * 1)/100;
            RequestImage(imageView, event);
            imageView.setLayoutParams(lParams);
            rootLayout.addView(imageView);
            //Title
            TextView titleTextView = new TextView(getActivity().getApplicationContext());
            titleTextView.setTextColor(Color.BLACK);
            titleTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            titleTextView.setTypeface(Configuration.DEFAULT_FONT);
            titleTextView.setTextSize(18);
            titleTextView.setMaxLines(2);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            // The title starts at 30% of the width, past the image that ends at 25%, and is 55%
            // wide, so it ends at 85% where the arrow begins; spanning the full row height lets
            // vertical centring put it mid-row.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams((screenWidth * 55)/100, layoutHeight);
            titleParams.leftMargin = (screenWidth * 30)/100;
            titleParams.topMargin = 0;
            titleTextView.setLayoutParams(titleParams);
            titleTextView.setText(event.getTitle());
            rootLayout.addView(titleTextView);
            //RightArrow
            ImageView rArrow = new ImageView(getActivity().getApplicationContext());
            rArrow.setImageResource(R.drawable.rightarrow);
            // The arrow is 30 pixels tall, and a top margin of half the row height (10% of the
            // screen) minus half the arrow height centres it, e.g. 192 - 15 = 177 on a 1920-pixel
            // screen, so it spans 177 to 207 in a 384-pixel row.
            RelativeLayout.LayoutParams rArrowParams = new RelativeLayout.LayoutParams((screenWidth * 15/100), 30);
            rArrowParams.topMargin = (screenHeight * 10)/100 - 15;
            rArrowParams.leftMargin = (screenWidth * 85)/100;
            rArrow.setLayoutParams(rArrowParams);
            rootLayout.addView(rArrow);

            return rootLayout;
        }

        void RequestImage(final ImageView imageView, Event item){
            // Events with a null or empty image address make no request and keep the placeholder.
            if(item.getImage() != null && !item.getImage().equals("")){
                imageHandler = new RemoteResourceHandler();
                // A Handler built without a looper argument is bound to the thread that creates
                // it, here the UI thread running getView, so these callbacks may change the row's
                // views.
                imageHandler.setDidCancel(new Handler(){
                    public void handleMessage(Message msg){
                        ResponseDescriptor res = (ResponseDescriptor)msg.obj;
                        // A system-cancelled response still carries data, which is decoded and
                        // shown as if the download had finished; any other kind of cancel leaves
                        // the placeholder.
                        if(res.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled){
                            byte[] data = res.getResponseData();
                            imageView.setImageDrawable(null);
                            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
                imageHandler.setDidFail(new Handler(){
                    public void handleMessage(Message msg){

                    }
                });
                imageHandler.setDidFinish(new Handler(){
                    public void handleMessage(Message msg){
                        ResponseDescriptor res = (ResponseDescriptor)msg.obj;
                        byte[] data = res.getResponseData();
                        imageView.setImageDrawable(null);
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        imageView.setImageBitmap(bmp);
                    }
                });
                RequestDescriptor req = new RequestDescriptor();
                Uri uri = null;
                try {
                    // If parsing throws, uri stays null and the request is sent without a uri or
                    // an identifier.
                    uri = Uri.parse(item.getImage());
                }catch(Exception ex){}
                req.setUri(uri);
                // The identifier is the last path segment, e.g. "boat.jpg" for an address ending
                // in /images/boat.jpg.
                if(uri != null)
                    req.setIdentifier(uri.getLastPathSegment());
                MainActivity.manager.RequestResourceImage(req, imageHandler);
            }
        }
    }
}
