/*
 * Provides the fixed default grouping dimensions and amount fields for the difference summary, and
 * combines the defaults with the dimensions of every enabled cal_groupdiffbill_setting record.
 */
package kd.fi.cal.common.helper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.util.CommonUtils;

/**
 * @Description: 差异汇总设置辅助类
 */
public class CalDiffGroupSettingHelper {

    /**
     * Appends each default dimension after a comma without checking what groupDims already holds,
     * so a dimension already present appears twice and an empty input yields a leading comma; e.g.
     * "org" gives "org,calorg,..." with the defaults in set order.
     */
    public static String AddDefaultGroupDims(String groupDims) {
        StringBuilder stringBuilder=new StringBuilder(groupDims);
        for (String defaultDim:getDefaultGroupDims()) {
            stringBuilder.append(',');
            stringBuilder.append(defaultDim);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取默认分组维度
     */
    public static Set<String> getDefaultGroupDims() {
        // A new set is built on each call, so callers may change it freely.
        Set<String> defaultGroupDimsSet = new HashSet<>(16);
        defaultGroupDimsSet.add("calorg");
        defaultGroupDimsSet.add("costaccount");
        defaultGroupDimsSet.add("period");
        defaultGroupDimsSet.add("currency");
        defaultGroupDimsSet.add("material");
        defaultGroupDimsSet.add("createtype");
        defaultGroupDimsSet.add("biztype");
        defaultGroupDimsSet.add("isupdatecost");
        defaultGroupDimsSet.add("ischargeoffed");
        defaultGroupDimsSet.add("ischargeoff");
        return defaultGroupDimsSet;
    }

    /**
     * 获取差异金额相关字段
     */
    public static Set<String> getAmountFields() {
        Set<String> amountFieldsSet = new HashSet<>(16);
        amountFieldsSet.add("adjustamt");
        amountFieldsSet.add("diff_g");
        amountFieldsSet.add("diff_h");
        amountFieldsSet.add("diff_k");
        amountFieldsSet.add("diff_p");
        amountFieldsSet.add("diff_q");
        amountFieldsSet.add("diff_r");
        amountFieldsSet.add("diff_m");
        amountFieldsSet.add("diff_s");
        amountFieldsSet.add("diff_t");
        amountFieldsSet.add("diff_c");
        return amountFieldsSet;
    }

    /**
     * 获取所有启用的分组维度
     */
    public static Set<String> getAllEnableGroupDims(){
        Set<String> groupDimsSet = new HashSet<>(16);

        groupDimsSet.addAll(getDefaultGroupDims());

        DynamicObjectCollection groupSettings = getAllEnableSetting("groupDims");
        if(groupSettings.isEmpty()){
            return groupDimsSet;
        }

        for (DynamicObject groupSetting : groupSettings){
            // Each setting's groupdims text is split on commas; empty pieces, such as the one in
            // "a,,b", are skipped, and the set drops repeats of default or earlier dimensions.
            String[] groupDims = CommonUtils.trimComma(groupSetting.getString("groupdims")).split(",");
            for(String groupDim:groupDims){
                if(!"".equals(groupDim)){
                    groupDimsSet.add(groupDim);
                }
            }
        }

        return groupDimsSet;
    }

    /**
     * 获取所有启用的差异汇总设置
     */
    public static DynamicObjectCollection getAllEnableSetting(String selectFields) {

        // Null selects a default field list covering identity, business entity, biz type, group
        // dimensions and org entry.
        if(selectFields == null){
            selectFields = "id,number,name,bizentityobject,bizentityobject.number,biztype,groupdims,orgentry.org";
        }

        return QueryServiceHelper.query("cal_groupdiffbill_setting",selectFields
                ,new QFilter("enable", "=", '1').toArray());
    }
}
