/*
 * Turns value-passing rule records from cal_calbillrule into CalBillRule objects. It groups them
 * by source bill number into three maps, chosen by the target bill: cal_incalbill, cal_outcalbill
 * or cal_initbill. One of the public load methods must run before the getters are read; the shared
 * fields decide where rules come from, either the given rule array (reloaded by its IDs) or a
 * query of enabled rules, optionally limited to srcBills. For each kept rule, the JSON in
 * filter_tag becomes a QFilter on the source bill, and each field-map row becomes a target-field
 * to source-path entry. Static methods separately load enabled rules for one or more bill types.
 */
package kd.fi.cal.common.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.cal.common.model.CalBillRule;

/**
 *  @Description: 处理传值规则类
 */
public class CalBillRuleHelper {

    /**
     * Source bill numbers that limit the enabled-rule query; null or empty means every enabled
     * rule is loaded.
     */
    private Set<String> srcBills;

    /**
     * Rule records supplied by the caller; when set, loading reloads these rules by ID instead of
     * querying enabled ones. It stays set across later load calls, so it then takes precedence
     * over srcBills.
     */
    private DynamicObject[] calBillRuleDycsCache;

    /*
     * 入库数据转成相应的对象包装
     */
    private Map<String,List<CalBillRule>> inCalBillRuleMap = new HashMap<>(16);

    /*
     * 出仓数据转成相应的对象包装
     */
    private Map<String,List<CalBillRule>> outCalBillRuleMap = new HashMap<>(16);

    /*
     * 期初数据转成相应的对象包装
     */
    private Map<String,List<CalBillRule>> initCalBillRuleMap = new HashMap<>(16);


    /*
     * 加载所有传值规则、或根据传值来源单据加载对应传值规则
     */
    public void loadAllRules(){
        loadCalBillRules(false);
    }

    /**
     * Keeps srcBills for the query in getCalBillRules; initial-balance rules are still skipped.
     */
    public void loadRulesByBills(Set<String> srcBills){
        this.srcBills = srcBills;
        loadCalBillRules(false);
    }

    /*
        加载指定传值规则
     */
    public void loadAllRules(DynamicObject[] calBillRuleDycs){
        this.calBillRuleDycsCache = calBillRuleDycs;
        loadCalBillRules(false);
    }

    /**
     * 包含期初数据传值
     */
    public void loadRulesWithInitBill(DynamicObject[] calBillRuleDycs){
        // The only entry point that passes true, so cal_initbill rules are kept and land in
        // initCalBillRuleMap.
        this.calBillRuleDycsCache = calBillRuleDycs;
        loadCalBillRules(true);
    }

