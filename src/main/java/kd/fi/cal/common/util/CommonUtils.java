/*
 * Holds static helpers shared by the costing code. It covers id and bill-number generation, comma
 * and separator trimming, and splitting collections into chunks sized by a database parameter. It
 * also builds field paths from entity metadata, finds materials under material groups with a
 * cached long-number separator, formats exception and operation errors into text, and computes a
 * SHA-256 hash in Base64.
 */
package kd.fi.cal.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.StringUtils;
import kd.fi.cal.common.constant.CalDbParamConstant;
import kd.fi.cal.common.helper.CalDbParamServiceHelper;

public class CommonUtils {

	private static final Log logger = LogFactory.getLog(CommonUtils.class);

	public static String getUUID() {
		// Returns the 32 hex characters of a random UUID with its hyphens removed.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static String createEXPBillNo(int seqno) {
		// Drops the first two digits of the current millisecond time and appends seqno; a time of
		// 1234567890123 with seqno 5 gives "EXP-345678901235".
		return "EXP-" + String.valueOf(System.currentTimeMillis()).substring(2) + seqno;
	}

	public static boolean isNull4List(List list) {
		return list == null || list.isEmpty();
	}

	public static String getCodeErrorMessage(ErrorCode errorCode) {
		// The exception is only built to turn the error code into its formatted message and is
		// never thrown.
		KDException kde = new KDException(errorCode, new Object[]{});
		return kde.getMessage();
	}

	public static String getCodeErrorMessage(ErrorCode errorCode, Object... args) {
		KDException kde = new KDException(errorCode, args);
		return kde.getMessage();
	}

	public static List<Long> getIdList(DynamicObjectCollection colls) {
		List<Long> idList = new ArrayList<Long>();
		for (DynamicObject obj : colls) {
			idList.add(obj.getLong("id"));
		}
		return idList;
	}

	public static DBRoute getCalDBRouteKey() {
		return new DBRoute("cal");
	}

	public static DBRoute getScmDBRouteKey() {
		return new DBRoute("scm");
	}

	public static boolean isSetEqual(Set set1, Set set2) {

		// Two empty sets return false, because any size of zero fails the next check.
		if (set1 == null && set2 == null)
			return true; // Both are null

		if (set1 == null || set2 == null || set1.size() != set2.size() || set1.size() == 0 || set2.size() == 0) {
			return false;
		}

		// The sizes are already equal, so finding every element of set2 in set1 means both sets
		// hold the same elements.
		Iterator ite2 = set2.iterator();
		boolean isFullEqual = true;
		while (ite2.hasNext()) {

			if (!set1.contains(ite2.next())) {

				isFullEqual = false;

			}
		}
		return isFullEqual;
	}

	/**
	 * 去除字符串前后的」,“和”，“符号，支持中英文逗号
	 * 
	 * @param dividebasis 字符串
	 * @return java.lang.String
	 */
	public static String trimComma(String dividebasis) {
		// Removes at most one ASCII or full-width comma from each end, so ",a,b," becomes "a,b"
		// and ",," becomes ",". A null argument throws.
		if (dividebasis.startsWith(",") || dividebasis.startsWith("，")) {
			dividebasis = dividebasis.substring(1, dividebasis.length());
		}
		if (dividebasis.endsWith(",") || dividebasis.endsWith("，")) {
			dividebasis = dividebasis.substring(0, dividebasis.length() - 1);
		}
		return dividebasis;
	}
	
	/**
	 * 去除字符串前后的指定符号
	 * @param dividebasis
	 * @param sign
	 * @return
	 */
	public static String trimBySign(String dividebasis,String sign){
		// Removes a single occurrence of sign from each end, so ",,a," with sign "," becomes ",a".
		if (dividebasis.startsWith(sign)) {
			dividebasis = dividebasis.substring(sign.length(), dividebasis.length());
		}
		if (dividebasis.endsWith(sign)) {
			dividebasis = dividebasis.substring(0, dividebasis.length() - sign.length());
		}
		return dividebasis;
	}

	/**
	 * 返回物料组长编码分隔符 ,bd_materialgroup 默认 . 分隔符
	 * 
	 * @return java.lang.String
	 */
	public static String getMaterialGroupSplit() {
		// The separator is cached under the "cal" application cache, so the metadata lookup below
		// runs only while the cached value is empty.
		String split = (String) AppCache.get("cal").get("cal_materialgroup_split", String.class);
		if (StringUtils.isEmpty(split)) {
			// 从 bd_materialgroup 的上级字段取长编码分隔符
			MainEntityType type = MetadataServiceHelper.getDataEntityType("bd_materialgroup");
			ParentBasedataProp prop = (ParentBasedataProp) type.findProperty("parent");
			split = prop.getLongNumberDLM();
			// A plain dot is stored as the regex form "\\.", because callers split long numbers
			// with it; the escaped form is what gets cached.
			if (".".equals(split)) {
				split = "\\.";
			}
			AppCache.get("cal").put("cal_materialgroup_split", split);
		}
		if (StringUtils.isEmpty(split)) {
			return "\\.";
		}
		return split;
	}

