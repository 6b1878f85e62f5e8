/*
 * Lists the receipts stored under one sameId in an expandable list with every receipt opened. It
 * tracks the product rows the user picked as group and child indices into that receipt list. A
 * click toggles the row in selectedItems and tells the adapter to toggle it too; getSelectedItems
 * hands the live list to callers.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.db.HangReceiptDao;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The hung receipts of one table (one sameId), each with its products; a product clicked is
 * selected or unselected.
 */
public class HangGetFragment extends BaseFragment {

    /** A product of the list: its receipt (group) and its row in that receipt (child). */
    public static class ProductPosition {
        final int group;
        final int child;

        public ProductPosition(int group, int child) {
            this.group = group;
            this.child = child;
        }

        /**
         * Value equality on both indices, so remove in the click handler finds a position built
         * fresh for the same row.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ProductPosition)) {
                return false;
            }
            ProductPosition other = (ProductPosition) o;
            return group == other.group && child == other.child;
        }

        @Override
        public int hashCode() {
            // Matches equals, so positions also work in hash-based collections.
            return Objects.hash(group, child);
        }
    }

    /**
     * Created with the fragment and not cleared in onCreateView, so picks outlast a rebuilt view
     * while the receipts are queried anew.
     */
    private final List<ProductPosition> selectedItems = new ArrayList<>();
    private List<HangReceipt> receipts;
    private HangOrderAdapter adapter;

    public static HangGetFragment newInstance(long sameId) {
        HangGetFragment fragment = new HangGetFragment();
        Bundle args = new Bundle();
        args.putLong("sameId", sameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hang_get, container, false);
        receipts = HangReceiptDao.getInstance().queryReceipts("sameId=?",
                new String[]{String.valueOf(requireArguments().getLong("sameId"))});
        ExpandableListView listView = rootView.findViewById(R.id.hang_order_elv);
        adapter = new HangOrderAdapter(receipts);
        adapter.setSelectedItems(selectedItems);
        listView.setAdapter(adapter);
        // Every receipt is expanded, so all products show without a tap.
        for (int i = 0; i < receipts.size(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            ProductPosition position = new ProductPosition(groupPosition, childPosition);
            // remove returns false when the row was not picked, and only then is it added: a first
            // click picks, a second unpicks.
            if (!selectedItems.remove(position)) {
                selectedItems.add(position);
            }
            adapter.toggleSelectedProduct(groupPosition, childPosition);
            return true;
        });
        return rootView;
    }

    /**
     * Returns the list itself, not a copy, so changes made by a caller show up in the selection.
     */
    public List<ProductPosition> getSelectedItems() {
        return selectedItems;
    }
}
