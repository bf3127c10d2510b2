/*
 * Holds string keys for entity properties: plain field names, dotted names that combine a base
 * field with one of its sub-fields, and a few coded values stored in those fields. Constants are
 * grouped by entity, so the same string often appears under several names, for instance "id",
 * "bill", "createtime" and "billstatus". Equal strings behave the same at runtime, and the group
 * prefix only records which entity the caller has in mind. The class keeps no state, and its one
 * method joins chosen keys into a comma-separated field list.
 */
package kd.fi.dhc.constant;

/**
 * @description 常用实体属性常量
 */
public class EntityField {
    /**
     * Generic keys for any entity with these properties. Entity-specific constants further down
     * repeat the same strings, so either name yields the same key.
     */
    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String ENABLE = "enable";
    /* dhc_master 发票主表 */
    // 发票ID
    public static final String DHC_MBL_ID = "id";
    // 发票号
    public static final String DHC_MBL_BILLID = "billid";
    // 发票代码
    public static final String DHC_MBL_BILLNO = "billno";
    // 发票种类
    public static final String DHC_MBL_BILL = "bill";
    /**
     * Each dotted key is the base key "bill" followed by a sub-field name. If the base key
     * changes, all three dotted keys must change with it.
     */
    public static final String DHC_MBL_BILL_ID = "bill.id";
    public static final String DHC_MBL_BILL_NAME = "bill.name";
    public static final String DHC_MBL_BILL_NUMBER = "bill.number";
    // 发票种类-新（多选基础资料）
    public static final String DHC_MBL_BILL_NEW = "billnew";
    /**
     * The billnew keys mirror the bill keys one for one. The two sets are different strings, so
     * code that reads one set does not see values stored under the other.
     */
    public static final String DHC_MBL_BILL_ID_NEW = "billnew.id";
    public static final String DHC_MBL_BILL_NAME_NEW = "billnew.name";
    public static final String DHC_MBL_BILL_NUMBER_NEW = "billnew.number";
    // 种类类别
    public static final String DHC_MBL_BILL_KIND = "billkind";
    /**
     * This group defines dotted keys for id and name only. No billkind.number key exists, so a
     * caller needing it has to build the string itself.
     */
    public static final String DHC_MBL_BILL_KIND_ID = "billkind.id";
    public static final String DHC_MBL_BILL_KIND_NAME = "billkind.name";
    // 报销科目
    public static final String DHC_MBL_BILL_SUBJECT = "billsubject";
    // 报销状态
    public static final String DHC_MBL_REIMBURSE_STATUS = "reimbursestatus";
    // 业务状态
    public static final String DHC_MBL_BUSINESS_STATUS = "businessstatus";
    // 发票状态
    public static final String DHC_MBL_BILL_STATUS = "billstatus";
    // 发票状态-扩展
    public static final String DHC_MBL_BILL_STATUS_EXT = "billstatusext";
    // 影像处理状态
    public static final String DHC_MBL_IMAGE_STATUS = "imagestatus";
    // 金额
    public static final String DHC_MBL_AMOUNT = "amount";
    // 申请人
    public static final String DHC_MBL_APPLICANT = "applicant";
    /**
     * Name is the only applicant sub-field with a dotted key here. Other applicant attributes must
     * be built from the base applicant key.
     */
    public static final String DHC_MBL_APPLICANT_NAME = "applicant.name";
    // 创建者
    public static final String DHC_MBL_CREATOR = "creator";
    // 创建时间
    public static final String DHC_MBL_CREATE_TIME = "createtime";
    // 币种
    public static final String DHC_MBL_CURRENCY = "currency";
    // 当前处理人(多选)
    public static final String DHC_MBL_CURRENT_DEALER = "currentdealer";
    // 影像更新时间
    public static final String DHC_MBL_IMG_UPDATE_TIME = "imageupdatetime";
    // 所属组织
    public static final String DHC_MBL_ORG = "company";
    /**
     * The ORG constants are backed by the string "company", so a search for an "org" key will not
     * find them. The dotted name key follows the same base-plus-sub-field rule.
     */
    public static final String DHC_MBL_ORG_NAME = "company.name";
    // 单据类型
    public static final String DHC_MBL_BILL_TYPE = "requestbilltype";

