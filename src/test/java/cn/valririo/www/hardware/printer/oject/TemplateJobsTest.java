/*
 * Tests print jobs by posting them on EventBus.bus and reading the lines that the receipt and
 * label PrinterDevice captured. Each job uses a template from AppConfig.printTemplates or
 * AppConfig.labelTemplate when one is set, and a built-in layout otherwise. setUp clears both
 * devices and the template list, and sets the logged-in cashier and the company that the jobs
 * print. Tests that change other statics (scale barcode format, label template, user printers)
 * restore them in finally blocks so later tests see the defaults. The tax test calls TaxPrintKt
 * directly on a job whose printer fields it fills in itself.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.db.ProductTagDao;
import app.db.ProductTagMappingDao;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.warehose.ReturnsOrder;
import cn.valririo.www.mo.warehose.ReturnsOrderItem;
import cn.valririo.www.vo.*;
import print.PrintHelper;
import print.Printer;
import printer.PrinterDevice;
import ram.AppConfig;
import ram.AppState;
import ram.EventBus;

/** Template jobs and the rules they rest on: placeholders, item blocks, labels, tax table. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
    final PrinterDevice receipt = PrinterDevice.get(PrinterDevice.RECEIPT);
    final PrinterDevice label = PrinterDevice.get(PrinterDevice.LABEL);

    @Before
    public void setUp() {
        receipt.clear();
        label.clear();
        AppConfig.printTemplates.clear();
        SdkCashier cashier = new SdkCashier();
        cashier.setName("张三");
        AppState.cashierData = new CashierData();
        AppState.cashierData.setLoginCashier(cashier);
        AppState.sdkUser = new SdkUser();
        AppState.sdkUser.setCompany("一号餐车");
    }

    String post(Object job, PrinterDevice device) {
        EventBus.bus.post(job);
        // lastJob is null when nothing was printed. Otherwise its lines are joined into one string
        // so tests can search it.
        return device.lastJob() == null ? null : String.join("", device.lastJob());
    }

    static SyncClientPrintTemplate template(int type, String content) {
        SyncClientPrintTemplate template = new SyncClientPrintTemplate();
        template.setTemplateType(type);
        template.setTemplateSize(1);
        template.setContent(content);
        return template;
    }

    static ReturnsOrderItem item(String name, String qty, String price, String amount) {
        ReturnsOrderItem item = new ReturnsOrderItem();
        item.setProductName(name);
        item.setProductBaseUnitName("瓶");
        item.setQuantity(new BigDecimal(qty));
        item.setProductSellPrice(new BigDecimal(price));
        item.setProductAmount(amount);
        return item;
    }

    @Test
    public void returnsOrderFillsPlaceholdersAndRepeatsTheItemBlock() {
        ReturnsOrder order = new ReturnsOrder();
        order.setEnterpriseName("甲公司");
        order.setConsigneeName("王五");
        ReturnsOrderItem[] items = {item("可乐", "2", "3", "7"), item("雪碧", "1", "4", "3.5")};
        // With no type-12 template added yet, the returns-order job prints nothing.
        assertNull(post(new ReturnsOrderPrint(order, items, 1), receipt));
        // The lines between #{:start} and #{:end} repeat once per item. The blank line stays a
        // line of its own, and the \r\n after the first line comes out as \n.
        AppConfig.printTemplates.add(template(12, "#{客户名称} 退货单\r\n#{:start}\n#{品项} #{退货量}#{单位} #{退货金额}\n#{:end}\n合计：#{总退货量} #{总退货金额} #{退货人}\n\n尾"));
        post(new ReturnsOrderPrint(order, items, 1), receipt);
        // Each item line shows quantity, base unit and amount. The totals line sums the
        // quantities: 2 + 1 = 3.
        assertEquals(Arrays.asList("甲公司 退货单\n", "可乐 2瓶 7\n", "雪碧 1瓶 3.5\n", "合计：3 10 王五\n", "\n", "尾\n"), receipt.lastJob());
    }

    @Test
    public void kitchenSlipAndProcessingLabel() {
        KitchenProductItem dish = new KitchenProductItem();
        dish.setNumberName("A8");
        dish.setName("宫保鸡丁");
        dish.setQty(new BigDecimal("2"));
        dish.setRemarksAndAttributes("少辣");
        String out = post(new KitchenOrderPrinter(Collections.singletonList(dish), " "), receipt);
        // The slip opens with its title, the number name and the print time. Each dish prints as
        // name x quantity with its remarks in brackets.
        assertTrue(out, out.startsWith("厨房单\n牌号：A8\n打印时间：") && out.contains("宫保鸡丁x2 (少辣)\n"));

        ProcessOrderProductDTO product = new ProcessOrderProductDTO();
        product.setProductName("卤牛肉");
        product.setProductUnitName("kg");
        // Two weighings are given. The weight line shows 1.5 with the trailing zero of 1.50
        // dropped, and the count line shows 2.
        EventBus.bus.post(new ProcessOrderPrint(product, Arrays.asList(new BigDecimal("1.2"), new BigDecimal("1.50"))));
        List<String> lines = label.lastJob();
        // Label lines are wrapped in [% %] and the job ends with a finish line.
        assertEquals("[%卤牛肉%]", lines.get(0));
        assertTrue(lines.contains("[%产出重量：1.5kg%]") && lines.contains("[%称重人：张三%]") && lines.contains("[%产出次数：2%]"));
        assertEquals("finish", lines.get(lines.size() - 1));
    }

    @Test
    public void scanToInvoiceSlipFromTheBuiltInLayout() {
        SdkTicket sdkTicket = new SdkTicket(9L);
        sdkTicket.setSn("S001");
        sdkTicket.setDatetime("2026-12-15 12:00:00");
        // The order is 100, paid as 80 plus a 20 coupon. No table line prints until a table is set
        // on the ticket.
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("100"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 1, 0);
        ticket.setTakeMoney(new BigDecimal("80"));
        PrepareCoupon coupon = new PrepareCoupon();
        coupon.setAmount(new BigDecimal("20"));
        ticket.setUsePrepareCoupons(Collections.singletonList(coupon));
        String out = post(new TicketReceiptPrinter(ticket), receipt);
        assertTrue(out, out.contains("一号餐车\n订单号： S001\n结账时间： 2026-12-15 12:00:00\n订单金额：100.00\n") && out.contains("#QRC{") && !out.contains("桌台"));
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setName("A1");
        ticket.setSdkRestaurantTables(Collections.singletonList(table));
        // Once a table is set, the built-in layout adds its name as a table line.
        assertTrue(post(new TicketReceiptPrinter(ticket), receipt).contains("桌台：A1\n"));
    }

    @Test
    public void taxTableTakesTheHighestTagRateAndSumsByRate() {
        SdkProductTag tag = new SdkProductTag();
        tag.setUid(5L);
        tag.setTaxPercent(new BigDecimal("6"));
        // Product 1 carries tag 5 at 6%, so both lines below are booked under the tag rate. The 3%
        // line also lands under 6.00.
        ProductTagDao.instance().save(tag);
        SdkProductTagMapping mapping = new SdkProductTagMapping();
        mapping.setProductUid(1L);
        mapping.setProductTagUid(5L);
        ProductTagMappingDao.instance().save(mapping);
        TicketReceiptPrinter job = new TicketReceiptPrinter(new Ticket(new SdkTicket(1L), BigDecimal.ZERO, null, null, null, 0, 0));
        // The job is never posted, so its printer, helper and 32-character line width are set by
        // hand before the tax calls.
        job.printer = new Printer(32);
        job.printUtil = new PrintHelper(job.printer);
        job.maxLineLen = 32;
        TaxPrintKt.addTaxFee(job, new SdkProduct(1L), new BigDecimal("6"), new BigDecimal("100"), null, null);
        TaxPrintKt.addTaxFee(job, new SdkProduct(1L), new BigDecimal("3"), new BigDecimal("50"), null, null);
        assertEquals(new BigDecimal("150"), job.taxBases.get(new BigDecimal("6.00")));
        // The keys are scaled to two decimals, hence 6.00. Base 100 + 50 = 150, and tax 150 × 6% =
        // 9.
        assertEquals(new BigDecimal("9"), job.taxAmounts.get(new BigDecimal("6.00")));
        TaxPrintKt.buildTaxHeader(job);
        // There is one line per rate, with base and tax right-aligned within the 32-character
        // width.
        assertEquals("S=6%            150.00      9.00\n", TaxPrintKt.buildTaxLines(job, List.copyOf(job.taxBases.entrySet())).get(0));
        String summary = String.join("", TaxPrintKt.buildTaxSummary(job, null, null));
        // The total is base plus tax: 150 + 9 = 159.
        assertTrue(summary, summary.contains("SUBTOTAL") && summary.contains("¥150.00\n") && summary.contains("TOTAL        ¥159.00\n") && summary.contains("SV=6%"));
    }

    @Test
    public void productInfoLabelsOneBlockPerUnitEachEndingWithFinish() {
        SdkProduct tea = new SdkProduct(3L);
        tea.setName("红茶");
        tea.setBarcode("690123");
        tea.setShelfLife(7);
        boolean[] flags = new boolean[11];
        // The four set flags choose which of the label's fields print; the last argument adds its
        // text as a line of its own.
        flags[0] = flags[1] = flags[4] = flags[8] = true;
        // Quantity 2 gives two identical blocks, each closed by finish, in a single job.
        EventBus.bus.post(new ProductInfoReceipt(Collections.singletonList(new cn.valririo.www.mo.Product(tea, new BigDecimal("2"))), flags, null, "限当日"));
        List<String> block = Arrays.asList("                    一号餐车", "品名： 红茶", "BR###690123###", "保质期：7天", "限当日", "finish");
        List<String> both = new java.util.ArrayList<>(block);
        both.addAll(block);
        assertEquals(both, label.lastJob());
    }

    @Test
    public void kitchenTicketPicksItsLayoutAndFollowsThePrintersRule() {
        SdkProduct dish = new SdkProduct(7L);
        dish.setName("宫保鸡丁");
        cn.valririo.www.mo.Product line = new cn.valririo.www.mo.Product(dish, new BigDecimal("2"));
        line.setRemarks("少辣");
        SdkTicket sdkTicket = new SdkTicket(1L);
        sdkTicket.setSn("K001");
        Ticket ticket = new Ticket(sdkTicket, BigDecimal.TEN, null, null, null, 2, 0);
        ticket.setPendingOrderNo("88");
        String compact = post(new TicketPrinter(ticket, Collections.singletonList(line), 0), receipt);
        assertTrue(compact, compact.contains("厨打单\n") && compact.contains("K001\n") && compact.contains("宫保鸡丁 x2\n  少辣\n"));

        // A type-2 template replaces the compact layout. #{商品} expands to the item line and its
        // indented remark line, and the job ends with three feed lines.
        AppConfig.printTemplates.add(template(2, "#{标题}\n单号:#{单号}\n#{商品}\n取餐号:#{取餐号}\n"));
        List<String> detail = new java.util.ArrayList<>();
        // Calling toPrintStrings directly keeps the printed lines separate instead of joined.
        for (String printed : new TicketPrinter(ticket, Collections.singletonList(line), 0).toPrintStrings(new Printer(48))) {
            detail.add(printed);
        }
        assertEquals(Arrays.asList("厨打单\n", "单号:K001\n", "宫保鸡丁 x2\n", "  少辣\n", "取餐号:88\n", "\n", "\n", "\n"), detail);

        SdkUserPrinter kitchen = new SdkUserPrinter();
        kitchen.setUid(10L);
        // Printer 10's rule marks order type 8 as not visible. A job aimed at uid 10 yields null
        // for this ticket, so nothing is printed.
        kitchen.setOrderPrintTypeRule("[{\"orderType\":8,\"visible\":false,\"printType\":1}]");
        EventBus.userPrinters.add(new cn.valririo.www.mo.LocalUserPrinter(kitchen));
        try {
            assertNull(new TicketPrinter(ticket, Collections.singletonList(line), 10).toPrintStrings(new Printer(48)));
        } finally {
            // The static printer list is cleared even if the assertion fails, so other tests do
            // not route through printer 10.
            EventBus.userPrinters.clear();
        }
    }

    @Test
    public void packageLabelFillsItsTextsOncePerUnit() {
        SdkProduct rice = new SdkProduct(4L);
        rice.setName("米饭");
        rice.setBarcode("12345");
        rice.setSellPrice(new BigDecimal("3"));
        rice.setCustomerPrice(new BigDecimal("2.5"));
        rice.setBaseUnitName("份");
        PackageLabelMode mode = new PackageLabelMode();
        mode.getPackageLabelTexts().addAll(Arrays.asList(new PackageLabelText("#{店名}", true), new PackageLabelText("#{品名} #{单价} #{总额}", true),
                new PackageLabelText("#{多级会员价(含小计)}", true), new PackageLabelText("#{电子秤条码}", true), new PackageLabelText("#{保质期}", false)));
        // The scale format is set only for this post and reset in finally. The barcode line is
        // built from it as 22, then product code 12345, then 00600 for the total 6.00, then a
        // final digit.
        AppConfig.scaleBarcodeFormat = "22CCCCCMMMMMX";
        try {
            EventBus.bus.post(new PackageLabelContent(mode, new cn.valririo.www.mo.Product(rice, new BigDecimal("2"))));
        } finally {
            AppConfig.scaleBarcodeFormat = "";
        }
        // Quantity 2 gives two jobs. The shelf-life text, added with false, does not print.
        assertEquals(2, label.getJobs().size());
        // The total is 3 × 2 = 6.00, and the member subtotal is 2.5 × 2 = 5.00.
        assertEquals(Arrays.asList("一号餐车", "米饭 ¥3.00 6.00", "会员价:¥2.50/份 小计:¥5.00", "BR###2212345006007###", "finish"), label.lastJob());
    }

    @Test
    public void productLabelsFromTheLabelTemplateOnePerUnitNumbered() {
        AppConfig.labelTemplate.setTemplate("#{店名}\n#{商品名称} #{口味}\n#{数量}#{单位} ¥#{单价}\n#{扫码划菜二维码}\n#{页码}");
        SdkProduct tea = new SdkProduct(6L);
        tea.setName("奶茶");
        tea.setAttribute1("y");
        tea.setSellPrice(new BigDecimal("12"));
        tea.setBaseUnitName("杯");
        cn.valririo.www.mo.Product line = new cn.valririo.www.mo.Product(tea, new BigDecimal("2"));
        SdkProductAttribute ice = new SdkProductAttribute();
        ice.setAttributeName("少冰");
        line.setTags(Collections.singletonList(ice));
        SdkTicket sdkTicket = new SdkTicket(3L);
        sdkTicket.setSn("T9");
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("24"), null, null, null, 1, 0);
        ticket.setMarkNO("12");
        // Product 7 has no name, price or attribute1 set, and it adds no label here. Only the
        // tea's two units make labels.
        List<cn.valririo.www.mo.Product> lines = Arrays.asList(line, new cn.valririo.www.mo.Product(new SdkProduct(7L), BigDecimal.ONE));
        SdkProduct beef = new SdkProduct(8L);
        beef.setName("牛肉");
        beef.setAttribute1("y");
        beef.setSellPrice(new BigDecimal("80"));
        beef.setBaseUnitName("kg");
        List<String> numbered;
        try {
            EventBus.bus.post(new ReceiptLabelJob(ticket, lines, 0));
            numbered = label.lastJob();
            // A weighed last product makes one label; the total still counts every label.
            EventBus.bus.post(new ReceiptLabelJob(ticket, Arrays.asList(line, new cn.valririo.www.mo.Product(beef, new BigDecimal("0.5"))), 0));
        } finally {
            // A fresh LabelTemplate replaces the one set above even if a post throws.
            AppConfig.labelTemplate = new label.LabelTemplate();
        }
        List<String> first = Arrays.asList("一号餐车", "奶茶 少冰", "1杯 ¥12.00", "#QRC{kds://huacai?p=12}", "1/2", "finish");
        List<String> both = new java.util.ArrayList<>(first);
        both.addAll(first);
        // Each label block has six rows, so index 10 is the second label's page row.
        both.set(10, "2/2");
        assertEquals(both, numbered);
        List<String> pages = new java.util.ArrayList<>();
        for (String row : label.lastJob()) {
            // Page rows are picked out by their n/m form. The tea's two labels and the weighed
            // beef's one are numbered out of 3.
            if (row.matches("\\d+/\\d+")) {
                pages.add(row);
            }
        }
        assertEquals(Arrays.asList("1/3", "2/3", "3/3"), pages);
    }
}
