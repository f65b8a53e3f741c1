/*
 * Maps each named parameter key to a default value. Each key is a public static String field, and
 * keyDefaultValueMap pairs a key with its default value, also held as text. The static block at
 * the end fills the map once, when the class is first initialized. Java runs static initializers
 * in the order they are written, so every key field is already assigned by the time that block
 * runs. Defaults are stored as strings of several kinds: true/false, whole numbers, one decimal,
 * and mode letters or words. Readers must parse them, and a key the block never puts comes back as
 * null.
 */
package kd.fi.cal.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and no instance state. Loading the class runs the field initializers
 * top to bottom and then the static block, so the map is complete before any outside code can read
 * it.
 */
public class CalDbParamConstant {
    /**
     * Keys are the string values of the fields below, and values are default settings as text. The
     * capacity of 16 is only a starting size; the map grows as the static block adds its entries.
     * The field is neither final nor wrapped read-only, so any code can add, remove or replace
     * entries, and every later reader sees that change.
     */
    public static Map<String, String> keyDefaultValueMap = new HashMap<>(16);

    /**
     * 同步队列设置最大自动重试次数
     */
    public static String SYNC_AUTO_RETRYTIMES = "sync_auto_retrytimes";

    //参数一致性校验开关
    public static String REPAIRUNWRITEOFF = "repairunwriteoff";

    /**
     * 同步队列设置锁过期时间
     */
    public static String SYNC_REDISLOCK_EXPIRETIME = "sync_redislock_expiretime";

    /**
     * 核算组织启用新模型
     */
    public static String ACCOUNTGROUP_NEWMODEL = "enable_accountgroup_newmodel";

    /*
     * 是否启用业务核算组新模型
     */
    public static String BIZGROUP_MODEL = "enable_bizgroup_model";


    /**
     * 初始化结存明细选数据超时时间
     */
    public static String INCAL_DATASET_TIMEOUT = "incal_dataset_timeout";

    /*
     * 选择成本估算单及成本核算单据数据超时时间
     */
    public static String EXPCOST_DATASET_TIMEOUT = "expcost_dataset_timeout";

    /**
     * 提交批量大小
     */
    public static String COMMON_SPLITBATCHNUM = "common_splitbatchnum";
    /**
     * Unlike most keys here, this one is final and set from a literal, which makes it a
     * compile-time constant. The compiler copies such constants into the classes that use them, so
     * changing the text means recompiling those classes. Non-final keys are read at run time and
     * can also be reassigned.
     */
    public static final String WF_SPLIT_MAINBILL_SIZE = "wf_split_mainbill_size";


    /**
     * 核算库存排序FIFO期初和出入库平等时 入库记录是否先进先出
     */
    public static String FIFO_ZERO_APPEND_RPT = "fifo_zero_append_rpt";

    /*
     * 升级时是否自动把旧的提交状态的漏删流程日志清空
     */
    public static String SYNC_AUTO_UPGRADEDELETESUBMITBILL_TIMES = "sync_auto_upgradedeletesubmitbill_times";

    /**
     * 余额更新batchsize
     */
    public static String CAL_BALUPDATE_BATCHSIZE = "cal_balupdate_batchsize";

    //月末成本独立事务
    public static String BALUPDATE_NEWTX = "balupdate_newtx";

    /**
     * 存货核算库存模型余额更新时，存储成本账户日余额是否采用压缩的方式
     */
    public static String SAVE_BAL_RECORD = "save_bal_record";

    /**
     * The static block puts no default for this key, so keyDefaultValueMap.get(NOT_NEG_QTY)
     * returns null rather than a string.
     */
    public static String NOT_NEG_QTY = "not_neg_qty";

    //毛利率、存货跌价临界值
    public static String PRICE_FLUCT_THRESHOLD = "price_fluct_threshold";

    //存货跌价分析结果阈值
    public static String PRICE_FLUCT_COUNT = "price_fluct_count";

    // 移动平均计算领域模型，每天计算时，是否根据预分摊差异单据来倒推库存出库成本
    public static String CAL_MOVE_PRE_CAL = "cal_move_pre_cal";

    /**
     * 核算组织领域模型删除每批数量
     */
    public static String DOMAIN_DELETE_SIZE = "domain_delete_size";

    /**
     * 订阅MQ消息，是否开启多线程
     */
    public static String PROCESS_MQ_SPLIT = "process.mq.split";

    /**
     * 订阅MQ消息，多线程处理时分组字段
     */
    public static String PROCESS_MQ_SPLIT_FIELD = "process.mq.split.field";

