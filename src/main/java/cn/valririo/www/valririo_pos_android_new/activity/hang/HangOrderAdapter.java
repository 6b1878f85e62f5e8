/*
 * Drives an expandable list in which each HangReceipt is a group. Its header shows the receipt
 * time, a label, the summed item count and any remark. Each of its products is a child row showing
 * name, quantity, prices, tags and kitchen state. Group and child positions index straight into
 * the receipts list and each receipt's product list, which are read live rather than copied.
 * Highlighting uses view activation from one of two sources: a caller-supplied list of selected
 * positions, or, while that list is null, a single product toggled through toggleSelectedProduct.
 * Both selection setters call notifyDataSetChanged so visible rows redraw with the new highlight.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import dimen.ResourceUtil;
import logging.AppLog;

import java.math.BigDecimal;
import java.util.List;

public class HangOrderAdapter extends BaseExpandableListAdapter {

    public static final int DEFAULT_SIZE = ResourceUtil.dpToPx(2);
    /**
     * Receipts in display order, kept by reference; a caller that changes this list must call
     * notifyDataSetChanged for the rows to match.
     */
    private List<HangReceipt> receipts;
    /**
     * When non-null, this list alone decides which child rows are activated; positions are matched
     * with List.contains, so by ProductPosition.equals.
     */
    private List<HangGetFragment.ProductPosition> selectedItems;

    /**
     * The single toggled child; -1 in both means none, and they are only consulted while
     * selectedItems is null.
     */
    private int selectedGroupPos = -1, selectedChildPos = -1;

    public HangOrderAdapter(List<HangReceipt> receipts) {
        this.receipts = receipts;
    }

    /**
     * A disabled config removes the badge with GONE before any other check. Otherwise flag 1 maps
     * to served, flag 2 to quick, and null or any other value, such as the 0 that getChildView
     * writes, to the not-serving style.
     */
    private void updateStateView(Product product, ProductViewHolder holder) {

        if (!ConfigUtil.isKitchenStateEnabled()) {
            holder.stateTv.setVisibility(View.GONE);
            return;
        }

        // This product uid keeps the state slot but shows no state
        if (product.getSdkProduct().getUid() == 999912388869479999L) {
            holder.stateTv.setVisibility(View.INVISIBLE);
            return;
        }

        // 计时商品状态暂不定义
        if (product.getSdkProduct().isTimeProduct()) {
            holder.stateTv.setText("");
            holder.stateTv.setEnabled(false);
            holder.stateTv.setActivated(false);
        } else {
            Integer state = product.getFlag();
            if (state == null) {
                holder.stateTv.setText(R.string.kitchenNotServing);
                holder.stateTv.setTextColor(ResourceUtil.getColor(R.color.hang_waiting));
                holder.stateTv.setBackgroundResource(R.drawable.hang_product_state_wait);
            } else {
                if (state == 1) {
                    holder.stateTv.setText(R.string.kitchenServed);
                    holder.stateTv.setTextColor(ResourceUtil.getColor(R.color.hang_on_table));
                    holder.stateTv.setBackgroundResource(R.drawable.hang_product_state_on_table);
                } else if (state == 2) {
                    holder.stateTv.setText(R.string.kitchenQuick);
                    holder.stateTv.setTextColor(ResourceUtil.getColor(R.color.hang_quickly));
                    holder.stateTv.setBackgroundResource(R.drawable.hang_product_state_quickly);
                } else {
                    holder.stateTv.setText(R.string.kitchenNotServing);
                    holder.stateTv.setTextColor(ResourceUtil.getColor(R.color.hang_waiting));
                    holder.stateTv.setBackgroundResource(R.drawable.hang_product_state_wait);
                }
            }
        }
        // The time-product path also reaches this line, so such rows show an empty, disabled,
        // deactivated badge rather than hiding it.
        holder.stateTv.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the caller's list by reference; passing null hands highlighting back to the single
     * toggled product.
     */
    public void setSelectedItems(List<HangGetFragment.ProductPosition> selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    /**
     * A -1 in either position clears the selection, a different position replaces it, and the same
     * position again clears it. For example, toggle(1, 2) selects group 1 child 2, and a second
     * toggle(1, 2) deselects it. This has no visible effect while selectedItems is non-null.
     */
    public void toggleSelectedProduct(int groupPosition, int childPosition) {
        AppLog.info("showDelProduct.groupPos = " + groupPosition + ", childPos = " + childPosition);

        if (groupPosition == -1 || childPosition == -1) {
            selectedGroupPos = -1;
            selectedChildPos = -1;
        } else if (groupPosition != selectedGroupPos || childPosition != selectedChildPos) {
            selectedGroupPos = groupPosition;
            selectedChildPos = childPosition;
        } else {
            selectedGroupPos = -1;
            selectedChildPos = -1;
        }

        notifyDataSetChanged();
    }

    /**
     * The holder is stored as the view's tag, so a reused convertView skips the findViewById
     * lookups and only rebinds.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_hang_order_product, null);
        }
        Product product = receipts.get(groupPosition).getProducts().get(childPosition);

        // The missing flag is written back into the product itself, so later reads see 0 instead
        // of null.
        if (product.getFlag() == null) {
            product.setFlag(0);
        }

        AppLog.info("getChildView product = " + product.getSdkProduct().getName() + ", flag = " + product.getFlag());

        // A recycled row rebinds on every call, as its product may have changed in place or
        // moved to another row. The state badge and activation are refreshed too.
        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The receipt datetime is passed because timed products derive their quantity text from
        // it.
        holder.bind(product, receipts.get(groupPosition).getDatetime(), childPosition);

        // Runs after the flag has been defaulted, so a product that had no flag gets the
        // not-serving badge.
        updateStateView(product, holder);

        HangGetFragment.ProductPosition position = new HangGetFragment.ProductPosition(groupPosition, childPosition);
        // Without a list of selected items, the single toggled product is the one activated.
        if (selectedItems != null ? selectedItems.contains(position)
                : groupPosition == selectedGroupPos && childPosition == selectedChildPos) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are bare positions and are not stable across data changes, which matches hasStableIds
     * returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * An empty product list gives the receipt a header with no child rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        AppLog.info("groupPosition = " + groupPosition + ", getChildrenCount = " + receipts.get(groupPosition).getProducts().size());
        return receipts.get(groupPosition).getProducts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        AppLog.info("getGroupCount = " + receipts.size());
        return receipts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a receipt header through GroupViewHolder, which is cached in the view tag in the same
     * way as the product rows.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_hang_order_title, null);
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The header rebinds on every call, so a changed receipt at the same index is redrawn.
        holder.bind(groupPosition);
        // Disabled on every bind, so a recycled header ends up disabled whatever state it had
        // before.
        convertView.setEnabled(false);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * position records the index most recently bound into this header.
     */
    class GroupViewHolder {
        TextView infoTv;
        TextView remarkTv;

        int position = -1;

        GroupViewHolder(final View totalView) {
            infoTv = totalView.findViewById(R.id.info_tv);
            remarkTv = totalView.findViewById(R.id.remark_tv);
        }

        /**
         * The receipt at index 0 gets the commit label, and every later receipt gets the add
         * label.
         */
        void bind(int index) {
            HangReceipt hangReceipt = receipts.get(index);
            String title = ResourceUtil.getString(R.string.hang_list_add);
            if (index == 0) {
                title = ResourceUtil.getString(R.string.hang_list_commit);
            }

            BigDecimal prodCnt = BigDecimal.ZERO;
            List<Product> products = hangReceipt.getProducts();
            // Products without a time attribute add their quantity, while timed ones add
            // getHangItemTimeQty measured against the receipt datetime. For example, quantities 2
            // and 1.5 with no timed products sum to 3.5, which is followed by the unit string.
            for (Product product : products) {
                if (product.getSdkProduct().getTimeAttribute() == null) {
                    prodCnt = prodCnt.add(product.getQty());
                } else {
                    BigDecimal time = product.getHangItemTimeQty(hangReceipt.getDatetime());
                    prodCnt = prodCnt.add(time);
                }
            }

            String cnt = NumberUtil.formatDecimal(prodCnt) + ResourceUtil.getString(R.string.cnt_jian);
            // Keeps characters 5 through 15, so the datetime must be at least 16 characters or
            // substring throws. For a value laid out as yyyy-MM-dd HH:mm:ss this leaves MM-dd
            // HH:mm, and the label and count follow with no separator.
            String dateTime = hangReceipt.getDatetime().substring(5, 16) + title + cnt;
            String remark = hangReceipt.getRemark();
            infoTv.setText(dateTime);
            // An empty remark hides the remark view with GONE rather than showing a bare label.
            if (!StringUtil.isEmpty(remark)) {
                remarkTv.setText(ResourceUtil.getString(R.string.remark) + ": " + remark);
                remarkTv.setVisibility(View.VISIBLE);
            } else {
                remarkTv.setVisibility(View.GONE);
            }

            position = index;
        }
    }

    /**
     * Caches one product row's views; product holds the product most recently bound.
     */
    private class ProductViewHolder {
        Product product;

        View itemView;
        TextView discountTv;
        TextView numTv;
        TextView nameTv;
        PredicateLayout tagLayout;
        TextView qtyTv;
        TextView priceTv;
        TextView subtotalTv;
        AppCompatTextView stateTv;

        ProductViewHolder(View itemView) {
            this.itemView = itemView;
            discountTv = itemView.findViewById(R.id.discount_tv);
            numTv = itemView.findViewById(R.id.num_tv);
            nameTv = itemView.findViewById(R.id.name_tv);
            qtyTv = itemView.findViewById(R.id.qty_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            subtotalTv = itemView.findViewById(R.id.subtotal_tv);
            stateTv = itemView.findViewById(R.id.state_tv);
            tagLayout = itemView.findViewById(R.id.tag_pl);
        }

        /**
         * childPosition only drives the row number, and datetime is used only by timed products.
         */
        void bind(Product product, String datetime, int childPosition) {
            // A non-zero gift parent uid shows the free label, which takes precedence over any
            // discount label.
            if (product.getGiftParentProductUid() != 0) {
                discountTv.setText(R.string.product_print_free);
                discountTv.setVisibility(View.VISIBLE);
            } else {
                List<DiscountType> discountTypes = product.getDiscountTypes();
                // The label is hidden for an empty list or a list holding only NONE. [NONE] hides
                // it, while NONE together with any other type shows it.
                if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                    discountTv.setVisibility(View.GONE);
                } else {
                    discountTv.setText(R.string.for_sale);
                    discountTv.setVisibility(View.VISIBLE);
                }
            }

            SdkProduct sdkProduct = product.getSdkProduct();
            String specification = sdkProduct.getAttribute6();
            // A non-empty specification is joined to the name with a hyphen before both are
            // formatted together.
            StringBuilder nameSb = new StringBuilder(sdkProduct.getName());
            if (!TextUtils.isEmpty(specification)) {
                nameSb.append("-").append(specification);
            }
            StringBuilder formattedName = new StringBuilder(QuantityFormat.formatName(nameSb.toString()));

            // The number is 1-based within its receipt, so child 0 shows 1.
            numTv.setText(NumberUtil.formatInteger(childPosition + 1));
            nameTv.setText(formattedName.toString());
            // Timed products show the text getHangItemPassTime builds from the receipt datetime in
            // place of a quantity.
            if (sdkProduct.isTimeProduct()) {
                qtyTv.setText(product.getHangItemPassTime(datetime));
            } else {
                qtyTv.setText(NumberUtil.formatDecimal(product.getQty()));
            }
            BigDecimal price = sdkProduct.getSellPrice();
            // Timed products show their time attribute's at-least amount as the unit price, so
            // that attribute must be non-null for them.
            if (product.getSdkProduct().isTimeProduct()) {
                price = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
            }
            priceTv.setText(NumberUtil.formatAmount(price));
            subtotalTv.setText(NumberUtil.formatAmount(product.getAmount()));

            String remarks = product.getRemarks();
            List<SdkProductAttribute> tags = product.getTags();
            // Chips from the previous bind are removed first; without this a recycled row would
            // keep stacking tags.
            tagLayout.removeAllViews();
            // The chip area is hidden only when there is neither a remark nor any tag.
            if (StringUtil.isEmpty(remarks) && !ListUtils.isNotEmpty(tags)) {
                tagLayout.setVisibility(View.GONE);
            } else {
                String suffix;
                if (ListUtils.isNotEmpty(tags)) {
                    int tagCnt = product.getTags().size();
                    for (int i = 0; i < tagCnt; i++) {
                        SdkProductAttribute tag = tags.get(i);
                        // attributeValue must be a decimal string; otherwise the BigDecimal
                        // constructor throws NumberFormatException.
                        BigDecimal value = new BigDecimal(tag.getAttributeValue());
                        int signum = value.signum();
                        // A positive value gets (+amount), a negative value gets the formatted
                        // amount in parentheses, and zero gets no suffix.
                        if (signum == 1) {
                            suffix = "(+" + NumberUtil.formatAmount(value) + ")";
                        } else if (signum == -1) {
                            suffix = "(" + NumberUtil.formatAmount(value) + ")";
                        } else {
                            suffix = "";
                        }

                        int tagQty = tag.getSelectedQty();
                        // A selected quantity above 1 replaces the price suffix rather than
                        // extending it. A tag worth 2 chosen 3 times reads nameX3, not name(+2)X3.
                        if (tagQty > 1) {
                            suffix = "X" + tagQty;
                        }

                        View tagTv = View.inflate(itemView.getContext(), R.layout.remark_phrase_tv, null);
                        TextView tagNameTv = tagTv.findViewById(R.id.tag_tv);
                        tagNameTv.setText(QuantityFormat.formatName(tag.getAttributeName()) + suffix);
                        tagLayout.addView(tagTv);
                    }
                }

                // The remark, if present, is appended as the last chip, after all tags.
                if (StringUtil.isNotEmpty(remarks)) {
                    View remarkTv = View.inflate(itemView.getContext(), R.layout.remark_phrase_tv, null);
                    TextView reTv = remarkTv.findViewById(R.id.tag_tv);
                    reTv.setText(ResourceUtil.getString(R.string.remark) + ": " + remarks);
                    tagLayout.addView(remarkTv);
                }

                tagLayout.setVisibility(View.VISIBLE);
            }

            // The product this row shows now.
            this.product = product;
        }
    }

}
