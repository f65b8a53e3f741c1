/*
 * Looks up which material category each material belongs to for each accounting org and owner by
 * calling the bd MaterialCategoryService, and keeps the results in Algo dataset caches that expire
 * after a set time. The category constructor asks the service for org to category to materials,
 * and the material-id constructor asks for org to material to category. Both first build the
 * org-keyed parameter map with getParamMap, which also fills the cal org, owner and
 * owner-to-cal-org fields, and then run queryCategory. Only cache ids are kept in fields, so the
 * getters rebuild their maps from the cache and rerun queryCategory once if a read fails. close
 * removes the caches, so call it after the last getter.
 */
package kd.fi.cal.common.helper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.Algo;
import kd.bos.algo.CacheHint;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.datatype.DateType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.cal.common.constant.CalDbParamConstant;

public class MaterialCategoryHelper implements Serializable {

    private static final Log logger = LogFactory.getLog(MaterialCategoryHelper.class);
    private static final long serialVersionUID = -6742004376648861252L;
    /**
     * Set only in category mode; getOrg2Material2CategoryMap inverts the data behind this id when
     * no material-to-category cache exists.
     */
    private String cache_org2Category2MaterialidMap_id; //核算组织-物料分类-物料列表(缓存数据ID)
    /**
     * Set only in material-id mode, and only when the parameter map is not empty; otherwise it
     * stays null and the getters fall back or return null.
     */
    private String cache_org2Material2CategoryMap_id;   //核算组织-物料-物料分类(缓存数据ID)
    /**
     * Holds only the cal orgs of the cost accounts, not the cal orgs reached through explicit
     * owners; it drives the rows in cal org mode of getMaterialCategoryDataSet.
     */
    private Set<Long> calorgIds = new HashSet<>(16);
    private Set<Long> ownerIds = new HashSet<>(16);
    /**
     * getParamMap gives every owner in ownerIds an entry here, so the owner loop in
     * getMaterialCategoryDataSet always finds a set.
     */
    private Map<Long/*owner*/, Set<Long>/*calorgIds*/> owner2calOrgIdMap = new HashMap<>(16);

    /**
     * Points to the flat set of material ids the last query returned; getMaterialIds reads it, and
     * each of its ids gives rows in getMaterialCategoryDataSet.
     */
    private String cache_materialIds_id;

    /**
     * Non-null only after the category constructor; queryCategory uses this to choose the category
     * branch.
     */
    private Map<Long, Set<Long>> params_orgmaterialcategory;//构造参数
    /**
     * Non-null only after the material-id constructor; queryCategory also requires it to be
     * non-empty before calling the service.
     */
    private Map<Long, Set<Long>> params_orgmaterial;//构造参数

    /*
        根据成本账户、货主、物料构造
     */
    public static MaterialCategoryHelper getMaterialCategoryHelperByMat(Set<Long> costAccountIds,
                                                                        Set<Long> ownerIds, Set<Long> matIds) {
        // The accounts are loaded with only the calorg field besides id, and getParamMap needs
        // nothing else from them.
        DynamicObjectCollection costAccounts = getAcctDycs(costAccountIds);
        DynamicObjectCollection owners = getOwnerDycs(ownerIds);
        // A Set argument picks the material-id constructor, so the helper works in
        // material-to-category mode.
        return new MaterialCategoryHelper(costAccounts, owners, matIds);
    }

    /*
        根据成本账户、货主、物料分类构造
     */
    public static MaterialCategoryHelper getMaterialCategoryHelperByMatCat(Set<Long> costAccountIds,
                                        Set<Long> ownerIds, Set<Long> mulMatCategoryIds) {
        DynamicObjectCollection costAccounts = getAcctDycs(costAccountIds);
        DynamicObjectCollection owners = getOwnerDycs(ownerIds);
        DynamicObjectCollection mulMaterialCategory = getMatCatDycs(mulMatCategoryIds);
        // A collection argument picks the category constructor, so the helper works in
        // category-to-materials mode.
        return new MaterialCategoryHelper(costAccounts, owners,
                mulMaterialCategory);
    }

