/*
 * Lists the blog feed and opens a chosen post. On activity creation it sizes the top bar, then
 * starts a BlogXmlParser on the configured blog address. When parsing finishes, the callback hides
 * the spinner and fills a ListView through the private Adapter. Adapter builds every row in code
 * and requests each row's thumbnail through MainActivity.manager. Tapping a row puts that Blog's
 * fields into a Bundle and swaps this fragment for a BlogDetailFragment, with a back-stack entry
 * and slide animations.
 */
package me.zentalix.gulfcraft.Fragments.Blog;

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

import me.zentalix.gulfcraft.Data.Blog;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;
import me.zentalix.gulfcraft.XMLParser.BlogXmlParser;

public class BlogListingFragment extends Fragment
{


    /**
     * Copied from MainActivity in onActivityCreated; Adapter's row geometry reads these fields as
     * well.
     */
    int screenWidth ,
            screenHeight;

    BlogXmlParser xmlParser ;

    public BlogListingFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_blog_listing, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);


        screenWidth     =   MainActivity.screenWidth    ;
        screenHeight    =   MainActivity.screenHeight   ;


        doTopMenu()  ;
        // Declared final so the parser callback below can hide it.
        final ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.blogProgressBar);


        xmlParser = new BlogXmlParser(Configuration.HTTP_BLOG_URL);

        // The listener is attached before fetchJson so that a finished parse always has a
        // receiver.
        xmlParser.setOnParsingFinished(new BlogXmlParser.IHandleXML() {

            @Override
            public void onFinish(ArrayList<Blog> blog) {
                // The user may have left before the feed came; the screen is gone then.
                if (getView() == null)
                    return;
                progressBar.setVisibility(ProgressBar.GONE);
                doListView(blog);



            }

        });

        xmlParser.fetchJson();



    }


    /**
     * Same top bar as the detail screen, but with 15 sp text and no title set, so topMenuTextView
     * keeps whatever text the layout gives it.
     */
    void doTopMenu(){

        /*
         * Top menu is composed of
         *  - Button to go back 1 step
         *  - Button to go back to main menu
         *  - TextView to show title
         *  - ImageView to show GulfCraftLogo
         */
        int topMenuHeight = (screenHeight * 10) / 100 ;

        RelativeLayout  relativeLayout  =   (RelativeLayout)getView().findViewById(
                R.id.topMenuRelativeLayout) ;

        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();

        layoutParams.height = topMenuHeight ;

        relativeLayout.setLayoutParams(layoutParams);


        Button button   =   (Button)getView().findViewById(R.id.topMenuBackButton) ;

        layoutParams    =   (RelativeLayout.LayoutParams)button.getLayoutParams();

        button.setLayoutParams(layoutParams);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        button   =   (Button)getView().findViewById(R.id.topMenuHomeButton);

        layoutParams    =   (RelativeLayout.LayoutParams)button.getLayoutParams();

        button.setLayoutParams(layoutParams);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent   =   new Intent();
                // Home starts MainActivity anew and finishes this activity.
                intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });



        TextView textView   =   (TextView)getView().findViewById(R.id.topMenuTextView);
        textView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
        textView.setTextSize(15.0f);

        ImageView imageView =   (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);

        layoutParams    =   (RelativeLayout.LayoutParams)imageView.getLayoutParams();

        imageView.setLayoutParams(layoutParams);


    }

    /**
     * Binds the parsed posts to the list; the array is kept final because the click listener
     * indexes into it.
     */
    void doListView(ArrayList<Blog> blog){



        final Object[] objects     =   blog.toArray();
        ListView lstView;

        if(objects == null){
            return;
        }

        // If the list view lookup or adapter setup throws, the method returns quietly and no
        // divider or click handling is installed.
        try {
            lstView = (ListView) getView().findViewById(R.id.blogListView);

            Adapter adp = new Adapter(objects);

            lstView.setAdapter(adp);
        }catch (Exception e){

            return;
        }
        lstView.setDivider(getResources().getDrawable(R.drawable.horizontalseparator));

        // The tapped row's Blog is read straight from objects, since Adapter.getItem returns null.
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {



                FragmentTransaction transaction     =   MainActivity.fragmentManager.beginTransaction();
                // The four animations are enter, exit, pop-enter and pop-exit, so going back
                // slides the same way as going forward.
                transaction.setCustomAnimations(R.anim.slide_in_left , R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);

                Blog    blog         =    (Blog)objects[i];

                Fragment blogDetailFragment    =   new BlogDetailFragment()  ;

                Bundle bundle =   new Bundle();

                // These keys are the ones BlogDetailFragment.onCreate reads back.
                bundle.putString("header", blog.getTitle())   ;
                bundle.putString("date"     ,   blog.getDate())   ;
                bundle.putString("content"  , blog.getDescription())     ;
                bundle.putString("imageUrl" , blog.getImage())   ;
                bundle.putString("permalink", blog.getPermalink());

                blogDetailFragment.setArguments(bundle);


                // getId() is this fragment's container id, so the detail screen takes the list's
                // place in the same container.
                transaction.replace(getId(), blogDetailFragment);
                // The back-stack entry lets Back, or the detail screen's back button, return to
                // this list.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }







    /**
     * Custom root adapter that handles my custom data structure
     */
    private class   Adapter extends BaseAdapter
    {


        /**
         * Blog instances in feed order; position i in the list maps to objects[i].
         */
        Object[]       objects   ;

        /**
         * Replaced for every row that has an image, so this field holds only the newest row's
         * handler; each callback still writes to the ImageView of its own row.
         */
        RemoteResourceHandler   imageHandler    ;

        Bitmap                  bmp             ;




        /**
         * Specifies the data to be used by the adapter
         * @param   data    data array objects
         */
        public Adapter(Object[] data)
        {
            objects     =   data    ;
        }

        /**
         * Returns how many rows to be shown
         * @return  number of rows
         */
        public int getCount()
        {
            return objects.length;
        }

        /**
         * Rows expose no item object
         */
        public Object getItem(int i)
        {

            // The click listener indexes objects directly, so no item object is needed.
            return null;
        }

        public long getItemId(int i)
        {
            return 0;
        }

        /**
         * Returns the view for the row specified by the 'position' parameter
         * @param   position        position of the row in the list
         * @param   convertView     old view to reuse, if not null
         * @param   parent          parent view
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Every call builds a fresh row through doItemLayout, which also starts a new
            // thumbnail request for it.
            RelativeLayout layout    =   doItemLayout((Blog)objects[position])     ;

            return layout;

        }



        /**
         * Shapes the UI
         * @param   blog    data for current list row
         * @return  designed list row
         */
        RelativeLayout  doItemLayout(Blog blog){

            // Rows are a fifth of the screen tall, e.g. 384 px on a 1920 px screen.
            int rowHeight               =   (MainActivity.screenHeight * 20)/100  ,
                rowWidth                =   (MainActivity.screenWidth)          ;


            RelativeLayout  rowRelativeLayout   =   null;



            RelativeLayout.LayoutParams alteredLayoutParams = null  ;

            //  Container Relative Layout for current list position
            {

                rowRelativeLayout   =   new RelativeLayout(getActivity().getApplicationContext());

                // AbsListView.LayoutParams is used because the row's parent is the ListView.
                AbsListView.LayoutParams layoutParams   =   new AbsListView.LayoutParams( screenWidth, rowHeight);

                rowRelativeLayout.setLayoutParams(layoutParams);


            }


            //  image view
            {
                ImageView   imageView   =   new ImageView(getActivity().getApplicationContext());


                imageView.setImageResource(R.drawable.placeholder);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


                // On 1080x1920 the thumbnail is 216x345 at left 54, top 19; it shows the
                // placeholder until RequestImage's callbacks replace it.
                alteredLayoutParams =   new RelativeLayout.LayoutParams(
                        screenWidth*20/100                                                        ,
                        screenHeight*18/100
                );

                alteredLayoutParams.leftMargin =    screenWidth*5/100   ;
                alteredLayoutParams.topMargin  =    screenHeight*1/100  ;

                RequestImage(imageView, blog);

                //  Apply resizing
                imageView.setLayoutParams(alteredLayoutParams);


                rowRelativeLayout.addView(imageView);
            }


            //  TextView that contains the  actual header text
            {

                TextView header = new TextView(getActivity().getApplicationContext());


                header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                header.setTextColor(Color.BLACK);

                //  Use gulfcraft's default font
                header.setTypeface(Configuration.DEFAULT_FONT);

                header.setTextSize(15);

                header.setMaxLines(2);
                header.setEllipsize(TextUtils.TruncateAt.END);

                //  Apply resizing
                alteredLayoutParams =   new RelativeLayout.LayoutParams(
                        screenWidth*55/100,
                        rowHeight
                );

                alteredLayoutParams.leftMargin  =   screenWidth*30/100;
                alteredLayoutParams.topMargin   =   (0)                                   ;

                header.setLayoutParams(alteredLayoutParams);


                header.setText(blog.getTitle());
                rowRelativeLayout.addView(header);
            }



            //  row  'details' (Right arrow image at the right of each list row)
             {

                ImageView   rowRelativeLayoutDetailsImageView   =   new ImageView(getActivity().getApplicationContext());


                rowRelativeLayoutDetailsImageView.setImageResource(R.drawable.rightarrow );

                // The arrow fills the last 15% of the width: left 918, width 162 on 1080 px,
                // ending at the screen edge.
                alteredLayoutParams =   new RelativeLayout.LayoutParams(
                        screenWidth*15/100                                                        ,
                        30
                );

                // Half the row height minus half the 30 px arrow height centres it vertically,
                // e.g. 192 - 15 = 177, so it spans 177 to 207 around the row's middle at 192.
                alteredLayoutParams.topMargin =   (screenHeight*10/100) -15;

                alteredLayoutParams.leftMargin = (screenWidth*85/100);

                //  Apply scaling
                rowRelativeLayoutDetailsImageView.setLayoutParams(alteredLayoutParams);

                rowRelativeLayout.addView(rowRelativeLayoutDetailsImageView);
            }





            return rowRelativeLayout    ;
        }

        /**
         * Posts with a null or empty image address issue no request and keep the placeholder.
         */
        void RequestImage(final ImageView imageView, Blog item){

            if(item.getImage() != null && !item.getImage().equals("")){
                imageHandler = new RemoteResourceHandler() ;

                // As on the detail screen, a SystemCanceled cancel still delivers bytes and is
                // shown; other cancel types change nothing.
                Handler handler =   new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                        if (descriptor.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled) {

                            byte[] data = descriptor.getResponseData();

                            imageView.setImageDrawable(null);
                            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                            imageView.setImageBitmap(bmp);

                        }
                    }
                };


                imageHandler.setDidCancel(handler);


                // A failed fetch leaves the placeholder in place.
                handler     =   new Handler(){

                    @Override
                    public void handleMessage(Message msg) {



                    }

                };

                imageHandler.setDidFail(handler);


                // The finished bytes are decoded and shown in this row's ImageView.
                handler     =   new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj   ;

                        byte[] data = descriptor.getResponseData();

                        imageView.setImageDrawable(null);
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        imageView.setImageBitmap(bmp);

                    }

                };

                imageHandler.setDidFinish(handler);



                RequestDescriptor  request =   new RequestDescriptor() ;

                Uri uri     =   null   ;

                try {

                    uri  =   Uri.parse(item.getImage())   ;
                }catch (Exception e){

                }

                request.setUri( uri              );

                // If parsing threw, uri stays null and no identifier is set on the request.
                if(uri!=null) {
                    request.setIdentifier(uri.getLastPathSegment());
                }


                MainActivity.manager.RequestResourceImage(request, imageHandler);
            }
        }



    }


}
