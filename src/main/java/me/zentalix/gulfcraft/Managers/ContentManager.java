/*
 * Loads the company, fleet and services sections from the network or from a local cache, parses
 * them, and stores the result in the static feedsCollection keyed by section. After each store it
 * posts the section to UIHandler so the UI can refresh. Each feed request carries its section in
 * the request descriptor's extras, and the shared RemoteResourceHandler callbacks read it back to
 * route the response. A finished text response is cached on disk before parsing. A failed or
 * system-cancelled one falls back to the last cached file for that section. Image responses are
 * written to app-private storage, and favorites go through LocalResourcesManager as a serialized
 * list.
 */
package me.zentalix.gulfcraft.Managers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.Data.ServicesData.Service;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.GlobalConfiguration.Globals;
import me.zentalix.gulfcraft.XMLParser.CompanyXmlParser;
import me.zentalix.gulfcraft.XMLParser.FleetXmlParser;

import org.xmlpull.v1.XmlPullParserException;

public class ContentManager {
   Context context;
    LocalResourcesManager localManager;
	RemoteResourceHandler handler;
    RemoteResourcesManager remoteManager;
	public Handler UIHandler;

    /**
     * Static and reassigned in the constructor, so building another ContentManager discards every
     * section parsed so far.
     */
    public static HashMap<Globals.Section, Object> feedsCollection;

	public ContentManager(Context c) {
		context = c;
		ContentManager.feedsCollection = new HashMap<Globals.Section, Object>();
		this.localManager = new LocalResourcesManager();
        remoteManager = new RemoteResourcesManager(context);
        handler = new RemoteResourceHandler();
	
	    // Only system cancellations fall back to the cached copy; other cancel types are ignored.
	    // The section cast works because requestCompany and requestFleet put a Section into the
	    // extras.
	    handler.setDidCancel(new Handler(){
			public void handleMessage(Message msg){
				    ResponseDescriptor rd = (ResponseDescriptor)msg.obj;
					if(rd.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled){
                      if(rd.getResponseDataType() == ResponseDescriptor.ResponseDataType.Text){
                    	  Globals.Section sec = (Globals.Section) rd.getRequestDescriptor().getExtras();
                    	  Uri path = localManager.getExistingSectionUri(sec);
                    	  // readRawFile returns null when no cached file is mapped for the
                    	  // section. If the resulting response string is null or empty,
                    	  // modifyFeedsCollectionAndInvokeHandler skips parsing and only notifies
                    	  // the UI.
                    	  byte[] data = localManager.readRawFile(path);
                    	  rd.setResponseData(data);
                    	  modifyFeedsCollectionAndInvokeHandler(sec, rd.getResponseString());
                      }
                      else if(rd.getResponseDataType() == ResponseDescriptor.ResponseDataType.Image){
                      }                      
					}			
			}
			});
	    
		handler.setDidFail(new Handler(){
			  public void handleMessage(Message msg){
				  ResponseDescriptor rd = (ResponseDescriptor)msg.obj;
				  if(rd.getResponseDataType() == ResponseDescriptor.ResponseDataType.Text){
                	    Globals.Section sec = (Globals.Section) rd.getRequestDescriptor().getExtras();
                	    Uri path = localManager.getExistingSectionUri(sec);
                	    byte[] data = localManager.readRawFile(path);
                	    rd.setResponseData(data);
                	    modifyFeedsCollectionAndInvokeHandler(sec, rd.getResponseString());
				  }
				  else if(rd.getResponseDataType() == ResponseDescriptor.ResponseDataType.Image){
				  }

                  }   
			});
		
		handler.setDidFinish(new Handler(){
			  public void handleMessage(Message msg){
				  ResponseDescriptor rd = (ResponseDescriptor)msg.obj;
				  if(rd.getResponseDataType() == ResponseDescriptor.ResponseDataType.Text){
					   // The raw response is cached under its section before it is parsed, so a
					   // later failed or cancelled request for the same section can be served from
					   // this copy.
					   localManager.storeFile(rd.getResponseData(), rd.getRequestDescriptor().getUri(),
							   (Globals.Section) rd.getRequestDescriptor().getExtras());
					   Globals.Section sec = (Globals.Section) rd.getRequestDescriptor().getExtras();
					   modifyFeedsCollectionAndInvokeHandler(sec, rd.getResponseString());
				  }
				  else if(rd.getResponseDataType() == ResponseDescriptor.ResponseDataType.Image){
					  try{
						   // For image responses the response string is passed as the private file
						   // name. Write errors are swallowed.
						   localManager.saveImage(context, rd.getResponseData(), rd.getResponseString());
					  }
					  catch(Exception ex){
						  
					  }
				  }

                  }   
			});
	}
	
