/*
 * Shared state for column-laid receipts: column widths and per-rate tax sums that subclasses fill
 * and print.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A receipt job laid out in columns, with the tax table (TaxPrint.kt): partLen1 and partLen2 are
 * the column widths of the tax lines; taxBases and taxAmounts hold, by tax rate, the amounts
 * before tax and the tax.
 */
public abstract class PrintLayout extends BasePrintJob {
    protected int partLen1;
    protected int partLen2;
    /**
     * LinkedHashMap keeps the rates in the order they were first added, so the tax lines print in
     * that order.
     */
    protected Map<BigDecimal, BigDecimal> taxBases = new LinkedHashMap<>();
    protected Map<BigDecimal, BigDecimal> taxAmounts = new LinkedHashMap<>();
    /** Service charge tax rate in percent. */
    protected BigDecimal serviceRate;
}
