/*
 * Runs a framed command protocol over two transports: accepted sockets on the Usb path, each with
 * its own blocking reader thread, and one outgoing non-blocking SocketChannel on the Wifi path,
 * run by WifiThread and runClient. ReadBufData and ParseBufData collect the bytes read into a
 * ByteUtils buffer and cut them into packets of a 36-byte header plus payload. ParsePacketData
 * pushes each packet onto recvTasks or wifiRecvTasks, where the work threads hand it to the
 * matching DhModule on the executor. Outgoing data enters through ReceiveMessage and passes
 * through the one-slot SendShareData queues to the two send threads. No thread starts until
 * RecvCommand sees a communicate command.
 */
package com.alsaren.module.communicate;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.DhModuleMessage;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.CommandBytesStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import engine.command.util.PortUtils;
import protocol.CommandType;

/**
 * 
 * socket通信管理
 */
public class ModuleCommunicateManager extends DhModule {
	/**
	 * Header size of every packet: payload bytes start at this index, and a buffer shorter than
	 * this cannot be parsed for a length.
	 */
	final public int kCommandMinLength =	36;
	/**
	 * Offset of the 8-byte payload-length field inside the header, read by packetLength and
	 * ParsePacketData and set to 1 in the heartbeat packet.
	 */
	final public int kCommandMinLengthOffset =	28;
	
	/**
	 * Runs each module's RecvCommand. It is built with an unbounded work queue, so it never grows
	 * past its 4 core threads.
	 */
	public ThreadPoolExecutor executor=null;

	private WifiThread wifiThread = null;
	private WifiSendThread wifiSendThread = null;
	private WorkThread workThread = null;
	private WifiWorkThread wifiWorkThread = null;
	private SendThread sendThread = null;
	private RecvThread recvThread = null;
	/**
	 * One send slot per transport: ssdUsb feeds SendThread and ssdWifi feeds WifiSendThread. Both
	 * are shared with the reader threads, which call wakeUpAll when a connection ends.
	 */
	public SendShareData ssdUsb = new SendShareData();
	public SendShareData ssdWifi = new SendShareData();
	
	
	/**
	 * Hands tasks from producers to a single send thread, using its own monitor for waiting. The
	 * queue is meant to hold at most one task: addTask waits while it is occupied and tryAddTask
	 * drops the task instead.
	 */
	public static class SendShareData {
	    public LinkedList<AndroidTask> queue = new LinkedList<AndroidTask>();
	    
		synchronized public void wakeUpAll(){
			this.notifyAll();
		}
		/**
		 * Used for heartbeats and echoes, which can be skipped: when the queue already holds a
		 * task, the new one is discarded without blocking the caller.
		 */
		public void tryAddTask(AndroidTask at){
			if(queue.size()>0)
				return;
			synchronized(this){
				queue.add(at);
				this.notify();
			}
		}