    /**
     * 通过物料分类Ids获取物料分类动态域集合
     * @param mulMatCategoryIds 物料分类Ids
     * @return  物料分类动态域集合
     */
    private static DynamicObjectCollection getMatCatDycs(Set<Long> mulMatCategoryIds) {
        DynamicObjectCollection mulMaterialCategory = new DynamicObjectCollection();
        DynamicObject[] mulMatCatDycs = {};
        // A null or empty id set skips the query and returns an empty collection; the category
        // constructor then leaves categoryIds null.
        if(mulMatCategoryIds != null && mulMatCategoryIds.size() > 0){
            QFilter matCatIdsF = new QFilter("id", "in", mulMatCategoryIds);
            mulMatCatDycs = BusinessDataServiceHelper.load("bd_materialcategory", "id",
                    matCatIdsF.toArray());
        }
        mulMaterialCategory.addAll(Arrays.asList(mulMatCatDycs));
        return mulMaterialCategory;
    }

    /**
     * 通过货主Ids获取货主动态域集合
     * @param ownerIds  货主Ids
     * @return  货主动态域集合
     */
    private static DynamicObjectCollection getOwnerDycs(Set<Long> ownerIds) {
        DynamicObjectCollection owners = new DynamicObjectCollection();
        DynamicObject[] ownerDycs = {};
        if(ownerIds != null && ownerIds.size() > 0){
            QFilter ownerIdsF = new QFilter("id", "in", ownerIds);
            ownerDycs = BusinessDataServiceHelper.load("bos_org", "id",
                    ownerIdsF.toArray());
        }
        owners.addAll(Arrays.asList(ownerDycs));
        return owners;
    }

    /**
     * 通过成本账簿id集合获取成本账簿动态域集合
     * @param costAccountIds 成本账簿id集合
     * @return  成本账簿动态域集合
     */
    private static DynamicObjectCollection getAcctDycs(Set<Long> costAccountIds) {
        DynamicObject[] acctDycs = {};
        if (costAccountIds != null && costAccountIds.size() > 0) {
            QFilter acctIdsF = new QFilter("id", "in", costAccountIds);
            // The calorg reference is all getParamMap reads from each account, apart from its id.
            acctDycs = BusinessDataServiceHelper.load("cal_bd_costaccount", "calorg",
                    acctIdsF.toArray());
        }
        DynamicObjectCollection costAccounts = new DynamicObjectCollection();
        costAccounts.addAll(Arrays.asList(acctDycs));
        return costAccounts;
    }

    /*
        如需查询物料分类，则物料分类为查询条件
     */
    public MaterialCategoryHelper(DynamicObjectCollection costAccounts, DynamicObjectCollection owners,DynamicObjectCollection mulMaterialCategory) {
        Set<Long> categoryIds = null;
        // With no categories, categoryIds stays null, and that null becomes the value for every
        // org key in the parameter map.
        if(mulMaterialCategory != null && mulMaterialCategory.size() > 0){
            categoryIds = new HashSet<>(16);
            for(DynamicObject dynamicObject : mulMaterialCategory){
                categoryIds.add(dynamicObject.getLong("id"));
            }
        }
        this.params_orgmaterialcategory = this.getParamMap(costAccounts, owners,categoryIds);
        this.queryCategory();
    }

