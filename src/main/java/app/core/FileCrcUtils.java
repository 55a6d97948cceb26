/*
 * Computes a file's CRC through the BLE SDK helper, passing 0xffff as its second argument.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

@Deprecated()
public class FileCrcUtils {

    public static int computeCrc(String filePath){
        return TntBleCommUtils.getInstance().tntGetFileCrc(filePath,0xffff);
    }
}