    /**
     * 订阅MQ消息，物流出库单锁总账超时改状态
     */
    public static String PROCESS_MQ_SPLIT_SALWF = "process.mq.split.salwf";

    /**
     * 业务日期批量N天处理
     */
    public static String SPILT_BOOKDATE_SIZE = "splitbookdatesize";

    /**
     * 查询分页大小
     */
    public static String PAGE_SIZE_INT = "pagesizeint";

    /**
     * 域模型 日成本快照模型 重建时批量删除大小
     */
    public static String REBUILD_DOMAIN_SIZE = "rebuild_domain_size";

    /**
     * Its default is "20". Keys in this group use dots rather than underscores. A HashMap lookup
     * matches the whole string exactly, so callers should pass the constant rather than retype the
     * text. The next key, PROCESS_MQ_OFFSET, gets no entry in the static block, so its lookup
     * returns null.
     */
    public static String PROCESS_MQ_COUNT = "process.mq.count";
    /*
     * 处理启动时，MQ消息最多获取数量
     */
    public static String PROCESS_MQ_OFFSET = "process.mq.offset";
    /*
     * 单据是否需要随机处理顺序
     */
    public static String PROCESS_MQ_RANDOM = "process.mq.random";

    /**
     * 移动平均,计算结存时，月末库存结存日记账,结转单据记录模式
     */
    public static String MOVEADDAVCAL_CALPRT_WRITEMODEL = "moveaddaverage_calrpt_write_model";

    /**
     * Its default is "false". This is a separate key from NOT_NEG_QTY above, which has no default
     * at all.
     */
    public static String CALINTIME_CHECK_NEG_QTY = "calintime_check_neg_qty";


    //移动平均计算领域模型，领域模型更新余额时，锁尝试次数
    public static String LOCK_RETRY_TIMES = "lockretrytimes";

    // 获取核算中心、财务组织的制单参数最新制单配置表，也要区分财务组织和核算组织
    public static String GET_PRICE_INVORG_SPLIT = "get_price_invorg_split";

    /**
     * Its default is "false", put together with GET_PRICE_INVORG_SPLIT, which also defaults to
     * "false".
     */
    public static String GET_SCM_PRICE_NULL2ZERO = "get_scm_price_null2zero";


    /*
     * 成本调价，业务日期拆分大小
     */
    public static final String COSTPRICE_BOOKDATE_SPLIT_SIZE = "costprice_bookdate_split_size";

    /*
     * 成本调价单，是否自动过滤费用要素
     */
    public static final String COSTPRICE_FILTER_SUBELEMENT = "costprice_filter_subelement";

    /*
     * 成本调价单，cal_calipbentry切换参数
     */
    public static final String COSTPRICE_SCM_NEW = "costprice_scm_new";

    /*
     * 成本调价单，成本调整单分摊工单数量
     */
    public static final String COSTPRICE_SCM_SIZE = "costprice_scm_size";

    /**
     * 初始化单据是否自动审核
     */
    public static String CALINITBILL_AUTO_AUDIT = "calinitbill_auto_audit";
    /**
     * 日志不超过执行期间过滤
     */
    public static String REEXCUTE_LOG_FILTER_BOOKDATE = "reexcute_log_filter_bookdate";
    /**
     * 核算组织分批提交数量
     */
    public static String GENACTGROUP_BATCHSIZE="genactgroup_batchsize";
    /*
     * 分批按天数拆分，默认10天
     */
    public static final String GEN_GROUP_SPLIT_DAY = "gen_group_split_day";
    /*
     * 生成成本核算组单据日期，最小值传入日期，默认0
     */
    public static final String GEN_GROUP_BEFORE_DAY = "gen_group_before_day";
    /*
     * 生成成本核算组单据对比今日，默认向前60天，可调整
     */
    public static final String GEN_GROUP_START_BEFORE_DAY = "gen_group_start_before_day";
    /**
     * 核算组织提交时分批显示的条数
     */
    public static String AUTOSORT_BATCHSIZE = "autosort_batchsize";
    /**
     * 自动重排redis锁超时时间
     */
    public static String AUTOSORT_REDIS_EXPIRE_TIME = "autosort_redis_expire_time";
    /*
     * 结转负跌价、采购跌价，是否仅仅清理小数位
     */
    public static String FALLPRICE_ONLY_CLEAR_SCALE = "fallprice_only_clear_scale";

    /**
     * DAILY_SORT, NEED_AFTER_GROUP and DAILY_BAL all default to "true", put one after another in
     * the static block.
     */
    public static String DAILY_SORT = "daily_sort";