	public static String getLogMessage(Throwable e) {
		return getLogMessage(e, 500);
	}

	public static String getLogMessage(Throwable e, int maxLength) {
		String message = "";
		// Business exceptions yield only their message, other Exceptions yield the full stack
		// trace text, and any other Throwable is logged and yields its message or an empty string.
		if (e instanceof KDBizException) {
			if (e.getMessage() != null) {
				message = e.getMessage();
			}
		}
		else if (e instanceof Exception) {
			message = ExceptionUtils.getExceptionStackTraceMessage((Exception)e);
		} else {
			message = e.getMessage();
			logger.error("message=" + message,e);
			if (message == null) {
				message = "";
			}
		}
		// A maxLength of zero or less keeps the whole message.
		if (maxLength > 0 && message.length() > maxLength) {
			message = message.substring(0, maxLength);
		}
		return message;
	}


	/**
	 * 根据物料组长编码和物料组标准，获取物料id的集合
	 * @param matGroupLongNums
	 * @param materialGroupStandardId
	 * @return
	 */
	public static Set<Long> getMaterialIdsByMatGroups(Set<String> matGroupLongNums, long materialGroupStandardId) {
		Set<Long> materialIds = new HashSet<Long>(1024);
		QFilter q1 = new QFilter("group.longnumber", "in", matGroupLongNums);
		// The separator comes escaped for regex use, and like takes a plain dot.
		String splitSign = CommonUtils.getMaterialGroupSplit().replace("\\.", ".");

		for (String longNum : matGroupLongNums) {
			// Each group also matches its descendants through its long-number prefix; with
			// separator "." the group "01" adds the pattern "01.%".
			q1.or("group.longnumber", "like", longNum + splitSign + "%");
		}
		QFilter q = new QFilter("standard", "=", materialGroupStandardId);
		q.and(q1);

		try (DataSet dataSet = QueryServiceHelper.queryDataSet(CommonUtils.class.getName(), "bd_materialgroupdetail", "material", q.toArray(), null)) {
			for (Row row : dataSet) {
				materialIds.add(row.getLong("material"));
			}
		}
		return materialIds;
	}
	
	/**
	 * 集合分批
	 * @param list
	 * @return
	 */
	public static List<List<Object[]>> getSplitList(List<Object[]> list){
		
		// The chunk size comes from a database parameter; a value of zero makes the capacity
		// division throw ArithmeticException.
		int batchNum = CalDbParamServiceHelper.getInteger(CalDbParamConstant.COMMON_SPLITBATCHNUM);
		
		int i = 0;
		List<List<Object[]>> allList = new ArrayList<List<Object[]>>(list.size() / batchNum + 1);
		List<Object[]> splitList = new ArrayList<Object[]>(list.size() > batchNum ? batchNum: list.size());
		allList.add(splitList);
		
		// i counts the items in the current chunk; when it reaches batchNum a new chunk is
		// started. With batchNum 3 and 7 items the chunks hold 3, 3 and 1. An empty list returns
		// one empty chunk.
		for (Object[] data : list) {
			if (i < batchNum) {
				splitList.add(data);
			}
			else {
				splitList = new ArrayList<Object[]>(batchNum);
				splitList.add(data);
				allList.add(splitList);
				i = 0;
			}
			
			i++;
		}
		
		return allList;
	}
	
	/**
	 * set集合分批
	 * @param set
	 * @return
	 */
	public static List<Set<DynamicObject>> getSplitDynList(Set<DynamicObject> set){
		
		int batchNum = CalDbParamServiceHelper.getInteger(CalDbParamConstant.COMMON_SPLITBATCHNUM);
		
		int i = 0;
		List<Set<DynamicObject>> allList = new ArrayList<Set<DynamicObject>>(set.size() / batchNum + 1);
		Set<DynamicObject> splitSet = new HashSet<DynamicObject>(set.size() > batchNum ? batchNum: set.size());
		allList.add(splitSet);
		
		// Chunks follow the set's iteration order, using the same counting as the list version.
		for (DynamicObject data : set) {
			if (i < batchNum) {
				splitSet.add(data);
			}
			else {
				splitSet = new HashSet<DynamicObject>(batchNum);
				splitSet.add(data);
				allList.add(splitSet);
				i = 0;
			}
			
			i++;
		}
		
		return allList;
	}
	
	/**
	 * set集合分批
	 * @param set
	 * @return
	 */
	public static List<Set<Long>> getSplitList(Set<Long> set){
		
		int batchNum = CalDbParamServiceHelper.getInteger(CalDbParamConstant.COMMON_SPLITBATCHNUM);
		
		int i = 0;
		List<Set<Long>> allList = new ArrayList<Set<Long>>(set.size() / batchNum + 1);
		Set<Long> splitSet = new HashSet<Long>(set.size() > batchNum ? batchNum: set.size());
		allList.add(splitSet);
		
		// Splits the same way as the other versions; 5 ids with batchNum 2 give chunks of 2, 2 and
		// 1.
		for (Long data : set) {
			if (i < batchNum) {
				splitSet.add(data);
			}
			else {
				splitSet = new HashSet<Long>(batchNum);
				splitSet.add(data);
				allList.add(splitSet);
				i = 0;
			}
			
			i++;
		}
		
		return allList;
	}
	
