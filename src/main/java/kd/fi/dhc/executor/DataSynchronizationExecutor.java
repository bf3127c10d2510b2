/*
 * Copies source bill records into the "dhc_mybilllist" list entity and keeps their status in step
 * with the source. The constructors do all the preparation: they load the field mapping and status
 * mapping (throwing KDException when either is missing), the source bill status property and, in
 * data mode, the bill kind and the sorted subject rules. When only primary keys are given they
 * also load the source records, and they read image states from "task_billimagemap". execute()
 * then checks that the entity is registered in "dhc_billaccessed", matches each source record to
 * an existing list row, creates or updates rows, saves them in two batches, and deletes rows whose
 * source records no longer exist. Everything is shared through instance fields filled before
 * execute, and a constructor given null or empty input leaves them null, so execute then does
 * nothing.
 */
package kd.fi.dhc.executor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.bizext.CallExtPluginResponseHelper;
import kd.fi.dhc.constant.EntityField;
import kd.fi.dhc.enums.DataSynErrorCodeEnum;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.enums.RequestBillTypeEnum;
import kd.fi.dhc.service.FieldMapService;
import kd.fi.dhc.service.impl.FieldMapServiceImpl;
import kd.fi.dhc.util.BillClassificationUtil;
import kd.fi.dhc.util.DataSynchronizationUtil;
import kd.fi.dhc.util.DynamicObjectUtils;

/**
 * @description 数据同步器：将源单据的数据及状态同步到我的报账
 */
public class DataSynchronizationExecutor {
    private static final Log log = LogFactory.getLog(DataSynchronizationExecutor.class);

    /**
     * Prefix put in front of the log message written when status-only records have no list row.
     */
    private static final String LOG_PREFIX = "-- dhc DataSynchronizationExecutor --";

    /**
     * Keys on the list side that must map to a non-empty source field; prepareMappingFiledKeysMap
     * throws LACK_MUST_CONFIG_FIELD when any of them is unmapped.
     */
    public final static HashSet<String> MUST_MAPPING_FIELDS = new HashSet<String>(5);
    static {
        MUST_MAPPING_FIELDS.add("billno");
        MUST_MAPPING_FIELDS.add("billstatus");
        MUST_MAPPING_FIELDS.add("createtime");
        MUST_MAPPING_FIELDS.add("company");
        MUST_MAPPING_FIELDS.add("applicant");
    }
    // 同步数据类型：同步数据或同步状态
    private DataSynTypeEnum synDataType;
    // 源数据实体
    private String srcEntityNumber;
    private String srcEntityId;
    // 单据分类
    private long billKindId;
    // 下游单据状态
    private BillStatusProp srcBillStatusProp;
    // 源数据
    private DynamicObject[] srcDataEntities;
    // 影像状态Map
    private Map<String, String> srcDataImageStatusMap;
    // 在“我的报账”中已不存在的源数据pk值
    private Set<Object> notExistingSrcDataPkValues;
    // 报账单据上下游字段的映射
    private Map<String, String> mappingFiledKeysMap;
    // 扩展插件获取的映射字段
    private Map<String, String> extMappingFields;
    // 报账单据下游单据配置状态
    private Map<String, String> statusMap;
    // 单据主题配置信息
    DynamicObjectCollection billSubjectRule;

    /**
     * 构造函数
     * @param srcDataEntities 源数据
     * @param synDataType 同步数据类型
     */
    public DataSynchronizationExecutor(DynamicObject[] srcDataEntities, DataSynTypeEnum synDataType) {
        // The entity number comes from the first record only, so every record in the array is
        // handled with that entity's mapping and status configuration.
        if (srcDataEntities != null && srcDataEntities.length > 0) {
            this.synDataType = synDataType;
            srcEntityNumber = srcDataEntities[0].getDynamicObjectType().getName();
            this.srcDataEntities = srcDataEntities;
            // Null tells prepareData the records are already loaded, so prepareSrcData is skipped
            // and notExistingSrcDataPkValues stays null; on this path execute never deletes list
            // rows.
            prepareData(null);
        }
    }