    /* dhc_subjectmapping 科目映射主表 */
    // 头前缀（多语言）
    public static final String DHC_SUBJ_PRETEXT = "pretext";
    // 后缀（多语言）
    public static final String DHC_SUBJ_POSTTEXT = "posttext";
    // 对应规则字段
    public static final String DHC_SUBJ_RULEFIELDID = "rulefieldid";
    // 备注
    public static final String DHC_SUBJ_REMARK = "remark";
    // 映射类型
    public static final String DHC_SUBJ_MARK = "mark";
    // 融合后的单据名称
    public static final String DHC_SUBJ_BILLNAME = "billname";
    // 融合后的单据编码
    public static final String DHC_SUBJ_BILLNUMBER = "billnumber";
    // 关联关系
    public static final String DHC_SUBJ_ENTRY = "entryentity";
    /**
     * Both "pretext" and "entryentity.pretext" exist as keys. Only the "entryentity." prefix tells
     * the row-level field apart from the header field of the same name, so dropping it silently
     * switches to the other field.
     */
    public static final String DHC_SUBJ_ENTRY_SEQ = "entryentity.seq";
    public static final String DHC_SUBJ_ENTRY_PRETEXT = "entryentity.pretext";
    public static final String DHC_SUBJ_ENTRY_POSTTEXT = "entryentity.posttext";
    public static final String DHC_SUBJ_ENTRY_MARK = "entryentity.mark";

    /* dhc_blclasify 发票分类表 */
    public static final String DHC_BLCLASIFY_ID = "id";
    /**
     * These repeat the generic id, number, name and enable strings, so the generic constants at
     * the top give the same keys for this entity.
     */
    public static final String DHC_BLCLASIFY_NUMBER = "number";
    public static final String DHC_BLCLASIFY_NAME = "name";
    public static final String DHC_BLCLASIFY_ENABLE = "enable";
    public static final String DHC_BLCLASIFY_STATUS = "status";
    // 关联关系
    public static final String DHC_BLCLASIFY_ENTRY_ENTITY = "entryentity";
    /**
     * The row-level bill key joins the entry key and "bill" with a dot, following the same rule as
     * the other dotted keys.
     */
    public static final String DHC_BLCLASIFY_ENTRY_ENTITY_BILL = "entryentity.bill";

