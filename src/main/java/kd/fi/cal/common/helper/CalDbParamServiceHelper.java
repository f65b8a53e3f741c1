/*
 * Reads and writes cal_dbparam settings, each stored as a key, an optional org and a string value.
 * getString is the core: it checks a ThreadCache entry for the key, or key plus org id, then loads
 * from the entity cache, and creates and saves a row with the configured default when none exists.
 * The typed getters parse its result and return null for an empty value. updateParam saves a new
 * value for an existing row and removes the matching ThreadCache entry, so the next read reloads.
 * getKeyOrgValueMap loads every org row of one key at once into a key-plus-org map, cached under
 * its own key.
 */
package kd.fi.cal.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.cal.common.constant.CalDbParamConstant;

/**
 * 核算系统参数 ServiceHelper
 */
public class CalDbParamServiceHelper {

    private static final String KEY_NAME = "key";
    private static final String VALUE_NAME = "value";
    private static final String ORG_NAME = "org";

    private final static String BATCH_CACHE = "batch_cache";

    public static Map<String,String> getKeyOrgValueMap(String key){
        QFilter keyFilter = new QFilter(KEY_NAME, "=", key);
        // The suffix keeps this batch map apart from single values cached under the key or key
        // plus org id.
        String batchCacheKey = key + BATCH_CACHE;
        Map<String,String> keyOrgValueMap = (Map<String,String>)ThreadCache.get(batchCacheKey);
        if(keyOrgValueMap == null){
            keyOrgValueMap = new HashMap<>(16);
            Map<Object, DynamicObject> cacheParamDycs = BusinessDataServiceHelper.loadFromCache("cal_dbparam", keyFilter.toArray());
            DynamicObject[] paramDycs = cacheParamDycs.values().toArray(new DynamicObject[0]);
            for (DynamicObject paramDyc : paramDycs) {
                String keyStr = paramDyc.getString(KEY_NAME);
                String valueStr = paramDyc.getString(VALUE_NAME);
                Long orgId= paramDyc.getLong("org_id");
                // Map keys are the key followed by the org id, e.g. key k with org 100 gives k100,
                // the same form getString uses for its cache key.
                keyOrgValueMap.put(keyStr + orgId,valueStr);
            }
            ThreadCache.put(batchCacheKey,keyOrgValueMap);
        }

        return keyOrgValueMap;
    }

    /**
     * @param key 参数key
     * @param orgId 组织id
     * 获取参数值，优先取线程缓存；
     * 参数不存在时按默认值新建并保存，返回默认值
     */
    public static String getString(String key, String orgId){
        String paramValue = null;
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("cal_dbparam");
        List<QFilter> filters = new ArrayList<>(16);
        QFilter keyFilter = new QFilter(KEY_NAME, "=", key);
        filters.add(keyFilter);
        String cacheKey = key;
        // With no org id, only the key filters the query and the cache key is the bare key; with
        // org id 100 the cache key becomes key100.
        if(StringUtils.isNotEmpty(orgId)) {
            Long orgIdLong = Long.valueOf(orgId);
            QFilter orgIdFilter = new QFilter(ORG_NAME, "=", orgIdLong);
            filters.add(orgIdFilter);
            cacheKey = cacheKey + orgId;
        }
        paramValue = (String) ThreadCache.get(cacheKey);
        if(paramValue == null){
            Map<Object, DynamicObject> cacheParamDycs = BusinessDataServiceHelper.loadFromCache("cal_dbparam", filters.toArray(new QFilter[0]));
            DynamicObject[] paramDycs = cacheParamDycs.values().toArray(new DynamicObject[0]);
            // When no row is stored, a new one is saved with the default from CalDbParamConstant
            // for this key, and that default is returned.
            if(paramDycs.length < 1) {
                DynamicObject newParamDyc = new DynamicObject(entityType);
                String defaultValue = CalDbParamConstant.keyDefaultValueMap.get(key);
                newParamDyc.set(KEY_NAME, key);
                newParamDyc.set(ORG_NAME, orgId);
                newParamDyc.set(VALUE_NAME, defaultValue);
                paramValue = defaultValue;
                SaveServiceHelper.save(new DynamicObject[]{newParamDyc});
            } else {
                paramValue = paramDycs[0].getString(VALUE_NAME);
            }
            // A null value is not cached, so later calls query again.
            if (paramValue != null)
                ThreadCache.put(cacheKey, paramValue);
        }
        return paramValue;
    }

    public static Integer getInteger(String key){
        return getInteger(key, null);
    }

    public static Integer getInteger(String key, String orgId){
        String param = getString(key, orgId);
        if(StringUtils.isEmpty(param))
            return null;
        // A non-numeric value throws NumberFormatException.
        return Integer.valueOf(param);
    }

    public static Long getLong(String key){
        return getLong(key, null);
    }

    public static Long getLong(String key, String orgId){
        String param = getString(key, orgId);
        if(StringUtils.isEmpty(param))
            return null;

        return Long.valueOf(param);
    }

    public static BigDecimal getBigDecimal(String key) {
        return getBigDecimal(key, null);
    }

    public static BigDecimal getBigDecimal(String key, String orgId) {
        String param = getString(key, orgId);
        if(StringUtils.isEmpty(param))
            return null;
        return new BigDecimal(param);
    }

    public static Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    public static Boolean getBoolean(String key, String orgId) {
        String param = getString(key, orgId);
        if(StringUtils.isEmpty(param))
            return null;
        // Any text other than true, ignoring case, gives false.
        return Boolean.valueOf(param);
    }

    /**
     * key值不存在，则不更新
     */
    public static void updateParam(String key, String value, Long orgId) {
        List<QFilter> filters = new ArrayList<>(16);
        QFilter keyFilter = new QFilter(KEY_NAME, "=", key);
        filters.add(keyFilter);
        // A null or zero org means the key-only row, matching how getString builds its filter and
        // cache key.
        if(orgId != null && !orgId.equals(0L)){
            QFilter orgIdFilter = new QFilter(ORG_NAME, "=", orgId);
            filters.add(orgIdFilter);
        }

        DynamicObject paramDyc = BusinessDataServiceHelper.loadSingle("cal_dbparam", filters.toArray(new QFilter[0]));

        // If no row matches, nothing is saved and no row is created.
        if (paramDyc != null) {
            paramDyc.set(VALUE_NAME, value);
            SaveServiceHelper.save(new DynamicObject[]{paramDyc});
        }

        String cacheKey = key;
        if(orgId != null && !orgId.equals(0L)) {
            cacheKey = cacheKey + orgId;
        }
        // The entry is removed even when no row was found, so the next getString reads the stored
        // state.
        ThreadCache.remove(cacheKey);
    }
}
