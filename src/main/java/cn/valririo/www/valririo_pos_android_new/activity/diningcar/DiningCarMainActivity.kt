/*
 * Hosts the dining-car menu: onCreate turns modules and screens into menu rows, then shows the
 * first module. showModule makes each module fragment once, keeps it in madeModules by its title,
 * and swaps it in with hide and show, so hidden modules keep their state. While resumed, the
 * activity listens on the Otto bus, the scale and the recognizer; weights and recognized products
 * go only to currentModule, and only when it is a DiningCarBaseFragment. The companion holds the
 * shared unit ids and the two busy flags that hold back recognitions, and Java callers can reach
 * them too.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import ai.AiRecognizer
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.analytics.AiDiningCarTracker
import app.db.CustomerManager
import app.db.ProductDataManager
import app.db.ProductUnitManager
import app.dining.adapter.DiningCarApi
import app.dining.adapter.DiningCarConfig
import callback.ResultCallback
import cn.valririo.www.hardware.printer.oject.DiningDailyPrintJob
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.otto.ToastEvent
import cn.valririo.www.util.UidUtil
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout.KitchenOutFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.BuyShoppingCardFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout.KitchenOutRecordActivity
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout.TasteDetailActivity
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.kitchenout2.KitchenOut2Fragment
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.setting.DiningSettingActivity
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivitySearchNew
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.UpgradeCheckActivity
import cn.valririo.www.valririo_pos_android_new.activity.fjInvoice.CertificateSelectActivity
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import event.DiningPrintEvent
import ram.AppState
import ram.EventBus
import scale.ElectronicScale
import java.io.ByteArrayOutputStream
import java.math.BigDecimal

/**
 * Main screen of the AI dining-car build: a menu with one entry per module (the module shows in
 * content_fl) and per screen opened from here. It hands the scale's readings and the AI
 * recognitions to the module shown. Opening it checks for an update (UpgradeCheckActivity).
 */
class DiningCarMainActivity : UpgradeCheckActivity(), ElectronicScale.WeightListener, AiRecognizer.RecognitionListener {

    /**
     * A module of the menu; type names it in the analytics; kitchen modules read the shared tare
     * items when made. A module joins with one line in modules.
     */
    private class Module(val title: Int, val type: String, val kitchen: Boolean, val create: () -> Fragment)

    /** A screen of the menu, opened on its own; one joins with one line in screens. */
    private class Screen(val title: Int, val open: () -> Unit)

    /**
     * Order here is menu order, and modules[0] opens first. The title resource is the key in
     * madeModules, openedModules and the menu rows' tags, so no two entries of modules and screens
     * may share a title, or two rows would be selected together.
     */
    private val modules = listOf(
        Module(R.string.menu_dining_out, "diningOut", false) { DiningOutFragment() },
        Module(R.string.menu_dining_in, "diningIn", false) { DiningInFragment() },
        Module(R.string.menu_kitchen_out, "kitchenOut", true) { KitchenOutFragment(0) },
        Module(R.string.menu_kitchen_discard, "kitchenDiscard", true) { KitchenOutFragment(1) },
        Module(R.string.menu_kitchen_check, "kitchenCheck", true) { KitchenOutFragment(2) },
        Module(R.string.menu_kitchen_out2, "kitchenOut2", false) { KitchenOut2Fragment() },
    )

