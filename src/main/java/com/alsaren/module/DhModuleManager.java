/*
 * Process-wide registry for command modules, live tasks and property-change listeners. Tasks are
 * stored per connection object, then per task id, and every access to that map except
 * getAllConnectObject and destroy is guarded by the map's own lock. Modules are registered per
 * CommandType, and a class suited to the running API level can be picked from candidates keyed by
 * version. Calling createInstance first makes its context reach the modules set up by AddModule
 * and filterAdaptiveModule.
 */
package com.alsaren.module;

import android.content.Context;
import android.os.Build;

import com.alsaren.AndroidTask;
import com.alsaren.util.AndroidUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import protocol.CommandType;

public class DhModuleManager {
	private static DhModuleManager instance = null;
	public Context context = null;

  /**
   * Replaces any existing instance and sets its context; a manager created earlier by getInstance,
   * with its registrations, is dropped.
   */
  public static DhModuleManager createInstance(Context ctx) {
    instance = new DhModuleManager();
    instance.context = ctx;
    return instance;
  }

	/**
	 * When no manager exists yet, creates one with a null context, so modules initialised from it
	 * get a null context.
	 */
	public static DhModuleManager getInstance() {
		if (instance == null) {
			synchronized (DhModuleManager.class) {
				if (instance == null) {
					instance = new DhModuleManager();
				}
			}
		}
		return instance;
	}

	private HashMap<Object, HashMap<Long, AndroidTask>> connectIdToAndroidTask = new HashMap<Object, HashMap<Long, AndroidTask>>();

	/**
	 * Returns the live key view, not a copy, so it reflects later additions and removals.
	 */
	public Set<Object> getAllConnectObject() {
		return connectIdToAndroidTask.keySet();
	}

	/**
	 * Creates the per-connection map on first use. A task whose id is already present on that
	 * connection is ignored, so the first task object registered under an id wins.
	 */
	public void addTask(AndroidTask task) {
		synchronized (connectIdToAndroidTask) {
			if (!connectIdToAndroidTask.containsKey(task.connectObject)) {
				connectIdToAndroidTask.put(task.connectObject, new HashMap<Long, AndroidTask>());
			}

			HashMap<Long, AndroidTask> tasks = connectIdToAndroidTask.get(task.connectObject);
			if (!tasks.containsKey(task.taskId)) {
				tasks.put(task.taskId, task);
			}
		}
	}

	public void removeConnectObject(Object connectObject) {
		synchronized (connectIdToAndroidTask) {
			if (connectIdToAndroidTask.containsKey(connectObject)) {
				connectIdToAndroidTask.remove(connectObject);
			}
		}
	}

	public AndroidTask getAndroidTask(Object connectObject, long taskId) {
		synchronized (connectIdToAndroidTask) {
			if (connectIdToAndroidTask.containsKey(connectObject)) {
				HashMap<Long, AndroidTask> tasks = connectIdToAndroidTask.get(connectObject);
				if (tasks.containsKey(taskId)) {
					return tasks.get(taskId);
				}
			}
		}
		return null;
	}

	/**
	 * Finds a live task by id on any connection.
	 */
	public AndroidTask getAndroidTask(long taskId) {
		synchronized (connectIdToAndroidTask) {
			// If the same id exists on several connections, which task is returned depends on
			// HashMap iteration order.
			for (HashMap<Long, AndroidTask> tasks : connectIdToAndroidTask.values()) {
				if (tasks.containsKey(taskId)) {
					return tasks.get(taskId);
				}
			}
		}
		return null;
	}

	private HashMap<Integer, Class> modules = new HashMap<Integer, Class>();
	private HashMap<CommandType, DhModule> connectiveModules = new HashMap<CommandType, DhModule>();

	public void filterAddAdaptiveModule(Integer apiVersion, Class cls) {
		modules.put(apiVersion, cls);
	}

	public DhModule getModule(CommandType cmdType) {
		return connectiveModules.get(cmdType);
	}

	/**
	 * Picks a class via AndroidUtils.getAdaptiveClass for the running SDK_INT, then clears the
	 * candidates, so a second call has nothing to choose from. If instantiation fails, the error
	 * is printed and null is returned.
	 */
	public DhModule filterAdaptiveModule() {
		Class cls = AndroidUtils.getAdaptiveClass(modules, Build.VERSION.SDK_INT);
		DhModule dm = null;
		try {
			dm = (DhModule) cls.newInstance();
			// a module that is never passed to AddModule (the MediaDeleter) still needs the context
			dm.init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		modules.clear();
		return dm;
	}

	/**
	 * Initialises the module only if it has no context yet; registering under a CommandType
	 * already in use replaces the earlier module.
	 */
	public void AddModule(CommandType type, DhModule module) {	
		if (module.getContext() == null) {
			module.init(context);
		}		
		connectiveModules.put(type, module);
	}

	/**
	 * Each module receives destroy() once, also when it is registered under several commands.
	 */
	public void destroy() {
		for (DhModule module : new HashSet<DhModule>(connectiveModules.values())) {
			module.destroy();
		}

    for ( PropertyChangeListener lis : pcs.getPropertyChangeListeners() ) {
      pcs.removePropertyChangeListener(lis);
    }

		modules.clear();
		connectiveModules.clear();
		connectIdToAndroidTask.clear();
	}


	private PropertyChangeSupport pcs = null;
	private DhModuleManager() {
		pcs = new PropertyChangeSupport(this);
	}
  /**
   * The old value is always null, so PropertyChangeSupport fires on every call, even when o is
   * null.
   */
  public void notifyListener(String key, Object o) {
		pcs.firePropertyChange(key, null, o);
	}
	public void attachListener(PropertyChangeListener lis) {
		pcs.addPropertyChangeListener(lis);
	}
}
