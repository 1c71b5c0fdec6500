/*
 * Keeps the app's on-disk cache under Configuration.Physical_Path. Each section's latest feed file
 * lives at root + section + "/" + remote path, and an index file, files.txt, maps section names to
 * those local paths. It also holds a serialized favorites list in Favorites/fav.bk and images in
 * the Context's private files area. The index is loaded into mappedFiles at construction and
 * rewritten in full whenever storeFile changes it; getExistingSectionUri answers from that
 * in-memory copy. Failures are mostly reported by returning false or null rather than by throwing.
 */
package me.zentalix.gulfcraft.Managers;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.GlobalConfiguration.Globals;

public class LocalResourcesManager{
	/**
	 * Static and reset by every constructor. Paths are built by plain concatenation, such as root
	 * + "files.txt", so the root needs its trailing separator for these files to land inside it.
	 */
	static String local_physical_path;
	/**
	 * Keys are Section.toString() values and values are local file path strings, the same pairs
	 * files.txt holds.
	 */
	HashMap<String, String> mappedFiles;
	
	public LocalResourcesManager(){
		local_physical_path = Configuration.Physical_Path;
		File path = new File(local_physical_path);
		if(!path.exists()){
			path.mkdirs();
		}

		mappedFiles = new HashMap<String, String>();
		// Replaces the empty map with whatever files.txt currently records.
		mappedFiles = mapFilesDescriptor();
	}
	
	/**
	 * Takes the parent directory by cutting the path at the last occurrence of its final segment;
	 * for example "/root/Fleet/feeds/fleet.xml" yields "/root/Fleet/feeds/", which is created if
	 * missing.
	 */
	void createRelatedDirectories(Uri uri){
		  String path = uri.getPath();
		  String lastSegment = uri.getLastPathSegment();
		  int index = path.lastIndexOf(lastSegment);
		  String directories = path.substring(0, index);
	       File folder = new File(directories);
	       if(!folder.exists()){
		     folder.mkdirs();	    	
	       }
	}
	
	/**
	 * The order matters. It maps the remote uri to a local path, creates directories, records the
	 * path in the index and persists it, empties the target directory, then writes. If the index
	 * cannot be written, nothing is saved; if the write fails, the entry is dropped and the index
	 * rewritten.
	 */
	public void storeFile(byte[] data, Uri uri, Globals.Section sec){
		 Uri  url = getCorrespondantLocalPath(uri,sec);
		 
		 //create dirs
		  createRelatedDirectories(url);
		  
		  //Add mapped file
	      String value = mappedFiles.get(sec);
	      if(value == null){
	    	 mappedFiles.put(sec.toString(), url.toString());
	      }
	      else{
	    	 mappedFiles.remove(sec);
	    	 mappedFiles.put(sec.toString(), url.toString());
	      }
	     if(!storeFilesDescriptor(mappedFiles)){
	    	 return;
	     }
	     
		  //delete previous sec files
        clearDirectory(url);
        
        //save the file
        if(!save(data,url)){
        	mappedFiles.remove(sec.toString());
        	storeFilesDescriptor(mappedFiles);
        }    
	}	
	
	/**
	 * Returns null when the lookup or parse throws, which the callers treat as no cached file.
	 */
	public  Uri getExistingSectionUri(Globals.Section sec){
		String url;
		Uri uri = null;
		try{
		  url = mappedFiles.get(sec.toString());
		  uri = Uri.parse(url);
		}
		catch(Exception e){
		}
		return uri;
	}
	
	/**
	 * True only when the local path computed for uri in sec is one of the indexed values and that
	 * file is present on disk.
	 */
	public boolean fileExist(Uri uri, Globals.Section sec){
		 Uri path = getCorrespondantLocalPath(uri, sec);
		 for(String key:mappedFiles.keySet()){
			 if(path == null){
			   continue;	 
			 }
			 String old = mappedFiles.get(key);
			 if(path.toString().equals(old)){
						File f = new File(old);
						if(f.exists()){
							return true;
						}						
			}
		 }   
		 return false;
	}
	