    private void queryCategory() {
        if (this.params_orgmaterialcategory != null) {
            // The service result is cached as calorg, category and material rows, then flattened
            // into one material id set that is cached separately.
            Map<Long, Map<Long, Set<Long>>> org2Category2MaterialidMap
                    = (Map<Long, Map<Long, Set<Long>>>) DispatchServiceHelper.invokeBizService("bd", "bd", "MaterialCategoryService", "getMaterialByOrgAndMaterialCategory", new Object[]{this.params_orgmaterialcategory});
            //缓存数据
            this.cache_org2Category2MaterialidMap_id = this.create_org2Category2Material_CacheDataSet(org2Category2MaterialidMap);
            Set<Long> materialids = new HashSet<>(16);
            for(Map<Long,Set<Long>> map : org2Category2MaterialidMap.values()){
                for(Set<Long> value : map.values()){
                    materialids.addAll(value);
                }
            }
            this.cache_materialIds_id = this.create_materialidCacheDataSet(materialids);

        }
        // An empty parameter map skips the service call, which leaves both cache ids for this mode
        // null.
        if (this.params_orgmaterial != null && !this.params_orgmaterial.isEmpty()) {
            Map<Long, Map<Long, Long>> org2Material2CategoryMap
                    = (Map<Long, Map<Long, Long>>) DispatchServiceHelper.invokeBizService("bd", "bd", "MaterialCategoryService", "getMaterialCategoryByOrgAndMaterial", new Object[]{this.params_orgmaterial});
            //缓存数据
            this.cache_org2Material2CategoryMap_id = this.create_org2Material2Category_CacheDataSet(org2Material2CategoryMap);

            Set<Long> materialids = new HashSet<>(16);
            for(Map<Long,Long> map : org2Material2CategoryMap.values()){
                materialids.addAll(map.keySet());
            }
            // Each constructor sets only one parameter map, so only one branch writes
            // cache_materialIds_id.
            this.cache_materialIds_id = this.create_materialidCacheDataSet(materialids);
        }
    }

    /**
     * Builds one parameter map keyed by the cost-account cal orgs, the owners and the cal orgs of
     * explicitly given owners, each mapped to the same id set. An owner id equal to a cal org id
     * shares one key. As a side effect, it fills calorgIds, ownerIds and owner2calOrgIdMap.
     */
    private Map<Long, Set<Long>> getParamMap(DynamicObjectCollection costAccounts, DynamicObjectCollection owners,Set<Long> categoryOrMatIds) {
        Map<Long, Set<Long>> params = new HashMap<>(16);
        for (DynamicObject costAccount : costAccounts) {
            // Each cost account's cal org becomes a key, and duplicate accounts share one entry.
            Long calOrgid = costAccount.getDynamicObject("calorg").getLong("id");
            this.calorgIds.add(calOrgid);
            params.put(calOrgid,categoryOrMatIds);
        }

        // With no owners given, the owners come from each cost account's accounting system and are
        // linked to that account's cal org, so an owner shared by two accounts collects both cal
        // orgs.
        if (owners == null || owners.size() == 0) {
            for (DynamicObject costAccount : costAccounts) {
                for (Long id : AccountingSysHelper.getOwners(costAccount.getLong("id"))) {
                    this.ownerIds.add(id);
                    Set<Long> orgids = this.owner2calOrgIdMap.computeIfAbsent(id, k -> new HashSet<>(16));
                    orgids.add(costAccount.getDynamicObject("calorg").getLong("id"));
                    params.put(id,categoryOrMatIds);
                }
            }
        }else{
            for (DynamicObject dynamicObject : owners) {
                // A row that has an fbasedataid property is replaced by the object under it, so
                // wrapped entries and plain org objects both yield an owner id.
                if (dynamicObject.getDataEntityType().getProperties().containsKey("fbasedataid")) {
                    dynamicObject = dynamicObject.getDynamicObject("fbasedataid");
                }
                long ownerid = dynamicObject.getLong("id");
                this.ownerIds.add(ownerid);
                params.put(ownerid,categoryOrMatIds);

                Long[] calorgid = AccountingSysHelper.getCalOrgIds(ownerid);// 货主对应多个核算组织
                // Its cal orgs are queried too, as the category falls back to them.
                for (Long id : calorgid) {
                    params.put(id, categoryOrMatIds);
                }
                // put replaces rather than merges, so a repeated owner keeps only its last cal org
                // list; these cal orgs are not added to calorgIds.
                this.owner2calOrgIdMap.put(ownerid,new HashSet<>(Arrays.asList(calorgid)));
            }
        }
        return params;
    }

