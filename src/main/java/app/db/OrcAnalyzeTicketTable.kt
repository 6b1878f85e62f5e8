/*
 * Only defines the schema of a table of recognized receipt records, each holding a millisecond
 * timestamp, column and row text, a file path and a type.
 */
package app.db

/**
 * OCR 识别小票记录表
 */
object OrcAnalyzeTicketTable : BaseDao() {
    init {
        tableName = "OrcAnalyzeTicket"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `timeMills` BIGINT(19),
                `columns` TEXT,
                `rows` TEXT,
                `path` TEXT,
                `type` INT
                 );
            """.trimMargin()
        )
        return true
    }
}
