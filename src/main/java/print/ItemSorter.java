/*
 * Returns sorted copies of ticket items or products ordered by category uid, leaving the given
 * lists untouched.
 */
package print;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * Orders kitchen ticket items by category (a printer's print sort 1), keeping the order taken
 * within a category.
 */
public class ItemSorter {
    public static List<SdkTicketItem> sortSdkItems(List<SdkTicketItem> items) {
        List<SdkTicketItem> sorted = new ArrayList<>(items);
        // List.sort is stable, so items in one category keep their order. An item with no product
        // sorts as category 0, ahead of every positive uid.
        sorted.sort(Comparator.comparingLong(item -> item.getSdkProduct() == null ? 0 : item.getSdkProduct().getCategoryUid()));
        return sorted;
    }

    public static List<Product> sortProducts(List<Product> products) {
        List<Product> sorted = new ArrayList<>(products);
        // Products use the same stable ordering by category uid as ticket items.
        sorted.sort(Comparator.comparingLong(product -> product.getSdkProduct().getCategoryUid()));
        return sorted;
    }
}
