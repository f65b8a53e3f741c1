/*
 * Defines thirteen single-letter price-object codes, and a check of whether a given code falls in
 * the group that checkInPriceObject accepts.
 */
package kd.fi.cal.common.constant;

import java.util.HashSet;
import java.util.Set;

public class PriceObjectConstants {

       public static final String IN_CALCULATE = "A";                          //入库核算

       public static final String IN_EXPBILLCOST = "B";                        //委外材料价格同步

       public static final String SYNC_BIZBILL = "C";                          //同步上游业务单据价格

       public static final String LOOP_IN_BILL = "D";                          //闭环的入库单价格

       public static final String ZERO_PRICE = "E";                            //零成本

       public static final String REWORK_BILL = "F";                           //返工单业务

       public static final String INTER_ORG_TRAN = "G";                        //跨组织调拨中间对象获取价格

       public static final String BALANCE_NEGATIVEPRICE = "H";              //期初负结存

       public static final String NOSRC_OUT_RETURN = "I";                      //旧安装单物料退货

       public static final String EXTERNAL_SYSTEM = "J";                       //外部系统

       public static final String BALANCE_NEGATIVEQTY = "M";                      //期初负结存

       public static final String REWORK_BILL_K = "K";                         //返工单业务-负数逆向透传成本

       public static final String AVG_PRICE_L = "L";                           //成本均分

       /**
        * 判断入库单的取价对象是否为满足闭环批次追加取价规则的对象
        */
       public static boolean checkInPriceObject(String priceObject){
              boolean inPriceObject = true;
              // The set is rebuilt on every call and holds eleven of the thirteen codes.
              // INTER_ORG_TRAN (G) and EXTERNAL_SYSTEM (J) are left out, so
              // checkInPriceObject("G") returns false while checkInPriceObject("A") returns true.
              Set<String> inPriceObjectSet = new HashSet<>(16);
              inPriceObjectSet.add(PriceObjectConstants.IN_CALCULATE);
              inPriceObjectSet.add(PriceObjectConstants.IN_EXPBILLCOST);
              inPriceObjectSet.add(PriceObjectConstants.SYNC_BIZBILL);
              inPriceObjectSet.add(PriceObjectConstants.LOOP_IN_BILL);
              inPriceObjectSet.add(PriceObjectConstants.ZERO_PRICE);
              inPriceObjectSet.add(PriceObjectConstants.REWORK_BILL);
              inPriceObjectSet.add(PriceObjectConstants.BALANCE_NEGATIVEPRICE);
              inPriceObjectSet.add(PriceObjectConstants.NOSRC_OUT_RETURN);
              inPriceObjectSet.add(PriceObjectConstants.REWORK_BILL_K);
              inPriceObjectSet.add(PriceObjectConstants.AVG_PRICE_L);
              inPriceObjectSet.add(PriceObjectConstants.BALANCE_NEGATIVEQTY);


              // A null or unlisted code, such as "Z", is not in the set, so the method returns
              // false. HashSet.contains accepts null without throwing.
              if (!inPriceObjectSet.contains(priceObject)){
                     inPriceObject = false;
              }
              return inPriceObject;
       }
}
