/*
 * Runs on TaskExecutor from the history screen. A new VSDCApiProxy loads the certificate file
 * named by ConfigStore and is then asked to refund the invoice of the ticket's sn. Each result,
 * setup errors included, goes to the UI thread through a runnable that is given this task.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import cn.valririo.www.fjInvoice.VSDCApiProxy
import cn.valririo.www.mo.Ticket
import config.ConfigStore
import invoice.InvoiceClient
import java.io.FileInputStream

/**
 * Refunds the ticket's Fiji VSDC invoice with the stored certificate, password and PAC; both
 * outcomes are posted to the UI thread.
 */
class TaxRefundTask(
        @JvmField val activity: HistoryOrderActivityNew,
        @JvmField val ticket: Ticket,
        @JvmField val onComplete: () -> Unit
) : Runnable {

    override fun run() {
        val callback = object : InvoiceClient.ResultCallback {
            override fun failed(e: Exception) {
                activity.runOnUiThread(TaxRefundFailRunnable(this@TaxRefundTask, e))
            }

            override fun success(retMsg: Any) {
                activity.runOnUiThread(TaxRefundInvoiceRunnable(this@TaxRefundTask, retMsg))
            }
        }
        try {
            val proxy = VSDCApiProxy()
            // use closes the certificate stream once loading ends, also when loading throws.
            FileInputStream(ConfigStore.getCertPath()).use { proxy.loadCertificate(it, ConfigStore.getCertPassword()) }
            proxy.refundInvoice(ticket.sdkTicket.sn, ConfigStore.getCertPac(), callback)
        } catch (e: Exception) {
            callback.failed(e)
        }
    }
}
