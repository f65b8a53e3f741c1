/*
 * Writes one feature-monitoring record as a JSON line at info level, tagged with a fixed keyword
 * and carrying the feature number, count, time, form id and a nested object of extra variables.
 */
package kd.fi.cal.common.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 收集一些信息 目前打印特性信息
 */
public class CalCollectInfoHelper {

    private static final Log log = LogFactory.getLog(CalCollectInfoHelper.class);
    public static void writeCollectInfo(Log logger
            ,String featureNumber, int count
            ,Long time,String formid,Map<String,String> var){
        JSONObject jsonObject=new JSONObject();
        String keyword = "POA-FEATURE-MONITOR";
        jsonObject.put("keyword",keyword);
        jsonObject.put("featureNumber",featureNumber);
        jsonObject.put("count",count);
        jsonObject.put("time:",time);
        jsonObject.put("formid",formid);
        JSONObject varObject=new JSONObject();
        // var must not be null, because its entries are copied one by one.
        for (Map.Entry<String, String> entry : var.entrySet()) {
            varObject.put(entry.getKey(),entry.getValue());
        }
        jsonObject.put("var",varObject);
        // Falls back to this class's own logger when none is given.
        if(logger == null){
            log.info(jsonObject.toJSONString());
        }else{
            logger.info(jsonObject.toJSONString());
        }
    }
}
