/*
 * Sends bill ids to a remote whitelist operation through the dispatch service: "audit" after a
 * successful comparison adds them, and "unaudit" after a reverse comparison removes them.
 */
package kd.fi.cal.common.helper;

import java.util.List;

import kd.bos.servicehelper.DispatchServiceHelper;

public class WhiteListHelper {

    /**
     * 核算数据比对成功，写入白名单表
     */
    public static void writeWhiteList(String entityNumber ,List<Long> billIds){
        // A null or empty list returns early, so no remote call is made.
        if(billIds==null || billIds.isEmpty()){
            return ;
        }
        // Arguments are positional: entity number, operation, ids, then a flag that is 1 here and
        // 0 in deleteWhiteList.
        DispatchServiceHelper.invokeBizService("fi", "ai", "DapCommonOperationService", "whiteListOperation" , new Object[]{entityNumber,"audit",billIds,1});

    }

    /**
     * 核算数据反比对成功，删除白名单数据
     */
    public static void deleteWhiteList(String entityNumber ,List<Long> billIds){
        if(billIds==null || billIds.isEmpty()){
            return ;
        }
        DispatchServiceHelper.invokeBizService("fi", "ai", "DapCommonOperationService", "whiteListOperation" , new Object[]{entityNumber,"unaudit",billIds,0});
    }
}
