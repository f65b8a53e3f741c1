/*
 * Gives names to the string keys of the cost-accounting module's entities, reports and settings,
 * and of the inventory, master-data and finance entities it reads. Every member is a public static
 * final String with no behaviour. Several constants share one value: CAL_CALRANGE and
 * CAL_BD_CALRANGE are both cal_bd_calrange, so either name reaches the same key. Most values start
 * with a module prefix such as cal_, bd_ or im_. A few start with t_, and the CAL_SETTING_ values
 * have no prefix at all.
 */
package kd.fi.cal.common.constant;

/**
 * Holds only compile-time constant strings, so the compiler copies each value into every class
 * that reads it. After a value changes, the classes that use it must be recompiled or they keep
 * the old string. Constants with equal values are also the same interned String object.
 */
public class CalEntityConstant {
    public static final String COSTRECORD = "cal_costrecord";//核算结果表
    /**
     * The t_ prefix sets this value apart from the cal_ keys around it, such as COSTRECORD and
     * CAL_COSTRECORDHEAD, so it is not interchangeable with either of them.
     */
    public static final String CAL_CALCOSTRECORDENTRY = "t_cal_calcostrecordentry";
    public static final String COSTDETAIL = "cal_costdetail";//作业成本详情表
    public static final String CAL_COSTRECORDHEAD = "cal_costrecordhead";//核算结果头表
    public static final String CAL_INCALBILL = "cal_incalbill";//入库核算单
    public static final String CAL_OUTCALBILL = "cal_outcalbill";//出库核算单
    public static final String CAL_CALBILL_PK = "cal_calbill_pk";//生成核算单关系表
    public static final String CAL_CALOUTRPT_DTL = "cal_caloutrpt_dtl";//出库成本表（核算结果—出库成本明细）
    /**
     * Shares its description with CAL_CALOUTRPT_DTL but holds a different key, so the two
     * constants name separate entities.
     */
    public static final String CAL_CALCULATEOUTRPT = "cal_calculateoutrpt";//出库成本表（账单成本核算审核完成所需结果表）
    public static final String CAL_CALOUTRPT_DTL_RPT = "cal_caloutrpt_dtl_rpt";//出库单金额实体
    public static final String CAL_BALANCE = "cal_balance";//库存期初余额表
    public static final String CAL_PURPRICEDIFF = "cal_purpricediff";//采购价差单
    public static final String CAL_DB_LOCK = "cal_db_lock";//数据库锁
    public static final String CAL_COSTDIFFSHARE = "cal_costdiff_share";//成本差异明细表
    public static final String CAL_BD_SELECTFIELD = "cal_bd_selectfield";//核算字段配置
    public static final String CAL_SYNCBIZBILLRECORD = "cal_syncbizbillrecord";//取价单生成记录
    public static final String CAL_COSTADJUSTBILL = "cal_costadjustbill";//成本调整单
    public static final String CAL_STDCOSTDIFFBILL = "cal_stdcostdiffbill";//标准成本差异单
    public static final String CAL_DIFFGROUPBILL = "cal_costdiffgroupbill";//成本差异汇总单
    /**
     * Paired with CAL_DIFFGROUPBILL, but the stems differ as well (diffgroupbill against
     * costdiffgroupbill), so this value cannot be built by putting t_ in front of the entity key.
     */
    public static final String CAL_DIFFGROUPBILL_TABLE = "t_cal_diffgroupbill";
    public static final String CAL_ACTIONCHAIN = "cal_actionchain";//成本核算流程感知清单
    public static final String CAL_FIELDMAPCONFIG = "cal_fieldmapconfig";//成本差异分摊规则配置
    /**
     * Holds the same value as CAL_BD_CALRANGE below, so code that uses either name refers to the
     * one key cal_bd_calrange, and equals checks between them succeed.
     */
    public static final String CAL_CALRANGE = "cal_bd_calrange";//核算范围
    public static final String CAL_QUEUESETTING = "cal_queuesetting";//队列设置
    public static final String CAL_BD_COSTACCOUNT = "cal_bd_costaccount";//成本账簿
    public static final String CAL_BD_COSTACCOUNT_TYPE = "cal_bd_costaccounttype";//成本账簿类型
    public static final String CAL_SYSCTRLENTITY = "cal_sysctrlentity";//成本核算组织参数
    public static final String CAL_BD_ACCOUNTTYPE = "cal_bd_accounttype";//余额计算账户类型
    public static final String CAL_BD_CALDIMENSION = "cal_bd_caldimension";//核算组织维度，入库核算维度，出库核算维度
    /**
     * Equal to CAL_POLICY further down; both names resolve to cal_bd_calpolicy.
     */
    public static final String CAL_BD_CALPOLICY ="cal_bd_calpolicy";
    /**
     * Same value as CAL_CALRANGE; changing only one of the two would split callers across two
     * different keys.
     */
    public static final String CAL_BD_CALRANGE ="cal_bd_calrange";
    public static final String CAL_BD_DIVIDEBASIS ="cal_bd_dividebasis";
    /**
     * Equal to CAL_BD_COSTACCOUNT, so a change to this key has to be made in both places to keep
     * callers in step.
     */
    public static final String CAL_COSTACCOUNT = "cal_bd_costaccount";//成本账簿
    public static final String CAL_POLICY ="cal_bd_calpolicy";//核算策略
    public static final String CAL_BD_MATERIALDIMENSION ="cal_bd_materialdimension";//组织，核算维度，入库/出库（核算维度）
    public static final String CAL_COSTCOMPUTRPT = "cal_costcomputerpt";//成本计算单
    public static final String CAL_CLOSEACCOUNTTABLE = "cal_closeaccounttable";//结账表
    public static final String CAL_CLOSEACCOUNT = "cal_closeaccount";//结账触发
    public static final String CAL_CLOSEACCOUNTLOG = "cal_closeaccountlog";//结账异常日志
    /**
     * Uses the bos_ prefix, as BOS_BILLTYPE does; the bd_ keys that follow form a master-data
     * group separate from the cal_ keys above.
     */
    public static final String BOS_ORG = "bos_org";//组织
    public static final String BD_WAREHOUSE = "bd_warehouse";//仓库
    public static final String BD_MATERIAL = "bd_material";//物料
    public static final String BD_MATERIALINV_INF = "bd_materialinventoryinfo";//物料库存信息
    public static final String BD_MATERIALGROUP = "bd_materialgroup";//物料分组
    public static final String BD_MATERIALGROUPSTANDARD = "bd_materialgroupstandard";//物料分组标准类别
    public static final String BD_MATERIALGROUPDETAIL = "bd_materialgroupdetail";//物料分组明细
    public static final String BD_MATERIALCATEGORY = "bd_materialcategory";//物料类别
    public static final String BD_MATERIALCALINFO = "bd_materialcalinfo";//物料核算信息
    public static final String BD_LOCATION = "bd_location";//库位
    public static final String BD_SUPPLIER = "bd_supplier";//供应商
    public static final String BD_SUPPLIERGROUPDETAIL = "bd_suppliergroupdetail";//供应商成员组别
    public static final String BD_SUPPLIERGROUP = "bd_suppliergroup";//供应商组别
    public static final String BD_CUSTOMER = "bd_customer";//客户
    public static final String BD_CUSTOMERGROUP = "bd_customergroup";//客户分组
    public static final String BD_CUSTOMERGROUPSTANDARD = "bd_customergroupstandard";//客户分组标准类别
    public static final String BD_CUSTOMERGROUPDETAIL = "bd_customergroupdetail";//客户分组明细
    public static final String BD_CURRENCY = "bd_currency";//币别常见
    public static final String BD_ACCOUNTSYS_BASE = "bd_accountingsys_base";//会计体系常见
    public static final String CAL_BILLGROUPSETTING = "cal_billgroupsetting";//暂估规则设置
    public static final String CAL_BILLGROUPRECORD = "cal_billgrouprecord";//暂估汇总单
    /**
     * Reverses the word order of CAL_BILLGROUPRECORD on the line above (groupbill against
     * billgroup), so the two record keys are easy to mix up.
     */
    public static final String CAL_GROUPBILLRECORD = "cal_groupbillrecord";//成本调整汇总单
    public static final String CAL_DEBUGLOG = "cal_debuglog";//debug日志
    public static final String CAL_SETTLEACCOUNTLOG = "cal_settleaccountlog";//成本调整--结算日志
    public static final String CAL_PERIODSETTINGLOG = "cal_periodsettinglog";//期初建账执行日志
    public static final String CAL_SETTLEACCOUNT = "cal_settleaccount";//成本调整--结算
    public static final String CAL_BALANCE_SNAPSHOOT = "cal_balance_snapshoot"; //历史库存快照表
    public static final String CAL_CALBILLRULE = "cal_calbillrule";               //成本核算流程单据
    public static final String CAL_SERVICELOG = "cal_servicelog";  //业务日志
    public static final String CAL_BUSINESSLOG = "cal_businesslog";  //业务数据log
    public static final String CAL_VOUCHER = "cal_voucher"; //成本核算凭证
    public static final String CAL_STOCKDETAILRPT = "cal_stockdetailrpt";
    /**
     * Distinct from CAL_STOCKDETAILRPT above. Several report keys below, such as
     * CAL_TRANSDTL_NEWRPT and CAL_NEW_STOCK_AGE_RPT, also end in _newrpt and sit beside an older
     * key.
     */
    public static final String CAL_STOCKDETAILRPT_NEW = "cal_stockdetailrpt_newrpt";
    /**
     * Its description matches CAL_GATHERDETAILRPT further down, but the values differ, so each
     * constant names its own report.
     */
    public static final String CAL_STOCKCOSTDETAILDAILYRPT = "cal_stockdetaildaily_rpt" ;//期末库存明细表
    public static final String CAL_STOCKCOSTDETAILRPT = "cal_stockcostdetailrpt";//出库成本明细表(原出库金额明细表)
    public static final String CAL_STOCKESTIMATEDETAIRPT = "cal_stockestimatedetairpt";//出库暂估明细表（原暂估金额明细表）
    public static final String CAL_STOCKGATHERRPT = "cal_stockgatherrpt";//库存汇总表(原暂估库存汇总表)
    /**
     * Differs in value from CAL_STOCKGATHERRPT even though the descriptions overlap, so the two
     * keys exist side by side.
     */
    public static final String CAL_NEW_STOCKGATHERRPT = "cal_stock_gather_newrpt";//期末库存汇总表(原暂估库存汇总表)
    public static final String CAL_STOCKCOSTGATHERRPT = "cal_stockcostgatherrpt";//出库成本汇总表(出库金额汇总表)
    /**
     * Carries the same description as CAL_NEW_STOCKGATHERRPT but a different value,
     * cal_stock_costgather_rpt, so the two are separate report keys.
     */
    public static final String CAL_NEW_STOCKCOSTGATHERRPT = "cal_stock_costgather_rpt";//期末库存汇总表(出库金额汇总表)
    public static final String CAL_STOCK_DIFFER_SUMRPT = "cal_stockdiffersumrpt";//出库价差汇总表
    public static final String CAL_STOCK_DIFFER_DETAILRPT ="cal_stockdifferdetailrpt";//出库价差明细表
    public static final String CAL_STOCK_AGE_RPT = "cal_stockagerpt";//库存账龄表
    public static final String CAL_DIFFANALYSISS_RPT = "cal_diffanalysis_rpt";//价差科目分析表（原月末成本差异表分析表）
    /**
     * Same description as CAL_STOCK_AGE_RPT, but the value is different and ends in _newrpt.
     */
    public static final String CAL_NEW_STOCK_AGE_RPT = "cal_stock_age_newrpt";//库存账龄表
    public static final String CAL_STOCK_TURNOVERRPT = "cal_stockturnoverrpt";//库存周转率表
    public static final String CAL_TRANSACTION_DETAILRPT = "cal_transactiondetailrpt";//收发明细表
    /**
     * The _newrpt partner of CAL_TRANSACTION_DETAILRPT on the line above; the two values have
     * different stems.
     */
    public static final String CAL_TRANSDTL_NEWRPT = "cal_transdtl_newrpt";//业务收发明细表（原收发明细表）
    /**
     * Has a counterpart, CAL_OUT_CALCULATE, further down, whose value differs only by out in place
     * of in.
     */
    public static final String CAL_IN_CALCULATE = "cal_in_calculate";
    /**
     * The ap_ prefix here and the ar_ prefix on the next line put these keys outside the cal_
     * group; apart from that prefix the two values are identical.
     */
    public static final String AP_VERIFYRECORD="ap_verifyrecord";//采购暂估单
    public static final String AR_VERIFYRECORD="ar_verifyrecord";//销售暂估单
    public static final String CAL_PURWFRECORD="cal_purwfrecord";//采购暂估工作台
    public static final String CAL_SALWFRECORD="cal_salwfrecord";//销售暂估工作台
    public static final String IM_MDC_OMWRFRECORD="im_mdc_omwrfrecord";//委外材料
    public static final String IM_OSWFRECORD="im_oswfrecord";//委外外采入库
    public static final String CAL_OMWFMANUAL = "cal_puromwfmanual";//采委未暂估工作台
    /**
     * The value, cal_outverification_adj, does not follow the constant's name, so search by the
     * value when tracing where this key is used.
     */
    public static final String CAL_OMWFADJUST = "cal_outverification_adj";//采委未暂估调整
    public static final String CAL_OMWFADJUSTRECORD = "cal_omwfadjustrecord";//采委暂估调整记录
    public static final String IM_OSMATERIALREQOUTBILL="im_osmaterialreqoutbill";//委外材料领料
    public static final String CAL_IN_EXPBILLCOST = "cal_in_expbillcost"; //入库单生成核算单算法表
    public static final String CAL_OUT_CALLOG = "cal_out_callog";  //精细化成本出库核算日志
    public static final String CAL_APPHOME = "cal_apphome";  //成本核算应用首页url配置
    public static final String CAL_FEE_SHARE = "cal_fee_share";  //费用分摊主表
    public static final String CAL_WRITEOFFTYPE = "cal_writeofftype";
    public static final String CAL_WRITEOFFSOLUTION = "cal_writeoffsolution";
    public static final String CAL_SETTING = "cal_setting"; //核算配置
    public static final String CAL_MATCHRULE = "cal_matchrule"; //匹配规则
    public static final String CAL_COSTESTIMATERECORD = "cal_costestimaterecord";  //暂估凭证生成记录表
    public static final String CAL_COSTESTIMATEBILL = "cal_costestimatebill";  //暂估单
    public static final String AP_BUSBILL = "ap_busbill";  //应付单(核算使)
    public static final String CAL_FEESHARERECORD = "cal_fee_sharerecord";  //费用分摊记录表
    /**
     * Shares its description with CAL_FEESHARERECORD above, but the value is t_cal_feerecordentry,
     * whose prefix and stem both differ from cal_fee_sharerecord.
     */
    public static final String CAL_FEERECORDENTRY = "t_cal_feerecordentry";  //费用分摊记录表
    public static final String CAL_FEESHAREDETAIL = "cal_fee_sharedetail";  //费用分摊明细表
    public static final String CAL_FEETOTALSHAREFEE = "cal_fee_totalsharefee";//费用分摊己分摊费用
    /**
     * The value is cal_excebalancesumlist and does not match the constant's name, so go by the
     * value when tracing this key.
     */
    public static final String CAL_EXCECOSTSUMBILLPLUGIN = "cal_excebalancesumlist";  //任务失败明细表
    public static final String CAL_BALANCE_COSTADJUST = "cal_balance_costadjust";  //成本调整库存期初余额表
    public static final String CAL_STOCK_ESTIMATE_SUMRPT = "cal_stockestimatesumrpt";//暂估金额明细表
    public static final String CAL_SALE_ESTIMATE_DETAIL = "cal_salesestimatedetairpt";//销售暂估明细表
    public static final String CAL_STOCK_ESTIMATE_DTL_NEW = "cal_saledetail_newrpt";//采暂销未暂金额明细（原销售暂估明细表）
    public static final String CAL_SALE_ESTIMATE_SUMRPT = "cal_salesestimatesumrpt";//销售暂估金额汇总表
    public static final String CAL_STOCK_ESTIMATE_SUMRPT_NEW = "cal_salesum_newrpt";//采暂销未暂金额汇总
    public static final String CAL_ESTIMATE_SUMRPT_NEW = "cal_stockestimate_sumrpt";//采购暂估金额汇总表
    public static final String CAL_ESTIMATE_DTL_NEW = "cal_stockestimate_dtl_rpt"; //采购暂估金额明细表

