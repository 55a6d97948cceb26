/*
 * Runs one Bluetooth LE sync session with a device: it connects, walks a handshake driven by
 * command states, exchanges encoded packets, and reports data and state to the caller's callback.
 * connectByAddress or connectByDevice builds a fresh PacketCodec and starts the base connection,
 * and each later command state goes through runNextStep, which either sends a frame or recurses to
 * the next state. Outgoing frames pass through enqueueCommand, which holds non-ack commands in
 * commandQueue while one is in flight. Handler messages carry parsed voltage, data and measurement
 * packets back through handleMessage. Timeouts and abnormal disconnects wait five seconds and then
 * post reconnectTask, and reconnect rebuilds the sync queue and connects again.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class DeviceSyncSession extends BaseDeviceConnection
{
	// Rebuilt on every connect request around gattCallback, so it must exist before runNextStep,
	// sendWriteAck or handlePushCommand encode anything.
	public PacketCodec packetCodec;
	public ProtocolType protocolType;
	public  ProtocolType protocol;
	public PcmListener voltageCallback;
	public boolean useCallService; 
	// Holds each non-ack command sent through enqueueCommand, with the command that is in flight
	// at its head; a non-empty queue tells enqueueCommand to hold back new commands.
	public Queue<CommandQueueItem> commandQueue = new LinkedList<CommandQueueItem>();
	// Cleared in the SET_INDICATE_FOR_CHARACTERISTICS step and checked with receiveBond before the
	// RECEIVE_AUTH ack is written.
	public boolean receiveAuth;
	// Cleared when indications are enabled, so WRITE_INIT_RESPONSE only answers an init request
	// from the current connection.
	public DeviceInitInfo deviceInitInfo = null;
	public String sessionKey = "";
	public DeviceFeature deviceFeature;
	// Set once the READ_FEATURE_INFO step is reached; from then on READ_DEVICE_INFO skips its
	// probe and only logs the cached info.
	public boolean hasReadDeviceInfo = false;
	public BleGattCallbackBase connectCallback = new ConnectGattCallback(this);
	public BaseCallback gattCallback = new PedometerProtocolHandler(this);
	public Runnable resendTask = new ResendTask(this);
	public DataPacket pendingPacket;
	// Cleared just before each five-second reconnect wait; a true value when the wait ends stops
	// reconnectTask from being posted.
	public boolean reconnectFlag;
	 
	
	public DeviceSyncSession(String macAddress,LsDeviceInfo deviceInfo,Context context)
	{
	    super(macAddress);
	    super.initBase(macAddress,deviceInfo,context);	   
		// A new session starts with no retries and without the call-service variant of the
		// connection.
		this.retryCount=0;
		this.useCallService = false;
		this.pendingDevice =null;
		this.pendingGatt = null;
	}
	
	

	@Override
	public void onCharacteristicReadTimeout(GattMessage message)
	{
		 // The failure is reported first; with Bluetooth off it only logs a warning and keeps the
		 // session, and otherwise it drops the connection with CANCEL.
		 this.dispatchEvent(this.createPacketEvent(this.address,"failed to read character,times out....",com.calrovia.ble.a.c.a.a_2.Read_Character,null, false));
    	 if(!BleManager.getInstance().isBluetoothEnabled())
    	 {
    		 this.dispatchEvent(this.createPacketEvent(this.address,"unhandle read character request,bluetooth status error..",com.calrovia.ble.a.c.a.a_2.Warning_Message,null, false));
    		 return;
    	 }    	
    	 this.disconnectWith(DisconnectStatus.CANCEL);
		 
	}


	@Override
	public void onCharacteristicWrite(GattMessage message)
	{		
	}

	@Override
	public void onCharacteristicChanged(GattMessage message)
	{		
	}
	
	public final void cancelResend()
	{
		// Nothing is scheduled without a handler, so a null handler means there is no resend to
		// cancel.
		if(this.handler != null)
		{
		   dispatchEvent(this.createLogEvent(address,"cancel resend",com.calrovia.ble.a.c.a.a_2.Warning_Message,null, true));
		   this.handler.removeCallbacks(this.resendTask);
		}
	}
	 
	public final String xorHexKey(String sessionHex, String macAddress)
	{
		// Strips the colons so the MAC parses as one 48-bit hex number; e.g. session
		// "000000000005" XOR MAC "00:00:00:00:00:03" gives 6, and Long.toHexString yields "6".
		String macStr = macAddress.replace(":", "");
		long macLong = Long.parseLong(macStr,16);
		long xorValue = Long.parseLong(sessionHex,16) ^ macLong;
		String txt = Long.toHexString(xorValue);
		// Long.toHexString drops leading zeros, so the result goes to padLeft with a width of 12,
		// the hex length of a MAC.
		txt = ByteUtils3.padLeft(txt,12);
		return txt;
	}
	
	// Each branch either sends a frame for the given state or recurses with getCommandState() to
	// move on at once; a null state does nothing.
	public final void runNextStep(final com.calrovia.ble.b.d.c actionState)
	{
	   if(actionState==  null)
		return;
	   
	   if(actionState== com.calrovia.ble.b.d.c.READ_DEVICE_INFO)
	   {
		  // When a probe is needed and nothing is cached yet, the base class reports an error for
		  // the device info step instead of advancing.
		  if(this.needsProbe() && !this.hasReadDeviceInfo)
		  {   
			  final String error = GattConstants.DEVICE_INFO;
			  super.reportError(error);
		  }
		  else if(this.hasReadDeviceInfo)
		  {
			  final String msg = "R<<cache deviceInfo=" + this.deviceInfo;
			  this.dispatchEvent(this.createLogEvent(this.deviceInfo.getMacAddress(),msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, false));
			  this.runNextStep(this.getCommandState());			  
		  }
		  else
		  {
		     this.runNextStep(this.getCommandState());		
		  }
	   }
	   else if(actionState == com.calrovia.ble.b.d.c.READ_FEATURE_INFO)
	   {
		   // Reaching this step marks device info as read, so the next READ_DEVICE_INFO on a
		   // reconnect uses the cache.
		   this.hasReadDeviceInfo = true;
		   if(this.needsProbe() && this.deviceFeature == null)
		   {
			   List<String> supportList = new ArrayList<String>();
			   supportList.add("A641");
			   // In this branch the session does not advance on its own, and the result of the
			   // check is ignored.
			   this.isFeatureSupported(supportList);
		   }  
		   else if(this.deviceFeature != null)
		   {
			   final String msg = "R<<cache feature=" + this.deviceFeature; 
			   this.dispatchEvent(this.createLogEvent(this.address,msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, false));
			   this.runNextStep(this.getCommandState());			   
		   }
		   else
		   {
		       this.runNextStep(this.getCommandState());
		   }
	   } 
	   else if(actionState== com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS)
	   {
		   // Handshake state from any earlier connection is cleared before indications are
		   // enabled, so stale auth, bond or init data cannot drive the RECEIVE_AUTH or
		   // WRITE_INIT_RESPONSE steps.
		   this.connectAddress = null;
		   this.receiveAuth = false;
		   this.deviceInitInfo = null;
		   this.receiveBond = false;
		  
		   boolean result = super.enableCharacteristic(null, ResultCodes.getDefault());
		   this.dispatchEvent(this.createLogEvent(this.address,"enable characteristic >>"+result,com.calrovia.ble.a.c.a.a_2.Warning_Message,null, true));
	   }
	   else if(actionState ==  com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE)
	   {
		   String logout = "Reply logon request..........";
		   Logger3.log(this, logout, 3);
		   
		   // The logon reply is built with the current sessionKey, encoded by the codec and queued
		   // on the write characteristic.
		   byte[] data = ByteUtil2.buildLogon(true,sessionKey,0);	
		   byte[] packet = this.packetCodec.encode(data);
		   this.sendBytes(packet,GattConstants.SERVICE_UUID,GattConstants.WRITE_UUID);
	   }
	   else if(actionState ==  com.calrovia.ble.b.d.c.WAITING_TO_RECEIVE_DATA)
	   {
		   String logout = "waiting to receive the measure data ...";
		   Logger3.log(this,logout,2); 
	   }	   
	   else if(actionState ==  com.calrovia.ble.b.d.c.START_MEASURE_DATA)
	   {
		   String logout = "start measure data request..........";
		   Logger3.log(this,logout,3); 
		   
		   byte[] data = ByteUtil2.buildStartMeasure(0, true);
		   byte[] packet = this.packetCodec.encode(data);
		   this.sendBytes(packet,GattConstants.SERVICE_UUID,GattConstants.WRITE_UUID);
	   } 
	   else
	   {
		    switch(actionState)
			{
			    
				case RECEIVE_AUTH:
				{
				    // The ack is written only when both auth and bond have arrived; if one is
				    // missing this step does nothing and the session waits.
				    if(this.receiveAuth && this.receiveBond)
					{			  
					  this.sendWriteAck(true);
					}						 
					break;
				}
				 
			    case RECEIVE_INIT:
				{
				   	 break;
				}	
				case WRITE_INIT_RESPONSE:
				{
					if(this.deviceInitInfo != null)
					{
					     // The reply carries only the fields the device's init request asked for,
					     // each filled from the local clock or stored ids.
					     DeviceInitInfo init = new DeviceInitInfo();
						 if(this.deviceInitInfo.needUnit())
							init.setUnit(20);
						 
						 if(this.deviceInitInfo.needTime())
						 {
							// Seconds since the Unix epoch, which still fits in a signed int.
							int hrs = (int) (System.currentTimeMillis() / 1000);
						 	init.setTime(hrs);
						 }						 					 
						 
						 if( this.deviceInitInfo.needDeviceId())
						 {
						    String deviceId = IntBytes.toHex(CharacteristicQueues.getDeviceId());
							// Parsed as a long and truncated to int, so ids above 7FFFFFFF
							// keep their 32-bit pattern.
							int deviceIdVal = (int) Long.parseLong(deviceId,16);
							init.setDeviceId(deviceIdVal);  
						 }
						 
						 if(this.deviceInitInfo.needUserInfo())
						 {
							  int year = IntBytes.year();
							  int month = IntBytes.month();
							  int day = IntBytes.day();
							  int hour = IntBytes.hour();
							  int min = IntBytes.minute();
							  int second = IntBytes.second();
							  init.setDateTime(year, month, day, hour, min, second);
						 }						 
						 
						byte[] data = ByteUtil2.buildInitInfo(init);
						byte[] packet = this.packetCodec.encode(data);
						this.sendBytes(packet,GattConstants.SERVICE_UUID,GattConstants.WRITE_UUID);
						return;
					}
					// With no init request stored, the step only logs and returns; the session is
					// not disconnected.
					this.dispatchEvent(this.createLogEvent(this.address,"device init info ? null",com.calrovia.ble.a.c.a.a_2.Warning_Message,null, true));
					return;
				 }
 
				default:
				{
					// Any state without its own branch is treated as a broken flow and the
					// connection is cancelled.
					String error = "Error,failed to handle next working flow..." + this.getStatusText();
					Logger3.log(this, error, 3);
					this.disconnectWith(DisconnectStatus.CANCEL); 		
				}
		    }
	    }
	}
	
	public void readVoltage(PcmListener callback)
	{
		   // Every failure path answers the callback with onPcmData(null, -1, -1, -1), so the
		   // caller always gets a reply once it passes a non-null callback.
		   if(callback == null)
			  return;
		   
	       if(this.getConnectState()!= DeviceConnectState.CONNECTED_SUCCESS  )
	       {
	           String logout = "failed to read device voltage,status error >> " + this.getConnectState();
	           this.dispatchEvent(this.createLogEvent(this.address,logout,com.calrovia.ble.a.c.a.a_2.Read_Character,null, false));	
	           callback.onPcmData(null, -1, -1, -1);	
	           return;
	       }
	       // A voltage read is accepted only while the session is idle in WAITING_TO_RECEIVE_DATA
	       // and the device supports feature "A640".
	       if( this.commandState== com.calrovia.ble.b.d.c.WAITING_TO_RECEIVE_DATA)
	       {
	    	   
	    	   List<String> supportList = new ArrayList<String>();
	    	   supportList.add("A640");
	    	   boolean result = this.isFeatureSupported(supportList);
	    	   if(result)
	    	   {	    			   
	    	      // Stored for handleMessage, which fires it once when a voltage message (arg1 3)
	    	      // arrives and then clears it.
	    	      this.voltageCallback = callback;
	    	      this.sendNextCommand();	    	       
	    	   }
	    	   else
	    	   {
		    		String logout = "failed to read device voltage,unsupported...";
		    	    this.dispatchEvent(this.createLogEvent(this.address,logout,com.calrovia.ble.a.c.a.a_2.Read_Character,null, false));	
		    		callback.onPcmData(null, -1, -1, -1);	
	    	   }
	       }
		    else
		    {
		    	String logout = "failed to read device voltage,flow >> " + this.commandState;
		    	this.dispatchEvent(this.createLogEvent(this.address,logout,com.calrovia.ble.a.c.a.a_2.Read_Character,null, false));	
		    	callback.onPcmData(null, -1, -1, -1);	
		    }
	}
	
	public final void dispatchDataPacket(DataPacket packet)
	{
	    if(packet ==  null)
		{
	        final String error = "failed to call back data package,is null...";		    
		    this.dispatchEvent(this.createLogEvent(this.address,error, com.calrovia.ble.a.c.a.a_2.Warning_Message,null, true));
			return;
		}
	    
	   // Packets whose profile code parses to EXCEPTION are logged and dropped; all others hand
	   // their payload string to the callback.
	   PacketProfile profile = DataPacketHandler.parseProfile(packet.getProfileCode());
	   if(profile  == PacketProfile.EXCEPTION)
	   {
	    	 final String error = "failed to call back data package,has exception...";			    
			 this.dispatchEvent(this.createLogEvent(this.address,error,com.calrovia.ble.a.c.a.a_2.Warning_Message,null, true));
			 return;
	   }
	   String logout= packet.getPayload();	   
	   if(this.getCallback() != null)	  
	   this.getCallback().onPacketReceived(this.deviceInfo,logout,profile);		   
	}

	@Override
	public String getAddress()
	{
		return this.address;
	}

	@Override
	public void onPushCommand(DeviceDataPacket packet)
	{
		if(packet == null || packet.getProfile() == null)
		return;
		
		String logout = "on push command notify with obj >>" + packet.toString();
		this.dispatchEvent(this.createMessageEvent(logout,3));
		// Push commands are written only on a live connection; otherwise the event handler gets
		// progress code 7 for the profile.
		if(DeviceConnectState.CONNECTED_SUCCESS == this.connectState)
		{
		    this.handlePushCommand(packet);
		}
		else
		{
		 	this.getEventHandler().onProfileProgress(address, packet.getProfile() , 7);
		}
	}

	@Override
	public void connectByAddress(String address,Queue gattCharacters,  com.calrovia.ble.a.a_2 syncState)
	{
		 // A connect is refused unless workStatus is FREE and the address is a valid Bluetooth
		 // address with a non-null characteristic queue.
		 if (com.calrovia.ble.a.a_2.FREE != this.workStatus)
		 {
			   String logout = "failed to send connect device request,status error=" + this.workStatus;
               this.dispatchEvent(this.createLogEvent(deviceInfo.getMacAddress(),logout,com.calrovia.ble.a.c.a.a_2.Warning_Message,null, false));               
			   return;
		 }
		 if (!BluetoothAdapter.checkBluetoothAddress(address) || gattCharacters == null)
		 {
			 String logout = "failed to send connect device request with address=" + address ;
			 this.dispatchEvent(this.createLogEvent(deviceInfo.getMacAddress(),logout,com.calrovia.ble.a.c.a.a_2.Warning_Message,null, false));			
			 return;
		 }		 
		 this.packetCodec = new PacketCodec(address,this.gattCallback);
		 this.connectAddress = null;
		 this.receiveBond = false;
		 // ProtocolType.valueOf throws IllegalArgumentException when the device info names no
		 // known protocol.
		 this.protocol = ProtocolType.valueOf(this.deviceInfo.getProtocolType());		 
		 // The address stays marked as connecting until disconnectWith unmarks it.
		 BleManager2.getInstance().markConnecting(address);  
		 super.startConnect(address, gattCharacters, this.connectCallback,syncState);
	}

	@Override
	public void connectByDevice(BluetoothDevice device,Queue gattCharacters, boolean holdAddressChangedFunc, com.calrovia.ble.a.a_2 syncState)
	{
		if (com.calrovia.ble.a.a_2.FREE != this.workStatus)
		 {
			   String logout = "failed to send connect device request,status error=" + this.workStatus;
			   this.dispatchEvent(this.createLogEvent(deviceInfo.getMacAddress(),logout,com.calrovia.ble.a.c.a.a_2.Warning_Message,null, false));    
			   return;
		 }
		 if (device == null || device.getAddress() == null || gattCharacters == null)
		 {
			 String logout = "failed to send connect device request with BluetoothDevice=" + device;
			 this.dispatchEvent(this.createLogEvent(deviceInfo.getMacAddress(),logout,com.calrovia.ble.a.c.a.a_2.Warning_Message,null, false));		 
			 return;
		 }
		 this.serviceType = com.calrovia.ble.bean.constant.GattServiceType.ALL;			
		 this.packetCodec = new PacketCodec(device.getAddress(),this.gattCallback);
		 // Remembered so that reconnect repeats the same choice when it calls this method again.
		 this.useCallService = holdAddressChangedFunc;
		 this.connectAddress = null;
		 this.receiveBond = false;
		 this.protocol = ProtocolType.valueOf(this.deviceInfo.getProtocolType());		 
		  
		 // The call-service variant applies only to the two WECHAT pedometer protocols, and only
		 // when holdAddressChangedFunc is true; every other case keeps the ALL service type.
		 boolean changeAddress = (ProtocolType.WECHAT_CALL_PEDOMETER == protocol || ProtocolType.WECHAT_PEDOMETER == protocol) && holdAddressChangedFunc;
		 
		 if(changeAddress)
		 {
			  this.serviceType = GattServiceType.CALL_SERVICE;
		 }
		 
		 super.startConnect(device.getAddress(), gattCharacters, this.connectCallback, syncState);
	}

	@Override
	 public void setEventHandler(DeviceEventCallback eventHandler) 
	 {
		 this.eventHandler = eventHandler;
	 }

	@Override
	 public  void onDisconnectRequest() 
	 {
	  	 // Teardown order: drop the registry entry, stop pending work and resends, close GATT,
	  	 // release resources, then report; REQUEST status keeps disconnectWith from notifying a
	  	 // disconnect.
	  	 DeviceRegistry.getInstance().removeDevice(this.address);
	  	 super.cancelOperations();
	  	 this.cancelResend();
	  	 super.disconnectGatt();
	  	 super.releaseResources();
	  	 this.disconnectWith(DisconnectStatus.REQUEST);		
	 }
	 
	@SuppressWarnings("static-access")
	public void reconnectAfterAbnormal() 
	{
		// An abnormal drop after a requested disconnect only finishes the teardown, and nothing
		// reconnects.
		if(this.isDisconnectRequested())
		 {
		  	this.disconnectWith(DisconnectStatus.REQUEST);
		  	this.disconnectGatt();
		 }
	     else if(this.gatt!= null)
	     {	         
	    	 super.releaseGatt();
	    	 this.cancelResend();
	    	 BleLogger2.getInstance().log(address, com.calrovia.ble.a.c.a.a_2.Abnormal_Disconnect, true, this.getStatusText(), null);  
	    	 // Setting FREE here lets the connect methods accept the coming reconnect.
	    	 this.workStatus  = com.calrovia.ble.a.a_2.FREE;		    	 
	    	 try 
			 {
	    		 int sleepMills = 5000;
	    		 this.reconnectFlag = false;
				 // Blocks the calling thread for five seconds; anything that sets reconnectFlag or
				 // clears gatt meanwhile stops the reconnect.
				 Thread.currentThread().sleep(sleepMills);					   
			     if(this.gatt != null && this.reconnectFlag == false)
			     DeviceSyncSession.this.handler.post(this.reconnectTask);
			 } 
	    	 catch (InterruptedException e)
			 {
			     String logout = "failed to reconnect device,has excception when thread sleep...";
				 BleLogger2.getInstance().log(this.address, com.calrovia.ble.a.c.a.a_2.Warning_Message, false,logout,null);
			     e.printStackTrace();
			     // If the wait is interrupted, the same check schedules the reconnect five seconds
			     // later on the handler instead.
			     if(this.gatt != null && this.reconnectFlag == false)
			     DeviceSyncSession.this.handler.postDelayed(this.reconnectTask,5000);				    	 
			 }		    	 
	     }		     	
	}

	public final void replayQueuedCommand(CommandQueueItem item)
	{
		if(item == null)
		return;
		
		 // Passes the cached item straight to the base queue, skipping this class's cache check,
		 // and then triggers a send.
		 super.enqueueCommand(item.getBytes(), item.getServiceUuid(), item.getCharacteristicUuid(),item.getType(), item.getProfile(), item.getResponseType());
		 this.sendNextCommand();
	}
	
	public final void sendWriteAck(boolean toServer)
	{
		    String logout ="write ack";
		    Logger3.log(this,logout,3); 
			// The ack frame comes from the codec and goes to the ack characteristic, which
			// enqueueCommand never holds in the cache queue.
			byte[] bytes = this.packetCodec.buildAck(toServer);	
		    this.sendBytes(bytes,GattConstants.SERVICE_UUID,GattConstants.ACK_UUID);
	}
	
	@Override
	public void reconnect()
	{
		try 
		{		
			// With Bluetooth off, a reset state (255) first runs the abnormal-disconnect path;
			// either way the attempt is then logged as failed and ends.
			if(!BleManager.getInstance().isBluetoothEnabled())
			{
				// 255 marks a reset of the bluetooth state
				boolean abnormal = (BleState.state == 255);
				
				if(abnormal)
				{
					 String logout = "bluetooth state reset="+BleState.state +"; init reconnect[" + this.address+"]";
					 this.dispatchEvent(this.createLogEvent(this.address,logout,com.calrovia.ble.a.c.a.a_2.Reconnect_Message,null, true));
					 this.reconnectAfterAbnormal();
				}
				 
			    String logout = "failed to reconnect device,bluetooth unavailiable="+BleState.state;
			    this.dispatchEvent(this.createPacketEvent(this.address,logout,com.calrovia.ble.a.c.a.a_2.Reconnect_Message,null,false)) ;
			    return;
			}
			this.resetConnection();
			// retryCount grows by one per attempt and is set back to 0 only by disconnectWith.
			this.retryCount++;			
			String logout = "reconnect syncing device[" + this.address+"]; count"+this.retryCount;
			Logger3.log(this,logout,1);  
			BleLogger2.getInstance().log(address, com.calrovia.ble.a.c.a.a_2.Reconnect_Message, true, logout, null);
			
			// A new characteristic queue is built from the device info on every attempt.
			Queue gattCharacters  =  DataSyncQueues.createSyncQueue(this.deviceInfo);
			BluetoothDevice device = BleManager.getInstance().getBluetoothDevice(this.address);
			// A known BluetoothDevice is preferred and reuses the stored call-service choice;
			// otherwise the plain address path runs with SYNCING status.
			if(device != null)
			{
				this.connectByDevice(device,gattCharacters, this.useCallService, this.workStatus);
			}
			else
			{
			    this.connectByAddress(this.address,  gattCharacters, com.calrovia.ble.a.a_2.SYNCING);
			}
		}
		catch (Exception e)
		{
			 e.printStackTrace();
			 BleLogger2.getInstance().log(this.address, com.calrovia.ble.a.c.a.a_2.Warning_Message,false,"failed to reconnect device,has exception...",null);
		}
	}
	
	@SuppressLint("InlinedApi")
	public final void sendBytes(byte[] bytes,UUID servicUuid,UUID characterUuid)
	{
		  // Raw frames are queued as type 1 with an UNKNOWN profile and response type, then a send
		  // is triggered.
		  this.enqueueCommand(bytes,servicUuid,characterUuid,1, PacketProfile.UNKNOWN, com.calrovia.ble.b.a.c.UNKNOWN);
		  this.sendNextCommand();
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onConnectTimeout()
	{	 	
		try 
		{
	    	  // An established connection is never cancelled from a connect timeout.
	    	  if(DeviceConnectState.CONNECTED_SUCCESS == this.connectState)
	    	  {
			    	final String logout = "no permission to cancel device connection,state=" + this.connectState;			    
					this.dispatchEvent(this.createErrorEvent(this.address,logout,com.calrovia.ble.a.c.a.a_2.Warning_Message,null, true));
					return;
	    	  }
	    	  if(!BleManager.getInstance().isBluetoothEnabled())
			  {
				    this.dispatchEvent(this.createPacketEvent(this.address,"unhandle connection request,bluetooth status error..",com.calrovia.ble.a.c.a.a_2.Warning_Message,null, false));
				    return;
			  }	    	 
			  // After the connect is cancelled and GATT released, this uses the same five-second
			  // wait and reconnectFlag check as reconnectAfterAbnormal.
			  this.cancelConnect();
			  super.releaseGatt();
			  this.workStatus  = com.calrovia.ble.a.a_2.FREE;		    	 
			  try 
			  {
				    int sleepMills = 5000;
				    this.reconnectFlag = false;
					Thread.currentThread().sleep(sleepMills);					   
				    if(this.gatt != null && this.reconnectFlag == false)
				    DeviceSyncSession.this.handler.post(this.reconnectTask);
			  } 
	    	  catch (InterruptedException e)
			  {
			        String logout1 = "failed to reconnect device,has excception when thread sleep...";
					BleLogger2.getInstance().log(this.address, com.calrovia.ble.a.c.a.a_2.Warning_Message, false,logout1,null);
					e.printStackTrace();
				    if(this.gatt != null && this.reconnectFlag == false)
				    DeviceSyncSession.this.handler.postDelayed(this.reconnectTask,5000);				    	 
			   }
		}
		catch (Exception e) 
		{
			this.dispatchEvent(this.createErrorEvent(this.address,"faield to handle connection time out,has exception...",com.calrovia.ble.a.c.a.a_2.Warning_Message,null, false));
			e.printStackTrace();
		}	
	}
	
	 
	
	@SuppressLint("InlinedApi")
	public final void sendPacket(byte[] bytes,boolean needAck,PacketProfile profile,com.calrovia.ble.b.a.c type)
	{		 
		synchronized (this)
		{
			// Profile frames always go to the write characteristic as type 2; queueing and sending
			// happen under one lock so concurrent senders cannot interleave.
			this.enqueueCommand(bytes,GattConstants.SERVICE_UUID,GattConstants.WRITE_UUID,2,profile, type);
			this.sendNextCommand();
		}
	}
	 
	/**
	 * 更新状态
	 */
	public final void onConnectState(DeviceConnectState state)
	{
	     // The state is stored first; CONNECTED_FAILED and DISCONNECTED also mark the caller
	     // service unavailable.
	     this.updateConnectState(state); 
	     
	     if(DeviceConnectState.CONNECTED_FAILED == state || DeviceConnectState.DISCONNECTED == state)
	     {
	    	 if(this.getCallback() != null)
			 this.getCallback().onServiceStateChanged(this.address, CallerServiceState.UNAVAILABLE);	
	    	 // a sync that is still connecting gets no connect state callback
	    	 if(this.workStatus == com.calrovia.ble.a.a_2.SYNCING && (this.commandState == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS || this.commandState == com.calrovia.ble.b.d.c.CONNECT_DEVICE ))
	    	 {		    	   
	    		 return;
	    	 }
	     }	
	     // Only success, disconnect and failure reach the connect-state callback; other states are
	     // just recorded.
	     if(DeviceConnectState.CONNECTED_SUCCESS == state || DeviceConnectState.DISCONNECTED == state || DeviceConnectState.CONNECTED_FAILED == state )
		 {
			if(this.getCallback() != null)
			this.getCallback().onConnectStateChanged(this.getDeviceKey(), state,this);
		 }
	     
	}
	
	 
	@Override
	public  void handleMessage(Message msg) 
	{
		if(msg == null || msg.obj == null)
		 return;
		
		Object obj = msg.obj;				
		// 3: voltage value
		if(3  == msg.arg1  )
		{
		   // The one-shot voltage callback gets the raw bytes, flag 0 and the parsed voltage, and
		   // is cleared so a later voltage message reaches nobody.
		   byte[] values= (byte[]) obj;   
		   int voltage = ModelUtils.parseVoltage(values);
		   if (this.voltageCallback != null)
		   {
			   final int flag = 0;
			   String logout = "call back voltage value >> "+voltage+", flag="+ FlagFormatter.format(flag);
			   BleLogger2.getInstance().log(this.address, com.calrovia.ble.a.c.a.a_2.Data_Parse, true, logout, null);
			   this.voltageCallback.onPcmData(values, flag, 0, voltage);								   
			   this.voltageCallback = null;
		   }			   
		}
		// 1: data packet
		else if(1   == msg.arg1 )
		{
		   DataPacket packet = (DataPacket) obj;
		   this.dispatchDataPacket(packet);				
		}
		// 4: measurement packet
		else if(4 == msg.arg1 )
		{
			DataPacket packet = (DataPacket) obj;			
			// The profile code is hex text, e.g. "4A" parses to 74 before it maps to a profile,
			// and the payload hex is turned back into bytes for the measurement model.
			int profileCode = Integer.parseInt(packet.getProfileCode(),16);
			PacketProfile profile =  ModelUtils.toProfile(profileCode);
			byte[] bytes = (ByteUtils3.hexToBytes(packet.getPayload()));
		    PersonInfo measData = ModelUtils.buildMeasure(profile,bytes,this.deviceInfo);
		    if(this.getCallback() != null)
		    this.getCallback().onMeasurementData(this.deviceInfo, measData, profile);
		}
	}
	 
	public final void handlePushCommand(DeviceDataPacket packet)
	{
		synchronized (this)
		{
					PacketProfile profile  = packet.getProfile();					
					// The protocol, service type and profile together decide whether the device
					// may receive this command.
					boolean hasPermission  = ProtocolRegistry.isSupported(this.protocol,this.serviceType,profile);	
					if(hasPermission)
					{
						if(PacketProfile.PUSH_ANCS_MESSAGE == profile)
						{							
							// ANCS messages are queued with their bytes as given, without codec
							// encoding, and expect a call-message response.
							this.sendPacket(packet.getBytes(),true,profile,com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE);
						}
						else
						{
						     byte[] enCodePacket = this.packetCodec.encode(packet.getBytes());
						     // A config query expects a query response; every other push command
						     // expects a push-command response.
						     com.calrovia.ble.b.a.c responseType = PacketProfile.QUERY_DEVICE_CONFIG_INFO == profile ? com.calrovia.ble.b.a.c.RESPONSE_QUERY_MESSAGE : com.calrovia.ble.b.a.c.RESPONSE_PUSH_COMMAND;	
							 this.sendPacket(enCodePacket,false,profile,responseType);
						}					
					}
					else
					{
					    this.dispatchEvent(this.createMessageEvent("no permission to write push command to device with protocol ="+this.protocolType,1));
					    // A refused command reports progress code 8 for its profile to the event
					    // handler.
					    this.getEventHandler().onProfileProgress(address, profile , 8);
					}
		}
	}
	
	@Override
	public void enqueueCommand(byte[] bytes,UUID servicUuid,UUID characterUUID,int type,PacketProfile profile, com.calrovia.ble.b.a.c responseType)
	{
		synchronized (this)
		{
			// commands on the ack characteristic bypass the cache queue
			CommandQueueItem queueItem = new CommandQueueItem(bytes,servicUuid,characterUUID,type,profile,responseType);
			// A new non-ack command reaches the base queue at once only if the cache is empty; it
			// is added to commandQueue in both cases, so the cache keeps the command in flight
			// plus those waiting.
			if(!characterUUID.equals(GattConstants.ACK_UUID))
			{
				if(this.commandQueue.size() == 0)
				{
				   super.enqueueCommand(bytes,servicUuid,characterUUID,type,profile, responseType);
				}
				else
				{
					String logout = "Current command queue has task.Added command to cache queue";
					this.dispatchEvent(this.createLogEvent(this.address,logout,com.calrovia.ble.a.c.a.a_2.Warning_Message,null, false));
				}
			    this.commandQueue.add(queueItem);
			}
			else
			{
				super.enqueueCommand(bytes,servicUuid,characterUUID,type,profile, responseType);
			}			
		}
	}
	
	@SuppressLint("NewApi")
	public final void disconnectWith(DisconnectStatus status)
	{		 	 
		    super.cancelOperations();		    		   
		    this.cancelResend();
		    // A disconnect resets the retry count, so the next reconnect cycle counts from 1.
		    this.retryCount = 0;
		    if(this.getCallback() != null)
		    this.getCallback().onServiceStateChanged(this.address, CallerServiceState.UNAVAILABLE);
		    // A requested disconnect is not reported as a disconnect; every other status is.
		    if(DisconnectStatus.REQUEST !=  status)
		    {		        
		       super.notifyDisconnect(status);
		    } 
		    BleManager2.getInstance().unmarkConnecting(this.address);  
	}	
	
	@Override
	public DeviceConnectState getConnectState()
	{			
		return this.connectState;
	}

	@Override
	public int getRetryCount()
	{
		return this.retryCount;
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus()
	{
		// No upgrade status is kept for this session, so callers always get null.
		return null;
	}

	 
	 
	
}