    /*
        按物料ID查询物料分类
     */
    public MaterialCategoryHelper(DynamicObjectCollection costAccounts, DynamicObjectCollection owners,Set<Long> materialIdContainer) {
        this.params_orgmaterial = this.getParamMap(costAccounts, owners,materialIdContainer);
        this.queryCategory();
    }

    public DataSet getMaterialCategoryDataSet(boolean onlyCalOrg) {
        Map<Long, Map<Long, Long>> org2Material2CategoryMap = null;
        // In category mode this id is empty, and the map is built further down by inverting the
        // category cache.
        if(!StringUtils.isEmpty(this.cache_org2Material2CategoryMap_id)){
            try{
                DataSet org2Material2CategoryMapDataSet = Algo.getCacheDataSet(this.cache_org2Material2CategoryMap_id).toDataSet(Algo.create(this.getClass().getName()), false);
                org2Material2CategoryMap = this.create_org2Material2CategoryMap(org2Material2CategoryMapDataSet);

            }catch(Exception e){
                // A failed read, for example after the cache has expired, reruns the service
                // query, which renews the cache ids, and then reads again. The error is logged
                // only if the second read succeeds; otherwise the exception propagates.
                queryCategory();
                DataSet org2Material2CategoryMapDataSet = Algo.getCacheDataSet(this.cache_org2Material2CategoryMap_id).toDataSet(Algo.create(this.getClass().getName()), false);
                org2Material2CategoryMap = this.create_org2Material2CategoryMap(org2Material2CategoryMapDataSet);
                WriteLogHelper.writeErrorLog(logger,"MaterialCategoryHelper-getMaterialCategoryDataSet", e);

            }

        }
        if(org2Material2CategoryMap == null){
            org2Material2CategoryMap = this.getOrg2Material2CategoryMap();
        }
        RowMeta rowMeta = new RowMeta(new Field[]{
                new Field("calorg", DateType.LongType),
                new Field("owner", DateType.LongType),
                new Field("material", DateType.LongType),
                new Field("materialcategory", DateType.LongType)
        });
        DataSetBuilder materialCategoryBuilder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
        // Rows are produced for every material id, whether or not a category was found, so a
        // missing category appears as a null in the row.
        for (Long materialid : this.getMaterialIds()) {
            // In cal org mode, the owner column repeats the cal org id, giving one row per
            // material per cal org. An org with no category for any material has no entry.
            if (onlyCalOrg) {
                for (Long calorgId : this.calorgIds) {
                    // A cal org with no map entry falls back to an empty map, so the lookup yields
                    // null instead of throwing.
                    Long categoryid = org2Material2CategoryMap.getOrDefault(calorgId, Collections.emptyMap()).get(materialid);
                    materialCategoryBuilder.append(new Object[]{calorgId, calorgId, materialid, categoryid});
                }
            } else {
                for (Long ownerId : this.ownerIds) {
                    for (Long calorgId : this.owner2calOrgIdMap.get(ownerId)) {
                        // The owner's own mapping comes first and the cal org's mapping is the
                        // fallback; for example, owner 10 with cal orgs {1, 2}, where the map has
                        // only 1→{100→7}, gives rows (1,10,100,7) and (2,10,100,null).
                        Long categoryid = org2Material2CategoryMap.getOrDefault(ownerId, Collections.emptyMap()).get(materialid);
                        if (categoryid == null) {
                            categoryid = org2Material2CategoryMap.getOrDefault(calorgId, Collections.emptyMap()).get(materialid);
                        }
                        materialCategoryBuilder.append(new Object[]{calorgId, ownerId, materialid, categoryid});
                    }
                }
            }
        }
        return materialCategoryBuilder.build();
    }

