/*
 * Wraps the platform save, operate and delete service calls, and deletes in batches. batchDelete
 * streams the ids that match a filter from a query dataset and collects them into sets of up to
 * batchSize. It hands each set to deleteByIds, which runs the delete inside a trace span and, when
 * asked, inside a new transaction.
 */
package kd.fi.cal.common.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;

public class BatchExcuteHelper {
	
	private static final Log logger = LogFactory.getLog(BatchExcuteHelper.class);

	
	public static DynamicObject[] batchSave(List<DynamicObject> objects,int batchSize,int threadNum){

		// Copies the list into an array, saves the objects through one service call and casts the
		// returned array back to DynamicObject[].
		return (DynamicObject[]) SaveServiceHelper.save(objects.toArray(new DynamicObject[0]));
	
	}

	public static OperationResult batchOperationexecuteOperate(String operationKey,String entityNumber,
			DynamicObject[] dataEntities,OperateOption option,int batchSize,int threadNum) {

		return OperationServiceHelper.executeOperate(operationKey, entityNumber, dataEntities,option);
	}

	/**
	 * 根据过滤条件分批删除，newTx为true时每批在新事务中删除
	 * @param entity
	 * @param filter
	 * @param batchSize
	 * @param newTx
	 */
	public static void batchDelete(String entity,QFilter filter, int batchSize,boolean newTx) {
		logger.info("分批删除-开始->{}-{}-{}",entity,filter,batchSize);
		try (DataSet ds = QueryServiceHelper.queryDataSet(BatchExcuteHelper.class.getName(), entity, "id", new QFilter[]{filter}, null)) {
			Set<Object> ids = new HashSet<Object>(16);
			// A batch size of zero or less means no limit, so all matching ids go to a single
			// delete call.
			batchSize = batchSize <=0 ? Integer.MAX_VALUE : batchSize;
			for(Row row : ds){
				ids.add(row.get("id"));
				// With 2500 matching ids and batchSize 1000, deletes run for 1000, then 1000, and
				// the last 500 are deleted after the loop; a fresh set starts after each delete.
				if(ids.size() >= batchSize){
					deleteByIds(entity, ids, newTx);
					ids = new HashSet<Object>(16);
				}
			}
			if(ids.size() >0){
				deleteByIds(entity, ids, newTx);
			}
		}
		logger.info("分批删除-结束");
	}

	private static void deleteByIds(String entity, Set<Object> ids, boolean newTx) {
	   try(TraceSpan span = Tracer.create("deleteByIds-"+entity+"-"+ids.size(), "deleteByIds-"+ids.size())){
		   IDataEntityType dt = EntityMetadataCache.getDataEntityType(entity);
		   if (newTx) {
			   // Each batch then deletes in its own new transaction, separate from any transaction
			   // the caller holds, and the handle is closed when the block ends.
			   try (TXHandle txHandle = TX.requiresNew()) {
				   DeleteServiceHelper.delete(dt, ids.toArray());
			   }
		   } else {
			   DeleteServiceHelper.delete(dt, ids.toArray());
		   }
	   }
	}

}
