/*
 * Scans three fixed folders on external storage for leftover app data, temporary files and
 * thumbnails, and builds display groups from what it finds. scanAll clears the shared lists and
 * calls scanFolder once per folder. Each call appends one header entry to items and one list of
 * child entries to groups at the same index, and adds the folder size to totalSize. The lists and
 * the total are static, so every instance shares them with the static getters and deleteRecursive,
 * which subtracts the size of each file it removes.
 */
package com.pelsaza.clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.pelsaza.model.ItemInfo;
import com.mobikin.pelsaza.R;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class GarbageScanner {

	//存放每组一级目录的ItemInfo项
	private static List<ItemInfo> items;
	//存放垃圾文件的ItemInfo项
	private static List<List<ItemInfo>> groups;
	//垃圾文件总大小
	private static long totalSize;
	private FileSearcher cleaner;
	
	/**
	 * Stores the caller's lists in the static fields, so the newest instance replaces the lists
	 * all others see, and resets the shared total.
	 */
	public GarbageScanner(List<ItemInfo> items, List<List<ItemInfo>> groups, Context context){
		
		this.items = items;
		this.groups = groups;
		totalSize = 0;
		cleaner = new FileSearcher(context);
	}

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     * @param path 要删除的文件或目录的路径
     */
    public static void deleteRecursive(String path) {
        // Only regular files are deleted: subdirectories are walked into, but no directory itself
        // is removed. A path that does not exist does nothing.
        File fileOrDirectory = new File(path);
        long size;

        if(fileOrDirectory.exists()){
            if (fileOrDirectory.isDirectory())
            {
                // null when the folder can't be listed
                File[] children = fileOrDirectory.listFiles();
                if (children != null)
                for (File child : children)
                	if(child.isDirectory()){
                		deleteRecursive(child.getPath());
                	} else{
                		// The size is read before deleting, since it cannot be measured
                		// afterwards, and is subtracted from the total only when the delete
                		// succeeds.
                		size = SizeFormatter.getFileSize(child.getPath());
                		if(child.delete()) {
							totalSize -= size;
							Log.i("===========", "" + child.getName() + "");
						} else {
							Log.i("===========", "" + child.getName() + "");
						}
                	}

        	}
        	else{
        		size = SizeFormatter.getFileSize(fileOrDirectory.getPath());
        		if(fileOrDirectory.delete()) {
					totalSize -= size;
					Log.i("===========", "" + fileOrDirectory.getName() + "");
				} else {
					Log.i("===========", "" + fileOrDirectory.getName() + "");
				}
        	}
        	
        }

    }
	
	/**
	 * Returns the shared list itself, which scanAll clears and refills in place.
	 */
	public static List<List<ItemInfo>> getGroups(){
		return groups;
	}
	
	public static List<ItemInfo> getItems(){
		return items;
	}
	
	/**
     * 遍历目录下的文件及子目录，生成一组显示项并累加其大小
     * @param name 这一组的显示名称
     * @param path 将要被检索的目录
     * @param mode 0为APP卸载残留，1为缓存文件
     */
	public void scanFolder(String name, String path, int mode, Context mContext) {
        //每一个ItemInfo是一级目录，代表group中的一项
        ItemInfo item = new ItemInfo(name, null, SizeFormatter.formatFileSize(path), path, true);
        //累加垃圾文件总大小
        totalSize += SizeFormatter.getFileSize(path);
        // The header goes in before its children are built, and groups gets the matching child
        // list at the end, so both lists stay aligned by index.
        items.add(item);
		//存放到item的child列表中的文件或文件夹
		List<ItemInfo> children = new Vector<ItemInfo>();
        File file = new File(path);
        if(file.listFiles() != null){
        for(File f : file.listFiles()){
			// Zero-byte entries are left out, so an empty folder yields a header with no children.
			if(SizeFormatter.getFileSize(f.getPath()) == 0){
				continue;
			}
    		ItemInfo childItem = null;
    		Resources res = mContext.getResources();
    		int id = R.mipmap.folder;
    		Drawable icon = res.getDrawable(id);
    		String title = f.getName();
    		
    		// In mode 0, a child folder named after an installed package, such as com.example.app,
    		// takes that app's icon and label. The installed list is fetched again for every
    		// child.
    		if(mode == 0){
    			PackageManager pkManager = mContext.getPackageManager();   //获取包的管理  
        		List<PackageInfo> packageInfos = pkManager.getInstalledPackages(0);    //获取已经安装程序的包信息
        		for(int j = 0; j < packageInfos.size(); j++){
        			PackageInfo pkInfo = packageInfos.get(j);
        			if(pkInfo.applicationInfo.packageName.equals(f.getName())){
        				icon = pkInfo.applicationInfo.loadIcon(pkManager);
        				title = (String)pkManager.getApplicationLabel(pkInfo.applicationInfo);
        			}
        		}
    		}
    		else{
    			String mimeType = FileUtils.getMimeType(f);
				if(mimeType != null){
					// Keeps the text before the last slash, so image/png gives image and picks the
					// image icon. Other types get the file icon, and an unknown type keeps the
					// folder icon.
					String type = mimeType.substring(0 , mimeType.lastIndexOf("/"));
					if(type.equals("image")){
						res = mContext.getResources();
						id = R.mipmap.image;
						icon = res.getDrawable(id);
					} else{
						res = mContext.getResources();
						id = R.mipmap.file;
						icon = res.getDrawable(id);
					}
				} else{
					res = mContext.getResources();
					icon = res.getDrawable(id);
				}
    		}  
			
			childItem = new ItemInfo(title, icon, SizeFormatter.formatFileSize(f.getPath()), f.getPath(), false);
        	children.add(childItem);
		}
        }
        groups.add(children);
    }

    /**
     * 获取所有垃圾文件大小的总和
     * 
     * @return 返回一个表示总大小的long类型
     */
    public long getTotalSize(){
    	return totalSize;
    }
    
    /**
     * 扫描应用卸载残留，临时文件，缩略图
     * 
     */
    public void scanAll(Context mContext){
    	// Resetting the total and clearing both lists first keeps a rescan from counting the same
    	// folders twice.
    	totalSize = 0;
    	//a rescan starts from empty lists
    	items.clear();
    	groups.clear();
    	//扫描应用卸载残留
    	String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data";
		String name = mContext.getResources().getString(R.string.application_garbage);
		// Groups are added in a fixed order: leftovers, then temp files, then thumbnails. Index 0
		// of items and groups is therefore the leftover group.
		scanFolder(name, path, 0, mContext);
    	//扫描临时文件
    	path = Environment.getExternalStorageDirectory().getPath() + "/temp";
		name = mContext.getResources().getString(R.string.tmp_file);
		scanFolder(name, path, 1, mContext);
		//扫描缩略图
		path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/.thumbnails";
		name = mContext.getResources().getString(R.string.thumbnail);
		scanFolder(name, path, 1, mContext);
    }

}
