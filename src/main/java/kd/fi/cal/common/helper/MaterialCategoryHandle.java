/*
 * Fills the stock type of bills, or of their entry rows, from a material-category lookup keyed by
 * organization and material. handle4Bill collects the cost account, owner, storage org and
 * material ids of all bills. It fetches one org-to-material-to-category map for the whole batch
 * through MaterialCategoryHelper. It then resolves each row by trying the storage org, then the
 * owner, then the accounting org. handle4NullCategoryBill narrows the input to bills with a
 * missing stock type before passing them to handle4Bill. The entity name decides whether a bill
 * has an entry collection and whether the storage org comes from the header or from each row.
 */
package kd.fi.cal.common.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 根据物料分类批量设置单据“存货类型”的工具类
 *
 */
public class MaterialCategoryHandle {

    /**
     * 库存组织取自单据头的实体
     */
    private static Set<String> headStorageorgunitEntitys = new HashSet<String>(4);

    static {
        // The set is consulted only for entities that have an entry collection, so of those listed
        // only the two cost record entities take effect; the balance-style ones are single-row and
        // read the header anyway.
        headStorageorgunitEntitys.add("cal_bal");
        headStorageorgunitEntitys.add("cal_balance");
        headStorageorgunitEntitys.add("cal_standcost_bal");

        headStorageorgunitEntitys.add("cal_costrecord_subentity");
        headStorageorgunitEntitys.add("cal_costrecord");

        headStorageorgunitEntitys.add("cal_costdiffgroupbill");
    }

    /**
     * Returns the shared static set itself, so adding to it changes which entities take the
     * storage org from the header in both filling and id collection.
     */
    public static Set<String> getHeadStorageorgunitEntitys() {
        return headStorageorgunitEntitys;
    }

    /**
     * 根据物料分类为单据或其分录设置存货类型
     */
    public static void handle4Bill(DynamicObject[] bills) {
        if (bills == null || bills.length == 0) {
            return;
        }
        // The entity type, entry key and org field come from the first bill only, so every bill
        // passed in must be of the same entity.
        String entity = bills[0].getDataEntityType().getName();

        String entryKey = getBillEntryKey(entity);
        // "org" for the two price bills and "calorg" otherwise; it becomes the field prefix, as in
        // "calorg_id".
        String orgName = getOrgName(bills[0]);
        Map<Long, Map<Long, Long>> org2Material2Category = getOrg2Material2Category(bills, entryKey);
        // A null or empty lookup leaves every bill unchanged.
        if (org2Material2Category == null || org2Material2Category.isEmpty()) {
            return;// 没有数据需要填充，则直接跳过
        }
        for (DynamicObject bill : bills) {
            Long calorgId = bill.getLong(orgName + "_id");
            if (entryKey == null) {// 单据本身就一行
                Long ownerId = bill.getLong("owner_id");
                Long storageorgunit = bill.getLong("storageorgunit_id");
                Long materialId = bill.getLong("material_id");
                Long stocktypeId = getStocktypeId(org2Material2Category, calorgId, ownerId, storageorgunit, materialId);
                if (stocktypeId != null) {
                    // A row without a match keeps its current stock type, while a match overwrites
                    // whatever was there.
                    bill.set("stocktype_id", stocktypeId);// 找到才更新
                }
            } else {
                DynamicObjectCollection entry = bill.getDynamicObjectCollection(entryKey);
                for (DynamicObject entryRow : entry) {
                    Long ownerId = entryRow.getLong("owner_id");
                    Long materialId = entryRow.getLong("material_id");
                    Long storageorgunit = 0L;
                    if (headStorageorgunitEntitys.contains(entity)) {
                        storageorgunit = bill.getLong("storageorgunit_id");
                    } else {
                        storageorgunit = entryRow.getLong("storageorgunit_id");
                    }
                    Long stocktypeId = getStocktypeId(org2Material2Category, calorgId, ownerId, storageorgunit,
                            materialId);
                    if (stocktypeId == null) {
                        continue;// 如果没有找到则无意义了
                    }
                    entryRow.set("stocktype_id", stocktypeId);
                }
            }
        }
        return;
    }

