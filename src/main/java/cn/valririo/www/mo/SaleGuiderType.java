/*
 * Two ways a guider can be assigned: chosen at random or designated.
 */
package cn.valririo.www.mo;

/** How a guider came to serve the sale. */
public enum SaleGuiderType {
    RANDOM,
    DESIGNATED
}