    public static final String ENTITY_PURRECEIVEBILL = "im_purreceivebill";
    public static final String ENTITY_PURINBILL = "im_purinbill";
    public static final String ENTITY_SALEOUTBILL = "im_saloutbill";

    public static final String ENTITY_PURRETURNBILL = "im_purreturnbill";//采购退货单
    /**
     * Duplicate of ENTITY_SALEOUTBILL; both names hold im_saloutbill, so comparisons against
     * either match the same key.
     */
    public static final String ENTITY_SALOUTBILL = "im_saloutbill";//销售出库单
    public static final String ENTITY_SALRETURNBILL = "im_salreturnbill";//销售退货单
    public static final String ENTITY_OTHERINBILL = "im_otherinbill";//其他入库单
    public static final String ENTITY_OTHEROUTBILL = "im_otheroutbill";//其他出库单
    public static final String ENTITY_PROINBILL = "im_proinbill";//产品入库单
    public static final String ENTITY_PRORETURNBILL = "im_proreturnbill";//产品退货单
    public static final String ENTITY_PICOUTBILL = "im_picoutbill";//盘亏单
    public static final String ENTITY_PICRETURNBILL = "im_picreturnbill";//盘盈单
    public static final String ENTITY_LOTADJUSTBILL = "im_lotadjust";//批号调整单
    public static final String ENTITY_STATUSADJUSTBILL = "im_statusadjust";//状态调整单
    public static final String ENTITY_TYPEADJUSTBILL = "im_typeadjust";//类型调整单
    public static final String ENTITY_TRANSINBILL = "im_transinbill";//调拨入库单
    public static final String ENTITY_TRANSOUTBILL = "im_transoutbill";//调拨出库单
    public static final String ENTITY_TRANSAPPLY = "im_transapply";//调拨申请单
    public static final String ENTITY_TRANSDIRBILL = "im_transdirbill";//直接调拨单
    public static final String ENTITY_PRODUCTINBILL = "im_productinbill";//生产入库单
    /**
     * The im_mdc_ keys from here on keep the im_ prefix of the other inventory bills but add an
     * mdc_ segment.
     */
    public static final String ENTITY_MFTMANUINBILL = "im_mdc_mftmanuinbill";//制造手工入库单
    public static final String ENTITY_MFTRETURNBILL = "im_mdc_mftreturnbill";//制造生产退料单
    public static final String ENTITY_MATERIALREQOUTBILL = "im_materialreqoutbill";//生产领料单
    public static final String ENTITY_MFTPROORDER = "im_mdc_mftproorder";//生产用料清单
    public static final String ENTITY_MFTRETURNORDER = "im_mdc_mftreturnorder";//退料清单
    public static final String ENTITY_MFTFEEDORDER = "im_mdc_mftfeedorder";//工单用料清单
    public static final String ENTITY_OMOUTBILL = "im_mdc_omoutbill";
    public static final String ENTITY_OMFEEDBILL = "im_mdc_omfeedbill";
    public static final String ENTITY_OMRETURNBILL = "im_mdc_omreturnbill";