    /**
     * Its default is "true". The text "need_after_group" must match exactly when used as a map
     * key.
     */
    public static String NEED_AFTER_GROUP = "need_after_group";

    /**
     * Its default is "true", like the two keys just above it.
     */
    public static String DAILY_BAL = "daily_bal";
    
    /**
     * Its default is "true". It is stored as the text "true", not as a Boolean.
     */
    public static String VOUCHER_MODIFYTIME = "voucher_modifytime";
    
    /**
     * Its default is "false". This is a different key from SAVE_BAL_RECORD, which defaults to
     * "true"; the two are looked up independently.
     */
    public static String CAL_BAL_DATA_COMPRESSION = "cal_bal_data_compression"; 

    /**
     * 是否按照审核时间排序
     */
    public static String SETTLEACCOUNT_MODEL = "settleAccount_model";

    /**
     * Its default is "false".
     */
    public static String ENTRY_SPLIT_INTIME_CAL = "entry_split_intime_cal";

    /**
     * The key text is mixed-case, unlike most keys here. Map lookups are case-sensitive, so
     * "calinintimeremoveallerr" would miss this entry. Its default is "true".
     */
    public static String CAL_INTIME_REMOVE_ALL_ERR = "calInTimeRemoveAllErr";

    /**
     * 实时核算单据执行顺序
     */
    public static String INTIME_CAL_ORDER = "intime_cal_order";

    /**
     * 查询外部接口列表，最大允许重试次数
     */
    public static String ESTIMATE_QUERY_RETRYTIME = "estimate_query_retrytime";

    /**
     * 实时核算会话超时时间
     */
    public static String CALINTIME_TIMEOUT_MIN = "calintime_timeout_min";

    /**
     * Its default is "120", against "10" for CALINTIME_TIMEOUT_MIN. With defaults, the maximum is
     * twelve times the base value.
     */
    public static String CALINTIME_MAXTIMEOUT_MIN = "calintime_maxtimeout_min";

    /**
     * 库存结存明细打开成本项目分录
     */
    public static String BILL_SHOW_SUBELEMENTENTRY = "bill_show_subelemententry";

    //实时核算，redis超时检测的开关
    public static String REDIS_CHECK_ALIVE = "redis_check_alive";

    /**
     * 外购入库单单据保存或提交后，是否自动审核
     */
    public static String INV_SUBMIT_CAL_AUDIT = "inv_submit_cal_audit";

    /**
     * 是否独立事务
     */
    public static String ISGROUPDIFFBILL = "isgroupdiffbill";

    /**
     * 外购入库单主物料为套件时，每个组合子物料是否生成一条库存结存明细数据。默认true
     */
    public static String MATRIX_WRITE_DTLRPT = "matrix_write_dtlrpt";

    /**
     * This key is final, though it sits among non-final keys, and is put near the end of the
     * static block with "true". The order of puts does not matter, because every key field is
     * assigned before the block runs.
     */
    public static final String FALLPRICE_PERIOD_CHECK = "fallprice_period_check";

    /**
     * 库存跌价分析，期初数据采购单位存货小数位控制
     */
    public static String FALLPRICE_SCALE_CHECK = "fallprice_scale_check";

    /**
     * Its default is "10".
     */
    public static String CALINTIME_NOCALTIMES = "calintime_nocaltimes";

    /**
     * Its default is the letter "C", not a number or a flag, so readers must compare it as text.
     */
    public static String DBLOG_LEVEL = "dblog_level";

    /**
     * 运行环境提交界面数据上限
     */
    public static String DYNFORM_QUERY_MAXSIZE = "dynform_query_maxsize";

    /**
     * 是否启用主页
     */
    public static String ENABLE_HOME_PAGE = "enable_home_page";
    /**
     * 采用新的运费分摊
     */
    public static String NEW_FEESHARE = "new_feeshare";
    /**
     * 回写拆分表，回写app分摊表
     */
    public static String BACKWRITEOFFSHARE = "backwriteoffshare";
    /**
     * 采用新分摊邀请redis锁的超时时间
     */
    public static String NEW_FEESHARE_REDISLOCK_EXPIRETIME = "new_feeshare_redislock_expiretime";
    /**
     * 采用新分摊时一次分摊时拆分的个数
     */
    public static String NEW_FEESHARE_BATCHSIZE = "new_feeshare_batchsize";
    /**
     * 采用新分摊时一次成本调整时拆分的个数
     */
    public static String NEW_FEESHARE_ADJ_BATCHSIZE = "new_feeshare_adj_batchsize";
    /**
     * 是否采用数据库锁
     */
    public static String NEW_FEESHARE_USE_DBLOCK = "new_feeshare_use_dblock";

