/*
 * Lists the tickets TicketDao holds and keeps one of them, selected, for every action button to
 * work on; onTicket asks for a pick when there is none. The two tax actions run as Runnables on
 * TaskExecutor behind showLoading and end by calling reloadOrder. syncGroups starts one
 * TicketSyncTask per table group. handleGroupTickets sends one detail request per ticket, all
 * sharing one SyncCompletionCallback, and finishGroupSync hands the end of the sync to the UI
 * thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import api.TicketApi
import app.db.TicketDao
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PopCheckoutGratuityInput
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkTicketAdd
import executor.TaskExecutor
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger
import table.TableStatusDao

/**
 * Order history: the tickets held on this device, the newest first. On the ticket picked: void
 * its invoice, refund it at the Fiji VSDC, cancel its Malaysian e-invoice, or add a tip. On
 * opening, the tickets missing for each group of combined tables are fetched from the back end.
 */
class HistoryOrderActivityNew : BaseActivity() {
    companion object {
        val requestCode = 16840
    }

    /**
     * Row i of the adapter shows tickets[i]; reloadOrder rebuilds both together, so the click
     * handler can index this list with the row position.
     */
    private val tickets = ArrayList<Ticket>()
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var detailTv: TextView
    /**
     * The ticket the buttons act on; null until a row is clicked, and cleared again when a reload
     * no longer holds its uid.
     */
    private var selected: Ticket? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_order)
        detailTv = findViewById(R.id.detail_tv)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        val listView = findViewById<ListView>(R.id.ticket_lv)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> select(tickets[position]) }
        findViewById<TextView>(R.id.back_tv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.void_btn).setOnClickListener { onTicket { runTask(VoidTicketTask(this, it, true)) } }
        findViewById<TextView>(R.id.tax_refund_btn).setOnClickListener {
            // On completion the same Ticket object is written back with TicketDao.update before
            // the reload, so a change made to it in memory is stored.
            onTicket { ticket -> runTask(TaxRefundTask(this, ticket) { ticketDao().update(ticket); reloadOrder("") }) }
        }
        findViewById<TextView>(R.id.tax_cancel_btn).setOnClickListener { onTicket { runTask(TaxCancelTask(this, it) { reloadOrder("") }) } }
        findViewById<TextView>(R.id.gratuity_btn).setOnClickListener {
            onTicket { ticket ->
                // From history (from 1) the tip comes back as an amount, also when a rate is picked.
                val total = ticket.sdkTicket.totalAmount
                val pop = PopCheckoutGratuityInput(total, total, ticket.sdkTicket.gratuity ?: BigDecimal.ZERO, 1)
                pop.callBack = { _, gratuity ->
                    if (gratuity.signum() <= 0) {
                        showToast(R.string.input_error)
                    } else {
                        showLoading(); GratuityTask(this, ticket, gratuity).run()
                    }
                }
                addFragment(pop, false)
            }
        }
        reloadOrder("")
        syncGroups()
    }

    fun ticketDao(): TicketDao = TicketDao.getInstance()


    /** Lists the tickets whose number holds keyword (all when empty), keeping the one picked. */
    fun reloadOrder(keyword: String) {
        tickets.clear()
        // The keyword is bound as a parameter inside % on both sides: "12" matches every sn that
        // contains 12, and the empty keyword matches all.
        tickets.addAll(ticketDao().queryTickets("sn LIKE ?", arrayOf("%$keyword%")))
        adapter.clear()
        adapter.addAll(tickets.map { "${it.sdkTicket.sn}  ${it.sdkTicket.datetime}  ${NumberUtil.formatAmount(it.sdkTicket.totalAmount)}" })
        // Matching is by uid, not by object; with no pick, or no match, select(null) empties the
        // detail text.
        select(tickets.firstOrNull { it.sdkTicket.uid == selected?.sdkTicket?.uid })
    }

    private fun select(ticket: Ticket?) {
        selected = ticket
        // listOfNotNull drops the tip line when no tip is set, and the journal line when there is
        // no print info or no journal.
        detailTv.text = if (ticket == null) "" else listOfNotNull(
                ticket.sdkTicket.sn,
                NumberUtil.formatAmount(ticket.sdkTicket.totalAmount),
                ticket.sdkTicket.gratuity?.let { NumberUtil.formatAmount(it) },
                ticket.ticketExtPrintInfo?.journal
        ).joinToString("\n")
    }

    private fun onTicket(action: (Ticket) -> Unit) {
        val ticket = selected
        if (ticket == null) {
            showToast(R.string.history_select_ticket)
        } else {
            action(ticket)
        }
    }

    private fun runTask(task: Runnable) {
        showLoading()
        TaskExecutor.getInstance().execute(task)
    }

    /** An invoice action ended; refresh reloads the list. */
    fun afterInvoiceCancel(refresh: Boolean) {
        if (refresh) {
            reloadOrder("")
        }
    }

    /** An invoice action ended; onComplete carries on. */
    fun afterInvoiceCancel(onComplete: () -> Unit) {
        onComplete()
    }

    /** Fetches the missing tickets of each group of combined tables held here. */
    private fun syncGroups() {
        // distinctBy keeps the first status of each groupUid, so three tables combined into one
        // group start one sync, not three.
        val groups = TableStatusDao.getInstance().queryTableStatuses(null, null).distinctBy { it.groupUid }
        for (status in groups) {
            TaskExecutor.getInstance().execute(TicketSyncTask(this, status) { reloadOrder("") })
        }
    }

    /** Fetches and stores each ticket of the group; the sync ends when the last is done. */
    fun handleGroupTickets(groupTickets: Array<SdkTicketAdd>?, groupUid: Long, onComplete: () -> Unit) {
        // An empty group still ends through finishGroupSync, so onComplete runs on the UI thread
        // here too.
        if (groupTickets.isNullOrEmpty()) {
            finishGroupSync(onComplete)
            return
        }
        // The counter starts at the number of tickets, 4 for a group of four, and every success
        // and error listener shares it.
        val callback = SyncCompletionCallback(this, AtomicInteger(groupTickets.size), onComplete)
        groupTickets.forEachIndexed { index, ticket ->
            TicketApi.fetchTicketDetail(ticket.uid)
                    .onSuccess(TicketDetailResponseListener(ticket.uid, index, callback, groupUid))
                    .onError(TicketDetailErrorListener(index, callback, groupUid))
        }
    }

    fun finishGroupSync(onComplete: () -> Unit) {
        // onComplete here reloads the list and its adapter, so it is posted to the UI thread
        // whatever thread calls this.
        runOnUiThread { onComplete() }
    }
}
