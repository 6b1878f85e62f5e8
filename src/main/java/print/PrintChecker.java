/*
 * Decides from two sources whether a job of a template type prints: first the job's own layout
 * flag, then the templates synced into AppConfig.
 */
package print;

import java.util.List;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.vo.SdkRestaurantTable;
import ram.AppConfig;

/**
 * Whether a template job prints at all.
 */
public class PrintChecker {
    /**
     * A job of a template type prints only when a template of that type is synced (templateSize
     * -1 for any paper) or the job has its own layout (hasDefault 1). Table-bound templates (a
     * non-empty table list) print the same way.
     */
    public static boolean canPrint(Printer printer, List<SdkRestaurantTable> tables, int templateType, int hasDefault, BasePrintJob job) {
        // A job with its own layout prints without looking at the templates.
        if (hasDefault == 1) {
            return true;
        }
        // The first synced template of the same type is enough. An empty list means no print
        // unless hasDefault is 1.
        for (SyncClientPrintTemplate template : AppConfig.printTemplates) {
            if (template.getTemplateType() == templateType) {
                return true;
            }
        }
        return false;
    }
}
