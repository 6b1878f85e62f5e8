/*
 * Hands a closed day and its order pages to whoever prints them over the bus; the day stays a
 * string as given, and neither value is checked or changed.
 */
package event;

import cn.valririo.www.mo.diningCar.DiningCarOrderPages;

/**
 * Posted on the bus when a day's dining-car orders are closed (日结): the day and its orders, to
 * be printed.
 */
public class DiningPrintEvent {
    private final String date;
    private final DiningCarOrderPages pages;

    public DiningPrintEvent(String date, DiningCarOrderPages pages) {
        this.date = date;
        this.pages = pages;
    }

    public String getDate() {
        return date;
    }

    public DiningCarOrderPages getPages() {
        return pages;
    }
}
