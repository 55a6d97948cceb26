/*
 * Declares what a card application service offers: selecting an application and sending raw
 * commands, reading card number, version, status, records and data, recharging, creating orders,
 * registering users and paging through business orders. Eight of the fifteen methods take an
 * EnumCardAppType to pick the card application they act on. Every method declares
 * BusinessException, so callers must handle that checked exception on each call.
 */
package app.core;

import cn.com.fmsh.tsm.business.bean.BusinessOrder;
import cn.com.fmsh.tsm.business.bean.CardAppRecord;
import cn.com.fmsh.tsm.business.bean.UserInfo;
import cn.com.fmsh.tsm.business.enums.EnumBusinessOrderType;
import cn.com.fmsh.tsm.business.enums.EnumCardAppType;
import cn.com.fmsh.tsm.business.enums.EnumOrderStatus;
import cn.com.fmsh.tsm.business.exception.BusinessException;

import java.util.List;

/**
 * 卡服务接口
 */
public interface CardAppService {
    int compareSignature(byte[] first, byte[] second) throws BusinessException;

    int getRecordCount() throws BusinessException;

    CardResponse selectApp(byte[] data) throws BusinessException;

    String getCardNumber(byte[] data) throws BusinessException;

    String getAppVersion(EnumCardAppType cardAppType) throws BusinessException;

    List<CardAppRecord> getRecords(EnumCardAppType cardAppType) throws BusinessException;

    /**
     * Returns a boxed Integer rather than int, so an implementation may return null and callers
     * that unbox it should check first.
     */
    Integer getAppCount(EnumCardAppType cardAppType) throws BusinessException;

    byte[] getAppData(EnumCardAppType cardAppType) throws BusinessException;

    CardResponse sendCommand(byte[] data, EnumCardAppType cardAppType, byte[] extra) throws BusinessException;

    boolean verifyKey(byte[] first, byte[] second) throws BusinessException;

    CardOrder createOrder(String first, String second) throws BusinessException;

    String getAppStatus(EnumCardAppType cardAppType) throws BusinessException;

    int registerUser(UserInfo userInfo) throws BusinessException;

    CardResponse recharge(int amount, int type, byte[] data, EnumCardAppType cardAppType) throws BusinessException;

    List<BusinessOrder> queryOrders(int offset, int limit, EnumCardAppType cardAppType, EnumBusinessOrderType orderType, List<EnumOrderStatus> statuses, byte[] data) throws BusinessException;
}