    /**
     * 构造函数
     * @param srcEntityNumber 源实体标示
     * @param srcDataPkValues 源数据pk值集合
     * @param synDataType 同步数据类型
     */
    public DataSynchronizationExecutor(String srcEntityNumber, HashSet<Object> srcDataPkValues, DataSynTypeEnum synDataType) {
        // Null or empty key sets leave every field null, so a later execute skips both the sync
        // and the delete phase.
        if (srcDataPkValues != null && srcDataPkValues.size() > 0) {
            this.synDataType = synDataType;
            this.srcEntityNumber = srcEntityNumber;
            // The caller's set is reused and changed: prepareSrcData removes every key that
            // loaded, and the keys left over become the rows execute deletes.
            prepareData(srcDataPkValues);
        }
    }

    /**
     * 执行数据同步
     */
    public void execute() {
        // The array can be empty when none of the keys given to the key-based constructor loaded;
        // only the delete phase below then runs.
        if (srcDataEntities != null && srcDataEntities.length > 0) {
            // 判断是否单据接入
            QFilter[] filters = new QFilter[1];
            filters[0] = new QFilter("accessedbillnew","=",srcEntityNumber);
            Map<Object, DynamicObject> myBillAccessedDataMap = BusinessDataServiceHelper.loadFromCache("dhc_billaccessed", "masterid", filters);
            // An empty result means the entity is not registered for access; the return also skips
            // the delete phase at the end of the method.
            if (myBillAccessedDataMap != null && myBillAccessedDataMap.size() == 0) {
                // 非单据接入的单据，直接返回
                return;
            }
            // 查询我的报账-报账列表数据
            Map<Object, DynamicObject> myBillListExistData = selectMyBillListData();
            List<DynamicObject> addNewData = new ArrayList<>();
            List<DynamicObject> updateData = new ArrayList<>();
            Set<Object> synStatusErrorDada = new HashSet<>();
            for (DynamicObject srcData : srcDataEntities) {
                // 源数据主键值
                Object srcDataPkValue = srcData.getPkValue();
                // 获取源数据状态
                String srcBillStatus = srcData.getString(mappingFiledKeysMap.get("billstatus"));
                DynamicObject correspondingData = myBillListExistData.get(srcDataPkValue);
                DynamicObject myBillData;
                if (correspondingData != null) {
                    myBillData = correspondingData;
                    // 同步状态的数据，dhc中的单据状态已经与源单据一致的，不需要再同步
                    if (DataSynTypeEnum.SYN_STATUS == synDataType) {
                        // In status mode a row whose stored status already equals the source
                        // status is skipped entirely; it is neither changed nor saved, and its
                        // image time is not refreshed.
                        String oldBIllStatus = myBillData.getString("billstatus");
                        if (oldBIllStatus.equals(srcBillStatus)) {
                            continue;
                        }
                    }
                    updateData.add(myBillData);
                } else {
                    // Data mode creates a new row for an unmatched record, and status mode only
                    // records its key. Any other sync type leaves execute at once, before anything
                    // is saved and before the delete phase.
                    if (DataSynTypeEnum.SYN_DATA == synDataType) {
                        myBillData = BusinessDataServiceHelper.newDynamicObject("dhc_mybilllist");
                        addNewData.add(myBillData);
                    } else if (DataSynTypeEnum.SYN_STATUS == synDataType) {
                        // 记录状态需要同步，但是dhc中数据不存在的数据
                        synStatusErrorDada.add(srcDataPkValue);
                        continue;
                    } else {
                        return;
                    }
                }
                // 同步数据的状态，将状态同步到dhc.我的报账数据中
                myBillData.set("billstatus", srcBillStatus);
                // 根据特点处理报账状态并记录
                String billStatusValue = srcBillStatusProp.getStatusItem(srcBillStatus) == null ? "" : srcBillStatusProp.getStatusItem(srcBillStatus).getStatusName().getLocaleValue();
                myBillData.set("billstatusext", billStatusValue);
                // 报账状态
                myBillData.set("reimbursestatus", statusMap.get(srcBillStatus));
                // 影像状态处理
                String imgStatus = "0";
                String oldImageStatus = srcDataImageStatusMap.get(srcDataPkValue.toString());
                if (oldImageStatus != null && !"1".equals(oldImageStatus)) {
                    imgStatus = oldImageStatus;
                }
                myBillData.set("imagestatus", imgStatus);
                // 影像状态更新时间
                myBillData.set("imageupdatetime", new Date());
                // 只有同步数据才处理以下字段
                if (DataSynTypeEnum.SYN_DATA == synDataType){
                    // 源单据数据实体主键
                    myBillData.set("billid", srcDataPkValue);

                    myBillData.set("billkind", billKindId);

                    // 源单据entityId
                    String srcEntityId = MetadataDao.getIdByNumber(srcEntityNumber, MetaCategory.Form);
                    myBillData.set("bill",srcEntityId);
                    // 源单据实体
                    myBillData.set("billnew", srcEntityNumber);

                    // 单据主题
                    myBillData.set("billsubject", getBillSubject(srcData));
                    // 分录字段映射：key为“我的报账分录-源分录”，value为分录字段映射
                    Map<String,Map<String,String>> entryFieldMap = new HashMap<>(2);
                    for (Map.Entry<String, String> en : mappingFiledKeysMap.entrySet()) {
                        String dhcFieldKey = en.getKey();
                        String srcFieldKey = en.getValue();
                        // 分录字段
                        if (dhcFieldKey.contains(".")){
                            String[] dhcEntryField = dhcFieldKey.split("\\.");
                            String[] srcEntryField = srcFieldKey.split("\\.");
                            if (dhcEntryField.length > 1 && srcEntryField.length > 1) {
                                // 单据字段映射
                                entryFieldMap.computeIfAbsent(dhcEntryField[0] + "-" + srcEntryField[0], k -> new HashMap<>(4)).put(dhcEntryField[1], srcEntryField[1]);
                            }
                            continue;
                        }
                        // 非分录字段映射
                        Object srcFiledValue = srcData.get(srcFieldKey);
                        // 创建人、申请人、公司取不到值时，取其_id字段的值
                        if (srcFiledValue == null && ("creator".equals(srcFieldKey) || "applicant".equals(srcFieldKey) || "company".equals(srcFieldKey))) {
                            srcFiledValue = srcData.get(srcFieldKey + "_id");
                        }
                        myBillData.set(dhcFieldKey, srcFiledValue);
                    }
                    // 分录字段同步
                    synEntryData(myBillData, srcData, entryFieldMap);
                }
            }
            // Nothing is written until every record has been processed; new and updated rows are
            // then saved as two separate batches.
            if (addNewData.size() > 0) {
                SaveServiceHelper.save(addNewData.toArray(new DynamicObject[0]));
            }
            if (updateData.size() > 0) {
                SaveServiceHelper.save(updateData.toArray(new DynamicObject[0]));
            }
            // 增加日志
            if (synStatusErrorDada.size() > 0) {
                log.info(LOG_PREFIX + String.format("同步我的报账数据状态时，实体%s要同步状态的数据%s在我的报账不存在数据", srcEntityNumber,synStatusErrorDada));
            }
        }
        // 删除我的报账-报账列表已存在但源实体原本已不存在的数据
        if (notExistingSrcDataPkValues != null && notExistingSrcDataPkValues.size() > 0) {
            // The delete is limited to this entity's rows through billnew, so rows of other
            // entities that share an id are kept.
            QFilter[] filters = new QFilter[2];
            filters[0] = new QFilter("billnew","=",srcEntityNumber);
            filters[1] = new QFilter("billid","in",notExistingSrcDataPkValues);
            DeleteServiceHelper.delete("dhc_mybilllist", filters);
        }
    }