    public static final String ENTITY_LOCATIONTRANSFER = "im_locationtransfer";//库位调整单
    public static final String ENTITY_ASSEMBBILL = "im_assembbill";//组装单
    public static final String ENTITY_ADJUSTBILL = "im_adjustbill";//报废单
    public static final String ENTITY_INSPECTBILL = "im_invinspectbill";//检验结果录入
    public static final String ENTITY_DISASSEMBLEBILL = "im_disassemblebill";//拆卸单
    public static final String ENTITY_OMINBILL = "im_mdc_ominbill";//委外入库
    public static final String ENTITY_OSPURINBILL = "im_ospurinbill";//委外外采入库
    /**
     * The pom_ key here and the om_ key on the next line both end in _mftorder and differ only in
     * their prefix.
     */
    public static final String ENTITY_POM_MFTORDER = "pom_mftorder";//生产订单
    public static final String ENTITY_OUTSOUCEORDER = "om_mftorder";//委外订单
    public static final String ENTITY_DIFFCALRESULT = "sca_diffcalcresult";//等级结果单
    /**
     * Same value as BD_MATERIAL above; both names identify bd_material.
     */
    public static final String ENTITY_MATERIAL = "bd_material";//物料
    /**
     * Same value as BD_WAREHOUSE above, so either name reaches bd_warehouse.
     */
    public static final String ENTITY_WAREHOUSE = "bd_warehouse";//仓库
    public static final String ENTITY_WAREHOUSEGROUP = "bd_warehousegroup";//仓库分组
    public static final String ENTITY_UNIT = "bd_measureunits";//计量单位