	/**
	 * Synchronized because the handler callbacks and requestServices all write the shared map.
	 * With null or empty data the map is left untouched but the section is still posted, so a
	 * receiver must check feedsCollection itself. The Message carries the Section in obj.
	 */
	synchronized void modifyFeedsCollectionAndInvokeHandler(Globals.Section sec, String data) {
		if(sec == null || sec.equals("")) return;
		if ((data == null) || data.equals("")) {
			if (this.UIHandler == null){ return; }
			Message msg = new Message();
			msg.obj = sec;
			this.UIHandler.sendMessage(msg);
			return;
		}
		Object obj = null;
		// A section not listed here leaves obj null, and that null is stored as the section's
		// value.
		switch (sec) {
		case Company:
			obj = ParseCompany(data);
			break;
		case Fleet:
			obj = ParseFleet(data);
			break;
		case Services:
			obj = ParseService(data);
			break;
		}

		// Either branch ends with the section mapped to the newly parsed object, replacing any
		// earlier one.
		Object objOld = feedsCollection.get(sec);
		if (objOld == null) {
			feedsCollection.put(sec, obj);
		} else {
			feedsCollection.remove(sec);
			feedsCollection.put(sec, obj);
		}

		// UIHandler is public and may be unset; the collection is updated regardless, only the
		// notification is skipped.
		if (this.UIHandler == null) {
			return;
		}
		Message msg = new Message();
		msg.obj = sec;
		this.UIHandler.sendMessage(msg);
	}
	
	/**
	 * Fetches the feed as text (retrieveImage false) and returns at once. The result arrives later
	 * through the didFinish, didFail or didCancel callbacks, routed by the Section stored in
	 * extras.
	 */
	public void requestCompany(){
		RequestDescriptor rd = new RequestDescriptor();
		Uri url = Uri.parse(Configuration.HTTP_COMPANY_URL);
		rd.setUri(url);
		rd.setExtras(Globals.Section.Company);
		rd.setParams(null);
		rd.setHandler(this.handler);
		remoteManager.Request(rd, false);
	}
	
	/**
	 * Same flow as requestCompany, tagged with the Fleet section so the callbacks parse it with
	 * ParseFleet.
	 */
	public void requestFleet(){
		RequestDescriptor rd = new RequestDescriptor();
		Uri url = Uri.parse(Configuration.HTTP_FLEET_URL);
		rd.setUri(url);
		rd.setExtras(Globals.Section.Fleet);
		rd.setParams(null);
		rd.setHandler(this.handler);
		remoteManager.Request(rd, false);	
	}

	public void requestServices() {
		// Services are not fetched remotely; a non-empty placeholder triggers the update
		modifyFeedsCollectionAndInvokeHandler(Globals.Section.Services, "nothing");
	}

    /**
     * Reads the favorites file from disk on every call; an absent or unreadable file gives an
     * empty list.
     */
    public ArrayList<FleetItem> GetFavorites(){
        return localManager.ReadFavorites();
    }

    /**
     * Read-modify-write of the stored list: contains and remove rely on FleetItem.equals.
     * Duplicates are skipped, and the file is rewritten only when the list changes.
     */
    public void addToFavorites(FleetItem item){
        ArrayList<FleetItem> items = GetFavorites();
        if(!items.contains(item)){
            items.add(item);
            localManager.SaveFavorites(items);
        }
    }

    public void removeFromFavorites(FleetItem item){
        ArrayList<FleetItem> items = GetFavorites();
        if(items.contains(item)){
            items.remove(item);
            localManager.SaveFavorites(items);
        }
    }

	/**
	 * Image requests use the same internal callbacks as feeds, so a finished image is saved by
	 * didFinish; the caller's extendedHandler is attached alongside.
	 */
	public void RequestResourceImage(RequestDescriptor rd, RemoteResourceHandler extendedHandler) {
		if(rd.getUri() != null){
			rd.setUri(rd.getUri());
			
		}
		rd.setExtendedHandler(extendedHandler);
		rd.setHandler(this.handler);
		this.remoteManager.Request(rd, true);
	}
	
	/**
	 * Encodes the XML as UTF-8 bytes for the pull parser. If parsing throws, the stack trace is
	 * printed and the freshly constructed empty Company is returned instead.
	 */
	public Company ParseCompany(String xml){
        Company c = new Company();
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CompanyXmlParser cp=new CompanyXmlParser();

        try {
            c = cp.parse(in);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return c;
	}
	
	public ArrayList<Fleet> ParseFleet(String xml){
		// XML predefines only a few entities, and &raquo; and &laquo; are not among them, so both
		// are swapped for the same marker text before a pull parser sees them.
		String value = xml.replace("&raquo;", "{(#amp#)}");			
		value = value.replace("&laquo;","{(#amp#)}");

        ArrayList<Fleet> fleet=new ArrayList<Fleet>();
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FleetXmlParser cp=new FleetXmlParser();

        try {
            // On a parse error the empty list created above is returned.
            fleet = cp.parse(in);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fleet;
	}
	
	/**
	 * The xml argument is not read; the result always has empty service-center and spare-part
	 * descriptions.
	 */
	public Service ParseService(String xml){
        Service s = new Service();
        s.setServiceCenterHtmlDescription("");
        s.setSparePartHtmlDescriptor("");
        return s;
    }
}