    /**
     * 根据源数据实体编码准备需要的数据
     * @param srcDataPkValues 源数据pk值集合(可空)
     */
    private void prepareData(HashSet<Object> srcDataPkValues) {
        // 源数据字段配置
        prepareMappingFiledKeysMap();
        // 源数据单据主题配置
        if (DataSynTypeEnum.SYN_DATA == synDataType) {
            // 单据分类配置
            billKindId = BillClassificationUtil.getBillClassificationFromBillNumber(srcEntityNumber);
            // 本单据主题配置
            prepareBillSubjectRule();
        }

        // 源数据单据状态
        prepareSrcBillStatus();

        // 根据Pk去更新的时，需要准备下源单据数据
        if (srcDataPkValues != null) {
            // The source load must come after prepareBillSubjectRule, so that subject fields are
            // part of the partial load, and before prepareSrcDataImageStatus, which reads
            // srcDataEntities.
            prepareSrcData(srcDataPkValues);

        }

        // 源数据影像状态
        prepareSrcDataImageStatus();
    }

    /**
     * 准备源数据映射字段
     */
    private void prepareMappingFiledKeysMap() {
        // Maps list field keys to source field keys; the status, selection and sync steps all read
        // it.
        Map<String, String> filedMappingMap = DataSynchronizationUtil.getFiledMappingMap(srcEntityNumber);
        if (filedMappingMap == null) {
            ErrorCode code = new ErrorCode(DataSynErrorCodeEnum.LACK_BILL_MAPPING_CONFIG.getCode(), String.format(ResManager.loadKDString("元数据%s不存在报账单据配置，请检查。", "DataSynchronizationExecutor_0", "fi-dhc-common", new Object[0]), srcEntityNumber));
            throw new KDException(code, new Object[0]);
        }
        for (String fieldKey : MUST_MAPPING_FIELDS) {
            if (StringUtils.isEmpty(filedMappingMap.get(fieldKey))) {
                ErrorCode code = new ErrorCode(DataSynErrorCodeEnum.LACK_MUST_CONFIG_FIELD.getCode(), String.format(ResManager.loadKDString("元数据%s的报账单据配置缺少必须映射的字段，请检查。",
                        "DataSynchronizationExecutor_1", "fi-dhc-common",
                        new Object[0]), srcEntityNumber));
                throw new KDException(code, new Object[0]);
            }
        }
        // An empty amount mapping is dropped, so the header loop never reads an empty source key
        // and getBillSubject finds no amount field.
        if (StringUtils.isEmpty(filedMappingMap.get("amount"))) {
            filedMappingMap.remove("amount");
        }
        mappingFiledKeysMap = filedMappingMap;
        //内部调用扩展插件获取新增的映射字段
        Map<String, String> extMappingFields = CallExtPluginResponseHelper.getExtMappingFields(srcEntityNumber);
        // Extension fields are merged in, replacing configured keys that have the same name. They
        // are also kept separately so getMyBillListSelectFields adds their keys to the list query.
        if (extMappingFields != null && extMappingFields.size() > 0) {
            this.extMappingFields = extMappingFields;
            mappingFiledKeysMap.putAll(extMappingFields);
        }
    }