    /**
     * 加载更新后数据
     */
    private void loadCalBillRules(boolean isNeedInitBill) {
        DynamicObject[] calBillRuleDycs = null;
        // Reloading by ID picks up the rules' stored state rather than the objects handed in, and
        // it applies neither the enable condition nor srcBills.
        if(calBillRuleDycsCache != null) {
            calBillRuleDycs = getReloadCalBillRules();
        }else{
            calBillRuleDycs = getCalBillRules();
        }

        // Each load adds to the three maps and nothing here empties them first, so a second load
        // places its rules next to those already present.
        for (DynamicObject rule : calBillRuleDycs) {
            String calBillNumber = rule.getDynamicObject("calbill").getString("number");
            DynamicObject sourceBillDyc = rule.getDynamicObject("sourcebill");

            /*过滤掉库存初始化传值*/
            if(!isNeedInitBill && "cal_initbill".equals(calBillNumber)){
                continue;
            }

            // A rule with no source bill cannot be keyed or matched to metadata, so it is dropped.
            if(sourceBillDyc == null){
                continue;
            }
            String bizBillNumber = sourceBillDyc.getString("number");
            String filter = rule.getString("filter_tag");
            List<QFilter> list = new ArrayList<>(16);

            // filter_tag holds a FilterCondition as JSON, built against the source bill's metadata
            // into one QFilter; an empty tag leaves the list empty, meaning no extra condition.
            if (StringUtils.isNotEmpty(filter)) {
                FilterCondition filterCondition = SerializationUtils.fromJsonString(filter, FilterCondition.class);

                FilterBuilder filterBuilder = new FilterBuilder(EntityMetadataCache.getDataEntityType(bizBillNumber), filterCondition);
                filterBuilder.buildFilter();
                list.add(filterBuilder.getQFilter());
            }

            Map<String, String> fieldMap = new HashMap<>(16);
            CalBillRule calBillRule =getCalBillRule(bizBillNumber,list,fieldMap,calBillNumber,rule.getLong("id"),rule);

            // A rule whose target is none of the three bills is still built but stored in no map.
            if ("cal_incalbill".equals(calBillNumber)) {
                List<CalBillRule> calBillRules = inCalBillRuleMap.computeIfAbsent(bizBillNumber, k -> new ArrayList<>(16));
                calBillRules.add(calBillRule);
            }else if ("cal_outcalbill".equals(calBillNumber)) {
                List<CalBillRule> calBillRules = outCalBillRuleMap.computeIfAbsent(bizBillNumber, k -> new ArrayList<>(16));
                calBillRules.add(calBillRule);
            }else if("cal_initbill".equals(calBillNumber)){
                List<CalBillRule> calBillRules = initCalBillRuleMap.computeIfAbsent(bizBillNumber, k -> new ArrayList<>(16));
                calBillRules.add(calBillRule);
            }

            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(bizBillNumber);
            Map<String, IDataEntityProperty> billAllFields = dataEntityType.getAllFields();
            for (DynamicObject ruleEntry : rule.getDynamicObjectCollection("fieldmap")) {
                String bizFieldName = ruleEntry.getString("sourcefield");
                if (kd.bos.dataentity.utils.StringUtils.isEmpty(bizFieldName)) {
                    continue;
                }
                String calFieldName = ruleEntry.getString("calfield");
                // Only the first segment of a dotted path is looked up, e.g. "material.number"
                // looks up "material", while the full text is kept and prefixed; fields not found
                // on the bill are skipped.
                IDataEntityProperty prop = billAllFields.get(bizFieldName.split("\\.")[0]);
                if (prop == null) {
                    continue;
                }
                IDataEntityType parentProp = prop.getParent();
                // A later row with the same target field replaces the earlier one.
                fieldMap.put(calFieldName, getFieldPath(bizFieldName, parentProp));
            }
        }
    }

    /**
     * 获取规则对应实体
     */
    private CalBillRule getCalBillRule(String bizBillNumber,List<QFilter> list,Map<String, String> fieldMap,String calBillNumber,long id,DynamicObject rule){
        CalBillRule calBillRule = new CalBillRule();
        calBillRule.setEntity(bizBillNumber);
        calBillRule.setBillFilters(list);
        calBillRule.setCalBizFieldMap(fieldMap);
        calBillRule.setCalEntity(calBillNumber);
        calBillRule.setRuleId(id);
        calBillRule.setRuleDyn(rule);
        return calBillRule;
    }

    /**
     * 获取启用的传值规则
     */
    private DynamicObject[] getCalBillRules() {
        // Returns a cached array as is, without reloading; loadCalBillRules only reaches this
        // method when no array is cached.
        if(calBillRuleDycsCache != null) {
            return  calBillRuleDycsCache;
        }
        QFilter filter = new QFilter("enable", "=", "1");
        if(srcBills != null && srcBills.size() > 0){
            filter.and("sourcebill.number", "in", srcBills);
        }

        String selects = "id,number,calbill.id,calbill.number,sourcebill.number,"
                + "fieldmap.calfield,fieldmap.sourcefield,fieldmap.isorgfield,fieldmap.orgtype,"
                + "filter,filter_tag,fieldmap.isextendfield";

        return BusinessDataServiceHelper.load("cal_calbillrule" , selects,filter.toArray());
    }