    /**
     * 先找对应组织，再找货主，再是核算组织
     */
    private static Long getStocktypeId(Map<Long, Map<Long, Long>> org2Material2Category, Long calorgId, Long ownerId,
            Long storageorgunit, Long materialId) {
        if (org2Material2Category == null) {
            return null;
        }
        Long stocktypeId = null;
        // Priority example: if material 10 is mapped under both storage org 1 and owner 2, a row
        // with storage org 1 and owner 2 takes the category from org 1; the owner is tried only
        // when the storage org has no entry for that material.
        Map<Long, Long> map = org2Material2Category.get(storageorgunit);
        if (map != null) {
            stocktypeId = map.get(materialId);
        }
        if (stocktypeId != null) {
            return stocktypeId;
        }
        map = org2Material2Category.get(ownerId);
        if (map != null) {
            stocktypeId = map.get(materialId);
        }
        if (stocktypeId != null) {
            return stocktypeId;
        }
        map = org2Material2Category.get(calorgId);
        if (map != null) {
            stocktypeId = map.get(materialId);
        }
        if (stocktypeId != null) {
            return stocktypeId;
        }
        return null;
    }

    /**
     * 处理分录存货类型为空的单据
     */
    public static void handle4NullCategoryBill(DynamicObject[] bills) {
        if (bills == null || bills.length == 0) {
            return;
        }

        String entity = bills[0].getDataEntityType().getName();
        String entryKey = getBillEntryKey(entity);

        List<DynamicObject> nullCategoryBills = new ArrayList<>(16);// 需要处理设置的单据

        for (DynamicObject info : bills) {
            // A bill is queued once if any row lacks a stock type, and handle4Bill then reassigns
            // every row of that bill that finds a category, not only the empty ones.
            if (entryKey == null) {// 单据本身就一行
                if (info.getDynamicObject("stocktype") == null) {
                    nullCategoryBills.add(info);
                }
                continue;
            }
            DynamicObjectCollection entrys = info.getDynamicObjectCollection(entryKey);
            for (DynamicObject entryinfo : entrys) {
                if (entryinfo.getDynamicObject("stocktype") == null) {
                    nullCategoryBills.add(info);
                    // One empty row is enough, and the break keeps the same bill from being added
                    // twice.
                    break;
                }
            }
        }

        if (!nullCategoryBills.isEmpty()) {
            handle4Bill(nullCategoryBills.toArray(new DynamicObject[0]));
        }
        return;
    }

    /**
     * 组织 => 物料 => 物料分类
     */
    private static Map<Long, Map<Long, Long>> getOrg2Material2Category(DynamicObject[] bills, String entryKey) {
        Set<Long> costaccountids = new HashSet<>(4);
        Set<Long> orgIds = new HashSet<>(4);
        Set<Long> materialIds = new HashSet<>(4);

        String entity = bills[0].getDataEntityType().getName();
        for (DynamicObject bill : bills) {
            Long costaccountId = bill.getLong("costaccount_id");
            costaccountids.add(costaccountId);
            // Owner and storage org ids share one org set; the accounting org id used as the last
            // fallback is not added here, and the cost account ids are passed instead.
            if (entryKey == null) {// 单据本身就一行

                orgIds.add(bill.getLong("owner_id"));
                orgIds.add(bill.getLong("storageorgunit_id"));

                materialIds.add(bill.getLong("material_id"));

            } else {
                DynamicObjectCollection entry = bill.getDynamicObjectCollection(entryKey);
                for (DynamicObject entryRow : entry) {
                    Long ownerId = entryRow.getLong("owner_id");
                    Long materialId = entryRow.getLong("material_id");

                    orgIds.add(ownerId);
                    materialIds.add(materialId);

                    if (headStorageorgunitEntitys.contains(entity)) {
                        orgIds.add(bill.getLong("storageorgunit_id"));
                    } else {
                        orgIds.add(entryRow.getLong("storageorgunit_id"));
                    }
                }

            }
        }
        // One lookup serves the whole batch, built from the collected id sets.
        MaterialCategoryHelper helper =
                MaterialCategoryHelper.getMaterialCategoryHelperByMat(costaccountids, orgIds, materialIds);

        return helper.getOrg2Material2Category();
    }

    /**
     * Entry collection per entity: "entryentity" for the adjustment, standard cost difference and
     * initial bills, null for the balance-style entities stored as one row per bill, and "entry"
     * for every other entity.
     */
    private static String getBillEntryKey(String entity) {
        if ("cal_costadjust_subentity".equals(entity) || "cal_costadjustbill".equals(entity)
                || "cal_stdcostdiffbill".equals(entity) || "cal_initbill".equals(entity)) {
            return "entryentity";
        } else if ("cal_bal".equals(entity) || "cal_balance".equals(entity) || "cal_standcost_bal".equals(entity)
                || "cal_costdiffgroupbill".equals(entity)) {
            return null; // 只有一行
        }

        return "entry";
    }

    private static String getOrgName(DynamicObject bill) {
        String entity = bill.getDataEntityType().getName();
        String orgName = "calorg";
        if ("cal_price_provbill".equals(entity) || "cal_price_revbill".equals(entity)) {
            orgName = "org";
        }
        return orgName;
    }
}