    /**
     * 根据源数据单据获取当前单据主题规则
     */
    private void prepareBillSubjectRule() {
        FieldMapService service = new FieldMapServiceImpl();
        // An empty id means no subject is configured; billSubjectRule stays null and every subject
        // becomes an empty string.
        String billSubjectIdTmp = service.getBillSubjectPkId(srcEntityNumber);
        if (StringUtils.isEmpty(billSubjectIdTmp)) {
            return;
        }
        long billSubjectId = Long.parseLong(billSubjectIdTmp);
        DynamicObject billSubject = BusinessDataServiceHelper.loadSingle(billSubjectId, "dhc_billsubject");
        if (billSubject != null) {
            billSubjectRule = billSubject.getDynamicObjectCollection("entryentity");
            if (billSubjectRule != null && billSubjectRule.size() > 0) {
                // Rows are sorted by ascending seq, so subject parts are joined in the configured
                // order.
                billSubjectRule.sort((o1 ,o2) -> {
                    int s1 = (Integer) o1.get("seq");
                    int s2 = (Integer) o2.get("seq");
                    return s1 - s2;
                });
            }
        }
    }

    /**
     * 准备源数据状态
     */
    private void prepareSrcBillStatus() {
        String srcBillStatusField = mappingFiledKeysMap.get("billstatus");
        // The mapped status field is cast to BillStatusProp, which execute and getBillSubject use
        // to turn status values into display names.
        srcBillStatusProp = (BillStatusProp)EntityMetadataCache.getDataEntityType(srcEntityNumber).getProperty(srcBillStatusField);
        FieldMapService service = new FieldMapServiceImpl();
        // Maps each source status value to a reimbursement status; a null map throws
        // LACK_STATUS_MAPPING_CONFIG.
        Map<String, String> statusMap = service.getStatusMap(srcEntityNumber);
        if (statusMap == null) {
            ErrorCode code = new ErrorCode(DataSynErrorCodeEnum.LACK_STATUS_MAPPING_CONFIG.getCode(), String.format(ResManager.loadKDString("元数据%s的报账单据配置缺少“报账状态”配置，请检查。", "DataSynchronizationExecutor_2", "fi-dhc-common",
                    new Object[0]), srcEntityNumber));
            throw new KDException(code, new Object[0]);
        }
        this.statusMap = statusMap;
    }

