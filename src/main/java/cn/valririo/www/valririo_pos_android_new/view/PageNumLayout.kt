/*
 * Shows a row of numbered page buttons between a left and a right arrow, and keeps one of them
 * marked as the current page. updatePages turns an item total into a page count, rebuilds the
 * number views between the arrows and marks the current one. Arrow and number clicks change
 * currentPage and then go through updateSelection, which sets each view's activated state and
 * tells the listener. Call setPageLimitSize before updatePages or setTotalPageSize, since the page
 * count is only worked out there.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.util.ClickUtil
import dimen.ResourceUtil
import logging.AppLog

class PageNumLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 总页数
     */
    private var pageCount = 0

    /**
     * 每一页的Items个数
     */
    private var pageLimitSize: Int = 10

    /**
     * 选中的Page
     */
    private var currentPage = 0

    /**
     * 页码项
     */
    private lateinit var pageNumItemViews: MutableList<View>

    /**
     * 左右箭头按钮
     */
    private lateinit var arrowLeft: AppCompatImageView
    private lateinit var arrowRight: AppCompatImageView

    /**
     * 页码选中回调
     */
    private var listener: OnPageSelectedListener? = null
    /**
     * Converted once per instance and used as the start margin of every number item and the left
     * margin of the arrows.
     */
    private val itemMargin = ResourceUtil.dpToPx(8)

    init {
        // The arrows are added in the constructor, so the children start as [left arrow, right
        // arrow] and number items are later inserted between them.
        initArrows()
    }

    private fun createPageItem(text: String): AppCompatTextView {
        val textView = AppCompatTextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(resources.getColor(R.color.page_num_item_text))
        textView.background = context.getDrawable(R.drawable.page_num_item_bg)
        textView.gravity = Gravity.CENTER
        textView.text = text
        // Adding 0.5 before truncating rounds to the nearest pixel, so 27.6px gives 28. Width and
        // height read the same dimension, so each item is square.
        val width = (resources.getDimension(R.dimen.bakery_page_num_item_width) + 0.5).toInt()
        val height = (resources.getDimension(R.dimen.bakery_page_num_item_width) + 0.5).toInt()
        val layoutParams = LayoutParams(width, height)
        layoutParams.marginStart = itemMargin
        textView.layoutParams = layoutParams
        return textView
    }

    private fun initArrows() {
        arrowLeft = AppCompatImageView(context).apply {
            setImageResource(R.drawable.ic_bakery_arrow_left)
            background = context.getDrawable(R.drawable.transparent_clickable)
            setOnClickListener {
                AppLog.info("chlll arrowLeft")
                // When ClickUtil.isFastClick() returns true, the click is dropped before any page
                // change.
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Stops at the first page, and with no pages currentPage stays 0 and nothing is
                // sent.
                if (currentPage > 0) {
                    currentPage--
                    updateSelection()
                }
            }
        }
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = itemMargin
        }
        arrowLeft.layoutParams = params
        addView(arrowLeft)

        arrowRight = AppCompatImageView(context).apply {
            setImageResource(R.drawable.ic_bakery_arrow_right)
            background = context.getDrawable(R.drawable.transparent_clickable)
            setOnClickListener {
                AppLog.info("chlll arrowRight")
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // With pageCount 0 this reads 0 < -1, so the right arrow does nothing before any
                // pages exist.
                if (currentPage < pageCount - 1) {
                    currentPage++
                    updateSelection()
                }
            }
        }
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = itemMargin
        }
        arrowRight.layoutParams = params
        addView(arrowRight)
    }

    /**
     * 更新选中状态并调用接口
     */
    private fun updateSelection() {
        (0..<pageCount).forEach {
            // Only the current page's view is activated. The loop relies on pageNumItemViews
            // holding pageCount views, which updatePages builds before calling here.
            pageNumItemViews[it].isActivated = currentPage == it
        }
        // The index is zero-based, so the button labelled "1" is reported as 0.
        listener?.onPageSelected(currentPage)
    }

    private fun addPageItems() {
        (0..<pageCount).forEach { index ->
            val pageNumItem = createPageItem((index + 1).toString()).apply {
                setOnClickListener {
                    AppLog.info("chllll >>>>>>>> index :", index)
                    // Clicking the number that is already current neither re-marks the views nor
                    // notifies the listener.
                    if (currentPage != index) {
                        currentPage = index
                        updateSelection()
                    }
                }
            }
            // Index size + 1 skips the left arrow. From [left, right] the first item goes to 1 and
            // the second to 2, giving [left, 1, 2, right].
            addView(pageNumItem, pageNumItemViews.size + 1)
            pageNumItemViews.add(pageNumItem)
        }
    }


    fun updatePages(totalPageSize: Int, selectPage: Boolean) {
        // Rounded up: 25 items at 10 per page give 3 pages, 20 give 2. A pageLimitSize of 0
        // throws ArithmeticException.
        this.pageCount = (totalPageSize + pageLimitSize - 1) / pageLimitSize
        // Fewer pages than before: a page past the end becomes the last one.
        if (currentPage >= pageCount) {
            // With zero pages this keeps currentPage at 0 rather than -1.
            currentPage = maxOf(pageCount - 1, 0)
        }
        if (this::pageNumItemViews.isInitialized) {
            // Only the number views are removed, and the arrows stay in place.
            pageNumItemViews.forEach { removeView(it) }
            pageNumItemViews.clear()
        } else {
            pageNumItemViews = ArrayList<View>(pageCount)
        }
        addPageItems()
        // true notifies the listener of currentPage; false only refreshes the activated states
        // without a callback.
        if (selectPage) {
            updateSelection()
        } else {
            (0..<pageCount).forEach {
                pageNumItemViews[it].isActivated = currentPage == it
            }
        }
    }

    fun setOnPageSelectedListener(listener: OnPageSelectedListener) {
        this.listener = listener
    }

    fun setPageLimitSize(pageLimitSize: Int) {
        // Pages are not recomputed here; the new size takes effect at the next updatePages.
        this.pageLimitSize = pageLimitSize
    }

    /** A new list: it opens on its first page. */
    fun setTotalPageSize(totalPageSize: Int) {
        currentPage = 0
        updatePages(totalPageSize, true)
    }

    /**
     * onPageSelected receives the zero-based page index.
     */
    interface OnPageSelectedListener {
        fun onPageSelected(position: Int)
    }
}
