/*
 * Lets the user pick a product from a category grid and a product grid, then returns it as a
 * result. Categories are queried on a pool thread. Back on the UI thread they fill
 * currentCategoryOptions, the category grid is sized, and a tap on the first cell is simulated.
 * Tapping a category opens a popup of its subcategories when AppState.subcategoryMap has any, and
 * swaps the product RecyclerView to a new ProductCursorAdapter over a fresh productCursor, closing
 * the old cursor first. Typing in the search box replaces the category view with search results,
 * and clearing the box taps the first category again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.view.SubcategoryPopupWindow
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.MyGridView
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.view.RoundAngleImageView
import cn.valririo.www.vo.SdkCategoryOption

import app.db.ProductDataManager
import app.db.TableCategory
import cashier.CashierState
import concurrent.ThreadPool
import dimen.ResourceUtil
import logging.AppLog
import ram.AppConfig
import ram.AppState
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R.id as ViewIds
import ui.CategoryOptionDefaults
import ui.ProductCallback
import ui.SubcategoryAdapter

class DiningCarSellFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Shared sentinel used to pad the subcategory popup grid. Clicks are matched against it by
         * identity (===), so padding cells never select anything.
         */
        val emptyOption = SdkCategoryOption()
    }

    /**
     * Filled only on the UI thread after loading. CategoryAdapter appends padding cells to this
     * same list, so its size includes blank cells.
     */
    private val currentCategoryOptions = ArrayList<SdkCategoryOption>()
    /**
     * The category whose products are shown. loadProductCursor dereferences it with !!, so it must
     * be set before that call.
     */
    private var backCategoryOption: SdkCategoryOption? = null
    /**
     * Owned by this fragment. It is closed before each new query and in onDestroyView.
     */
    private var productCursor: Cursor? = null
    private var categoryAdapter: CategoryAdapter? = null
    private var subcategoryPopup: PopupWindow? = null
    private var productAdapter: ProductCursorAdapter? = null
    private var productCallback: ProductCallback? = null

    private val categoryColumns = 8
    private val productColumns = 6
    private val subcategoryItemWidth = 120
    private val popupEdgeMargin = 20

    /**
     * Gives every product cell the same margin on all four sides, so two neighbouring cells end up
     * two margins apart.
     */
    class ProductDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val margin = RoundAngleImageView.getDimen(R.dimen.sell_product_margin)
            outRect.left = margin
            outRect.right = margin
            outRect.top = margin
            outRect.bottom = margin
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
        }
    }

    /**
     * Marks the cell as selected and hides the subcategory breadcrumb, which belongs to a popup
     * choice and not to a top-level tap. It then loads that category's products.
     */
    private fun selectCategory(position: Int) {
        categoryAdapter?.setSelectedPosition(position)
        rootView.findViewById<LinearLayout>(ViewIds.subcategory_ll).visibility = View.GONE
        rootView.findViewById<View>(ViewIds.subcategory_dv).visibility = View.GONE
        val option = currentCategoryOptions[position]
        showCategoryProducts(option)
    }

    /**
     * The field is cleared only when this call closes the cursor. A cursor that was already closed
     * stays referenced.
     */
    private fun closeProductCursor() {
        val cursor = productCursor
        if (cursor != null && !cursor.isClosed) {
            cursor.close()
            productCursor = null
        }
    }

    /**
     * Modes 1, 2 and 6 cap the query at 500 rows. They also narrow it by
     * DiningCarMainActivity.defaultUnitUid when that is non-zero. Other modes query the category
     * without a cap. The cursor is moved to its first row before the adapter gets it.
     */
    private fun loadProductCursor() {
        val uids = ArrayList<Long>()
        val mode = AppState.instance.mode
        val cursor = if (mode == 1 || mode == 2 || mode == 6) {
            uids.add(backCategoryOption!!.sdkCategory.uid)
            val unitUid = DiningCarMainActivity.defaultUnitUid
            if (unitUid != 0L) {
                ProductDataManager.getInstance().getCursorByCategoriesAndParent(uids, unitUid, 500)
            } else {
                ProductDataManager.getInstance().getCursorByCategoriesLimit(uids, 500)
            }
        } else {
            uids.add(backCategoryOption!!.sdkCategory.uid)
            ProductDataManager.getInstance().getCursorByCategories(uids)
        }

        productCursor = cursor
        productCursor?.moveToFirst()
    }

    private fun loadCategories() {
        showLoading()
        // The category query runs off the main thread into its own list. The list shown, the grid
        // setup and the first category's selection are posted back to rootView because views and
        // currentCategoryOptions are only touched on the UI thread.
        ThreadPool.getInstance().execute(object : Runnable {
            override fun run() {
                val loadedOptions = ArrayList<SdkCategoryOption>()
                val parentCategoryUid = DiningCarMainActivity.categoryUid
                // With a parent category set, only its direct children are listed. With -1, every
                // loaded category is listed except the two skipped uids.
                if (parentCategoryUid != -1L) {
                    val list = TableCategory.getInstance().query("parentUid=?", arrayOf(parentCategoryUid.toString()))
                    if (ListUtils.isNotEmpty(list)) {
                        for (sdkCategory in list!!) {
                            val option = TableCategory.createSdkCategoryOption(sdkCategory)
                            loadedOptions.add(option)
                        }
                    }
                } else {
                    // Refreshes AppState.categoryOptions before iterating it, so the loop sees the
                    // current set.
                    AppState.instance.loadSdkCategories()
                    for (categoryOption in AppState.categoryOptions!!) {
                        // 跳过特殊品类
                        if (categoryOption.sdkCategory != null && (categoryOption.sdkCategory.uid == -998L || categoryOption.sdkCategory.uid == -997L)) {
                            continue
                        }
                        loadedOptions.add(categoryOption)
                    }
                }

                rootView.post {
                    hideLoading()
                    currentCategoryOptions.clear()
                    currentCategoryOptions.addAll(loadedOptions)
                    // Each category column gets an equal share of the screen width left after the
                    // side panels. For example, a 1920 px screen with a 400 px left panel and no
                    // right panel gives (1920 - 400 - 0) / 8 = 190 px per column.
                    val point = ClickUtil.getScreenSize(activity)
                    var leftWidth = 0
                    var rightWidth = 0
                    if (AppConfig.faceDetectEnabled) {
                        leftWidth = getDimenPx(R.dimen.main_left_width_face_detect)
                        rightWidth = getDimenPx(R.dimen.main_customer_pv_width)
                    } else {
                        leftWidth = getDimenPx(R.dimen.main_left_width)
                    }
                    val columnWidth = (point.x - leftWidth - rightWidth) / categoryColumns
                    rootView.findViewById<MyGridView>(ViewIds.category_gv).numColumns = categoryColumns
                    rootView.findViewById<MyGridView>(ViewIds.category_gv).columnWidth = columnWidth
                    // The adapter pads currentCategoryOptions in place. resizeCategoryGrid must
                    // therefore run after this line so its row count includes the blank cells.
                    categoryAdapter = CategoryAdapter(activity!!, currentCategoryOptions, categoryColumns)
                    resizeCategoryGrid()
                    rootView.findViewById<MyGridView>(ViewIds.category_gv).adapter = categoryAdapter
                    rootView.findViewById<MyGridView>(ViewIds.category_gv).setDrawSelectorOnTop(true)
                    // The layout manager is set before the first category is selected, because
                    // selection attaches a product adapter to this RecyclerView.
                    setupProductGrid()
                    selectFirstCategory()
                }
            }
        })
    }

    /**
     * Detaches the adapter before closing the cursor, so the RecyclerView no longer holds the
     * cursor that is being closed.
     */
    private fun clearProductList() {
        rootView.findViewById<RecyclerView>(ViewIds.product_rv).adapter = null
        closeProductCursor()
    }

    /**
     * Pads the list it is given with CategoryOptionDefaults.nullOption so the last row is full,
     * then tracks one selected cell and shows it as activated.
     */
    class CategoryAdapter(private val context: Context, private val categoryOptions: MutableList<SdkCategoryOption>, spanCount: Int) : BaseAdapter() {

        private var selectedPosition = -1

        init {
            // Example: 10 options with spanCount 8 leave remainder 2, so 6 blank cells are added
            // and the grid shows 16 cells. With remainder 0 nothing is added.
            val remainder = categoryOptions.size % spanCount
            val rightCount = spanCount - remainder
            AppLog.info("spaceCnt = $rightCount")

            if (remainder > 0) {
                for (i in 0 until rightCount) {
                    categoryOptions.add    (CategoryOptionDefaults.nullOption)
                }
            }

            // An empty list gets one full row of blank cells, so the grid still has a row to show.
            if (!ListUtils.isNotEmpty(categoryOptions)) {
                for (i in 0 until spanCount) {
                    categoryOptions.add(CategoryOptionDefaults.nullOption)
                }
            }
        }

        /**
         * Refreshes the grid only when the position actually changes. The search-clear path first
         * resets the selection to -1 so that the next select of 0 is not skipped.
         */
        fun setSelectedPosition(position: Int) {
            if (position != selectedPosition) {
                selectedPosition = position
                notifyDataSetChanged()
            }
        }

        /**
         * Reuses convertView and keeps its Holder in the view tag. It rebinds only when the cell
         * now shows a different option object, compared by identity. The activated state is set on
         * every call because selection can change without a rebind.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_category, parent, false)
            }

            val holder: Holder
            if (view!!.tag == null) {
                holder = Holder(view)
            } else {
                holder = view.tag as Holder
            }

            val categoryOption = categoryOptions[position]
            if (holder.option == null || holder.option !== categoryOption) {
                holder.bind(categoryOption)
                view.tag = holder
            }

            if (position != selectedPosition) {
                view.isActivated = false
            } else {
                view.isActivated = true
            }
            return view
        }

        override fun getCount(): Int {
            return categoryOptions.size
        }

        override fun getItem(position: Int): Any {
            return categoryOptions[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Caches the cell's child views so they are looked up once per inflated view.
         */
        inner class Holder(private val itemView: View) {
            private val nameView: TextView = itemView.findViewById(R.id.name_tv)
            private val hasSubcategoriesView: TextView = itemView.findViewById(R.id.has_subcategories_tv)
            private val addIconView: ImageView = itemView.findViewById(R.id.add_category_iv)

            var option: SdkCategoryOption? = null
                private set

            /**
             * Starts from default visibilities because a recycled view may have been bound to a
             * blank cell or to a category without children.
             */
            fun bind(categoryOption: SdkCategoryOption) {
                nameView.visibility = View.VISIBLE
                hasSubcategoriesView.visibility = View.VISIBLE
                addIconView.visibility = View.GONE

                // Blank padding cells show no text and keep the marker's space with INVISIBLE, so
                // the cell layout does not shift.
                if (categoryOption === CategoryOptionDefaults.nullOption) {
                    nameView.text = ""
                    hasSubcategoriesView.visibility = View.INVISIBLE
                } else {
                    // The eShop display name wins. The plain category name is used only when that
                    // display name is empty.
                    var displayName = categoryOption.geteShopDisplayName()
                    if (StringUtil.isEmpty(displayName)) {
                        displayName = categoryOption.sdkCategory.name
                    }
                    nameView.text = displayName

                    val categoryUid = categoryOption.sdkCategory.uid
                    // The marker shows only when the subcategory map holds a non-empty list for
                    // this uid. It is the same lookup the grid click uses to decide whether to
                    // open the popup.
                    val subcategoryList = AppState.subcategoryMap[categoryUid]
                    if (subcategoryList != null && subcategoryList.size > 0) {
                        hasSubcategoriesView.visibility = View.VISIBLE
                    } else {
                        hasSubcategoriesView.visibility = View.INVISIBLE
                    }
                }

                option = categoryOption
            }
        }
    }

    /**
     * Both outcomes leave the screen. A uid that CashierState cannot resolve gives RESULT_CANCELED
     * instead of a result without a product.
     */
    private fun returnProduct(productUid: Long) {
        val selectedProduct = CashierState.getProductByUid(productUid)
        if (selectedProduct != null) {
            val intent = Intent()
            intent.putExtra("sdkproduct", selectedProduct.sdkProduct)
            setResult(Activity.RESULT_OK, intent)
        } else {
            setResult(Activity.RESULT_CANCELED, null)
        }

        activity!!.onBackPressed()
    }

    /**
     * Grid height follows the padded cell count: rows = ceil(size / 8), kept between 1 and 3. For
     * example, 16 cells give 2 rows, so the height is 2 × gen_top_height plus 1 × the row spacing.
     * More than 3 rows are not given extra height.
     */
    private fun resizeCategoryGrid() {
        var rowCount = currentCategoryOptions.size / categoryColumns + (if (currentCategoryOptions.size % categoryColumns == 0) 0 else 1)
        if (rowCount == 0) {
            rowCount = 1
        }
        if (rowCount > 3) {
            rowCount = 3
        }

        val params = rootView.findViewById<MyGridView>(ViewIds.category_gv).layoutParams as RelativeLayout.LayoutParams
        params.height = rowCount * ResourceUtil.getDimenPixels(activity, R.dimen.gen_top_height) + (rowCount - 1) * ResourceUtil.getDimenPixels(activity, R.dimen.main_sell_ctg_gv_space)
        rootView.findViewById<MyGridView>(ViewIds.category_gv).layoutParams = params
    }

    /**
     * Runs both in onViewCreated and after categories load. Only the layout manager is set here;
     * the item decoration is added once elsewhere so it does not stack.
     */
    private fun setupProductGrid() {
        val gridLayoutManager = NpaGridLayoutManager(activity, productColumns)
        rootView.findViewById<RecyclerView>(ViewIds.product_rv).layoutManager = gridLayoutManager
        rootView.findViewById<RecyclerView>(ViewIds.product_rv).setHasFixedSize(false) //Item 个数不是固定的设置
    }

    /**
     * Picks the product source from the option. Options with uid -996 query by parent uid. A
     * categoryUid of 0 redirects to the first cell and returns before building any adapter. Any
     * other option with an sdkCategory goes through loadProductCursor.
     */
    private fun showCategoryProducts(categoryOption: SdkCategoryOption) {
        clearProductList()
        backCategoryOption = categoryOption
        // 特殊品类：按父品类查询商品
        if (categoryOption.sdkCategory != null && categoryOption.sdkCategory.uid == -996L) {
            productCursor = ProductDataManager.getInstance().getCursorByParentUid(categoryOption.sdkCategory.parentUid)
        } else if (categoryOption.categoryUid != null && categoryOption.categoryUid == 0L) {
            // Re-enters through the grid click listener at position 0, so that cell goes through
            // the same popup and selection path as a real tap.
            backCategoryOption = currentCategoryOptions[0]
            if (rootView.findViewById<MyGridView>(ViewIds.category_gv) != null) {
                rootView.findViewById<MyGridView>(ViewIds.category_gv).performItemClick(null, 0, 0)
            }
            return
        } else if (categoryOption.sdkCategory != null) {
            loadProductCursor()
        }

        // Built over whatever productCursor now holds. If none of the branches above queried, that
        // cursor is null, because clearProductList cleared it.
        productAdapter = ProductCursorAdapter(activity, productCursor, AppConfig.productViewType, productCallback, false)
        if (AppConfig.productViewType == 2) {
            // View type 2 sizes items from the RecyclerView's last measured width, which is 0
            // before the first layout pass.
            productAdapter!!.setItemWidth(rootView.findViewById<RecyclerView>(ViewIds.product_rv).measuredWidth)
        }
        if (rootView.findViewById<RecyclerView>(ViewIds.product_rv) != null) {
            rootView.findViewById<RecyclerView>(ViewIds.product_rv).adapter = productAdapter
        }
    }

    /**
     * Shows the subcategory grid as a dropdown under the tapped cell, with an arrow pointing at
     * the cell's centre. Blank cells are appended to subcategoryOptions itself to fill the last
     * row. The caller must pass a non-empty list, because the column count is derived from its
     * size.
     */
    private fun showSubcategoryPopup(anchorView: View?, categoryPosition: Int, parentCategoryOption: SdkCategoryOption, subcategoryOptions: MutableList<SdkCategoryOption>) {
        if (anchorView == null) {
            return
        }

        val v = LayoutInflater.from(activity).inflate(R.layout.pop_subcategory, null)
        // Measured once, unconstrained, so the arrow's measured width and height are known before
        // the popup is shown.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val arrowIv = v.findViewById<ImageView>(R.id.arrow_iv)
        val subcategoryGv = v.findViewById<GridView>(R.id.subcategory_gv)
        subcategoryGv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (subcategoryOptions[position] === emptyOption) {
                    return
                }

                // This popup is dismissed before a nested one may replace the subcategoryPopup
                // field.
                subcategoryPopup!!.dismiss()

                val adapter = categoryAdapter!!
                adapter.setSelectedPosition(categoryPosition)
                val selectedCategoryOption = subcategoryOptions[position]
                val optionByParent = AppState.subcategoryMap[selectedCategoryOption.categoryUid]
                if (ListUtils.isNotEmpty(optionByParent)) {
                    // A subcategory with its own children opens another popup on the same anchor,
                    // so the levels can be drilled down one at a time.
                    showSubcategoryPopup(anchorView, categoryPosition, selectedCategoryOption, optionByParent!!)
                }

                var fullName = selectedCategoryOption.geteShopDisplayName()
                if (StringUtil.isEmpty(fullName)) {
                    fullName = selectedCategoryOption.sdkCategory.name
                }

                // Builds the breadcrumb by walking parentCategoryOption up to the root and
                // prefixing each name. For example, Tea under Drinks gives "Drinks > Tea".
                val sb = StringBuilder(fullName)
                var tempCategoryOption = selectedCategoryOption
                while (tempCategoryOption.parentCategoryOption != null) {
                    var displayName = tempCategoryOption.parentCategoryOption.geteShopDisplayName()
                    if (StringUtil.isEmpty(displayName)) {
                        displayName = tempCategoryOption.parentCategoryOption.sdkCategory.name
                    }
                    sb.insert(0, "$displayName > ")
                    tempCategoryOption = tempCategoryOption.parentCategoryOption
                }
                (rootView.findViewById<TextView>(ViewIds.subcategory_tv)).text = sb.toString()
                rootView.findViewById<LinearLayout>(ViewIds.subcategory_ll).visibility = View.VISIBLE
                rootView.findViewById<View>(ViewIds.subcategory_dv).visibility = View.VISIBLE

                // Posted to the anchor so the product swap runs after this click has been handled.
                anchorView.post(object : Runnable {
                    override fun run() {
                        showCategoryProducts(selectedCategoryOption)
                    }
                })
            }
        }
        subcategoryGv.setDrawSelectorOnTop(true)

        val size = subcategoryOptions.size
        // At most 5 columns, fewer when there are fewer options. For example, 3 options give 3
        // columns and 1 row.
        var column = 5
        if (size < column) {
            column = size
        }
        AppLog.info("column = $column")
        subcategoryGv.numColumns = column
        val rootViewXY = intArrayOf(anchorView.x.toInt(), anchorView.y.toInt())
        AppLog.info("rootViewXY = " + rootViewXY[0] + ", " + rootViewXY[1])
        val rightCount = size % column
        val rowCount = size / column + (if (rightCount == 0) 0 else 1)
        // Padding is added only when there is more than one row. For example, 7 options give 5
        // columns and 2 rows with remainder 2, so 3 blank cells are added and 10 cells are shown.
        if (rowCount > 1) {
            if (rightCount > 0) {
                val spaceCnt = column - rightCount
                for (i in 0 until spaceCnt) {
                    subcategoryOptions.add(emptyOption)
                }
            }
        }
        val gridViewWidth = column * ResourceUtil.dpToPx(subcategoryItemWidth)
        val gridViewParams = subcategoryGv.layoutParams
        gridViewParams.width = gridViewWidth
        gridViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        subcategoryGv.layoutParams = gridViewParams

        // The popup starts centred under the anchor and is then pushed inside the category grid's
        // edges. Example: anchor x 0, width 100, popup 600 px wide. The left edge is 0 + 50 - 300
        // = -250, which is below 20, so marginLeft goes from -250 to 20 and the popup starts at x
        // 20.
        val clickPositionX = anchorView.x.toInt() + anchorView.width / 2 - gridViewWidth / 2
        var marginLeft = anchorView.width / 2 - gridViewWidth / 2
        if (clickPositionX - popupEdgeMargin < 0) {
            marginLeft -= clickPositionX
            marginLeft += popupEdgeMargin
        }
        // The right-edge check uses the centred position computed before the left shift. It moves
        // the popup left by however far it passes the grid width minus the margin.
        val rightPositionX = anchorView.x.toInt() + anchorView.width / 2 + gridViewWidth / 2
        if (rightPositionX > rootView.findViewById<MyGridView>(ViewIds.category_gv).width - popupEdgeMargin) {
            val rightEdge = rootView.findViewById<MyGridView>(ViewIds.category_gv).width - popupEdgeMargin
            marginLeft -= rightPositionX - rightEdge
        }
        AppLog.info("marginLeft = $marginLeft")
        val adapter = SubcategoryAdapter(activity, subcategoryOptions)
        subcategoryGv.adapter = adapter

        subcategoryPopup = SubcategoryPopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val arrowIvParams = arrowIv.layoutParams as LinearLayout.LayoutParams
        val layoutLeft = anchorView.x.toInt() + marginLeft

        AppLog.info("layoutLeft = $layoutLeft")
        // Places the arrow at the anchor's centre, measured from the popup's left edge. In the
        // example above it is 50 - 20 - arrowWidth / 2.
        arrowIvParams.leftMargin = anchorView.x.toInt() + anchorView.width / 2 - layoutLeft - arrowIv.measuredWidth / 2
        AppLog.info("arrowIvParams.leftMargin = " + arrowIvParams.leftMargin)
        arrowIv.layoutParams = arrowIvParams
        // With a background set and outside touch enabled, a PopupWindow can be dismissed by a tap
        // outside it.
        subcategoryPopup!!.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)))
        subcategoryPopup!!.isOutsideTouchable=  true
        // The negative y offset raises the popup by the arrow's height so the arrow overlaps the
        // bottom of the anchor.
        subcategoryPopup!!.showAsDropDown(anchorView, marginLeft, -arrowIv.measuredHeight)
    }

    /**
     * Routes through the grid's item click listener exactly as a tap on cell 0 would. Because the
     * list includes padding, this also runs when the only cells are blank.
     */
    fun selectFirstCategory() {
        if (currentCategoryOptions.size > 0) {
            rootView.findViewById<MyGridView>(ViewIds.category_gv).performItemClick(null, 0, 0)
        }
    }

    /**
     * The back key leaves with a cancelled result and consumes the event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED, null)
            activity!!.onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are ignored, so the screen cannot be closed twice.
        if (ClickUtil.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED, null)
                activity!!.onBackPressed()
            }
            // Clearing the text fires afterTextChanged with an empty string, which restores the
            // category view.
            R.id.clear_ib -> rootView.findViewById<EditText>(ViewIds.search_et).setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_dining_car_sell, container, false)
        initViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cursor is released with the views that displayed it.
        closeProductCursor()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        rootView.findViewById<ImageButton>(ViewIds.clear_ib).setOnClickListener(this)
        rootView.findViewById<MyGridView>(ViewIds.category_gv).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // An empty list means loading has not finished, so there is nothing to select.
                if (currentCategoryOptions.size == 0) {
                    // 没有品类时清空 backCategoryOption
                    backCategoryOption = null
                    return
                }

                val selected = currentCategoryOptions[position]
                if (selected.sdkCategory != null) { // 是品类时
                    if (currentCategoryOptions[position] === CategoryOptionDefaults.nullOption) {
                        return
                    }

                    val parentCategoryOption = selected
                    val subcategoryOptions = AppState.subcategoryMap[selected.sdkCategory.uid]
                    if (ListUtils.isNotEmpty(subcategoryOptions)) {
                        AppLog.info("showSubcategoryPop")
                        // Turns the adapter position into a child index of visible rows. The popup
                        // opens only when that cell currently has a view, so an off-screen or
                        // not-yet-laid-out cell gets no popup.
                        val categoryView = rootView.findViewById<MyGridView>(ViewIds.category_gv).getChildAt(position - rootView.findViewById<MyGridView>(ViewIds.category_gv).firstVisiblePosition)
                        if (categoryView != null) {
                            showSubcategoryPopup(categoryView, position, parentCategoryOption, subcategoryOptions!!)
                        }
                    }

                    // Runs even when a popup opened, so the parent category's products are shown
                    // until a subcategory is picked.
                    selectCategory(position)
                } else {
                    // 否则 backCategoryOption 置为 null
                    backCategoryOption = null
                }
            }
        }

        // Must exist before categories are selected, because each product adapter receives this
        // callback. Tapping or adding a product both return it and close the screen.
        productCallback = object : ProductCallback {
            override fun onRefresh() {

            }

            override fun onProductLongClick(productUid: Long) {
            }

            override fun onProductClick(productUid: Long) {
                returnProduct(productUid)
            }

            override fun onProductAdd(productUid: Long) {
                returnProduct(productUid)
            }
        }

        setupProductGrid()
        // Added only here because setupProductGrid runs twice, and adding the decoration there
        // would double the margins.
        rootView.findViewById<RecyclerView>(ViewIds.product_rv).addItemDecoration(ProductDecoration())

        // Selects the first category once the categories are loaded.
        loadCategories()

        rootView.findViewById<EditText>(ViewIds.search_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The old cursor is closed on every text change, before either branch runs.
                closeProductCursor()
                val searchContent = rootView.findViewById<EditText>(ViewIds.search_et).text.toString()
                if (StringUtil.isNotEmpty(searchContent)) {
                    rootView.findViewById<ImageButton>(ViewIds.clear_ib).visibility = View.VISIBLE
                    // The category grid is hidden while searching because results are not tied to
                    // the selected category.
                    rootView.findViewById<MyGridView>(ViewIds.category_gv).visibility = View.GONE
                    var where = ProductDataManager.getInstance().getProductWhereClause(false, AppConfig.showHideCtgProduct)
                    val categoryUid = DiningCarMainActivity.categoryUid
                    // When the screen is limited to a parent category, the search is restricted to
                    // the listed categories. Options without an sdkCategory are skipped. For
                    // example, uids 11 and 12 give 'product.categoryUid IN ('11','12') AND ', with
                    // the trailing comma removed.
                    if (categoryUid != -1L && ListUtils.isNotEmpty(currentCategoryOptions)) {
                        val sb = StringBuilder(64)
                        for (categoryOption in currentCategoryOptions) {
                            if (categoryOption.sdkCategory != null) {
                                sb.append("'").append(categoryOption.sdkCategory.uid).append("',")
                            }
                        }

                        if (sb.isNotEmpty()) {
                            sb.deleteCharAt(sb.length - 1)
                        }

                        where += "product.categoryUid IN (" + sb + ") AND "
                    }

                    // Search results are capped at 100 rows and filtered by the current mode.
                    productCursor = ProductDataManager.getInstance().searchProductCursor(searchContent, 0, where, 100, AppState.instance.mode)

                    productAdapter = ProductCursorAdapter(activity, productCursor, AppConfig.productViewType, productCallback, false)
                    if (AppConfig.productViewType == 2 && productAdapter != null) {
                        productAdapter!!.setItemWidth(rootView.findViewById<RecyclerView>(ViewIds.product_rv).measuredWidth)
                    }
                    if (rootView.findViewById<RecyclerView>(ViewIds.product_rv) != null) {
                        rootView.findViewById<RecyclerView>(ViewIds.product_rv).adapter = productAdapter
                    }
                } else {
                    rootView.findViewById<ImageButton>(ViewIds.clear_ib).visibility = View.INVISIBLE
                    // Resets the selection so that re-selecting cell 0 actually refreshes the
                    // grid's activated state.
                    categoryAdapter!!.setSelectedPosition(-1)
                    if (rootView.findViewById<MyGridView>(ViewIds.category_gv) != null) {
                        rootView.findViewById<MyGridView>(ViewIds.category_gv).performItemClick(null, 0, 0)
                    }

                    rootView.findViewById<MyGridView>(ViewIds.category_gv).visibility = View.VISIBLE
                }
            }
        })
    }
}
