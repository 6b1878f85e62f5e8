package cn.valririo.www.hardware.printer.oject;

/**
 * A receipt job filled from a print template (SyncClientPrintTemplate), with its own built-in
 * layout where there is no template.
 */
public abstract class ReturnsTemplate extends PrintLayout {
}
