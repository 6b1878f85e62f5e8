package cn.valririo.www.vo;

/**
 * A page of the cycle products whose next purchase is due: the items to remind customers of.
 */
public class MessageRemindItemsResult {
}
