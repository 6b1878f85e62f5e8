/*
 * Creates a table that links promotion combo groups to table uids, with an index on tableUid.
 * hasCombo does not read this table. It asks PromotionComboDataManager about the given category
 * and a one-element list holding the table uid.
 */
package app.db

object PromotionComboShowTable : BaseDao() {
    init {
        tableName = "PromotionComboShowTable"
    }

    override fun createTable(): Boolean {
        db.execSQL(
                """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `promotionComboGroupUserId` INT(10) NOT NULL,
                `promotionComboGroupUid` BIGINT(19) NOT NULL,
                `tableUid` BIGINT(19) NOT NULL
                );
            """.trimMargin()
        )
        // IF NOT EXISTS lets createTable run again without error and speeds up lookups by
        // tableUid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `PromotionComboShowTabletUidIdx` ON `$tableName` (`tableUid`);")
        return true
    }

    /**
     * Returns true as soon as queryCombo gives back any entry; the leading true is passed through
     * unchanged.
     */
    fun hasCombo(categoryUid: Long, tableUid: Long): Boolean {
        return PromotionComboDataManager.getInstance()
            .queryCombo(true, categoryUid, arrayListOf(tableUid))
            .isNotEmpty()

    }
}
