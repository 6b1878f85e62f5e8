/*
 * Flattens a list of parents and the children of the open parents into one run of RecyclerView
 * positions. The set of open parent indices is the only state. locate turns a flat position back
 * into a parent and child pair, and getItemCount sums over the same set. Clicking a parent row
 * toggles it and rebinds the whole list. Subclasses create and bind the two kinds of holder
 * through the abstract methods.
 */
package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of parent rows, each opening (on a click) to show its child rows under it. Parents have
 * view type 0 unless isParentViewType says otherwise; children take getChildViewType.
 */
abstract class ExpandableRecyclerAdapter<P : Parent<C>, C, PVH : ParentViewHolder<P, C>, CVH : ChildViewHolder<*>>(
    private val parentList: List<P>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Indices into parentList, not the parents themselves, so reordering or inserting into that
     * list moves which parents appear open.
     */
    private val expanded = HashSet<Int>()

    abstract fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): PVH
    abstract fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): CVH
    abstract fun onBindParentViewHolder(parentViewHolder: PVH, parentPosition: Int, parent: P)
    abstract fun onBindChildViewHolder(childViewHolder: CVH, parentPosition: Int, childPosition: Int, child: C)

    /**
     * Overriding this needs a matching isParentViewType, because onCreateViewHolder uses that test
     * alone to choose between parent and child holders.
     */
    open fun getParentViewType(parentPosition: Int): Int = 0
    open fun getChildViewType(parentPosition: Int, childPosition: Int): Int = 1
    /**
     * Used both for counting rows and for locate, so an override changes how many children show
     * and where they sit.
     */
    open fun getChildCount(parentPosition: Int): Int = parentList[parentPosition].childList.size
    /**
     * By default any type other than 0 is treated as a child type.
     */
    open fun isParentViewType(viewType: Int): Boolean = viewType == 0

    /** The parent and child (-1 for the parent's own row) shown at a flat position. */
    private fun locate(position: Int): Pair<Int, Int> {
        // Walks the parents in order, counting one row for each parent and its child count for
        // each open one; it takes time linear in the number of parents on every call.
        var flat = 0
        for (p in parentList.indices) {
            // With parent 0 open holding 2 children and parents 1 and 2 closed, positions map as
            // 0→(0,-1), 1→(0,0), 2→(0,1), 3→(1,-1), 4→(2,-1).
            if (flat == position) return p to -1
            flat++
            if (p in expanded) {
                val count = getChildCount(p)
                // flat is now the first child row of p, so position minus flat is the child index.
                if (position < flat + count) return p to position - flat
                flat += count
            }
        }
        // Reached only for a position at or past getItemCount, for example 5 in the case above.
        throw IndexOutOfBoundsException("position $position")
    }

    fun isExpanded(parentPosition: Int) = parentPosition in expanded

    fun toggleParent(parentPosition: Int) {
        // remove returns false when the index was absent, so one call either closes an open parent
        // or opens a closed one.
        if (!expanded.remove(parentPosition)) expanded.add(parentPosition)
        // Opening or closing shifts every later flat position, so the whole list is rebound rather
        // than a single range.
        notifyDataSetChanged()
    }

    /**
     * For the example above this gives 1+2+1+1 = 5 rows.
     */
    override fun getItemCount(): Int = parentList.indices.sumOf { 1 + if (it in expanded) getChildCount(it) else 0 }

    override fun getItemViewType(position: Int): Int {
        // A c below 0 marks the parent's own row.
        val (p, c) = locate(position)
        return if (c < 0) getParentViewType(p) else getChildViewType(p, c)
    }

    /**
     * The view type alone decides which factory runs, since no position is passed here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (isParentViewType(viewType)) onCreateParentViewHolder(parent, viewType) else onCreateChildViewHolder(parent, viewType)

    /**
     * The casts hold only if the subclass's factories return a PVH for parent types and a CVH for
     * the others.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (p, c) = locate(position)
        if (c < 0) {
            // The listener is set again on every bind because a recycled parent holder may now
            // show a different parent; child holders never get this listener, since holders are
            // only reused for the same view type.
            holder.itemView.setOnClickListener { toggleParent(p) }
            onBindParentViewHolder(holder as PVH, p, parentList[p])
        } else {
            // The child is read from childList by index, so getChildCount must not exceed that
            // list's size.
            onBindChildViewHolder(holder as CVH, p, c, parentList[p].childList[c])
        }
    }
}