		/**
		 * Blocks the producer while a task is pending and is woken by doTask after the pending
		 * task has been sent. It waits only once, then adds its task whatever the queue size is.
		 */
		synchronized public void addTask(AndroidTask at){
			if(queue.size()>0){
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			queue.add(at);
			this.notify();
		}

		/**
		 * Called in a loop by a send thread. It waits for a task, sends the first one without
		 * holding the lock so producers are not blocked during the write, then removes it and
		 * wakes waiting producers.
		 */
		public void doTask(SendWork child){
			synchronized(this){
				if(queue.size() ==0){
					try {
						this.wait();
						// After a wakeUpAll from a closed connection the queue can still be empty.
						// The wake-up is passed on to the next waiter, and the call returns so the
						// thread's loop can wait again.
						if(queue.size() ==0){
							this.notify();
							return ;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			boolean ret = child.doSendWork(queue.getFirst());
			synchronized(this){
				// After a failed send all waiters are woken, not just one, so every producer
				// blocked on this slot gets to run.
				if(ret)
					this.notify();
				else
					this.notifyAll();

				queue.remove();
			}

		}
	}
	/**
	 * Lets SendShareData.doTask drive either transport. It returns true only when the task's bytes
	 * were fully written.
	 */
	public interface SendWork{
		abstract public boolean doSendWork(AndroidTask at);
	}
	
	/**
	 * Sends Usb-path tasks by writing each payload to its socket's output stream in one blocking
	 * call.
	 */
	public static class SendThread extends Thread implements SendWork {
		ModuleCommunicateManager manager=null;
		public SendThread(ModuleCommunicateManager parent){
			manager = parent;
		}
		
		@Override
		public boolean doSendWork(AndroidTask at) {
			boolean ret = false;
			try{
				
				if((at.socket!=null) && (at.socket.isClosed()==false)){
					
					at.socket.getOutputStream().write((byte[])at.data);
					ret = true;

				}
				else{
					// With no open socket the send is abandoned. If the task has an id, the
					// matching registered task, looked up by connection and id, is marked aborted
					// so its worker can stop.
					if(at.taskId>0){
						AndroidTask task = DhModuleManager.getInstance().getAndroidTask(at.connectObject, at.taskId);
						if(task!=null){
							task.status = (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal();
						}
					}
				}
			}
			catch(IOException e){
				// A write error drops the connection from DhModuleManager and closes the socket,
				// which also ends that socket's reader thread in acceptOneClient.
				if((at.socket!=null) && (at.socket.isClosed()==false)){
					try {
						DhModuleManager.getInstance().removeConnectObject(at.socket);
						at.socket.close();
					} catch (IOException e1) {
					}	
				}	

			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				// The payload reference is always released once sent or abandoned. The heartbeat
				// therefore sets its data again before each queueing.
				at.data = null;
			}
			return ret;
		}

		@Override
		public void run() {
			while(true){
				manager.ssdUsb.doTask(this);
			}
			
		}
		
	}
	/**
	 * Sends Wifi-path tasks on the non-blocking SocketChannel set up in runClient. The public
	 * writing flag is true during a write so the heartbeat timer holds back.
	 */
	public static class WifiSendThread extends Thread implements SendWork {
		private ModuleCommunicateManager manager=null;
		public boolean writing = false;

		public WifiSendThread(ModuleCommunicateManager parent){
			manager = parent;
		}
		
		@Override
		public boolean doSendWork(AndroidTask at) {
			boolean ret = false;
			try {
				
				if((at.channel!=null) && (at.channel.isOpen()==true) && (((SocketChannel) at.channel).isConnected()==true)){
					SocketChannel wchannel = (SocketChannel) at.channel;

						if(at.data!=null){
							byte[] buf = (byte[])at.data;
							Log.i("wifi buf size: ",""+buf.length);
							ByteBuffer bufOut = ByteBuffer.wrap(buf);
							
							writing = true;
							// A channel in non-blocking mode may write only part of the buffer, so
							// writes repeat on a private selector until nothing remains. A select
							// that times out after 50 s just retries.
							Selector wselector = Selector.open();
							wchannel.register(wselector, SelectionKey.OP_WRITE);
							while (bufOut.hasRemaining()) {
								if(wselector.select(50000)==0)
									 continue;
								Iterator<SelectionKey> it = wselector.selectedKeys().iterator();

								while(it.hasNext()){
									SelectionKey 
									key = it.next();
									if(key.isWritable())
										wchannel.write(bufOut);

									it.remove();
								}
							}
							
							wselector.close();
							
							// A completed write counts as traffic, which pushes the next heartbeat
							// back by 20 s.
							manager.lastTrafficMillis.set(System.currentTimeMillis());
						}

				}
				else{
					if(at.taskId>0){
						AndroidTask task = DhModuleManager.getInstance().getAndroidTask(at.connectObject, at.taskId);
						if(task!=null){
							task.status = (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal();
						}
					}
					return ret;
				}
				ret = true;
			}
			catch(Exception e){
					e.printStackTrace();
			}
			finally{
				at.data = null;
				writing = false;
			}

			return ret;
		}

		@Override
		public void run() {
			while(true){
				manager.ssdWifi.doTask(this);
			}
			
		}
		
	}
	
	
	/**
	 * The channel takes precedence over the socket. A task with neither is dropped, and addTask
	 * can block the caller until that transport's slot is free.
	 */
	private void pushTaskToQueue(AndroidTask at){
		if(at.channel!=null){
			 ssdWifi.addTask(at);
		}
		else if(at.socket!=null){
			 ssdUsb.addTask(at);
		}
	}
	public ModuleCommunicateManager(){
		// Core size 4, maximum 6, idle keep-alive 3600 s.
		LinkedBlockingQueue<Runnable> workQueue=new LinkedBlockingQueue<Runnable>();//构造一个无界阻塞队列的线程池 
		executor=new ThreadPoolExecutor(4, 6, 3600, TimeUnit.SECONDS, workQueue);//初始化线程池 


		// The heartbeat is built once and reused for every send. Its taskId of 0 means a failed
		// send never marks a registered task aborted.
		heartbeatTask.commandType = CommandType.kCommandTypeUnknow.code;
		heartbeatTask.taskId = 0;
		heartbeatTask.socket = null;
		
		byte[] buf = {0x0F};
		// The header comes from AddCommandDataToTaskStatus. Its length field at offset 28 is then
		// set to 1 to match the single payload byte appended below.
		heartbeatPacket = AddCommandDataToTaskStatus(heartbeatTask);
	    byte[] retBytes = CommandBytesStream.longToBytes(1);
		System.arraycopy(retBytes, 0, heartbeatPacket, kCommandMinLengthOffset, 8 );

	    heartbeatPacket = CommandBytesStream.combByteWithLength(heartbeatPacket, buf, 1);
	    heartbeatTask.dataLength = heartbeatPacket.length;
	    heartbeatTask.data = heartbeatPacket;
	    
		// its own messages (accept, error report) go out through its ReceiveMessage too
		Connect(this);
		// The threads are only created here. RecvCommand starts them on the first communicate
		// command, and each can be started once.
		recvThread = new RecvThread(this);
	    workThread = new WorkThread(this);
	    wifiWorkThread = new WifiWorkThread(this);
	    wifiThread = new WifiThread(this);
	    sendThread = new SendThread(this);
	    wifiSendThread = new WifiSendThread(this);

	}
	    
	@Override
	public void ReceiveMessage(Object arg, DhModuleMessage message) {
		// The only message handled is a send request. Its fields are copied into a fresh task so
		// the send threads can clear data without touching the caller's task.
		switch(message){
		case kModuleMessageCommunicateSend:
			AndroidTask task = (AndroidTask)arg;
			AndroidTask at = new AndroidTask();
			at.taskId = task.taskId;
			at.data = task.data;
			at.dataLength = task.dataLength;
			at.socket = task.socket;
			at.channel = task.channel;
			at.connectObject = task.connectObject;
			// When the caller does not own the payload, its reference is cleared, leaving the
			// queued copy as the only holder.
			if(task.dataOwner == false)
				task.data = null;
			if(task.connectObject == null){
				// each connection gets its own copy: the send threads clear a task's data once sent
				for(Object obj:DhModuleManager.getInstance().getAllConnectObject()){
					AndroidTask one = new AndroidTask();
					one.taskId = at.taskId;
					one.data = at.data;
					one.dataLength = at.dataLength;
					one.connectObject = obj;
					// Broadcast copies set channel or socket from the connection's type.
					// Connections of any other type are skipped.
					if(obj instanceof SocketChannel){
					     one.channel = (SocketChannel)obj;
					     pushTaskToQueue(one);
					}
					else if(obj instanceof Socket){
						 one.socket = (Socket)obj;
					     pushTaskToQueue(one);
					}
				}
			}
			else
			{
				// Directed sends keep both socket and channel from the caller, and pushTaskToQueue
				// picks the channel first.
				pushTaskToQueue(at);
			}
		    break;
		default:
			break;
		}
	}

	/**
	 * Does nothing and always reports success.
	 */
	@Override
	public boolean DoCommand(AndroidTask at) {
		return true;
	}

	/**
	 * 工作线程
	 *
	 */
	public static class WorkThread extends Thread{
		 ModuleCommunicateManager manager=null;
		 public WorkThread(ModuleCommunicateManager parent){
			 manager = parent;
		 }
		/**
		 * Consumes Usb-path packets pushed by ParsePacketData. Stack.pop takes the most recently
		 * pushed task, so packets that pile up are handled newest first.
		 */
		public void run() {
			while(true){

				AndroidTask t;
				synchronized(manager.recvQueueObj){
			        if(manager.recvTasks.size()==0){
			            try {
			            	manager.recvQueueObj.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			        }
			        t = manager.recvTasks.pop();
				}
		        if(t==null){
		        	continue;
		        }

			        final AndroidTask at = t;
					// A command type with no registered module is dropped without any reply.
					CommandType ac = CommandType.fromCode(at.commandType);

					DhModuleManager dhm = DhModuleManager.getInstance();
					final DhModule module = dhm.getModule(ac);
					if(module==null)
						continue;
					// The task is marked doing and registered with DhModuleManager under its
					// socket before it runs. This lets a failed send find it and mark it aborted.
					at.setModule(module);
					at.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
					at.connectObject = at.socket;
					dhm.addTask(at);
					manager.executor.execute(new Runnable(){

			               @Override
			                public void run() {
			                    // Id and type are copied before RecvCommand runs, so errorReport
			                    // still gets the values the packet arrived with.
			                    long id = at.taskId;
				                int type = at.commandType;

			                    try{
			                        // The abort check is taken under the task's lock so a status
			                        // set by another thread is seen. A task aborted before its
			                        // turn on the executor is skipped.
			                        synchronized (at) {
					                    if( at.status == (short)AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()){
			                            	return;
			                            }
			                        }
			                        module.RecvCommand(at);
			                    }catch(Exception e){
			                        e.printStackTrace();
			                        manager.errorReport(e,  id,  type);
			                    }
			                }
			            });
			}
		}
		
	}
	/**
	 * 工作线程
	 *
	 */
	public static class WifiWorkThread extends Thread{
		ModuleCommunicateManager manager=null;
		public WifiWorkThread(ModuleCommunicateManager parent){
			 manager = parent;
		}
		/**
		 * Same flow as WorkThread for Wifi-path packets, except that tasks are registered under
		 * their SocketChannel.
		 */
		public void run() {
			while(true){

				AndroidTask t;
				synchronized(manager.wifiRecvQueueObj){
			        if(manager.wifiRecvTasks.size()==0){
			            try {
			            	manager.wifiRecvQueueObj.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			        }
			        t = manager.wifiRecvTasks.pop();
				}
		        if(t==null){
		        	continue;
		        }

		        final AndroidTask at = t;
				CommandType ac = CommandType.fromCode(at.commandType);
				Log.i("at.commandType: ",""+at.commandType);

				DhModuleManager dhm = DhModuleManager.getInstance();
				final DhModule module = dhm.getModule(ac);
				if(module==null)
					continue;
				at.setModule(module);
				at.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
				// Registering under the channel matters because
				// DhModuleManager.removeConnectObject and the send-failure lookup both use the
				// channel as the key.
				at.connectObject = at.channel;
				dhm.addTask(at);
				manager.executor.execute(new Runnable(){

					@Override
					public void run() {
					     long id = at.taskId;
					     int type = at.commandType;

					     try{
					    	 synchronized (at) {
						         if( at.status == (short)AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()){
					            	return;
					            }
					          }
					          module.RecvCommand(at);
					     }catch(Exception e){
					         e.printStackTrace();
					         manager.errorReport(e,  id,  type);
					     }
					}
				});
			}
		}
		
	}
	
	/**
	 * Finds the first index of pattern in text with a prefix-failure table, so each text byte is
	 * compared a bounded number of times. The pattern must be non-empty. The result is -1 when
	 * there is no match.
	 */
	public static class KPM {
	    public static int indexOf(byte[] text, byte[] pattern) {
	        int[] fail = computeFailure(pattern);

	        int j = 0;
	        for (int i = 0; i < text.length; i++) {
	            // On a mismatch the search falls back to the longest proper prefix that is also a
	            // suffix of what has matched, instead of restarting at pattern[0].
	            while (j > 0 && pattern[j] != text[i]) {
	                j = fail[j - 1];
	            }
	            if (pattern[j] == text[i]) {
	                j++;
	            }
	            if (j == pattern.length) {
	                // j reached the full pattern at text index i, so the match started
	                // pattern.length-1 bytes earlier. For example, pattern {2,3} in text {1,2,3}
	                // ends at i=2 and returns 1.
	                return i - pattern.length + 1;
	            }
	        }
	        return -1;
	    }

	    /**
	     * fail[i] is the length of the longest proper prefix of pattern[0..i] that is also its
	     * suffix. For example, {1,2,1,2} gives {0,0,1,2}.
	     */
	    private static int[] computeFailure(byte[] pattern) {
	        int[] fail = new int[pattern.length];

	        int j = 0;
	        for (int i = 1; i < pattern.length; i++) {
	            while (j > 0 && pattern[j] != pattern[i]) {
	                j = fail[j - 1];
	            }
	            if (pattern[j] == pattern[i]) {
	                j++;
	            }
	            fail[i] = j;
	        }

	        return fail;
	    }
	}
	/**
	 * Accepts Usb-path connections on a ServerSocket and announces the bound port through
	 * writeToTempFile. The id passed to startWithID is also the requested port.
	 */
	public static class RecvThread extends Thread {
		private long id = 0;

		/**
		 * Port actually bound, set in runServer and reported by writeToTempFile. It shadows
		 * nothing that createServerSocket uses.
		 */
		private int port = 0; 
		ModuleCommunicateManager manager = null;
		public RecvThread(ModuleCommunicateManager parent){
			manager = parent;
		}

		public void startWithID(long taskId){
			id = taskId;
			start();
		}

		// listens on the port the task carries (id), or on a free port when it is 0 or taken
		public ServerSocket createServerSocket(){
			// For example, id 8000 asks for port 8000, while id 0 or id 70000 takes a free port.
			// The inner catch retries once on a free port when binding fails.
			int port = id > 0 && id <= 65535 ? (int) id : manager.getFreePort();
			ServerSocket ss = null;
			try {
				try {
					ss = new ServerSocket(port);
				} catch (IOException taken) {
					ss = new ServerSocket(manager.getFreePort());
				}
			} catch (IOException e) {
				Log.e(manager.context.getPackageName(), e.getMessage());
				return null;
			}		
			return ss;
		}

		/**
		 * Writes no file: it sends a text such as "port=5000\nversion=3\nid=7" to the platform
		 * listener. The version is 0 when the package info cannot be read, and the method returns
		 * false in every path.
		 */
		synchronized public boolean writeToTempFile(long taskId){
			boolean ret = false;
			String packageName = manager.context.getPackageName();
			PackageManager packageManager = this.manager.context.getPackageManager();  
			int versionCode = 0;
			try {
				PackageInfo info = packageManager.getPackageInfo(packageName, 0);
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}  
	        StringBuffer buf = new StringBuffer();
	        buf.append("port="+port+"\n");
	        buf.append("version="+versionCode + "\n");
	        buf.append("id="+taskId);
	        
			Intent intent = new Intent();
			intent.putExtra("content", buf.toString());
			DhModuleManager.getInstance().notifyListener("PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO", intent);
			
			return ret;
		}
		/**
		 * Gives up after 50 attempts in a row with no server socket. A finished accept or an
		 * IOException resets the count, so a working server loops indefinitely.
		 */
		public void runServer(){
         	int errorCount = 0;
        	ServerSocket ss = null;
        	while (errorCount<50) {
            	Socket s = null;
        		try{
        			++errorCount;
                	if(ss==null){
                		ss = createServerSocket();
                		if(ss == null)
                			continue;
                		// Only on a new bind are the chosen port stored and handed to PortUtils,
                		// before the announcement below reports it.
                		port = ss.getLocalPort();
                		PortUtils.setPort(port);
                	}
                	else if(ss.isClosed()){
                		ss = null;
                		continue;
                	}
                	
                	// The port is announced again before every accept, so the listener hears of a
                	// rebind on a new port.
                	writeToTempFile(id);
                	
                	s = ss.accept();

         			// Each client gets its own reader thread, so accept is called again right
         			// away.
         			manager.acceptOneClient(s);
         			// every accept attempt starts a new round of 50 tries
         			errorCount = 0;
         			continue;
        		}
        		catch(IOException e){
        			Log.e(manager.getContext().getPackageName(), e.getMessage());
        			errorCount = 0;
        			continue;
        		}
        	}
		}
		/**
		 * Restarts the server loop after it gives up or throws, so this thread never ends.
		 */
		public void run() {
        	while (true) {
        		try{
        			runServer();
        		}
        		catch(Exception e){
					e.printStackTrace();
				}
        	}
		}
		
	}
	
	/*
	 * 判断是否以kCommand
	 */
	public boolean startWithkCommand(byte[] buf){
		if(buf.length<8)
			return false;
		return (buf[0] == (byte)0x6b &&
       		   buf[1] == (byte)0x43 &&
       		   buf[2] == (byte)0x6f &&
       		   buf[3] == (byte)0x6d &&
       		   buf[4] == (byte)0x6d &&
       		   buf[5] == (byte)0x61 &&
       		   buf[6] == (byte)0x6e &&
       		   buf[7] == (byte)0x64);
	}
	/**
	 * Time of the last Wifi read or completed write, in epoch milliseconds, set from several
	 * threads.
	 */
	public AtomicLong lastTrafficMillis = new AtomicLong();
	
	private AndroidTask heartbeatTask = new AndroidTask();
	private byte[] heartbeatPacket = null;
	/**
	 * Connects without blocking and then loops on the selector until the connection ends. The loop
	 * ends by an exception, either from reading after the selector is closed at end of stream or
	 * from closeSocket called on another thread, and finally cleans up.
	 */
	public void runClient(String ip ,int port, ByteBuffer buf, SocketChannel channel, Selector selector){
		
		// Expected length of the packet being assembled, carried from one ReadBufData call to the
		// next.
		long totalLength = 0;
		
		Timer timer = new Timer();

		try {
	         
	            heartbeatTask.channel = channel;
	            channel.configureBlocking(false);
	            channel.connect(new InetSocketAddress(ip, port)); 
	            channel.register(selector, SelectionKey.OP_CONNECT);
	            ByteUtils byteUtils = new ByteUtils();
	            while(true){
	            int nKeys = selector.select(5000);
	            if( nKeys == 0) {
	            		continue;
	            }
	            Iterator<SelectionKey> it = selector.selectedKeys().iterator();
	            
	        	SelectionKey key = null;
	            
	            while(it.hasNext()){
	            	key = it.next();
	            	if(key.isConnectable() && channel.finishConnect()){
	            		Log.i("is Connected", ".............");
	            		channel.register(selector, SelectionKey.OP_READ);

		            	 // Heartbeat check: first after 10 s, then every 20 s. The packet is
		            	 // queued only when the Wifi slot is empty, no write is running and
		            	 // nothing has moved for over 20 s.
		            	 timer.schedule(new TimerTask() {
				    				@Override  
				    	            public void run() {  
				    					try {
				    						if(channel.finishConnect()&&channel.isConnected()){
				    							if((ssdWifi.queue.size()==0)){
				    								if(wifiSendThread.writing == false)
				    							if((System.currentTimeMillis()-lastTrafficMillis.get())>20000){
				    								heartbeatTask.data = heartbeatPacket;
				    								ssdWifi.tryAddTask(heartbeatTask);
				    							}
				    							}
				        					}
				    					} catch (IOException e) {
				    						e.printStackTrace();
				    					}
				    	            }									
				    	        },10*1000, 20*1000);
	            	}
	            	else if( key.isReadable() ){
	        				int numRead = 0;

	        				// Reads until the channel has no more bytes (0) or the stream ends
	        				// (-1). The backing array is passed with numRead as its valid length,
	        				// and clear readies it for the next read.
	        				while ((numRead = channel.read(buf)) > 0) {
	                            buf.flip();
	                            
	        					Log.i("len: ",""+numRead);
	        					
	        					byte[] newBuf = buf.array();  
	        					
		        				lastTrafficMillis.set(System.currentTimeMillis());

	        		    	   totalLength = ReadBufData(numRead, newBuf, byteUtils, totalLength, channel.socket(), channel);
	        		    	   
	                            buf.clear();   
	        				}
			                // At end of stream the selector is closed, and the next select throws,
			                // which ends the loop.
			                if(numRead==-1){ 
			                	selector.close();
			                }


	            	
	            	key.interestOps(SelectionKey.OP_READ);   
	            	}
	            	
	            	it.remove();
	            	
	            }}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }finally {
	        	try {
		        		// Cleanup runs on every exit: the connection is dropped, the channel
		        		// closed, the heartbeat timer cancelled and any WifiSendThread blocked in
		        		// doTask woken.
		        		DhModuleManager dhm = DhModuleManager.getInstance();
		        		if(channel!=null)
		        			dhm.removeConnectObject(channel);
						channel.close();

	        		
						timer.cancel();
						 
						ssdWifi.wakeUpAll();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        
	        Log.i("runClient", "end to read socket");
	}

	/**
	 * Reads one accepted socket on its own thread until end of stream. Complete packets are passed
	 * on through ReadBufData, and the pending length is carried between reads.
	 */
	public void acceptOneClient(final Socket s){
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
			        		BufferedInputStream binput = 
			                		new BufferedInputStream(s.getInputStream());

			        		ByteUtils byteUtils = new ByteUtils();
			        		
			        		// The accept is reported through SendMessage, with the socket as both
			        		// sender and connection, before any bytes are read.
			        		AndroidTask at = new AndroidTask();
				    		at.connectObject = s;
				    		at.socket = s;
				    		at.commandType = CommandType.kCommandTypeAppConnectAccept.code;
			        		SendMessage("1", at);
			        		long length = 0;
			        		
			    	    	// Each read fills from index 0 of this reused 1 MiB array, and only
			    	    	// len bytes are valid.
			    	    	byte[] buf = new byte[1024*1024];
			    	    	int len = 0;
			        	    while ((len = binput.read(buf))!=-1) {
			        	       Log.i("len: ", ""+len);
			        	       if(len==0)
			        	    	   continue;
			        	       
			        	       length = ReadBufData(len, buf, byteUtils, length, s, null);
			        	   }
		        	
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
			        	try {
			        		// On end of stream or a read error the socket leaves DhModuleManager
			        		// and is closed, and the Usb send thread is woken.
			        		if(s!=null){
				        		DhModuleManager.getInstance().removeConnectObject(s);

					            s.close();
			        		}
				        		ssdUsb.wakeUpAll();
			
						} catch (IOException e) {
							e.printStackTrace();
						}	
		        	}
				
			}
			
		}).start();
	   
	}
	
	/*
	 * 读取内容追加到buf
	 */
	public long ReadBufData(int readSize, byte[] buf, ByteUtils byteUtils, long totalLength, Socket socket, SelectableChannel channel){
		// A chunk that starts with the prefix begins a new packet. Any other chunk continues the
		// packet in byteUtils. For example, a 136-byte packet read as 100 then 36 bytes: the first
		// chunk yields length 136 and waits, and the second is appended to reach 136, after which
		// ParseBufData dispatches it.
		try{
	    	   if(startWithkCommand(buf)==false){
	    		   
	    		   	Log.i("in complete packet", "..");
	    		   
	        		byteUtils.append(buf, readSize);
	        		
		        	    // The length can be read once the buffered bytes reach a full header. The
		        	    // header may have arrived split across reads that were each shorter than
		        	    // 36 bytes.
		        	    if(byteUtils.getSize()>=kCommandMinLength){
		        	    	if(startWithkCommand(byteUtils.getBuffer())){
		        	    		
		        	    		totalLength = packetLength(byteUtils.getBuffer());
		        	    		if(totalLength<0){
		        	    			byteUtils.clear();
		        	    			return 0;
		        	    		}
		        	    		ParseBufData(byteUtils, totalLength, socket, channel);
		        	    		
		        	    	}
		        	    	else{
		        	    		
				        	   Log.i("drop packet", "..");

		        	    		
		        	    		// A continuation chunk with no valid prefix in the buffer is
		        	    		// answered only when its first eight bytes are all 0x16. Those
		        	    		// bytes are sent back on the same connection.
		        	    		if(buf.length>=8){
			        	    		if( (buf[0] == (byte)0x16) && (buf[1] == (byte)0x16) &&
			        	    				(buf[2] == (byte)0x16) && (buf[3] == (byte)0x16) &&
			        	    				(buf[3] == (byte)0x16) && (buf[4] == (byte)0x16) &&
			        	    				(buf[5] == (byte)0x16) && (buf[6] == (byte)0x16) &&
			        	    				(buf[7] == (byte)0x16) )
			        	    			if(channel!=null){
			        	    				// through the send queue, so the echo never lands inside a packet being written
			        	    				AndroidTask echo = new AndroidTask();
			        	    				echo.channel = channel;
			        	    				echo.data = ByteUtils.copyOfRange(buf, 0, 8);
			        	    				ssdWifi.tryAddTask(echo);
			        	    			}
			        	    			else
			        	    				socket.getOutputStream().write(buf, 0, 8);
		        	    		}
		        	    	}
		        	    }
		        	    return totalLength;
	    	   }
	    	   else if((totalLength!=0)&&(byteUtils.getSize()>=totalLength)){
	    		   ParsePacketData(byteUtils.getBuffer(), totalLength, socket, channel);
	    	   }
	    	   
	    	   // nothing is pending if the new header can't be read
	    	   totalLength = 0;
	       	    byteUtils.clear();
	       	 byteUtils.append(buf, readSize);
	    	    
	    	    			
		   	   // A header cut short is kept in byteUtils with length 0. Later chunks without the
		   	   // prefix are appended to it through the first branch.
		   	   if(readSize<kCommandMinLength)
		   		   return 0;
	    		   
		   	   long newLength = packetLength(byteUtils.getBuffer());
		   	   if(newLength<0){
		   		   byteUtils.clear();
		   		   return 0;
		   	   }
		   	totalLength = newLength;
		   	totalLength = ParseBufData(byteUtils, totalLength, socket, channel);
	    	}catch(Exception e){
				e.printStackTrace();
				errorReport(e, 0, CommandType.kCommandTypeCommunicate.code);
			}	 
		return totalLength;
	}

	/*
	 * 循环读取buf内容，直到不足等于kCommandMinLength
	 */
	long ParseBufData(ByteUtils byteUtils, long totalLength, Socket socket, SelectableChannel channel){
		Log.i("ParseBufData", "..");
		
		byte[] buf = null;
		 // When totalLength is a multiple of 36, the command-type field at offset 22 of each
		 // 36-byte block is only logged, stopping at the first negative value.
		 if(totalLength%kCommandMinLength==0){
            	
         	buf = byteUtils.getBuffer();
 			for(int pos = 22; pos<byteUtils.getSize(); pos+=kCommandMinLength){
         	    int commandType = 0;

                commandType = CommandBytesStream.bytesToInt(buf, pos, 4);
            	   Log.i("--------commandType: ",""+commandType);
                if(commandType<0){
                	break;
                }

 			}
		   }

		if((totalLength!=0)&&(byteUtils.getSize()!=0)&&(byteUtils.getSize()>=totalLength)) {
				// A buffer whose start has lost the prefix cannot be re-synced, so all of it is
				// discarded.
				if((startWithkCommand(byteUtils.getBuffer()))==false){
           		    byteUtils.clear();
           		    return 0;
	        	}
	        	
                if(byteUtils.getSize()>=totalLength){

                	ParsePacketData(byteUtils.getBuffer(), totalLength, socket, channel);
                	
                    // Only the dispatched packet is erased, and any bytes of the next packet are
                    // kept. The int cast holds because packetLength caps the length.
                    byteUtils.erase(0, (int)totalLength);
                    
           		   Log.i("buf: ",""+byteUtils.getSize());

                	totalLength = 0;
                }

		 if(byteUtils.getSize()==0)
			 if(totalLength==0)
				 return totalLength;

		 // Each further packet in the same read triggers one recursive call. A leftover shorter
		 // than a header, or one without the prefix, stays buffered with 0 returned.
		 if((startWithkCommand(byteUtils.getBuffer())) && byteUtils.getSize()>=kCommandMinLength){
			 long nextLength = packetLength(byteUtils.getBuffer());
			 if(nextLength<0){
				 byteUtils.clear();
				 return 0;
			 }
 		return ParseBufData(byteUtils, nextLength, socket, channel);
		 }

        	 Log.i("in complete ", byteUtils.getSize()+":"+totalLength);
		}

       return totalLength;
	}

	/**
	 * Total packet size is the header plus the 8-byte payload length at offset 28, so 100 gives
	 * 136. A negative length, or one that would push the total past Integer.MAX_VALUE, returns -1
	 * and callers clear the buffer.
	 */
	private long packetLength(byte[] buf){
		long dataLength = CommandBytesStream.bytesToLong(buf, kCommandMinLengthOffset, 8);
		if(dataLength<0 || dataLength>Integer.MAX_VALUE-kCommandMinLength)
			return -1;
		return kCommandMinLength+dataLength;
	}

	void ParsePacketData(byte[] buf, long totalLength, Socket socket, SelectableChannel channel){
        AndroidTask task = new AndroidTask();

        task.channel = channel;
        task.socket = socket;
        // Header fields as read here: task id at 14 (8 bytes), command type at 22 (4), status at
        // 26 (2), payload length at 28 (8).
        task.taskId =  CommandBytesStream.bytesToLong(buf, 14, 8);
   	    task.commandType = CommandBytesStream.bytesToInt(buf, 22, 4);
   	    task.status = CommandBytesStream.bytesToShort(buf, 26, 2);
   	    task.dataLength = (int)CommandBytesStream.bytesToLong(buf, kCommandMinLengthOffset, 8);
   	   if(task.dataLength>0)
   		   task.data = ByteUtils.copyOfRange(buf, kCommandMinLength, kCommandMinLength+task.dataLength);
   	
   	Log.i("at: ",""+task.commandType);
	    // Wifi packets carry both the channel and its socket, so the channel test decides the
	    // route. A packet whose connection is no longer open is dropped.
	    if((task.channel==null) && (task.socket!=null) && (task.socket.isConnected())){
		    synchronized(recvQueueObj){
		    	recvTasks.push(task);
		    	recvQueueObj.notify();
		    }
	    }
	    else if((task.channel!=null) && (task.channel.isOpen())){
		    synchronized(wifiRecvQueueObj){
		    	wifiRecvTasks.push(task);
		    	wifiRecvQueueObj.notify();
		    }
	    		
	    }
        
	}

	 /**
	  * Packets waiting for WorkThread, guarded by recvQueueObj, whose notify wakes the thread.
	  */
	 public Stack<AndroidTask> recvTasks = new Stack<AndroidTask>();
	 public Object recvQueueObj = new Object();

	 /**
	  * Packets waiting for WifiWorkThread, guarded in the same way by wifiRecvQueueObj.
	  */
	 public Stack<AndroidTask> wifiRecvTasks = new Stack<AndroidTask>();
	 public Object wifiRecvQueueObj = new Object();

	/**
	 * Makes one outgoing Wifi connection at a time. It sleeps on objLock until setData gives it a
	 * "host:port" string, then runs runClient until that connection ends.
	 */
	public static class WifiThread extends Thread {
		public String info = null;
		public SocketChannel socketChannel = null;
		Selector selector = null;

		ModuleCommunicateManager manager;
		/**
		 * Pending connect requests. setData raises it to at least 1, and run lowers it by one for
		 * each connection attempt.
		 */
		int count = 0;
		public Object objLock;
		public WifiThread(ModuleCommunicateManager parent){
			manager = parent;
			objLock = new Object();
		}
		public void setData(String infoData){
			if(count<=0)
				count = 1;
			info = infoData;			
		}
		
		/**
		 * Closing the selector makes the blocked runClient loop throw and end, so a new connect
		 * request replaces the current connection.
		 */
		public void closeSocket(){
			if(selector == null)
				return;
			if(selector.isOpen()){
				try {
					selector.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		public void run() {
			ByteBuffer buf = ByteBuffer.allocate(1024*1024);
		
			while (true) {
				try{
				    	synchronized(objLock){
				    		if(count<=0)
				    			objLock.wait();
				    	}
				         count--;
				         if(info==null)
				        	 continue;
				         
				        // Anything other than exactly one colon skips the attempt. A port that is
				        // not a number throws, and the exception is caught below.
				        String[] hostAndPort = info.split(":");
				        if(hostAndPort.length !=2)
				        	continue;
				        
				        
				          // Each attempt gets a fresh channel and selector, while the 1 MiB read
				          // buffer is shared by all attempts.
				          socketChannel = SocketChannel.open();
					      selector = Selector.open();
					      
					      
				            manager.runClient(hostAndPort[0], Integer.parseInt(hostAndPort[1]), buf, socketChannel, selector);
				           
		            
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				}
		}
	}

	/**
	 *
	 * 查找机器上一个未使用的端口号.
	 */
	public int getFreePort(){
		ServerSocket s = null;
		try {
			// Port 0 lets the system choose a free port. It is released before returning, and 0 is
			// returned if even that bind fails.
			s = new ServerSocket(0);
			int port = s.getLocalPort();
			s.close();
			return port;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;	
	}
	@Override
	public boolean RecvCommand(AndroidTask at) {
		CommandType ac = CommandType.fromCode(at.commandType);
		switch(ac){
		case kCommandTypeCommunicate:
			
            // The first communicate command starts all six threads. Later ones only re-announce
            // the server info under their new nonzero id, since a thread can be started once.
            if (!recvThread.isAlive()) {
            	recvThread.startWithID(at.taskId);
			}
            else if (at.taskId != 0) {
            	recvThread.writeToTempFile(at.taskId);
			}

	        if (!workThread.isAlive()) 
	        	workThread.start();

	        if (!wifiWorkThread.isAlive()) 
	        	wifiWorkThread.start();

            if (!wifiThread.isAlive()) 
            	wifiThread.start();

            if (!sendThread.isAlive()) 
            	sendThread.start();

            if (!wifiSendThread.isAlive()) 
            	wifiSendThread.start();
            
			break;
		case kCommandTypeCommunicateStartWifiConnect:
            // a QR scan on the phone comes without a "start" from the desktop: the threads that read
            // and send start here too
	        if (!wifiWorkThread.isAlive()) 
	        	wifiWorkThread.start();

            if (!wifiThread.isAlive()) 
            	wifiThread.start();

            if (!wifiSendThread.isAlive()) 
            	wifiSendThread.start();

            	// Under objLock, the current connection is closed and the new "host:port" string
            	// from the task's data is set. notify then wakes WifiThread if it is waiting.
            	synchronized(wifiThread.objLock) {
	            	wifiThread.closeSocket();
	            	wifiThread.setData((String)at.data);
	            	wifiThread.objLock.notify();
					return true;
            	}
		default:
			break;
		}
        return true;
	}

	/**
	 * Sends the exception's full stack trace as a message, tagged with the failing task's id and
	 * command type and marked failed.
	 */
	public void errorReport(Exception e, long id, int type){
		StringWriter sw = new StringWriter();
   	 	PrintWriter pw = new PrintWriter(sw);
   	 	e.printStackTrace(pw);
   	 	
		AndroidTask at = new AndroidTask();
		at.taskId = id;
		at.commandType = type;
		at.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		SendMessage(sw.toString(), at);

	}
}