    /**
     * 运费分摊可供分摊的单据，未核销单据只显示最近数量
     */
    public static String UN_WRITEOFF_SIZE = "un_writeoff_size";
    /*
     * 成本调整费用单批次生成通知数量
     */
    public static String COST_UPDATE_NOTICE_BATCHSIZE="cost_update_notice_batchsize";
    /*
     * 成本调整费用单生成通知，提交时打开数据包大小
     */
    public static String COST_UPDATE_NOTICE_OPENDETAIL_COUNT = "cost_update_notice_opendetail_count";
    /**
     * 计算范围区分成本占比还是金额分摊
     */
    public static String CAL_LOCK_RANGE_DIV = "cal_lock_range_div";

    /**
     * 配置项：计算范围锁物料参数使用 提交排序时检查及执行排序时获取了Ip的锁，排序重排及运行计算时，已经锁了物料，导致死锁 默认false，即使用推荐配
     * 置，锁物料 方案： 如果参数true， 则走之前逻辑，获取总账Ip锁
     * 如果参数false，则不使用总账Ip锁，减少锁粒度
     */
    public static String CAL_MOVE_NOT_LOCK = "cal_move_not_lock";

    /**
     * 核算中心联查超时时间
     */
    public static String BIZFININT_REDIS_TIMEOUT = "bizfinint_redis_timeout";

    /**
     * Its default is the word "redis" rather than true/false. The setting picks among named
     * values, and comparisons against it are string comparisons.
     */
    public static String LOCK_TYPE = "lock_type";

    /**
     * 切割sql条件长度，避免过长
     */
    public static String QUERY_IN_SPRITSIZE = "query_in_spritsize";

    /** 取计算组织设置：
     * true: 同账簿同制单方式；
     * false：取凭证所属核算组织的制单方式。
     */
    public static String HAND_GROUPBILL_SETTING = "hand_groupbill_setting";

    /** 合并按钮天数分组：0：不分组。
     */
    public static String HAND_BIZGROUPBILL_SPLITDAY = "hand_bizgroupbill_splitday";

    /** 是否按组织、单据类型、单据编号分组。默认true
     */
    public static String BIZGROUPBILL_ISBYSRC = "bizgroupbill_isbysrc";

    /**
     * 核算组织切换检查期间账簿期间状态检查，默认true
     */
    public static String BALANCE_PERIOD_FILTER = "balance_period_filter";

    /**
     * 凭证同步后是否锁生成凭证的范围总账
     */
    public static String SYNC_LOCK_GROUP_BILL = "sync_lock_group_bill";

    /**
     * 分摊差异处理
     */
    public static String ALLOC_DIFF_RANGE = "alloc_diff_range";
    /*
     * 实时核算报错后进行记录是否保存原单据id及类型
     */
    public static String CAL_DEBUG_MODEL = "cal_debug_model";
    /*
     * 业务核算组映射有效期，单位：秒
     */
    public static String BIZGROUP_CACHE_TIMEOUT = "bizgroup_cache_timeout";
    /*
     * 基初和业务库存类型对应关系有效期，单位：秒
     */
    public static String STOCKTYPE_CACHE_TIMEOUT = "stocktype_cache_timeout";
    /*
     * 物料分类有效期，单位：秒
     */
    public static String MATERIAL_CATEGORY_TIMEOUT = "material_category_timeout";
    /*
     * 成本价格有效期，单位：秒
     */
    public static String COSTPRICE_CACHE_TIMEOUT = "costprice_cache_timeout";
    /**
     * 核算组织间移动平均预制，物料列表拼接最大数量
     */
    public static String MATERIAL_BATCH_SIZE = "material_batch_size";
    /*
     * 领域模型重新计算日余额子任务期初等参数批次大小，默认1000000
     */
    public static String BALUPDATE_CAL_BATCHSIZE = "balupdate_cal_batchsize";
    /*
     * 领域模型重新计算日余额子任务期初计算发起线程数，默认1线程
     */
    public static String BALUPDATE_CAL_THREADNUM = "balupdate_cal_threadnum";
    /*
     * 领域模型重新计算日余额子任务，子任务获取锁超时时间，默认5000毫秒
     */
    public static final String CAL_BAL_WAITTYPE_TIMEOUT = "cal_bal_waittype_timeout";
    /*
     * 计算范围是否锁物料
     */
    public static final String CAL_MOVE_LOCK_MAT = "cal_move_lock_mat";
    /*
     * 调出计算重写，调出是否参与收发存
     */
    public static String CALCULATEOUT_MODEL = "calculateout_model";
    /*
     * 处理领域模型成本单据成本核算组织为空问题，是否参与实时调域，而且是否动态更新
     */
    public static String UPDATE_DOMAIN_BAL = "update_domain_bal";
    /*
     * 一次性修复成本标准化数据类型
     */
    public static String REPAIR_STANDARD_MODEL = "repair_standard_model";
    /*
     * 用于成本调整辅助jsonobject及链接，过滤成本要素最大数量（默认50个费用+物料+加工费用）
     */
    public static final String COSTSUBELEMENT_FILTER_MAX_SIZE = "costsubelement_filter_max_size";
    /*
     * 完工结极json内容偏大问题，是否将价差入库存成本，默认A
     */
    public static String STDCOSTDIFF_JSON_DEALMODEL = "stdcostdiff_json_dealmodel";
    /*
     * 账簿核算组织变更共享成本核算组织，拆分批次大小
     */
    public static String CAL_ACCOUNT4FRM_SPLIT_SIZE = "cal_account4frm_split_size";
    /*
     * 账簿核算组织变更共享成本核算组织映射缓存时间
     */
    public static String CAL_ACCOUNT4FRM_CACHE_TIMEOUT = "cal_account4frm_cache_timeout";