    /**
     * Returns null in category mode or after close, because no material-to-category cache id
     * exists then; unlike getMaterialCategoryDataSet, it does not fall back to inverting the
     * category cache.
     */
    public Map<Long, Map<Long, Long>> getOrg2Material2Category() {
        Map<Long, Map<Long, Long>> org2Material2CategoryMap = null;
        if(!StringUtils.isEmpty(this.cache_org2Material2CategoryMap_id)){
            try{
                DataSet org2Material2CategoryMapDataSet = Algo.getCacheDataSet(this.cache_org2Material2CategoryMap_id).toDataSet(Algo.create(this.getClass().getName()), false);
                org2Material2CategoryMap = this.create_org2Material2CategoryMap(org2Material2CategoryMapDataSet);

            }catch(Exception e){
                queryCategory();
                DataSet org2Material2CategoryMapDataSet = Algo.getCacheDataSet(this.cache_org2Material2CategoryMap_id).toDataSet(Algo.create(this.getClass().getName()), false);
                org2Material2CategoryMap = this.create_org2Material2CategoryMap(org2Material2CategoryMapDataSet);
                WriteLogHelper.writeErrorLog(logger,"MaterialCategoryHelper-getOrg2Material2Category", e);
            }
        }
        return org2Material2CategoryMap;
    }

    /**
     * Inverts org to category to materials into org to material to category; if one material
     * appears under two categories of the same org, the category iterated last wins.
     */
    private Map<Long, Map<Long, Long>> getOrg2Material2CategoryMap() {
        Map<Long, Map<Long, Long>> org2Material2CategoryMap = new HashMap<>(16);
        Map<Long, Map<Long, Set<Long>>> org2Category2MaterialidMap = null;
        try {
            DataSet org2Category2MaterialidMapDataSet = Algo.getCacheDataSet(this.cache_org2Category2MaterialidMap_id).toDataSet(Algo.create(this.getClass().getName()), false);
            org2Category2MaterialidMap = this.create_org2Category2MaterialMap(org2Category2MaterialidMapDataSet);

        }catch(Exception e){
            // The same recovery as the other getters: requery, reread and log the first error only
            // after the reread succeeds.
            queryCategory();
            DataSet org2Category2MaterialidMapDataSet = Algo.getCacheDataSet(this.cache_org2Category2MaterialidMap_id).toDataSet(Algo.create(this.getClass().getName()), false);
            org2Category2MaterialidMap = this.create_org2Category2MaterialMap(org2Category2MaterialidMapDataSet);
            WriteLogHelper.writeErrorLog(logger,"MaterialCategoryHelper-getOrg2Material2CategoryMap", e);
        }

        for (Map.Entry<Long, Map<Long, Set<Long>>> longMapEntry : org2Category2MaterialidMap.entrySet()) {
            Long orgid = longMapEntry.getKey();
            Map<Long, Set<Long>> category2MaterialMap = longMapEntry.getValue();
            Map<Long, Long> material2CategoryMap = org2Material2CategoryMap.computeIfAbsent(orgid, k -> new HashMap<>());
            for (Map.Entry<Long, Set<Long>> longSetEntry : category2MaterialMap.entrySet()) {
                Long categoryId = longSetEntry.getKey();
                Set<Long> materialids = longSetEntry.getValue();
                for (Long materialid : materialids) {
                    material2CategoryMap.put(materialid, categoryId);
                }
            }
        }
        return org2Material2CategoryMap;

    }

    /**
     * Returns null when no material id cache exists, for example after close or when the
     * material-id query was skipped.
     */
    public Set<Long> getMaterialIds() {
        Set<Long> materialids = null;
        if(!StringUtils.isEmpty(this.cache_materialIds_id)){
            try{
                DataSet materialidDataSet = Algo.getCacheDataSet(this.cache_materialIds_id).toDataSet(Algo.create(this.getClass().getName()), false);
                materialids = this.create_materialidSet(materialidDataSet);

            }catch(Exception e){
                queryCategory();
                DataSet materialidDataSet = Algo.getCacheDataSet(this.cache_materialIds_id).toDataSet(Algo.create(this.getClass().getName()), false);
                materialids = this.create_materialidSet(materialidDataSet);
                WriteLogHelper.writeErrorLog(logger,"MaterialCategoryHelper-getMaterialIds", e);
            }

        }

        return materialids;
    }

