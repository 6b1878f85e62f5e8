/*
 * Stores held receipts in the SQLite table hangOrder, one row per receipt keyed by a unique uid,
 * and rebuilds them as HangReceipt objects together with their item rows (through HangItemDao),
 * customer (through CustomerManager) and resolved restaurant tables. Nested objects such as
 * guiders, promotions and rules are kept as Gson JSON text, and table links as a comma-joined uid
 * string. The methods work on the db field, which createTable assigns from DatabaseHelper.
 * initCache and reloadCache fill the shared AppState lists and maps that group type-0 receipts by
 * table uid and by sameId, and reloadCache then calls SyncHelper.refresh.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.leapad.valririo.checkout.vo.ExpectedMatchingRule;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.google.gson.reflect.TypeToken;

import helper.ReportHelper;
import helper.SyncHelper;

import logging.AppLog;
import promotion.ExpectedPromotion;
import ram.AppConfig;
import ram.AppState;
import saleguider.SaleGuiderConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HangReceiptDao
  extends BaseDao
{
  /**
   * Created lazily by the synchronized getInstance, so every caller shares one DAO and its db
   * handle.
   */
  private static HangReceiptDao instance;
  /**
   * Customer rows belonging to a receipt are written and read with the receipt uid as text, as
   * saveReceipt, insertReceipt and queryReceipts do.
   */
  CustomerManager customerManager = CustomerManager.getInstance();
  HangItemDao hangItemDao = HangItemDao.getInstance();
  
  private HangReceiptDao()
  {
    // Every statement here uses tableName, except the item deletes, which name hangOrderItem
    // directly.
    tableName = "hangOrder";
  }
  
  public static synchronized HangReceiptDao getInstance()
  {
    if (instance == null) {
      instance = new HangReceiptDao();
    }
    return instance;
  }
  
  @Override
  public boolean createTable()
  {
    db = DatabaseHelper.getDatabase();
    // queryReceipts reads columns 0 to 21 by position, so new columns must be added after
    // showName, or every positional read after the change shifts. UNIQUE(uid) makes insertOrThrow
    // fail when a receipt with the same uid is inserted a second time.
    db.execSQL("CREATE TABLE IF NOT EXISTS hangOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,datetime TEXT,markNO TEXT,customerUid INTEGER,tableUids TEXT default '',cnt INTEGER default 0,amount decimal(10,5) default 0,sameId INTEGER default 0,flag TINYINT(2) default 0,servingTime CHAR(19),cashierUid INTEGER DEFAULT 0,remark VARCHAR(256),CID VARCHAR(64) DEFAULT NULL,edition VARCHAR(64) DEFAULT NULL,expectedPromotionRuleMap TEXT DEFAULT NULL,sdkGuider TEXT,taxFee decimal(10,5) default 0,serviceFee decimal(10,5) default 0,expectedPromotions TEXT DEFAULT NULL,webOrderNo VARCHAR(64),showName TEXT,appointmentUid INTEGER,paymentInfo VARCHAR(256),payFlag INT DEFAULT 0,customerPromotionInfo TEXT,discount decimal(10,5) default 100,saleGuiderList TEXT DEFAULT NULL,originalOrderUid INTEGER,selfServiceOrderId INTEGER,expectedRule TEXT,type SMALLINT(2) DEFAULT 0,selfServiceOrderNo VARCHAR(64) DEFAULT NULL,UNIQUE(uid));");
    return true;
  }
  
  public synchronized void deleteByUid(HangReceipt receipt)
  {
    // Only the receipt row is removed. Its hangOrderItem rows stay in place; deleteWithItems
    // removes both.
    db.delete(tableName, "uid=?", new String[] { "" + receipt.getUid() });
  }
  
  public void deleteWithItems(HangReceipt receipt)
  {
    db.delete(tableName, "uid=?", new String[] { "" + receipt.getUid() });
    // Item rows point to their receipt through hangReceiptUid, which holds the receipt uid, not
    // the autoincrement id.
    db.delete("hangOrderItem", "hangReceiptUid=?", new String[] { "" + receipt.getUid() });
  }
  
  /**
   * Every receipt sharing this sameId is removed, with the item rows of each of them.
   */
  public synchronized void deleteBySameId(HangReceipt receipt)
  {
    // Items must be deleted first, because the subquery finds them through the hangOrder rows. If
    // the receipts were deleted first, the subquery would match nothing and the items would
    // remain.
    db.delete("hangOrderItem", "hangReceiptUid IN (SELECT uid FROM hangOrder WHERE sameId=?)", new String[] { "" + receipt.getSameId() });
    db.delete(tableName, "sameId=?", new String[] { "" + receipt.getSameId() });
  }
  
  public synchronized void saveReceipt(HangReceipt receipt)
  {
    // The customer is updated before the row, keyed by the receipt uid as text, which is also the
    // sn that queryReceipts looks up.
    SdkCustomer sdkCustomer = receipt.getSdkCustomer();
    if (sdkCustomer != null)
    {
      TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, "" + receipt.getUid());
      customerManager.updateCustomer(ticketCustomer);
    }
    ContentValues values = new ContentValues();
    values.put("uid", receipt.getUid());
    values.put("datetime", receipt.getDatetime());
    values.put("markNO", receipt.getMarkNO());
    // 0 marks a receipt without a customer; queryReceipts only looks up customers when this value
    // is non-zero.
    values.put("customerUid", sdkCustomer == null ? 0L : sdkCustomer.getUid());
    List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();
    if (tables != null && tables.size() > 0)
    {
      // Each uid is followed by a comma, so tables 3 and 7 give "3,7,". The non-empty check
      // guarantees there is a trailing comma for the next step to remove, which leaves "3,7".
      StringBuffer buffer = new StringBuffer(20);
      for (SdkRestaurantTable table : tables)
      {
        buffer.append(table.getUid());
        buffer.append(",");
      }
      buffer.deleteCharAt(buffer.length() - 1);
      values.put("tableUids", buffer.toString());
    }
    else
    {
      // An empty string rather than null, because queryReceipts calls equals on this text and
      // reloadCache skips empty values.
      values.put("tableUids", "");
    }
    values.put("cnt", receipt.getCnt());
    // Read back with new BigDecimal on the stored text, so the formatted value must stay parseable
    // as a plain decimal.
    values.put("amount", NumberUtil.formatAmount(receipt.getAmount()));
    values.put("sameId", receipt.getSameId());
    values.put("flag", receipt.getFlag());
    values.put("servingTime", receipt.getServingTime());
    values.put("cashierUid", receipt.getCashierUid());
    values.put("remark", receipt.getRemark());
    values.put("CID", receipt.getCID());
    values.put("edition", receipt.getEdition());
    values.put("expectedPromotionRuleMap", "");
    // Gson writes a null guider as the text null, which reads back as null in queryReceipts.
    values.put("sdkGuider", GsonUtil.getGson().toJson(receipt.getSdkGuider()));
    values.put("taxFee", NumberUtil.formatAmount(receipt.getTaxFee()));
    values.put("serviceFee", NumberUtil.formatAmount(receipt.getServiceFee()));
    values.put("expectedPromotions", GsonUtil.getGson().toJson(receipt.getExpectPromotions()));
    values.put("webOrderNo", receipt.getWebOrderNo());
    values.put("showName", receipt.getShowName());
    values.put("appointmentUid", receipt.getAppointmentUid());
    values.put("paymentInfo", receipt.getPaymentInfo());
    values.put("payFlag", receipt.getPayFlag());
    values.put("customerPromotionInfo", GsonUtil.getGson().toJson(receipt.getCustomerPromotionInfo()));
    values.put("discount", NumberUtil.formatDiscount(receipt.getDiscount()));
    values.put("saleGuiderList", GsonUtil.getGson().toJson(receipt.getSaleGuiderList()));
    values.put("originalOrderUid", receipt.getOriginalOrderUid());
    values.put("selfServiceOrderId", receipt.getSelfServiceOrderId());
    values.put("expectedRule", GsonUtil.getGson().toJson(receipt.getExpectedRule()));
    values.put("type", receipt.getType());
    values.put("selfServiceOrderNo", receipt.getSelfOrderNo());
    // This is an update, not an insert, so it changes nothing when no row has this uid yet. Item
    // rows are not touched; callers use insertReceipt for new receipts.
    db.update(tableName, values, "uid=?", new String[] { "" + receipt.getUid() });
  }
  
  /**
   * Writes only the count, leaving the other columns as stored.
   */
  public synchronized void updateCnt(HangReceipt receipt)
  {
    ContentValues values = new ContentValues();
    values.put("cnt", receipt.getCnt());
    db.update(tableName, values, "uid=?", new String[] { "" + receipt.getUid() });
  }
  
  public synchronized void updateFlag(HangReceipt receipt)
  {
    ContentValues values = new ContentValues();
    values.put("flag", receipt.getFlag());
    db.update(tableName, values, "uid=?", new String[] { "" + receipt.getUid() });
  }
  
  /**
   * Returns the number of rows changed, so 0 tells the caller that no receipt has this uid.
   */
  public synchronized int updatePayInfo(long uid, String paymentInfo, int payFlag)
  {
    ContentValues values = new ContentValues();
    values.put("payFlag", payFlag);
    values.put("paymentInfo", paymentInfo);
    int updated = db.update(tableName, values, "uid=?", new String[] { "" + uid });
    AppLog.info("更新自助单线上支付,hangOrderUid：" + uid + ", 更新结果：" + updated);
    return updated;
  }
  
  /**
   * tableUids is joined the same way as in insert and save. A null or empty list stores "", as
   * insert does.
   */
  public synchronized void updateTableUids(HangReceipt receipt)
  {
    ContentValues values = new ContentValues();
    List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();
    if (tables != null && tables.size() > 0)
    {
      StringBuffer buffer = new StringBuffer(20);
      for (SdkRestaurantTable table : tables)
      {
        buffer.append(table.getUid());
        buffer.append(",");
      }
      buffer.deleteCharAt(buffer.length() - 1);
      values.put("tableUids", buffer.toString());
    }
    else
    {
      values.put("tableUids", "");
    }
    db.update(tableName, values, "uid=?", new String[] { "" + receipt.getUid() });
  }
  
  /**
   * Loads only type-0 receipts and leaves both grouping maps empty; reloadCache is what fills
   * them.
   */
  public void initCache()
  {
    AppState.hangReceipts = getInstance().queryReceipts("type=?", new String[] { "0" });
    AppState.tableSameIds = new HashMap<>();
    AppState.sameIdReceipts = new LinkedHashMap<>();
  }
  
  /**
   * All three structures are built in local variables and assigned to AppState together at the
   * end, so readers never see a half-built map. When restaurantMode is not 0, they are all
   * replaced by empty collections.
   */
  public void reloadCache()
  {
    Map<Long, List<Long>> tableSameIds = new LinkedHashMap<>();
    Map<Long, List<HangReceipt>> sameIdReceipts = new LinkedHashMap<>();
    List<HangReceipt> receipts = new LinkedList<>();
    if (AppConfig.restaurantMode == 0)
    {
      receipts = queryReceipts("type=?", new String[] { "0" });
      List<String> tableUidsList = new LinkedList<>();
      List<Long> sameIdList = new LinkedList<>();
      // The distinct query returns each tableUids text once, even when several rows share it, and
      // includes rows of any type. Only type-0 receipts are then matched against it.
      Cursor cursor = db.query(true, tableName, new String[] { "tableUids" }, null, null, null, null, null, null);
      if (cursor != null)
      {
        if (cursor.moveToFirst())
        {
          while (!cursor.isAfterLast())
          {
            tableUidsList.add(cursor.getString(0));
            cursor.moveToNext();
          }
        }
        cursor.close();
      }
      // A receipt is only mapped under a table string that equals its own exactly. For example,
      // sameId 5 on "3,7" and sameId 9 on "7" give 3 → [5] and 7 → [5, 9].
      for (String tableUids : tableUidsList)
      {
        if (tableUids != null && !tableUids.equals(""))
        {
          AppLog.info("tableUidsStr = " + tableUids);
          for (HangReceipt receipt : receipts)
          {
            if (tableUids.equals(receipt.getTableUids()))
            {
              if (tableUids.contains(","))
              {
                String[] tableUidArray = tableUids.split(",");
                for (String tableUid : tableUidArray)
                {
                  // Long.parseLong throws NumberFormatException if a stored part is not a plain
                  // number, and that aborts the whole reload.
                  long tableUidValue = Long.parseLong(tableUid);
                  List<Long> sameIds = tableSameIds.get(tableUidValue);
                  if (sameIds == null)
                  {
                    List<Long> newSameIds = new LinkedList<>();
                    newSameIds.add(receipt.getSameId());
                    tableSameIds.put(tableUidValue, newSameIds);
                  }
                  else if (!sameIds.contains(receipt.getSameId()))
                  {
                    sameIds.add(receipt.getSameId());
                  }
                }
              }
              else
              {
                long tableUidValue = Long.parseLong(tableUids);
                List<Long> sameIds = tableSameIds.get(tableUidValue);
                AppLog.info("getSameIds = " + sameIds);
                if (sameIds == null)
                {
                  List<Long> newSameIds = new LinkedList<>();
                  newSameIds.add(receipt.getSameId());
                  tableSameIds.put(tableUidValue, newSameIds);
                }
                else if (!sameIds.contains(receipt.getSameId()))
                {
                  sameIds.add(receipt.getSameId());
                }
              }
            }
            // This runs for every receipt on every pass of the outer loop, so a receipt with no
            // products is reported once for each distinct non-empty tableUids value.
            if (ListUtils.isEmpty(receipt.getProducts())) {
              ReportHelper.report("数据库挂单" + receipt.toString() + "商品为空", "3001", null, "");
            }
          }
        }
      }
      // The LinkedHashMap keeps sameIds in the order this distinct query returns them. Within each
      // group, receipts keep the order of the receipts list.
      Cursor sameIdCursor = db.query(true, tableName, new String[] { "sameId" }, null, null, null, null, null, null);
      if (sameIdCursor != null)
      {
        if (sameIdCursor.moveToFirst())
        {
          while (!sameIdCursor.isAfterLast())
          {
            sameIdList.add(sameIdCursor.getLong(0));
            sameIdCursor.moveToNext();
          }
        }
        sameIdCursor.close();
      }
      for (Long sameId : sameIdList)
      {
        AppLog.info("OOXX sameId = " + sameId);
        for (HangReceipt receipt : receipts)
        {
          if (sameId.equals(receipt.getSameId()))
          {
            AppLog.info("EQEQ sameId = " + sameId);
            List<HangReceipt> grouped = sameIdReceipts.get(sameId);
            AppLog.info("getHangReceipts = " + grouped);
            if (grouped == null)
            {
              List<HangReceipt> newGroup = new LinkedList<>();
              newGroup.add(receipt);
              sameIdReceipts.put(sameId, newGroup);
              // The first receipt of a sameId starts a new group and is already in it, so the add
              // below is skipped.
              continue;
            }
            grouped.add(receipt);
          }
        }
      }
    }
    // Each AppState field is swapped for a whole new object, not modified in place.
    AppState.hangReceipts = receipts;
    AppState.tableSameIds = tableSameIds;
    AppState.sameIdReceipts = sameIdReceipts;
    SyncHelper.refresh();
  }
  
  /**
   * Matches a row of any type, so it also reports receipts that queryReceipts would skip.
   */
  public boolean hasReceipt(long uid)
  {
    Cursor cursor = db.query(tableName, null, "uid=?", new String[] { "" + uid }, null, null, null);
    boolean exists = false;
    if (cursor != null)
    {
      exists = cursor.getCount() > 0;
      cursor.close();
    }
    return exists;
  }
  
  /**
   * The receipt row is written first. If that row is rejected, no items or customer are stored. A
   * failure in insertItems leaves the row in place.
   */
  public synchronized void insertReceipt(HangReceipt receipt)
  {
    // Apart from the final write call, the values are built exactly as in saveReceipt; a column
    // added to one must also be added to the other.
    ContentValues values = new ContentValues();
    values.put("uid", receipt.getUid());
    values.put("datetime", receipt.getDatetime());
    values.put("markNO", receipt.getMarkNO());
    SdkCustomer sdkCustomer = receipt.getSdkCustomer();
    values.put("customerUid", sdkCustomer == null ? 0L : sdkCustomer.getUid());
    List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();
    if (tables != null && tables.size() > 0)
    {
      StringBuffer buffer = new StringBuffer(20);
      for (SdkRestaurantTable table : tables)
      {
        buffer.append(table.getUid());
        buffer.append(",");
      }
      buffer.deleteCharAt(buffer.length() - 1);
      values.put("tableUids", buffer.toString());
    }
    else
    {
      values.put("tableUids", "");
    }
    values.put("cnt", receipt.getCnt());
    values.put("amount", NumberUtil.formatAmount(receipt.getAmount()));
    values.put("sameId", receipt.getSameId());
    values.put("flag", receipt.getFlag());
    values.put("servingTime", receipt.getServingTime());
    values.put("cashierUid", receipt.getCashierUid());
    values.put("remark", receipt.getRemark());
    values.put("CID", receipt.getCID());
    values.put("edition", receipt.getEdition());
    values.put("expectedPromotionRuleMap", "");
    values.put("sdkGuider", GsonUtil.getGson().toJson(receipt.getSdkGuider()));
    values.put("taxFee", NumberUtil.formatAmount(receipt.getTaxFee()));
    values.put("serviceFee", NumberUtil.formatAmount(receipt.getServiceFee()));
    values.put("expectedPromotions", GsonUtil.getGson().toJson(receipt.getExpectPromotions()));
    values.put("webOrderNo", receipt.getWebOrderNo());
    values.put("showName", receipt.getShowName());
    values.put("appointmentUid", receipt.getAppointmentUid());
    values.put("paymentInfo", receipt.getPaymentInfo());
    values.put("payFlag", receipt.getPayFlag());
    values.put("customerPromotionInfo", GsonUtil.getGson().toJson(receipt.getCustomerPromotionInfo()));
    values.put("discount", NumberUtil.formatDiscount(receipt.getDiscount()));
    values.put("saleGuiderList", GsonUtil.getGson().toJson(receipt.getSaleGuiderList()));
    values.put("originalOrderUid", receipt.getOriginalOrderUid());
    values.put("selfServiceOrderId", receipt.getSelfServiceOrderId());
    values.put("expectedRule", GsonUtil.getGson().toJson(receipt.getExpectedRule()));
    values.put("type", receipt.getType());
    values.put("selfServiceOrderNo", receipt.getSelfOrderNo());
    // A duplicate uid throws SQLException here because of UNIQUE(uid). Use saveReceipt to change a
    // receipt that already exists.
    db.insertOrThrow(tableName, null, values);
    hangItemDao.insertItems(receipt);
    if (sdkCustomer != null) {
      // The customer is stored last, with the receipt uid as its sn, so queryReceipts can find it
      // again.
      CustomerManager.getInstance().insertCustomer(new TicketCustomer(sdkCustomer, "" + receipt.getUid()));
    }
  }
  
  public List<HangReceipt> queryByAppointmentUid(long appointmentUid)
  {
    // Returns receipts of any type, with the same skipping rules as queryReceipts.
    return queryReceipts("appointmentUid=?", new String[] { "" + appointmentUid });
  }
  
  public List<HangReceipt> queryReceipts(String selection, String[] selectionArgs)
  {
    // The result keeps cursor order and leaves out rows whose tables cannot be resolved, as
    // decided further down.
    List<HangReceipt> receipts = new LinkedList<>();
    Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
    HangItemDao itemDao = HangItemDao.getInstance();
    if (cursor != null)
    {
      if (cursor.moveToFirst())
      {
        while (!cursor.isAfterLast())
        {
          // The autoincrement id is read and discarded; positions 1 to 21 follow the column order
          // of createTable.
          cursor.getLong(0);
          long uid = cursor.getLong(1);
          String datetime = cursor.getString(2);
          String markNo = cursor.getString(3);
          long customerUid = cursor.getLong(4);
          String tableUids = cursor.getString(5);
          AppLog.info("tableUidStrs = " + tableUids);
          int cnt = cursor.getInt(6);
          // new BigDecimal throws on null text. amount, taxFee and serviceFee default to 0 in the
          // schema, so a row only fails if null was written into them.
          BigDecimal amount = new BigDecimal(cursor.getString(7));
          long sameId = cursor.getLong(8);
          int flag = cursor.getInt(9);
          String servingTime = cursor.getString(10);
          long cashierUid = cursor.getLong(11);
          String remark = cursor.getString(12);
          String cid = cursor.getString(13);
          String edition = cursor.getString(14);
          cursor.getString(15);
          String sdkGuiderJson = cursor.getString(16);
          BigDecimal taxFee = new BigDecimal(cursor.getString(17));
          BigDecimal serviceFee = new BigDecimal(cursor.getString(18));
          String expectedPromotionsJson = cursor.getString(19);
          String webOrderNo = cursor.getString(20);
          String showName = cursor.getString(21);
          // From here on, columns are found by name, so they do not depend on their position in
          // the table.
          long appointmentUid = cursor.getLong(cursor.getColumnIndex("appointmentUid"));
          String paymentInfo = cursor.getString(cursor.getColumnIndex("paymentInfo"));
          int payFlag = cursor.getInt(cursor.getColumnIndex("payFlag"));
          String customerPromotionInfoJson = cursor.getString(cursor.getColumnIndex("customerPromotionInfo"));
          String discount = cursor.getString(cursor.getColumnIndex("discount"));
          String saleGuiderListJson = cursor.getString(cursor.getColumnIndex("saleGuiderList"));
          long originalOrderUid = cursor.getLong(cursor.getColumnIndex("originalOrderUid"));
          long selfServiceOrderId = cursor.getLong(cursor.getColumnIndex("selfServiceOrderId"));
          String expectedRuleJson = cursor.getString(cursor.getColumnIndex("expectedRule"));
          int type = cursor.getInt(cursor.getColumnIndex("type"));
          String selfServiceOrderNo = cursor.getString(cursor.getColumnIndex("selfServiceOrderNo"));
          SdkGuider guider;
          if (StringUtil.isNotEmpty(sdkGuiderJson)) {
            guider = GsonUtil.getGson().fromJson(sdkGuiderJson, SdkGuider.class);
          } else {
            guider = null;
          }
          // Gson returns null for null JSON text, so a row without promotions gives a null list.
          List expectedPromotions = GsonUtil.getGson().fromJson(expectedPromotionsJson, new TypeToken<List<ExpectedPromotion>>() {}.getType());
          List<Product> products = itemDao.queryProducts("hangReceiptUid=?", new String[] { "" + uid });
          List<TicketCustomer> ticketCustomers;
          // Only the first customer found is used, as chosen further down.
          if (customerUid != 0L) {
            ticketCustomers = customerManager.queryCustomers("sn=?", new String[] { "" + uid });
          } else {
            ticketCustomers = null;
          }
          RestaurantTableDao tableDao = RestaurantTableDao.getInstance();
          List<SdkRestaurantTable> tables = new LinkedList<>();
          // Every uid in the string must resolve to a table row and the first table's area must be
          // found in AppState.restaurantAreas. Otherwise area stays null and the receipt is
          // skipped.
          if (!tableUids.equals(""))
          {
            AppLog.info("XXXXXXXX");
            String[] tableUidArray = tableUids.split(",");
            SdkRestaurantArea area = null;
            for (String tableUid : tableUidArray)
            {
              AppLog.info("tableUid = " + tableUid);
              List<SdkRestaurantTable> foundTables = tableDao.queryTables("uid = ?", new String[] { tableUid });
              // One uid with no table row resets area to null and ends the loop, so the whole
              // receipt is dropped, even when earlier tables resolved.
              if (foundTables.size() == 0)
              {
                area = null;
                break;
              }
              // The area is taken from the first resolved table and reused for the others. Tables
              // 3 (area A) and 7 (area B) both get area A's names. If several areas match, the
              // last one in the list wins.
              if (area == null)
              {
                for (SdkRestaurantArea candidate : AppState.restaurantAreas)
                {
                  if (candidate.getUid() == foundTables.get(0).getRestaurantAreaUid()) {
                    area = candidate;
                  }
                }
              }
              AppLog.info("XXXXXX selectArea = " + area);
              if (area == null) {
                break;
              }
              for (SdkRestaurantTable table : foundTables)
              {
                table.setRestaurantAreaName(area.getName());
                table.setAreaSeatingFeeName(area.getSeatingFeeName());
              }
              if (foundTables.size() > 0) {
                tables.addAll(foundTables);
              }
            }
            // Skip receipts whose tables or area can no longer be resolved
            if (area == null)
            {
              cursor.moveToNext();
              continue;
            }
          }
          else if (type == 0)
          {
            List<SdkRestaurantArea> areas = AppState.restaurantAreas;
            if (areas != null && !areas.isEmpty())
            {
              cursor.moveToNext();
              continue;
            }
          }
          // A missing rule becomes a new empty ExpectedMatchingRule, but the stored text null
          // still yields null through Gson.
          CustomerPromotionInfo promotionInfo = customerPromotionInfoJson != null
              ? GsonUtil.getGson().fromJson(customerPromotionInfoJson, CustomerPromotionInfo.class) : null;
          ExpectedMatchingRule rule = expectedRuleJson != null
              ? GsonUtil.getGson().fromJson(expectedRuleJson, ExpectedMatchingRule.class)
              : new ExpectedMatchingRule();
          SdkCustomer customer = ticketCustomers != null && ticketCustomers.size() != 0
              ? ticketCustomers.get(0).getSdkCustomer() : null;
          HangReceipt receipt = new HangReceipt(uid, datetime, markNo, products, customer, tables);
          receipt.setCnt(cnt);
          receipt.setAmount(amount);
          receipt.setSameId(sameId);
          receipt.setTableUids(tableUids);
          receipt.setFlag(flag);
          receipt.setServingTime(servingTime);
          receipt.setCashierUid(cashierUid);
          receipt.setRemark(remark);
          receipt.setCID(cid);
          receipt.setEdition(edition);
          receipt.setExpectPromotions(expectedPromotions);
          receipt.setSdkGuider(guider);
          receipt.setTaxFee(taxFee);
          receipt.setServiceFee(serviceFee);
          receipt.setWebOrderNo(webOrderNo);
          receipt.setShowName(showName);
          receipt.setAppointmentUid(appointmentUid);
          receipt.setPaymentInfo(paymentInfo);
          receipt.setPayFlag(payFlag);
          receipt.setCustomerPromotionInfo(promotionInfo);
          // Falls back to DEFAULT_DISCOUNT when the stored text cannot be parsed.
          receipt.setDiscount(NumberUtil.parseDecimalOrDefault(discount, NumberUtil.DEFAULT_DISCOUNT));
          // An empty value leaves the sale guider list as HangReceipt sets it by default.
          if (StringUtil.isNotEmpty(saleGuiderListJson)) {
            receipt.setSaleGuiderList(GsonUtil.getGson().fromJson(saleGuiderListJson, new TypeToken<ArrayList<SdkSaleGuider>>() {}.getType()));
          }
          receipt.setOriginalOrderUid(originalOrderUid);
          receipt.setSelfServiceOrderId(selfServiceOrderId);
          receipt.setExpectedRule(rule);
          receipt.setType(type);
          receipt.setSelfOrderNo(selfServiceOrderNo);
          // A list of self-service order numbers is only created when a number is stored, and it
          // holds just that one number.
          if (!TextUtils.isEmpty(selfServiceOrderNo))
          {
            receipt.setSelfOrderNos(new ArrayList<>());
            receipt.getSelfOrderNos().add(selfServiceOrderNo);
          }
          receipts.add(receipt);
          cursor.moveToNext();
        }
      }
      cursor.close();
    }
    return receipts;
  }
  
  public void migrateSdkGuiderToSaleGuiderList()
  {
    // Selects only rows whose sdkGuider is not SQL NULL. A converted row gets NULL there, so
    // running this again skips rows already converted.
    com.tencent.wcdb.Cursor cursor = db.query(tableName, new String[] { "uid", "sdkGuider" }, "sdkGuider IS NOT NULL", null, null, null, null);
    if (cursor != null)
    {
      if (cursor.moveToFirst())
      {
        while (!cursor.isAfterLast())
        {
          long uid = cursor.getLong(0);
          String sdkGuiderJson = cursor.getString(1);
          SdkGuider guider;
          if (StringUtil.isNotEmpty(sdkGuiderJson)) {
            guider = GsonUtil.getGson().fromJson(sdkGuiderJson, SdkGuider.class);
          } else {
            guider = null;
          }
          // Rows whose text is empty or decodes to null are left as they are, and a later run
          // selects them again.
          if (guider != null)
          {
            ArrayList<SdkSaleGuider> saleGuiders = SaleGuiderConverter.convert(guider);
            ContentValues values = new ContentValues();
            values.put("sdkGuider", (String) null);
            // Replaces any existing saleGuiderList of the row with the converted guider.
            values.put("saleGuiderList", GsonUtil.getGson().toJson(saleGuiders));
            db.update(tableName, values, "uid=?", new String[] { "" + uid });
          }
          cursor.moveToNext();
        }
      }
      cursor.close();
    }
  }
  
  public void updateAmount(HangReceipt receipt, BigDecimal amount)
  {
    ContentValues values = new ContentValues();
    // Formats the amount the same way as insert and save, so queryReceipts can parse it back.
    values.put("amount", NumberUtil.formatAmount(amount));
    db.update(tableName, values, "uid=?", new String[] { "" + receipt.getUid() });
  }
}
