package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

/**
 * The promotion matching a held receipt expects at checkout, kept as JSON with it.
 */
public class ExpectedMatchingRule implements Serializable {
}
