/*
 * Builds a company timeline screen from a Company passed in the fragment arguments. Once the
 * activity exists it sizes the top menu and header from screen sizes kept on MainActivity, then
 * fills a LinearLayout with one row per timeline entry, each followed by a 3-pixel separator
 * image. A row shows the year, a "|" divider, an arrow, and either a remotely loaded title image
 * or a one-line title. Tapping a row replaces this fragment with a DetailFragment holding that
 * entry's content and image path, and puts the change on the back stack. The inner adapter builds
 * the same kind of row with smaller text, for list-based display.
 */
package me.zentalix.gulfcraft.Fragments.Company;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Data.CompanyData.TimeLine;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.Fragments.DetailFragment;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.ListView.CustomAdapter;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class CompanyTimeLineFragment extends Fragment
{
    /**
     * Set in onCreate from the "company" argument and left null when there are no arguments;
     * doListView calls getTimeLines on it without a null check, so callers must supply that
     * argument.
     */
    Company mCompany;
    /**
     * Copied from MainActivity's static sizes in onActivityCreated before doTopMenu runs, because
     * doTopMenu reads screenHeight from here.
     */
    int screenWidth, screenHeight;

    /**
     * Replaced on every RequestImage call, so it refers only to the handler of the most recent
     * image request.
     */
    RemoteResourceHandler imageHandler;
    /**
     * Shared by every image callback and overwritten by each decode; each ImageView keeps its own
     * bitmap through setImageBitmap.
     */
    Bitmap bmp;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are read here so mCompany is set before onActivityCreated builds the rows.
        Bundle extras = getArguments();
        if (extras != null)
            mCompany = (Company)extras.get("company");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_company_timeline, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The setup runs here rather than in onCreateView because it looks views up through
        // getView(), which only returns the root once onCreateView has returned.
        super.onActivityCreated(savedInstanceState);

        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;

        doTopMenu();
        doLayout();
        doListView();
    }

    void doTopMenu()
    {
        // The menu bar is 10% of screen height, for example 1920 * 10 / 100 = 192 px.
        int topMenuHeight = screenHeight * 10 / 100;
        RelativeLayout menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menuLayout.getLayoutParams();
        params.height = topMenuHeight;
        menuLayout.setLayoutParams(params);

        Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)back.getLayoutParams();
        back.setLayoutParams(params1);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back goes through the activity's back handling, which also pops the back-stack
                // entry added when a row was tapped.
                getActivity().onBackPressed();
            }
        });

        Button home = (Button)getView().findViewById(R.id.topMenuHomeButton);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)home.getLayoutParams();
        home.setLayoutParams(params2);

        home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Home starts a new MainActivity and finishes the current one, leaving this screen
                // rather than popping fragments.
                Intent i = new Intent();
                i.setClass(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        TextView textView = (TextView)getView().findViewById(R.id.topMenuTextView);
        textView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
        // setTextSize with one argument uses scaled pixels (sp).
        textView.setTextSize(15);

        ImageView logo = (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)logo.getLayoutParams();
        logo.setLayoutParams(params3);
    }

    void doLayout()
    {
        int w = MainActivity.screenWidth;
        int h = MainActivity.screenHeight;

        ImageView horizontalSeparation = (ImageView)getView().findViewById(R.id.mainHorizontalSeparatorImageView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                3);
        // The line sits 20% down the screen, for example 1920 * 20 / 100 = 384 px from the top.
        params.topMargin = (h * 20 / 100);
        horizontalSeparation.setLayoutParams(params);

        TextView headerTitle = (TextView)getView().findViewById(R.id.headerTitleTextView);
        headerTitle.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
    }

    void doListView()
    {
        // Rows are added straight into this LinearLayout, so every row is built at once and none
        // are recycled.
        LinearLayout listView = (LinearLayout) getView().findViewById(R.id.timeLineListView);

        // Declared final so the click listeners created in the loop can read entries from it.
        final ArrayList<TimeLine> timeLines = mCompany.getTimeLines();

        // With no entries the container stays empty and no separators are added.
        if (timeLines == null || timeLines.size() == 0)
            return;

        for (int i = 0; i < timeLines.size(); i++)
        {
            RelativeLayout view = doItemLayout(timeLines.get(i));
            // The view id holds the index of its timeline entry
            view.setId(i);

            // The listener reads the index from the tapped view's id, so a single listener body
            // works for every row.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int i = v.getId();

                    FragmentTransaction transaction = MainActivity.fragmentManager.beginTransaction();
                    // The four animations are used for enter, exit, pop-enter and pop-exit, so the
                    // back transition slides the same way.
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);

                    DetailFragment detail = new DetailFragment();

                    Bundle bundle = new Bundle();
                    // DetailFragment receives a fixed menu title and header, plus this entry's
                    // content text and image path, with the map turned off.
                    bundle.putString("menuTitle", "COMPANY");
                    bundle.putString("header", "Timeline");
                    bundle.putString("content", timeLines.get(i).getContentText());
                    bundle.putString("imageUrl", timeLines.get(i).getImagePath());
                    bundle.putBoolean("mapEnabled", false);

                    detail.setArguments(bundle);

                    // getId() gives the container that holds this fragment, so the detail screen
                    // takes this fragment's place inside it.
                    transaction.replace(CompanyTimeLineFragment.this.getId(), detail);
                    // The back-stack entry lets the back button bring the timeline back.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            listView.addView(view);

            // A separator follows every row, including the last one.
            ImageView separation = new ImageView(getActivity().getApplicationContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    3);
            separation.setLayoutParams(params);
            separation.setScaleType(ImageView.ScaleType.FIT_XY);
            separation.setImageResource(R.drawable.horizontalseparator);

            listView.addView(separation);
        }
    }

    RelativeLayout doItemLayout(TimeLine timeline)
    {
        // The row is 12% of screen height. For a 1080 x 1920 screen: height = 230 and width =
        // 1080, and the numbers below use these values.
        int height = MainActivity.screenHeight * 12 / 100;
        int width = MainActivity.screenWidth;

        RelativeLayout layout = new RelativeLayout(getActivity().getApplicationContext());
        layout.setGravity(RelativeLayout.CENTER_VERTICAL);
        // AbsListView params suit the adapter's list rows; only the width and height are used when
        // doListView adds the row to the LinearLayout.
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        layout.setBackgroundColor(Color.TRANSPARENT);

        TextView yearTextView = new TextView(getActivity().getApplicationContext());
        yearTextView.setTextSize(18);
        yearTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        yearTextView.setTypeface(Configuration.DEFAULT_FONT);
        yearTextView.setTextColor(Color.parseColor(Configuration.TEXT_BLUE_COLOR_HEX));
        yearTextView.setText(String.valueOf(timeline.getYear()));
        // Year box: 108 x 161 px, 34 px from the top and 64 px from the left.
        RelativeLayout.LayoutParams yearParams = new RelativeLayout.LayoutParams(width * 10 / 100, height * 70 / 100);
        yearParams.topMargin = (height * 15 / 100);
        yearParams.leftMargin = (width * 6 / 100);
        yearTextView.setLayoutParams(yearParams);

        TextView separation = new TextView(getActivity().getApplicationContext());
        separation.setTextSize(25);
        separation.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        separation.setText("|");
        separation.setTextColor(Color.parseColor(Configuration.TEXT_BLUE_COLOR_HEX));
        // Divider: 108 x 207 px at left 172 and top 4, so it follows just after the year box.
        RelativeLayout.LayoutParams separationParams = new RelativeLayout.LayoutParams(width * 10 / 100, height * 90 / 100);
        separationParams.topMargin = (height * 2 / 100);
        separationParams.leftMargin = (width * 16 / 100);
        separation.setLayoutParams(separationParams);

        layout.addView(yearTextView);
        layout.addView(separation);

        // A non-empty title image path shows an image; a null or empty path falls back to the text
        // title.
        if (timeline.getTitleImage() != null && (!timeline.getTitleImage().equals("")))
        {
            ImageView titleImage = new ImageView(getActivity().getApplicationContext());
            titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
            titleImage.setBackgroundColor(Color.TRANSPARENT);
            // Image: 324 x 195 px, starting at 25% of the width (270 px).
            RelativeLayout.LayoutParams titleImageParams = new RelativeLayout.LayoutParams(width * 30 / 100, height * 85 / 100);
            titleImageParams.leftMargin = (width * 25 / 100);
            titleImage.setLayoutParams(titleImageParams);

            layout.addView(titleImage);

            // The view is added first and then filled in later, when the download callback runs.
            RequestImage(titleImage, timeline.getTitleImage());
        }
        else
        {
            TextView title = new TextView(getActivity().getApplicationContext());
            title.setTextColor(Color.BLACK);
            title.setSingleLine();
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setTypeface(Configuration.DEFAULT_FONT);
            title.setTextSize(15);
            // The single-line title is cut with an ellipsis when it is wider than 70% of the
            // screen (756 px).
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setText(timeline.getTitle());
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(width * 70 / 100, height);
            // Fixed 30 px offset from the middle: 115 - 30 = 85 px top margin.
            titleParams.topMargin = (height / 2) - 30;
            titleParams.leftMargin = (width * 25 / 100);
            title.setLayoutParams(titleParams);

            layout.addView(title);
        }

        ImageView arrow = new ImageView(getActivity().getApplicationContext());
        arrow.setImageResource(R.drawable.rightarrow);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 50 / 100);
        // Vertically centred: the top margin is half the row height minus half the arrow height,
        // 115 - 57 = 58, for an arrow 115 px tall.
        arrowParams.topMargin = (height / 2) - (height * 25 / 100);
        // The arrow starts at 95% of the width, 1080 - 54 = 1026 px.
        arrowParams.leftMargin = (width - (width * 5 / 100));
        arrow.setLayoutParams(arrowParams);

        layout.addView(arrow);

        return layout;
    }

    /**
     * Builds a new RemoteResourceHandler with callbacks for cancel, failure and finish, then hands
     * a request for imagePath to MainActivity.manager. The bitmap is set on imageView inside those
     * callbacks.
     */
    void RequestImage(final ImageView imageView, String imagePath)
    {
        imageHandler = new RemoteResourceHandler();
        // The no-argument Handler binds to the calling thread's Looper, here the UI thread, so the
        // callbacks may touch views.
        imageHandler.setDidCancel(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                ResponseDescriptor descriptor = (ResponseDescriptor)msg.obj;
                // Only the SystemCanceled cancel type decodes the returned bytes; other cancel
                // types leave the view empty.
                if (descriptor.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled)
                {
                    byte[] imageData = descriptor.getResponseData();

                    imageView.setImageDrawable(null);
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // ImageView without an image.
                    bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    imageView.setImageBitmap(bmp);
                }
            }
        });
        // A failed download leaves the view blank.
        imageHandler.setDidFail(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {

            }
        });
        imageHandler.setDidFinish(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                ResponseDescriptor descriptor = (ResponseDescriptor)msg.obj;
                // Gets the same decoding as the SystemCanceled case above.
                byte[] imageData = descriptor.getResponseData();

                imageView.setImageDrawable(null);
                bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                imageView.setImageBitmap(bmp);
            }
        });

        RequestDescriptor request = new RequestDescriptor();
        Uri uri = null;
        try
        {
            // A parse failure is swallowed, and the request then goes out with a null URI and no
            // identifier.
            uri = Uri.parse(imagePath);
        }
        catch (Exception e)
        {
        }
        request.setUri(uri);

        if (uri != null)
            request.setIdentifier(uri.getLastPathSegment());

        MainActivity.manager.RequestResourceImage(request, imageHandler);
    }

    /**
     * Wraps an array of TimeLine objects passed as sections and builds each list row on request.
     */
    private class Adapter extends CustomAdapter
    {
        public Adapter(Object[] sections)
        {
            super(sections);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            // A new row is built on every call; the recycled view argument is ignored, so every
            // call also starts a new image request.
            RelativeLayout layout = doItemLayout((TimeLine)sections[position]);

            return layout;
        }

        /**
         * Builds the same row as the outer doItemLayout, except for a year text size of 15, a
         * title text size of 10, and a title image whose width wraps its content.
         */
        RelativeLayout doItemLayout(TimeLine timeline)
        {
            int height = MainActivity.screenHeight * 12 / 100;
            int width = MainActivity.screenWidth;

            RelativeLayout layout = new RelativeLayout(getActivity().getApplicationContext());
            layout.setGravity(RelativeLayout.CENTER_VERTICAL);
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            layout.setBackgroundColor(Color.TRANSPARENT);

            TextView yearTextView = new TextView(getActivity().getApplicationContext());
            yearTextView.setTextSize(15);
            yearTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            yearTextView.setTypeface(Configuration.DEFAULT_FONT);
            yearTextView.setTextColor(Color.parseColor(Configuration.TEXT_BLUE_COLOR_HEX));
            yearTextView.setText(String.valueOf(timeline.getYear()));
            RelativeLayout.LayoutParams yearParams = new RelativeLayout.LayoutParams(width * 10 / 100, height * 70 / 100);
            yearParams.topMargin = (height * 15 / 100);
            yearParams.leftMargin = (width * 6 / 100);
            yearTextView.setLayoutParams(yearParams);

            TextView separation = new TextView(getActivity().getApplicationContext());
            separation.setTextSize(25);
            separation.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            separation.setText("|");
            separation.setTextColor(Color.parseColor(Configuration.TEXT_BLUE_COLOR_HEX));
            RelativeLayout.LayoutParams separationParams = new RelativeLayout.LayoutParams(width * 10 / 100, height * 90 / 100);
            separationParams.topMargin = (height * 2 / 100);
            separationParams.leftMargin = (width * 16 / 100);
            separation.setLayoutParams(separationParams);

            layout.addView(yearTextView);
            layout.addView(separation);

            if (timeline.getTitleImage() != null && (!timeline.getTitleImage().equals("")))
            {
                ImageView titleImage = new ImageView(getActivity().getApplicationContext());
                titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                titleImage.setBackgroundColor(Color.TRANSPARENT);
                RelativeLayout.LayoutParams titleImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 85 / 100);
                titleImageParams.leftMargin = (width * 25 / 100);
                titleImage.setLayoutParams(titleImageParams);

                layout.addView(titleImage);

                // Calls the outer RequestImage, so these rows also replace the fragment's shared
                // imageHandler and bmp fields.
                RequestImage(titleImage, timeline.getTitleImage());
            }
            else
            {
                TextView title = new TextView(getActivity().getApplicationContext());
                title.setTextColor(Color.BLACK);
                title.setSingleLine();
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setTypeface(Configuration.DEFAULT_FONT);
                title.setTextSize(10);
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setText(timeline.getTitle());
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(width * 70 / 100, height);
                titleParams.topMargin = (height / 2) - 30;
                titleParams.leftMargin = (width * 25 / 100);
                title.setLayoutParams(titleParams);

                layout.addView(title);
            }

            ImageView arrow = new ImageView(getActivity().getApplicationContext());
            arrow.setImageResource(R.drawable.rightarrow);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height * 50 / 100);
            arrowParams.topMargin = (height / 2) - (height * 25 / 100);
            arrowParams.leftMargin = (width - (width * 5 / 100));
            arrow.setLayoutParams(arrowParams);

            layout.addView(arrow);

            return layout;
        }
    }
}