    public static final String AP_FINAPBILL = "ap_finapbill";//应付账单
    public static final String AR_FINARBILL = "ar_finarbill";//应收账单
    public static final String AR_REVCFMBILL = "ar_revcfmbill";//收款确认单
    public static final String BOS_BILLTYPE = "bos_billtype";//单据类型
    public static final String CAL_FEESHARE_SETTING = "cal_feeshare_setting";//费用分摊设置表
    public static final String CAL_RECENTCOST = "cal_recentcost";

    /**
     * Unlike all the other constants in this class, the CAL_SETTING_ values carry no
     * underscore-separated module prefix; they are bare words such as purbiztype.
     */
    public static final String CAL_SETTING_PURBIZTYPE="purbiztype";
    public static final String CAL_SETTING_OMINBIZTYPE="ominbiztype";
    public static final String CAL_SETTING_OPBIZTYPE="outsplitebiztype";//委外拆分单
    public static final String CAL_SETTING_INBIZTYPE="inbiztype";
    public static final String CAL_SETTING_OUTBIZTYPE="outbiztype";

    //余额计算算法
    public static final String CAL_BALANCE_CALRANGE ="cal_balance_calrange";//核算范围
    public static final String CAL_SORTRESULT ="cal_sortresult";
    public static final String CAL_INVCKACCOUNT = "cal_invckaccount";//核实库存成本账簿
    public static final String IM_CAL_PERIOD_BALANCE = "im_cal_periodbalance";//余额调整单
    public static final String CAL_INVACCOUNT_NEW = "cal_invaccount_newrpt";//核实成本账簿
    public static final String CAL_INVACCOUNT_COLS = "cal_invaccount_cols";//列表差异
    public static final String CAL_INVCKCOSTCKCAL = "cal_invckcostckcal";//核实成本中间表
    public static final String CAL_BALANCEMODEL = "cal_balancemodel";
    public static final String CAL_PURPRICEDIFFMODEL = "cal_purpricediffmodel";
    public static final String BAL_BALANCEUPDATERULE = "bal_balanceupdaterule";
    /**
     * Counterpart of CAL_IN_CALCULATE; the two values differ only in the in and out segment.
     */
    public static final String CAL_OUT_CALCULATE = "cal_out_calculate";//出库核算单高级版
    /**
     * Adds _detail to the COSTRECORD stem, in the same way that CAL_BALANCE_DETAIL two lines down
     * extends cal_balance.
     */
    public static final String CAL_COSTRECORD_DETAIL = "cal_costrecord_detail";//出库核算单-分录表
    public static final String CAL_COSTADJUST_DETAIL = "cal_costadjust_detail";//成本调整单分录表
    public static final String CAL_BALANCE_DETAIL = "cal_balance_detail";//余额表-分录表
    /**
     * CAL_COSTRECORD_SUBENTITY, CAL_COSTADJUST_SUBENTITY and CAL_BALANCE_SUBENTITY all add the
     * _subentity suffix to a cal_ stem.
     */
    public static final String CAL_COSTRECORD_SUBENTITY = "cal_costrecord_subentity";//核算结果头表-作业子实体分录
    public static final String CAD_MATCOSTINFO= "cad_matcostinfo";//物料成本信息
    public static final String CAD_SUBELEMENT_MATERIAL = "cad_subelement_material";//费用要素成本归集影响因子关联表
    public static final String CAD_ELEMENTDETAIL = "cad_elementdetail";//要素明细
    /**
     * Carries the same description as CAD_ELEMENTDETAIL above but a different value, so the two
     * are separate keys.
     */
    public static final String CAD_SUBELEMENT = "cad_subelement";//要素明细
    public static final String CAD_ELEMENT = "cad_element";//要素
    public static final String CAL_COSTADJUST_SUBENTITY = "cal_costadjust_subentity";//成本调整单作业成本子实体
    public static final String CAD_SUBELEMENTENTRY = "cad_subelemententry";//要素取价来源
    public static final String BD_EXRATETABLE = "bd_exratetable";//汇率表
    public static final String BAL_BALANCEINFO = "bal_balanceinfo";//账户类型表
    public static final String CAL_DOMAIN_BAL = "cal_domain_bal";
    public static final String BD_PROJECT = "bd_project";    //项目
    /**
     * Same value as ENTITY_UNIT; both resolve to bd_measureunits.
     */
    public static final String BD_MEASUREUNITS = "bd_measureunits";   //计量单位
    public static final String CAL_GATHERDETAILRPT = "cal_gatherdetailrpt"; //期末库存明细表
    public static final String CAL_PRICELIB = "cal_pricelib";//取价方案
    public static final String CAL_COSTPRICE = "cal_costprice";//取价策略
    public static final String CAL_PRICESCHEME = "cal_pricescheme";//固定单价
    public static final String CAL_CHANGEESTIMATE = "cal_changeestimate";//暂估价补差单
    public static final String CAL_BALANCE_RECAL = "cal_balance_recal";//库存期初余额重算表
    public static final String CAL_STDDIFF_BALANCE_RECAL= "cal_purrpricediff_recal";// 采购价差重算
    public static final String CAL_BALANCE_UPDATERECORD = "cal_balance_updaterecord";
    public static final String CAL_DATACHECK_ITEM = "cal_datacheck_item";
    public static final String CAL_DATACHECK_RESULT = "cal_datacheck_result";
    public static final String CAL_DATACHECK_TASK = "cal_datacheck_task";
    public static final String CAL_DATACHECK_PLAN = "cal_datacheck_plan";
    public static final String CAL_STOPSYNCBILLSET = "cal_stopsyncbillset";
    public static final String CAL_SYNCBIZBILLSET = "cal_syncbizbillset";
    public static final String CAL_COSTUPDATEAPPLYBILL = "cal_costupdateapplybill";
    public static final String CAL_INITCALBILL = "cal_initbill";
    public static final String BD_PERIOD = "bd_period";
    //FIFO参数配置
    public static final String CAL_BALANCE_FIFO = "cal_balance_fifo";
    public static final String CAL_BALANCE_FIFO_PERIOD = "cal_balance_fifo_period";
    //应付和应收设置
    public static final String CAL_FALLPRICE_SETTING = "cal_fallprice_setting";
    //提取暂估价格
    public static final String CAL_EXTRACT_FALLPRICE = "cal_extract_fallprice";
    //应收期初
    public static final String CAL_PRICE_REVBILL = "cal_price_revbill";
    //应付期初
    public static final String CAL_PRICE_PROVBILL = "cal_price_provbill";
    public static final String IM_INITBILL = "im_initbill";
    public static final String CAL_ACCOUNT_GROUPRECORD = "cal_account_grouprecord";
    //期初子表
    public static final String CAL_BALANCE_TABLE = "t_cal_balance";
    public static final String CAL_STANDARDCOSTDIFF_DETAIL = "cal_purpricediff_detail";
    /**
     * Its stem, purpricediff, is the same as in CAL_PURPRICEDIFF and CAL_STANDARDCOSTDIFF_DETAIL,
     * even though this constant's name says STANDARDCOSTDIFF.
     */
    public static final String CAL_STANDARDCOSTDIFF_TABLE = "t_cal_purpricediff";
    public static final String CAL_WRITEOFFGROUPSETTING = "cal_writeoffgroupsetting";
    /**
     * Carries the sch_ prefix and is distinct from CAL_TASK a few lines down, which holds
     * cal_task.
     */
    public static final String SCH_TASK = "sch_task";
    public static final String CAL_BD_COSTTYPEORG = "cal_bd_costtypeorg";
    public static final String CAL_COSTTYPE_SETTING = "cal_costtype_setting";
    public static final String CAL_BALANCE_SUBENTITY = "cal_balance_subentity";
    public static final String CAL_COSTTYPEORG_RELATION= "cal_costtypeorg_relation";
    public static final String CAL_TASK = "cal_task";
    public static final String CAL_BAL = "cal_bal";
    //成本域
    public static final String CAL_COSTDOMAINGROUP = "cal_costdomaingroup";
    public static final String CAL_COSTDOMAIN = "cal_costdomain";
    //多工厂共管
    public static final String CAL_MULTIFACTORY_SETTING = "cal_multifactory_setting";
    public static final String CAL_STANDCOST_BAL = "cal_standcost_bal";
    public static final String CAL_DBPARAM = "cal_dbparam";
    public static final String ENTITY_IM_MDC_OMCMPLINBILL = "im_mdc_omcmplinbill";//委外完工入库