    // 发票归集配置
    public static final String DHC_BILLACCESSED_ID = "id";
    public static final String DHC_BILLACCESSED_NUMBER = "number";
    public static final String DHC_BILLACCESSED_NAME = "name";
    public static final String DHC_BILLACCESSED_BILL = "accessedbill";
    public static final String DHC_BILLACCESSED_BILL_NEW = "accessedbillnew";
    // 最先融合的发票种类
    public static final String DHC_BILLACCESSED_BILL_ID = "accessedbill_id";
    /**
     * Underscore-joined keys such as "accessedbillnew_id" are different strings from a dotted
     * "accessedbillnew.id", which this group does not define. The number and name keys below use
     * the dotted form, so both styles sit side by side and cannot be swapped for each other.
     */
    public static final String DHC_BILLACCESSED_BILL_NEW_ID = "accessedbillnew_id";
    public static final String DHC_BILLACCESSED_BILL_NEW_NUMBER = "accessedbillnew.number";
    public static final String DHC_BILLACCESSED_BILL_NEW_NAME = "accessedbillnew.name";
    // 是否启用合并配置
    public static final String DHC_BILLACCESSED_ISVISIBLE = "isvisible";
    // 单据操作
    public static final String DHC_OPERATION_ID = "id";
    public static final String DHC_OPERATION_BIND_BILL = "bindbill";
    public static final String DHC_OPERATION_BIND_BILL_ID = "bindbill.id";
    /**
     * Despite its BIND_BILL name, "innerid" has no "bindbill." prefix. It is a plain key like
     * "operationname", not one of the dotted bindbill keys.
     */
    public static final String DHC_OPERATION_BIND_BILL_INNERID = "innerid";
    public static final String DHC_OPERATION_BIND_BILL_NUMBER = "bindbill.number";
    public static final String DHC_OPERATION_BIND_BILL_NAME = "bindbill.name";
    public static final String DHC_OPERATION_OP_NAME = "operationname";
    public static final String DHC_OPERATION_OP_NUMBER = "operationnumber";
    // 数据初始化
    public static final String DHC_DATA_INIT_ID = "id";
    // 发票种类/单据
    public static final String DHC_DATA_INIT_BILL = "bill";
    /**
     * The init-status codes below are one-letter strings, so they must be compared with string
     * equality. Any value outside A to E matches none of them.
     */
    public static final String DHC_DATA_INIT_BILL_ID = "bill.id";
    public static final String DHC_DATA_INIT_BILL_NUMBER = "bill.number";
    // 初始化状态
    public static final String DHC_DATA_INIT_INIT_STATUS = "initstatus";
    /**初始化状态-A-待执行*/
    public static final String DHC_DATA_INIT_INIT_STATUS_UNEXECUTE = "A";
    /**初始化状态-B-执行中*/
    public static final String DHC_DATA_INIT_INIT_STATUS_EXECUTING = "B";
    /**初始化状态-C-部分成功*/
    public static final String DHC_DATA_INIT_INIT_STATUS_EXPARTSUCCESS = "C";
    /**初始化状态-D-执行成功*/
    public static final String DHC_DATA_INIT_INIT_STATUS_EXSUCCESS = "D";
    /**初始化状态-E-执行失败*/
    public static final String DHC_DATA_INIT_INIT_STATUS_EXFAIL = "E";
    // 初始化完成时间
    public static final String DHC_DATA_INIT_FINISH_TIME = "initfinishtime";
    // 初始化开始时间
    public static final String DHC_DATA_INIT_BEGIN_TIME = "initbegintime";
    // 发票初始化记录
    public static final String DHC_INIT_RECORD_BILL = "bill";
    /**
     * "bill" and "bill.number" are the same strings used in the invoice master and data-init
     * groups. The group chosen only affects how the calling code reads.
     */
    public static final String DHC_INIT_RECORD_BILL_NUMBER = "bill.number";
    // 单据总量
    public static final String DHC_INIT_RECORD_BILL_TOTAL = "billtotal";
    // 创建时间
    public static final String DHC_INIT_RECORD_CREATE_TIME = "createtime";
    // 结束时间
    public static final String DHC_INIT_RECORD_FINISH_TIME = "finishtime";
    // 执行状态
    public static final String DHC_INIT_RECORD_EXE_STATUS = "exestatus";
    // 已初始化金额
    public static final String DHC_INIT_RECORD_INIT_AMOUNT = "initamount";
    // 已保存/挂起金额
    public static final String DHC_INIT_RECORD_SAVE_AMOUNT = "saveamount";
    // 失败时间戳标识
    public static final String DHC_INIT_RECORD_FAILURE_TIME_TAG = "failuretime_tag";
    /* dhc_bill_mapping 科目映射主表 */
    public static final String DHC_BILL_MAPPING_ID = "id";
    // 状态
    public static final String DHC_BILL_MAPPING_STATUS = "status";
    // 是否启用
    public static final String DHC_BILL_MAPPING_ENBLE = "enable";
    // 所属发票种类/单据
    public static final String DHC_BILL_MAPPING_BILL = "bill";
    /**
     * These follow the same dotted pattern as the other bill keys, each one the base key "bill"
     * plus a sub-field.
     */
    public static final String DHC_BILL_MAPPING_BILL_ID = "bill.id";
    public static final String DHC_BILL_MAPPING_BILL_NUMBER = "bill.number";
    public static final String DHC_BILL_MAPPING_BILL_NAME = "bill.name";
    // 名称
    public static final String DHC_BILL_MAPPING_NAME = "name";
    // 编码
    public static final String DHC_BILL_MAPPING_NUMBER = "number";
    // 映射类型(基础映射、自定义映射)
    public static final String DHC_BILL_MAPPING_MAPPINGTYPE = "mappingtype";
    // 映射类型(基础映射、自定义映射)编码
    public static final String DHC_BILL_MAPPING_MAPPINGTYPE_NUMBER = "mappingtypenumber";
    /**映射类型编码-状态映射：源单据状态(tag) → 报账状态(mappingnumber)*/
    public static final String DHC_BILL_MAPPING_MAPPINGTYPE_STATUS = "status";
    // 所属自定义属性
    public static final String DHC_BILL_MAPPING_CUSATTRIBUTE = "cusattribute";
    // 配置项
    public static final String DHC_BILL_MAPPING_MAPPINGNAME = "mappingname";
    /**
     * The status mapping-type code above equals the string of DHC_BILL_MAPPING_STATUS. However, it
     * is a value compared with "mappingtypenumber", not a field key, and using one in place of the
     * other still compiles.
     */
    public static final String DHC_BILL_MAPPING_MAPPINGNUMBER = "mappingnumber";
    // 标记
    public static final String DHC_BILL_MAPPING_TAG = "tag";
    // 融合后单据编码
    public static final String DHC_BILL_MAPPING_BILLNUMBER = "billnumber";
    // 融合后单据名称
    public static final String DHC_BILL_MAPPING_BILLNAME = "billname";
    // 创建时间
    public static final String DHC_BILL_MAPPING_CREATE_TIME = "createtime";
    // 修改时间
    public static final String DHC_BILL_MAPPING_MODIFY_TIME = "modifytime";
    // 序号
    public static final String DHC_BILL_MAPPING_SEQUENCE = "sequence";
    // 票据字段配置
    public static final String DHC_HEADERCONFIG_NAME = "name";
    /**
     * These repeat the name, number, mappingtype and cusattribute strings of the bill mapping
     * group.
     */
    public static final String DHC_HEADERCONFIG_NUMBER = "number";
    // 映射类型(基础映射、自定义映射)
    public static final String DHC_HEADERCONFIG_MAPPINGTYPE = "mappingtype";
    // 映射类型(自定义映射)
    public static final String DHC_HEADERCONFIG_CUSATTRIBUTE = "cusattribute";
    // 审计抽查
    public static final String DHC_REIMORDER_BILLNO = "billno";
    // 业务类型
    public static final String DHC_REIMORDER_BIZTYPE = "biztype";
    // 核算组织
    public static final String DHC_REIMORDER_ACCOUNT_ORG = "accountingorg";
    // 所属部门/辅助属性
    public static final String DHC_REIMORDER_DEPT = "dept";
    // 单据状态
    public static final String DHC_REIMORDER_BILLSTATUS = "billstatus";
    // 创建人
    public static final String DHC_REIMORDER_CREATOR = "creator";
    // 申请日期
    public static final String DHC_REIMORDER_APPLYDATE = "applydate";
    // 所属利润中心
    public static final String DHC_REIMORDER_COMPANY = "company";
    // 职位
    public static final String DHC_REIMORDER_POSITION = "position";