    private val screens = listOf(
        Screen(R.string.menu_stock_flow_out) { openFlowInput() },
        Screen(R.string.menu_kitchen_out_record) { startActivity(Intent(this, KitchenOutRecordActivity::class.java)) },
        Screen(R.string.menu_taste_detail) { startActivity(Intent(this, TasteDetailActivity::class.java)) },
        Screen(R.string.menu_dining_daily) { DiningDailyDialog.create().show(this) },
        Screen(R.string.menu_history) {
            // Opened for a result under HistoryOrderActivityNew.requestCode rather than plainly
            // started.
            startActivityForResult(Intent(this, HistoryOrderActivityNew::class.java), HistoryOrderActivityNew.requestCode)
        },
        Screen(R.string.menu_fj_certificate) { startActivity(Intent(this, CertificateSelectActivity::class.java)) },
        Screen(R.string.menu_customer_recharge) { chooseCustomer { addFragment(BuyShoppingCardFragment.newInstance(it), false) } },
        Screen(R.string.deposit_take_title) { chooseCustomer { CustomerHistoryOrderForDepositActivity.start(this, it) } },
        Screen(R.string.menu_takeout_refund) { addFragment(TakeOutRefundFragment(), false) },
        Screen(R.string.menu_cashier_search) { startActivity(Intent(this, MainActivitySearchNew::class.java)) },
        Screen(R.string.menu_cashier) { startActivity(Intent(this, MainActivity::class.java)) },
        Screen(R.string.menu_setting) { startActivity(Intent(this, DiningSettingActivity::class.java)) },
        Screen(R.string.menu_handover) { startActivity(Intent(this, HandoverActivity::class.java)) },
    )

    /** Modules made so far, by title; made when first opened. */
    private val madeModules = HashMap<Int, Fragment>()
    /** Modules opened since the screen opened, by title. */
    private val openedModules = HashSet<Int>()
    /**
     * The fragment now shown; null only until showModule runs in onCreate.
     */
    private var currentModule: Fragment? = null
    private var weightStable = true

    /** Identifies this opening of the screen in the analytics events. */
    private val session: String = UidUtil.nextId().toString()