    /*
     * 成本核算结果查询排序模式，默认A，B是按科目排序，其他按日期排序
     */
    public static String COSTRECORDLIST_ORDER_MODEL = "costrecordlist_order_model";

    /**
     * Final like FALLPRICE_PERIOD_CHECK, and put late in the static block with "false".
     */
    public static final String FALLPRICE_SPLIT_INVORG = "fallprice_split_invorg";
    
    /**
     * 自动重排优化提速版本，选择查询sql过长问题，调整动态智能表单查询条件超长批次
     */
    public static String AUTOSORT_OLD_QUERY_BATCHSIZE = "autosort_old_query_batchsize";
    /*
     * 成本核算方案（核算表方案）查询界面，是否显示费用项目及费用单价
     */
    public static String COST_SHCEME_SHOW_SUBLEMENT = "cost_shceme_show_sublement";
    /**
     * Defaults to "false", the same as COST_SHCEME_SHOW_SUBLEMENT just above it. The two keys are
     * read separately.
     */
    public static String COST_SHCEME_SHOW_COSTPRICE = "cost_shceme_show_costprice";
    
    /**
     * 结存解压缓存超时时间
     */
    public static String BALUNCOMPRESS_CACHE_TIMEOUT = "baluncompress_cache_timeout";
    /**
     * 成本计算异动表导出重构灰度部署参数，默认false使用原逻辑，true使用新逻辑，即按组织数据包导出压缩
     */
    public static String EXCECOST_EXPORT_NEW = "excecost_export_new";
    
    /**
     * 成本报表重构后调整查询触发查询程序导出，默认true使用原逻辑数据包导出，false使用新逻辑直接查询结果导出
     */
    public static String NEWREPORT_EXPORT_QUERYDATA = "newreport_export_querydata";

    //eas成本核算结果上传参数设置
    /**
     * 默认拆分每天数量
     */
    public static String EAS_SYNC_SPLIT_DAY = "eas_sync_split_day";
    /**
     * 默认批量处理量
     */
    public static String EAS_SYNC_BATCH_SIZE = "eas_sync_batch_size";
    /**
     * 是否处理分类范围，默认true
     */
    public static String EAS_SYNC_HANDLE_CATRANGE = "eas_sync_handle_catrange";

