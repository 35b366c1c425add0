package com.melnevik.www.net.bean.req

/**
 * 统一接口调用请求对象
 * 
 * @param systemCode 系统编号
 * @param action 接口调用动作
 * @param requestId 请求编号
 * @param signData 签名数据
 * @param encryptData 业务参数（加密）
 */
data class AcceptInterfaceRequest(
    val systemCode: String,
    val action: String,
    val requestId: String,
    val signData: String,
    val encryptData: String
)