    /**
     * A single service call that uses no cache and no instance state; it returns null when the
     * service has no entry for the org or the material.
     */
    public static Long getMaterialCategory(Long calorgId, Long materialId) {
        Map<Long, Set<Long>> params = new HashMap<>(16);
        Set<Long> materialids = new HashSet<>(4);
        materialids.add(materialId);
        params.put(calorgId, materialids);
        Map<Long, Map<Long, Long>> resMap
                = (Map<Long, Map<Long, Long>>) DispatchServiceHelper.invokeBizService("bd", "bd", "MaterialCategoryService", "getMaterialCategoryByOrgAndMaterial", new Object[]{params});
        Map<Long, Long> map = resMap.get(calorgId);
        if (map == null) {
            return null;
        }
        return map.get(materialId);
    }

    private String create_org2Category2Material_CacheDataSet(Map<Long, Map<Long, Set<Long>>> org2Category2Material){
        RowMeta rowMeta = new RowMeta(new Field[]{
                new Field("calorg", DateType.LongType),
                new Field("materialcategory", DateType.LongType),
                new Field("material", DateType.LongType)
        });
        DataSetBuilder org2Category2MaterialBuilder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
        for (Map.Entry<Long, Map<Long, Set<Long>>> entry : org2Category2Material.entrySet()) {
            Long calorgid = entry.getKey();
            for (Map.Entry<Long, Set<Long>> sentry : entry.getValue().entrySet()) {
                Long materialcategoryid = sentry.getKey();
                for(Long materialid : sentry.getValue()){
                    // Each material under a category gives its own row, so an empty material set
                    // adds nothing for that category.
                    org2Category2MaterialBuilder.append(new Object[]{calorgid,materialcategoryid, materialid});
                }
            }
        }
        DataSet dataSet = org2Category2MaterialBuilder.build();
        // The cache lifetime comes from a database parameter in seconds; a null or non-positive
        // value becomes 60 * 60 = 3600 seconds.
        Integer timeout = CalDbParamServiceHelper.getInteger(CalDbParamConstant.MATERIAL_CATEGORY_TIMEOUT);
        if(timeout == null || timeout <=0){
            timeout = 60 * 60;
        }
        CacheHint cacheHint = new CacheHint();
        cacheHint.setTimeout(timeout, TimeUnit.SECONDS);
        // Only the cache id is returned, and the rows are read back through Algo.getCacheDataSet
        // until the timeout ends or close removes them.
        return dataSet.cache(cacheHint).getCacheId();
    }

    private Map<Long,Map<Long, Set<Long>>> create_org2Category2MaterialMap(DataSet dataSet){
        Map<Long,Map<Long, Set<Long>>> map = new HashMap<>();
        for (Row d : dataSet) {
            Long calorg = d.getLong("calorg");
            Long materialcategory = d.getLong("materialcategory");
            Long material = d.getLong("material");
            // Rows are regrouped by cal org and then category, which rebuilds the nested map that
            // was cached; the dataset is closed after this single pass.
            map.putIfAbsent(calorg,new HashMap<>());
            Map<Long, Set<Long>> smap = map.get(calorg);
            smap.putIfAbsent(materialcategory,new HashSet<>());
            Set<Long> set = smap.get(materialcategory);
            set.add(material);
        }
        dataSet.close();
        return map;
    }

