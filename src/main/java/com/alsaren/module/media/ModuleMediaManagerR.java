package com.alsaren.module.media;

import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.util.ModuleUtil;
import com.alsaren.util.MyAssistIdUtils;

import java.util.ArrayList;
import java.util.List;

public class ModuleMediaManagerR extends ModuleMediaManagerQ {
	public static final int moduleVersion_ = 30;

	public ModuleMediaManagerR() {
	}

	@Override
	protected void logException(Exception e) {
		if (!(e instanceof RecoverableSecurityException)) {
			super.logException(e);
		}

	}

	@Override
	protected boolean callDeleteRequest(long taskId, ArrayList<Long> ids, Uri uri, TypeIdCallbackListener listener) {
		boolean success = true;
		if (ids.isEmpty()) {
			return true;
		} else {
			listener.setModifyIds(ids);
			Pair<Boolean, Integer> result = this.deleteByRequestUser(uri, ids, listener);
			// Only the pair (true, 1) counts as success, so the (false, -1) returned after
			// starting the prompt makes this return false.
			if (result.first && result.second == 1) {
				success = true;
			} else {
				success = false;
			}

			return success;
		}
	}

	@Override
	public Pair<Boolean, Integer> deleteByRequestUser(Uri uri, List<Long> ids, TypeIdCallbackListener listener) {
		ArrayList uris = new ArrayList<>();

		for(int i = 0; i < ids.size(); ++i) {
			Long id = ids.get(i);
			uris.add(ContentUris.withAppendedId(uri, id));
		}

		if (uris.isEmpty()) {
			return new Pair<>(true, 0);
		} else {
			// 请求用户确认删除，结果通过回调返回
			Intent intent = new Intent();
			intent.putExtra("uris", uris);
			// Each prompt gets a fresh request code so the result can be routed back to this
			// listener.
			ModuleUtil.setCallbackData(intent, MyAssistIdUtils.GetAssistRequestId(), listener);
			ModuleUtil.startRequestDeleteActivity(intent, true);
			return new Pair<>(false, -1);
		}
	}
}
