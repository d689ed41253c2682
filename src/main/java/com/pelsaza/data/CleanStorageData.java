/*
 * Builds the list shown for storage cleaning: three parent folders, each with its own list of
 * non-empty child entries, plus a running byte total. The parent list, child list and total are
 * static, so the lists handed to the latest constructor are what getCleanParent and getCleanChild
 * return. clearTempFile also lowers that same total as it deletes files.
 */
package com.pelsaza.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.pelsaza.R;
import com.pelsaza.model.CleanParent;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class CleanStorageData {
   /**
    * Indexes match childs: the child list at position n belongs to the parent at position n.
    */
   private static List<CleanParent> parents;
   private static List<List<CleanParent>> childs;
   private SearchFile searchFile;
   /**
    * Byte total of the listed folders; loadCleanData resets it, addInfo raises it and
    * clearTempFile lowers it.
    */
   private static long cleanStorage;
   
   public CleanStorageData(List<CleanParent> parent,List<List<CleanParent>> child,Context context) {
		this.parents = parent;
		this.childs = child;
		cleanStorage = 0;
		searchFile = new SearchFile(context);
	}
   
   public static List<CleanParent> getCleanParent()
   {
	   return parents;
   }
   
   public static List<List<CleanParent>> getCleanChild()
   {
	   return childs;
   }
   
   public long getCleanStorage()
   {
	   return cleanStorage;
   }
   
   /**
    * Type 0 (app data) names children after installed packages; type 1 (temp and thumbnails) picks
    * icons by MIME type.
    */
   public void loadCleanData(Context context){
	   cleanStorage = 0;
	   
	   addInfo(context.getResources().getString(R.string.application_garbage), 
			   Environment.getExternalStorageDirectory().getPath()+"/Android/data",0,context);
	   addInfo(context.getResources().getString(R.string.tmp_file), Environment.getExternalStorageDirectory().getPath()+"/temp",1,context);
	   addInfo(context.getResources().getString(R.string.thumbnail), Environment.getExternalStorageDirectory().getPath()+"/DCIM/.thumbnails",1,context);
   }
   
   public void addInfo(String name,String path,int type,Context context){
	   CleanParent parent = new CleanParent(name,null,FileSize.getAutoFileOrFilesSize(path),path,true);
	   cleanStorage = cleanStorage+FileSize.getSize(path);
	   this.parents.add(parent);
	   List<CleanParent> child = new Vector<CleanParent>();
	   File file = new File(path);
	   // An empty child list is still added when the folder can't be listed, so parent and child
	   // positions stay aligned.
	   if(file.listFiles()==null){
		   this.childs.add(child);
	   }else {
		   for(File childfile:file.listFiles()){
			   // Children of zero size are left out of the list.
			   if(FileSize.getSize(childfile.getPath())==0){
				   
			   }else{
				   Drawable delete = context.getResources().getDrawable(R.mipmap.folder);
				   String mname = childfile.getName();
				   if(type==0){
					   PackageManager pManager = context.getPackageManager();
					   List<PackageInfo> packs = pManager.getInstalledPackages(0);  
					   for (int i=0;i< packs.size(); i++){
						   PackageInfo p = packs.get(i);
						   // A child folder whose name equals an installed package name is shown
						   // with that app's icon and label; otherwise the folder icon and folder
						   // name stay.
						   if(p.applicationInfo.packageName.equals(childfile.getName())){
							   delete = p.applicationInfo.loadIcon(pManager);
							   mname = (String)pManager.getApplicationLabel(p.applicationInfo);
						   }
						   
					   }
				   }else {
					   String mimeString = DataManager.getMimeType(childfile);
					   if(mimeString!=null){
						   // An "image/..." MIME type gets the image icon, any other type the file
						   // icon, and no type the folder icon.
						   if(mimeString.substring(0, mimeString.lastIndexOf("/")).equals("image")){
							   delete = context.getResources().getDrawable(R.mipmap.image);
						   }else {
							   delete = context.getResources().getDrawable(R.mipmap.file);
						   }
					   }else {
						   delete = context.getResources().getDrawable(R.mipmap.folder);
					   }
					   
				   }
				   child.add(new CleanParent(mname,delete, FileSize.getAutoFileOrFilesSize(childfile.getPath()), childfile.getPath(),false));
			   }
		   }
		   this.childs.add(child);
	   }
   }
   
   /**
    * Deletes every file under path recursively but keeps the folders, and subtracts from the
    * shared total only the size of each file that was actually deleted.
    */
   public static void clearTempFile(String path){
	   File file = new File(path);
	   if(file.exists()){
		   if(file.isDirectory()){
			   // null when the folder can't be listed
			   File[] childfiles = file.listFiles();
			   if(childfiles != null)
			   for(File childfile:childfiles){
				   if(childfile.isDirectory()){
					   clearTempFile(childfile.getPath());
				   }else {
					   long temp = FileSize.getSize(childfile.getPath());
					   if(childfile.delete()){
						   cleanStorage = cleanStorage - temp;
						   Log.i("===========", ""+childfile.getName()+"");
					   }else {
						   Log.i("===========", ""+childfile.getName()+"");
					   }
				   }
			   }
		   }else {
			   long temp = FileSize.getSize(file.getPath());
			   if(file.delete()){
				   cleanStorage = cleanStorage - temp;
				   Log.i("===========", ""+file.getName()+"");
			   }else {
				   Log.i("===========", ""+file.getName()+"");
			   }
		   }
	   }
   }
}