    // 票据打印模板
    public static final String DCH_BILLNO = "billno"; // 单据编号
    /**
     * "billno" and "billstatus" are the same strings as the audit group's keys, and "entryentity"
     * below matches the other entry keys.
     */
    public static final String DCH_BILLSTATUS = "billstatus"; // 单据状态
    public static final String DCH_DEFAULT_TEMPLATE = "defaulttemplate"; // 默认模板
    public static final String DCH_PRINT_LANG = "printlang"; // 默认打印语言
    public static final String DCH_DEFAULT_PRINTER = "defaultprinter"; // 默认打印机
    public static final String DCH_HSAVEPAGE = "hsavepage"; // 每页最大行数
    public static final String DCH_VSAVEPAGE = "vsavepage"; // 最大页数
    public static final String DCH_PAGE_NUMTYPE = "pagenumtype"; // 页面编号类型
    public static final String DCH_PAGE_SEPARATATION = "pageseparation"; // 页面是否隔开

    /**
     * The row keys below are bare field names without an "entryentity." prefix. This differs from
     * the subject-mapping group, whose row keys are dotted.
     */
    public static final String DCH_ENTRYENTITY = "entryentity"; // 票据信息
    public static final String DCH_ENTRY_BILL_TYPE = "billtype"; // 票据类型
    public static final String DCH_ENTRY_ENABLE = "enable"; // 是否启用
    public static final String DCH_ENTRY_FILTER_TEM = "filtertemplateid"; // 过滤模板
    public static final String DCH_ENTRY_FILTER_NAME = "filtername"; // 过滤模板名称
    public static final String DCH_ENTRY_FILTER_CONDITION = "filtercondition"; // 过滤模板条件

    /**
     * 拼接属性字段"field1,field2,..."
     */
    public static String buildSelectField(String... fields) {
        // String.join keeps the given order and any duplicates. For example, (ID, NAME, ID) gives
        // "id,name,id", no arguments give an empty string, and a null element is written as
        // "null".
        return String.join(",", fields);
    }
}
