/*
 * Stores offline unpack requests in the caseRequest table, one row per unPackUid, until they are
 * sent; the singleton writes through BaseDao's shared handle.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.SdkCaseProductRequest;

/**
 * Unpack requests made offline (caseRequest), kept to be sent to the back end.
 */
public class CaseRequestDao extends BaseDao {
    private static CaseRequestDao instance;

    private CaseRequestDao() {
        tableName = "caseRequest";
    }

    public static synchronized CaseRequestDao getInstance() {
        if (instance == null) {
            instance = new CaseRequestDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS caseRequest (id INTEGER PRIMARY KEY AUTOINCREMENT,unPackUid BIGINT(19) NOT NULL,"
                + "caseItemProductUid BIGINT(19),atLeastNeedCaseItemProductStock DECIMAL(10,5),createTime TEXT,"
                + "caseProductItemRuleUId BIGINT(19),operateType INT(4),UNIQUE(unPackUid));");
        return true;
    }

    public long insert(SdkCaseProductRequest request) {
        ContentValues values = new ContentValues();
        values.put("unPackUid", request.getUnPackUid());
        values.put("caseItemProductUid", request.getCaseItemProductUid());
        // Stored as plain text, e.g. 1E+1 goes in as "10", so reading it back needs no exponent
        // handling; a null amount stays NULL.
        values.put("atLeastNeedCaseItemProductStock", request.getAtLeastNeedCaseItemProductStock() == null
                ? null : request.getAtLeastNeedCaseItemProductStock().toPlainString());
        values.put("createTime", request.getCreateTime());
        values.put("caseProductItemRuleUId", request.getCaseProductItemRuleUId());
        values.put("operateType", request.getOperateType());
        // Returns the new row id; a second request with the same unPackUid breaks
        // UNIQUE(unPackUid) and is not stored.
        return db.insert(tableName, null, values);
    }
}