    /**
     * 按缓存规则的ID重新加载传值规则
     */
    private DynamicObject[] getReloadCalBillRules() {
        Set<Long> ruleIdSet = new HashSet<>(16);
        for (DynamicObject calBillRule : calBillRuleDycsCache) {
            ruleIdSet.add(calBillRule.getLong("id"));
        }

        QFilter filter = new QFilter("id", "in", ruleIdSet);

        String selects = "id,number,calbill.id,calbill.number,sourcebill.number,"
                + "fieldmap.calfield,fieldmap.sourcefield,fieldmap.isorgfield,fieldmap.orgtype,"
                + "filter,filter_tag,fieldmap.isextendfield";

        return BusinessDataServiceHelper.load("cal_calbillrule" , selects,filter.toArray());
    }

    public static Collection<DynamicObject> getCalBillRules(String billType) {
        QFilter filter = new QFilter("sourcebill.number", "=", billType);
        filter.and(new QFilter("enable", "=", "1"));
        DynamicObject[] billRules = BusinessDataServiceHelper.load("cal_calbillrule","filter_tag", filter.toArray());
        // Null entries are dropped, and the result is a set, so load order is not kept.
        Set<DynamicObject> billRuleSet = new HashSet<>(billRules.length);
        for (DynamicObject rule :billRules){
            if(rule!=null){
                billRuleSet.add(rule);
            }
        }
        return  billRuleSet;
    }

    /**
     * Same lookup as the single-type method, but it also loads the fieldmap calfield and
     * sourcefield columns.
     */
    public static Collection<DynamicObject> getCalBillRulesWithFieldMap(String billType) {
        QFilter filter = new QFilter("sourcebill.number", "=", billType);
        filter.and(new QFilter("enable", "=", "1"));
        DynamicObject[] billRules = BusinessDataServiceHelper.load("cal_calbillrule","filter_tag,fieldmap.calfield,fieldmap.sourcefield", filter.toArray());
        Set<DynamicObject> billRuleSet = new HashSet<>(billRules.length);
        for (DynamicObject rule :billRules){
            if(rule!=null){
                billRuleSet.add(rule);
            }
        }
        return  billRuleSet;
    }

    /**
     * Groups enabled rules by source bill number; a bill type with no enabled rule gets no key, so
     * callers must handle a missing entry.
     */
    public static Map<String,Set<DynamicObject>> getCalBillRules(Set<String> billTypes) {
        QFilter filter = new QFilter("sourcebill.number", "in", billTypes);
        filter.and(new QFilter("enable", "=", "1"));
        DynamicObject[] billRules = BusinessDataServiceHelper.load("cal_calbillrule","filter_tag,sourcebill.number", filter.toArray());
        Map<String,Set<DynamicObject>> billRuleMap = new HashMap<>();
        for (DynamicObject rule :billRules){
            if(rule!=null){
                String billTypeNumber =  rule.getString("sourcebill.number");
                Set<DynamicObject> billRuleSet = billRuleMap.get(billTypeNumber);
                if(billRuleSet == null){
                    billRuleSet = new HashSet<>(16);
                    billRuleSet.add(rule);
                }else{
                    billRuleSet.add(rule);
                }
                billRuleMap.put(billTypeNumber,billRuleSet);

            }
        }
        return  billRuleMap;
    }


    /**
     * Walks up the entity tree while the parent is an entry, prefixing each entry name. For
     * example, field material on entry billentry whose parent is the main entity gives
     * billentry.material; on a subentry under billentry it gives billentry.subentry.material.
     */
    private String getFieldPath(String field, IDataEntityType parentProp) {
        if (parentProp instanceof EntryType) {
            field = parentProp.getName() + "." + field;
            return getFieldPath(field, parentProp.getParent());
        }
        return field;
    }

    /**
     * Returns the live map, so changes made by the caller alter this helper's state.
     */
    public Map<String, List<CalBillRule>> getInCalBillRuleMap() {
        return inCalBillRuleMap;
    }

    public Map<String, List<CalBillRule>> getOutCalBillRuleMap() {
        return outCalBillRuleMap;
    }

    public  Map<String, List<CalBillRule>> getInitCalBillRuleMap(){
        return initCalBillRuleMap;
    }
}
