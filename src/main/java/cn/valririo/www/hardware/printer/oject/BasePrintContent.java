package cn.valririo.www.hardware.printer.oject;

/**
 * A label job: its lines are label texts, each label ending with a "finish" line. printType 1
 * means the label template is JSON (one entry per label).
 */
public abstract class BasePrintContent extends BasePrintJob {
    protected int printType;

    public int getPrintType() {
        return printType;
    }
}
