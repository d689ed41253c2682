package com.alsaren.module.file;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleMessage;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.FileUtils;
import app.util.Md5Utils;
import protocol.CommandType;

/**
 * 文件模块: upload and download (old step mode and new block mode), overwriting free space,
 * clearing the app's files, and the temp file check. A transfer spans several packets of one task
 * id, so its writer, reader or step file is kept by task id between packets.
 */
public class ModuleFileManager extends DhModule {
	public enum FileOperateStage {
		kFileOperateStageReady(0),
		kFileOperateStageDoing(1),
		kFileOperateStageFinish(2);

		private final int index;

		FileOperateStage(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}

	/** Block length of a new-mode download, as the desktop asks for blocks of 2 MB. */
	public static final int kDownloadBufferLength = 1024 * 1024 * 2;

	private final Map<Long, FilePacketWriter> writers = new ConcurrentHashMap<Long, FilePacketWriter>();
	private final Map<Long, FilePacketReader> readers = new ConcurrentHashMap<Long, FilePacketReader>();
	/** Old step uploads: task id to {cache path, target path}. */
	private final Map<Long, String[]> stepFiles = new ConcurrentHashMap<Long, String[]>();

	@Override
	public boolean RecvCommand(AndroidTask task) {
		CommandType type = CommandType.fromCode(task.commandType);
		switch (type) {
		case kCommandTypeFileUpload:
			return DoUpload(task);
		case kCommandTypeFileDownload:
			return DoDownload(task);
		case kCommandTypeFileUploadNewMode:
		case kCommandTypeFileDownloadNewMode:
		case kCommandTypeFileOverwriteSpace:
		case kCommandTypeFileClearUserData:
		case kCommandTypeCreateTempFile:
		case kCommandTypeCheckTempFileExist:
			return DoNewModeCommand(task, type);
		default:
			return false;
		}
	}

	/**
	 * Step uploads of other modules (book 903, image 404, apk 506): FileCreate gets
	 * {fileName, dir}, FileWrite the packet with its body from task.dataLength on, and FileComplete
	 * leaves the final path in task.data or sets the status to Fail.
	 */
	@Override
	public void ReceiveMessage(Object connectObject, DhModuleMessage message) {
		AndroidTask task = (AndroidTask) connectObject;
		boolean ok;
		switch (message) {
		case kModuleMessageFileCreate:
			String[] param = (String[]) task.data;
			ok = createStepFile(task.taskId, param[0], param[1]);
			break;
		case kModuleMessageFileWrite:
			ok = writeStepFile(task.taskId, (byte[]) task.data, task.dataLength);
			break;
		case kModuleMessageFileComplete:
			String path = completeStepFile(task.taskId);
			ok = path != null;
			if (ok) {
				task.data = path;
			}
			break;
		default:
			return;
		}
		if (!ok) {
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		}
	}