    public static final String CAL_FILTER_CONFIG = "cal_filter_config";  //成本核算过滤条件配置
    public static final String CAL_BILLFILTER = "cal_billfilter";
    /**
     * Shares the cal_query_scheme stem with SCHEME_ENTITY on the next line, with _autoop appended.
     */
    public static final String CAL_QUERY_SCHEME_AUTOOP = "cal_query_scheme_autoop";
    public static final String SCHEME_ENTITY = "cal_query_scheme"; // 通用高级设置方案
    public static final String CAL_NOTCALAGE = "cal_notcalage";
    public static final String CAL_BUFFERPOOL = "cal_bufferpool";
    public static final String CAL_FAILCOSTDOMAIN = "cal_failcostdomain";
    public static final String CAL_BUFFERPOOL_RPT = "cal_bufferpool_rpt";
    public static final String CAL_GROUPDIFFBILL_SETTING = "cal_groupdiffbill_setting";// 重新生成汇总单设置页
    public static final String CAL_REGROUPDIFFBILL = "cal_regroupdiffbill";//重新生成汇总单
    public static final String CAL_DBLOG = "cal_dblog";
    public static final String CAL_FEESHAREMANUAL = "cal_feesharemanual";
    public static final String CAL_FEESHARE_NEWRECORD = "cal_feeshare_newrecord";
    public static final String CAL_SALE_FEESHARE_RECORD = "cal_sale_feeshare_record";
    public static final String CAL_BILLDOMAIN_RECAL = "cal_billdomain_recal";

