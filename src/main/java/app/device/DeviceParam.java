package app.device;

/**
 * Names of terminal parameters, explained by the comments beside them. Values follow declaration
 * order, so inserting a constant shifts the ordinals after it.
 */
public enum DeviceParam {
    DeviceParamTrmnlNo, //商户终端号
    DeviceParamMerchNo, // 商户号
    DeviceParamBatchNo, // 商户批次号
    DeviceParamFlowNo, // 流水号
    DeviceParamSignFlag, // 签到标志
    DeviceParamSettleFlag, //批结算标志
    DeviceParamParamterVersion, // 参数文件版本号
    DeviceParamParamterTaskId, //参数任务号
    DeviceParamSoftVersion, // 软件版本号
    DeviceParamSoftTaskId, //  软件任务号
    DeviceParamMerchNm, // 商户名称
    DeviceParamDebitTotalAmount, // 借记卡总金额
    DeviceParamDebitTotalCount, // 借记卡总笔数
    DeviceParamCreditTotalAmount, // 贷记卡总金额
    DeviceParamCreditTotalCount, //贷记卡总笔数
    DeviceParamSignedDate, // 签到日期时间
    DeviceParamLastOrderPrintStatus, // 最后交易打印状态
    DeviceParamMerchCode, // 机构号
    DeviceParamPosYear, // Pos机年
    DeviceParamUpadteUrl, // 下载地址
    DeviceParamPosDate,
    DeviceParamUnconfirmRecord,//是否有存储未确认
    DeviceParamTmsFlag,// TMS 下载功能开关
    DeviceParamPosSN //POS SN
}