	/**
	 * 获取实体所有字段
	 * @param entityName
	 * @return
	 */
	public static String getAllFields(String entityName) {
    	StringBuilder fields = new StringBuilder();
    	
        final MainEntityType calEntityType = EntityMetadataCache.getDataEntityType(entityName);
        // Joins every field key of the entity with commas; the substring drops the trailing comma
        // and throws if the entity has no fields.
        final Set<String> selectorsSet = calEntityType.getAllFields().keySet();
        for (final String o : selectorsSet) {
            fields.append(o).append(',');
        }
        return fields.substring(0, fields.length() - 1);
    }

	/**
	 * 获取单据字段路径
	 * @param entity
	 * @param field
	 * @return
	 */
	public static String getFieldPath(String entity, String field) {
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(entity);
		IDataEntityProperty property = entityType.findProperty(field);
		// A field the entity does not have raises a business error, with the entity's display
		// name, its number and the field filled into the localized message.
		if (property == null) {
			String msg = ResManager.loadKDString("“%1$s(%2$s)”未扩展“%3$s”字段，请参考社区文档“核算增加二开字段”处理。",
					"BalanceDimFieldParser_0", "fi-cal-business", new Object[0]);
			msg = String.format(msg, entityType.getDisplayName(), entityType.getName(), field);
			throw new KDBizException(msg);
		}
		return getFieldPath(field, property.getParent());
	}
	
	/**
	 * 递归设置字段路径
	 * @param field
	 * @param parentProp
	 * @return
	 */
	public static String getFieldPath(String field, IDataEntityType parentProp) {
		// Each enclosing entry adds its name as a prefix until a non-entry parent is reached. A
		// field "qty" in entry "entryentity" becomes "entryentity.qty", and a subentry inside it
		// gives "entryentity.subentry.qty".
		if (parentProp instanceof EntryType) {
			field = parentProp.getName() + "." + field;
			return getFieldPath(field, parentProp.getParent());
		}
		return field;
	}
	
	/**
	 * 获取核算实体对应的字段路径
	 * @param entityNum
	 * @param fields
	 * @return
	 */
	public static String getSelectFieldByEntity(String entityNum, String[] fields) {
		StringBuilder selectFieldBuilder = new StringBuilder();
		MainEntityType entitytype = EntityMetadataCache.getDataEntityType(entityNum);
		for (String field : fields) {
			IDataEntityProperty fieldProperty = entitytype.findProperty(field);
			if (fieldProperty != null) {
				// An entry field is selected as "entry.field as field", so the result column keeps
				// the plain field name; fields the entity lacks are skipped.
				if (fieldProperty.getParent() instanceof EntryType) {
					selectFieldBuilder.append(fieldProperty.getParent().getName());
					selectFieldBuilder.append('.');
					selectFieldBuilder.append(field);
					selectFieldBuilder.append(" as ");
				}
				selectFieldBuilder.append(field);
				selectFieldBuilder.append(',');
			}
		}

		// trimComma removes the trailing comma left by the loop.
		return trimComma(selectFieldBuilder.toString());
	}

	public static String getOpErrorMsg(OperationResult opResult){
		String errorMsg = "";
		List<IOperateInfo> errors = opResult.getAllErrorOrValidateInfo();
		// Successful results give an empty string. Otherwise each error or validation message is
		// followed by a newline, and the overall result message comes last.
		if (!opResult.isSuccess()) {
			StringBuilder msg = new StringBuilder();
			for (IOperateInfo error : errors) {
				OperateInfo operror = (OperateInfo) error;
				msg.append(operror.getMessage()).append('\n');
			}
			msg.append(opResult.getMessage()).append('\n');
			errorMsg = msg.toString();
		}
		return errorMsg;
	}

	public static String getSHA256Base64Str(String message){
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// The UTF-8 bytes are hashed into a 32-byte SHA-256 digest, which Base64 encodes to 44
			// characters.
			digest.update(message.getBytes(StandardCharsets.UTF_8));
			byte[] computation = digest.digest();
			return Base64.getEncoder().encodeToString(computation);
		} catch (NoSuchAlgorithmException e) {
			throw new KDBizException(String.format("getSHA256Base64Str:[%s] args:[%s]",e.getMessage(),message));
		}
	}

	public static Long getBaseId(DynamicObject info, String baseIdKey){
		// 按字段键值拼接_id获取id值
		Long baseId = info.getLong(baseIdKey + "_id");
		// 字段值本身为非零Long时直接作为id
		Object baseIdObj = info.get(baseIdKey);
		// A zero Long is treated as no value, so the value read from the "_id" key is kept in that
		// case and also when the field holds something other than a Long.
		if(baseIdObj instanceof Long && !baseIdObj.equals(0L)){
			baseId = (Long) baseIdObj;
		}
		return baseId;
	}

}
