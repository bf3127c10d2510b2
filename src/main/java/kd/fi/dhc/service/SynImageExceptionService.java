package kd.fi.dhc.service;

/**
 * @Description: 记录影像状态同步异常，与数据同步异常记在同一实体，以类名区分
 */
public class SynImageExceptionService extends SynDataExceptionService {
}
