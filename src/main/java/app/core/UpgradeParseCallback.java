/*
 * Handles the result of parsing an upgrade file for a DeviceUpgrader. With no frames, it logs the
 * error, reports UPGRADE_FAILURE with code 2, requests a CANCEL disconnect and stops. Otherwise it
 * logs the image size and stores the frames, image size and frame count on the owner. When the
 * owner is at WRITE_IMAGE_SIZE_COMMAND, it dispatches that state again.
 */
package app.core;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;

import java.util.List;

public class UpgradeParseCallback implements FileSenderListener{

    public final DeviceUpgrader owner;

    public UpgradeParseCallback(DeviceUpgrader owner)
    {
        this.owner=owner;
    }
    @Override
    public void onParseResult(int imageSize, List frames, int frameCount, byte[] crcData, String errorMessage) {
        // The null check comes first, so a null list never reaches size().
        if(frames==null||frames.size()==0)
        {
            String message="failed to parse upgrade file,has exception >> "+errorMessage;
            BleLogger2.getInstance().log(DeviceUpgrader.getDeviceKey(owner),com.calrovia.ble.a.c.a.a_2.Program_Exception,true,message,null);
            DeviceUpgrader.dispatchUpgradeStatus(owner,DeviceUpgradeStatus.UPGRADE_FAILURE,2);
            DeviceUpgrader.dispatchDisconnect(owner,DisconnectStatus.CANCEL);
            return;
        }
        String message="success to parse upgrade file : "+imageSize;
        BleLogger2.getInstance().log(DeviceUpgrader.getDeviceKey(owner),com.calrovia.ble.a.c.a.a_2.Upgrade_Message,true,message,null);
        // The parsed data is stored before the state check, so that state's dispatch can use it.
        DeviceUpgrader.setFrames(owner,frames);
        DeviceUpgrader.setImageSize(owner, imageSize);
        DeviceUpgrader.setFrameCount(owner, frameCount);
        com.calrovia.ble.b.d.c workState=DeviceUpgrader.getCurrentState(owner);
        if(workState == com.calrovia.ble.b.d.c.WRITE_IMAGE_SIZE_COMMAND)
        {
            com.calrovia.ble.b.d.c state=DeviceUpgrader.getCurrentState(owner);
            DeviceUpgrader.dispatchWorkState(owner,state);
        }
    }
}