	/**
	 * Writes "key:value;" for every entry, e.g.
	 * "Company:/root/Company/company.xml;Fleet:/root/Fleet/feeds/fleet.xml;", into a freshly
	 * recreated files.txt. Because ':' and ';' are the separators, keys and values must not
	 * contain them for mapFilesDescriptor to read the map back.
	 */
	public boolean storeFilesDescriptor(HashMap<String, String> map){	 
		File text = new File(local_physical_path + "files.txt");
		if(text.exists()){
			text.delete();
		}
		try{
		   text.createNewFile();
		}
		catch(IOException ioe){
			return false;
		}
		
		 FileOutputStream file;
		 
		try {
			file = new FileOutputStream(text);
		} catch (FileNotFoundException e) {
			return false;
		}
		 
		OutputStreamWriter out = new OutputStreamWriter(file);
		
		String serialized = "";
		Set<String> keys = map.keySet();
		for(String s: keys){
			serialized += s;
			serialized += ":";
			serialized += map.get(s).toString();
			serialized += ";";
		}
							
		try {
            int length = serialized.length();
            out.write(serialized, 0, length);
		    out.close();
		    file.close();
		} catch (IOException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Inverse of storeFilesDescriptor. A missing, unreadable or empty file gives an empty map. The
	 * trailing ';' produces no empty last element because String.split drops trailing empty
	 * strings, so "Company:/a/b.xml;" becomes {Company=/a/b.xml}.
	 */
	public HashMap<String, String> mapFilesDescriptor(){
		String filesMap = "";
		File text = new File(local_physical_path + "files.txt");
		if(!text.exists()){
			return new HashMap<String, String>();
		}
		else{
		  Uri uri = Uri.parse(local_physical_path + "files.txt");
		 try{
		  filesMap = readFileStream(uri);
		 }
		 catch(IOException ioe){
			 return new HashMap<String,String>() ;
		 }
			String[] splitted = filesMap.split("\\;");
			if(splitted == null || splitted.length == 0 || splitted[0].equals("")){
				return new HashMap<String, String>();
			}
			HashMap<String, String> map = new HashMap<String, String>();
			for(String i: splitted){
               String[] pair = i.split("\\:");
               String key = pair[0];
               String value = pair[1];
               map.put(key, value);
			}
			return map;
		}
	}	
	
	/**
	 * The uri's string form is used directly as a file path, so it must be a plain path such as
	 * those from getCorrespondantLocalPath. The old file is deleted and recreated first, so the
	 * append-mode stream writes into an empty file.
	 */
	public boolean save(byte[] data, Uri uri){
		File file = new File(uri.toString());
		if(file.exists()){
			file.delete();
		}
		try{
		file.createNewFile();
		}
		catch(IOException ioe){
			return false;
		}
		
		try{
			OutputStream myOutput = new BufferedOutputStream(new FileOutputStream(uri.toString(), true));
			myOutput.write(data);
			myOutput.flush();
			myOutput.close();
		}
		catch(Exception ex){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null when the file is absent; readLine strips line terminators, so the lines are
	 * joined with no newlines between them.
	 */
	public String readFileStream(Uri uri) throws IOException{
		File file = new File(uri.toString());
		if(file.exists()){
			FileInputStream fin = new FileInputStream(file);
			 InputStreamReader inputStreamReader = new InputStreamReader(fin);
			 BufferedReader bufReader = new BufferedReader(inputStreamReader);
			 String line = "";
			 StringBuilder text = new StringBuilder();

			 while( ( line = bufReader.readLine() ) != null ){
			    text.append(line);
			 }
			 fin.close();
			 inputStreamReader.close();
			 return text.toString();
		}
		else
		  return null;
	}
	
	/**
	 * Returns null for a null uri, a missing file or a read error. Otherwise it allocates a buffer
	 * of the file's length, cast to int, and fills it with one read call.
	 */
	public byte[] readRawFile(Uri uri){
		if(uri == null){
			return null;
		}
		File file = new File(uri.toString());
		if(file.exists()){
			FileInputStream fin;
			try {
				fin = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				return null;
			}
			byte[] data = new byte[(int)file.length()];
	        try {
				fin.read(data, 0, (int) file.length());
		        fin.close();
			} catch (IOException e) {
				return null;
			}
	        return data;
		}
		else
		  return null;
	}
	
	/**
	 * Uses the same parent-directory derivation as createRelatedDirectories, then deletes each
	 * entry listed in that directory.
	 */
	private void clearDirectory(Uri uri){
		String path = uri.getPath();
		String lastSegment = uri.getLastPathSegment();
		int index = path.lastIndexOf(lastSegment);
		String directories = path.substring(0, index);
		File folder = new File(directories);
		if(folder.isDirectory()){
			File[] files = folder.listFiles();
			if((files != null) && (files.length > 0)){
				for(File f: files){
					f.delete();
				}
			}
		}
	}
	
	 Uri getCorrespondantLocalPath(Uri uri, Globals.Section sec){
		 String path = uri.getPath();
		 if(path.startsWith("/")){
			 path = path.substring(1, path.length());
		 }
		String uriString =  local_physical_path + sec.toString() + "/" + path;
		return Uri.parse(uriString);
	}
	
	/**
	 * Writes into the Context's private files area; MODE_PRIVATE replaces any existing file of
	 * that name. Returns false if the file cannot be opened or written.
	 */
	public boolean saveImage(Context context, byte[] data, String res_path){
	     FileOutputStream fos;
		try {
			fos = context.openFileOutput(res_path, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			return false;
		}
	     try {
				fos.write(data);
			    fos.close();
			} catch (IOException e) {
				return false;
			}
		    return true;
	}
	
	/**
	 * Copies the private file in 1024-byte chunks until read returns -1. Returns null when the
	 * file is missing or a read fails, and closes the stream in either case.
	 */
	public byte[] readRawImageFile(Context c, String res_path){
		FileInputStream in;
		try {
			in = c.openFileInput(res_path);
		} catch (FileNotFoundException e) {
			return null;
		}
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    byte[] tmp = new byte[1024];
	    try {
	    while (true) {
	      int ret;
		try {
			ret = in.read(tmp);
		} catch (IOException e) {
			return null;
		}
	      if (ret > 0) {
	        bos.write(tmp, 0, ret);
	      } else {
	        break;
	      }
	    }
	    } finally {
		try { in.close(); } catch (IOException e) {}
	    }
	    byte[] data = bos.toByteArray();
	    try {
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return data;
	  }
	
	/**
	 * Replaces Favorites/fav.bk with the Java-serialized list, so FleetItem must be Serializable.
	 * Any failure returns silently, including serializeObject returning null, which makes write
	 * throw; that can leave an empty file.
	 */
	public void SaveFavorites(ArrayList<FleetItem> arr){
		String path = local_physical_path + "Favorites/";
		File valuesDir = new File(path);
		if(!valuesDir.exists()){
			valuesDir.mkdirs();
		}
		path = path + "fav.bk";
		File valuesFile = new File(path);
		if(valuesFile.exists()){
			valuesFile.delete();
		}
		try{
			valuesFile.createNewFile();
		}
		catch(IOException ioe){
			return;
		}
		OutputStream myOutput = null;
		try{
			byte[] data = serializeObject(arr);
			myOutput = new BufferedOutputStream(new FileOutputStream(path, true));
			myOutput.write(data);
			myOutput.flush();
			myOutput.close();
		}
		catch(Exception ex){
			return;
		}	
		finally{
			try{if(myOutput !=null)myOutput.close();}catch(Exception squish){}
		}
	}
	
	  /**
	   * An empty or corrupt file still yields an empty list. deserializeObject then returns a
	   * plain Object, the cast throws ClassCastException, the catch swallows it, and items keeps
	   * its initial empty list.
	   */
	  public ArrayList<FleetItem> ReadFavorites(){
		  	ArrayList<FleetItem> items = new ArrayList<FleetItem>();
			String path = local_physical_path + "Favorites/";
			path = path + "fav.bk";
			File valuesFile = new File(path);
			if(!valuesFile.exists()){
				return new ArrayList<FleetItem>();
			}
			else{
				FileInputStream in;
				try {
					in = new FileInputStream(valuesFile);
				} catch (FileNotFoundException e) {
					return items;
				}
				byte[] data = new byte[(int)valuesFile.length()];
		        try {
					in.read(data, 0, (int) valuesFile.length());
					in.close();
				} catch (IOException e) {
					return items;
				}
				try {
					in.close();
				} catch (IOException e) {
				}
				try {
					items = (ArrayList<FleetItem>) deserializeObject(data);
			   } catch (Exception e){
				}
				if(items == null){
					items = new ArrayList<FleetItem>();
				}
				return items;
			}
	}
	  
	/**
	 * Static version of readRawImageFile with the same chunked read, usable without an instance.
	 */
	public static byte[] ReadImageFile(Context c, String res_path){
		FileInputStream in;
		try {
			in = c.openFileInput(res_path);
		} catch (FileNotFoundException e) {
			return null;
		}
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    byte[] tmp = new byte[1024];
	    try {
	    while (true) {
	      int ret;
		try {
			ret = in.read(tmp);
		} catch (IOException e) {
			return null;
		}
	      if (ret > 0) {
	        bos.write(tmp, 0, ret);
	      } else {
	        break;
	      }
	    }
	    } finally {
		try { in.close(); } catch (IOException e) {}
	    }
	    byte[] data = bos.toByteArray();
	    try {
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return data;
	}
	  
	  
	  
	  /**
	   * Returns null if serialization throws, for example on a non-serializable element.
	   */
	  public static byte[] serializeObject(Object obj){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    byte[] buf = null;
			try {
			  ObjectOutput out = new ObjectOutputStream(bos);
			  out.writeObject(obj);
			  out.close();
			  // Get the bytes of the serialized object
			  buf = bos.toByteArray();
			}
			catch(Exception ex){
			}
		    return buf;
	    }
		
	    /**
	     * On failure this returns a new plain Object rather than null, so callers must check or
	     * cast-guard the type.
	     */
	    public static Object deserializeObject(byte[] from) {
	    	Object obj;
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(from));
				obj = in.readObject();
				in.close();
			} catch (ClassNotFoundException c) {
				return new Object();
			} catch(IOException ioe){
				ioe.getStackTrace();
			   return new Object();
 			}
	    	return obj;
	    }
	  
	    
}