    public static final String CAL_NEW_STOCKGATHEDIFFRRPT = "cal_stockdif_gather_newpt";//库存差异汇总表
    public static final String CAL_ACCPARAMSMODIFY = "cal_accparamsmodify";//账套参数修改
    public static final String CAL_ACCOUNTPARAMS = "cal_accountparams";//账套参数
    public static final String CAL_NEW_STOCKDETAILDIFFRRPT = "cal_stockdif_det_newrpt";//库存差异明细表
    public static final String IM_BIZGROUPSETTING = "im_bizgroupsetting";//业务分组设置
    public static final String IM_BGRECORD = "im_bgrecord";//业务分组记录

    public static final String SCA_MATUSECOLLECT = "sca_matusecollect";  //材料成本归集
    public static final String SCA_MATALLOC = "sca_matalloc";//材料成本归集分配单

    /**
     * Shares the matalloc stem with SCA_MATALLOC two lines up; the two values differ only in the
     * sca_ or aca_ prefix.
     */
    public static final String ACA_MATALLOC = "aca_matalloc";//标准成本归集分配单

    public static final String ACA_FINISHCOSTTRANFER = "aca_finishcosttranfer";  //完工成本结转单

    public static final String AI_DAPTRACKER="ai_daptracker";//库存业务追踪单据
    public static final String GL_VOUCHER="gl_voucher";//凭证


    //新报表
    public static final String CAL_INVENTORYBALANCE = "cal_inventorybalance";//库存余额表
    /**
     * Sits beside the older CAL_STOCK_TURNOVERRPT key, and the values differ, so they name
     * separate entities.
     */
    public static final String CAL_NEW_TURNOVER_RPT = "cal_turn_over_newrpt";
}