    /**
     * 准备源数据
     * @param srcDataPkValues 源数据Pk值
     */
    private void prepareSrcData(HashSet<Object> srcDataPkValues) {
        // 获取要查询的字段
        HashSet<String> srcSelectedFields = getSrcSelectedFields();
        // 依据选中的字段构建一个动态实体类型，用来只加载源实体中对应字段的信息
        DynamicObjectType subDataEntityType = EntityMetadataCache.getSubDataEntityType(srcEntityNumber, srcSelectedFields);
        // Only the selected fields are loaded, and keys that match no record are simply missing
        // from the result.
        DynamicObject[] existingData = BusinessDataServiceHelper.load(srcDataPkValues.toArray(), subDataEntityType);
        srcDataEntities = existingData;
        // For example, if keys {1,2,3} are requested and {1,3} load, the set is reduced to {2},
        // which execute later deletes from the list.
        Set<Object> existingPkValues = Arrays.stream(existingData).map(DataEntityBase::getPkValue).collect(Collectors.toSet());
        srcDataPkValues.removeAll(existingPkValues);
        notExistingSrcDataPkValues = srcDataPkValues;
    }

    /**
     * 查询源数据的影像任务单
     */
    private void prepareSrcDataImageStatus() {
        // Keys are turned into strings because the image map is keyed by getString("billid") and
        // execute looks it up with pkValue.toString().
        Set<String> pkValues = Arrays.stream(srcDataEntities).map(v -> v.getPkValue().toString()).collect(Collectors.toSet());
        // 按源单据id查询影像任务单的影像状态
        QFilter billIdFilter = new QFilter("billid","in", pkValues);
        DynamicObjectCollection srcDataImageState = QueryServiceHelper.query("task_billimagemap",
                "billid,imagestate",
                billIdFilter.toArray());
        if (srcDataImageState != null) {
            // When a bill has several task rows, the later row's state is kept.
            srcDataImageStatusMap = srcDataImageState.stream().collect(Collectors.toMap(im->im.getString("billid"),im->im.getString("imagestate"),(im1, im2)-> im2));
        }
    }

