/*
 * Posts each print job on EventBus.bus and reads what the print service sent to the receipt or
 * label PrinterDevice. It checks layout text, drawer openings and which fields the logged-in
 * cashier's authorities unmask. setUp clears both printers and installs a fresh cashier and
 * company, so authorities start empty and each test adds the ones it needs. post relies on
 * printing being finished when bus.post returns, and text is compared after joining lines, so
 * expected line breaks come from the printed lines themselves.
 */
package print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.valririo.www.hardware.printer.oject.*;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.PromotionGroupStatisticsReportDTO;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.*;
import kotlin.Triple;
import printer.PrinterDevice;
import ram.AppState;
import ram.EventBus;

/** Print jobs posted on the app's bus, printed by the print service, read from the printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
    /**
     * An authority id; the check-list test adds it to the cashier so stock quantities are printed
     * instead of masked.
     */
    static final long STOCK_AUTH = 1369619075620456481L;
    /**
     * Shared devices looked up by kind; they are cleared in setUp, which the per-test job and
     * drawer counts depend on.
     */
    final PrinterDevice receipt = PrinterDevice.get(PrinterDevice.RECEIPT);
    final PrinterDevice label = PrinterDevice.get(PrinterDevice.LABEL);

    @Before
    public void setUp() {
        receipt.clear();
        label.clear();
        SdkCashier cashier = new SdkCashier();
        cashier.setName("张三");
        cashier.setJobNumber("007");
        AppState.cashierData = new CashierData();
        AppState.cashierData.setLoginCashier(cashier);
        AppState.cashierData.setLoginDatetime("2026-12-15 08:00:00");
        AppState.sdkUser = new SdkUser();
        AppState.sdkUser.setCompany("一号餐车");
    }

    /**
     * Joins printed lines with no separator, so each line carries its own newline; a null list
     * stays null.
     */
    static String text(List<String> lines) {
        return lines == null ? null : String.join("", lines);
    }

    /**
     * Reads the receipt printer's last job right after posting, so the job must be printed on the
     * posting thread; a job that goes only to the label printer returns whatever receipt job came
     * before.
     */
    String post(Object job) {
        EventBus.bus.post(job);
        return text(receipt.lastJob());
    }

    /**
     * Customer used by several receipts; its phone is printed in full on the pass receipt and
     * masked on the privilege card.
     */
    static SdkCustomer customer() {
        SdkCustomer customer = new SdkCustomer();
        customer.setName("李四");
        customer.setNumber("C100");
        customer.setTel("13812345678");
        return customer;
    }

    @Test
    public void testPagesAndTheNullLabel() throws Exception {
        // The receipt test page is three test lines and a blank line, each ending in a newline.
        assertEquals("打印机测试\n打印机测试\n打印机测试\n\n", post(new PrinterTestContent()));
        TestPagePrinter page = new TestPagePrinter();
        // The test page goes to the label printer and NullReceipt adds no label job, so the label
        // holds one job whose lines carry no newline and end with finish.
        EventBus.bus.post(page);
        EventBus.bus.post(new NullReceipt());
        assertEquals(1, label.getJobs().size());
        assertEquals(Arrays.asList("打印机测试", "打印机测试", "打印机测试", "finish"), label.lastJob());
        assertEquals(40, page.getLabelWidth());
        File file = File.createTempFile("label", ".txt");
        // writeTo puts each line of the label job on its own line, adding the newlines the job
        // lacks.
        label.writeTo(file);
        assertEquals("打印机测试\n打印机测试\n打印机测试\nfinish\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void storeExpenseSlipOpensTheDrawerWithAuthority() {
        // With this authority the expense slip also opens the drawer once; after the authorities
        // are cleared, the income slip leaves the count at 1.
        AppState.cashierData.getLoginCashier().getAuthorities().add(1356752315528154852L);
        // A negative amount prints as an expense without its sign, so -20 gives 门店支出：20, and the
        // remark ends the slip.
        String out = post(new CashIncomeExpensePrinter("早班", "采购", new BigDecimal("-20"), "买菜", "现金"));
        assertTrue(out, out.contains("门店收支") && out.contains("收银员：张三(007)") && out.contains("门店支出：20\n")
                && out.contains("支付方式:现金\n") && out.endsWith("买菜\n"));
        assertEquals(1, receipt.getDrawerOpenings());
        AppState.cashierData.getLoginCashier().getAuthorities().clear();
        // A positive amount prints as income.
        assertTrue(post(new CashIncomeExpensePrinter("早班", "营业外", new BigDecimal("5"), "", "现金")).contains("门店收入：5\n"));
        assertEquals(1, receipt.getDrawerOpenings());
    }

    @Test
    public void checkListMasksStockWithoutAuthority() throws Exception {
        List<Triple<String, String, String>> items = Collections.singletonList(new Triple<>("690001", "土豆", "12"));
        // The job is built by reflection through its List constructor; each triple holds code,
        // name and quantity.
        Object job = Class.forName("cn.valririo.www.hardware.printer.oject.CheckListPrinter").getConstructor(List.class).newInstance(items);
        String out = post(job);
        // Without the stock authority the quantity column shows *; the same job posted again after
        // adding STOCK_AUTH shows 12.
        assertTrue(out, out.contains("盘点单\n") && out.contains("1.土豆\n") && out.matches("(?s).*690001 +\\*\n.*"));
        AppState.cashierData.getLoginCashier().getAuthorities().add(STOCK_AUTH);
        assertTrue(post(job).matches("(?s).*690001 +12\n.*"));
    }

    @Test
    public void couponReceiptSumsSellingPricesAndOpensDrawerForCash() {
        SdkPromotionCoupon tenYuan = new SdkPromotionCoupon();
        tenYuan.setPromotionCouponCode("A1");
        tenYuan.setSellingPrice(new BigDecimal("10"));
        SdkPromotionCoupon twentyFiveYuan = new SdkPromotionCoupon();
        twentyFiveYuan.setPromotionCouponCode("B2");
        twentyFiveYuan.setSellingPrice(new BigDecimal("25"));
        // Coupons of 10 and 25 give 总数 2 and 金额 35, each listed with its code and face value;
        // paying in cash opens the drawer even though the cashier has no authorities here.
        String out = post(new CouponPrinter(Arrays.asList(tenYuan, twentyFiveYuan), AppState.cashierData.getLoginCashier(), "现金"));
        // The company name is either the first line or follows another header line.
        assertTrue(out, out.startsWith("一号餐车") || out.contains("一号餐车\n"));
        assertTrue(out, out.contains("No. A1(面值10)\n") && out.contains("总数: 2\n") && out.contains("金额: ¥35"));
        assertEquals(1, receipt.getDrawerOpenings());
    }

    @Test
    public void passProductDepositAndPrivilegeCardReceipts() {
        PassProduct pass = new PassProduct();
        pass.setDescription("咖啡十次卡");
        pass.setTimeLimitable(1);
        // Uses 2 of the pass with 5 remaining; with timeLimitable 1 the counts are printed, and
        // with 0 the receipt says 不限次 instead.
        String out = post(new PassProductReceiptJob(AppState.cashierData.getLoginCashier(), customer(), pass, 2, 5));
        assertTrue(out, out.contains("本次使用2次【咖啡十次卡】\n") && out.contains("剩余次数：5\n") && out.contains("电话：13812345678"));
        pass.setTimeLimitable(0);
        assertTrue(post(new PassProductReceiptJob(AppState.cashierData.getLoginCashier(), customer(), pass, 1, 5)).contains("不限次"));

        SdkProduct sdkProduct = new SdkProduct(1L);
        sdkProduct.setName("红酒");
        // A product quantity of 2, a count of 2 and a BigDecimal 5 print as 红酒 2/5, beside the
        // member's name and number and the remark.
        String deposit = post(new DepositReceiptJob(new Product(sdkProduct, new BigDecimal("2")), "存吧台", customer(), 2, new BigDecimal("5")));
        assertTrue(deposit, deposit.contains("会员：李四-C100") && deposit.matches("(?s).*红酒 +2/5\n.*") && deposit.contains("备注: 存吧台"));

        SyncCustomerPrivilegeCardRule card = new SyncCustomerPrivilegeCardRule();
        card.setName("金卡");
        card.setSellPrice(new BigDecimal("99.00"));
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setCode(1);
        cash.setDisplayName("现金");
        // A sell price of 99.00 prints as 99 and the phone shows only its first three and last
        // four digits; across the four receipts of this test the drawer opens once.
        String privilege = post(new PrivilegeCardPrinter(card, customer(), cash, null));
        assertTrue(privilege, privilege.contains("金卡 x 1\n") && privilege.contains("金额: 99\n") && privilege.contains("138****5678"));
        assertEquals(1, receipt.getDrawerOpenings());
    }

    @Test
    public void salesTablesAndSummary() {
        SdkSaleProduct milkTea = new SdkSaleProduct();
        milkTea.setCategoryName("饮品");
        milkTea.setProductName("奶茶");
        milkTea.setQty(new BigDecimal("3"));
        milkTea.setAmount(new BigDecimal("36"));
        // The category header carries its total amount, products are indented two spaces with
        // quantity and amount, and the start time is the cashier's login time.
        String sales = post(new SaleProductReceipt(Collections.singletonList(milkTea), "完"));
        assertTrue(sales, sales.contains("饮品（金额：36）\n") && sales.matches("(?s).*  奶茶 +3 +36\n.*") && sales.contains("开始：2026-12-15 08:00:00"));

        CashierSummaryDetail summary = new CashierSummaryDetail();
        summary.setStartDate("2026-12-15 00:00:00");
        summary.setEndDate("2026-12-15 23:59:59");
        summary.setTotalAmount(new BigDecimal("128"));
        summary.setTotalProfit(new BigDecimal("50"));
        // Amounts print with two decimals; profit shows ** until the authority added below is
        // present, and then shows 50.00.
        String report = post(new CashierSummaryPrintContent(summary, null));
        assertTrue(report, report.contains("门店：一号餐车\n") && report.contains("营业额:128.00") && report.contains("利润:**\n"));
        AppState.cashierData.getLoginCashier().getAuthorities().add(1376879633495704861L);
        assertTrue(post(new CashierSummaryPrintContent(summary, null)).contains("利润:50.00\n"));

        PromotionGroupStatisticsReportDTO dto = new PromotionGroupStatisticsReportDTO();
        PromotionGroupStatisticsReportDTO.Header header = new PromotionGroupStatisticsReportDTO.Header();
        header.setBeginDateTime("2026/12/01 00:00:00");
        header.setEndDateTime("2026/12/15 00:00:00");
        dto.setHeader(header);
        dto.setGroupList(Collections.singletonList(new PromotionGroupStatisticsReportDTO.Group("双人餐", "4", "200", "180", "20")));
        dto.setSummary(new PromotionGroupStatisticsReportDTO.Summary("4", "200", "180", "20"));
        // Slashes in the header times print as dashes, and 套餐总实收 shows the 180 given in the
        // summary.
        String combo = post(new PromotionGroupReportPrinter(dto));
        assertTrue(combo, combo.contains("统计开始时间：2026-12-01 00:00:00") && combo.contains("双人餐") && combo.contains("套餐总实收：180"));
    }

    @Test
    public void appointmentReceiptFillsItsLayoutAndInvoice() {
        // Both templates get the same layout so the test does not depend on which one the job
        // picks; #{:start} and #{:end} enclose the block repeated for each product.
        ram.AppConfig.appointmentTemplateNarrow = ram.AppConfig.appointmentTemplateWide = "#{店名}\n#{系统预订单号（含条形码）}\n#{预订人} #{预订人电话}\n"
                + "#{提货方式} #{取货时间}\n#{:start}\n#{商品名称} x#{数量} #{金额}\n#{:end}\n总计：#{总计} 预定金：#{预定金} 剩余：#{本单剩余金额}\n#{支付方式}\n#{优惠券}";
        SdkProduct cake = new SdkProduct(8L);
        cake.setName("生日蛋糕");
        cake.setSellPrice(new BigDecimal("188"));
        Appointment appointment = new Appointment();
        appointment.setSysAppointmentNo("YD001");
        appointment.setCustomerName("王五");
        appointment.setCustomerTel("13900000000");
        appointment.setPickupType(2);
        appointment.setBeginDateTime("2026-12-20 10:30:00");
        appointment.setCreatedDatetime("2026-12-15 09:00:00");
        appointment.setAppointAmount(new BigDecimal("188"));
        appointment.setPrepayAount(new BigDecimal("50"));
        appointment.setPayments(Collections.singletonList(new AppointmentPayment(1, "现金", new BigDecimal("50"))));
        AppointmentReceipt job = new AppointmentReceipt(Collections.singletonList(new Product(cake, BigDecimal.ONE)), appointment, customer());
        job.setUsedCoupons(new java.util.ArrayList<>(Collections.singletonList(new TicketUsedCoupon("满100减10", 1))));
        TicketExt ext = new TicketExt();
        ext.setTwInvoiceNo("AB-12345678");
        ext.setIsTwInvoiceUploadSuccess(1);
        // An invoice number with upload status 1 adds an invoice-number line and a payment-method
        // line after the layout.
        job.setTicketExt(ext);
        String out;
        String unpaid;
        try {
            out = post(job);
            // An appointment without payments prints its invoice with no pay method.
            appointment.setPayments(Collections.emptyList());
            unpaid = post(job);
        } finally {
            // Runs even when printing throws, so later tests do not print appointments with this
            // template.
            ram.AppConfig.appointmentTemplateNarrow = ram.AppConfig.appointmentTemplateWide = "";
        }
        // Expected: the title 预订单, the shop name and the order number between barcode markers,
        // then the booker and phone. Pickup type 2 shows as 配送 with the time cut to minutes, and
        // the product line reads 188.00 with quantity 1. The remainder is 188 - 50 = 138, followed
        // by the cash payment and the coupon with its count.
        assertTrue(out, out.contains("预订单\n一号餐车\n##BARCODEYD001BARCODE##\n王五 13900000000\n配送 2026-12-20 10:30\n生日蛋糕 x1 188.00\n"
                + "总计：188.00 预定金：50 剩余：138\n现金\n优惠券: 满100减10*1\n"));
        assertTrue(out, out.contains("发票号码：AB-12345678\n") && out.contains("付款方式：现金\n"));
        assertTrue(unpaid, unpaid.contains("发票号码：AB-12345678\n") && unpaid.contains("付款方式：\n"));
    }
}