	private boolean createStepFile(long taskId, String fileName, String dir) {
		new File(dir).mkdirs();
		String target = new File(dir, fileName).getPath();
		String cache = target + ".bak";
		try {
			new FileOutputStream(cache).close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		stepFiles.put(taskId, new String[] { cache, target });
		return true;
	}

	private boolean writeStepFile(long taskId, byte[] data, int offset) {
		String[] files = stepFiles.get(taskId);
		if (files == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(files[0], true);
			out.write(data, offset, data.length - offset);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Returns the final path (the target name, made unique), or null. */
	private String completeStepFile(long taskId) {
		String[] files = stepFiles.remove(taskId);
		if (files == null) {
			return null;
		}
		String path = FileUtils.makeUniquePath(files[1]);
		return new File(files[0]).renameTo(new File(path)) ? path : null;
	}

	/**
	 * 700, old mode: {"step":"0","fileName":name,"dir":dir} creates the file, "1" appends the bytes
	 * after the JSON's zero byte, "2" completes it and answers {"step":"2","path":final}.
	 */
	public boolean DoUpload(AndroidTask task) {
		byte[] data = (byte[]) task.data;
		String reply;
		boolean ok;
		try {
			int zeroPos = ByteUtils.searchByte(data, (byte) 0);
			JSONObject json = new JSONObject(new String(data, 0, zeroPos < 0 ? data.length : zeroPos, "UTF-8"));
			String step = json.getString("step");
			reply = "{\"step\":\"" + step + "\"}";
			switch (step) {
			case "0":
				ok = createStepFile(task.taskId, json.getString("fileName"), json.getString("dir"));
				break;
			case "1":
				ok = writeStepFile(task.taskId, data, zeroPos + 1);
				break;
			case "2":
				String path = completeStepFile(task.taskId);
				ok = path != null;
				if (ok) {
					JSONObject result = new JSONObject();
					result.put("step", "2");
					result.put("path", path);
					reply = result.toString();
					task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				}
				break;
			default:
				ok = false;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = "0";
			ok = false;
		}
		if (!ok) {
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		}
		return SendMessage(reply, task) && ok;
	}

	/**
	 * 701, old mode: {"path":p[,"offset":o][,"length":l]} answers with the file's bytes from
	 * offset (default 0), at most length of them (default all): Finish when they reach the end of
	 * the file, else Doing.
	 */
	public boolean DoDownload(AndroidTask task) {
		byte[] data = (byte[]) task.data;
		try {
			JSONObject json = new JSONObject(new String(data, "UTF-8").trim());
			RandomAccessFile file = new RandomAccessFile(json.getString("path"), "r");
			try {
				long offset = json.optLong("offset", 0);
				long length = Math.min(json.optLong("length", file.length()), file.length() - offset);
				byte[] buf = new byte[(int) Math.max(length, 0)];
				file.seek(offset);
				file.readFully(buf);
				task.status = (short) (offset + buf.length >= file.length()
						? AndroidTask.TaskStatus.kTaskStatusFinish.ordinal()
						: AndroidTask.TaskStatus.kTaskStatusDoing.ordinal());
				return SendMessageByteArray(buf, task);
			} finally {
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
			SendMessage("0", task);
			return false;
		}
	}

	/**
	 * New mode: "version\0{stage,code,uuid,type[,info]}\0body"; a type 0 body is a compressed
	 * string, a type 1 body raw bytes.
	 */
	private boolean DoNewModeCommand(AndroidTask task, CommandType type) {
		byte[] data = (byte[]) task.data;
		AndroidObject ao = new AndroidObject();
		ao.version = 1;
		ao.type = AndroidObject.kIAUObjectContentTypeString;
		try {
			int firstZero = ByteUtils.searchByte(data, (byte) 0);
			int secondZero = ByteUtils.searchByte(data, (byte) 0, firstZero + 1);
			JSONObject meta = new JSONObject(new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8"));
			ao.uuid = meta.optString("uuid");
			task.deviceId = ao.uuid;
			int stage = meta.optInt("stage");
			int bodyStart = secondZero + 1;
			String body = null;
			if (meta.optInt("type") == AndroidObject.kIAUObjectContentTypeString && data.length > bodyStart) {
				body = ZipUtils.deCompressString(data, bodyStart, data.length - bodyStart);
			}
			switch (type) {
			case kCommandTypeFileUploadNewMode:
				return DoUploadNewMode(task, ao, stage, meta, body, data, bodyStart);
			case kCommandTypeFileDownloadNewMode:
				return DoDownloadNewMode(task, ao, stage, body);
			case kCommandTypeFileOverwriteSpace:
				return DoOverwriteSpace(task, ao, meta.optLong("code"));
			case kCommandTypeFileClearUserData:
				return DoClearUserData(task, ao);
			case kCommandTypeCreateTempFile:
			case kCommandTypeCheckTempFileExist:
				return DoTempFile(task, ao, type, new JSONObject(body).getString("path"));
			default:
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return sendFail(task, ao);
		}
	}

	private boolean sendFail(AndroidTask task, AndroidObject ao) {
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		ao.dateStr = null;
		ao.info = null;
		ao.data = null;
		ao.type = AndroidObject.kIAUObjectContentTypeString;
		sendQuickCommand(task, ao);
		return false;
	}

	private boolean sendFinish(AndroidTask task, AndroidObject ao, String json) {
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		ao.dateStr = json;
		return sendQuickCommand(task, ao);
	}

	private static String pathJson(String path) throws JSONException {
		return new JSONObject().put("path", path).toString();
	}

	/**
	 * 702: Ready carries the header (convertHeaderToJson) and opens the writer, which resumes from
	 * the project file; each Doing packet (info = convertFilePacketToJson, body = the bytes) is
	 * written. Every answer is Doing with the next block still to write, until none is left: then
	 * the file is closed, renamed to its final name and checked against the header's MD5, and the
	 * answer is Finish with {"path":final} (Fail on a mismatch). A Finish from the desktop stops
	 * the upload, keeping the written blocks for a resume; the answer is Abort.
	 */
	private boolean DoUploadNewMode(AndroidTask task, AndroidObject ao, int stage, JSONObject meta, String body,
			byte[] data, int bodyStart) throws JSONException {
		FilePacketWriter writer;
		if (stage == FileOperateStage.kFileOperateStageReady.getIndex()) {
			FileHeader fh = convertJsonToHeader(new JSONObject(body));
			writer = new FilePacketWriter();
			FilePacketWriter.FileWriteStatus status = writer.Open(fh);
			if (status == FilePacketWriter.FileWriteStatus.kFileWriteStatusFinish) {
				// the cache file is already complete: only the renaming is left
				new File(fh.path_project).delete();
				String path = FileUtils.makeUniquePath(fh.path_source);
				if (!new File(fh.path).renameTo(new File(path))) {
					return sendFail(task, ao);
				}
				return sendFinish(task, ao, pathJson(path));
			}
			if (status != FilePacketWriter.FileWriteStatus.kFileWriteStatusOk) {
				return sendFail(task, ao);
			}
			FilePacketWriter old = writers.put(task.taskId, writer);
			if (old != null) {
				old.Close();
			}
		} else if (stage == FileOperateStage.kFileOperateStageDoing.getIndex()) {
			writer = writers.get(task.taskId);
			if (writer == null) {
				return sendFail(task, ao);
			}
			JSONObject info = meta.getJSONObject("info");
			FilePacket fp = new FilePacket();
			fp._id = info.getLong("id");
			fp.offset = info.getLong("offset");
			fp.offset_length = info.optLong("offset_length");
			fp.file = writer.GetCacheFile();
			fp.buf = data;
			fp.buf_offset = bodyStart;
			fp.buf_length = data.length - bodyStart;
			if (writer.WriteBody(fp) != FilePacketWriter.FileWriteStatus.kFileWriteStatusOk) {
				writers.remove(task.taskId);
				writer.Close();
				return sendFail(task, ao);
			}
		} else {
			writer = writers.remove(task.taskId);
			if (writer != null) {
				writer.Close();
			}
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal();
			return sendQuickCommand(task, ao);
		}

		FileBlock next = nextBlock(writer.GetHeader());
		if (next != null) {
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
			ao.dateStr = convertFileBlockToJson(next);
			return sendQuickCommand(task, ao);
		}
		writers.remove(task.taskId);
		String path = writer.Close();
		if (!Md5Utils.computeMd5(new File(path)).equalsIgnoreCase(writer.GetHeader().md5)) {
			new File(path).delete();
			return sendFail(task, ao);
		}
		return sendFinish(task, ao, pathJson(path));
	}

	/** The block with the lowest id that is not written yet, or null when all are. */
	private FileBlock nextBlock(FileHeader fh) {
		FileBlock next = null;
		for (FileBlock fb : fh.fbs.values()) {
			if (fb.status == 0 && (next == null || fb._id < next._id)) {
				next = fb;
			}
		}
		return next;
	}

	/**
	 * 703: Ready with {"path":src} opens the reader and answers Doing with the header
	 * (convertHeaderToJson: size, md5, blocks of 2 MB); each Doing with a FileBlock JSON answers
	 * Doing with info = convertFilePacketToJson and the bytes read (at most one block); Finish
	 * closes the reader.
	 */
	private boolean DoDownloadNewMode(AndroidTask task, AndroidObject ao, int stage, String body)
			throws JSONException {
		if (stage == FileOperateStage.kFileOperateStageReady.getIndex()) {
			FileHeader fh = new FileHeader();
			fh.version = "1";
			fh.path = new JSONObject(body).getString("path");
			fh.buf_length = kDownloadBufferLength;
			FilePacketReader reader = new FilePacketReader();
			if (!reader.Open(fh)) {
				return sendFail(task, ao);
			}
			FilePacketReader old = readers.put(task.taskId, reader);
			if (old != null) {
				old.Close();
			}
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
			ao.dateStr = convertHeaderToJson(reader.GetHeader());
			return sendQuickCommand(task, ao);
		}
		if (stage == FileOperateStage.kFileOperateStageDoing.getIndex()) {
			FilePacketReader reader = readers.get(task.taskId);
			if (reader == null) {
				return sendFail(task, ao);
			}
			FileBlock block = convertJsonToFileBlock(new JSONObject(body));
			FileHeader fh = reader.GetHeader();
			FilePacket fp = new FilePacket();
			fp._id = block._id;
			fp.offset = block.offset;
			fp.offset_length = block.offset_length;
			fp.file = fh.file;
			fp.buf_length = fh.buf_length;
			fp.buf = new byte[(int) fh.buf_length];
			if (!reader.ReadBody(fp)) {
				readers.remove(task.taskId);
				reader.Close();
				return sendFail(task, ao);
			}
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
			ao.type = AndroidObject.kIAUObjectContentTypeBinary;
			ao.info = convertFilePacketToJson(fp);
			ao.data = fp.buf;
			ao.data_length = fp.buf_readed;
			return sendQuickCommand(task, ao);
		}
		FilePacketReader reader = readers.remove(task.taskId);
		if (reader != null) {
			reader.Close();
		}
		return sendFinish(task, ao, null);
	}

	/**
	 * 704: writes a file of code zero bytes into the app's external files directory (on the
	 * shared storage), so that free space is overwritten; 705 deletes those files again.
	 */
	private boolean DoOverwriteSpace(AndroidTask task, AndroidObject ao, long size) throws JSONException {
		File dir = context.getExternalFilesDir(null);
		String path = FileUtils.makeUniquePath(new File(dir, "overwrite.dat").getPath());
		if (!FileUtils.writeZeros(path, size, 1024 * 1024)) {
			new File(path).delete();
			return sendFail(task, ao);
		}
		return sendFinish(task, ao, pathJson(path));
	}

	/** 705: deletes the app's private files (its files directory and external files directory). */
	private boolean DoClearUserData(AndroidTask task, AndroidObject ao) {
		FileUtils.deleteRecursively(context.getFilesDir(), false);
		FileUtils.deleteRecursively(context.getExternalFilesDir(null), false);
		return sendFinish(task, ao, null);
	}

	/**
	 * 706 creates an empty file at {"path":p} (with its folders) and answers {"path":p}; 707
	 * answers {"path":p,"exist":true|false}.
	 */
	private boolean DoTempFile(AndroidTask task, AndroidObject ao, CommandType type, String path)
			throws JSONException, IOException {
		File file = new File(path);
		JSONObject result = new JSONObject().put("path", path);
		if (type == CommandType.kCommandTypeCreateTempFile) {
			file.getParentFile().mkdirs();
			if (!file.exists() && !file.createNewFile()) {
				return sendFail(task, ao);
			}
		} else {
			result.put("exist", file.exists());
		}
		return sendFinish(task, ao, result.toString());
	}

	/**
	 * {"version","path","path_project","path_source","md5","size","buf_length",
	 * "fbs":{"<id>":{"status","offset","offset_length"}}}
	 */
	public String convertHeaderToJson(FileHeader fh) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("version", fh.version);
		json.put("path", fh.path);
		json.put("path_project", fh.path_project);
		json.put("path_source", fh.path_source);
		json.put("md5", fh.md5);
		json.put("size", fh.size);
		json.put("buf_length", fh.buf_length);
		JSONObject fbs = new JSONObject();
		for (FileBlock fb : fh.fbs.values()) {
			JSONObject block = new JSONObject();
			block.put("status", fb.status);
			block.put("offset", fb.offset);
			block.put("offset_length", fb.offset_length);
			fbs.put(String.valueOf(fb._id), block);
		}
		json.put("fbs", fbs);
		return json.toString();
	}

	private FileHeader convertJsonToHeader(JSONObject json) throws JSONException {
		FileHeader fh = new FileHeader();
		fh.version = json.getString("version");
		fh.path = json.getString("path");
		fh.path_project = json.getString("path_project");
		fh.path_source = json.getString("path_source");
		fh.md5 = json.getString("md5");
		fh.size = json.getLong("size");
		fh.buf_length = json.getLong("buf_length");
		JSONObject fbs = json.getJSONObject("fbs");
		JSONArray ids = fbs.names();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			String id = ids.getString(i);
			JSONObject block = fbs.getJSONObject(id);
			FileBlock fb = new FileBlock();
			fb._id = Long.parseLong(id);
			fb.offset = block.getLong("offset");
			fb.offset_length = block.getLong("offset_length");
			fb.status = block.optInt("status");
			fh.fbs.put(id, fb);
		}
		return fh;
	}

	/** {"id","offset","offset_length","status"} */
	public FileBlock convertJsonToFileBlock(JSONObject json) throws JSONException {
		FileBlock fb = new FileBlock();
		fb._id = json.getLong("id");
		fb.offset = json.getLong("offset");
		fb.offset_length = json.getLong("offset_length");
		fb.status = json.optInt("status");
		return fb;
	}

	private String convertFileBlockToJson(FileBlock fb) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", fb._id);
		json.put("offset", fb.offset);
		json.put("offset_length", fb.offset_length);
		json.put("status", fb.status);
		return json.toString();
	}

	/** {"id","offset","offset_length","buf_readed"}: where the packet's bytes go, and how many. */
	public String convertFilePacketToJson(FilePacket fp) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", fp._id);
		json.put("offset", fp.offset);
		json.put("offset_length", fp.offset_length);
		json.put("buf_readed", fp.buf_readed);
		return json.toString();
	}
}
