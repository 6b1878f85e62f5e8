package cn.valririo.www.vo;

/**
 * A page of customers whose birthday (their own, their baby's or their pet's) comes within the days asked.
 */
public class SdkCustomerSearch {
}