    /**
     * 依据映射字段映射字段，获取查询源实体时，获取字段的集合
     * @return HashSet<String>
     */
    private HashSet<String> getSrcSelectedFields() {
        HashSet<String> selectFields = new HashSet<>(8);
        if (DataSynTypeEnum.SYN_DATA == synDataType) {
            // Data mode loads every mapped source field and the fields used in the subject, while
            // status mode needs only the status field.
            selectFields.addAll(mappingFiledKeysMap.values());
			selectFields.addAll(getSubjectConfiguredFields());
        } else if (DataSynTypeEnum.SYN_STATUS == synDataType) {
            // 只需同步状态时，不需要字段，只需要状态字段
            selectFields.add(mappingFiledKeysMap.get("billstatus"));
        }
        // 校验源实体中是否支持这些字段
        HashSet<String> notContainsFields = DynamicObjectUtils.entityNotContainsFields(srcEntityNumber, selectFields);
        // Any selected field the source entity lacks aborts with ERROR_BILL_MAPPING_CONFIG, which
        // lists all the missing names.
        if (notContainsFields != null && notContainsFields.size() > 0) {
            ErrorCode code = new ErrorCode(DataSynErrorCodeEnum.ERROR_BILL_MAPPING_CONFIG.getCode(), String.format(ResManager.loadKDString("元数据%1$s的“报账单据配置”包含未知属性：%2$s。", "DataSynchronizationExecutor_3",
                    "fi-dhc-common", new Object[0]), srcEntityNumber, String.join(",",notContainsFields)));
            throw new KDException(code, new Object[0]);
        }
        return selectFields;
    }

	/**
	 * 获取单据主体中配置的字段
	 *
	 * @return 字段集
	 */
	private HashSet<String> getSubjectConfiguredFields() {
		HashSet<String> fields = new HashSet<>();
		if (billSubjectRule != null) {
			for (DynamicObject dyn : billSubjectRule) {
				String subField = dyn.getString("mark");

				if (StringUtils.isNotEmpty(subField)) {
					// Only the part before the first dot is kept, so a mark "entry.amount" loads
					// the whole "entry" property. A mark starting with a dot (index 0) is kept
					// whole.
					int splitIndex = subField.indexOf(".");

					if (splitIndex > 0) {
						fields.add(subField.substring(0, splitIndex));
					} else {
						fields.add(subField);
					}
				}
			}
		}

		return fields;
	}

    /**
     * 查询“我的报账”中已存在的源数据对应的数据
     * @return Map<Object, DynamicObject>
     */
    private Map<Object, DynamicObject> selectMyBillListData() {
        // An empty map makes execute treat every record as unmatched.
        Map<Object, DynamicObject> re = new HashMap<>();
        // 源数据pk值集合
        Set<Object> pkValues = Arrays.stream(srcDataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toSet());
        // 准备过滤条件
        QFilter[] filters = new QFilter[2];
        filters[0] = new QFilter("billid", "in", pkValues);
        filters[1] = new QFilter("billnew", "=", srcEntityNumber);
        // 获取“我的报账”需要查询的字段信息
        String selectFields = getMyBillListSelectFields();
        if (selectFields != null) {
            // 查询
            Map<Object, DynamicObject> myBillListDataMap = BusinessDataServiceHelper.loadFromCache("dhc_mybilllist", selectFields, filters);
            if (myBillListDataMap != null && myBillListDataMap.size() > 0) {
                // Rows are re-keyed by billid as a long; when two rows share a billid, the first
                // one is kept.
                re = myBillListDataMap.values().stream().collect(Collectors.toMap(m -> m.getLong("billid"), m -> m, (m1, m2) -> m1));
            }
        }
        return re;
    }

    /**
     * 获取我的报账实体中需要查询的字段
     * @return 以逗号分隔的字段串
     */
    private String getMyBillListSelectFields() {
        if (DataSynTypeEnum.SYN_DATA == synDataType) {
            // Data mode reads every field the sync writes, plus the extension keys appended below.
            String selectFields = EntityField.buildSelectField("id", "billno", "billid", "billkind", "bill", "billnew", "reimbursestatus", "businessstatus"
                    , "billsubject", "amount", "billstatus", "billstatusext", "imagestatus"
                    , "applicant", "creator", "createtime", "currency", "company", "imageupdatetime");
            // 判断是否存在扩展插件获取的映射字段
            if (extMappingFields != null) {
                selectFields += "," + String.join(",", extMappingFields.keySet());
            }
            return selectFields;
        } else if (DataSynTypeEnum.SYN_STATUS == synDataType) {
            // Status mode reads only the fields that a status sync writes.
            return EntityField.buildSelectField("id", "billid", "reimbursestatus", "businessstatus", "billstatus", "billstatusext", "imagestatus", "imageupdatetime");
        }
        // Other sync types get null, which leaves selectMyBillListData with an empty map.
        return null;
    }

