/*
 * Starts each remote request on a new thread, picking a feed-data task or an image task by the
 * retrieveImage flag. The tasks report results through the handler stored in the
 * RequestDescriptor.
 */
package me.zentalix.gulfcraft.Managers;

import android.content.Context;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.Tasks.RemoteFeedDataTask;
import me.zentalix.gulfcraft.Tasks.RemoteImageTask;

public class RemoteResourcesManager {
  
	 public enum DownloadResponse{ErrorDownloadingData, MaximumFileSizeExceeded, Success, CancLed, FileNotFound};
     public enum Priority{ High, Medium, Low };
     
     Context context;
     ExecutorService threads;
     /**
      * Holds futures of submitted work; checkForFinished removes the completed ones.
      */
     ConcurrentLinkedQueue<Future> collectors;
     
     public RemoteResourcesManager(Context context) {
		this.context = context;
		this.threads = Executors.newFixedThreadPool(Configuration.Max_Thread_Pool_Size);
	    this.collectors = new ConcurrentLinkedQueue<Future>();
	}
 
     /**
      * Returns as soon as the thread starts; completion is signalled through the descriptor's
      * handler, not a return value. Finished futures are pruned first.
      */
     public void Request(RequestDescriptor rd, boolean retrieveImage){
    	 Thread s;
    	 checkForFinished();
    	 if(retrieveImage == false){
             RemoteFeedDataTask rfdt = new RemoteFeedDataTask(rd);
               s= new Thread(rfdt);       	  
    	 }
    	 else{
    		 RemoteImageTask rit = new RemoteImageTask(context, rd);
    		 s = new Thread(rit);
    	 }
         s.start();
    	 }

     /**
      * Collects finished futures in a separate list and removes them after iterating, so the queue
      * is not changed during the loop; i counts those still running.
      */
     private void checkForFinished() {
    	 int i = 0;
    	 try{
	 	 List<Future> removed = new LinkedList<Future>();
	 	  for(Future f: this.collectors)
	      {
	          if(f != null){
	     	   if(!f.isDone()){
	     		  i++;
	     	   }
	     	   else{
	     		  removed.add(f);
	     	   	}
	         }
	      }
	 	 this.collectors.removeAll(removed);
    	 }
    	 catch(ConcurrentModificationException cme){
    	 }
	}
	
}