    static {
        // This block works only because it comes after every field declaration. If it were moved
        // above them, the non-final keys would still be null when put. All of those puts would
        // then land on the single null key that HashMap allows, leaving one entry, while the final
        // keys, being compile-time constants, would still work.
        keyDefaultValueMap.put(SYNC_AUTO_RETRYTIMES, "3");
        keyDefaultValueMap.put(REPAIRUNWRITEOFF, "true");
        keyDefaultValueMap.put(SYNC_REDISLOCK_EXPIRETIME, "180");
        keyDefaultValueMap.put(ACCOUNTGROUP_NEWMODEL, "false");
        keyDefaultValueMap.put(BIZGROUP_MODEL, "false");
        keyDefaultValueMap.put(INCAL_DATASET_TIMEOUT, "60");
        keyDefaultValueMap.put(EXPCOST_DATASET_TIMEOUT, "60");
        // Batch-size defaults are whole-number text: "1000" here and "500" for the next key.
        keyDefaultValueMap.put(COMMON_SPLITBATCHNUM, "1000");
        keyDefaultValueMap.put(WF_SPLIT_MAINBILL_SIZE, "500");
        keyDefaultValueMap.put(FIFO_ZERO_APPEND_RPT, "false");
        keyDefaultValueMap.put(SYNC_AUTO_UPGRADEDELETESUBMITBILL_TIMES, "0");
        keyDefaultValueMap.put(CAL_BALUPDATE_BATCHSIZE, "1000");
        keyDefaultValueMap.put(BALUPDATE_NEWTX, "false");
        keyDefaultValueMap.put(SAVE_BAL_RECORD, "true");
        keyDefaultValueMap.put(DOMAIN_DELETE_SIZE, "4999");
        keyDefaultValueMap.put(PROCESS_MQ_SPLIT, "false");
        keyDefaultValueMap.put(PROCESS_MQ_SPLIT_FIELD, "org");
        keyDefaultValueMap.put(PROCESS_MQ_SPLIT_SALWF, "false");
        keyDefaultValueMap.put(PROCESS_MQ_COUNT, "20");
        keyDefaultValueMap.put(PAGE_SIZE_INT, "100");
        // Its default is "-1", the only negative default in the map. Any parser of this value must
        // accept a leading minus sign.
        keyDefaultValueMap.put(REBUILD_DOMAIN_SIZE, "-1");
        keyDefaultValueMap.put(SPILT_BOOKDATE_SIZE, "10");
        keyDefaultValueMap.put(PROCESS_MQ_RANDOM, "false");
        // Its default is the mode letter "B". Mode keys in this block default to single letters
        // such as "A" or "B".
        keyDefaultValueMap.put(MOVEADDAVCAL_CALPRT_WRITEMODEL, "B");
        keyDefaultValueMap.put(CALINTIME_CHECK_NEG_QTY, "false");
        keyDefaultValueMap.put(LOCK_RETRY_TIMES, "3");
        keyDefaultValueMap.put(GET_PRICE_INVORG_SPLIT, "false");
        keyDefaultValueMap.put(GET_SCM_PRICE_NULL2ZERO, "false");
        // Its default is "2".
        keyDefaultValueMap.put(COSTPRICE_BOOKDATE_SPLIT_SIZE, "2");
        keyDefaultValueMap.put(COSTPRICE_FILTER_SUBELEMENT, "false");
        keyDefaultValueMap.put(COSTPRICE_SCM_NEW, "false");
        keyDefaultValueMap.put(COSTPRICE_SCM_SIZE, "500");
        keyDefaultValueMap.put(CALINITBILL_AUTO_AUDIT, "false");
        keyDefaultValueMap.put(REEXCUTE_LOG_FILTER_BOOKDATE, "false");
        // Its default is "100000", the same as NEW_FEESHARE_ADJ_BATCHSIZE, UN_WRITEOFF_SIZE and
        // AUTOSORT_OLD_QUERY_BATCHSIZE further down.
        keyDefaultValueMap.put(GENACTGROUP_BATCHSIZE, "100000");
        keyDefaultValueMap.put(GEN_GROUP_SPLIT_DAY, "10");
        // Its default is "0". This sits between "10" for GEN_GROUP_SPLIT_DAY and "60" for
        // GEN_GROUP_START_BEFORE_DAY, which match the numbers in their field comments.
        keyDefaultValueMap.put(GEN_GROUP_BEFORE_DAY, "0");
        keyDefaultValueMap.put(GEN_GROUP_START_BEFORE_DAY, "60");
        keyDefaultValueMap.put(AUTOSORT_BATCHSIZE, "300");
        keyDefaultValueMap.put(AUTOSORT_REDIS_EXPIRE_TIME, "30");
        keyDefaultValueMap.put(FALLPRICE_ONLY_CLEAR_SCALE, "false");
        keyDefaultValueMap.put(DAILY_SORT, "true");
        keyDefaultValueMap.put(NEED_AFTER_GROUP, "true");
        keyDefaultValueMap.put(DAILY_BAL, "true");
        keyDefaultValueMap.put(VOUCHER_MODIFYTIME, "true");
        keyDefaultValueMap.put(CAL_BAL_DATA_COMPRESSION, "false");
        // Its default is "A". The key text "settleAccount_model" is mixed-case, so lookups must
        // use the constant exactly.
        keyDefaultValueMap.put(SETTLEACCOUNT_MODEL, "A");
        keyDefaultValueMap.put(ENTRY_SPLIT_INTIME_CAL, "false");
        keyDefaultValueMap.put(CAL_INTIME_REMOVE_ALL_ERR, "true");
        keyDefaultValueMap.put(INTIME_CAL_ORDER, "B");
        // Its default is "100", well above the "3" used by SYNC_AUTO_RETRYTIMES and
        // LOCK_RETRY_TIMES.
        keyDefaultValueMap.put(ESTIMATE_QUERY_RETRYTIME, "100");
        keyDefaultValueMap.put(CALINTIME_TIMEOUT_MIN, "10");
        keyDefaultValueMap.put(CALINTIME_MAXTIMEOUT_MIN, "120");
        // Its default is the digit "0", not the word "false". Anything reading this value must
        // treat the text of a number.
        keyDefaultValueMap.put(BILL_SHOW_SUBELEMENTENTRY, "0");
        keyDefaultValueMap.put(REDIS_CHECK_ALIVE, "true");
        keyDefaultValueMap.put(PRICE_FLUCT_THRESHOLD, "1");
        keyDefaultValueMap.put(PRICE_FLUCT_COUNT, "1000");
        keyDefaultValueMap.put(CAL_MOVE_PRE_CAL, "false");
        keyDefaultValueMap.put(INV_SUBMIT_CAL_AUDIT, "false");
        keyDefaultValueMap.put(ISGROUPDIFFBILL, "false");
        keyDefaultValueMap.put(MATRIX_WRITE_DTLRPT, "true");
        keyDefaultValueMap.put(CALINTIME_NOCALTIMES, "10");
        // Its default is the letter "C", the same value described at the DBLOG_LEVEL field.
        keyDefaultValueMap.put(DBLOG_LEVEL, "C");
        keyDefaultValueMap.put(DYNFORM_QUERY_MAXSIZE, "1000000");
        keyDefaultValueMap.put(ENABLE_HOME_PAGE, "false");
        keyDefaultValueMap.put(NEW_FEESHARE, "true");
        keyDefaultValueMap.put(BACKWRITEOFFSHARE, "false");
        keyDefaultValueMap.put(NEW_FEESHARE_REDISLOCK_EXPIRETIME, "180");
        keyDefaultValueMap.put(NEW_FEESHARE_BATCHSIZE, "500");
        // Its default is "100000", much larger than the "500" of NEW_FEESHARE_BATCHSIZE on the
        // line before. The two sizes are separate keys.
        keyDefaultValueMap.put(NEW_FEESHARE_ADJ_BATCHSIZE, "100000");
        keyDefaultValueMap.put(NEW_FEESHARE_USE_DBLOCK, "true");
        keyDefaultValueMap.put(UN_WRITEOFF_SIZE, "100000");
        keyDefaultValueMap.put(COST_UPDATE_NOTICE_BATCHSIZE, "1000");
        keyDefaultValueMap.put(COST_UPDATE_NOTICE_OPENDETAIL_COUNT, "10000");
        keyDefaultValueMap.put(CAL_LOCK_RANGE_DIV, "true");
        keyDefaultValueMap.put(CAL_MOVE_NOT_LOCK, "false");
        // Its default is "300000", the largest number in the map. That is far from the "3600" used
        // by the cache-timeout keys below.
        keyDefaultValueMap.put(BIZFININT_REDIS_TIMEOUT, "300000");
        // Its default is the word "redis", the same value noted at the LOCK_TYPE field.
        keyDefaultValueMap.put(LOCK_TYPE, "redis");
        keyDefaultValueMap.put(QUERY_IN_SPRITSIZE, "5000");
        keyDefaultValueMap.put(HAND_GROUPBILL_SETTING, "true");
        // Its default is "0", matching the field comment's note on the 0 setting.
        keyDefaultValueMap.put(HAND_BIZGROUPBILL_SPLITDAY, "0");
        keyDefaultValueMap.put(BIZGROUPBILL_ISBYSRC, "true");
        keyDefaultValueMap.put(BALANCE_PERIOD_FILTER, "true");
        keyDefaultValueMap.put(SYNC_LOCK_GROUP_BILL, "true");
        // Its default is "0.01", the only decimal value in the map. Reading it as an integer type
        // would not accept this text.
        keyDefaultValueMap.put(ALLOC_DIFF_RANGE, "0.01");
        keyDefaultValueMap.put(CAL_DEBUG_MODEL, "false");
        keyDefaultValueMap.put(BIZGROUP_CACHE_TIMEOUT, "3600");
        keyDefaultValueMap.put(STOCKTYPE_CACHE_TIMEOUT, "3600");
        // From here on, keys are written as CalDbParamConstant.X. This names the same static
        // fields as the unqualified form, so the resulting map keys are identical.
        keyDefaultValueMap.put(CalDbParamConstant.BALUPDATE_CAL_BATCHSIZE, "1000000");
        keyDefaultValueMap.put(CalDbParamConstant.BALUPDATE_CAL_THREADNUM, "1");
        keyDefaultValueMap.put(CalDbParamConstant.MATERIAL_CATEGORY_TIMEOUT, "3600");
        keyDefaultValueMap.put(CalDbParamConstant.COSTPRICE_CACHE_TIMEOUT, "3600");
        keyDefaultValueMap.put(CalDbParamConstant.MATERIAL_BATCH_SIZE, "1000");
        // Its default is "5000", the figure the field comment gives in milliseconds.
        keyDefaultValueMap.put(CalDbParamConstant.CAL_BAL_WAITTYPE_TIMEOUT, "5000");
        keyDefaultValueMap.put(CalDbParamConstant.CAL_MOVE_LOCK_MAT, "false");
        keyDefaultValueMap.put(CalDbParamConstant.CALCULATEOUT_MODEL, "A");
        keyDefaultValueMap.put(CalDbParamConstant.UPDATE_DOMAIN_BAL, "false");
        // Its default is "1", written as a digit.
        keyDefaultValueMap.put(CalDbParamConstant.REPAIR_STANDARD_MODEL, "1");
        keyDefaultValueMap.put(CalDbParamConstant.COSTSUBELEMENT_FILTER_MAX_SIZE, "50");
        // Its default is "A". A second put of this key, later in the block, also supplies "A";
        // since HashMap keeps the last value for a key, the entry ends as "A" either way.
        keyDefaultValueMap.put(CalDbParamConstant.STDCOSTDIFF_JSON_DEALMODEL, "A");
        keyDefaultValueMap.put(CalDbParamConstant.CAL_ACCOUNT4FRM_SPLIT_SIZE, "5000");
        keyDefaultValueMap.put(CalDbParamConstant.CAL_ACCOUNT4FRM_CACHE_TIMEOUT, "3600");
        keyDefaultValueMap.put(CalDbParamConstant.COSTRECORDLIST_ORDER_MODEL, "A");
        // FALLPRICE_PERIOD_CHECK and FALLPRICE_SCALE_CHECK both default to "true".
        // FALLPRICE_SPLIT_INVORG, on the next line but one, defaults to "false".
        keyDefaultValueMap.put(CalDbParamConstant.FALLPRICE_PERIOD_CHECK, "true");
        keyDefaultValueMap.put(CalDbParamConstant.FALLPRICE_SCALE_CHECK, "true");
        keyDefaultValueMap.put(CalDbParamConstant.FALLPRICE_SPLIT_INVORG, "false");
        keyDefaultValueMap.put(CalDbParamConstant.AUTOSORT_OLD_QUERY_BATCHSIZE, "100000");
        keyDefaultValueMap.put(CalDbParamConstant.COST_SHCEME_SHOW_SUBLEMENT, "false");
        keyDefaultValueMap.put(CalDbParamConstant.COST_SHCEME_SHOW_COSTPRICE, "false");
        // This is a repeat put for a key already given "A" above. It replaces that entry with the
        // same text, so the map's size and content are unchanged.
        keyDefaultValueMap.put(CalDbParamConstant.STDCOSTDIFF_JSON_DEALMODEL, "A");
        keyDefaultValueMap.put(CalDbParamConstant.BALUNCOMPRESS_CACHE_TIMEOUT, "3600");
        keyDefaultValueMap.put(CalDbParamConstant.EXCECOST_EXPORT_NEW, "false");
        // Its default is "true", while EXCECOST_EXPORT_NEW on the line before defaults to "false".
        // Each export setting is looked up by its own key.
        keyDefaultValueMap.put(CalDbParamConstant.NEWREPORT_EXPORT_QUERYDATA, "true");
        keyDefaultValueMap.put(CalDbParamConstant.EAS_SYNC_SPLIT_DAY, "10");
        keyDefaultValueMap.put(CalDbParamConstant.EAS_SYNC_BATCH_SIZE, "100");
        // This is the last put. After the block, every key field in the class has an entry except
        // NOT_NEG_QTY and PROCESS_MQ_OFFSET.
        keyDefaultValueMap.put(CalDbParamConstant.EAS_SYNC_HANDLE_CATRANGE, "true");
    }
}