    /**
     * 根据源数据和单据主题规则获取单据主题
     * @param billData 源数据
     * @return 单据主题
     */
    private String getBillSubject(DynamicObject billData) {
        if (billData == null) {
            return "";
        }
        StringBuilder billSubject = new StringBuilder();
        if (billSubjectRule != null) {
            // The status display name is worked out once and replaces the value of any mark ending
            // in "billstatus".
            String srcBillStatus = billData.getString(mappingFiledKeysMap.get("billstatus"));
            String billStatusValue = srcBillStatusProp.getStatusItem(srcBillStatus) == null? "" : srcBillStatusProp.getStatusItem(srcBillStatus).getStatusName().getLocaleValue();
            for (DynamicObject entry : billSubjectRule) {
                // "_" goes before each rule row once the subject is non-empty. For example, rows
                // ("No:", billno) and (amount) give "No:BX1_¥100.00", while a row that adds
                // nothing after earlier text still leaves a "_".
                if (billSubject.length() != 0) {
                    billSubject.append('_');
                }
                String preText  = entry.getString("pretext");
                if (StringUtils.isNotEmpty(preText)) {
                    billSubject.append(preText);
                }
                String element = entry.getString("mark");
                if (StringUtils.isNotEmpty(element)) {
                    // 对于分录字段，公司要显示分录的第1条，先保存当前数据源
                    DynamicObject dyn = billData;
                    // 对于分录字段比特殊，需要找到分录值
                    if (element.contains(".")) {
                        // For a path such as "entry.sub.field", "entry" and then "sub" are walked,
                        // taking the first row of each collection. A null or empty step sets dyn
                        // to null, so the rule row adds only its pre and post text.
                        String[] elements = element.split("\\.");
                        element = elements[elements.length - 1];
                        String[] elementsTemp = new String[elements.length-1];
                        System.arraycopy(elements, 0, elementsTemp, 0, (elements.length-1));
                        for (String ele : elementsTemp) {
                            Object obj = dyn.get(ele);
                            if (obj == null) {
                                dyn = null;
                                break;
                            }
                            if (obj instanceof DynamicObjectCollection) {
                                if (((DynamicObjectCollection) obj).size() <= 0) {
                                    dyn = null;
                                    break;
                                }
                                dyn = ((DynamicObjectCollection) obj).get(0);
                            } else if (obj instanceof DynamicObject) {
                                dyn = (DynamicObject) obj;
                            }
                        }
                    }
                    // 存在分录字段，不存在有数据的分录时，数据源为null
                    if (dyn != null) {
                        String fieldAmount = mappingFiledKeysMap.get("amount");
                        String fieldCurrency = mappingFiledKeysMap.get("currency");
                        // The currency sign is prepended when the mark's last part equals the
                        // mapped amount field, ignoring case; the currency is always read from the
                        // header record.
                        if (StringUtils.isNotEmpty(fieldAmount) && StringUtils.isNotEmpty(fieldCurrency) && fieldAmount.equalsIgnoreCase(element)){
                            DynamicObject currency = billData.getDynamicObject(fieldCurrency);
                            String sign = "";
                            if (currency != null){
                                sign = currency.getString("sign");
                            }
                            billSubject.append(sign);
                        }
                        // 金额字段向上取整，保留两位小数
                        Object ele = dyn.get(element);
                        if(ele instanceof BigDecimal){
                            BigDecimal elementValue =(BigDecimal) ele;
                            // RoundingMode.UP rounds away from zero, so 12.341 becomes 12.35 and
                            // -12.341 becomes -12.35.
                            ele = elementValue.setScale(2, RoundingMode.UP);
                        }
                        if(ele != null){
                            if (element.equals("requestbilltype")) {
                                Set<String> collect = Arrays.stream(RequestBillTypeEnum.values()).map(RequestBillTypeEnum::getBillType).collect(Collectors.toSet());
                                // 只有包含时才会转枚举中中文名称
                                if (collect.contains(dyn.getDynamicObjectType().getName())){
                                    ele = RequestBillTypeEnum.getTypeByValAndBillType((String)ele, dyn.getDynamicObjectType().getName()).getName();
                                }
                            } else if (element.equals("billstatus")) {
                                ele = billStatusValue;
                            }
                            billSubject.append(ele);
                        }
                    }
                }
                String postText  = entry.getString("posttext");
                if (StringUtils.isNotEmpty(postText)) {
                    billSubject.append(postText);
                }
            }
        }
        // 单据主题最多保留250个字符
        if (billSubject.length() > 250) {
            return billSubject.substring(0, 250);
        }
        return billSubject.toString();
    }

