/*
 * Holds one mapping from a bill to an accounting rule: the rule id, the bill entity, the mapped
 * entity, a field map from business fields to accounting fields, the bill filters and the rule
 * object. The class only stores these values, and callers fill it through setters.
 */
package kd.fi.cal.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 业务单据-核算规则映射
 */
public class CalBillRule {
    /** 核算规则私有字段 **/
    // 规则ID
    private Long ruleId;
    // 业务单据实体
    private String entity;
    // 核算规则映射业务字段
    private String calEntity;
    // 业务字段映射核算字段
    private Map<String, String> calBizFieldMap = new HashMap<>(16);
    // 业务过滤条件
    private List<QFilter> billFilters = new ArrayList<>(16);

    // 核算规则
    private DynamicObject ruleDyn = null;

    /**
     * Returns the live map, so entries a caller puts into it change this rule directly.
     */
    public Map<String, String> getCalBizFieldMap() {
        return calBizFieldMap;
    }

    /**
     * Replaces the map reference; passing null makes getCalBizFieldMap return null.
     */
    public void setCalBizFieldMap(Map<String, String> calBizFieldMap) {
        this.calBizFieldMap = calBizFieldMap;
    }

    /**
     * Returns the live list, so QFilters a caller adds become part of this rule's filters.
     */
    public List<QFilter> getBillFilters() {
        return billFilters;
    }

    public void setBillFilters(List<QFilter> billFilters) {
        this.billFilters = billFilters;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getCalEntity() {
        return calEntity;
    }

    public void setCalEntity(String calEntity) {
        this.calEntity = calEntity;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public DynamicObject getRuleDyn() {
        return ruleDyn;
    }

    /**
     * The rule object stays null until this setter is called.
     */
    public void setRuleDyn(DynamicObject rule) {
        this.ruleDyn = rule;
    }
}
