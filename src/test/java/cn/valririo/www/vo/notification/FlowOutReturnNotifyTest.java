/*
 * Builds a SyncDefinitionItem from JSON in the back end's assign-and-condition shape and passes it
 * to parseFlowOutReturnNotify. The parse helper takes an optional id expression and a company, and
 * always adds one item and a dateTime condition. One test checks that a given id is kept and that
 * the fields map across. The other checks that a notice without an id gets a positive uid that is
 * the same for the same content and different when the company changes.
 */
package cn.valririo.www.vo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.leapad.valririo.sync.SyncDefinitionItem;
import cn.valririo.www.util.GsonUtil;

/** A flow-out return notice read from a sync item as the back end sends it. */
@RunWith(RobolectricTestRunner.class)
public class FlowOutReturnNotifyTest {

    private static FlowOutReturnNotify parse(String idExpression, String company) {
        // Each serializedParameter is JSON text inside a JSON string, so the company is wrapped in
        // escaped quotes and the items are an array string. idExpression must be empty or end in a
        // comma, because it is placed in front of the company entry.
        String json = "{assignExpressions:[" + idExpression
                + "{field:{name:'company'},serializedParameter:'\"" + company + "\"'},"
                + "{field:{name:'items'},serializedParameter:'[{\"barcode\":\"A1\",\"productUid\":11,\"updateStock\":3}]'}],"
                + "condition:{conditionExpressions:[{field:{name:'dateTime'},serializedParameter:'\"2026-12-15T09:30:00\"'}]}}";
        SyncDefinitionItem item = GsonUtil.getGson().fromJson(json, SyncDefinitionItem.class);
        return new FlowOutReturnNotify().parseFlowOutReturnNotify(item);
    }

    @Test
    public void noticeWithIdKeepsIt() {
        FlowOutReturnNotify notify = parse("{field:{name:'id'},serializedParameter:'88'},", "东区仓");
        assertEquals(88L, notify.getUid());
        assertEquals("东区仓", notify.getCompany());
        // The dateTime given with a T separator comes back with a space.
        assertEquals("2026-12-15 09:30:00", notify.getDatetime());
        assertEquals(1, notify.getItems().size());
        assertEquals(Long.valueOf(11), notify.getItems().get(0).getProductUid());
        assertEquals(3, notify.getItems().get(0).getUpdateStock().intValue());
    }

    @Test
    public void noticeWithoutIdGetsOneFromItsContent() {
        FlowOutReturnNotify first = parse("", "东区仓");
        assertTrue(first.getUid() > 0);
        // Parsing the same input twice gives the same uid, so the uid follows from the content.
        // Changing only the company changes it.
        assertEquals(first.getUid(), parse("", "东区仓").getUid());
        assertNotEquals(first.getUid(), parse("", "西区仓").getUid());
        assertEquals("A1", first.getItems().get(0).getBarcode());
    }
}