    /**
     * 	同步源单据的分录信息到我的报账
     * @param dhcData 我的报账数据
     * @param srcData 源单据数据
     * @param entryFieldMapping 分录字段映射
     */
    private void synEntryData(DynamicObject dhcData, DynamicObject srcData, Map<String,Map<String, String>> entryFieldMapping)  {
        if (entryFieldMapping == null || entryFieldMapping.isEmpty()) {
            return;
        }
        // 遍历分录的映射字典
        for (Map.Entry<String, Map<String, String>> entry : entryFieldMapping.entrySet()) {
            // Recovers the list entry key and the source entry key that execute joined with "-".
            String[] entryKey = entry.getKey().split("-");
            String dhcEntryKey = entryKey[0];
            String srcEntryKey = entryKey[1];
            DynamicObjectCollection srcEntryDataCol = srcData.getDynamicObjectCollection(srcEntryKey);
            // A missing or empty source entry leaves the existing list rows of that entry as they
            // are.
            if (srcEntryDataCol == null || srcEntryDataCol.isEmpty()) {
                continue;
            }
            Map<String, String> fieldMapping = entry.getValue();
            // 我的报账分录数据集
            DynamicObjectCollection dhcEntryDataCol = dhcData.getDynamicObjectCollection(dhcEntryKey);
            // 清除旧的分录信息，加入新的
            dhcEntryDataCol.clear();
            for (DynamicObject srcEntryData : srcEntryDataCol) {
                DynamicObject dhcEntryData = dhcEntryDataCol.addNew();
                // 映射分录字段
                for (Map.Entry<String, String> ele : fieldMapping.entrySet()) {
                    String dhcEntryFieldKey = ele.getKey();
                    String srcEntryFieldKey = ele.getValue();
                    // Entry values are copied as they come, with no fallback to "_id" fields.
                    dhcEntryData.set(dhcEntryFieldKey, srcEntryData.get(srcEntryFieldKey));
                }
            }
        }
    }
    // 标准单据实体与其主题名称的映射
    public final static Map<String, String> THEME_MAP = Collections.unmodifiableMap(
            new HashMap<String, String>() {
                {
                    // The map is wrapped as unmodifiable, and its labels are loaded once, when the
                    // class is initialised, in the language current at that time.
                    put("ssc_tallyapplybill", ResManager.loadKDString("标准记账申请单", "MyBillListPlugin_14", "fi-dhc-formplugin", new Object[0]));
                    put("fr_glreim_paybill", ResManager.loadKDString("标准总账付款申请单", "MyBillListPlugin_15", "fi-dhc-formplugin", new Object[0]));
                    put("fr_glreim_recbill", ResManager.loadKDString("标准总账收款申请单", "MyBillListPlugin_16", "fi-dhc-formplugin", new Object[0]));
                }
            }
    );
}
