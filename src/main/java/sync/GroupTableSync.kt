/*
 * Works out, for a group of combined tables, which settled tables lack a local ticket and which
 * tickets to fetch. The shared instance holds no state.
 */
package sync

import cn.valririo.www.hostclient.objects.TableStatus

/**
 * Compares the tables of a group of combined tables with the tickets held here: a table is
 * missing its ticket when no local ticket names its status among the held orders settled in it.
 */
class GroupTableSync {
    companion object {
        @JvmField
        val instance = GroupTableSync()
    }

    /** The statuses of the group that were settled but whose ticket is not held here. */
    fun findMissingTickets(statuses: List<TableStatus>, localTempUids: List<String?>): List<TableStatus> {
        // Each held value is a comma list of status uids, so ["1, 2", null] gives {1, 2}.
        val held = localTempUids.filterNotNull().flatMap { it.split(",") }.map { it.trim() }.toSet()
        // A ticketUid of 0 means unsettled, so only settled statuses are reported.
        return statuses.filter { it.ticketUid > 0 && it.uid.toString() !in held }
    }

    /** The tickets the group's tables were settled in, each once. */
    fun collectTicketUids(statuses: List<TableStatus>): List<Long> {
        // Tickets keep their order of first appearance.
        return statuses.map { it.ticketUid }.filter { it > 0 }.distinct()
    }
}
