package com.alsaren.test.file;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.AndroidTask.TaskStatus;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.file.FileBlock;
import com.alsaren.module.file.FileHeader;
import com.alsaren.module.file.FilePacket;
import com.alsaren.module.file.FilePacketReader;
import com.alsaren.module.file.FilePacketWriter;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.module.file.ModuleFileManager.FileOperateStage;
import com.alsaren.test.TestUtils;
import com.alsaren.util.ByteUtils;
import app.util.FileUtils;
import com.alsaren.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class ModuleFileManagerTest {

	public void testDoOverwriteSpace() {
		DhModule m = DhModuleManager.getInstance().getModule(
				CommandType.kCommandTypeFileOverwriteSpace);

		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeFileOverwriteSpace.code;
		task.taskId = 1L;
		task.status = (short) TaskStatus.kTaskStatusDoing.ordinal();
		

		AndroidObject obj = new AndroidObject();
		obj.dateStr = null;
		obj.uuid = "asdfasdfasd";		
		obj.stage = FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 536870912L;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;		
		TestUtils.addNewModeMessage(task, obj);
		
		m.RecvCommand(task);
	}
	
	public void testClearUserData(){
		DhModule m = DhModuleManager.getInstance().getModule(
				CommandType.kCommandTypeFileClearUserData);

		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeFileClearUserData.code;
		task.taskId = 1L;
		task.status = (short) TaskStatus.kTaskStatusDoing.ordinal();
		

		AndroidObject obj = new AndroidObject();
		obj.dateStr = null;
		obj.uuid = "asdfasdfasd";		
		obj.stage = FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 536870912L;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;		
		TestUtils.addNewModeMessage(task, obj);
		
		m.RecvCommand(task);
	}
	
	boolean readFileFromPath(String volumnPath) throws Exception{
		File srcFile = new File(volumnPath);
		
		InputStream is = null; 
		try {
			is = new BufferedInputStream( new FileInputStream(srcFile));
			byte[] buf = new byte[512];
			int len = 0 ;
			// The data is only counted and printed; the method returns true once the whole stream
			// has been read without an exception.
			while ( (len=is.read(buf)) != -1 ){
				System.out.println("readed: " + len );
			}
			
			
			return true;
		}
		catch ( Exception e ){
			e.printStackTrace();
		}
		finally{
			// The stream is closed in finally so it is released whether reading finished or threw.
			if ( is != null ) is.close();
		}
		
		// Reached only when opening or reading threw and the exception was printed.
		return false;
	}
	
	public void testReadVolumn() throws Exception{
		// This reads a raw block device path, which normally needs elevated permissions on the
		// device.
		readFileFromPath("/dev/block/vold/179:9");
	}
	
	public void testGetDeviceStorageInfo(){
		DhModule m = DhModuleManager.getInstance().getModule(
				CommandType.kCommandTypeGetStorageInfo);

		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetStorageInfo.code;
				
		AndroidObject obj = new AndroidObject();				
		obj.uuid = "asdfasdfasd";	
		obj.stage = FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0L;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;		
		TestUtils.addNewModeMessage(task, obj);		
		m.RecvCommand(task);		
	}
	
	public void testUploadFileVersion_1(){
		
		String dir = Environment.getExternalStoragePublicDirectory(FileUtils.documentsDir).getAbsolutePath();
		String srcPath = dir + "/progit-zh-v2.1.1.pdf";
		String dstPath = dir + "/progit-zh-v2.1.1-2.pdf.bak";
		String existedPath = dir + "/progit-zh-v2.1.1-2.pdf.json";
		String nopermissionPath = dir + "/progit-zh-v2.1.1-2.pdf";
		
		ModuleFileManager m = (ModuleFileManager) DhModuleManager.getInstance().getModule(
				CommandType.kCommandTypeFileUploadNewMode);		
		FilePacketReader reader = new FilePacketReader();
		FileHeader header = new FileHeader();
		header.version = "1";
		header.path = srcPath;
		byte [] buf = new byte [1024*1024*2];
		long bufLen = buf.length;
		header.buf_length = bufLen;
		reader.Open(header);
		
		
		FileHeader srcHeader = reader.GetHeader();
		
		AndroidTask task = new AndroidTask();
		task.taskId = 1L;
		task.status = (short) TaskStatus.kTaskStatusDoing.ordinal();
		task.commandType = CommandType.kCommandTypeFileUploadNewMode.code;
		task.dataOwner = true;
		
		
		try{
			// The header read from the source is pointed at other paths before being sent, so the
			// module is asked to write a .bak file, a .json project file and a final file rather
			// than the source.
			srcHeader.path = dstPath;
			srcHeader.path_project = existedPath;
			srcHeader.path_source = nopermissionPath;
			String jsonStr = m.convertHeaderToJson( srcHeader );
			
			AndroidObject obj = new AndroidObject();
			obj.dateStr = jsonStr;
			obj.uuid = "asdfasdfasd";		
			obj.stage = FileOperateStage.kFileOperateStageReady.getIndex();
			obj.code = 0L;
			obj.version = 1;
			obj.type = AndroidObject.kIAUObjectContentTypeString;		
			TestUtils.addNewModeMessage(task, obj);
		
			
			
			m.RecvCommand(task);
			
			
			// The module answers each request by replacing task.data and task.status, so this loop
			// keeps asking for blocks until the status moves off "doing".
			while( task.status == (short) TaskStatus.kTaskStatusDoing.ordinal() ){
				byte [] recvData = (byte[]) task.data;
				
				// the compressed json header follows the second zero byte found from offset 37
				int firstZedroFlag = ByteUtils.searchByte( recvData, (byte)0, 37);
				// The second search starts one past the first zero, so a zero at the very start
				// point is not found twice; the header runs from the byte after it to the end of
				// the reply.
				int secondZeroFlag = ByteUtils.searchByte( recvData, (byte)0, firstZedroFlag+1 );
				int headerStart = secondZeroFlag + 1;
				int headerLen = recvData.length - headerStart;
				String json = ZipUtils.deCompressString(recvData, headerStart, headerLen);				
				FileBlock block = m.convertJsonToFileBlock( new JSONObject(json));
				
				FilePacket packet = new FilePacket();
				packet.buf = buf;
				packet.buf_length = bufLen;
				packet.file = srcHeader.file;
				packet.offset = block.offset;
				packet.offset_length = block.offset_length;
				packet._id = block._id;
				// Type 1 with stage "doing" marks the following messages as body packets; the
				// ready-stage message above used type 0 to carry only the header.
				obj.type = AndroidObject.kIAUObjectContentTypeBinary;
				obj.stage = FileOperateStage.kFileOperateStageDoing.getIndex();
				// The inner loop sends every chunk of the block the module asked for before the
				// outer loop reads the module's next reply.
				while (reader.ReadBody(packet)) {
					
					json = m.convertFilePacketToJson(packet);					
					obj.info = json;
					// The same buffer is reused for every packet, so only the first data_length
					// bytes of it belong to the current packet.
					obj.data = packet.buf;
					obj.data_length = packet.buf_readed;
					TestUtils.addNewModeMessage(task, obj);
					
					m.RecvCommand(task);
					
					// Advancing offset and shrinking offset_length by the bytes just read lets
					// ReadBody continue the same block. For example, a 2 MB block read through a 2
					// MB buffer finishes after one pass, with offset_length reaching 0.
					packet.offset += packet.buf_readed;
					packet.offset_length -= packet.buf_readed;
				}
			}			
			
		}
		catch( Exception e ){
			e.printStackTrace();
		}		
		
		
		reader.Close();
		
	}
	
	public static void main(String [] args ){		
		// Round-trips a short string through compress and decompress; the printed text should
		// match the input.
		byte [] srcData = ZipUtils.compressString( "hello");
		String str = ZipUtils.deCompressString(srcData, 0, srcData.length);
		System.out.println(str );
		
	}
	
	public void testDownloadFileVersion_1( ){
		String dir = Environment.getExternalStoragePublicDirectory(FileUtils.documentsDir).getAbsolutePath();
		String srcPath = dir + "/progit-zh-v2.1.1.pdf";
		
		DhModule m = DhModuleManager.getInstance().getModule(
				CommandType.kCommandTypeFileDownloadNewMode);
		
		AndroidTask task = new AndroidTask();
		task.taskId = 1L;
		task.status = (short) TaskStatus.kTaskStatusDoing.ordinal();
		task.commandType = CommandType.kCommandTypeFileDownloadNewMode.code;

		AndroidObject obj = new AndroidObject();
		obj.version = 1;
		obj.uuid = "asdfasdfas";
		obj.stage = FileOperateStage.kFileOperateStageReady.getIndex();
		obj.dateStr = "{\"path\":\"" + srcPath + "\"}";
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, obj);

		m.RecvCommand(task);

		// The second message asks for one block by id, offset and length; 14680064 is 7 × 2097152,
		// so this is the block starting at the 7th 2 MB boundary.
		obj.stage = FileOperateStage.kFileOperateStageDoing.getIndex();
		obj.dateStr = "{\"id\":8,\"offset\":14680064,\"status\":0,\"offset_length\":2097152}";
		
		TestUtils.addNewModeMessage(task, obj);

		m.RecvCommand(task);

		// A finish-stage message after the block request lets the module close its side of the
		// download.
		obj.stage = FileOperateStage.kFileOperateStageFinish.getIndex();
		TestUtils.addNewModeMessage(task, obj);
		m.RecvCommand(task);
	}
	
	public void testReadAndWriteFile(){
		
		
		DhModule m = DhModuleManager.getInstance().getModule(
				CommandType.kCommandTypeFileDownload);
		
		File dir = Environment.getExternalStoragePublicDirectory(FileUtils.documentsDir);
		String dirPath = dir.getAbsolutePath();
		String srcPath = dirPath + "/progit-zh-v2.1.1.pdf";
		String dstPath = dirPath + "/1.pdf";
		String dstProjPath = dirPath + "/1.pdf.json";		
		long srcFileSize = dir.length();
		
		FilePacketReader reader = new FilePacketReader();
		FileHeader header = new FileHeader();
		header.version = "1";
		header.path = srcPath;
		byte [] buf = new byte [1024*1024*4];
		long bufLen = buf.length;
		header.buf_length = bufLen;
		reader.Open(header);
		
		FileHeader srcHeader = reader.GetHeader();
		
		FilePacketWriter writer = new FilePacketWriter();
		
		// The destination header starts as a copy of the source header so it keeps the same block
		// layout and buffer length.
		FileHeader dstHeader = new FileHeader( srcHeader );
		dstHeader.path = dirPath + "/1.pdf.bak";
		dstHeader.path_source = dstPath;
		dstHeader.path_project = dstProjPath;
		dstHeader.file = null; //其中的代码可能使用了file 指针，加上这句后， 
		                       //src 与dstHeader 就没有关系了
		FilePacketWriter.FileWriteStatus openStatus= writer.Open(dstHeader);
		// Both "ok" and "finish" let the copy go on; any other status ends the test before
		// anything is read.
		if ( openStatus != FilePacketWriter.FileWriteStatus.kFileWriteStatusOk
				&& openStatus !=  FilePacketWriter.FileWriteStatus.kFileWriteStatusFinish){
			return;
		}		
		
		String files[] = new String[2];
		files[0] = dstHeader.path;
		files[1] = dstHeader.path_project;
		// The media scanner is told about the new files so they appear to other apps and over USB
		// without a reboot.
		MediaScannerConnection.scanFile(m.getContext(), files, null, null );
		
		Map<String , FileBlock> fbs = srcHeader.fbs;		
		byte [] buff = buf;
		long len = 0;
		// Each block of the source header is copied separately, using its own offset and length,
		// so blocks are written in the order the map gives them.
		for ( String id : fbs.keySet() ){
			FileBlock b = fbs.get(id);
			FilePacket fp = new FilePacket();
			fp.buf = buff;
			fp.buf_length = bufLen;
			fp.file = srcHeader.file;
			fp.offset = b.offset;
			fp.offset_length = b.offset_length;
			fp._id = b._id;			
			FilePacket fp2 = new FilePacket();
			
			while(reader.ReadBody(fp)){
				len += fp.buf_readed;
				
				Log.i("id:offset:offset_length", fp._id+":"+fp.offset+":"+fp.offset_length+":"+fp.buf_readed);
				
				// fp2 takes a copy of the packet but gets its own length and the writer's cache
				// file, so the write goes to the destination while fp still points at the source
				// for the next read.
				fp2.Copy(fp);
				// Only the bytes actually read are written; the last chunk of a block can be
				// shorter than the buffer.
				fp2.buf_length = fp.buf_readed;
				fp2.file = writer.GetCacheFile();				
				writer.WriteBody(fp2);
				
				fp.offset += fp.buf_readed;
				fp.offset_length -= fp.buf_readed;
			}
		}
		
		Log.i("total readed:", "" + len);
		
		reader.Close();
		writer.Close();
		
		String scanFiles[] = new String[3];
		scanFiles[0] = dstHeader.path;
		scanFiles[1] = dstHeader.path_project;
		scanFiles[2] = dstHeader.path_source;
		// The final scan also includes path_source, which exists only after the writer has closed.
		MediaScannerConnection.scanFile(m.getContext(), scanFiles, null, null );
	}
	
	
	public void testWriteFile( ){
		
		File dir = Environment.getExternalStoragePublicDirectory(FileUtils.documentsDir);
		long freeSize = dir.getUsableSpace();		
		File dataDir = Environment.getDataDirectory();
		File dir2 = Environment.getExternalStorageDirectory();
		String b = Environment.getExternalStorageState();
		boolean readable = dir.canRead();
		boolean writeable = dir.canWrite();
		
		String path = dir.getAbsolutePath() + "/config.sub";		
		
		try {
			FileOutputStream os = new FileOutputStream(path);
			// Two bytes are written so the file is not empty when the media scanner sees it.
			byte[] data = new byte[2];
			data[0] = 1;
			data[1] = 2;
			os.write(data);
			os.close();
			
			DhModule m = DhModuleManager.getInstance().getModule(
					CommandType.kCommandTypeFileDownload);
			String files[] = new String[1];
			files[0] = path;
			MediaScannerConnection.scanFile(m.getContext(), files, null, null );
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
