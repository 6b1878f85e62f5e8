package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The promotions of the receipt's customer, kept as JSON with a held receipt.
 */
public class CustomerPromotionInfo implements Serializable {
}