    private String create_org2Material2Category_CacheDataSet(Map<Long, Map<Long, Long>> org2Material2Category) {
        RowMeta rowMeta = new RowMeta(new Field[]{
                new Field("calorg", DateType.LongType),
                new Field("material", DateType.LongType),
                new Field("materialcategory", DateType.LongType)
        });
        DataSetBuilder org2Material2CategoryBuilder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
        for (Map.Entry<Long, Map<Long, Long>> entry : org2Material2Category.entrySet()) {
            Long calorgid = entry.getKey();
            for (Map.Entry<Long, Long> sentry : entry.getValue().entrySet()) {
                Long materialid = sentry.getKey();
                Long materialcategoryid = sentry.getValue();
                // Each material under an org gives one row with its single category.
                org2Material2CategoryBuilder.append(new Object[]{calorgid, materialid, materialcategoryid});
            }
        }
        DataSet dataSet = org2Material2CategoryBuilder.build();
        Integer timeout = CalDbParamServiceHelper.getInteger(CalDbParamConstant.MATERIAL_CATEGORY_TIMEOUT);
        if(timeout == null || timeout <=0){
            timeout = 60 * 60;
        }
        CacheHint cacheHint = new CacheHint();
        cacheHint.setTimeout(timeout, TimeUnit.SECONDS);
        return dataSet.cache(cacheHint).getCacheId();
    }

    private Map<Long,Map<Long, Long>> create_org2Material2CategoryMap(DataSet dataSet){
        Map<Long,Map<Long, Long>> map = new HashMap<>();
        for (Row d : dataSet) {
            Long calorg = d.getLong("calorg");
            Long material = d.getLong("material");
            Long materialcategory = d.getLong("materialcategory");
            map.putIfAbsent(calorg,new HashMap<>());
            Map<Long, Long> smap = map.get(calorg);
            // Each org keeps one category per material, so a repeated material row overwrites the
            // earlier one.
            smap.put(material,materialcategory);
        }
        dataSet.close();
        return map;
    }

    private String create_materialidCacheDataSet(Set<Long> materialids) {
        RowMeta rowMeta = new RowMeta(new Field[]{
                new Field("material", DateType.LongType)
        });
        DataSetBuilder materialidBuilder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
        materialids.stream().forEach(materialid -> {
            materialidBuilder.append(new Object[]{materialid});
        });
        DataSet dataSet = materialidBuilder.build();
        Integer timeout = CalDbParamServiceHelper.getInteger(CalDbParamConstant.MATERIAL_CATEGORY_TIMEOUT);
        // The same default applies as for the other caches: 3600 seconds when the parameter is
        // missing or not positive.
        if(timeout == null || timeout <=0){
            timeout = 60 * 60;
        }
        CacheHint cacheHint = new CacheHint();
        cacheHint.setTimeout(timeout, TimeUnit.SECONDS);
        return dataSet.cache(cacheHint).getCacheId();
    }

    private Set<Long> create_materialidSet(DataSet data) {
        Set<Long> ids = new HashSet<>();
        for (Row d : data) {
            // Duplicate ids collapse in the set, so the caller gets each material once.
            ids.add(d.getLong("material"));
        }
        data.close();
        return ids;
    }

    /**
     * Removes each cache that exists and clears its id, so a second call does nothing; afterwards
     * getMaterialIds and getOrg2Material2Category return null.
     */
    public void close(){
        if(!StringUtils.isEmpty(this.cache_org2Category2MaterialidMap_id)){
            Algo.removeCacheDataSet(this.cache_org2Category2MaterialidMap_id);
            this.cache_org2Category2MaterialidMap_id = null;
        }
        if(!StringUtils.isEmpty(this.cache_org2Material2CategoryMap_id)){
            Algo.removeCacheDataSet(this.cache_org2Material2CategoryMap_id);
            this.cache_org2Material2CategoryMap_id = null;
        }
        if(!StringUtils.isEmpty(this.cache_materialIds_id)){
            Algo.removeCacheDataSet(this.cache_materialIds_id);
            this.cache_materialIds_id = null;
        }
    }
}