    fun getSessionId(): String = session

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dining_car_main)
        AiDiningCarTracker.logMainViewOpen(getSessionId())
        // The units the product card counts and weighs in.
        DiningCarApi.findKgUnit()
        DiningCarApi.findPcsUnit()
        val menu = findViewById<LinearLayout>(R.id.menu_ll)
        for (module in modules) {
            addMenuItem(menu, module.title) { showModule(module) }
        }
        for (screen in screens) {
            addMenuItem(menu, screen.title) { screen.open() }
        }
        // Shown last, after every row exists, because showModule marks the selected row among
        // menu_ll's children; run earlier, it would find no row to mark.
        showModule(modules[0])
    }

    private fun addMenuItem(menu: LinearLayout, title: Int, onClick: () -> Unit) {
        // Inflated against menu for its layout params but attached by addView below, so rows
        // appear in call order.
        val item = LayoutInflater.from(this).inflate(R.layout.menu_item, menu, false) as TextView
        item.setText(title)
        item.tag = title
        item.setOnClickListener { onClick() }
        menu.addView(item)
    }

    private fun showModule(module: Module) {
        // Made on the first open only; later opens reuse the same fragment instance.
        val fragment = madeModules.getOrPut(module.title) { module.create() }
        // Clicking the module already shown changes nothing and logs nothing.
        if (fragment === currentModule) return
        // add is true only the first time a title enters the set, so each module logs one open per
        // activity instance, however often the user switches back to it.
        if (openedModules.add(module.title)) {
            AiDiningCarTracker.logModuleOpen(getSessionId(), module.type)
        }
        val transaction = supportFragmentManager.beginTransaction()
        currentModule?.let { transaction.hide(it) }
        // A fragment dropped by refreshKitchenFragments comes back here as a new, unadded instance
        // and goes through add again.
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.content_fl, fragment)
        // commitNow applies the change at once, so isAdded and the shown state are current for the
        // next call and for loadOrdersIfEmpty below.
        transaction.commitNow()
        currentModule = fragment
        (fragment as? DiningInFragment)?.loadOrdersIfEmpty()
        val menu = findViewById<LinearLayout>(R.id.menu_ll)
        for (i in 0 until menu.childCount) {
            // Only the row whose tag equals the module's title is selected; every other row,
            // screens included, is cleared.
            menu.getChildAt(i).isSelected = menu.getChildAt(i).tag == module.title
        }
    }

    /**
     * Asks the customer's number and opens the screen for the customer kept with it, as 选择会员
     * finds a member; an unknown number is refused.
     */
    private fun chooseCustomer(open: (SdkCustomer) -> Unit) {
        val numberEt = EditText(this).apply { id = R.id.customer_number_et; setHint(R.string.sell_customer_number_hint) }
        AlertDialog.Builder(this).setTitle(R.string.sell_select_customer).setView(numberEt)
            .setPositiveButton(R.string.ok) { _, _ ->
                val number = numberEt.text.toString().trim()
                // The number is trimmed first. When several customers share it, the last row
                // returned is used; when none has it, a toast names the number.
                val found = CustomerManager.getInstance().queryCustomers("number=?", arrayOf(number)).lastOrNull()
                if (found == null) showToast(getString(R.string.sell_customer_not_found, number)) else open(found.sdkCustomer)
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /** Opens the stock-document line editor, as a flow-out line, for the product picked in the product picker. */
    private fun openFlowInput() {
        // Set before the picker opens; openFlowInput's mode is passed to sendFlowOut when the line
        // is sent.
        AppState.sellingData.mode = 4
        addFragment(DiningCarSellFragment().apply {
            setOnResultListener { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    // Raised before the line editor is added, so onProductSelected claims the
                    // selection event that follows.
                    flowInputOpen = true
                    addFragment(PopFlowInputFragment.newInstance(Product(data!!.getSerializableExtra("sdkproduct") as SdkProduct, null), -1), false)
                }
            }
        }, false)
    }

    /** Set while the line editor opened here is open: its line is this screen's to send. */
    private var flowInputOpen = false

    /** A flow-out line confirmed in the line editor goes out through the cashier's flow-out call. */
    @Subscribe
    fun onProductSelected(event: ProductSelectedEvent) {
        // Events come only while the activity is resumed, since onPause undoes the bus
        // registration.
        if (!flowInputOpen) return
        // The claim ends on the first event whatever its type; an event of any type other than 1
        // is then dropped without sending.
        flowInputOpen = false
        if (event.type != 1) return
        // Sends the single confirmed product with the current user, the login cashier's uid and
        // the mode set in openFlowInput; the outcome is only shown as a toast.
        MainActivity.sendFlowOut(this, false, AppState.currentUser, "flow-out", "", BigDecimal.ZERO, AppState.cashierData.loginCashier.uid,
            AppState.sellingData.mode, arrayListOf(event.product), object : ResultCallback {
                override fun success() = showToast(R.string.sell_flow_out_success)
                override fun error(msg: String?) = showToast(msg)
            })
    }

    /**
     * The tare items changed in one kitchen module: the other kitchen modules are dropped, so
     * they are made anew with the saved items when next opened.
     */
    fun refreshKitchenFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        // Only modules marked kitchen are touched, and only those already made.
        for (module in modules.filter { it.kitchen }) {
            val fragment = madeModules[module.title] ?: continue
            // The module shown stays, so the content area is never emptied. The others leave both
            // the fragment manager and madeModules, so showModule's getOrPut makes a fresh one.
            // openedModules is left alone, so reopening logs no second open.
            if (fragment !== currentModule) {
                transaction.remove(fragment)
                madeModules.remove(module.title)
            }
        }
        transaction.commitNow()
    }

    /** The weight is settled: the last reading of the scale said so. */
    fun isWeightStable(): Boolean = weightStable

    /**
     * Sends the picture of the last recognition for a product to the image host and returns the
     * path it keeps it under, relative to the host (what the records keep); empty when the camera
     * has taken none.
     */
    fun saveProductImage(sdkProduct: SdkProduct): String {
        // With no frame yet, nothing is uploaded and the empty string is returned.
        val frame = AiRecognizer.getLastFrame() ?: return ""
        val jpeg = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // A new id per call keeps the names apart: product uid 123 with id 456 gives
        // /files/images/123_456.jpg, and a second save of the same product gets another name.
        val path = "/files/images/${sdkProduct.uid}_${UidUtil.nextId()}.jpg"
        DiningCarApi.uploadProductImage(path, jpeg.toByteArray())
        return path
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so bus events, weights and recognitions
        // arrive only while this screen is in front.
        BusProvider.getInstance().register(this)
        ElectronicScale.addListener(this)
        AiRecognizer.addListener(this)
    }

    override fun onPause() {
        BusProvider.getInstance().unregister(this)
        ElectronicScale.removeListener(this)
        AiRecognizer.removeListener(this)
        super.onPause()
    }

    /** Messages the app's parts post for the user, from any thread. */
    @Subscribe
    fun onToastEvent(event: ToastEvent) {
        // Posted to the UI thread because the toast has to be shown there.
        runOnUiThread { showToast(event.errorMsg) }
    }

    /** A daily close (日结) was confirmed: its slip goes to the print service. */
    @Subscribe
    fun onDiningPrintEvent(event: DiningPrintEvent) {
        // Passed on to the app's other bus, EventBus.bus, as a print job carrying the event's date
        // and pages.
        EventBus.bus.post(DiningDailyPrintJob(event.date, event.pages))
    }

    override fun onWeight(weight: BigDecimal, stable: Boolean) {
        // Stored before the module sees the weight, so an isWeightStable call from onWeightChanged
        // already reflects this reading.
        weightStable = stable
        (currentModule as? DiningCarBaseFragment)?.onWeightChanged(weight)
    }

    /**
     * The best match becomes the module's product and the other barcodes its recommendations,
     * unless the user is choosing or a job is being sent.
     */
    override fun onRecognized(barcodes: List<String>) {
        // Recognitions are dropped, not queued, while either busy flag is set or AI recognition is
        // off in DiningCarConfig.
        if (isRecognizing || isProcessing || !DiningCarConfig.isAiRecognition()) return
        // Barcodes are tried in order, and the first one that finds an enabled product wins. With
        // barcodes A then B and A unknown, B's product is sent, with the whole list as
        // recommendations; no match drops the recognition.
        val product = barcodes.firstNotNullOfOrNull {
            ProductDataManager.getInstance().queryProduct("barcode=? AND enable=?", arrayOf(it, "1"))
        } ?: return
        (currentModule as? DiningCarBaseFragment)?.onProductRecommend(product, barcodes)
    }

    /**
     * JvmField and JvmStatic let Java code read and set these as plain static members.
     */
    companion object {
        /** Uid of the unit named "kg"; -1 until found. */
        @JvmField
        var kgUnitUid: Long = -1L

        /** Uid of the unit named "个"; -1 until found. */
        @JvmField
        var pieceUnitUid: Long = -1L

        /** Unit that the manual product picker filters by; 0 = none. */
        @JvmField
        var defaultUnitUid: Long = 0L

        /** Root category of the manual product picker; -1 = none. */
        @JvmField
        var categoryUid: Long = -1L

        /** True while a product is being chosen by hand or bound; recognitions wait. */
        @JvmField
        var isRecognizing: Boolean = false

        /** True while a kitchen job is being sent; recognitions wait. */
        @JvmField
        var isProcessing: Boolean = false

        @JvmStatic
        fun setProcessing(processing: Boolean) {
            isProcessing = processing
        }

        /** The unit's name (kg, 个 or another unit of the product units table); "" when unknown. */
        @JvmStatic
        fun unitNameOf(unitUid: Long?): String = when (unitUid) {
            // A null uid gives the empty string. The two known units are answered from the fields
            // above without a lookup; any other uid is looked up in the unit table, and an unknown
            // one gives the empty string.
            null -> ""
            kgUnitUid -> "kg"
            pieceUnitUid -> "个"
            else -> ProductUnitManager.getInstance().getByUid(unitUid)?.name ?: ""
        }

        /** A product's custom field 2 (attribute3) names its unit; "个" means counted by piece. */
        @JvmStatic
        fun isPieceUnit(unitName: String?): Boolean = unitName?.trim() == "个"
    }
}
