package cn.valririo.www.vo

/**
 * One trace event as stored in the traceLog table until it is uploaded.
 */
data class SdkTraceLog(
    val id: Long,
    val traceId: String?,
    val traceEvent: String?,
    val eventTime: String,
    val message: String?,
    val bizFields: String?,
    val localFields: String?,
    val uploaded: Int,
    val uploadCount: Int,
    val createdAt: String?
)
